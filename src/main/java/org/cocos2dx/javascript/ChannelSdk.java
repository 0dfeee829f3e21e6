/*
 * Static bridge between the Cocos2d-x JavaScript game and the CW SDK. Calls that reach the SDK are
 * queued onto the main thread through CWSDK.runOnMainThread before they touch CWUser, CWPay,
 * CWAnalytics or CWCustomService. Messages going back to the game are queued onto the GL thread of
 * AppActivity.appContext and evaluated with Cocos2dxJavascriptJavaBridge. Pay, role and level
 * calls receive JSON text and unpack it field by field. channelInit installs the listener that
 * turns a login auth result into a LOGIN message for the game's appCallBack.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.cw.sdk.CWSDK;
import com.cw.sdk.DefaultCWSDKListener;
import com.cw.sdk.PayParams;
import com.cw.sdk.RoleExtraData;
import com.cw.sdk.plugin.CWAnalytics;
import com.cw.sdk.plugin.CWCustomService;
import com.cw.sdk.plugin.CWPay;
import com.cw.sdk.plugin.CWUser;
import com.cw.sdk.verify.UToken;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSdk {
    /**
     * Registers a listener that overrides only onAuthResult, so only auth results arriving after
     * this call are forwarded to JavaScript.
     */
    public static  void channelInit(){
        logProcess("channelInit Start");
        Log.e("channelSdkLog", "channelInit Start");
        CWSDK.getInstance().setSDKListener(new DefaultCWSDKListener() {
            @Override
            public void onAuthResult(UToken token) {
                logProcess("onAuthResult Start");
                //将UToken中的数据放入json中
                String mToken=token.getToken();
                int ssoID=token.getUserID();
                JSONObject loginJson = new JSONObject();
                try {
                    // Example: token "abc" for user ID 42 produces type "LOGIN", result 0, token
                    // "abc" and ssoid "42"; result is always 0 here and ssoid is sent as a string.
                    loginJson.put("type", "LOGIN");
                    loginJson.put("result", 0);
                    loginJson.put("token",mToken);
                    loginJson.put("ssoid",ssoID+"");
                    sendJsonToJs(loginJson);
                    logProcess("onAuthResult End");
                } catch (JSONException e) {
                    // If a put fails, the game receives no LOGIN message for this auth result.
                    e.printStackTrace();
                }
            }
         });

         logProcess("channelInit End");
    }

    public static  void channelLogin(){
        logProcess("channelLogin Start");
        Log.e("channelSdkLog", "channelLogin Start");
        // Only starts the SDK login on the main thread; the outcome arrives later through the
        // listener set in channelInit, not from this call.
        CWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CWUser.getInstance().login();
            }
        });
        logProcess("channelLogin End");
        Log.e("channelSdkLog", "channelLogin End");
    }
    public static String getChannelName(){
        // Fixed channel identifier returned to the game.
        return "coolWin";
    }
    //更换账号
    public static void changeAccount()
    {
        // Runs the same switchLogin call as channelSwitchLogin; the two names are separate entry
        // points for one action.
        CWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CWUser.getInstance().switchLogin();
            }
        });
    }
    public static void channelSwitchLogin(){
        CWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CWUser.getInstance().switchLogin();
            }
        });
    }
    public static void ShowAccountCenter(){
        // Same showAccountCenter call as channelShowCenter.
        CWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CWUser.getInstance().showAccountCenter();
            }
        });
    }
    // 显示账号中心
    public static void channelShowCenter(){
        CWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CWUser.getInstance().showAccountCenter();
            }
        });
    }

    // 完成引导
    public static void reportCompleteTutorial(){
        CWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Reports tutorial completion to analytics; the call takes no payload.
                CWAnalytics.getInstance().completeTutorial();
            }
        });
    }
    // 调用支付

    public static void channelPay(String paydate){
        Log.e("channelSdkLog", "channelPay begin");
        CWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // All twelve keys must be present; a missing key, or a money, roleLvl or vip
                    // value that is not numeric, throws JSONException and the payment is never
                    // started.
                    JSONObject datalogPay=new JSONObject(paydate);
                    PayParams payParams = new PayParams();
                    String productID= datalogPay.getString("productID");
                    String goodsName= datalogPay.getString("goodsName");
                    // getInt truncates a fractional value, so a money of 4.99 is passed to
                    // setPrice as 4.
                    int money=datalogPay.getInt("money");
                    String serverId=datalogPay.getString("serverId");
                    String serverName=datalogPay.getString("serverName");
                    String roleId=datalogPay.getString("roleId");
                    String roleName=datalogPay.getString("roleName");
                    int roleLvl=datalogPay.getInt("roleLvl");
                    int vip=datalogPay.getInt("vip");
                    String order=datalogPay.getString("order");
                    String currencyCode=datalogPay.getString("currencyCode");
                    String cpOrderID=datalogPay.getString("cpOrderID");
                    // 设置商品ID
                    payParams.setProductId(productID);
                    // 设置商品名称
                    payParams.setProductName(goodsName);
                    // 设置商品价格
                    payParams.setPrice(money);
                    // 设置服务器ID
                    payParams.setServerId(serverId);
                    // 设置服务器名称
                    payParams.setServerName(serverName);
                    // 设置角色ID
                    payParams.setRoleId(roleId);
                    // 设置角色名称
                    payParams.setRoleName(roleName);
                    // 设置角色等级
                    payParams.setRoleLevel(roleLvl);
                    // 设置角色VIP等级
                    payParams.setVip(vip);
                    // 设置订单号
                    payParams.setOrderID(order);
                    // 设置游戏货币代码
                    payParams.setCurrencyCode(currencyCode);
                    // 设置CP订单号
                    payParams.setCpOrderID(cpOrderID);
                    // Payments is always sent as an empty string.
                    payParams.setPayments("");
                    // 发起支付
                    Log.e("channelSdkLog", "channelPay do cwpay.pay()");
                    CWPay.getInstance().pay(payParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Log.e("channelSdkLog", "channelPay end");
    }

    // 更新角色信息
    public static void reportRoleInfo(String repertData){
        CWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Requires roleId, roleName, roleLvl, serverId, serverName and vip; if any one
                    // is missing, the role update is skipped entirely.
                    JSONObject datalogRole=new JSONObject(repertData);
                    // 角色ID
                    String roleId=datalogRole.getString("roleId");

                    String roleName=datalogRole.getString("roleName");
                    int roleLvl=datalogRole.getInt("roleLvl");
                    // 服务器ID
                    String serverId=datalogRole.getString("serverId");

                    String  serverName=datalogRole.getString("serverName");
                    int vip=datalogRole.getInt("vip");
                    // The constructor is positional, and the fixed values "1", "1" and 0 are
                    // passed exactly as written in their slots.
                    RoleExtraData roleData = new RoleExtraData(
                            // 角色ID
                            roleId,
                            // 角色名
                            roleName,
                            // 角色等级
                            roleLvl,
                            "1",
                            // 服务器ID
                            serverId,
                            // 服务器名
                            serverName,
                            "1",
                            0,
                            // VIP等级
                            vip
                    );
                    CWSDK.getInstance().updateRole(roleData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 上报角色升级
    public static void  reportRoleRoleUp(String roleLveUpData){
        CWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject datalogRoleLvlUP = new JSONObject(roleLveUpData);
                    // Only roleLvl is read from the payload, and other keys are ignored; if
                    // roleLvl is missing, no level-up is reported.
                    int nextLevel = datalogRoleLvlUP.getInt("roleLvl");
                    CWAnalytics.getInstance().levelup(nextLevel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public static void channelLoginOut(){
        CWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Calls CWUser logout on the main thread; no result is sent back to the game from
                // here.
                CWUser.getInstance().logout();
            }
        });
    }

    /***********************************************************************************************
     *******************************    SDK工具         ********************************************
     ***********************************************************************************************/
    private static void logProcess(final String logInfo){
        // Wraps the text in a double-quoted cc.log call, so "channelInit Start" becomes
        // cc.log("channelInit Start"), evaluated on the GL thread where the game's JavaScript
        // runs.
        AppActivity.appContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.log(\"%s\")",logInfo));
            }
        });
    }

    /***
     * 唤出服务中心
     */
    public static void showCustomService() {
        CWSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Opens the SDK customer service view on the main thread.
                CWCustomService.getInstance().show();
            }
        });
    }

    private static void sendJsonToJs(final JSONObject sendStr){
        AppActivity.appContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The JSON text is placed directly into the call as a JavaScript object literal
                // for appCallBack on the GameMain component of the canvas child named main, so
                // that node and component must exist when the string runs.
                Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.Canvas.instance.node.getChildByName('main').getComponent('GameMain').appCallBack(%s)",sendStr.toString()));
            }
        });
    }
}
