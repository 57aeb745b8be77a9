package net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The parcel store: the parcels the list, the detail screen and the Shelf's parcel card show
 * come from SceneDataManager, which keeps them in the ScenesProvider table. Touches no class whose
 * self-check would end the process (no server pull: no number is bound).
 */
@RunWith(RobolectricTestRunner.class)
public class SceneDataManagerTest {

    private final List<ArrayList<SceneData>> mParcelLists = new ArrayList<>();
    private final List<ArrayList<SceneData>> mOtherLists = new ArrayList<>();

    @Test
    public void aSavedParcelReachesTheListenersOfItsTypeOnceAndADeleteRemovesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SceneDataManager manager = SceneDataManager.getInstance(context);
        manager.registerListener(mParcelLists::add, SceneExpressageData.TYPE);
        manager.registerListener(mOtherLists::add, SceneExpressageData.TYPE + 1);
        awaitLists(1);

        SceneExpressageData parcel = new SceneExpressageData();
        parcel.setNumber("SF1001");
        parcel.setCompany("Courier");
        parcel.setLastStatus("In transit");
        manager.saveToDataBase(parcel, true, false);
        parcel.setLastStatus("Delivered");
        manager.saveToDataBase(parcel, true, true);
        awaitLists(2);

        ArrayList<SceneData> parcels = mParcelLists.get(1);
        assertEquals(1, parcels.size());
        SceneExpressageData stored = (SceneExpressageData) parcels.get(0);
        assertEquals("SF1001", stored.getMatchKey());
        assertEquals("Courier", stored.getCompany());
        assertEquals("Delivered", stored.getLastStatus());
        assertTrue(mOtherLists.get(1).isEmpty());

        manager.handleViewClickDelete(SceneExpressageData.TYPE, "SF1001");
        awaitLists(3);
        assertTrue(mParcelLists.get(2).isEmpty());
    }

    /** The table work runs on the manager's thread and the listeners are told on the main one. */
    private void awaitLists(int count) throws InterruptedException {
        for (int i = 0; i < 500
                && (mParcelLists.size() < count || mOtherLists.size() < count); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, mParcelLists.size());
        assertEquals(count, mOtherLists.size());
    }
}
