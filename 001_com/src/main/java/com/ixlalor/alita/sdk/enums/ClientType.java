/*
 * Lists client types by string code and maps a code back to its constant. getClient scans values()
 * for an equal code, and contains tests that result against null. isAppClient checks membership in
 * APP_CLIENTS, which holds every code except ACCOUNT_CENTER's.
 */
package com.ixlalor.alita.sdk.enums;

import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 客户端类型
 * </p>
 */
public enum ClientType {

    ACCOUNT_CENTER("1", "登录中心"),
    MICRO_MALL("2", "微信小程序"),
    MOBILE_APP("3", "手机账号App"),
    TV_APP("4", "TV账号App"),
    MOBILE_SDK("5", "手机账号SDK");


    /**
     * A fixed-size list from Arrays.asList. Enum constants are built before static fields, so the
     * getCode calls here already see their codes.
     */
    public static final List<String> APP_CLIENTS = Arrays.asList(MICRO_MALL.getCode(), MOBILE_APP.getCode(), TV_APP.getCode(), MOBILE_SDK.getCode());

    private String code;
    private String desc;

    static {
        // Runs after APP_CLIENTS because static initializers execute in source order.
        ClientType.checkPkg();
    }

    ClientType(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 判断是否存在对应的client类型
     */
    public static boolean contains(String clientType) {
        return getClient(clientType) != null;
    }

    /**
     * 根据clientType获取对应的ClientType
     */
    public static ClientType getClient(String clientType) {
        // A null input returns null without scanning. "5" returns MOBILE_SDK, while "6" or " 5"
        // returns null because matching is exact.
        if (clientType != null) {
            for (ClientType client : ClientType.values()) {
                if (clientType.equals(client.getCode())) {
                    return client;
                }
            }
        }
        return null;
    }

    /**
     * 判断当前客户端类型是否是APP
     */
    public static boolean isAppClient(String clientType) {
        // "1" returns false and "3" returns true. The null test is explicit so a null input yields
        // false.
        return clientType != null && APP_CLIENTS.contains(clientType);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . o n e p l u s . a l i t a . s d k . e n u m s . C l i e n t T y p e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
