// Stand-in for SystemUI's shared library class com.android.systemui.shared.system.TaskStackChangeListeners
// (not served): the task-stack listeners of the process. On the first listener it registers one host
// TaskStackListener with ActivityTaskManager and passes its events on: stack changes on the binder
// thread, snapshots on the given looper.
package com.android.systemui.shared.system;

import android.app.ActivityTaskManager;
import android.app.TaskStackListener;
import android.graphics.Bitmap;
import android.hardware.HardwareBuffer;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.window.TaskSnapshot;

import com.android.systemui.shared.recents.model.ThumbnailData;

import java.util.ArrayList;
import java.util.List;

public class TaskStackChangeListeners {
    private static final String TAG = "TaskStackChangeListeners";

    private final Handler mHandler;
    private final List<TaskStackChangeListener> mListeners = new ArrayList<>();
    private boolean mRegistered;

    private final TaskStackListener mHostListener = new TaskStackListener() {
        @Override
        public void onTaskStackChanged() {
            for (TaskStackChangeListener listener : snapshot()) {
                listener.onTaskStackChangedBackground();
            }
        }

        @Override
        public void onTaskSnapshotChanged(int taskId, TaskSnapshot snapshot) {
            ThumbnailData data = new ThumbnailData();
            HardwareBuffer buffer = snapshot.getHardwareBuffer();
            data.thumbnail = buffer == null ? null : Bitmap.wrapHardwareBuffer(buffer, snapshot.getColorSpace());
            mHandler.post(() -> {
                for (TaskStackChangeListener listener : snapshot()) {
                    listener.onTaskSnapshotChanged(taskId, data);
                }
            });
        }
    };

    public TaskStackChangeListeners(Looper looper) {
        mHandler = new Handler(looper);
    }

    private synchronized List<TaskStackChangeListener> snapshot() {
        return new ArrayList<>(mListeners);
    }

    public synchronized void addListener(TaskStackChangeListener listener) {
        mListeners.add(listener);
        if (!mRegistered) {
            try {
                ActivityTaskManager.getService().registerTaskStackListener(mHostListener);
                mRegistered = true;
            } catch (RemoteException e) {
                Log.w(TAG, "Failed to register task stack listener", e);
            }
        }
    }
}
