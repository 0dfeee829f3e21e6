// Stand-in for the Adyen SDK's PaymentRequestResult: a processed payment, or none when cancelled.
package com.adyen.core.models;

public class PaymentRequestResult {
    private final Payment payment;

    public PaymentRequestResult(Payment payment) {
        this.payment = payment;
    }

    public boolean isProcessed() {
        return payment != null;
    }

    public Payment getPayment() {
        return payment;
    }
}
