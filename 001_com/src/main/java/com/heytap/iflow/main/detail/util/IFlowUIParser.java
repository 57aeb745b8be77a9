package com.heytap.iflow.main.detail.util;

import com.heytap.browser.platform.utils.IFlowUrlParser;
import com.heytap.iflow.main.detail.bar.IFlowPageStatus;

/**
 * The bars a detail page opens with, read from its url: a publisher's media page gets no title
 * bar and the info tool bar, a feed article the info title bar, anything else the plain bars.
 */
public class IFlowUIParser {

    public static IFlowPageStatus.TabBarsState fromUrl(String url) {
        IFlowPageStatus.TabBarsState state = new IFlowPageStatus.TabBarsState();
        IFlowUrlParser parser = IFlowUrlParser.obtain();
        // The media-page check comes first, so a url that is both gets the media-page bars. Fields
        // not set here keep the TabBarsState defaults.
        if (parser.isMediaPage(url)) {
            state.titleBarState = 0;
            state.toolBarState = 3;
        } else if (parser.isIFlowUrl(url)) {
            state.titleBarState = 2;
        }
        return state;
    }
}
