// Stand-in for the Adyen checkout SDK's PaymentRequest: refuses every payment unless a test sets hook.
package com.adyen.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.adyen.core.interfaces.PaymentDataCallback;
import com.adyen.core.interfaces.PaymentRequestListener;
import com.adyen.core.models.Payment;
import com.adyen.core.models.PaymentRequestResult;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PaymentRequest {
    /** Test code only: a payload authorises the payment, null refuses it. */
    public interface ResultHook {
        String payloadFor(byte[] paymentData);
    }

    public static ResultHook hook;
    public static String lastSdkToken;
    public static byte[] lastPaymentData;
    private final Context context;
    private final PaymentRequestListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean finished;

    public PaymentRequest(Context context, PaymentRequestListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((context.getPackageName() + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
            lastSdkToken = String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        final String token = lastSdkToken;
        Log.d("Adyen", "start sdkToken=" + token);
        main.post(new Runnable() {
            public void run() {
                listener.onPaymentDataRequested(PaymentRequest.this, token, new PaymentDataCallback() {
                    public void completionWithPaymentData(byte[] paymentData) {
                        lastPaymentData = paymentData;
                        // Without hook, every payment here is refused and no payment screen or
                        // Adyen server is involved. In the Adyen SDK, the result instead comes
                        // from the shopper's payment through Adyen's servers.
                        String payload = hook == null ? null : hook.payloadFor(paymentData);
                        Log.d("Adyen", "payment data " + paymentData.length + " bytes -> " + (payload == null ? "REFUSED" : "AUTHORISED"));
                        finish(new Payment(payload == null ? Payment.PaymentStatus.REFUSED : Payment.PaymentStatus.AUTHORISED, payload));
                    }
                });
            }
        });
    }

    public void cancel() {
        Log.d("Adyen", "cancel");
        finish(null);
    }

    private void finish(final Payment payment) {
        if (finished) return;
        finished = true;
        main.post(new Runnable() {
            public void run() {
                listener.onPaymentResult(PaymentRequest.this, new PaymentRequestResult(payment));
            }
        });
    }
}
