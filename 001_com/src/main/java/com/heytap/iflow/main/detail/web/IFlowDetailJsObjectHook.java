/*
 * Registers the full set of seven script bridges for a detail page in onInitial, all built on the
 * same web view. Two of them stay reachable afterwards. The collection object is kept in a field
 * so callers can attach a slide-edge callback, and the flow-info object is found again by its
 * script name. Because registration happens in onInitial, getFlowInfoJsObject depends on onInitial
 * having run.
 */
package com.heytap.iflow.main.detail.web;

import com.heytap.iflow.main.detail.DetailFrameFlowInfoJsObjectListenerAdapter;
import com.heytap.iflow.web.BaseWebViewJsObjectHook;
import com.heytap.iflow.web.IWebViewFunc;

public class IFlowDetailJsObjectHook extends BaseWebViewJsObjectHook<IWebViewFunc> {

    private final CollectionJsObject collectionJsObject;
    private final IDetailInfoProvider detailInfoProvider;

    static {
        checkPkg();
    }

    public IFlowDetailJsObjectHook(IWebViewFunc webView, IDetailInfoProvider infoProvider) {
        super(webView);
        // Created in the constructor, unlike the other bridges, so setSlideEdgeCallback can reach
        // it before onInitial.
        this.collectionJsObject = new CollectionJsObject(getWebView());
        this.detailInfoProvider = infoProvider;
    }

    @Override
    public void onInitial() {
        super.onInitial();
        addFlowInfoJsObject();
        addKekeAdJsObject();
        addJsObject(collectionJsObject);
        // Receives the same provider passed to this hook's constructor.
        addJsObject(new AssistantScreenJsObject(getWebView(), detailInfoProvider));
        addJsObject(new DownloadJsInterface(getWebView()));
        addJsObject(new WebPageJsInterface(getWebView()));
        addJsObject(new IFlowStatJsObject(getWebView()));
    }

    private void addFlowInfoJsObject() {
        IFlowInfoJsObject flowInfoJsObject = new IFlowInfoJsObject(getWebView(), false);
        // The listener is set before registration, so it is already in place when script first
        // calls the object.
        flowInfoJsObject.setListener(new DetailFrameFlowInfoJsObjectListenerAdapter());
        addJsObject(flowInfoJsObject);
    }

    private void addKekeAdJsObject() {
        addJsObject(new KekeAdJsObject(getWebView()));
    }

    public IFlowInfoJsObject getFlowInfoJsObject() {
        // No field is kept; the lookup by IFlowInfoJsObject.JS_NAME finds the instance that
        // addFlowInfoJsObject registered.
        return (IFlowInfoJsObject) getJsObject(IFlowInfoJsObject.JS_NAME);
    }

    public void setSlideEdgeCallback(CollectionJsObject.ISlideEdgeCallback callback) {
        collectionJsObject.setSlideEdgeCallback(callback);
    }

    // Exits the process if this class cannot be loaded by its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . w e b . I F l o w D e t a i l J s O b j e c t H o o k "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
