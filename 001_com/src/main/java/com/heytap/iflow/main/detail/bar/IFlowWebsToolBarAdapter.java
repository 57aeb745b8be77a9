/*
 * Adapts the prev-button tool bar to a detail page. A prev click becomes a back request on the
 * detail child. The prev button's enabled state follows the enabled flag passed to
 * setBookmarkedAnimated.
 */
package com.heytap.iflow.main.detail.bar;

import android.view.View;

import com.heytap.iflow.main.detail.IFlowDetailsChildDefault;

public class IFlowWebsToolBarAdapter extends IFlowBaseToolBarAdapter<IFlowDetailsChildDefault, IFlowWebsToolBar> implements IFlowWebsToolBar.IFlowWebsToolBarListener {
    @Override
    public void onPrevButtonClicked(IFlowWebsToolBar iFlowWebsToolBar, View view) {
        detailsChild.dispatchBackRequest();
    }

    @Override
    public void setBookmarkedAnimated(boolean enabled, boolean animate) {
        // The base handling runs first. The prev button then mirrors the same enabled flag.
        super.setBookmarkedAnimated(enabled, animate);
        mView.setPrevButtonEnabled(enabled);
    }

    protected IFlowWebsToolBarAdapter() {
        super(0, null, null);
    }
}
