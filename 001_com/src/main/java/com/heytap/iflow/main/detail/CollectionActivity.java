/*
 * Opens a detail screen for one feed passed as a parcelable extra. start stores the feed under
 * "KEY_FEED" and launches the activity. onSafelyCreate finishes at once if that extra is absent;
 * otherwise it registers this activity as the frame's slide-edge callback and loads the feed.
 * collectionFrame is assigned only in createFrame, so createFrame must have run by the time
 * onSafelyCreate uses it.
 */
package com.heytap.iflow.main.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.main.api.IFlowFrameWrapperActivity;
import com.heytap.iflow.main.api.IFlowWrapperFrame;
import com.heytap.iflow.main.detail.web.CollectionJsObject;

public class CollectionActivity extends IFlowFrameWrapperActivity implements CollectionJsObject.ISlideEdgeCallback {
    protected CollectionFrame collectionFrame;

    static {
        checkPkg();
    }

    public static void start(Context context, Feed feed) {
        Intent intent = new Intent(context, CollectionActivity.class);
        intent.putExtra("KEY_FEED", feed);
        launchActivity(context, intent);
    }

    @Override
    protected void onSafelyCreate(Bundle savedInstanceState) {
        super.onSafelyCreate(savedInstanceState);
        // A missing intent or extra ends the activity before the frame is touched.
        if (getIntent() == null || !getIntent().hasExtra("KEY_FEED")) {
            finish();
            return;
        }
        this.collectionFrame.setSlideEdgeCallback(this);
        this.collectionFrame.loadFeed((Feed) getIntent().getParcelableExtra("KEY_FEED"));
    }

    @Override
    protected IFlowWrapperFrame createFrame() {
        this.collectionFrame = new CollectionFrame(this);
        return this.collectionFrame;
    }

    @Override
    protected boolean hasFrameBackground() {
        return true;
    }

    @Override
    public void onSlideHorizontal(boolean isEdge) {
        // When the content reports it is at the edge, pull-right is disabled; otherwise it is
        // enabled.
        this.mSlidingLayout.setPullRightEnabled(!isEdge);
    }

    @Override
    public void onSlideVertical(boolean isEdge) {
        // Vertical slides follow the same rule for pull-bottom.
        this.mSlidingLayout.setPullBottomEnabled(!isEdge);
    }

    @Override
    protected boolean isSwipeEnabled() {
        // Swiping is enabled, and the two slide callbacks adjust its directions.
        return true;
    }

    /**
     * Title visibility changes are ignored.
     */
    @Override
    public void titleVisibilityChanged(boolean visible) {
    }

    // Exits the process if this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . C o l l e c t i o n A c t i v i t y "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
