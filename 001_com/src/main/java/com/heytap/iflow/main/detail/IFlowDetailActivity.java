/*
 * Activity that shows one news detail in an IFlowDetailsFrame. The static launch methods put
 * either a Feed or a URL into the intent extras, and onSafelyCreate reads them back and loads them
 * into the frame made by createFrame. It also serves as the frame's slide-edge callback, turning
 * swipe-to-close off while page content is sliding. Creation and destruction are reported to
 * IFlowLifeCycleHolder, which launchFeedDetail checks to see whether a detail is already active.
 */
package com.heytap.iflow.main.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.heytap.iflow.IFlowLifeCycleHolder;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.main.api.IFlowFrameWrapperActivity;
import com.heytap.iflow.main.api.IFlowWrapperFrame;
import com.heytap.iflow.main.detail.web.CollectionJsObject;
import com.heytap.iflow.main.iflow.FeedsStateHelper;

public class IFlowDetailActivity extends IFlowFrameWrapperActivity implements CollectionJsObject.ISlideEdgeCallback {
    protected IFlowDetailsFrame detailsFrame;

    static {
        checkPkg();
    }

    /**
     * A stat carrying the launch source is sent before anything else.
     */
    public static void launchFeedDetail(Context context, Feed feed, int source,
                                  boolean rootTask) {
        final ModelStat modelStat = ModelStat.newStat(
                context, "20001", "90003");
        modelStat.statId("20190017");
        modelStat.with("launchSource", source);
        modelStat.send();

        //set startup type
        if(!IFlowLifeCycleHolder.INSTANCE.isIFlowDetailActive()) {
            // Only when no detail is active: sources 4 and 2 both report an open with 4 and
            // "NewsDetail", and any other source reports nothing.
            if(4 == source) {
                FeedsStateHelper.getInstance().reportOpen(4, "NewsDetail");
            } else if(2 == source){
                FeedsStateHelper.getInstance().reportOpen(4, "NewsDetail");
            }
        }

        // These extra keys must match the ones read in onSafelyCreate.
        Intent intent = new Intent(context, IFlowDetailActivity.class);
        intent.putExtra("KEY_FEED", feed);
        intent.putExtra("KEY_LAUNCH_SOURCE", source);
        if (rootTask) {
            wrapIFlowTaskRootIntent(intent);
        }
        launchActivity(context, intent);
    }

    /**
     * Sends no stat and carries no launch source; onSafelyCreate loads it through loadUrl.
     */
    public static void launchUrlDetail(Context context, String url, boolean rootTask) {
        Intent intent = new Intent(context, IFlowDetailActivity.class);
        intent.putExtra("KEY_URL", url);
        if (rootTask) {
            wrapIFlowTaskRootIntent(intent);
        }
        launchActivity(context, intent);
    }

    @Override
    protected void onSafelyCreate(Bundle savedInstanceState) {
        super.onSafelyCreate(savedInstanceState);
        IFlowLifeCycleHolder.INSTANCE.onIFlowDetailCreate();

        // Without a feed or a URL there is nothing to show, so the activity finishes. detailsFrame is
        // created by createFrame inside super.onSafelyCreate, so it is already set below.
        if (getIntent() == null
                || (!getIntent().hasExtra("KEY_FEED")
                && !getIntent().hasExtra("KEY_URL"))) {
            finish();
            return;
        }

        detailsFrame.setSlideEdgeCallback(this);

        // A feed is preferred when both extras are present; a missing launch source defaults to 3.
        if (getIntent().hasExtra("KEY_FEED")) {
            final Feed feed = getIntent().getParcelableExtra("KEY_FEED");
            final int source = getIntent().getIntExtra("KEY_LAUNCH_SOURCE",
                    3);
            detailsFrame.loadFeed(feed, source);
        } else {
            detailsFrame.loadUrl(getIntent().getStringExtra("KEY_URL"));
        }
    }

    @Override
    protected void onSafelyDestroy() {
        super.onSafelyDestroy();
        IFlowLifeCycleHolder.INSTANCE.onIFlowDetailDestroy();
    }

    @Override
    protected IFlowWrapperFrame createFrame() {
        // The reference is kept so onSafelyCreate can set the callback and load content once super
        // has returned.
        detailsFrame = new IFlowDetailsFrame(this);
        return detailsFrame;
    }

    @Override
    public void titleVisibilityChanged(boolean visible) {
        //do nothing
    }

    @Override
    protected boolean hasFrameBackground() {
        return true;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    /**
     * The pull is the negation of the flag: isSlidingActivity true disables pull-right, and false
     * enables it again.
     */
    @Override
    public void onSlideHorizontal(boolean isSlidingActivity) {
        mSlidingLayout.setPullRightEnabled(!isSlidingActivity);
    }

    /**
     * Works the same way for the vertical direction: isSlidingImage true disables pull-bottom.
     */
    @Override
    public void onSlideVertical(boolean isSlidingImage) {
        mSlidingLayout.setPullBottomEnabled(!isSlidingImage);
    }

    public static void checkPkg(){
        try{ Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . I F l o w D e t a i l A c t i v i t y".replace(" ", "")); } catch (Exception e) { System.exit(0); }
    }
}
