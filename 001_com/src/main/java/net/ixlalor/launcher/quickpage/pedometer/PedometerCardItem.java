package net.ixlalor.launcher.quickpage.pedometer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Locale;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.data.QuickPageItem;
import net.ixlalor.launcher.quickpage.pedometer.data.PedometerContentObserver;
import net.ixlalor.launcher.quickpage.pedometer.data.StepStore;
import net.ixlalor.launcher.quickpage.pedometer.utils.ProviderUtils;
import net.ixlalor.launcher.quickpage.view.viewholder.PedometerCardViewHolder;
import net.ixlalor.launcher.util.PermissionUtils;

/**
 * The pedometer card of the Shelf: today's steps, counted by {@link StepCounterService} and read
 * back from its provider whenever they change.
 */
public class PedometerCardItem extends QuickPageItem {

    /** The request code of the step counting permission. */
    public static final int REQUEST_PEDOMETER_PERMISSION = 208;

    private final Context mContext;
    public PedometerCardViewHolder mViewHolder;
    public final StepMonitorServiceImpl mStepMonitorServiceImpl = new StepMonitorServiceImpl();
    private PedometerContentObserver mObserver;

    /** Today's step count from the observer (message 1), shown on the card. */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && mViewHolder != null) {
                mViewHolder.updateStep((String) msg.obj);
            }
        }
    };

    public PedometerCardItem(Context context, int id) {
        mContext = context;
        mId = id;
        // The card cannot be resized vertically; getSize is always 0 and setSize ignores its
        // input.
        mVerticalResizable = false;
    }

    @Override
    public void loadData() {
        // Registers at most once, so repeated loadData calls add no observers. With descendants
        // on, changes to row URIs under step_data notify too.
        if (mObserver == null) {
            mObserver = new PedometerContentObserver(mContext, mHandler);
            ProviderUtils.registerContentObserver(mContext, StepStore.StepData.getContentUri(),
                    true, mObserver);
        }
    }

    @Override
    public void bindItem() {
        // The counting service only starts when the permissions are already granted; otherwise
        // this does nothing.
        if (PermissionUtils.hasGrantedPermissions(mContext,
                PermissionUtils.PEDOMETER_CARD_PERMISSIONS)) {
            startMonitorService();
        }
    }

    public void startMonitorService() {
        mStepMonitorServiceImpl.startMonitorService(mContext);
    }

    /** Reads today's steps again and shows them. */
    public void notifyStepUpdate() {
        // loadData comes first so that mObserver is non-null, even after onRemove cleared it.
        // onChange(false) then reads the steps at once.
        loadData();
        mObserver.onChange(false);
    }

    /** Asks for the step counting permission when it is missing. */
    public void requestPermission() {
        Launcher launcher = Launcher.getLauncher(mContext);
        // No request is made outside a Launcher context or when the permissions are already held.
        if (launcher != null && !PermissionUtils.hasGrantedPermissions(mContext,
                PermissionUtils.PEDOMETER_CARD_PERMISSIONS)) {
            PermissionUtils.requestPermissions(launcher,
                    PermissionUtils.PEDOMETER_CARD_PERMISSIONS, REQUEST_PEDOMETER_PERMISSION);
        }
    }

    @Override
    public void onAdd() {
        bindItem();
    }

    @Override
    public void onRemove() {
        // The observer is cleared so that a later loadData registers a fresh one. The service is
        // stopped even if it never started.
        if (mObserver != null) {
            ProviderUtils.unregisterContentObserver(mContext, mObserver);
            mObserver = null;
        }
        mStepMonitorServiceImpl.stopMonitorService(mContext);
    }

    @Override
    public boolean isEmpty() {
        // Never empty, so the card shows even before any steps are stored.
        return false;
    }

    @Override
    public int getViewType() {
        return 9;
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.pedometer_card_title);
    }

    /**
     * Built from the class alone, not from mId.
     */
    @Override
    public String getComponent() {
        // Any two pedometer cards are the same item.
        return PedometerCardItem.class.getPackage() + "/" + PedometerCardItem.class.getCanonicalName();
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

    @Override
    public int getPreferenceKey() {
        return R.string.quick_page_settings_preference_pedometer;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "PedometerCardItem{id=%d}", mId);
    }
}
