/*
 * Base adapter that ties a title bar view to a details host. The constructor registers the adapter
 * as the bar's click listener, so a back click on the bar becomes a back request on the host. The
 * state, title and divider setters do nothing here and are left for subclasses to override. The
 * static initializer runs the class-name check when the class loads.
 */
package com.heytap.iflow.main.detail.bar;

import com.heytap.iflow.main.detail.IFlowDetailsChild;
import com.heytap.iflow.main.ui.IFlowTitleBar;

public class IFlowBaseTitleBarAdapter<Host extends IFlowDetailsChild,
        TitleBar extends IFlowTitleBar>
        implements IFlowTitleBar.IFlowTitleBarClickListener {

    protected final Host detailsChild;
    protected final int mType;
    protected final TitleBar titleBar;

    static {
        checkPkg();
    }

    /**
     * A null title bar is accepted: it simply gets no listener, and getTitleBar then returns null.
     */
    public IFlowBaseTitleBarAdapter(int type, Host dynamicChild, TitleBar titleBar) {
        mType = type;
        detailsChild = dynamicChild;
        this.titleBar = titleBar;
        if (this.titleBar != null) {
            this.titleBar.setTitleBarClickListener(this);
        }
    }

    public TitleBar getTitleBar() {
        return this.titleBar;
    }

    @Override
    public void onBackClick() {
        detailsChild.dispatchBackRequest();
    }

    // Exits the process if this class cannot be resolved under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . b a r . I F l o w B a s e T i t l e B a r A d a p t e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    public void setTitleBarState(boolean isShowingMenu, boolean isScrolling) {

    }

    public void setTitle(String title, boolean isShowingMenu) {

    }

    public void setShowDivider(boolean showDivider) {
    }
}
