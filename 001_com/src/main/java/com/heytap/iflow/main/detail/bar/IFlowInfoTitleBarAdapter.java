/*
 * Connects a publisher title bar to a detail page. Publisher events from the bar (follow toggled,
 * publisher opened, publisher info refreshed) are passed to the detail child. Title, visibility
 * and divider changes from the page are passed down to the bar. The bar holds no reference to the
 * child; this adapter is the only link between them.
 */
package com.heytap.iflow.main.detail.bar;

import com.heytap.iflow.bean.PublisherInfo;
import com.heytap.iflow.main.detail.IFlowDetailsChildDefault;

public class IFlowInfoTitleBarAdapter extends IFlowBaseTitleBarAdapter<IFlowDetailsChildDefault, IFlowInfoTitleBar> implements IFlowInfoTitleBar.IFlowInfoTitleBarListener {
    public IFlowInfoTitleBarAdapter(int i, IFlowDetailsChildDefault iFlowDetailsChildDefault, IFlowInfoTitleBar iFlowInfoTitleBar) {
        super(i, iFlowDetailsChildDefault, iFlowInfoTitleBar);
        // The adapter registers itself twice, once for plain title bar clicks and once for
        // publisher-specific clicks, so a single object receives both kinds of callback.
        iFlowInfoTitleBar.setTitleBarClickListener(this);
        iFlowInfoTitleBar.setInfoTitleBarClickListener(this);
    }

    @Override
    public void onChangeFollow(boolean followStatus, PublisherInfo publisherInfo) {
        detailsChild.onFollowToggled(followStatus, publisherInfo);
    }

    @Override
    public void onViewPublisher(PublisherInfo publisherInfo) {
        detailsChild.openPublisherPage(publisherInfo);
    }

    @Override
    public void onPublisherInfoRefresh(PublisherInfo publisherInfo) {
        // publisherInfo must be non-null, since its fields are read directly. Only the id and
        // follow status are sent to the web page.
        detailsChild.notifyFollowStatusToWeb(publisherInfo.fromId, publisherInfo.followStatus);
    }

    @Override
    public void setTitle(String fromId, boolean followStatus) {
        titleBar.updateFollowStatus(fromId, followStatus);
    }

    @Override
    public void setTitleBarState(boolean visible, boolean animate) {
        titleBar.setContentVisible(visible, animate);
    }

    @Override
    public void setShowDivider(boolean show) {
        titleBar.setShowDivider(show);
    }
}
