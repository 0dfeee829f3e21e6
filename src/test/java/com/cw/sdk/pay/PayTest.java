/*
 * Sends purchases through ChannelSdk.channelPay as JSON payloads and checks each pay way end to
 * end against the test game server and the recorded SDK calls. payload builds the order, with the
 * product serialized as a string inside it. paid reads the first payment the server recorded, and
 * reported checks the Facebook and AppsFlyer purchase events. Each test starts logged in as a
 * guest, and afterThrottle separates successive payments within one test.
 */
package com.cw.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.adyen.core.PaymentRequest;
import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.braintreepayments.api.PayPal;
import com.cw.sdk.CWSDK;
import com.cw.sdk.PayParams;
import com.cw.sdk.R;
import com.cw.sdk.view.pay.PayDialog;
import com.facebook.appevents.AppEventsLogger;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.stripe.android.Stripe;

import java.util.Map;

import gameserver.GameServer;
import testing.GameTest;

import org.cocos2dx.javascript.ChannelSdk;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends GameTest {

    /**
     * Runs before each test, so every payment here is made by a logged-in guest.
     */
    @Before
    public void loggedIn() {
        startGame();
        loginAsGuest();
    }

    /**
     * Builds an order whose product (gems100, level 10, ways such as "1&3&5") is stored as a JSON
     * string under productID. The extra arguments are read as key/value pairs added to the
     * product, so an odd count throws ArrayIndexOutOfBoundsException. A money value of 499 is
     * reported by the events as 4.99.
     */
    private static JSONObject payload(int roleLvl, int money, String ways, String... more) throws Exception {
        JSONObject product = new JSONObject().put("productId", "gems100").put("level", 10).put("show", true).put("payWay", ways);
        for (int i = 0; i < more.length; i += 2) {
            product.put(more[i], more[i + 1]);
        }
        return new JSONObject().put("productID", product.toString()).put("goodsName", "Gems").put("money", money)
                .put("serverId", "s1").put("serverName", "S1").put("roleId", "r1").put("roleName", "Bob").put("roleLvl", roleLvl)
                .put("vip", 2).put("order", "o1").put("currencyCode", "KRW").put("cpOrderID", "cp1");
    }

    private static void pay(JSONObject payload) {
        // The waitFor condition is already true, so the wait returns on its first check.
        ChannelSdk.channelPay(payload.toString());
        waitFor("pay", () -> true);
    }

    /**
     * Returns the first recorded Facebook event with this name, or null when none was logged.
     */
    private static AppEventsLogger.Event fbEvent(String name) {
        return AppEventsLogger.events.stream().filter(e -> e.name.equals(name)).findFirst().orElse(null);
    }

    private static Map<String, Object> afEvent(String name) {
        return AppsFlyerLib.events.stream().filter(e -> e.name.equals(name)).map(e -> e.values).findFirst().orElse(null);
    }

    /**
     * Looks only at the first recorded payment, so each test's first payment must carry order
     * "o1". Later payments are read from GameServer.payments() directly.
     */
    private static Map<String, String> paid(String method) {
        waitFor(method + " payment", () -> !GameServer.payments().isEmpty());
        Map<String, String> payment = GameServer.payments().get(0);
        assertEquals(method, payment.get("method"));
        assertEquals("o1", payment.get("orderID"));
        return payment;
    }

    /** The pay result reached CWSDK's listeners: Facebook purchase in dollars and AppsFlyer af_purchase. */
    private static void reported() {
        waitFor("purchase log", () -> fbEvent("fb_mobile_purchase") != null && afEvent("af_purchase") != null);
        // The payload's 499 reaches both SDKs as 4.99 US dollars.
        assertEquals(4.99, fbEvent("fb_mobile_purchase").valueToSum, 1e-9);
        assertEquals("USD", fbEvent("fb_mobile_purchase").parameters.getString("fb_currency"));
        assertEquals("gems100", afEvent("af_purchase").get("af_content_id"));
        assertEquals(4.99, (Double) afEvent("af_purchase").get("af_price"), 1e-6);
    }

    /**
     * Sleeps past a two-second window between payments in one test. The dialog test shows that a
     * repeat sent inside this window logs no second add-to-cart event.
     */
    private static void afterThrottle() throws InterruptedException {
        Thread.sleep(2100);
    }

    @Test
    public void dialogOffersTheListedWaysWithIconsAndStartsTheTappedRow() throws Exception {
        // Dropping cpOrderID from a copy of the order means no add-to-cart event is logged for it.
        JSONObject full = payload(10, 499, "1&3&5&6&8&9", "PayMolIcon", GameServer.BASE + "/icons/mol.png");
        JSONObject partial = new JSONObject(full.toString());
        partial.remove("cpOrderID");
        pay(partial);
        assertEquals(null, fbEvent("fb_mobile_add_to_cart"));

        pay(full);
        PayDialog dialog = (PayDialog) latestDialog();
        assertTrue(dialog.isShowing());
        // One row appears per listed way, in payWay order. Ways 8 and 9 reuse the Google and card
        // icons, and the MOL icon is fetched from the PayMolIcon URL.
        ViewGroup rows = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.scrollView_Pay)).getChildAt(0);
        int[] icons = {R.drawable.pay_google_normal, R.drawable.pay_mol_normal, R.drawable.pay_paypal_normal,
                R.drawable.pay_creditcard_normal, R.drawable.pay_google_normal, R.drawable.pay_creditcard_normal};
        assertEquals(icons.length, rows.getChildCount());
        for (int i = 0; i < icons.length; i++) {
            assertEquals(icons[i], shadowOf(((ImageView) rows.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        waitFor("MOL icon", () -> GameServer.requests().contains("/icons/mol.png"));
        // Six rows make the scrollbar visible, while the three rows in the Google test leave it
        // gone.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pay_scrollbar).getVisibility());
        assertEquals(4.99, fbEvent("fb_mobile_add_to_cart").valueToSum, 1e-9);
        assertEquals("gems100", fbEvent("fb_mobile_add_to_cart").parameters.getString("fb_content_id"));
        assertEquals("o1", afEvent("af_add_to_cart").get("af_param_1"));

        pay(full);
        assertEquals(1, AppEventsLogger.events.stream().filter(e -> e.name.equals("fb_mobile_add_to_cart")).count());

        // The second row is MOL. Tapping it closes the dialog and orders through /mol/order
        // without starting Google billing.
        click(rows.getChildAt(1));
        assertFalse(dialog.isShowing());
        waitFor("MOL order", () -> GameServer.requests().contains("/mol/order"));
        assertEquals(null, BillingClient.lastSku);
    }

    /**
     * Role level 9 is below the product's level 10, so Google billing starts without the dialog
     * even though six ways are listed. With no token hook the result is "not paid", so nothing is
     * sent to /google/check and no purchase event is logged.
     */
    @Test
    public void belowTheLevelGoogleAloneStartsAtOnceAndUnpaidEndsThere() throws Exception {
        pay(payload(9, 499, "1&3&5&6&8&9"));
        assertFalse(latestDialog() instanceof PayDialog);
        assertEquals("gems100", BillingClient.lastSku);
        waitFor("billing answer", () -> ShadowLog.getLogsForTag("GooglePaySDK").stream().anyMatch(l -> l.msg.startsWith("not paid")));
        assertFalse(GameServer.requests().contains("/google/check"));
        assertEquals(null, fbEvent("fb_mobile_purchase"));
        assertEquals(null, afEvent("af_purchase"));
    }

    @Test
    public void googlePurchaseFromOkIsCheckedByTheServerThenReported() throws Exception {
        // The hook makes billing return a token built from the SKU, here "token-gems100". The OK
        // button starts Google payment, the server records the checked token, and the purchase
        // events follow.
        BillingClient.hook = sku -> "token-" + sku;
        pay(payload(10, 499, "1&3&5"));
        PayDialog dialog = (PayDialog) latestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.pay_scrollbar).getVisibility());
        click(dialog.findViewById(R.id.btn_ok));
        assertEquals("token-gems100", paid("google").get("purchaseToken"));
        reported();
    }

    @Test
    public void molOpensTheServersPaymentPage() throws Exception {
        // With MOL as the only way, the payment page opens at once, with no dialog and addressed
        // by the order id.
        pay(payload(10, 499, "3"));
        waitFor("payment page", () -> Intent.ACTION_VIEW.equals(shadowOf(game).peekNextStartedActivity().getAction()));
        assertEquals(GameServer.BASE + "/mol/page?orderID=o1", shadowOf(game).getNextStartedActivity().getDataString());
    }

    /** The Payment failed dialog with no server message, shown when a request got no answer. */
    private static boolean failedWithoutAnswer() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so it is excluded to avoid matching the waiting
        // spinner. An empty message marks the case where a request got no answer.
        return d != null && d.isShowing() && !(d instanceof ProgressDialog) && shadowOf(d).getMessage().length() == 0;
    }

    @Test
    public void payPalNonceIsPaidOnTheServerOrShowsTheFailedDialog() throws Exception {
        // While the server is down no client token comes back, so PayPal is never started.
        GameServer.stop();
        pay(payload(10, 499, "5"));
        waitFor("no token", PayTest::failedWithoutAnswer);
        assertEquals(null, PayPal.lastRequest);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        GameServer.start();

        afterThrottle();
        // With the server back, Braintree starts with a Base64 client token carrying the order id
        // and the amount "4.99". With no nonce, nothing is posted and the progress dialog stays.
        pay(payload(10, 499, "5"));
        waitFor("Braintree", () -> PayPal.lastRequest != null);
        assertTrue(new String(Base64.decode(PayPal.lastFragment.clientToken, Base64.DEFAULT)).contains("\"orderID\":\"o1\""));
        assertEquals("4.99", PayPal.lastRequest.amount);
        assertTrue(latestDialog() instanceof ProgressDialog && latestDialog().isShowing());
        assertFalse(GameServer.requests().contains("/braintree/pay"));

        // The hook supplies a nonce built from the amount, which is posted as paymentMethodNonce.
        PayPal.hook = request -> "nonce-" + request.amount;
        afterThrottle();
        pay(payload(10, 499, "5"));
        waitFor("success toast", () -> "Payment completed, order o1".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("nonce-4.99", paid("braintree").get("paymentMethodNonce"));

        afterThrottle();
        // Another payment with the same order and nonce ends in the failed dialog naming the
        // order, and its positive button opens the FAQ.
        pay(payload(10, 499, "5"));
        waitFor("failed dialog", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Payment failed, order o1", shadowOf(failed).getMessage().toString());
        click(failed.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("showFAQList", ELvaChatServiceSdk.lastCall);

        // Stopping the server after the nonce is made leaves the transaction request unanswered,
        // which gives the message-less failed dialog.
        PayPal.hook = request -> {
            GameServer.stop();
            return "nonce-" + request.amount;
        };
        afterThrottle();
        pay(payload(10, 499, "5").put("order", "o2"));
        waitFor("no transaction answer", PayTest::failedWithoutAnswer);
    }

    @Test
    public void stripeCardIsCheckedTokenisedAndCharged() throws Exception {
        // The card dialog shows the goods name and the price as "USD$4.99". Confirming with empty
        // fields shows the invalid-data toast without tokenising.
        pay(payload(10, 499, "6"));
        Dialog card = latestDialog();
        assertEquals("Gems", ((TextView) card.findViewById(R.id.productDesc)).getText().toString());
        assertEquals("USD$4.99", ((TextView) card.findViewById(R.id.money)).getText().toString());
        View confirm = card.findViewById(R.id.btn_confirm);
        click(confirm);
        assertEquals(game.getString(R.string.invalid_card_data), ShadowToast.getTextOfLatestToast());
        assertEquals(null, Stripe.lastCard);

        // The widget's first three children take the number, the expiry and the CVC, in that
        // order.
        ViewGroup input = card.findViewById(R.id.card_input_widget);
        String[] fields = {"4242 4242 4242 4242", "12/40", "123"};
        for (int i = 0; i < 3; i++) {
            ((EditText) input.getChildAt(i)).setText(fields[i]);
        }
        click(confirm);
        // With no hook Stripe returns no token, so the declined toast shows and the card dialog is
        // no longer the newest showing dialog.
        waitFor("declined", () -> "Your card was declined: the payment was not made.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(latestDialog() == card || latestDialog().isShowing());

        // The result "tok_4242" proves the number reaching Stripe is 16 digits without spaces,
        // because substring(12) of "4242424242424242" is "4242".
        Stripe.hook = c -> "tok_" + c.number.substring(12);
        // With the server stopped the charge fails. After a restart the same confirm button
        // charges, reports the purchase and closes the card.
        GameServer.stop();
        click(confirm);
        waitFor("charge failed", () -> game.getString(R.string.cw_toast_stripe_pay_failed).equals(ShadowToast.getTextOfLatestToast()));
        GameServer.start();
        click(confirm);
        assertEquals("tok_4242", paid("stripe").get("tokenID"));
        reported();
        assertFalse(card.isShowing());
    }

    @Test
    public void pluginPayStartsTheAppOrOffersItsDownload() throws Exception {
        ComponentName app = new ComponentName("com.pay.app", "com.pay.app.PayActivity");
        shadowOf(game.getApplication()).checkActivities(true);
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(app);
        JSONObject payload = payload(10, 499, "8", "packageName", app.getPackageName(), "payClassName", app.getClassName(),
                "payMessage", "Install Pay App", "apkUrl", GameServer.BASE + "/page?name=apk");
        pay(payload);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(app, started.getComponent());
        assertEquals("o1", new JSONObject(started.getStringExtra("payparams")).getString("orderID"));
        assertEquals(CWSDK.getInstance().getUToken().getUserID(), started.getIntExtra("userID", 0));
        assertEquals(GameServer.BASE + "/google/check", started.getStringExtra("notifyUrl"));

        shadowOf(game.getPackageManager()).removeActivity(app);
        afterThrottle();
        pay(payload);
        android.support.v7.app.AlertDialog offer = (android.support.v7.app.AlertDialog) latestDialog();
        assertEquals("Install Pay App", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        // Checking is turned off before the offer's button is clicked, so the ACTION_VIEW to the
        // apk URL can be recorded.
        shadowOf(game.getApplication()).checkActivities(false);
        click(offer.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent download = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(GameServer.BASE + "/page?name=apk", download.getDataString());

        // Without apkUrl, the same offer button starts no view intent.
        JSONObject product = new JSONObject(payload.getString("productID"));
        product.remove("apkUrl");
        payload.put("productID", product.toString());
        afterThrottle();
        shadowOf(game.getApplication()).checkActivities(true);
        pay(payload);
        shadowOf(game.getApplication()).checkActivities(false);
        click(((android.support.v7.app.AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(Intent.ACTION_VIEW.equals(shadowOf(game).getNextStartedActivity().getAction()));
    }

    @Test
    public void adyenSessionIsSignedAndFailedCallbacksArePostedAgain() throws Exception {
        int[] paid = {0};
        // The hook stops the server at every session, so the callback post fails and is saved
        // under "Data" in the "Adyen" preferences. The session carries the SDK token, the amount
        // 499 and the currency from default_currency, which is EUR rather than the payload's KRW.
        PaymentRequest.hook = data -> {
            GameServer.stop();
            return "payload-" + ++paid[0];
        };
        CWSDK.getInstance().getSDKParams().put("default_currency", "EUR");
        pay(payload(10, 499, "9"));
        SharedPreferences saved = game.getSharedPreferences("Adyen", Context.MODE_PRIVATE);
        waitFor("saved callback", () -> saved.getString("Data", null) != null);
        JSONObject session = new JSONObject(new String(PaymentRequest.lastPaymentData));
        assertEquals(PaymentRequest.lastSdkToken, session.getString("sdkToken"));
        assertEquals(499, session.getInt("amount"));
        assertEquals("EUR", session.getString("currency"));
        GameServer.start();
        afterThrottle();
        // Order o2 stops the server again, which adds payload-2 to the saved list.
        pay(payload(10, 499, "9").put("order", "o2"));
        waitFor("second saved callback", () -> saved.getString("Data", "").contains("payload-2"));
        GameServer.start();

        afterThrottle();
        // A money value of 0 ends in the order-check message, and its negative button opens the
        // FAQ.
        pay(payload(10, 0, "9"));
        waitFor("message", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Order check failed, please contact customer service.", shadowOf(message).getMessage().toString());
        click(message.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("showFAQList", ELvaChatServiceSdk.lastCall);

        // Waits up to 60 × 500 ms = 30 s for both saved callbacks to be posted again in order.
        // After that the saved list is stored as "[]".
        for (int i = 0; i < 60 && GameServer.payments().size() < 2; i++) {
            Thread.sleep(500);
        }
        assertEquals("payload-1", paid("adyen").get("payload"));
        assertEquals("payload-2", GameServer.payments().get(1).get("payload"));
        waitFor("saved callbacks cleared", () -> "[]".equals(saved.getString("Data", null)));

        // A second payment started before the first one's result: each result is posted with its own order.
        PayParams second = new PayParams();
        second.setOrderID("o5");
        second.setPrice(299);
        // When o4's session runs, paid[0] is 2, so the hook starts o5 and then returns payload-3.
        // o5's later session gets payload-4, giving four payments in all.
        PaymentRequest.hook = data -> {
            if (paid[0] == 2) AdyenSDK.getInstance().pay(second);
            return "payload-" + ++paid[0];
        };
        afterThrottle();
        pay(payload(10, 499, "9").put("order", "o4"));
        waitFor("both paid", () -> GameServer.payments().size() == 4);
        assertEquals("payload-3", GameServer.payments().stream().filter(p -> "o4".equals(p.get("orderID"))).findFirst().get().get("payload"));

        // A session answer that is not JSON ends the payment.
        long cancels = ShadowLog.getLogsForTag("Adyen").stream().filter(l -> l.msg.equals("cancel")).count();
        // The terms page is not JSON. Init is re-run so the new session URL is used, and a
        // "cancel" log beyond the earlier count marks the end of the payment.
        CWSDK.getInstance().getSDKParams().put("adyen_session_url", GameServer.BASE + "/page?name=terms");
        AdyenSDK.getInstance().init(CWSDK.getInstance().getSDKParams());
        afterThrottle();
        pay(payload(10, 499, "9").put("order", "o3"));
        waitFor("cancel", () -> ShadowLog.getLogsForTag("Adyen").stream().filter(l -> l.msg.equals("cancel")).count() > cancels);
    }
}
