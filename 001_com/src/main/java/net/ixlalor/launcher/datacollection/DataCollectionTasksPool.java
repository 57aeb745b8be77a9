/*
 * Holds three lists of report tasks, grouped by period, and posts every task in a list to the
 * data-collection worker when that period's report is requested. The daily list gets the wallpaper
 * task and the quick-search-gesture task. The weekly and monthly lists are created empty, so their
 * perform methods post nothing. The same Runnable instances are posted again on every run.
 */
package net.ixlalor.launcher.datacollection;

import android.content.Context;

import java.util.ArrayList;

import net.ixlalor.launcher.util.TaskWorkerManager;

class DataCollectionTasksPool {
    private final static String TAG = DataCollectionTasksPool.class.getSimpleName();
    private static DataCollectionTasksPool ourInstance;
    private ArrayList<Runnable> mDailyPool;
    private ArrayList<Runnable> mWeeklyPool;
    private ArrayList<Runnable> mMonthlyPool;

    /**
     * The single instance is created lazily on the first call and built from that call's context;
     * contexts passed on later calls are not used.
     */
    static DataCollectionTasksPool getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new DataCollectionTasksPool(context);
        }
        return ourInstance;
    }

    private DataCollectionTasksPool(Context context) {
        initDailyPool(context);
        initWeeklyPool(context);
        initMonthlyPool(context);
    }

    private void initDailyPool(Context context) {
        //add strategy to pool
        if (mDailyPool == null) {
            mDailyPool = new ArrayList<>(0);
        }

        // Tasks are added, and therefore posted, in this order: wallpaper first, then the
        // quick-search gesture.
        Runnable rWallpaper = new DataCollectStrategyWallpaper();
        mDailyPool.add(rWallpaper);

        Runnable rQuickSearchGesture = new DataCollectStrategyQuickSearchGesture();
        mDailyPool.add(rQuickSearchGesture);
    }

    private void initWeeklyPool(Context context) {
        //add strategy to pool
        if (mWeeklyPool == null) {
            mWeeklyPool = new ArrayList<>(0);
        }
    }

    private void initMonthlyPool(Context context) {
        //add strategy to pool
        if (mMonthlyPool == null) {
            mMonthlyPool = new ArrayList<>(0);
        }
    }


    /**
     * Each task is handed to the worker from TaskWorkerManager rather than run here, so this
     * method does not itself execute any report.
     */
    public void performDailyReport() {
        if (mDailyPool != null) {
            for (Runnable r : mDailyPool) {
                TaskWorkerManager.get().getDataCollectionTaskWorker().post(r);
            }
        }
    }

    public void performWeeklyReport() {
        if (mWeeklyPool != null) {
            for (Runnable r : mWeeklyPool) {
                TaskWorkerManager.get().getDataCollectionTaskWorker().post(r);
            }
        }
    }

    public void performMonthlyReport() {
        if (mMonthlyPool != null) {
            for (Runnable r : mMonthlyPool) {
                TaskWorkerManager.get().getDataCollectionTaskWorker().post(r);
            }
        }
    }
}
