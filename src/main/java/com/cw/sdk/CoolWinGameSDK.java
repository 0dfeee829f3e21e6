/*
 * Acts as a single shared game-facing facade that wires its own listeners into CWSDK and drives
 * login, logout, notices, sharing and account dialogs. initSDK must run first: it copies the
 * server URLs and client values from SDKParams into fields and registers an SDK listener and an
 * activity callback with CWSDK, and every later network call reads those fields. login fetches
 * login types off the main thread and opens CWLoginActivity with request code 1; its result
 * returns through the activity callback and is forwarded to CWSDK.onLoginResult. showShareUI
 * fetches share data, shows a ShareDialog and hands clicks to the listener field, which reports
 * likes, shares and invites to the server. The logout, back-press and permission-denied dialogs
 * end the whole process instead of returning to the game.
 */
package com.cw.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.cw.sdk.log.Log;
import com.cw.sdk.plugin.CWUser;
import com.cw.sdk.ui.AnnouncementTask;
import com.cw.sdk.ui.CWLoginActivity;
import com.cw.sdk.ui.UserResult;
import com.cw.sdk.user.ILoginContext;
import com.cw.sdk.user.ILogoutCallback;
import com.cw.sdk.user.LoginContextCreatorUtils;
import com.cw.sdk.utils.CWHttpUtils;
import com.cw.sdk.utils.FileUtils;
import com.cw.sdk.verify.UToken;
import com.cw.sdk.view.BindDialog;
import com.cw.sdk.view.TipsDialog;
import com.cw.sdk.view.agreement.AgreementContentWebViewDialog;
import com.cw.sdk.view.share.ISharedCallback;
import com.cw.sdk.view.share.ShareData;
import com.cw.sdk.view.share.ShareDialog;
import com.cw.sdk.view.share.ShareTask;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoolWinGameSDK {


    /**
     * The single instance; getInstance creates it on first use and returns the same object
     * afterwards.
     */
    private static CoolWinGameSDK gameSDK;

    /**
     * Listener handed to CWSDK in init; a default implementation is built only while this is still
     * null.
     */
    private ICWSDKListener sdkListener = null;

    /**
     * Receives activity results and back presses from CWSDK; built and registered once, in the
     * first init.
     */
    private ActivityCallbackAdapter activityCallback;

    /**
     * The URL and client fields below stay null until initSDK copies them from SDKParams.
     */
    private String getLoginTypeUrl;
    private String bindUrl;
    private String naverClientId;
    private String naverClientSecret;
    private String naverClientName;
    private String getSharedInfoUrl;
    private String likePostUrl;
    private String sharePostUrl;
    private String invitePostUrl;
    private String getFirstNoticeUrl;
    private String getSecondNoticeUrl;
    /**
     * isInit makes initSDK run at most once; isShow keeps the update prompt in onAuthResult from
     * appearing a second time.
     */
    private boolean isInit = false;
    private boolean isShow = false;


    /**
     * Created in init and fed every activity result, so Facebook SDK callbacks that rely on it
     * work only after initSDK.
     */
    public CallbackManager callbackManager;

    /**
     * Kept so that a confirmed logout can also dismiss an open account dialog.
     */
    private BindDialog bindDialog;

    public static CoolWinGameSDK getInstance() {

        if (gameSDK == null) {
            gameSDK = new CoolWinGameSDK();
        }
        return gameSDK;
    }

    private CoolWinGameSDK() {
        super();
    }


    /**
     * Asks for external storage write access at runtime on CWSDK's activity. When granted the
     * callback's onSuc runs. When denied, onFailed runs first and then a dialog that cannot be
     * cancelled explains the need. Confirm opens this app's system settings page with request code
     * 100.
     */
    public void requestPermission(final CWUser.RequestPermissionCallback callback) {
        AndPermission.with(CWSDK.getInstance().getContext())
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Log.e("CWSDK", "allowed" + TextUtils.join(",", data));
                        callback.onSuc();
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                Log.e("CWSDK", "not allowed" + TextUtils.join(",", data));
                callback.onFailed();
                // The dialog cannot be cancelled by back or an outside touch, so one of its two
                // buttons has to close it.
                AlertDialog dialog = new AlertDialog.Builder(CWSDK.getInstance().getContext()).setMessage(R.string.cw_permission_request_message).setCancelable(false)
                        .setNegativeButton(R.string.cw_dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton(R.string.cw_dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system details page for this package, where the user can grant
                        // the permission by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", CWSDK.getInstance().getContext().getPackageName(), null);
                        intent.setData(uri);
                        CWSDK.getInstance().getContext().startActivityForResult(intent, 100);
                    }
                }).create();
                // Clicking either button dismisses the dialog, so this listener ends the process
                // whichever button was chosen.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        System.exit(0);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                dialog.show();
            }
        }).start();
    }

    /**
     * Only the first call has any effect; later calls are ignored even when they pass different
     * params.
     */
    public void initSDK(SDKParams params) {
        if (!isInit) {
            isInit=true;
            parseSDKParams(params);
            init();
        }
    }

    /**
     * Copies each value by its key; getString's result is stored as given, so a missing key leaves
     * that field as getString returns it.
     */
    private void parseSDKParams(SDKParams params) {
        getFirstNoticeUrl = params.getString("get_first_notice_url");
        getSecondNoticeUrl = params.getString("get_second_notice_url");
        naverClientId = params.getString("naver_client_id");
        naverClientSecret = params.getString("naver_client_secret");
        naverClientName = params.getString("naver_client_name");
        getLoginTypeUrl = params.getString("get_login_type_url");
        bindUrl = params.getString("bind_account_url");
        getSharedInfoUrl = params.getString("get_share_info_url");
        likePostUrl = params.getString("like_post_url");
        sharePostUrl = params.getString("share_post_url");
        invitePostUrl = params.getString("invite_post_url");
    }


    /**
     * Builds the Facebook callback manager and, if none exist yet, the default SDK listener and
     * activity callback, and registers them with CWSDK.
     */
    private void init() {
        callbackManager = CallbackManager.Factory.create();
        if (sdkListener == null) {
            sdkListener = new DefaultCWSDKListener() {
                /**
                 * 角色更新结果监听
                 */
                @Override
                public void onUpdateRole(RoleExtraData roleData) {
                    // Posts the role's app, channel, role, level and server values to the second
                    // notice URL on a new thread. It expects data.extension.urls in the reply.
                    // When data or extension is absent, the chained call throws, the catch below
                    // logs it, and no announcement appears.
                    Log.d("CWSDK", "updateRole() called :" + new Gson().toJson(roleData));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> map = new HashMap<>();
                            try {
                                map.put("appID", "" + CWSDK.getInstance().getAppID());
                                map.put("channelID", "" + CWSDK.getInstance().getCurrChannel());
                                map.put("roleID", roleData.getRoleID());
                                map.put("roleName", roleData.getRoleName());
                                map.put("roleLevel", "" + roleData.getRoleLevel());
                                map.put("cpChannelID", roleData.getCpChannelID());
                                map.put("serverID", roleData.getServerID());
                                String response = CWHttpUtils.httpPost(getSecondNoticeUrl, map);
                                JSONArray arr = new JSONObject(response).optJSONObject("data").optJSONObject("extension").optJSONArray("urls");
                                // Announcements show only when the urls array is present and holds
                                // at least one entry; each entry is read as a string in array
                                // order.
                                if (arr != null && arr.length() > 0) {
                                    List<String> urls = new ArrayList<>();
                                    for (int i = 0; i < arr.length(); i++) {
                                        urls.add(arr.getString(i));
                                    }
                                    AnnouncementTask task = new AnnouncementTask();
                                    task.show(new AnnouncementTask.AnnouncementCallback() {
                                        @Override
                                        public void onFailed() {

                                        }

                                        @Override
                                        public void onClose() {

                                        }
                                    }, urls);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }

                /**
                 * 登录验证结果监听；扩展字段为链接时提示更新，否则拉取公告
                 */
                @Override
                public void onAuthResult(UToken authResult) {
                    try {
                        // An extension beginning with "http" is read as an update link.
                        // sdkUsername then carries the message and sdkUserID the force flag. Any
                        // other extension, including null, falls through to the first notice
                        // request.
                        if (authResult.getExtension() != null && authResult.getExtension().startsWith("http")) {
                            String update_msg = authResult.getSdkUsername();
                            // Boolean.parseBoolean gives true only for "true" in any letter case.
                            // "TRUE" forces the update and hides the cancel button; "1" or null
                            // leave it optional.
                            boolean update_force = Boolean.parseBoolean(authResult.getSdkUserID());
                            if (!TextUtils.isEmpty(update_msg) && !isShow) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(CWSDK.getInstance().getContext()).setTitle("Tips").setMessage(update_msg).setCancelable(false)
                                        .setPositiveButton(R.string.apk_pay_confirm, null);
                                if (!update_force) {
                                    builder.setNegativeButton(R.string.apk_pay_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                                AlertDialog dialog = builder.create();
                                dialog.show();
                                // The positive button's listener is replaced after show(), because
                                // getButton returns the button only once the dialog is showing. A
                                // listener set this way does not dismiss the dialog, so a forced
                                // prompt stays up after the link is opened.
                                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Uri uri = Uri.parse(authResult.getExtension());
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(uri);
                                        CWSDK.getInstance().getContext().startActivity(intent);
                                    }
                                });
                                // Set once the prompt is shown, so later auth results with an
                                // update link show nothing.
                                isShow = true;
                            }
                        } else {
                            // Without an update link, sends app and channel IDs to the first
                            // notice URL and shows the returned urls as announcements. A missing
                            // data or extension object is handled the same way as in onUpdateRole.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, String> map = new HashMap<>();
                                    try {
                                        map.put("appID", "" + CWSDK.getInstance().getAppID());
                                        map.put("channelID", "" + CWSDK.getInstance().getCurrChannel());
                                        String response = CWHttpUtils.httpPost(getFirstNoticeUrl, map);
                                        JSONArray arr = new JSONObject(response).optJSONObject("data").optJSONObject("extension").optJSONArray("urls");
                                        if (arr != null && arr.length() > 0) {
                                            List<String> urls = new ArrayList<>();
                                            for (int i = 0; i < arr.length(); i++) {
                                                urls.add(arr.getString(i));
                                            }
                                            AnnouncementTask task = new AnnouncementTask();
                                            task.show(new AnnouncementTask.AnnouncementCallback() {
                                                @Override
                                                public void onFailed() {
                                                    Log.d("Announcement", "Failed!");
                                                }

                                                @Override
                                                public void onClose() {
                                                    Log.d("Announcement", "onClosed!");
                                                }
                                            }, urls);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                /**
                 * 支付结果监听
                 */
                @Override
                public void onPayResult(PayResult result) {
                    // The pay result's extension is parsed as PayParams JSON; a parse failure is
                    // only logged and leaves payParams null, so no purchase event is logged.
                    PayParams payParams = null;
                    try {
                        payParams = new Gson().fromJson(result.getExtension(), PayParams.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (payParams != null) {
                        AppEventsLogger logger = AppEventsLogger.newLogger(CWSDK.getInstance().getContext());
                        Log.d("FB", "onPayResult");
                        // Price is in hundredths of a currency unit: 499 is logged as 4.99. An
                        // empty currency code falls back to USD.
                        logger.logPurchase(BigDecimal.valueOf(payParams.getPrice() / 100.0), Currency.getInstance(TextUtils.isEmpty(payParams.getCurrencyCode()) ? "USD" : payParams.getCurrencyCode()));
                    }
                }

                @Override
                public void onAddedToCart(PayParams params) {
                    // Logs an add-to-cart app event with currency, product name and product ID.
                    // The value uses the same divide-by-100 price rule, so 1200 becomes 12.0; any
                    // exception is only printed.
                    try {
                        Log.d("FB", "onAddedToCart");
                        AppEventsLogger logger = AppEventsLogger.newLogger(CWSDK.getInstance().getContext());
                        Bundle parameters = new Bundle();
                        parameters.putString("fb_currency", TextUtils.isEmpty(params.getCurrencyCode()) ? "USD" : params.getCurrencyCode());
                        parameters.putString("fb_content_type", params.getProductName());
                        parameters.putString("fb_content_id", params.getProductId());
                        logger.logEvent(
                                AppEventsConstants.EVENT_NAME_ADDED_TO_CART,
                                params.getPrice() / 100.0,
                                parameters);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
        }

        // Registered on every init call; with isInit set, that is once per process.
        CWSDK.getInstance().setSDKListener(sdkListener);


        if (activityCallback == null) {
            activityCallback = new ActivityCallbackAdapter() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    Log.d("CWSDK", "onActivityResult Called -> requestCode" + requestCode + " resultCode" + resultCode);

                    // Request code 1 matches the startActivityForResult call in login, and 12315
                    // is the result code the login activity is expected to return on success. The
                    // UserResult gets this app's version code and package name before it is sent
                    // to CWSDK as JSON.
                    if (requestCode == 1 && resultCode == 12315) {
                        UserResult result = (UserResult) data.getSerializableExtra("userResult");
                        result.setVersion("" + getVersionCode(CWSDK.getInstance().getContext()));
                        result.setApplicationID(CWSDK.getInstance().getContext().getPackageName());
                        CWSDK.getInstance().onLoginResult(new Gson().toJson(result));
                    }
                    super.onActivityResult(requestCode, resultCode, data);
                    // Every result, login or not, also goes to the Facebook callback manager, so
                    // its own request codes are handled.
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                }

                @Override
                public void onBackPressed() {
                    // Back press shows a confirm dialog instead of closing the activity. Position
                    // 1 ends the process; any other position only closes the dialog.
                    TipsDialog dialog = new TipsDialog(true, CWSDK.getInstance().getContext(), CWSDK.getInstance().getContext().getString(R.string.cw_dialog_back_press));
                    dialog.setClickListener(new TipsDialog.OnClickListener() {
                        @Override
                        public void onClick(int position) {
                            if (position == 1) {
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        }
                    });
                    dialog.show();
                }
            };
            CWSDK.getInstance().setActivityCallback(activityCallback);
        }
    }


    /**
     * Time in milliseconds of the last accepted login call. It starts at 0, so the first call is
     * always accepted.
     */
    private long time;

    /**
     * Drops a call made within 1000 ms of the last accepted one. Calls at 5000, 5600 and 6100 ms:
     * the first is accepted, 5600 is dropped (600 < 1000), and 6100 is accepted (1100 ms after
     * 5000), because the stamp is updated only for accepted calls.
     */
    public void login() {
        if ((System.currentTimeMillis() - time) < 1000) {
            Log.d("CWSDK", "login to fast");
        } else {
            time = System.currentTimeMillis();

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // appBuild carries the numeric version code and appVersion carries the package
                    // name, not a version name.
                    Map<String, String> params = new HashMap<String, String>() {
                        {
                            put("appID", "" + CWSDK.getInstance().getAppID());
                            put("channelID", "" + CWSDK.getInstance().getCurrChannel());
                            put("appBuild", "" + getVersionCode(CWSDK.getInstance().getContext()));
                            put("appVersion", CWSDK.getInstance().getContext().getPackageName());

                        }
                    };
                    // The login-type request runs on this worker thread; only the activity start
                    // below is posted back to the main thread.
                    String response = CWHttpUtils.httpGet(getGetLoginTypeUrl(), params);
                    CWSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {

                            Activity activity = CWSDK.getInstance().getContext();
                            Intent intent = new Intent(activity, CWLoginActivity.class);
                            // The raw response text goes to the login activity unparsed, as the
                            // loginData extra.
                            intent.putExtra("loginData", response);
                            // Request code 1 is what the activity callback checks to find the
                            // login result.
                            activity.startActivityForResult(intent, 1);
                            // Passing 0 for both animations makes the switch to the login screen
                            // happen without a transition.
                            activity.overridePendingTransition(0, 0);
                        }
                    });
                }
            }).start();
        }
    }

    public void logout() {
        Log.d("CWSDK", "CoolWinGameSDK logout called");


        // Asks for confirmation first; cancel only closes the dialog and leaves the session in
        // place.
        new AlertDialog.Builder(CWSDK.getInstance().getContext()).setMessage(R.string.cw_dialog_logout_information)
                .setNegativeButton(R.string.cw_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton(R.string.cw_dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {

                // Looks up the login handler for the login type last recorded by CWLoginActivity.
                // Without one, confirming simply ends the process.
                ILoginContext loginContext = LoginContextCreatorUtils.getContextInstance(CWLoginActivity.getCurrentLoginType());
                if (loginContext != null) {
                    loginContext.logout(new ILogoutCallback() {
                        @Override
                        public void logout() {
                            // Overwrites the saved account entry with an empty string before
                            // telling CWSDK about the logout, so the next launch has no stored
                            // account.
                            FileUtils.save("", "account");
                            CWSDK.getInstance().onLogout();
                            exitApplication();
                            dialog.dismiss();
                            if (bindDialog != null) {
                                bindDialog.dismiss();
                            }


                        }

                    });
                }else{
                    exitApplication();

                }

            }
        }).show();

    }

    /**
     * 结束应用进程
     */
    private void exitApplication() {
        // Ends the whole app process; callers that reach this do not get control back.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Builds the account dialog from static state held by CWLoginActivity. The selected index
     * comes from List.indexOf, so a current type missing from loginType gives -1. Any Throwable
     * while building or showing it is only printed.
     */
    public void showAccountCenter() {


        try {
            bindDialog = new BindDialog(CWSDK.getInstance().getContext(), CWLoginActivity.bindMessage, CWLoginActivity.loginType, CWLoginActivity.loginType.indexOf(CWLoginActivity.currentLoginType));
            bindDialog.show();

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles ShareDialog clicks. Each path starts from the same app, channel, user, role, server,
     * platform and apiVersion params, then adds type and receiptId before posting: Like is 1, both
     * share paths are 2, Invite is 3. It calls methods on the task field, which only showShareUI
     * creates, so the dialog must come from showShareUI.
     */
    private ShareDialog.ItemClick listener = new ShareDialog.ItemClick() {
        @Override
        public void onClick(ShareDialog.Type type, String contentOrUrl) {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("appID", "" + CWSDK.getInstance().getAppID());
                params.put("channelID", "" + CWSDK.getInstance().getCurrChannel());
                params.put("userID", "" + CWSDK.getInstance().getUToken().getUserID());
                params.put("roleID", CWSDK.getInstance().getRoleData().getRoleID());
                params.put("serverID", CWSDK.getInstance().getRoleData().getServerID());
                params.put("platform", "Android");
                params.put("apiVersion", "2");
                if (type == ShareDialog.Type.Like) {
                    // The like action and its report run one after the other: the type 1 post is
                    // sent whatever the like call did.
                    task.like(contentOrUrl);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            params.put("type", "1");
                            params.put("receiptId", CWSDK.getInstance().getRoleData().getRoleID());
                            CWHttpUtils.httpPost(likePostUrl, params);
                        }
                    }).start();

                } else if (type == ShareDialog.Type.FbShare) {
                    // The share report is sent only from onSuccess, with the role ID as receipt; a
                    // failed share sends nothing.
                    task.fbShare(contentOrUrl, new ISharedCallback() {
                        @Override
                        public void onSuccess(List<String> id) {
                            params.put("type", "2");
                            params.put("receiptId", CWSDK.getInstance().getRoleData().getRoleID());
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    CWHttpUtils.httpPost(sharePostUrl, params);
                                }
                            }).start();
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                } else if (type == ShareDialog.Type.Invite) {

                    task.invite(contentOrUrl, new ISharedCallback() {
                        @Override
                        public void onSuccess(List<String> id) {
                            params.put("type", "3");
                            // Invite receipts are the returned IDs joined by commas, e.g.
                            // ["a","b"] gives "a,b".
                            params.put("receiptId", listToString(id));
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    CWHttpUtils.httpPost(invitePostUrl, params);
                                }
                            }).start();
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                } else if (type == ShareDialog.Type.KkShare) {
                    // For this type the string from the dialog is ShareData JSON rather than a
                    // URL; title, description, image and link are taken from it.
                    ShareData data = new Gson().fromJson(contentOrUrl, ShareData.class);
                    task.kkShare(data.getShareKkTitle(), data.getShareKkDesc(), data.getShareKkImg(), data.getShareKkLink(), new ISharedCallback() {
                        @Override
                        public void onSuccess(List<String> id) {
                            params.put("type", "2");
                            // The receipt gets a "kakao" prefix, so a role "42" is reported as
                            // "kakao42" and stays distinct from the other share receipts under
                            // type 2.
                            params.put("receiptId", "kakao" + CWSDK.getInstance().getRoleData().getRoleID());
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    CWHttpUtils.httpPost(sharePostUrl, params);
                                }
                            }).start();
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Created on the first showShareUI call and reused after that; the click listener calls
     * through it.
     */
    private ShareTask task;

    /**
     * Fetches share info on a new thread using the current token and role data. Only a reply with
     * state 1 opens the ShareDialog, on the main thread. A missing token or role, a request
     * failure or a non-JSON reply throws inside the try, is printed, and no dialog appears.
     */
    public void showShareUI() {



        if (task == null) {
            task = new ShareTask();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("appID", "" + CWSDK.getInstance().getAppID());
                    params.put("channelID", "" + CWSDK.getInstance().getCurrChannel());
                    params.put("userID", "" + CWSDK.getInstance().getUToken().getUserID());
                    params.put("roleID", CWSDK.getInstance().getRoleData().getRoleID());
                    params.put("serverID", CWSDK.getInstance().getRoleData().getServerID());
                    params.put("platform", "Android");
                    params.put("apiVersion", "2");
                    String response = CWHttpUtils.httpGet(getSharedInfoUrl, params);
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("state") == 1) {
                        CWSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The same parsed JSON fills the dialog's ShareData, and the
                                // shared listener field handles its clicks.
                                new ShareDialog(CWSDK.getInstance().getContext(), new ShareData(json), listener).show();
                            }
                        });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Opens the terms page from the URL CWLoginActivity keeps in agreementUrl1; posted to the main
     * thread because it creates a dialog.
     */
    public void showUserTerms() {
        CWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new AgreementContentWebViewDialog(CWSDK.getInstance().getContext(), CWLoginActivity.agreementUrl1).show();

            }
        });

    }

    /**
     * Same as showUserTerms, but with agreementUrl2.
     */
    public void showPrivacyPolicy() {
        CWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new AgreementContentWebViewDialog(CWSDK.getInstance().getContext(), CWLoginActivity.agreementUrl2).show();

            }
        });

    }

    /**
     * Joins with commas and no trailing comma: ["x","y","z"] gives "x,y,z", and an empty list
     * gives "".
     */
    private String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i < list.size() - 1) {
                sb.append(',');
            }
        }
        return sb.toString();
    }

    /**
     * Returns 0 when the package info cannot be read, so callers always get a number.
     */
    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    /**
     * 通过PackageManager获取PackageInfo
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }

    /**
     * These getters return the values copied by parseSDKParams, or null before initSDK has run.
     */
    public String getBindUrl() {
        return bindUrl;
    }

    public String getGetLoginTypeUrl() {
        return getLoginTypeUrl;
    }

    public String getNaverClientId() {
        return naverClientId;
    }

    public String getNaverClientSecret() {
        return naverClientSecret;
    }

    public String getNaverClientName() {
        return naverClientName;
    }
}
