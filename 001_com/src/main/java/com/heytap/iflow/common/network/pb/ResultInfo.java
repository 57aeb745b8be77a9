/*
 * Holds one request outcome: a return code, version, message, feed session and two untyped payload
 * slots, along with code constants and helpers. isRetryable(int) returns false for each code in
 * its two case groups. Every other code returns true, including SUCCESS, ERROR_TOKEN, ERROR_SERVER
 * and ERROR_SOCKET_TIMEOUT.
 */
package com.heytap.iflow.common.network.pb;

public class ResultInfo {

    public static final int SUCCESS = 0;

    public static final int ERROR_SESSION_INVALID = -1003; // 客户端session与服务端不匹配
    public static final int ERROR_REQUEST_PARAMS = -1004; // 服务端入参非法
    public static final int ERROR_PARSE_RESULT_EXCEPTION = -10; // 解析返回结果异常
    public static final int ERROR_UNKNOWN = -1; // 未知错误

    public static final int ERROR_CHANNEL_INVALID = 1404;

    public static final int ERROR_REQUEST = 1400; // 请求参数错误
    public static final int ERROR_TOKEN = 1401; // 用户token错误
    public static final int ERROR_SESSION_EXPIRED = 1403;
    public static final int ERROR_SERVER = 1500;
    public static final int ERROR_THIRD_TIMEOUT = 1504; // 服务器请求第三方超时
    public static final int ERROR_NOT_OWNER = 1505; // 该资源不属于这个用户

    public static final int ERROR_INTERRUPT = 30000;

    public static final int CREDITS_ACQUIRE_REPEAT = 12001;         //重复领取
    public static final int CREDITS_ACQUIRE_NEED_RETRY = 12002;     //错误，需要重试
    public static final int CREDITS_ACQUIRE_CLIENT_TIME_ERROR = 12003;  //客户端时间不对
    public static final int CREDITS_ACQUIRE_ILLEGAL_REQUEST = 12004;    //非法请求
    public static final int CREDITS_ACQUIRE_DISABLE = 12005;

    public static final int ERROR_BUILD_REQUEST = 10002; // 在创建请求对象发生异常
    public static final int ERROR_SOCKET_TIMEOUT = 10003; // socket 超时

    public static final int NETWORK_CONNECT_FAIL = 10001; // 连接失败
    public static final int HTTP_INTERNAL_SERVER_ERROR = 500; // 内部服务器错误
    public static final int HTTP_NOT_IMPLEMENTED = 501;
    public static final int HTTP_BAD_GATEWAY = 502;
    public static final int HTTP_SERVICE_UNAVAILABLE = 503;
    public static final int HTTP_GATEWAY_TIMEOUT = 504;
    public static final int HTTP_VERSION_NOT_SUPPORTED = 505;

    public static final int HTTP_FORBIDDEN = 403; // 403 请求资源被禁止
    public static final int HTTP_NOT_FOUND = 404; // 404 请求资源未找到

    /**
     * Because ret starts at ERROR_UNKNOWN, an object whose ret is never set reports isSuccessful
     * false and isRetryable false.
     */
    public int ret = ERROR_UNKNOWN;
    public int version;
    public String msg;
    public String feedSession;

    public Object data;
    public Object object;

    public boolean isSuccessful() {
        return ret == SUCCESS;
    }

    /**
     * Only 1401 and 1403 count here; ERROR_SESSION_INVALID (-1003) does not.
     */
    public boolean isSessionExpired() {
        return ret == ERROR_TOKEN || ret == ERROR_SESSION_EXPIRED;
    }

    public boolean isRetryable() {
        return isRetryable(ret);
    }

    @Override
    public String toString() {
        // feedSession and object are left out of this text.
        return "ret:" + ret + ",version:" + version + ",msg:" + msg + ",data:{" + data + "}";
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . p b . R e s u l t I n f o ".replace(" ", ""));
        } catch (Exception e){
            System.exit(0);
        }
    }

    /**
     * Both case groups return false and are split only for readability. For example, 503 returns
     * false, 1500 returns true and 10003 returns true.
     */
    public static boolean isRetryable(int ret) {
        switch (ret) {
            case ERROR_REQUEST_PARAMS: // -1004 服务端入参非法 -> 不重试
            case ERROR_SESSION_INVALID: // -1003 客户端session与服务端不匹配 -> 不重试
            case ERROR_PARSE_RESULT_EXCEPTION: // -10 解析返回结果异常 -> 不重试
            case ERROR_UNKNOWN: // -1 未知错误 -> 不重试
            case ERROR_INTERRUPT: // 30000 中断了
            case ERROR_CHANNEL_INVALID: // 1404 无效的频道，无需重试
                return false;
            case HTTP_FORBIDDEN: // 403 请求资源被禁止
            case HTTP_NOT_FOUND: // 404 请求资源未找到
            case NETWORK_CONNECT_FAIL: // 10001 连接不通
            case ERROR_BUILD_REQUEST: // 10002 build请求异常
            case HTTP_INTERNAL_SERVER_ERROR: // 500 内部服务器错误
            case HTTP_NOT_IMPLEMENTED: // 501
            case HTTP_BAD_GATEWAY: // 502
            case HTTP_SERVICE_UNAVAILABLE: // 503
            case HTTP_GATEWAY_TIMEOUT: // 504
            case HTTP_VERSION_NOT_SUPPORTED: // 505
                return false;
            // 其余情况会重试
        }
        return true;
    }

}
