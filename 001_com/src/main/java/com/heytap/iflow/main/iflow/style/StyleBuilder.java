/*
 * Base for the per-style factories. A subclass names its layout and creates its sheet, and
 * buildSheet then calls onCreate and attaches the item handler if one is set. The handler must be
 * set before buildSheet runs for it to reach the sheet.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.iflow.common.util.Views;

public abstract class StyleBuilder {
    /**
     * 需要构建的新闻样式
     */
    int mStyle;
    ViewGroup mContainer;
    protected Context mContext;
    /**
     * Optional; while it is null, buildSheet leaves the sheet's handler unset.
     */
    IStyleNewsItemHandler itemHandler;

    static {
        checkPkg();
    }

    abstract int getLayoutId();

    abstract AbsStyleSheet createSheet();

    StyleBuilder(Context context, ViewGroup container, int style) {
        this.mStyle = style;
        this.mContext = context;
        this.mContainer = container;
    }


    final StyleBuilder setItemHandler(IStyleNewsItemHandler itemHandler) {
        this.itemHandler = itemHandler;
        return this;
    }

    final AbsStyleSheet buildSheet() {
        AbsStyleSheet sheet = createSheet();
        // A subclass may return null; then onCreate is skipped, no handler is attached, and null
        // is returned.
        if (sheet != null) {
            sheet.onCreate();
            if (itemHandler != null) {
                sheet.setItemHandler(itemHandler);
            }
        }
        return sheet;
    }

    final View inflate() {
        int layoutId = getLayoutId();
        // With no container or a layout id of 0, a plain empty View is created instead of
        // inflating, so sheets always receive a non-null view.
        if (mContainer != null && layoutId != 0) {
            return Views.inflate(mContext, mContainer, layoutId);
        } else {
            return new View(mContext);
        }
    }

    // Exits the process if this class cannot be found under its expected name
    public static void checkPkg() {
        try {
            // Spaces are stripped before the lookup; any Exception exits the process with status
            // 0.
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . S t y l e B u i l d e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
