/*
 * Wraps the AppsFlyer library as a process-wide singleton that reports install attribution, game
 * events and share invites. initSDK reads its keys from the SDK parameters and, when the open flag
 * is "1", initialises tracking on the UI thread. That step also installs a CWSDK listener that
 * turns pay, add-to-cart and login results into AppsFlyer events. The public event methods read
 * the current user and role from CWSDK, cache them in shared fields and send one named event each.
 * shareClick fetches share settings on a worker thread, then builds an invite link on the main
 * thread and hands it to the system share sheet.
 */
package com.cw.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.cw.sdk.utils.CWHttpUtils;
import com.cw.sdk.verify.UToken;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerSDK extends Activity {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppsFlyerSDK instance = null;

    //AppsFlyer后台Dev key【必须】
    private String afAppKey;
    //激活接口，AppsFlyer获取到的转化数据回传给GameServer
    private String afActivateUrl;
    //获取分享信息接口
    private String afShareInfoUrl;
    /**
     * Conversion data from AppsFlyer, with the device ID added, that is posted to the activation
     * URL.
     */
    private Map<String, String> map;
    /**
     * The user and role fields hold values from the most recent event method. Each method
     * overwrites them just before building its payload.
     */
    private String userID;
    private String serverID;
    private String roleID;
    private String roleLevel;
    private String roleName;
    /**
     * oneLinkID, imageURL and channel are filled from the share-info reply and read by share().
     * optString turns a missing key into an empty string.
     */
    private String oneLinkID;
    private String imageURL;
    private String channel;
    /**
     * Built once by eventTrack. The null check keeps a repeated initialisation from registering a
     * second listener.
     */
    private DefaultCWSDKListener listener;
    /**
     * Set once the activation POST returns, whatever its result. Later conversion callbacks then
     * skip the upload.
     */
    private boolean isUploadActivateData = false;
    /**
     * Must equal "1" for initSDK to start AppsFlyer. A null value throws inside initSDK's try
     * block and is only printed.
     */
    private String afOpen;


    private AppsFlyerSDK() {

    }

    public static AppsFlyerSDK getInstance() {
        if (instance == null) {
            instance = new AppsFlyerSDK();
        }
        return instance;
    }

    public void initSDK(SDKParams params) {

        // Fails only when af_app_key is missing or reading the parameters throws. The other keys
        // may still be null.
        if (!parseSDKParams(params)) {
            Log.e("CWSDK", "AF init params error，pls check it！");
        } else {
            try {
                // With appsflyer_open = "1", init is posted to the UI thread. Any other value
                // leaves AppsFlyer uninitialised and installs no CWSDK listener.
                if (afOpen.equals("1")) {
                    CWSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initAF();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean parseSDKParams(SDKParams params) {
        try {
            afAppKey = params.getString("af_app_key");
            afActivateUrl = params.getString("af_activate_url");
            afShareInfoUrl = params.getString("af_share_info_url");
            afOpen = params.getString("appsflyer_open");
            // Only the app key is required for success. The URLs and the open flag may still be
            // null.
            if (null != afAppKey) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initAF() {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.e("AppsFlyer_4.8.7", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
                try {
                    // On a conversion result, the device ID is added to the received map itself,
                    // and the map is posted to afActivateUrl.
                    if (!isUploadActivateData) {
                        map = conversionData;
                        map.put("deviceID", CWSDK.getInstance().getCWDeviceID());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The POST runs on its own thread because Android doesn't allow
                                // network calls on the UI thread.
                                String result = CWHttpUtils.httpPost(afActivateUrl, map);
                                Log.e("af_activate_url", String.valueOf(result));
                                isUploadActivateData = true;
                            }
                        }).start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.8.7", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Log.d("AppsFlyer_4.8.7", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.8.7", "error onAttributionFailure : " + errorMessage);
            }
        };
        // init registers the conversion listener and startTracking begins reporting. eventTrack
        // runs after both, so CWSDK events are forwarded only once tracking has started.
        AppsFlyerLib.getInstance().init(afAppKey, conversionListener, CWSDK.getInstance().getApplication());
        AppsFlyerLib.getInstance().setAppInviteOneLink("ONELINK_ID_PLACEHOLDER");
        AppsFlyerLib.getInstance().startTracking(CWSDK.getInstance().getApplication(), afAppKey);
        AppsFlyerLib.getInstance().setDebugLog(true);

        eventTrack();
    }

    private void eventTrack() {
        if (listener == null) {
            listener = new DefaultCWSDKListener() {

                //付费结果回调
                @Override
                public void onPayResult(PayResult payResult) {

                    String productID = payResult.getProductID();//商品id
                    String productName = payResult.getProductName();//商品名称
                    try {
                        // The pay result's extension string is parsed as PayParams JSON. A null
                        // result skips the event, and malformed JSON is caught below.
                        PayParams payParams = new Gson().fromJson(payResult.getExtension(), PayParams.class);
                        Log.d("CWSDK", "PayResultExtension:" + payResult.getExtension());
                        if (payParams != null) {
                            Map<String, Object> eventValue = new HashMap<String, Object>();
                            // The price is divided by 100.0, so an extension price of 699 is
                            // reported as af_price 6.99.
                            eventValue.put("af_price", payParams.getPrice() / 100.0);
                            eventValue.put("af_content_type", productName);//产品名称
                            eventValue.put("af_content_id", productID);//产品id
                            eventValue.put("af_currency", payParams.getCurrencyCode());//货币类型
                            eventValue.put("af_param_1", payParams.getServerId());
                            eventValue.put("af_param_2", payParams.getRoleId());
                            eventValue.put("af_customer_user_id", CWSDK.getInstance().getUToken().getUserID());
                            eventValue.put("af_level", payParams.getRoleLevel());
                            trackEvent("af_purchase", eventValue);//固定事件(af_purchase：付费)
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


                @Override
                public void onAddedToCart(PayParams payParams) {

                    try {
                        if (null != payParams) {
                            Map<String, Object> value = new HashMap<>();
                            userID = String.valueOf(CWSDK.getInstance().getUToken().getUserID());
                            value.put("af_customer_user_id", userID);
                            value.put("af_content_id", payParams.getProductId());
                            value.put("af_param_1", payParams.getOrderID());
                            // The price goes in unscaled here, so 699 stays 699.
                            value.put("af_param_2", payParams.getPrice());

                            trackEvent("af_add_to_cart", value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                //登录结果回调
                @Override
                public void onAuthResult(UToken uToken) {
                    // The superclass handler runs first. The login event then carries only the
                    // user ID.
                    super.onAuthResult(uToken);

                    try {

                        Map<String, Object> value = new HashMap<>();
                        userID = String.valueOf(uToken.getUserID());
                        value.put("af_customer_user_id", userID);

                        trackEvent("af_login", value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };

            CWSDK.getInstance().setSDKListener(listener);
        }
    }

    //创建角色或升级
    public void levelup(int level) {
        try {
            // Reports level 1 and every fifth level: 1, 5, 10 and 15 send af_level_achieved, while
            // 2 or 7 send nothing.
            if (level == 1 || level % 5 == 0) {
                Map<String, Object> value = new HashMap<>();
                userID = String.valueOf(CWSDK.getInstance().getUToken().getUserID());
                // A null token or role data throws; the catch below prints the stack trace and no
                // event is sent.
                RoleExtraData roleData = CWSDK.getInstance().getRoleData();
                serverID = roleData.getServerID();
                roleID = roleData.getRoleID();
                roleName = roleData.getRoleName();
                roleLevel = String.valueOf(level);

                value.put("af_level", roleLevel); //角色目前等级
                value.put("af_customer_user_id", userID); //用户id
                value.put("af_param_1", serverID); //区服id
                value.put("af_param_2", roleID);
                value.put("af_param_4", roleName); //角色名称

                trackEvent("af_level_achieved", value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //触发事件
    private void trackEvent(String eventName, Map<String, Object> eventValue) {
        // Every event goes through here with CWSDK's context as the first argument.
        AppsFlyerLib.getInstance().trackEvent(CWSDK.getInstance().getContext(), eventName, eventValue);
    }

    //获取分享信息后发起分享
    public void shareClick() {
        // The request runs on a new thread. A null afShareInfoUrl or a null reply ends the flow
        // without sharing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (null != afShareInfoUrl) {
                    Map<String, String> params = new HashMap<>();
                    // Appending "" makes each value a string, so a null role ID is sent as "null".
                    params.put("deviceID", CWSDK.getInstance().getCWDeviceID() + "");
                    params.put("userID", CWSDK.getInstance().getUToken().getUserID() + "");
                    params.put("serverID", CWSDK.getInstance().getRoleData().getServerID() + "");
                    params.put("roleID", CWSDK.getInstance().getRoleData().getRoleID() + "");

                    String result = CWHttpUtils.httpPost(afShareInfoUrl, params);
                    if (result != null) {

                        try {
                            JSONObject rtn = new JSONObject(result);
                            // A reply without "data" throws JSONException and ends the flow.
                            JSONObject data = rtn.getJSONObject("data");

                            oneLinkID = data.optString("oneLinkID");
                            imageURL = data.optString("imageUrl");
                            channel = data.optString("channel");

                            // share() works with the context and the link generator, so it is
                            // posted back to the main thread.
                            CWSDK.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    share();
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

    }

    private void share() {

        try {
            userID = String.valueOf(CWSDK.getInstance().getUToken().getUserID());
            RoleExtraData roleData = CWSDK.getInstance().getRoleData();
            serverID = roleData.getServerID();
            roleID = roleData.getRoleID();
            roleName = roleData.getRoleName();
            LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(CWSDK.getInstance().getContext());
            linkGenerator.setChannel(channel);//分享的渠道
            linkGenerator.setReferrerImageURL(imageURL);
            linkGenerator.setReferrerName(roleName);//角色名称
            // Packs three IDs joined by "&": user 1001, role 55 and server 3 give "1001&55&3".
            linkGenerator.setReferrerUID(userID + "&" + roleID + "&" + serverID);
            linkGenerator.setReferrerCustomerId(CWSDK.getInstance().getCWDeviceID());//设备id

            // Link creation is asynchronous. Only a successful response opens the share chooser;
            // errors are only logged.
            CreateOneLinkHttpTask.ResponseListener responseListener = new CreateOneLinkHttpTask.ResponseListener() {

                @Override
                public void onResponse(String attributeURL) {
                    Log.e("获取AttributeURL", attributeURL);
                    shareBySystem(attributeURL);

                }

                @Override
                public void onResponseError(String s) {
                    Log.e("获取AttributeURL失败", s);

                }
            };
            linkGenerator.generateLink(CWSDK.getInstance().getContext(), responseListener);

        } catch (Exception e) {
            Log.e("CWSDK", "分享失败！");
        }

    }

    //通过系统分享链接
    public void shareBySystem(String shareUrl) {
        // A plain-text ACTION_SEND wrapped in a chooser lets the user pick the target app for the
        // link.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        CWSDK.getInstance().getContext().startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    //完成新手引导
    public void completeTutorial() {
        try {
            userID = String.valueOf(CWSDK.getInstance().getUToken().getUserID());
            RoleExtraData roleData = CWSDK.getInstance().getRoleData();
            serverID = roleData.getServerID();
            roleID = roleData.getRoleID();
            roleName = roleData.getRoleName();

            // Uses the same four-field payload as showProduct, achievementUnlock and spentDiamond;
            // only the event name differs.
            Map<String, Object> value = new HashMap<>();
            value.put("af_customer_user_id", userID);
            value.put("af_param_1", serverID); //区服id
            value.put("af_param_2", roleID);
            value.put("af_param_3", roleName);

            trackEvent("af_tutorial_completion", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //展示商品详情
    public void showProduct() {
        try {
            userID = String.valueOf(CWSDK.getInstance().getUToken().getUserID());
            RoleExtraData roleData = CWSDK.getInstance().getRoleData();
            serverID = roleData.getServerID();
            roleID = roleData.getRoleID();
            roleName = roleData.getRoleName();

            // af_param_3 carries the role name here, while the level-up event puts it in
            // af_param_4.
            Map<String, Object> value = new HashMap<>();
            value.put("af_customer_user_id", userID);
            value.put("af_param_1", serverID); //区服id
            value.put("af_param_2", roleID);
            value.put("af_param_3", roleName);

            trackEvent("af_content_view", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //成就达成
    public void achievementUnlock() {
        try {
            userID = String.valueOf(CWSDK.getInstance().getUToken().getUserID());
            RoleExtraData roleData = CWSDK.getInstance().getRoleData();
            serverID = roleData.getServerID();
            roleID = roleData.getRoleID();
            roleName = roleData.getRoleName();

            // If reading the token or role throws, this achievement event is skipped.
            Map<String, Object> value = new HashMap<>();
            value.put("af_customer_user_id", userID);
            value.put("af_param_1", serverID); //区服id
            value.put("af_param_2", roleID);
            value.put("af_param_3", roleName);

            trackEvent("af_achievement_unlocked", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //花费钻石
    public void spentDiamond() {
        try {
            userID = String.valueOf(CWSDK.getInstance().getUToken().getUserID());
            RoleExtraData roleData = CWSDK.getInstance().getRoleData();
            serverID = roleData.getServerID();
            roleID = roleData.getRoleID();
            roleName = roleData.getRoleName();

            Map<String, Object> value = new HashMap<>();
            value.put("af_customer_user_id", userID);
            value.put("af_param_1", serverID); //区服id
            value.put("af_param_2", roleID);
            value.put("af_param_3", roleName);

            // Unlike the other three methods, this one sends an event name outside the af_ names.
            trackEvent("custom_af_spend_diamond", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
