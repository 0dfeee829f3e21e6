/*
 * Gives every IAnalyticsPlus method an empty body. isSupportMethod always answers false, and each
 * setter and event hook ignores its arguments. Nothing is stored or forwarded, so calls in any
 * order or with null arguments have no effect. The class is public and not final, so a subclass
 * can override just the hooks it needs.
 */
package com.cw.sdk;

import java.util.Map;

public class CWAnalyticsPlusAdapter implements IAnalyticsPlus {

    // 表明是否支持某些方法
    @Override
    public boolean isSupportMethod(String methodName) {
        // Answering false for every name tells callers that none of these methods does any work.
        return false;
    }

    // 设置账号
    @Override
    public void setAccount(String account) {

    }

    // 设置账号类型

    /**
     * @see AccountType  AccountType可选参数的含义
     */
    @Override
    public void setAccountType(AccountType accountType) {

    }

    // 设置账号名称
    @Override
    public void setAccountName(String accountName) {

    }

    // 设置等级
    @Override
    public void setLevel(int level) {

    }

    // 设置性别
    @Override
    public void setGender(Gender gender) {

    }

    // 设置年龄
    @Override
    public void setAge(int age) {

    }

    // 设置区服
    @Override
    public void setGameServer(String server) {

    }

    // 玩家充值请求
    @Override
    public void payRequest(String orderID, String iapID, double currencyAmount, String currencyType, double virtualCurrencyAmount, String paymentType) {

    }

    // 玩家充值成功
    @Override
    public void paySuccess(String orderID) {

    }

    // 奖励虚拟币
    @Override
    public void onReward(double reward, String reason) {

    }

    // 玩家消耗虚拟币
    @Override
    public void onPurchase(String item, int number, double price) {

    }

    // 玩家使用道具
    @Override
    public void onConsume(String item, int count) {

    }

    // 任务开始
    @Override
    public void onBegin(String missionId) {

    }

    // 任务完成
    @Override
    public void onCompleted(String missionId) {

    }

    // 任务失败
    @Override
    public void onFailed(String missionId, String cause) {

    }

    // 自定义事件
    @Override
    public void onEvent(String eventId, Map<String, Object> attributes) {

    }

    // 自定义事件
    @Override
    public void onEvent(String eventId) {

    }

}
