// Stand-in for the Adyen SDK's PaymentRequestListener: asked for payment data, told the result.
package com.adyen.core.interfaces;

import com.adyen.core.PaymentRequest;
import com.adyen.core.models.PaymentRequestResult;

public interface PaymentRequestListener {
    void onPaymentDataRequested(PaymentRequest paymentRequest, String sdkToken, PaymentDataCallback callback);

    void onPaymentResult(PaymentRequest paymentRequest, PaymentRequestResult result);
}
