/*
 * Login screen that decodes the login options passed as JSON in the "loginData" extra and requires
 * an agreement version to be accepted before going further. It then either logs in again from a
 * saved account or shows up to four login buttons, plus guest and service buttons. Every login
 * path ends in success or failed. success saves the result to a file named "account" and to a file
 * named after the login type, then returns it to the caller with result code 12315 and finishes.
 * Failures other than a user cancel offer a saved account or a guest login. Decoded options are
 * kept in static fields, so they outlive this instance.
 */
package com.cw.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cw.sdk.R;
import com.cw.sdk.log.Log;
import com.cw.sdk.plugin.CWCustomService;
import com.cw.sdk.user.ILoginActivityCallback;
import com.cw.sdk.user.ILoginCallback;
import com.cw.sdk.user.ILoginContext;
import com.cw.sdk.user.LoginContextCreatorUtils;
import com.cw.sdk.util.ContextUtils;
import com.cw.sdk.util.LoginTypeConstants;
import com.cw.sdk.util.SharedPreferencesUtils;
import com.cw.sdk.utils.DeviceUtils;
import com.cw.sdk.utils.FileUtils;
import com.cw.sdk.view.TipsDialog;
import com.cw.sdk.view.agreement.AgreementDialog;
import com.cw.sdk.view.loading.KProgressHUD;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CWLoginActivity extends Activity implements View.OnClickListener, ILoginCallback {

    /**
     * Filled by decodeLoginData. prepareButtons turns its entries, in order, into login buttons.
     */
    public static List<Integer> loginType = new ArrayList<>();
    public static String loginErrorMessage;
    public static String bindMessage;
    public static String agreementName1;
    public static String agreementUrl1;
    public static String agreementName2;
    public static String agreementUrl2;
    /**
     * Agreement version sent by the server, compared with the "agreementVersion" value stored in
     * preferences. It is 0 when absent or not a number.
     */
    public static int agreementVersion = 0;
    /**
     * Set on each login path, and read through getCurrentLoginType.
     */
    public static int currentLoginType = 0;

    /**
     * Every onActivityResult is forwarded to these listeners, so a login flow that starts another
     * activity can receive its result.
     */
    private List<ILoginActivityCallback> activityCallbacks = new ArrayList<>();

    private KProgressHUD hud;
    private View guestBtn, serviceBtn;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cw_login);

        String loginData = getIntent().getStringExtra("loginData");

        Log.d("CWSDK", "loginData:" + loginData);

        guestBtn = findViewById(R.id.loginBtn_guest);
        serviceBtn = findViewById(R.id.serviceBtn);
        guestBtn.setOnClickListener(this);
        serviceBtn.setOnClickListener(this);

        //5秒自动关闭
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        // One-shot timer: after 5 seconds it hides the progress indicator if it is still showing,
        // then cancels itself.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (hud.isShowing()) {
                    hud.dismiss();
                }
                timer.cancel();
            }
        }, 5000);

        try {
            // If anything here throws, the error is logged and the buttons are prepared with the
            // types known so far.
            loginType = decodeLoginData(loginData);
            // The default of 0 means that on a first run any positive server version counts as
            // new.
            Integer localAgreementVersion = (Integer) SharedPreferencesUtils.getParam(this, "agreementVersion", 0);

            Log.d("CWSDK", "localAgreementVersion:" + localAgreementVersion);
            Log.d("CWSDK", "agreementVersion:" + agreementVersion);

            // For example, stored 1 and server 2 shows the agreement dialog. Accepting stores 2,
            // so the next launch goes straight to the saved-account check.
            if (localAgreementVersion == null || localAgreementVersion < agreementVersion) {
                AgreementDialog dialog = new AgreementDialog(this, agreementName1, agreementName2, agreementUrl1, agreementUrl2);
                dialog.setClickListener(new AgreementDialog.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        // The listener ignores position, so any choice reported by the dialog
                        // records the version as accepted.
                        SharedPreferencesUtils.setParam(CWLoginActivity.this, "agreementVersion", agreementVersion);
                        if (!checkLocalLoginHistory()){
                            prepareButtons();
                        }
                    }
                });
                dialog.show();
            } else if (!checkLocalLoginHistory()) {
                prepareButtons();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The buttons are built from whatever types loginType holds at this point, which may
            // be the previous list or an empty one.
            prepareButtons();
        }

        Log.d("CWSDK", "KeyHash:" + ContextUtils.getKeyHash(this));

    }

    /**
     * Non-empty content in "account" is treated as a saved session and passed straight to success.
     * It returns true so the caller skips building the buttons.
     */
    private boolean checkLocalLoginHistory() {
        boolean isAutoLogin = false;
        String account = FileUtils.read("account");
        if (!TextUtils.isEmpty(account)) {
            isAutoLogin = true;
            success(gson.fromJson(account, UserResult.class));
        }
        return isAutoLogin;
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.loginBtn_guest) {
            // success saves each result under its login type number, so the guest type's file
            // holds the last guest account. Position 1 is the confirm choice.
            final String lastGuest = FileUtils.read(String.valueOf(LoginTypeConstants.LOGIN_GUEST));
            if (!TextUtils.isEmpty(lastGuest)) {
                TipsDialog dialog = new TipsDialog(this, getString(R.string.cw_dialog_guest_user_last_account), false, true);
                dialog.setClickListener(new TipsDialog.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        if (position == 1) {
                            currentLoginType = LoginTypeConstants.LOGIN_GUEST;
                            FileUtils.save(lastGuest, "account");
                            Intent data = new Intent();
                            data.putExtra("userResult", gson.fromJson(lastGuest, UserResult.class));
                            setResult(12315, data);
                            finish();
                        } else {
                            TipsDialog warnDialog = new TipsDialog(CWLoginActivity.this, getString(R.string.cw_dialog_guest_lost_account_information), false, true);
                            warnDialog.setClickListener(new TipsDialog.OnClickListener() {
                                @Override
                                public void onClick(int position) {
                                    if (position == 1) {
                                        // A device ID longer than 32 characters carries a counter
                                        // after its first 32 characters. For example, the 32
                                        // characters followed by "4" become the same 32 characters
                                        // followed by "5". An ID of 32 characters or fewer gets
                                        // "1" appended. A non-numeric suffix throws
                                        // NumberFormatException here.
                                        String deviceID = FileUtils.read("device");
                                        if (deviceID.length() > 32) {
                                            int num = Integer.parseInt(deviceID.substring(32)) + 1;
                                            deviceID = deviceID.substring(0, 32) + num;
                                        } else {
                                            deviceID = deviceID + "1";
                                        }
                                        FileUtils.save(deviceID, "device");
                                        loginWithGuest();
                                    }
                                }
                            });
                            warnDialog.show();
                        }
                    }
                });
                dialog.show();
            } else {
                loginWithGuest();
            }
        } else if (viewId == R.id.serviceBtn) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CWCustomService.getInstance().show();
                }
            });
        }
    }

    /**
     * Runs on the UI thread because dialog callbacks and onCreate's catch block call it. Only the
     * first four types get buttons (loginBtn_1 to loginBtn_4); any further types are ignored.
     */
    private void prepareButtons() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View btn = null;
                for (int i = 0; i < loginType.size(); i++) {
                    switch (i) {
                        case 0:
                            btn = findViewById(R.id.loginBtn_1);
                            setLoginButton(btn, loginType.get(i));
                            break;
                        case 1:
                            btn = findViewById(R.id.loginBtn_2);
                            setLoginButton(btn, loginType.get(i));
                            break;
                        case 2:
                            btn = findViewById(R.id.loginBtn_3);
                            setLoginButton(btn, loginType.get(i));
                            break;
                        case 3:
                            btn = findViewById(R.id.loginBtn_4);
                            setLoginButton(btn, loginType.get(i));
                            break;
                    }
                }
                hud.dismiss();
                // With exactly one type, its button is clicked automatically and the user skips
                // the choice. Otherwise, including an empty list, the guest and service buttons
                // are shown.
                if (loginType.size() == 1 && btn != null) {
                    btn.callOnClick();
                }else {
                    guestBtn.setVisibility(View.VISIBLE);
                    serviceBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * A type with no login context still gets a visible button, but with no background and no
     * click handler.
     */
    private void setLoginButton(View btn, final int type) {
        btn.setVisibility(View.VISIBLE);
        final ILoginContext loginContext = LoginContextCreatorUtils.getContextInstance(type);
        if (loginContext != null) {
            btn.setBackgroundDrawable(ContextUtils.getStateListBgDrawable(this, loginContext.getNormalBgRes(), loginContext.getPressBgRes()));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hud.show();
                    // This activity is both the Activity and the ILoginCallback, so the login ends
                    // in success or failed below.
                    loginContext.login(CWLoginActivity.this, CWLoginActivity.this);
                }
            });
        }
    }

    /**
     * Expects an object with a "data" member. If "data" is missing, data is null and the next line
     * throws, which onCreate catches. Types are numbers separated by "&". For example, "1&3&"
     * gives [1, 3]: empty pieces are skipped, and a non-numeric piece throws NumberFormatException
     * out to the caller.
     */
    private List<Integer> decodeLoginData(String loginData) throws JSONException {
        List<Integer> typeList = new ArrayList<>();
        JSONObject data = new JSONObject(loginData).optJSONObject("data");
        loginErrorMessage = data.optString("errorMsg");
        bindMessage = data.optString("bind_msg");
        agreementName1 = data.optString("agreementName1");
        agreementUrl1 = data.optString("agreementUrl1");
        agreementName2 = data.optString("agreementName2");
        agreementUrl2 = data.optString("agreementUrl2");
        try {
            agreementVersion = Integer.parseInt(data.optString("agreementVersion"));
        } catch (Exception e) {
            agreementVersion = 0;
        }
        String[] types = data.optString("type").split("&");
        for (String t : types) {
            if (t.isEmpty()) continue;
            int type = Integer.parseInt(t);
            typeList.add(type);
        }
        return typeList;
    }

    @Override
    public void onBackPressed() {
        // Confirming (position 1) ends the whole process, not just this screen.
        TipsDialog dialog = new TipsDialog(true, this, getString(R.string.cw_dialog_back_press));
        dialog.setClickListener(new TipsDialog.OnClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 1) {
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void success(final UserResult result) {
        hud.dismiss();
        // The "account" copy lets the next launch log in automatically. The per-type copy feeds
        // the guest reuse prompt and loginWithLastAccount.
        FileUtils.save(new Gson().toJson(result), "account");
        FileUtils.save(new Gson().toJson(result), String.valueOf(result.getLoginType()));
        currentLoginType = result.getLoginType();
        // A guest login must be confirmed first. Declining shows the buttons again, but both files
        // have already been written.
        if (result.getLoginType() == LoginTypeConstants.LOGIN_GUEST) {
            TipsDialog dialog = new TipsDialog(this, getString(R.string.guest_notice_msg), false, true);
            dialog.setClickListener(new TipsDialog.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (position == 1) {
                        finishWithResult(result);
                    } else {
                        prepareButtons();
                    }
                }
            });
            dialog.show();
        } else {
            finishWithResult(result);
        }
    }

    private void finishWithResult(UserResult result) {
        Intent data = new Intent();
        data.putExtra("userResult", result);
        // Callers must look for result code 12315 and the "userResult" extra.
        setResult(12315, data);
        finish();
    }

    @Override
    public void failed(LoginError error) {
        hud.dismiss();
        Log.d("CWSDK", new Gson().toJson(error));
        // A user cancel ends silently, leaving the current buttons in place.
        if (!error.getErrorCode().equals(LoginError.Code_UserCancel)) {
            loginWithLastAccount(error.getLoginType());
        }
    }

    /**
     * Fallback order: first the saved account for the failed type, then the most recent account of
     * any type, then the server's error message with an offer to log in as a guest. Declining in
     * any dialog rebuilds the buttons.
     */
    private void loginWithLastAccount(int type) {
        final String typeOfAccount = FileUtils.read(String.valueOf(type));
        if (!TextUtils.isEmpty(typeOfAccount)) {
            TipsDialog dialog = new TipsDialog(this, getString(R.string.cw_dialog_login_failed_use_last), false, true);
            dialog.setClickListener(new TipsDialog.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (position == 1) {
                        finishWithResult(gson.fromJson(typeOfAccount, UserResult.class));
                    } else {
                        prepareButtons();
                    }
                }
            });
            dialog.show();
        } else {
            final String lastAccount = FileUtils.read("account");
            if (!TextUtils.isEmpty(lastAccount)) {
                TipsDialog dialog = new TipsDialog(this, getString(R.string.cw_dialog_login_failed_use_last), false, true);
                dialog.setClickListener(new TipsDialog.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        if (position == 1) {
                            finishWithResult(gson.fromJson(lastAccount, UserResult.class));
                        } else {
                            prepareButtons();
                        }
                    }
                });
                dialog.show();
            } else {
                TipsDialog dialog = new TipsDialog(this, loginErrorMessage, false, true);
                dialog.setClickListener(new TipsDialog.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        if (position == 1) {
                            loginWithGuest();
                        } else {
                            prepareButtons();
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * The device ID is passed as each of the three string arguments of the guest UserResult.
     */
    private void loginWithGuest() {
        currentLoginType = LoginTypeConstants.LOGIN_GUEST;
        String deviceID = DeviceUtils.getCWDeviceID();
        success(new UserResult(LoginTypeConstants.LOGIN_GUEST, deviceID, deviceID, deviceID));
    }

    public static int getCurrentLoginType() {
        return currentLoginType;
    }

    public void registerActivityCallback(ILoginActivityCallback callback) {
        // null and duplicate registrations are ignored.
        if (callback != null && !activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    public void unregisterActivityCallback(ILoginActivityCallback callback) {
        if (callback != null && activityCallbacks.contains(callback)) {
            activityCallbacks.remove(callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ILoginActivityCallback callback : activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both resources turns off the closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Keeps the progress indicator from staying up when the activity is no longer visible.
        if (hud.isShowing()) {
            hud.dismiss();
        }
    }

}
