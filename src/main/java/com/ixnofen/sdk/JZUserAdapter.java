/*
 * Base class for user plugins; login, logout and exit do nothing unless overridden.
 */
package com.ixnofen.sdk;

/**
 * 用户插件：登录、登出、退出
 */
public abstract class JZUserAdapter {
    public void login() {
    }

    public void logout() {
    }

    public void exit() {
    }

    public abstract boolean isSupportMethod(String methodName);
}
