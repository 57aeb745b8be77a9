// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.app.ActivityManagerWrapper (not in
// android-all): each call goes to the host's ActivityManager / ActivityTaskManager members that do
// the work.
package com.ixlalor.inner.app;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.IProcessObserver;
import android.app.TaskStackListener;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.hardware.HardwareBuffer;
import android.os.RemoteException;
import android.window.TaskSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityManagerWrapper {
    private static final HashMap<IProcessObserverWrapper, IProcessObserver.Stub> sProcessObservers = new HashMap<>();

    public static int getCurrentUser() {
        return ActivityManager.getCurrentUser();
    }

    public static boolean clearApplicationUserData(ActivityManager activityManager, String packageName) {
        return activityManager.clearApplicationUserData(packageName, null);
    }

    public static void killUid(ActivityManager activityManager, int uid, String reason) {
        activityManager.killUid(uid, reason);
    }

    public static void forceStopPackageAsUser(ActivityManager activityManager, String packageName, int userId) {
        activityManager.forceStopPackageAsUser(packageName, userId);
    }

    public static void registerTaskStackListener(ITaskStackListenerWrapper listener) throws RemoteException {
        ActivityTaskManager.getService().registerTaskStackListener(new TaskStackListener() {
            @Override
            public void onTaskSnapshotChanged(int taskId, TaskSnapshot snapshot) {
                listener.onTaskSnapshotChanged(taskId, new TaskSnapshotWrapper(snapshot));
            }

            @Override
            public void onActivityUnpinned() {
                listener.onActivityUnpinned();
            }

            @Override
            public void onActivityPinned(String packageName, int userId, int taskId, int stackId) {
                listener.onActivityPinned(packageName, userId, taskId, stackId);
            }
        });
    }

    public static List<ActivityManager.RunningTaskInfo> getFilteredTasks(int ignoreActivityType,
            boolean onlyVisibleRecents) {
        List<ActivityManager.RunningTaskInfo> result = new ArrayList<>();
        for (ActivityManager.RunningTaskInfo info
                : ActivityTaskManager.getInstance().getTasks(Integer.MAX_VALUE, onlyVisibleRecents)) {
            if (info.getActivityType() != ignoreActivityType) {
                result.add(info);
            }
        }
        return result;
    }

    public static void registerProcessObserver(IProcessObserverWrapper observer) throws RemoteException {
        IProcessObserver.Stub stub = new IProcessObserver.Stub() {
            @Override
            public void onProcessStarted(int pid, int processUid, int packageUid, String packageName,
                    String processName) {
            }

            @Override
            public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities) {
                observer.onForegroundActivitiesChanged(pid, uid, foregroundActivities);
            }

            @Override
            public void onForegroundServicesChanged(int pid, int uid, int serviceTypes) {
                observer.onForegroundServicesChanged(pid, uid, serviceTypes);
            }

            @Override
            public void onProcessDied(int pid, int uid) {
                observer.onProcessDied(pid, uid);
            }
        };
        ActivityManager.getService().registerProcessObserver(stub);
        sProcessObservers.put(observer, stub);
    }

    public static void unregisterProcessObserver(IProcessObserverWrapper observer) throws RemoteException {
        IProcessObserver.Stub stub = sProcessObservers.remove(observer);
        if (stub != null) {
            ActivityManager.getService().unregisterProcessObserver(stub);
        }
    }

    /** The packages of the activities at the bottom and top of the task, or none when it is gone. */
    public static List<String> getTaskPkgList(int taskId) throws RemoteException {
        List<String> packages = new ArrayList<>();
        for (ActivityManager.RunningTaskInfo info : ActivityTaskManager.getInstance().getTasks(Integer.MAX_VALUE)) {
            if (info.taskId != taskId) {
                continue;
            }
            for (ComponentName component : new ComponentName[] {info.baseActivity, info.topActivity}) {
                if (component != null && !packages.contains(component.getPackageName())) {
                    packages.add(component.getPackageName());
                }
            }
        }
        return packages;
    }

    public abstract static class ITaskStackListenerWrapper {
        public abstract void onTaskSnapshotChanged(int taskId, TaskSnapshotWrapper snapshot);

        public abstract void onActivityUnpinned();

        public abstract void onActivityPinned(String packageName, int userId, int taskId, int stackId);
    }

    public abstract static class IProcessObserverWrapper {
        public abstract void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities);

        public abstract void onForegroundServicesChanged(int pid, int uid, int serviceTypes);

        public abstract void onProcessDied(int pid, int uid);
    }

    public static class TaskSnapshotWrapper {
        private final TaskSnapshot mSnapshot;

        TaskSnapshotWrapper(TaskSnapshot snapshot) {
            mSnapshot = snapshot;
        }

        public void destroy() {
            HardwareBuffer buffer = mSnapshot.getHardwareBuffer();
            if (buffer != null) {
                buffer.close();
            }
        }

        public Bitmap getSnapshotBitmap() {
            HardwareBuffer buffer = mSnapshot.getHardwareBuffer();
            return buffer == null ? null : Bitmap.wrapHardwareBuffer(buffer, mSnapshot.getColorSpace());
        }
    }

    public static class RecentTaskInfoWrapper {
        public static ComponentName getRealActivity(ActivityManager.RecentTaskInfo info) {
            return info.realActivity;
        }
    }
}
