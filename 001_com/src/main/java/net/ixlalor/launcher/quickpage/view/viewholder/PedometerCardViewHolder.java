/*
 * Shows a step-count card on the quick page. The card inflates its own layout and, on the first
 * bind with a PedometerCardItem, sets the title and a "--" placeholder. Each later call to
 * updateStep renders the step count, a plural unit and a walking distance. A click asks the bound
 * item to request permission. The pedometer field is filled lazily from quickPageItem by a click,
 * a bind or an update, and updateStep also starts the item's monitor service whenever the service
 * is reported not alive.
 */
package net.ixlalor.launcher.quickpage.view.viewholder;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;
import net.ixlalor.launcher.quickpage.pedometer.PedometerCardItem;

public class PedometerCardViewHolder extends QuickPageViewHolder implements IHeaderViewHolder {

    private static final String TAG = PedometerCardViewHolder.class.getSimpleName();
    /**
     * Set true by the first bind whose item is a PedometerCardItem; after that, binds only call
     * bindItem on the current item and never reset the title or placeholder.
     */
    private boolean mInitialized = false;

    private TextView mTitle;
    private TextView mStepCount;
    private TextView mStepCountUnit;
    private TextView mStepDistance;

    private PedometerCardItem pedometer;

    public PedometerCardViewHolder(ViewGroup parent, View container, SpringItemAnimator itemAnimator,
                                   QuickPageAdapter adapter) {
        super(container, itemAnimator, adapter);
        mContext = parent.getContext();
        // Inflated with no parent; QuickPageViewHolder.bind obtains it through getParent and moves
        // it into contentHolder.
        mItemView = (FrameLayout) View.inflate(mContext, R.layout.pedometer_card, null);

        RelativeLayout header = mItemView.findViewById(R.id.content_header);
        mTitle = header.findViewById(R.id.quick_page_item_title);
        mStepCount = mItemView.findViewById(R.id.pedometer_step_count);
        mStepCountUnit = mItemView.findViewById(R.id.pedometer_step_unit);
        mStepDistance = mItemView.findViewById(R.id.pedometer_step_distance);
        // The cast is repeated on each click because quickPageItem may have been rebound since
        // construction.
        mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quickPageItem instanceof PedometerCardItem) {
                    pedometer = (PedometerCardItem) quickPageItem;
                    pedometer.requestPermission();
                }
            }
        });

        // The view has just been inflated and not yet measured, so the logged width and height are
        // those of an unmeasured view.
        Log.i(TAG, "[PEDOMETER] PedometerCardViewHolder init, mItemView=(" + mItemView.getMeasuredWidth()
                + "," + mItemView.getMeasuredHeight() + ")");
    }

    public void bindViewHolder() {
        Log.i(TAG, "[PEDOMETER] bindViewHolder, mInitialized=" + mInitialized);
        if (!mInitialized) {
            if (quickPageItem instanceof PedometerCardItem) {
                pedometer = (PedometerCardItem) quickPageItem;
                // Upper-casing happens here only, so a title change after the first bind is not
                // shown.
                mTitle.setText(quickPageItem.getTitle().toUpperCase());
                mInitialized = true;
                pedometer.notifyStepUpdate();
                // Shows the placeholder through the normal update path, which also runs the
                // monitor-service check below.
                updateStep("--");
            }
        } else {
            quickPageItem.bindItem();
        }
    }

    @Override
    public ViewGroup getParent() {
        return mItemView;
    }

    @Override
    public void onShow() {
        super.onShow();
        Log.i(TAG, "[PEDOMETER] onShow");
        quickPageItem.bindItem();
    }

    @Override
    public void onHide() {
        super.onHide();
        Log.i(TAG, "[PEDOMETER] onHide");
    }

    @Override
    public ViewGroup getHeaderView() {
        return null;
    }

    public void updateStep(String stepCount) {
        Log.d(TAG, "stepsDetect updateStep() called with: stepCount = [" + stepCount + "]");
        // The service check sits in its own try block, so an exception while checking or starting
        // the service is printed and the text update still goes ahead.
        try {
            if (pedometer == null) {
                if (quickPageItem instanceof PedometerCardItem) {
                    pedometer = (PedometerCardItem)quickPageItem;
                }
            }
            if (pedometer != null) {
                if (!pedometer.mStepMonitorServiceImpl.isMonitorServiceAlive(mContext)) {
                    Log.d(TAG, "stepsDetect restarting service from pedometer != null");
                    pedometer.startMonitorService();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mContext == null) {
            Log.w(TAG, "[PEDOMETER] the view holder is not well initialized");
            return;
        }
        // A null or empty count leaves all three text views as they were.
        if (TextUtils.isEmpty(stepCount)) {
            Log.w(TAG, "[PEDOMETER] Step count is invalid: " + stepCount);
            return;
        }

        if (mStepCount == null || mStepCountUnit == null || mStepDistance == null) {
            Log.w(TAG, "[PEDOMETER] count view not yet ready: "
                    + mStepCount + ", " + mStepCountUnit + ", " + mStepDistance);
            return;
        }

        String stepCountUnit;
        String stepDistance;
        // Integer.valueOf picks the plural unit, so a count other than "--" must be an integer
        // string. Example: "3000" gives 3000 * 0.67 / 1000 = 2.01 km, rounded half-up to two
        // places and shown as "2.01".
        if (!"--".equals(stepCount)) {
            Log.d(TAG, "stepsDetect stepCount != --");
            stepCountUnit = mContext.getResources().getQuantityString(R.plurals.pedometer_step_count_unit,
                    Integer.valueOf(stepCount));
            // distance in kilometres, assuming 0.67 m per step
            float distance = Float.valueOf(stepCount) * 0.67F / 1000.0F;
            // BigDecimal rounds half-up to two decimals before %.2f formats the number with the
            // default locale.
            BigDecimal bigDecimal = new BigDecimal(distance);
            bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            distance = bigDecimal.floatValue();
            String distanceString = String.format("%.2f", distance);
            stepDistance = String.format(mContext.getString(R.string.pedometer_walk_distance), distanceString);
        } else {
            Log.d(TAG, "stepsDetect stepCount == --");
            // The placeholder takes the zero-quantity unit and puts "--" into the distance string
            // where the number would go.
            stepCountUnit = mContext.getResources().getQuantityString(R.plurals.pedometer_step_count_unit,
                    0);
            stepDistance = String.format(mContext.getString(R.string.pedometer_walk_distance), stepCount);
        }

        Log.d(TAG, "stepsDetect stepCount total = " + stepCount);
        mStepCount.setText(stepCount);
        mStepCountUnit.setText(stepCountUnit);
        mStepDistance.setText(stepDistance);
    }
}
