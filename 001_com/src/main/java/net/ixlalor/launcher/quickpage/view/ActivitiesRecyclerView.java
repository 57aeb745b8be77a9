package net.ixlalor.launcher.quickpage.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of apps of the toolbox editor.
 */
public class ActivitiesRecyclerView extends RecyclerView {

    /**
     * The three constructors only pass their arguments to RecyclerView, so the list can be built
     * in code or inflated from a layout.
     */
    public ActivitiesRecyclerView(Context context) {
        super(context);
    }

    public ActivitiesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivitiesRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
