/*
 * Runs a PayPal checkout through Braintree, with one server round-trip before checkout and one
 * after it. pay fetches a client token on a background thread. It then hands the token to
 * createTransaction on the UI thread, which builds a BraintreeFragment, registers a nonce listener
 * and starts a one-time payment while a progress dialog shows. When a nonce arrives, the listener
 * posts it with the order ID and an MD5 sign on another thread, then shows a toast or a failure
 * dialog based on the response's state. init must run first so both URLs are set.
 */
package com.cw.sdk.pay

import android.app.AlertDialog
import android.app.ProgressDialog
import android.widget.Toast
import com.braintreepayments.api.BraintreeFragment
import com.braintreepayments.api.PayPal
import com.braintreepayments.api.exceptions.InvalidArgumentException
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener
import com.braintreepayments.api.models.PayPalRequest
import com.braintreepayments.api.models.PaymentMethodNonce
import com.cw.sdk.CWSDK
import com.cw.sdk.PayParams
import com.cw.sdk.R
import com.cw.sdk.SDKParams
import com.cw.sdk.log.Log
import com.cw.sdk.plugin.CWCustomService
import com.cw.sdk.utils.CWHttpUtils
import com.cw.sdk.utils.EncryptUtils
import com.google.gson.Gson
import kotlin.concurrent.thread
import org.json.JSONObject

object PayPalNativeSDK {

    internal val TAG: String = PayPalNativeSDK::class.java.name


    /**
     * 获取 BraintreeToken 的接口地址
     */
    private var mClientTokenUrl: String? = null
    /**
     * 根据 paymentMethodNonce 创建交易的接口地址
     */
    private var mCreateTransactionUrl: String? = null

    /**
     * This field is replaced on every createTransaction call.
     * setupBraintreeAndStartExpressCheckout reads it instead of taking a parameter, so it must be
     * assigned before that call.
     */
    private var mBraintreeFragment: BraintreeFragment? = null
    /**
     * This is kept only so it can be passed to addListener, and a new listener is built for each
     * payment.
     */
    private var mBraintreeListener: PaymentMethodNonceCreatedListener? = null

    /**
     * Both URLs stay null until this runs, and they are passed straight to httpGet by
     * getBraintreeToken and getPayCompleteData.
     */
    fun init(params: SDKParams) {
        mClientTokenUrl = params.getString("braintree_get_client_token")
        mCreateTransactionUrl = params.getString("braintree_create_transaction")
        Log.d(TAG, "支付初始化：$mClientTokenUrl")
        Log.d(TAG, "支付初始化：$mCreateTransactionUrl")
    }

    fun pay(params: PayParams) {
        val clientTokenMap = HashMap<String, String>()
        clientTokenMap.put("orderID", params.orderID)
        // The sign is the MD5 of the order ID concatenated with the app key, so order ID 42 with
        // key K hashes the string 42K.
        clientTokenMap["sign"] = EncryptUtils.md5(params.orderID + CWSDK.getInstance().appKey)

        // The worker thread writes this before posting the UI block, so the block sees either the
        // token or null after a failed fetch.
        var braintreeToken: String? = null
        thread() {
            try {
                braintreeToken = PayPalNativeSDK.getBraintreeToken(clientTokenMap)
            } catch (e: Exception) {
                // Without a token, BraintreeFragment refuses to start and the failure is shown.
                Log.e(TAG, e.toString())
            }
            // 弹窗和 BraintreeFragment 需要在主线程中创建
            CWSDK.getInstance().context.runOnUiThread {
                PayPalNativeSDK.createTransaction(params, braintreeToken)
            }
        }
    }

    /**
     * 步骤1：向接入方服务端获取 Paypal braintree token
     *
     */
    internal fun getBraintreeToken(clientTokenMap: HashMap<String, String>): String {
        Log.d("mClientTokenUrl", mClientTokenUrl ?: "null")
        Log.d("clientTokenMap", Gson().toJson(clientTokenMap))
        // The response must be JSON with a data field, otherwise getString throws and pay's catch
        // logs it.
        val jsonToken = CWHttpUtils.httpGet(mClientTokenUrl, clientTokenMap)
        val jsonObject = JSONObject(jsonToken)
        Log.d(TAG, jsonObject.getString("data"))
        // Whatever type data holds, it is returned as its string form.
        return jsonObject["data"].toString()
    }

    /**
     * 步骤2：根据 Braintree Token 调起 PayPal 支付页面，并在支付成功后创建交易(服务器端调用paypal接口)
     */
    internal fun createTransaction(params: PayParams, braintreeToken: String?) {
        val context = CWSDK.getInstance().context
        // Only the nonce listener dismisses this dialog, and it is shown only if checkout starts
        // without InvalidArgumentException.
        val pd = ProgressDialog(context)
        pd.setMessage("paying")
        try {
            // When newInstance rejects the token with InvalidArgumentException, the catch below
            // shows the failure dialog and returns before the progress dialog appears.
            mBraintreeFragment = BraintreeFragment.newInstance(CWSDK.getInstance().context, braintreeToken)
            /*
             * 当下面的类似回调方法被调用时，说明第三方支付已经完成。
             * 如果 BraintreeFragment 中的一个错误处理方法没有被调用，
             * 那么 paymentMethodNonce.getNonce() 就是你需要的 nonce。
             */
            mBraintreeListener = object : PaymentMethodNonceCreatedListener {
                override fun onPaymentMethodNonceCreated(paymentMethodNonce: PaymentMethodNonce?) {
                    // Send this nonce to your server
                    Log.d(TAG, "支付完成回调>>>paymentMethodNonce=$paymentMethodNonce")
                    pd.dismiss()
                    val transactionMap = HashMap<String, String>()
                    transactionMap["orderID"] = params.orderID
                    transactionMap["paymentMethodNonce"] = paymentMethodNonce?.nonce ?: ""

                    // The server must rebuild this sign from the nonce, then the order ID, then
                    // the app key, in exactly that order.
                    val paySign = paymentMethodNonce!!.nonce + params.orderID + CWSDK.getInstance().appKey
                    transactionMap["sign"] = EncryptUtils.md5(paySign)
                    Log.d(TAG, "sign=" + transactionMap["sign"])
                    Log.d(TAG, Gson().toJson(transactionMap))
                    // This is assigned on the worker thread and checked on the UI thread, and it
                    // stays null if the request or JSON parsing threw.
                    var payJsonObject: JSONObject? = null
                    // 支付获取到 payMethodNonce 后，必须在子线程中创建订单
                    thread() {
                        try {
                            payJsonObject = PayPalNativeSDK.getPayCompleteData(transactionMap)
                        } catch (e: Exception) {
                            Log.e(TAG, e.toString())
                        }
                        CWSDK.getInstance().context.runOnUiThread {
                            if (payJsonObject != null) {
                                // Only a state of "1" counts as success, while any other state or
                                // a missing state field reaches payFailed with the response's data
                                // text.
                                val success = payJsonObject?.optString("state") == "1"
                                if (success) {
                                    Log.d(TAG, "支付成功！orderID=" + params.orderID)
                                    PayPalNativeSDK.paySuccess(payJsonObject?.optString("data"))
                                } else {
                                    PayPalNativeSDK.payFailed(payJsonObject?.optString("data"))
                                }
                            } else {
                                // With no parsed response, the failure dialog opens without a
                                // message.
                                PayPalNativeSDK.payFailed(null)
                            }
                        }
                    }
                }
            }
            // The listener is added before checkout starts, so the nonce produced by the request
            // below reaches this code.
            mBraintreeFragment?.addListener(mBraintreeListener as PaymentMethodNonceCreatedListener)

            // The price is divided by 100 as a Double and sent as its string form, so 1999 becomes
            // "19.99" and 100 becomes "1.0".
            setupBraintreeAndStartExpressCheckout((params.price / 100.0).toString())

        } catch (e: InvalidArgumentException) {
            Log.e(TAG, e.toString())
            payFailed(null)
            return
        }
        pd.show()
    }

    /**
     * The parsed response is returned whole, and a body that is not JSON throws JSONException to
     * the caller.
     */
    internal fun getPayCompleteData(transactionMap: HashMap<String, String>): JSONObject {
        Log.d("mCreateTransactionUrl", mCreateTransactionUrl ?: "")
        Log.d("clientTokenMap", Gson().toJson(transactionMap))
        val jsonData = CWHttpUtils.httpGet(mCreateTransactionUrl, transactionMap)
        val jsonObject = JSONObject(jsonData)
        Log.d(TAG, jsonData)
        return jsonObject
    }

    /**
     * PayPal 支付实际调用方法
     */
    private fun setupBraintreeAndStartExpressCheckout(orderPrice: String) {
        Log.d(TAG, "正在跳转PayPal支付中...")
        Log.d(TAG, if (mBraintreeFragment == null) "mBraintreeFragment is null" else "schemeUrl=" + mBraintreeFragment?.getReturnUrlScheme() + "-hasFetchedPaymentMethodNonce=" + mBraintreeFragment?.hasFetchedPaymentMethodNonces())
        // The currency code is read from SDK params on every payment rather than stored by init.
        val currency_code = CWSDK.getInstance().getSDKParams().getString("paypal_currency_code")
        Log.d(TAG, "orderPrice=$orderPrice, currency_code=$currency_code")
        val request = PayPalRequest(orderPrice)
                .currencyCode(currency_code)
                .intent(PayPalRequest.INTENT_AUTHORIZE)

        // This launches PayPal through the fragment, and the result arrives later through the
        // registered nonce listener.
        PayPal.requestOneTimePayment(mBraintreeFragment, request)
    }

    internal fun paySuccess(msg: String?) {
        // The message is the data text of a successful response and may be null.
        Toast.makeText(CWSDK.getInstance().context, msg, Toast.LENGTH_LONG).show();
    }

    internal fun payFailed(msg: String?) {
        // Builds a modal dialog where Cancel only dismisses and the positive button opens customer
        // service, so it must run on the UI thread as both callers here do.
        val activity = CWSDK.getInstance().context
        val alertDialog = AlertDialog.Builder(activity)
                .setTitle(activity.resources.getString(R.string.cw_payment_failed))
                .setMessage(msg)
                .setNegativeButton(activity.resources.getString(R.string.cw_dialog_cancel)) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton(activity.resources.getString(R.string.cw_contact_service)) { _, _ -> CWCustomService.getInstance().show() }
                .create()
        // Touches outside the dialog do not close it, so the user has to pick one of the two
        // buttons.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

}
