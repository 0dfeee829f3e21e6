/*
 * Analytics plugin contract covering level, task, payment, item, account, tutorial and milestone
 * events, with common passing arbitrary string pairs; support checks come from IPlugin.
 */
package com.cw.sdk;

import java.util.HashMap;

/**
 * Contract for analytics plugins. PLUGIN_TYPE is 5 for this plugin kind.
 */
public interface IAnalytics extends IPlugin {
    /**
     * Key under which PluginFactory looks up the implementing class in plugin_config; CWAnalytics
     * passes it to initPlugin and casts the result to this interface.
     */
    int PLUGIN_TYPE = 5;
    void startLevel(String level);
    void failLevel(String level);
    void finishLevel(String level);
    void startTask(String task, String type);
    void failTask(String task);
    void finishTask(String task);
    void pay(double order, int coin);
    void buy(String item, int count, double cost);
    void use(String item, int count, double cost);
    void bonus(String item, int count, double cost, int type);
    void login(String account, String type);
    void logout();
    void levelup(int level);
    void completeTutorial();
    void share();
    void showProduct();
    void archivement();
    void costDiamond();
    void addToCart();
    void register();
    void gameEvaluate();
    void addPaymentInfo();
    void startApp();
    void common(HashMap<String, String> data);
}
