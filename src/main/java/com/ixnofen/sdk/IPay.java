/*
 * Payment plugin that JZSDK builds from JZ_PAY_PLUGIN and hands every pay call.
 */
package com.ixnofen.sdk;

/**
 * 支付插件
 */
public interface IPay {
    void pay(PayParams data);

    String getOrderExtension();

    boolean isSupportMethod(String methodName);
}
