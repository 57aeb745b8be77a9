/*
 * All-apps list used in the hidden space floating view, with fast scrolling always reported as
 * supported.
 */
package net.ixlalor.launcher.allapps;

import android.content.Context;
import android.util.AttributeSet;

import net.ixlalor.launcher.logging.StatsLogUtils;

public class HiddenSpaceFloatingRecyclerView extends AllAppsRecyclerView implements
        StatsLogUtils.LogContainerProvider {

    public HiddenSpaceFloatingRecyclerView(Context context) {
        this(context, null);
    }

    public HiddenSpaceFloatingRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HiddenSpaceFloatingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HiddenSpaceFloatingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before fast scrolling is used. It stores the key and the app list, then builds a
     * new fast-scroll helper over that list, replacing any earlier helper.
     */
    public void setApps(String key, AlphabeticalAppsList apps) {
        this.mName = key;
        this.mApps = apps;
        this.mFastScrollHelper = new AllAppsFastScrollHelper(this, this.mApps);
    }

    @Override
    public boolean supportsFastScrolling() {
        return true;
    }
}
