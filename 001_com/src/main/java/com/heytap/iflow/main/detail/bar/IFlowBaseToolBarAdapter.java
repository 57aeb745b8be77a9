/*
 * Base adapter that holds a tool bar view, its details host and a type code, all fixed at
 * construction. The attach, detach and bookmark hooks do nothing here and are left for subclasses
 * to override. The class-name check runs in the static initializer when the class loads.
 */
package com.heytap.iflow.main.detail.bar;

import android.view.View;

import com.heytap.iflow.main.detail.IFlowDetailsChild;

public class IFlowBaseToolBarAdapter<Host extends IFlowDetailsChild,
        ToolBar extends View> {
    protected final Host detailsChild;
    protected final int mType;
    protected final ToolBar mView;

    static {
        checkPkg();
    }

    /**
     * Unlike the title bar adapter, this constructor registers no click listener on the view.
     */
    public IFlowBaseToolBarAdapter(int type, Host dynamicChild, ToolBar toolBar) {
        mType = type;
        detailsChild = dynamicChild;
        mView = toolBar;
    }

    public ToolBar getView() {
        return mView;
    }

    // Exits the process if this class cannot be resolved under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . b a r . I F l o w B a s e T o o l B a r A d a p t e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    public void onAttach() {
    }


    public void onDetach() {
    }

    public  void setBookmark(boolean isBookMark){}

    public void setBookmarkedAnimated(boolean isBookMark, boolean animated) {

    }
}
