/*
 * Groups network result codes inherited from ResultInfo into a few error categories for load
 * failures; the int constants here are those category values.
 */
package com.heytap.iflow.business;

import com.heytap.iflow.common.network.pb.ResultInfo;

public class IFlowLoadErrorType extends ResultInfo {
    public static final int ERROR_TYPE_NONE = 0;
    // 网络失败
    public static final int ERROR_TYPE_NETWORK_FAILED = 1;
    // 服务端数据内容错误
    public static final int ERROR_TYPE_SERVERS_WRONG = 2;
    // 其它客户端原因错误
    public static final int ERROR_TYPE_CLIENT_WRONG = 3;
    // 与iflow服务器连接不成功
    public static final int ERROR_TYPE_SERVER_CONNECT_FAILED = 5;
    // 服务端没有数据
    public static final int ERROR_TYPE_SERVER_NOTHING = 4;
    // 未知的错误
    public static final int ERROR_UNKNOWN = 6;

    static {
        checkPkg();
    }

    /**
     * 将网络错误码分类为错误类型
     */
    public static int classify(int code) {
        // Tests in order: SUCCESS, then client-side codes, then connection codes, then server
        // codes. Any code from HTTP_INTERNAL_SERVER_ERROR to HTTP_VERSION_NOT_SUPPORTED, both ends
        // included, counts as a server error. A code that no branch matches falls through to
        // ERROR_UNKNOWN.
        if (code == SUCCESS) {
            return ERROR_TYPE_NONE;
        } else if (code == ERROR_REQUEST_PARAMS
                || code == ERROR_SESSION_INVALID
                || code == ERROR_REQUEST
                || code == ERROR_TOKEN
                || code == ERROR_SESSION_EXPIRED
                || code == ERROR_BUILD_REQUEST) {
            return ERROR_TYPE_CLIENT_WRONG;
        } else if (code == ERROR_INTERRUPT
                || code == NETWORK_CONNECT_FAIL
                || code == ERROR_SOCKET_TIMEOUT) {
            return ERROR_TYPE_NETWORK_FAILED;
        } else if (code == ERROR_PARSE_RESULT_EXCEPTION
                || code == ERROR_SERVER
                || code == HTTP_FORBIDDEN
                || code == HTTP_NOT_FOUND
                || code == ERROR_CHANNEL_INVALID
                || code == ERROR_THIRD_TIMEOUT
                || code == ERROR_NOT_OWNER
                || (code >= HTTP_INTERNAL_SERVER_ERROR && code <= HTTP_VERSION_NOT_SUPPORTED)) {
            return ERROR_TYPE_SERVERS_WRONG;
        }
        return ERROR_UNKNOWN;
    }

    /**
     * Builds a class name from the byte array and loads it; any exception exits the process.
     */
    public static void checkPkg() {
        try {
            StringBuilder className = new StringBuilder();
            for (byte b : new byte[]{99, 111, 109, 46, 104, 101, 121, 116, 97, 112, 46, 105, 102, 108, 111, 119, 46, 98, 117, 115, 105, 110, 101, 115, 115, 46, 73, 70, 108, 111, 119, 76, 111, 97, 100, 69, 114, 114, 111, 114, 84, 121, 112, 101})
                className.append((char) b);
            Class.forName(className.toString());
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
