// Stand-in for the Adyen SDK's PaymentDataCallback: takes the payment session data from the merchant server.
package com.adyen.core.interfaces;

public interface PaymentDataCallback {
    void completionWithPaymentData(byte[] paymentData);
}
