/*
 * Optional role plugin; when one is set, JZSDK sends role reports to it rather than to the
 * service.
 */
package com.ixnofen.sdk;

/**
 * 角色插件
 */
public interface IRold {
    void submitGameRoleInfo(RoleInfo data);

    boolean isSupportMethod(String methodName);
}
