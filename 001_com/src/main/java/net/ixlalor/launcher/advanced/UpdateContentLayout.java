/*
 * A vertical container that stacks single lines of centered text, one MaterialTextView per addLine
 * call, and can recolor every line at once. It fills its parent's width and wraps its height, and
 * loading the class first runs checkPkg.
 */
package net.ixlalor.launcher.advanced;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.material.textview.MaterialTextView;

import java.lang.ref.WeakReference;

public class UpdateContentLayout extends LinearLayout {

    /**
     * addLine builds each new text view from the context read through this reference.
     */
    private WeakReference<Context> wContext;

    private int mColor;
    private RelativeLayout.LayoutParams textparams;

    static {
        checkPkg();
    }

    public UpdateContentLayout(Context context) {
        super(context);
        wContext = new WeakReference<>(context);
        this.setOrientation(VERTICAL);
        mColor = Color.BLACK;
        final LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // This one params object is shared by every added line, so editing it changes all of them
        // at once.
        textparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
    }

    /**
     * Add a line of content
     * @param str the content of the text view
     */
    public void addLine(String str) {
        MaterialTextView textView = new MaterialTextView(wContext.get());
        textView.setText(str);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setLayoutParams(textparams);
        this.addView(textView);
    }

    /**
     * Text color
     * @param mColor color
     */
    public void setTextColor(int mColor) {
        this.mColor = mColor;
        // Every child is cast to MaterialTextView, so any other kind of view added to this layout
        // would make this loop throw ClassCastException.
        for (int i = 0; i < this.getChildCount(); i++) {
            ((MaterialTextView)this.getChildAt(i)).setTextColor(this.mColor);
        }
    }

    public static void checkPkg() {
        try {
            // Looks up a class whose name is the literal with all spaces removed; if that lookup
            // throws, the whole process exits with status 0.
            Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . U p d a t e C o n t e n t L a y o u t".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
