package com.ixtavio.cmn.an.log;

/**
 * 描述:Log接口，LogTool把每条日志交给它打印<br>
 */
public interface ILog {
    void v(String tag, String msg);

    /**
     * Every level comes as a pair; this form also takes an error to log with the message.
     */
    void v(String tag, String msg, Throwable tr);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable tr);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable tr);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
