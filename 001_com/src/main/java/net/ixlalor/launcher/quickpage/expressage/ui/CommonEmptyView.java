/*
 * Shows two lines of text over a layout inflated into this RelativeLayout. Every constructor calls
 * init, which inflates the layout and caches its two TextViews, so the setters and getters depend
 * on that having run. All four setters return this so calls can be chained, and the int overloads
 * resolve a string resource through the view's context before setting it. A static initializer
 * runs checkPkg once when the class loads.
 */
package net.ixlalor.launcher.quickpage.expressage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixlalor.launcher.R;

public class CommonEmptyView extends RelativeLayout {
    /**
     * Set once in init to the view with id welcome_tv_description; both setTextTop overloads write
     * to it.
     */
    private TextView mTvTextTop = null;
    private TextView mTvTextBottom = null;

    static {
        // Runs at class initialization, before any constructor can run; if checkPkg's lookup
        // fails, the process exits instead of the class loading.
        checkPkg();
    }

    public CommonEmptyView(Context context) {
        super(context);
        init();
    }

    public CommonEmptyView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public CommonEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CommonEmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children directly to this layout, which
        // is why the findViewById calls on this find them next.
        inflate(getContext(), R.layout.assistant_loading_layout, this);
        mTvTextTop = findViewById(R.id.welcome_tv_description);
        mTvTextBottom = findViewById(R.id.welcome_tv);
    }

    public CommonEmptyView setTextTop(String textTop) {
        mTvTextTop.setText(textTop);

        return this;
    }

    public CommonEmptyView setTextBottom(String textBottom) {
        mTvTextBottom.setText(textBottom);

        return this;
    }

    public CommonEmptyView setTextTop(int resId) {
        // getString throws Resources.NotFoundException for an id that is not a string resource, so
        // a bad id fails here rather than showing empty text.
        mTvTextTop.setText(getContext().getString(resId));

        return this;
    }

    public CommonEmptyView setTextBottom(int resId) {
        mTvTextBottom.setText(getContext().getString(resId));

        return this;
    }

    public TextView getTextTopView() {
        return mTvTextTop;
    }

    public TextView getTextBottomView() {
        return mTvTextBottom;
    }

    // Exits the process if this class can no longer be found under its original name.
    public static void checkPkg() {
        try {
            String thisPkgName =
                    "n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . e x p r e s s a g e . u i . C o m m o n E m p t y V i e w ";
            // Removing every space from the literal gives a fully qualified class name;
            // Class.forName throws if it cannot be loaded, and the catch turns any exception into
            // System.exit(0).
            Class.forName(thisPkgName.replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
