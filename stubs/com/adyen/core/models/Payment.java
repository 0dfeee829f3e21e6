// Stand-in for the Adyen SDK's Payment model: status and payload of a finished payment.
package com.adyen.core.models;

public class Payment {
    public enum PaymentStatus { AUTHORISED, RECEIVED, REFUSED, CANCELLED, ERROR }

    private final PaymentStatus status;
    private final String payload;

    public Payment(PaymentStatus status, String payload) {
        this.status = status;
        this.payload = payload;
    }

    public PaymentStatus getPaymentStatus() {
        return status;
    }

    public String getPayload() {
        return payload;
    }
}
