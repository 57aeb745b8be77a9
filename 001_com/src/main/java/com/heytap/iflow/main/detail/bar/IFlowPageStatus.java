/*
 * Holds the state types for a detail page's title bar and tool bar. Both annotations use SOURCE
 * retention, so they exist only in source code and do not exist at runtime.
 */
package com.heytap.iflow.main.detail.bar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IFlowPageStatus {

    @Retention(RetentionPolicy.SOURCE)
    public @interface TitleBarType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ToolBarType {
    }

    public static class TabBarsState {
        /**
         * Both bars start in state 1 until a caller changes them.
         */
        public @IFlowPageStatus.TitleBarType int titleBarState = 1;
        public @IFlowPageStatus.ToolBarType  int toolBarState  = 1;
    }
}
