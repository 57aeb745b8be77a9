/*
 * Shows short toasts through ToastEx, but only while the shared IFlowLifeCycleHolder reports the
 * feed as selected and not paused. Both public overloads go through one private gate, so a tip
 * raised while the feed is paused or not selected is dropped without a toast.
 */
package com.heytap.iflow.main.iflow.widget;

import android.content.Context;
import android.widget.Toast;

import com.heytap.iflow.IFlowLifeCycleHolder;
import com.heytap.iflow.common.ui.ToastEx;

public class IFlowTips {
    private IFlowTips() { }

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static void show(Context context, int resId) {
        // The resource id is turned into text before the feed check, so the lookup runs even when
        // no toast ends up shown.
        handleToast(context, context.getString(resId), LENGTH_SHORT);
    }

    public static void show(Context context, String text) {
        handleToast(context, text, LENGTH_SHORT);
    }

    // 仅信息流会感应该提示信息
    private static void handleToast(Context context, String text, int duration) {
        IFlowLifeCycleHolder holder = IFlowLifeCycleHolder.INSTANCE;
        if (!holder.isFeedsPaused() && holder.isFeedsSelected()) {
            ToastEx.makeText(context, text, duration).show();
        }
    }
}
