package com.heytap.iflow.web;

/**
 * 用于提示外层可以更新 url 的接口
 */
public interface IWebViewUrlListener {
    /**
     * The initialiser of this field runs the name check at interface initialisation.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    /** 校验本类能否按名字加载，否则退出进程 */
    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . w e b . I W e b V i e w U r l L i s t e n e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * 这里只是提示外层可以更新 url，实际的值需要从 {@link IWebViewFunc#getUrl()} 获取
     *
     * @param currentUrl 当前 WebView 的 url
     */
    void onUrlMayChanged(String currentUrl);
}
