/*
 * Analytics-plus plugin contract: account profile setters, payment request and success, rewards,
 * purchases and consumption, mission begin, completion and failure, and custom events.
 */
package com.cw.sdk;

import java.util.Map;

/**
 * Contract for analytics-plus plugins. PLUGIN_TYPE is 7 for this plugin kind.
 */
public interface IAnalyticsPlus extends IPlugin {
    /**
     * Key for PluginFactory.initPlugin; CWAnalyticsPlus requests this type and casts the result to
     * this interface.
     */
    int PLUGIN_TYPE = 7;
    void setAccount(String account);
    void setAccountType(AccountType accountType);
    void setAccountName(String accountName);
    void setLevel(int level);
    void setGender(Gender gender);
    void setAge(int age);
    void setGameServer(String server);
    void payRequest(String orderID, String iapID, double currencyAmount, String currencyType, double virtualCurrencyAmount, String paymentType);
    void paySuccess(String orderID);
    void onReward(double reward, String reason);
    void onPurchase(String item, int number, double price);
    void onConsume(String item, int count);
    void onBegin(String missionId);
    void onCompleted(String missionId);
    void onFailed(String missionId, String cause);
    /**
     * Attribute values are Objects here, unlike IAnalytics.common, which takes only strings.
     */
    void onEvent(String eventId, Map<String, Object> attributes);
    void onEvent(String eventId);
}
