package com.heytap.iflow.web;

/**
 * 统一定义有关类所属的对象名字
 */
public interface JsCategoryInterface {
    /** 和统计相关的 js 对象的名字 */
    String BROWSER_STAT = "BrowserStat";
    /** 和 web 相关的 js 对象的名字 */
    String BROWSER_WEB = "BrowserWeb";
    /** 和 iflow 相关的 js 对象的名字 */
    String BROWSER_IFLOW = "BrowserIFlow";
    /** 和隐私相关的 js 对象的名字 */
    String BROWSER_PRIV = "BrowserPriv";
    /** 和 share 相关的 js 对象的名字 */
    String BROWSER_SHARE = "BrowserShare";
    /** 和下载相关的 js 对象的名字 */
    String BROWSER_DOWN = "BrowserDown";
    /** 和 task 相关的 js 对象的名字 */
    String BROWSER_TASK = "BrowserTask";
    /**
     * The initialiser of this field triggers the name check. The string constants above are
     * compile-time constants and may be inlined without initialising this interface.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    /** 校验本类能否按名字加载，否则退出进程 */
    static void checkPkg() {
        // The class name is rebuilt with spaces removed. A failed lookup exits the process.
        try {
            Class.forName("c o m . h e y t a p . i f l o w . w e b . J s C a t e g o r y I n t e r f a c e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
