/*
 * Callback that receives a network request's outcome: a success flag, a ResultMsg describing any
 * error, and the result data.
 */
package com.heytap.iflow.common.network;

/**
 * 网络请求结果处理
 */
public interface IResultCallback<T> {
    /**
     * Interface constant whose initializer runs begin$, and so checkPkg, when the interface is
     * initialized. Its value is always true.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . I R e s u l t C a l l b a c k "
                    .replace(" ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }

    /**
     * 请求结果
     * @param success 是否成功
     * @param msg 错误描述
     * @param data 结果数据
     */
    void onResult(boolean success, ResultMsg msg, T data);
}
