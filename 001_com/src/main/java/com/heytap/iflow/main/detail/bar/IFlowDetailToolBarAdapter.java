/*
 * Connects IFlowDetailToolBar clicks to a default details host: back calls dispatchBackRequest,
 * the comment button calls openInfoPage and the bookmark button calls toggleCollect, while like
 * clicks do nothing. setBookmark copies the bookmark state onto the toolbar view. The only
 * constructor is protected and passes a null host and view to the base, so instances come only
 * through subclasses.
 */
package com.heytap.iflow.main.detail.bar;

import android.view.View;

import com.heytap.iflow.main.detail.IFlowDetailsChildDefault;

public class IFlowDetailToolBarAdapter
        extends
        IFlowBaseToolBarAdapter<IFlowDetailsChildDefault, IFlowDetailToolBar>
        implements IFlowDetailToolBar.IFlowInfoToolBarListener {

    static {
        checkPkg();
    }

    @Override
    public void setBookmark(boolean bookmark) {
        super.setBookmark(bookmark);
        // mView is the toolbar handed to the base constructor; this sets the bookmark button's
        // selected state.
        mView.setIsBookmark(bookmark);

    }

    @Override
    public void onAttach() {
        super.onAttach();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Each handler ignores its toolbar and view arguments and acts on the host alone.
     */
    @Override
    public void onBackButtonClick(IFlowDetailToolBar toolBar, View backButton) {
        detailsChild.dispatchBackRequest();
    }

    @Override
    public void onViewCommentButtonClick(IFlowDetailToolBar toolBar,
            View backButton) {
        detailsChild.openInfoPage();
    }

    @Override
    public void onBookmarkButtonClick(IFlowDetailToolBar toolBar,
            View backButton) {
        detailsChild.toggleCollect();
    }

    // Exits the process if this class cannot be resolved under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . b a r . I F l o w D e t a i l T o o l B a r A d a p t e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
   
    @Override
    public void onLikeClick(IFlowDetailToolBar toolBar, View viewCommentButton) {

    }

    protected IFlowDetailToolBarAdapter() {
        super(0, null, null);
    }
}
