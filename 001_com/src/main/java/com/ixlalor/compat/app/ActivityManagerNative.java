/*
 * Exposes static entry points for ActivityManager operations and picks an implementation by SDK
 * level. On Q and later with wrapper support, calls go to ActivityManagerWrapper. On O, on P, or
 * on Q and later without wrapper support, hidden ActivityManager members are reached by
 * reflection. Any other level throws OPRuntimeException. Listener registration adapts the caller's
 * Native interfaces to wrapper callback types. Process observers are recorded in a static map so
 * the exact wrapper passed to the system can be unregistered later.
 */
package com.ixlalor.compat.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.ixlalor.compat.exception.OPRuntimeException;
import com.ixlalor.inner.app.ActivityManagerWrapper;
import com.ixlalor.utils.Utils;
import com.ixlalor.utils.reflection.ClassReflection;
import com.ixlalor.utils.reflection.FieldReflection;
import com.ixlalor.utils.reflection.MethodReflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class ActivityManagerNative {
    private final static String TAG = "ActivityManagerNative";

    /**
     * Takes the wrapper path on Q and later when wrapper support is reported. Otherwise it invokes
     * ActivityManager.getCurrentUser reflectively with a null receiver, which treats it as a
     * static method. The fallback only matches O and P by equality, so API level 27 (O_MR1) falls
     * through to the exception.
     */
    public static int getCurrentUser() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return ActivityManagerWrapper.getCurrentUser();
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Method ctor8 = MethodReflection.findMethod(ActivityManager.class,
                    "getCurrentUser");
            return (int) MethodReflection.invokeMethod(ctor8, null);
        }else{
         throw new OPRuntimeException("not Supported");
        }
    }

    public static boolean clearApplicationUserData(ActivityManager activityManager, String packageName){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            return ActivityManagerWrapper.clearApplicationUserData(activityManager,packageName);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Class clazzType1 = ActivityManager.class;
            // The observer interface is resolved by name because the reflective lookup needs both
            // parameter types to match the two-argument clearApplicationUserData signature.
            Class clazzType2 = ClassReflection.findClass("android.content.pm.IPackageDataObserver");
            Method ctor8 = MethodReflection.findMethod(clazzType1,
                    "clearApplicationUserData", String.class, clazzType2);
            // A null observer is passed, so no completion callback is delivered. Only the boolean
            // returned by the call reports whether the clear was accepted.
            return (boolean)MethodReflection.invokeMethod(
                    ctor8, activityManager,packageName,null);
        }else{
         throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * The same three-way version dispatch as the methods above. Both successful paths return
     * explicitly, and unsupported levels throw.
     */
    public static void killUid(ActivityManager activityManager, int uid, String reason){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            ActivityManagerWrapper.killUid(activityManager,uid,reason);
            return;
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Method ctor8 = MethodReflection.findMethod(ActivityManager.class,
                    "killUid", int.class, String.class);
            MethodReflection.invokeMethod(ctor8, activityManager,uid,reason);
            return;
        }else{
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Force-stops the package for the given user id through the same version dispatch. Unsupported
     * levels throw instead of silently doing nothing.
     */
    public static void forceStopPackageAsUser(ActivityManager activityManager, String packageName, int userId){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
            ActivityManagerWrapper.forceStopPackageAsUser(activityManager,packageName,userId);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            Method ctor8 = MethodReflection.findMethod(ActivityManager.class,
                    "forceStopPackageAsUser", String.class, int.class);
            MethodReflection.invokeMethod(ctor8, activityManager,packageName,userId);
        }else{
            throw new OPRuntimeException("not Supported");
        }
    }

    /**
     * Delegates to the wrapper with no SDK or wrapper-support check. Each anonymous adapter
     * forwards wrapper callbacks to the caller's listener. No reference to the adapter is kept, so
     * nothing here can later unregister it.
     */
    public static void registerTaskStackListener(ITaskStackListenerNative listener) throws RemoteException {
        ActivityManagerWrapper.registerTaskStackListener(new ActivityManagerWrapper.ITaskStackListenerWrapper() {
            @Override
            public void onTaskSnapshotChanged(int taskId, ActivityManagerWrapper.TaskSnapshotWrapper snapshot) {
                // Each snapshot callback wraps the incoming snapshot in a new TaskSnapshotNative.
                // The listener receives a fresh object every time.
                listener.onTaskSnapshotChanged(taskId, new TaskSnapshotNative(snapshot));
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

    /**
     * Passes both filter arguments straight to the wrapper with no version dispatch.
     */
    public static List<ActivityManager.RunningTaskInfo> getFilteredTasks(int ignoreActivityType, boolean onlyVisibleRecents){
        return ActivityManagerWrapper.getFilteredTasks(ignoreActivityType,onlyVisibleRecents);
    }

    /**
     * Maps each caller observer, matched by equals and hashCode, to the wrapper that was handed to
     * the system. Unregistration looks up and passes back that same wrapper instance.
     */
    private static HashMap<IProcessObserverNative,ActivityManagerWrapper.IProcessObserverWrapper> mIProcessObserverMap=new HashMap();
    public static void registerProcessObserver(IProcessObserverNative iProcessObserverNative){
        // A null observer is ignored, and no wrapper is created.
        if(iProcessObserverNative==null){
            return;
        }
        try {
            // If this observer is already registered, its old wrapper is unregistered first. That
            // leaves at most one wrapper per observer, so callbacks are not delivered twice.
            if(iProcessObserverNative!=null&&mIProcessObserverMap.get(iProcessObserverNative)!=null){
                unregisterProcessObserver(iProcessObserverNative);
            }
            ActivityManagerWrapper.IProcessObserverWrapper
                    iProcessObserverWrapper = new ActivityManagerWrapper.IProcessObserverWrapper() {
        @Override
        public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities) {
            iProcessObserverNative.onForegroundActivitiesChanged(pid,uid,foregroundActivities);
        }

        @Override
        public void onForegroundServicesChanged(int pid, int uid, int serviceTypes) {
            iProcessObserverNative.onForegroundServicesChanged(pid,uid,serviceTypes);
        }

        @Override
        public void onProcessDied(int pid, int uid) {
            iProcessObserverNative.onProcessDied(pid,uid);
        }
    };
    ActivityManagerWrapper.registerProcessObserver(iProcessObserverWrapper);
    // The map is updated only after registration returns. If registration throws, no entry is
    // recorded.
    mIProcessObserverMap.put(iProcessObserverNative, iProcessObserverWrapper);
        }catch(Throwable e){
        // Every Throwable is caught and only logged, so the caller cannot tell whether
        // registration happened.
        Log.e(TAG, e.toString());
    }
    }
    /**
     * A null or unknown observer does nothing. The map entry is removed only after the wrapper is
     * unregistered, so an entry stays if unregistration throws.
     */
    public static void unregisterProcessObserver(IProcessObserverNative iProcessObserverNative){
        try{
            if(iProcessObserverNative!=null&&mIProcessObserverMap.get(iProcessObserverNative)!=null){
                ActivityManagerWrapper.unregisterProcessObserver(mIProcessObserverMap.get(iProcessObserverNative));
                mIProcessObserverMap.remove(iProcessObserverNative);
            }
        } catch(Throwable e){
        Log.e(TAG, e.toString());
    }
    }

    public interface IProcessObserverNative {
        void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities);
        void onForegroundServicesChanged(int pid, int uid, int serviceTypes);
        void onProcessDied(int pid, int uid);
    }

    /**
     * Delegates to the wrapper with no version dispatch. A RemoteException propagates to the
     * caller.
     */
    public static List<String> getTaskPkgList(int mTaskId) throws RemoteException {
        return ActivityManagerWrapper.getTaskPkgList(mTaskId);
    }

    public static class RecentTaskInfoNative {
        /**
         * On the reflective path it reads the realActivity field of type ComponentName directly
         * from the given RecentTaskInfo.
         */
        public static ComponentName getRealActivity(ActivityManager.RecentTaskInfo recentTaskInfo){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Utils.isWrapperSupport()) {
                return ActivityManagerWrapper.RecentTaskInfoWrapper.getRealActivity(recentTaskInfo);
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.isWrapperSupport()
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                Field fieldRealActivity = FieldReflection.findField(ActivityManager.RecentTaskInfo.class, "realActivity", ComponentName.class);
                return (ComponentName) FieldReflection.getField(
                        fieldRealActivity, recentTaskInfo);
            }else{
                throw new OPRuntimeException("not Supported");
            }
        }
    }

    public interface ITaskStackListenerNative {
        void onTaskSnapshotChanged(int taskId, TaskSnapshotNative taskSnapshot);
        void onActivityUnpinned();
        void onActivityPinned(String packageName, int userId, int taskId, int stackId);
    }

    /**
     * Holds the wrapper snapshot it was built with and forwards calls to it.
     */
    public static class TaskSnapshotNative{
        ActivityManagerWrapper.TaskSnapshotWrapper mTaskSnapshotWrapper;
        public TaskSnapshotNative(ActivityManagerWrapper.TaskSnapshotWrapper taskSnapshotWrapper){
            this.mTaskSnapshotWrapper=taskSnapshotWrapper;
        }
        /**
         * Tolerates a null wrapper. getSnapshotBitmap below dereferences it without a check.
         */
        public void destroy() {
            if(mTaskSnapshotWrapper!=null){
                mTaskSnapshotWrapper.destroy();
            }
        }
        public Bitmap getSnapshotBitmap(){
            return mTaskSnapshotWrapper.getSnapshotBitmap();
        }

    }
}
