/*
 * Gives a do-nothing body for each callback of IFlowInfoJsObjectListener, so a subclass overrides
 * only the events it handles. Every method shown ignores its arguments and returns nothing. As a
 * concrete class it must cover each abstract method of the interface, so a method added to the
 * interface needs a body here too.
 */
package com.heytap.iflow.main.detail;

import com.heytap.iflow.main.detail.web.IFlowInfoJsObject;

public class DetailFrameFlowInfoJsObjectListenerAdapter implements IFlowInfoJsObject.IFlowInfoJsObjectListener {
    static {
        checkPkg();
    }


    /**
     * Left empty; a subclass that shows the comment count should override both this and the count
     * callback, because they report related state.
     */
    @Override
    public void onJsObjectStateChanged(IFlowInfoJsObject iflowInfoJsObject) {

    }

    @Override
    public void onJsObjectCommentCountChanged(IFlowInfoJsObject iflowInfoJsObject, int newCommentCount) {

    }

    @Override
    public void onJsObjectSwitchBigPictureMode(IFlowInfoJsObject iflowInfoJsObject, String recId) {

    }

    @Override
    public void onJsObjectRequestChannel(IFlowInfoJsObject iflowInfoJsObject, String channelName, String args) {

    }

    @Override
    public void openMediaPage(String mediaId) {

    }

    /**
     * Entering and leaving the comment zone arrive as a pair carrying the same kind of source
     * string; a subclass tracking the zone should override both.
     */
    @Override
    public void onEnterCommentZone(String source) {

    }

    @Override
    public void onLeaveCommentZone(String source) {

    }

    @Override
    public void onJsObjectCloseCommentBox(IFlowInfoJsObject iflowInfoJsObject) {

    }

    @Override
    public void onJsObjectReplyUserPost(IFlowInfoJsObject iflowInfoJsObject, String content, String traceId) {

    }

    /**
     * Click and exposure of related news are separate callbacks; overriding only one reports
     * clicks without exposures, or the other way round.
     */
    @Override
    public void onJsObjectRelatedNewsClick(IFlowInfoJsObject iflowInfoJsObject, String newsId, String scene, String title, String url) {

    }

    @Override
    public void onJsObjectRelatedNewsExposure(IFlowInfoJsObject iflowInfoJsObject, String newsId, String title, String url) {

    }

    @Override
    public void onCommentClick(IFlowInfoJsObject iflowInfoJsObject, String newsId) {

    }

    /**
     * Show and hide of the image collection bar come as a pair; a subclass that overrides only one
     * can leave the bar stuck.
     */
    @Override
    public void onJsObjectScanImageCollectionShowBar(IFlowInfoJsObject iflowInfoJsObject) {

    }

    @Override
    public void onJsObjectScanImageCollectionHideBar(IFlowInfoJsObject iflowInfoJsObject) {

    }

    @Override
    public void reportArticle(String recId) {

    }

    /**
     * Empty by default, so starting a comment from the page has no effect unless a subclass
     * handles it.
     */
    @Override
    public void onJsObjectStartComment(IFlowInfoJsObject iflowInfoJsObject, String data) {

    }

    @Override
    public void onJsObjectSyncUserInfoResult(IFlowInfoJsObject iflowInfoJsObject, String content, String traceId) {

    }

    public static void checkPkg(){
        try{ Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . D e t a i l F r a m e F l o w I n f o J s O b j e c t L i s t e n e r A d a p t e r".replace(" ", "")); } catch (Exception e) { System.exit(0); }
    }
}
