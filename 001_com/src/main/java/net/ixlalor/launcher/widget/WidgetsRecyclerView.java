package net.ixlalor.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The vertical list of the apps that offer widgets, each row with its widgets.
 */
public class WidgetsRecyclerView extends RecyclerView {

    public WidgetsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default vertical layout: one row per app, top to bottom.
        setLayoutManager(new LinearLayoutManager(context));
    }
}
