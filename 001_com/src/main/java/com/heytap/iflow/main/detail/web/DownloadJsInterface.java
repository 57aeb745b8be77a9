package com.heytap.iflow.main.detail.web;

import com.heytap.iflow.common.EncodedString;
import com.heytap.iflow.web.AbstractJsObject;
import com.heytap.iflow.web.IWebViewFunc;

/**
 * The download object the detail page exposes to its web content.
 */
public class DownloadJsInterface extends AbstractJsObject {
    /**
     * The name page scripts call this object by. Renaming it breaks every script that uses the old
     * name.
     */
    static final String JS_NAME = EncodedString.OP_NAME + "Download";

    public DownloadJsInterface(IWebViewFunc webView) {
        super(webView);
    }

    @Override
    public String getJsName() {
        return JS_NAME;
    }
}
