/*
 * Runs an Adyen card payment and reports its result to a backend, keeping failed reports for later
 * retry. init reads the session and callback URLs and the device locale, then replays any cached
 * reports, so it must run before pay. pay starts a PaymentRequest; when Adyen asks for payment
 * data, the order is posted with an MD5 sign to the session URL and the returned data is handed
 * back to Adyen. An authorised or received payment goes to payCallback, whose failed posts are
 * appended by save to the "Data" JSON array in the "Adyen" SharedPreferences. postDelay then
 * reposts that array on a timer and drops each entry the server acknowledges.
 */
package com.cw.sdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.adyen.core.PaymentRequest;
import com.adyen.core.interfaces.HttpResponseCallback;
import com.adyen.core.interfaces.PaymentDataCallback;
import com.adyen.core.interfaces.PaymentRequestListener;
import com.adyen.core.models.Payment;
import com.adyen.core.models.PaymentRequestResult;
import com.adyen.core.utils.AsyncHttpClient;
import com.cw.sdk.CWSDK;
import com.cw.sdk.PayParams;
import com.cw.sdk.SDKParams;
import com.cw.sdk.plugin.CWCustomService;
import com.cw.sdk.utils.EncryptUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdyenSDK {
    /**
     * Created lazily on first getInstance call and shared afterwards.
     */
    private static AdyenSDK instance;
    /**
     * The URLs and locale codes are set by init; orderID, currency and price are overwritten by
     * each data request and read again by onPaymentResult when params is null.
     */
    private String adyenSessionURL, adyenCallBackURL, countryCode, languageCode, orderID, currency, price;
    private String TAG = AdyenSDK.class.getSimpleName();
    /**
     * Timer ticks left in the current retry run; postDelay resets it to 3, giving reposts at 20,
     * 40 and 60 seconds, and the fourth tick takes it to -1 and cancels the timer.
     */
    private int repeatTime = 3;


    public static AdyenSDK getInstance() {
        if (instance == null) {
            instance = new AdyenSDK();
        }
        return instance;
    }

    public void init(SDKParams params) {

        // A missing key leaves the URL as whatever SDKParams returns for it.
        adyenSessionURL = params.getString("adyen_session_url");
        adyenCallBackURL = params.getString("adyen_callback_url");

        myLog("AdyenSessionURL", adyenSessionURL);
        myLog("AdyenCallBackURL", adyenCallBackURL);

        final Locale locale = Locale.getDefault();
        // For an English US default locale these are "en" and "US", later joined as "en-US".
        languageCode = locale.getLanguage();
        countryCode = locale.getCountry();
        //重发缓存数据
        postDelay();
    }


    public void pay(final PayParams params) {

        final PaymentRequest paymentRequest = new PaymentRequest(CWSDK.getInstance().getContext(), new PaymentRequestListener() {

            @Override
            public void onPaymentDataRequested(@NonNull final PaymentRequest paymentRequest, @NonNull String sdkToken, @NonNull final PaymentDataCallback paymentDataCallback) {


                // Stays null when params is null, and string concatenation then sends the text
                // "null" as shopperLocale.
                final String shopperLocale;
                if (params != null) {
                    orderID = params.getOrderID();
                    currency = params.getCurrencyCode();
                    // An order without a currency code is charged in USD.
                    if (currency == null) {
                        myLog("currency", "currency为空");
                        currency = "USD";
                    }
                    price = String.valueOf(params.getPrice());
                    myLog("orderID", orderID);
                    myLog("currency", currency);
                    myLog("price", price);

                    shopperLocale = languageCode + "-" + countryCode;
                    Log.e("shopperLocale", shopperLocale);
                } else {
                    myLog("获取params", "params为空");
                    shopperLocale = null;
                }

                //orderID,price,currency,token
                String signer = orderID + price + currency + sdkToken + orderID;
                final String sign = EncryptUtils.md5(signer);
                Map<String, String> headers = new HashMap<String, String>();
                // Values are joined as they are, with no encoding, into a form-style body.
                final String postData = "orderID=" + orderID +
                        "&price=" + price +
                        "&currency=" + currency +
                        "&token=" + sdkToken +
                        "&sign=" + sign +
                        "&shopperLocale=" + shopperLocale +
                        "&countryCode=" + countryCode;

                myLog("请求串", postData);
                AsyncHttpClient.post(adyenSessionURL, headers, postData, new HttpResponseCallback() {
                    @Override
                    public void onSuccess(byte[] response) {
                        String jsonData = new String(response);

                        Log.i("AsyncHttpClient", "请求成功" + jsonData);

                        try {
                            JSONObject jsonObject = new JSONObject(jsonData);
                            // Only state 1 passes the server's data string back to Adyen as bytes;
                            // any other state cancels the request and shows the server's data text
                            // with a customer service button and a dismiss button.
                            if (jsonObject.optInt("state") == 1) {
                                String data = jsonObject.optString("data");
                                byte[] bytes = data.getBytes();
                                paymentDataCallback.completionWithPaymentData(bytes);
                            } else {
                                String data = jsonObject.optString("data");
                                Log.i("AsyncHttpClient", "show Dialog");
                                paymentRequest.cancel();
                                showDialog("Message", data, CWSDK.getInstance().getContext(), "Service", "Cancle");
                            }
                        } catch (Exception e) {

                            Log.i("AsyncHttpClient", "response是无效的	Data:" + jsonData);
                            paymentRequest.cancel();
                        }

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        myLog("Adyen 创建会话失败", "");
                        paymentRequest.cancel();
                        //提示对话框（通知信息）
                        AlertDialog.Builder builder = new AlertDialog.Builder(CWSDK.getInstance().getContext());
                        builder.setTitle("Message");  //设置标题
                        builder.setMessage("Payment failed, please try again later!");  //设置对话框的内容
                        //设置按钮
                        builder.setPositiveButton("Cancle", new DialogInterface.OnClickListener() {     //添加监听器

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();    //关闭对话框
                            }

                        });

                        AlertDialog dialog = builder.create();      //获得对话框实例
                        // Shown as a system alert window so it does not depend on an Activity
                        // window; Android only allows this type with the overlay permission.
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);//使用系统窗口

                        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                        lp.gravity = Gravity.CENTER;
                        dialog.getWindow().setAttributes(lp);

                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                });
            }

            @Override
            public void onPaymentResult(@NonNull PaymentRequest paymentRequest, @NonNull PaymentRequestResult paymentRequestResult) {
                // Success needs a processed result with status AUTHORISED or RECEIVED; every other
                // outcome is only logged and nothing is sent to the callback URL.
                if (paymentRequestResult.isProcessed() && (paymentRequestResult.getPayment().getPaymentStatus() == Payment.PaymentStatus.AUTHORISED ||
                        paymentRequestResult.getPayment().getPaymentStatus() == Payment.PaymentStatus.RECEIVED
                )) {


                    Log.e("Adyen", "付款成功！");
                    // Payment Succeeded
                    String payload = paymentRequestResult.getPayment().getPayload();
                    // Falls back to the orderID field when pay was given null params.
                    payCallback(payload, params == null ? orderID : params.getOrderID());

                } else {
                    // Payment Failed
                    Log.e("Adyen", "付款失败！");
                }
            }
        });

        paymentRequest.start();
    }

    /**
     * Signs md5(orderID + payload + orderID); on failure the whole form body is cached, which is
     * exactly the body repost sends later.
     */
    private void payCallback(String payload, final String orderID) {
        Map<String, String> headers = new HashMap<String, String>();

        //orderID,payload
        String signer = orderID + payload + orderID;
        String sign = EncryptUtils.md5(signer);

        final String data = "orderID=" + orderID + "&payload=" + payload + "&sign=" + sign;

        AsyncHttpClient.post(adyenCallBackURL, headers, data, new HttpResponseCallback() {
            @Override
            public void onSuccess(byte[] response) {
                String s = new String(response);
                myLog("payCallback", "支付结果回掉成功" + s);
            }

            @Override
            public void onFailure(Throwable e) {
                myLog("payCallback", "支付结果回掉失败");
                save(data);
            }
        });

    }

    /**
     * A null label leaves that button out; in pay the negative button is "Service", which opens
     * customer service, and the positive one only dismisses.
     */
    private void showDialog(String title, String message, Context context, final String negativeItem, final String positiveItem) {
        //提示对话框（通知信息）
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Message");  //设置标题
        builder.setMessage(message);  //设置对话框的内容
        //设置按钮

        if (negativeItem != null) {
            builder.setNegativeButton(negativeItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //联系客服

                    Log.e("AlertDialog", negativeItem + "");

                    CWCustomService.getInstance().show();
                }
            });
        }

        if (positiveItem != null) {
            builder.setPositiveButton(positiveItem, new DialogInterface.OnClickListener() {     //添加监听器

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //取消
                    Log.e("AlertDialog", positiveItem + "");

                    dialog.dismiss();    //关闭对话框
                }

            });
        }


        AlertDialog dialog = builder.create();      //获得对话框实例
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);//使用系统窗口

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /*
     * 	SP缓存数据
     */
    private synchronized void save(String data) {
        Activity context = CWSDK.getInstance().getContext();
        SharedPreferences adyen = context.getSharedPreferences("Adyen", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = adyen.edit();
        JSONArray jsonArray;

        // Null when nothing has been cached yet, which starts a new one-entry array.
        String oldJsonStr = adyen.getString("Data", null);

        try {

            if (oldJsonStr != null) {
                //将数据添加到数组
                jsonArray = new JSONArray(oldJsonStr);

                jsonArray.put(data);
            } else {
                jsonArray = new JSONArray();
                jsonArray.put(data);
            }

            edit.putString("Data", jsonArray.toString()).apply();

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("jsonArray", adyen.getString("Data", null));

        //缓存数据重新提交
        postDelay();

    }

    /**
     * Does nothing when no "Data" key exists; otherwise retries the list saved at this moment.
     */
    private void postDelay() {
        Activity context = CWSDK.getInstance().getContext();
        final SharedPreferences adyen = context.getSharedPreferences("Adyen", Context.MODE_PRIVATE);
        String data = adyen.getString("Data", null);
        if (data != null) {
            try {
                // Parsed once; later ticks repost this same array, which shrinks only as
                // acknowledgements arrive.
                final JSONArray jsonArray = new JSONArray(data);

                Log.e("Adyen", "共有" + jsonArray.length() + "次未post成功!");

                //间隔任务
                repeatTime = 3;
                // java.util.Timer runs its task on its own background thread, first after 20
                // seconds and then every 20 seconds.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        repeatTime--;
                        if (repeatTime < 0) {
                            timer.cancel();
                            return;
                        }
                        // repost returns its argument, and removals happen later in HTTP
                        // callbacks, so the length can only reach 0 on a tick after the
                        // acknowledgements arrive.
                        JSONArray pending = repost(adyen, jsonArray);
                        //当数组里面没有缓存数据时结束定时器
                        if (pending.length() == 0) {
                            timer.cancel();
                        }
                    }
                }, 20 * 1000, 20 * 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts each cached body as is; the returned array is the same object, not a copy.
     */
    private JSONArray repost(final SharedPreferences adyen, final JSONArray jsonArray) {

        Map<String, String> headers = new HashMap<String, String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            final int finalI = i;
            try {
                final String entry = jsonArray.getString(i);
                AsyncHttpClient.post(adyenCallBackURL, headers, entry, new HttpResponseCallback() {
                    @Override
                    public void onSuccess(byte[] response) {
                        String s = new String(response);

                        try {
                            JSONObject jsonObject = new JSONObject(s);

                            // optString turns a numeric state into text, so both 1 and "1" count
                            // as an acknowledgement; any other reply leaves the entry cached.
                            if (jsonObject.optString("state").equals("1")) {
                                // Removed by value, as earlier removals shift positions, and from
                                // the saved list as it is now, which may hold newer entries.
                                synchronized (AdyenSDK.this) {
                                    remove(jsonArray, entry);
                                    // "[]" covers a missing key, so removal then has nothing to
                                    // find.
                                    JSONArray saved = new JSONArray(adyen.getString("Data", "[]"));
                                    remove(saved, entry);
                                    adyen.edit().putString("Data", saved.toString()).apply();
                                }

                                Log.e("repost", "第--" + finalI + "--条缓存订单提交成功");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A failed post keeps the entry for the next tick.
                        Log.e("repost", "第--" + finalI + "--条缓存订单提交失败");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray;
    }

    /**
     * Removes only the first equal entry, so identical cached bodies each need their own
     * acknowledgement; JSONArray.remove is only present from Android API 19.
     */
    private static void remove(JSONArray jsonArray, String entry) {
        for (int i = 0; i < jsonArray.length(); i++) {
            if (entry.equals(jsonArray.optString(i))) {
                jsonArray.remove(i);
                return;
            }
        }
    }


    private void myLog(String key, String message) {
        // Logs key and message separated by a tab at info level under the class name.
        Log.i(TAG, key + "\t" + message);
    }

    /**
     * 关闭wifi
     */
    private void closeWifi(Context context) {
        // Turns Wi-Fi off only when it is on; setWifiEnabled needs the CHANGE_WIFI_STATE
        // permission.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager && wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }
}
