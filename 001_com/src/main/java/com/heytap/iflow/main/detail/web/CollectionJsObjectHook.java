/*
 * Registers a single CollectionJsObject on a web view and forwards the slide-edge callback to it.
 * The object is built in the constructor and added to the page in onInitial, so
 * setSlideEdgeCallback reaches the same instance whether it is called before or after onInitial.
 */
package com.heytap.iflow.main.detail.web;

import com.heytap.iflow.web.BaseWebViewJsObjectHook;
import com.heytap.iflow.web.IWebViewFunc;

public class CollectionJsObjectHook extends BaseWebViewJsObjectHook<IWebViewFunc> {

    private final CollectionJsObject collectionJsObject;

    static {
        checkPkg();
    }

    public CollectionJsObjectHook(IWebViewFunc webView) {
        super(webView);
        this.collectionJsObject = new CollectionJsObject(getWebView());
    }

    @Override
    public void onInitial() {
        super.onInitial();
        // Added only after the base class's onInitial has run.
        addJsObject(collectionJsObject);
    }

    public void setSlideEdgeCallback(CollectionJsObject.ISlideEdgeCallback callback) {
        collectionJsObject.setSlideEdgeCallback(callback);
    }

    // Exits the process if this class cannot be loaded by its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . w e b . C o l l e c t i o n J s O b j e c t H o o k "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
