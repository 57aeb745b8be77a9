package com.ixlalor.alita.sdk.common;

/**
 * Holds the SDK's shared constants: parameter names for gateway and OAuth token calls, default
 * values for format, version, charset and signing, a timestamp pattern, a success code and
 * timeouts. Other code reads the fields directly. The static block runs checkPkg on class
 * initialization. javac inlines string constants such as CHARSET at each use, so reading them does
 * not initialize the class. LINE is not a compile-time constant, so reading it, or calling
 * checkPkg, is what triggers the check.
 */
public class SdkConstants {
    static {
        checkPkg();
    }

    /**
     * 系统当前换行符
     */
    public static final String LINE = System.getProperty("line.separator");
    /**
     * redirectUri
     */
    public static final String REDIRECT_URI_NAME = "redirect_uri";
    /**
     * UTF-8字符集
     **/
    public static final String CHARSET = "UTF-8";

    /**
     * RSA2签名方式
     */
    public static final String SIGN_TYPE = "RSA2";

    /**
     * 请求网关地址
     */
    public static final String GATEWAY_URL = "api/router";

    /**
     * 获取TOKEN地址
     */
    public static final String TOKEN_URL = "oauth/token";

    /**
     * SDK客户端唤起授权页面地址
     */
    public static final String SDK_AUTHORIZE_URL = "oauth/authorize/sdk";

    /**
     * The value sent under FORMAT_NAME.
     */
    public static final String FORMAT_TYPE = "json";

    /**
     * API协议版本
     */
    public static final String DEFAULT_VERSION = "1.0";

    public static final String APP_KEY_NAME = "client_id";

    public static final String VERSION_NAME = "version";

    public static final String CLIENT_SECRET_NAME = "client_secret";
    public static final String FORMAT_NAME = "format";
    /**
     * 应用接口名称
     */
    public static final String METHOD_NAME = "method";
    public static final String CHARSET_NAME = "charset";
    public static final String SIGN_NAME = "sign";
    public static final String SIGN_TYPE_NAME = "sign_type";
    public static final String TIMESTAMP_NAME = "timestamp";
    /**
     * 24-hour pattern ("HH"), with seconds and no time zone.
     */
    public static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 用户Token
     */
    public static final String USER_TOKEN_NAME = "user_token";
    /**
     * 接口业务请求参数
     */
    public static final String BIZ_CONTENT_NAME = "biz_content";
    /**
     * 客户端类型 对应{@link com.ixlalor.alita.sdk.enums.ClientType}
     */
    public static final String CLIENT_TYPE_NAME = "client_type";

    /**
     * 接口返回成功编码
     */
    public static final String SUCCESS_CODE = "10000";

    /**
     * 授权范围
     */
    public static final String SCOPE_NAME = "scope";

    /**
     * 授权码
     */
    public static final String AUTH_CODE_NAME = "code";

    /**
     * 授权响应类型
     */
    public static final String RESPONSE_TYPE_NAME = "response_type";

    /**
     * 授权类型
     */
    public static final String GRANT_TYPE_NAME = "grant_type";

    /**
     * 刷新TOKEN
     */
    public static final String REFRESH_TOKEN_NAME = "refresh_token";

    /**
     * TOKEN
     */
    public static final String ACCESS_TOKEN_NAME = "access_token";
    /**
     * 唯一标志
     */
    public static final String STATE_NAME = "state";

    // 接口返回的授权码
    public static final String RESPONSE_CODE_NAME = "code";

    /**
     * 默认连接超时
     */
    public static final int DEFAULT_CONNECT_TIMEOUT_SECONDS = 10;

    /**
     * 默认读超时
     */
    public static final int DEFAULT_READ_TIMEOUT_SECONDS = 10;

    /**
     * 默认写超时
     */
    public static final int DEFAULT_WRITE_TIMEOUT_SECONDS = 10;
    /**
     * 默认本地语言
     */
    public static final String LOCALE = "zh-CN";

    /**
     * Looks up a class by a name formed by removing the spaces from the literal. If the lookup
     * throws, it calls System.exit(0) and stops the whole JVM.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . o n e p l u s . a l i t a . s d k . c o m m o n . S d k C o n s t a n t s ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
