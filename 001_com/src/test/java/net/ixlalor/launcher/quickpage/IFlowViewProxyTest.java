package net.ixlalor.launcher.quickpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.browser.platform.proto.PbFeedList;
import com.heytap.iflow.FeedsList;
import com.heytap.iflow.bean.Channel;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.business.ChannelConfigProvider;
import com.heytap.iflow.business.ResponseItem;
import com.heytap.iflow.database.IflowDataBase;
import com.heytap.iflow.main.api.IFlowApi;
import com.heytap.iflow.main.detail.IFlowDetailActivity;

import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Shelf's news tab, shown, sets the feed up through IFlowApi and lists the page the feed
 * keeps from its last refresh; a tapped item opens the news detail. Two self-checks with an empty
 * class name end the process further on, so the test stops short of them: the tab is laid out
 * but not attached (attached, the list's notch check loads ToolsConstant), and the clock is not
 * advanced (the server refresh due 100 ms after the list shows loads PlatformServer's HostConfig).
 */
@RunWith(RobolectricTestRunner.class)
public class IFlowViewProxyTest {

    @Test
    public void newsTabListsTheKeptPageAndATappedItemOpensItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        keepPage(app, PbFeedList.FeedsList.newBuilder().addArticles(article("d1", "Rain due"))
                .addArticles(article("d2", "Bridge opens")).setOffset(2).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IFlowViewProxy proxy = new IFlowViewProxy(activity, null);

        proxy.show();
        proxy.resume();
        View title = waitForText(proxy, "Bridge opens");

        assertTrue(IFlowApi.isInited());
        assertTrue(proxy.isShowing());
        itemOf(title).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(IFlowDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("d2", ((Feed) next.getParcelableExtra("KEY_FEED")).getFeedId());
    }

    private static PbFeedList.Article article(String id, String title) {
        return PbFeedList.Article.newBuilder().setId(id).setTitle(title).setUrl("http://localhost/a/" + id)
                .setStyleType(3).setPublishTime(1_600_000_000L).build();
    }

    /** Stores a page as IflowManager stores a server's answer: its cursor and its feeds (off the main thread, as the app does). */
    private static void keepPage(Application app, PbFeedList.FeedsList wire) throws Exception {
        Channel channel = ChannelConfigProvider.getAssitantScreenChannel();
        FeedsList page = FeedsList.mergeFrom(channel, wire);
        ResponseItem cursor = page.getResponseItem();
        cursor.channel = channel.channel;
        IflowDataBase db = IflowDataBase.getInstance(app);
        Executors.newSingleThreadExecutor().submit(() -> {
            db.responseItemDao().saveResonseItem(cursor);
            db.feedDao().insertFeedsWithoutConflict(page.getFeedList());
        }).get();
    }

    /** Runs the main looper's due tasks while the feed's worker threads answer. */
    private static View waitForText(View root, String text) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            View found = find(root, text);
            if (found != null) {
                return found;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no view shows " + text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View itemOf(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
            assertNotNull(view);
        }
        return view;
    }
}
