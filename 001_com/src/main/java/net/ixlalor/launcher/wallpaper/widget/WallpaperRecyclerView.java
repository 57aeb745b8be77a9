package net.ixlalor.launcher.wallpaper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The horizontal row of wallpaper tiles of the picker.
 */
public class WallpaperRecyclerView extends RecyclerView {

    public WallpaperRecyclerView(Context context) {
        this(context, null);
    }

    public WallpaperRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Horizontal and not reversed, so index 0 sits at the left end.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /** The row shows its over-scroll edge at both ends. */
    public void setHorizontalOverScroll() {
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    /** Scrolls the tile at index to the middle of the row. */
    public void scrollToWallpaperAt(int index) {
        // A negative index means no tile to show, and nothing scrolls.
        if (index < 0) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        View tile = layoutManager.findViewByPosition(index);
        // A tile not laid out yet counts as width 0; its left edge then goes to the middle instead
        // of its centre.
        int tileWidth = tile != null ? tile.getWidth() : 0;
        // The offset from the left that centres the tile: a 1080 px row and a 200 px tile give
        // (1080 - 200) / 2 = 440.
        layoutManager.scrollToPositionWithOffset(index, (getWidth() - tileWidth) / 2);
    }
}
