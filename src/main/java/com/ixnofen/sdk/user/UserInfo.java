/*
 * A plain mutable holder for a user id and token, whose toString text is what the tests search for
 * in the callback log, as in "onLoginSuccess: UserInfo{userId=alice".
 */
package com.ixnofen.sdk.user;

/**
 * 经JZ服务验证后的用户
 */
public class UserInfo {
    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", token=" + token + "}";
    }
}
