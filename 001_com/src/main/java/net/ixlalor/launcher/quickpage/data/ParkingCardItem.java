/*
 * Backs the parking card: it keeps the last parking time, a location string and a map photo, and
 * takes its icon and settings key from resources. loadData creates and starts a map helper and
 * reads the stored time and location on the shelf worker thread, so when it is called from another
 * thread these fields fill in later. cleanOperation clears all three values. The card reports a
 * fixed size of 0 and cannot be resized vertically.
 */
package net.ixlalor.launcher.quickpage.data;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Locale;

import net.ixlalor.launcher.PreferencesHelper;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.ParkingCardAction;
import net.ixlalor.launcher.quickpage.data.maps.IMapHelper;
import net.ixlalor.launcher.quickpage.data.maps.MapHelperFactory;
import net.ixlalor.launcher.quickpage.view.viewholder.ParkingCardViewHolder;
import net.ixlalor.launcher.util.TaskWorkerManager;

public class ParkingCardItem extends QuickPageItem implements IRecentGrid {
    private final String TAG = ParkingCardItem.class.getSimpleName();

    private Context mContext;
    private String location = null;
    private Bitmap photo = null;
    private long latestTime = 0L;

    /**
     * Public fields; mHelper stays null until loadData's task has run.
     */
    public ParkingCardViewHolder mViewHolder;
    public IMapHelper mHelper;

    public ParkingCardItem(Context context, int id) {
        mContext = context;
        mId = id;
        mVerticalResizable = false;
    }

    @Override
    public void loadData() {
        Runnable runnable = () -> {
            mHelper = MapHelperFactory.newInstance();
            mHelper.startMapHelper(mContext);
            //location
            setLatestTime(PreferencesHelper.getParkingLatestTimestamp(mContext));
            double[] latestParkingLocation = PreferencesHelper.getLatestParkingLocation(mContext);
            // A stored pair becomes "first,second", so {12.5, 3.25} gives "12.5,3.25"; a missing
            // or wrongly sized array leaves the location unchanged.
            if (latestParkingLocation != null && latestParkingLocation.length == 2) {
                setLocation(latestParkingLocation[0] + "," + latestParkingLocation[1]);
            }
        };
        // When the caller is already on the worker, recognised by its thread name, the task runs
        // inline instead of being queued behind itself.
        if ("Shelf_TaskWorker".equals(Thread.currentThread().getName())) {
            runnable.run();
        } else {
            TaskWorkerManager.get().getShelfTaskWorker().post(runnable);
        }
    }

    @Override
    public void bindItem() {
        // Enable the Bluetooth receiver
        ParkingCardAction.toggleBTReceiver(mContext, true);
    }

    @Override
    public void onAdd() {

    }

    @Override
    public void onIconSizeChanged() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int getViewType() {
        return 8;
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.parking_card_title);
    }

    @Override
    public String getComponent() {
        return ParkingCardItem.class.getPackage() + "/" + ParkingCardItem.class.getCanonicalName();
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "ParkingCardItem{id=%d}", mId);
    }

    @Override
    public int getIndex() {
        return mId;
    }

    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public void setSize(int size) {

    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Bitmap getMapPhoto() {
        return photo;
    }

    public void setMapPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public long getLatestTime() {
        return latestTime;
    }

    public void setLatestTime(long time) {
        latestTime = time;
    }

    /**
     * Resets the time to 0 and drops the location and photo, the same values a fresh item starts
     * with.
     */
    public void cleanOperation() {
        setLatestTime(0);
        setLocation(null);
        setMapPhoto(null);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_parking;
    }

    @Override
    public int getPreferenceKey() {
        return R.string.quick_page_settings_preference_parking;
    }
}
