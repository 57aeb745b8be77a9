/*
 * Opens a publisher's page. start launches this activity only for a non-null publisher that passes
 * the viewing check, and it carries the publisher as the KEY_PUBLISHER extra. createFrame stores a
 * PublisherFrame, and onSafelyCreate, after calling super, either binds the publisher read from
 * the intent to that frame or finishes when the extra is missing.
 */
package com.heytap.iflow.main.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.heytap.iflow.bean.PublisherInfo;
import com.heytap.iflow.main.api.IFlowFrameWrapperActivity;
import com.heytap.iflow.main.api.IFlowWrapperFrame;
import com.heytap.iflow.utils.FollowStyleHelper;

public class PublisherActivity extends IFlowFrameWrapperActivity {
    protected PublisherFrame publisherFrame;

    static {
        checkPkg();
    }

    public static void start(Context context, PublisherInfo publisher) {
        // A null publisher or a failed viewing check returns quietly without launching anything.
        if (publisher != null && FollowStyleHelper.checkViewPublisherVaild(context, publisher.off)) {
            Intent intent = new Intent(context, PublisherActivity.class);
            // onSafelyCreate reads this back with getParcelableExtra under the same key, so the
            // two key strings must match.
            intent.putExtra("KEY_PUBLISHER", publisher);
            IFlowFrameWrapperActivity.launchActivity(context, intent);
        }
    }

    @Override
    protected boolean isSwipeEnabled() {
        // Swiping is enabled for this page.
        return true;
    }

    @Override
    protected void onSafelyCreate(Bundle savedInstanceState) {
        super.onSafelyCreate(savedInstanceState);
        // Without the extra there is nothing to show, so the activity finishes without binding the
        // frame.
        if (getIntent() == null || !getIntent().hasExtra("KEY_PUBLISHER")) {
            finish();
        } else {
            // This runs after super.onSafelyCreate and uses the frame that createFrame stored in
            // publisherFrame.
            this.publisherFrame.bindPublisher((PublisherInfo) getIntent().getParcelableExtra("KEY_PUBLISHER"));
        }
    }

    @Override
    protected IFlowWrapperFrame createFrame() {
        PublisherFrame frame = new PublisherFrame(this);
        this.publisherFrame = frame;
        frame.setFrameContext(this);
        return frame;
    }

    // Exits the process if this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . s u b s c r i b e . P u b l i s h e r A c t i v i t y ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
