/*
 * Line-caret page indicator that keeps its parent's behavior except for setAllAppsButton, which
 * only logs.
 */
package net.ixlalor.launcher.pageindicators;

import android.content.Context;
import android.util.AttributeSet;

import net.ixlalor.launcher.util.Logger;

public class PreviewPageIndicatorLineCaret extends PageIndicatorLineCaret {
    private final String tag = PreviewPageIndicatorLineCaret.class.getSimpleName();

    public PreviewPageIndicatorLineCaret(Context context) {
        this(context, null);
    }

    public PreviewPageIndicatorLineCaret(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewPageIndicatorLineCaret(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void setAllAppsButton() {
        Logger.d(tag, "Don't set this to launcher AllApps Button.");
    }
}
