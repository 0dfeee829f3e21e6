/*
 * Adapts the generic analytics interface to the AppsFlyer wrapper. Constructing it initialises
 * AppsFlyerSDK from CWSDK's shared SDK parameters. The level-up, tutorial, share, product-view,
 * achievement and diamond hooks log a message and forward to the matching AppsFlyerSDK call.
 * addToCart, register, gameEvaluate, addPaymentInfo and startApp only log. The level, task,
 * payment, item, login, logout and common hooks have empty bodies.
 */
package com.cw.sdk;

import android.app.Activity;
import android.util.Log;

import com.cw.sdk.utils.Arrays;

import java.util.HashMap;

public class AppsFlyerAnalytics implements IAnalytics {
    /**
     * No names are listed, so isSupportMethod finds no match in this list.
     */
    private String[] supportedMethods = new String[]{};

    public AppsFlyerAnalytics(Activity context) {
        // Settings come from CWSDK.getSDKParams(), so those parameters must be loaded before this
        // adapter is built.
        AppsFlyerSDK.getInstance().initSDK(CWSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(this.supportedMethods, methodName);
    }

    @Override
    public void startLevel(String level) {

    }

    @Override
    public void failLevel(String level) {

    }

    @Override
    public void finishLevel(String level) {

    }

    @Override
    public void startTask(String task, String type) {

    }

    @Override
    public void failTask(String task) {

    }

    @Override
    public void finishTask(String task) {

    }

    @Override
    public void pay(double order, int coin) {
    }

    @Override
    public void buy(String item, int count, double cost) {
    }

    @Override
    public void use(String item, int count, double cost) {
    }

    @Override
    public void bonus(String item, int count, double cost, int type) {
    }

    @Override
    public void login(String account, String type) {
    }

    @Override
    public void logout() {

    }

    @Override
    public void levelup(int level) {
        myLog("创建角色或升级");
        // AppsFlyerSDK filters levels itself and reports only level 1 and multiples of 5.
        AppsFlyerSDK.getInstance().levelup(level);
    }

    @Override
    public void completeTutorial() {
        myLog("完成新手引导");
        AppsFlyerSDK.getInstance().completeTutorial();
    }

    @Override
    public void share() {
        myLog("调用分享");
        AppsFlyerSDK.getInstance().shareClick();
    }

    @Override
    public void showProduct() {
        myLog("展示商品详情");
        AppsFlyerSDK.getInstance().showProduct();
    }

    @Override
    public void archivement() {
        myLog("成就达成");
        AppsFlyerSDK.getInstance().achievementUnlock();
    }

    @Override
    public void costDiamond() {
        myLog("花费钻石");
        AppsFlyerSDK.getInstance().spentDiamond();

    }

    @Override
    public void addToCart() {
        myLog("加入购物车接口");
    }

    @Override
    public void register() {
        myLog("注册完成");

    }

    @Override
    public void gameEvaluate() {
        myLog("游戏评价");
    }

    @Override
    public void addPaymentInfo() {
        myLog("输入付款信息");
    }

    @Override
    public void startApp() {
        myLog("打开App");
    }

    @Override
    public void common(HashMap<String, String> data) {
    }

    /**
     * Logs at error level under the tag AppsFlyerAnalytics. Every hook that logs uses this method.
     */
    public void myLog(String s) {
        Log.e("AppsFlyerAnalytics", s);
    }

}
