/*
 * Shows a dialog with up to four login-type buttons that let the signed-in user link another
 * account to the current one, plus close and logout buttons. Tapping a type button records its
 * index and starts that type's login with the dialog itself as the callback. After a successful
 * login, a background thread sends the current user's token and ID, with the new account's open
 * ID, name and access token, to the bind URL. Toasts and button refreshes are then posted to the
 * main thread. The index field is shared by the click handler, the constructor's styling and the
 * post-bind refresh, which all mark the button at that index as selected and disabled.
 */
package com.cw.sdk.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cw.sdk.CWSDK;
import com.cw.sdk.CoolWinGameSDK;
import com.cw.sdk.R;
import com.cw.sdk.log.Log;
import com.cw.sdk.plugin.CWUser;
import com.cw.sdk.ui.CWLoginActivity;
import com.cw.sdk.ui.LoginError;
import com.cw.sdk.ui.UserResult;
import com.cw.sdk.user.ILoginCallback;
import com.cw.sdk.user.ILoginContext;
import com.cw.sdk.user.LoginContextCreatorUtils;
import com.cw.sdk.util.BackgroundUtil;
import com.cw.sdk.utils.CWHttpUtils;
import com.cw.sdk.utils.FileUtils;
import com.cw.sdk.view.loading.KProgressHUD;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts both as the click listener for close and logout and as the login callback passed to each
 * login context, so success and failed below answer the logins started from refreshBindState.
 */
public class BindDialog extends Dialog implements View.OnClickListener,ILoginCallback {

    private final View itemView;
    /**
     * Button IDs in slot order: slot i shows loginTypes.get(i), so a list longer than four entries
     * only shows its first four.
     */
    private int[] btnArr = new int[] {R.id.bindBtn_1,R.id.bindBtn_2,R.id.bindBtn_3,R.id.bindBtn_4};
    private final List<Integer> loginTypes;
    /**
     * Index into loginTypes of the selected type; the button at this index gets the selected
     * background and is disabled. A tap changes it before the login runs.
     */
    private int currentIndex;
    /**
     * Spinner with a half-dimmed background; both login callbacks dismiss it when a bind attempt
     * ends.
     */
    private KProgressHUD hud;

    @SuppressLint("InflateParams")
    public BindDialog(@NonNull Context context, String title, List<Integer> loginTypes, int currentIndex) {
        super(context, R.style.CustomDialog);
        this.loginTypes = loginTypes;
        this.currentIndex = currentIndex;
        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5F);
        itemView = LayoutInflater.from(context).inflate(R.layout.view_bind, null);
        itemView.findViewById(R.id.btn_close).setOnClickListener(this);
        ((TextView) itemView.findViewById(R.id.bindMsg)).setText(title);
        itemView.findViewById(R.id.logoutBtn).setOnClickListener(this);
        // Only slots 0 to 3 have a case, so the switch skips any extra login types, and slots
        // without a type are not made visible here.
        for(int i = 0;i < loginTypes.size();i++) {
            switch (i) {
                case 0:
                    setLoginButton(itemView.findViewById(R.id.bindBtn_1),loginTypes.get(i));
                    break;
                case 1:
                    setLoginButton(itemView.findViewById(R.id.bindBtn_2),loginTypes.get(i));
                    break;
                case 2:
                    setLoginButton(itemView.findViewById(R.id.bindBtn_3),loginTypes.get(i));
                    break;
                case 3:
                    setLoginButton(itemView.findViewById(R.id.bindBtn_4),loginTypes.get(i));
                    break;
            }
        }
        setContentView(itemView);
        // Walks all four slots, not just the listed types: every button gets its enabled state,
        // but only slots with a type get a background. Example: with two types and currentIndex 1,
        // slot 1 is disabled with the selected background, slot 0 is enabled with the normal one,
        // and slots 2 and 3 are only enabled.
        for(int i=0;i < btnArr.length; i++) {
            ImageView view = itemView.findViewById(btnArr[i]);
            view.setEnabled(currentIndex != i);
            if(loginTypes.size() > i) {
                int loginType = loginTypes.get(i);
                ILoginContext loginContext = LoginContextCreatorUtils.getContextInstance(loginType);
                // A type with no login context keeps the background from the layout.
                if(loginContext != null) {
                    BackgroundUtil.setBackground(getContext(),view, currentIndex == i ? loginContext.getSelectBgRes() : loginContext.getNormalBgRes());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if(viewID == R.id.btn_close) {
            dismiss();
        } else if(viewID == R.id.logoutBtn) {
            Log.d("CWSDK","logout click currentIndex:" + currentIndex);
            // Logout goes through the user plugin; the dialog itself is not dismissed here.
            CWUser.getInstance().logout();
        }
    }

    private void refreshBindState() {
        // Reads currentIndex, so the click handler sets it first; the context's login reports back
        // through success or failed on this dialog.
        ILoginContext loginContext = LoginContextCreatorUtils.getContextInstance(loginTypes.get(currentIndex));
        if(loginContext != null){
            loginContext.login(this,CWSDK.getInstance().getContext(),CoolWinGameSDK.getInstance().callbackManager);
        }
    }

    private void setLoginButton(View btn,final int type) {
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf returns the first match, so if a type appears twice, both of its buttons
                // select the first slot.
                currentIndex = loginTypes.indexOf(type);
                refreshBindState();
            }
        });
    }

    @Override
    public void show() {
        Window dialogWindow = getWindow();
        if(dialogWindow != null) {
            // Sizes the window from the display before super.show(): 90% width in portrait, 70% in
            // landscape, 75% height in both. Example: a 1080×1920 portrait display gives 972×1440,
            // and a 1920×1080 landscape display gives 1344×810.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // Without a window manager, the attributes are written back unchanged.
            if(wm != null) {
                Display d = wm.getDefaultDisplay();
                Point p = new Point();
                d.getSize(p);
                int h = p.y;
                int w = p.x;
                if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
                    lp.width = (int) (w * 0.9);
                    lp.height = (int) (h * .75);
                } else{    //横屏
                    lp.width = (int) (w * 0.7);
                    lp.height = (int) (h * .75);
                }
            }
            dialogWindow.setAttributes(lp);
        }
        super.show();
    }

    @Override
    public void success(final UserResult result) {
        Log.d("CWSDK","success:" + result.getLoginType());
        // The HTTP call runs off the main thread; every UI change below is posted back through
        // runOnMainThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("appID", "" + CWSDK.getInstance().getAppID());
                    params.put("channelID", "" + CWSDK.getInstance().getCurrChannel());
                    params.put("originalUserToken", CWSDK.getInstance().getUToken().getToken());
                    params.put("originalUserID", "" + CWSDK.getInstance().getUToken().getUserID());
                    params.put("targetUserType", "" + result.getLoginType());
                    params.put("targetOpenID", result.getOpenID());
                    params.put("targetOpenName", result.getOpenName());
                    params.put("targetAccessToken", result.getAccess_token());
                    // Sends the original user's token and ID, with the target account's type, open
                    // ID, name and access token, as GET parameters; the reply is read as JSON with
                    // a numeric state.
                    String response = CWHttpUtils.httpGet(CoolWinGameSDK.getInstance().getBindUrl(), params);
                    JSONObject json = new JSONObject(response);
                    // optInt gives 0 when state is missing, which falls into the generic failure
                    // branch.
                    int state = json.optInt("state");
                    if (state == 1) {
                        Log.d("CWSDK", "save account");
                        // Clears the old type's file, then saves the result as "account" and
                        // under its own login type, so a bind of the same type keeps its file.
                        FileUtils.save("", String.valueOf(CWLoginActivity.currentLoginType));
                        FileUtils.save(new Gson().toJson(result), "account");
                        FileUtils.save(new Gson().toJson(result), String.valueOf(result.getLoginType()));
                        // Recorded after the saves, so the next successful bind clears this type's
                        // file.
                        CWLoginActivity.currentLoginType = result.getLoginType();
                        CWSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("CWSDK", "bind success,refresh btn");
                                Toast.makeText(getContext(), R.string.cw_toast_bind_success, Toast.LENGTH_SHORT).show();
                                // Bounded by both lists, so types past the fourth slot are
                                // skipped; currentIndex still holds the tapped slot, which is now
                                // drawn selected and disabled.
                                for (int i = 0; i < loginTypes.size() && i < btnArr.length; i++) {
                                    ImageView view = itemView.findViewById(btnArr[i]);
                                    view.setEnabled(currentIndex != i);

                                    ILoginContext loginContext = LoginContextCreatorUtils.getContextInstance(loginTypes.get(i));
                                    if (loginContext != null) {
                                        BackgroundUtil.setBackground(getContext(), view, currentIndex == i ? loginContext.getSelectBgRes() : loginContext.getNormalBgRes());
                                    }
                                }
                            }
                        });
                    } else if (state == 15) {
                        // State 15 puts the target type's display name into the already-exists
                        // message; the name comes from the login context of the type that just
                        // logged in.
                        CWSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                String loginTypeName = LoginContextCreatorUtils.getContextInstance(result.getLoginType()).getName();
                                Toast.makeText(getContext(), getContext().getString(R.string.cw_toast_bind_failed_exist, loginTypeName), Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        // Any other state, including a missing one, shows the contact-support
                        // message.
                        CWSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), R.string.cw_toast_bind_failed_contact_cs, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // No answer, an answer that is not JSON, or a failed save: the bind failed.
                    e.printStackTrace();
                    CWSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), R.string.cw_toast_bind_failed_try_again, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                // Runs after every branch, including the exception path, so the spinner is
                // dismissed once per bind attempt.
                CWSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("CWSDK", "dismiss called");
                        hud.dismiss();
                    }
                });
            }
        }).start();
    }

    @Override
    public void failed(LoginError error) {
        // A failed login never reaches the bind URL; it only shows the retry toast and dismisses
        // the spinner, and currentIndex stays at the tapped slot.
        Log.d("CWSDK", "bind failed");
        CWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(),R.string.cw_toast_bind_failed_try_again, Toast.LENGTH_SHORT).show();
                hud.dismiss();
            }
        });
    }
}
