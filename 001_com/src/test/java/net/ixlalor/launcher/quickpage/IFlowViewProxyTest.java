package net.ixlalor.launcher.quickpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.heytap.iflow.main.api.IFlowApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** J19: the Shelf's news tab, shown, sets up the feed through IFlowApi and holds its list. */
@RunWith(RobolectricTestRunner.class)
public class IFlowViewProxyTest {

    @Test
    public void showingTheNewsTabCreatesTheFeedList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IFlowViewProxy proxy = new IFlowViewProxy(activity, null);

        proxy.show();
        proxy.resume();
        ShadowLooper.idleMainLooper();

        assertTrue(IFlowApi.isInited());
        assertTrue(proxy.isShowing());
        assertEquals(View.VISIBLE, proxy.getVisibility());
        assertEquals(1, proxy.getChildCount());
    }
}
