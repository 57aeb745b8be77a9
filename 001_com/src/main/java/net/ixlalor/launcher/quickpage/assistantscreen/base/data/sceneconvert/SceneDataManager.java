package net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.SubInfo;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe.SubInfoUtils;

/**
 * Keeps the scenes (parcels) of the scenes table and tells each registered listener about the
 * scenes of its type, on the main thread. Parcels of bound phone numbers (source 3) are pulled
 * from the logistics server through {@link SubscribeDataConvert}; the table work and the pulls run
 * on one worker thread.
 */
public class SceneDataManager {
    private static final String TAG = "SceneDataManager";
    /** Source of the parcels that come from a bound phone number. */
    private static final int SOURCE_SUBSCRIBE = 3;
    /** Gives the server time to take a new binding before its parcels are asked for. */
    private static final long PULL_DELAY = 3000;

    private static SceneDataManager sInstance;

    public interface SceneDataChangeListener {
        void onSceneDataChange(ArrayList<SceneData> sceneDataList);
    }

    private final Context mContext;
    private final HashMap<SceneDataChangeListener, Integer> mListeners = new HashMap<>();
    private final Handler mWorker;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Runnable mLoadTask = () -> loadAndNotify(true);
    private final Runnable mPullTask = this::pullSubscribeExpress;
    private Runnable mIdleTask;

    private SceneDataManager(Context context) {
        mContext = context;
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mWorker = new Handler(thread.getLooper());
    }

    public static synchronized SceneDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SceneDataManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The listener is told about the scenes of this type now and at each change. */
    public void registerListener(SceneDataChangeListener listener, int type) {
        synchronized (mListeners) {
            mListeners.put(listener, type);
        }
        HashMap<SceneDataChangeListener, Integer> newListener = new HashMap<>();
        newListener.put(listener, type);
        mWorker.post(() -> loadAndNotify(newListener, false));
    }

    public void unregisterListener(SceneDataChangeListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public void removeAllListenersIfNeeded() {
        synchronized (mListeners) {
            mListeners.clear();
        }
    }

    /** Reads the table, and asks the server again when a scene has expired. */
    public void startLoadData() {
        mWorker.removeCallbacks(mLoadTask);
        mWorker.post(mLoadTask);
    }

    public void stopLoadData() {
        mWorker.removeCallbacks(mLoadTask);
    }

    public void forcePullSubscribeExpress() {
        mWorker.removeCallbacks(mPullTask);
        mWorker.post(mPullTask);
    }

    public void forcePullSubscribeExpressDelayed() {
        mWorker.removeCallbacks(mPullTask);
        mWorker.postDelayed(mPullTask, PULL_DELAY);
    }

    /** Runs the idle job's refresh of the bound numbers, and ends the job when it is done. */
    public void startIdleLoad(JobService service, JobParameters params) {
        mWorker.removeCallbacks(mIdleTask);
        mIdleTask = () -> {
            pullSubscribeExpress();
            service.jobFinished(params, false);
        };
        mWorker.post(mIdleTask);
    }

    public void stopIdleLoad() {
        mWorker.removeCallbacks(mIdleTask);
    }

    /** Removes the scene the user deleted from the table, and tells the listeners. */
    public void handleViewClickDelete(int type, String matchKey) {
        mWorker.post(() -> {
            mContext.getContentResolver().delete(ScenesProvider.SCENES_URI,
                    "match_key=? AND type=?", new String[] {matchKey, String.valueOf(type)});
            loadAndNotify(false);
        });
    }

    /**
     * Looks the number up through each bound phone number; when none knows it, the parcel that
     * comes back holds only the number (it is not usable).
     */
    public SceneExpressageData queryOnLineExpress(String number) {
        ArrayList<SubInfo> subInfos = SubInfoUtils.getBoundSubInfos(mContext);
        if (subInfos != null) {
            for (SubInfo subInfo : subInfos) {
                SceneExpressageData data = querySubscribeExpress(number, subInfo);
                if (data != null) {
                    return data;
                }
            }
        }
        SceneExpressageData data = new SceneExpressageData();
        data.setNumber(number);
        return data;
    }

    /** Asks the server about one parcel of a bound number; null when the server has no answer. */
    public SceneExpressageData querySubscribeExpress(String matchKey, SubInfo subInfo) {
        if (subInfo == null || TextUtils.isEmpty(matchKey)) {
            return null;
        }
        SceneExpressageData query = new SceneExpressageData();
        query.setNumber(matchKey);
        ArrayList<SceneData> input = new ArrayList<>();
        input.add(query);
        DataConvertResult result = new SubscribeDataConvert(mContext).doConvert(input, subInfo);
        // The converter hands the input back untouched when the server did not answer.
        if (result == null || result.getData() == null || result.getData() == input) {
            return null;
        }
        for (SceneData data : result.getData()) {
            if (data instanceof SceneExpressageData && matchKey.equals(data.getMatchKey())) {
                ((SceneExpressageData) data).setSource(SOURCE_SUBSCRIBE);
                return (SceneExpressageData) data;
            }
        }
        return null;
    }

    /**
     * Stores the parcel under its match key: a stored row with that key is overwritten when
     * replace is set, else kept. With notify the listeners get the new table.
     */
    public void saveToDataBase(SceneExpressageData data, boolean replace, boolean notify) {
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        data.putFieldsInto(values);
        String where = "match_key=? AND type=?";
        String[] args = {data.getMatchKey(), String.valueOf(data.getType())};
        boolean stored;
        if (replace) {
            stored = resolver.update(ScenesProvider.SCENES_URI, values, where, args) > 0;
        } else {
            stored = !queryScenes(where, args).isEmpty();
        }
        if (!stored) {
            resolver.insert(ScenesProvider.SCENES_URI, values);
        }
        if (notify) {
            mWorker.post(() -> loadAndNotify(false));
        }
    }

    /** Replaces the stored parcels of each bound number with what the server has for it. */
    private void pullSubscribeExpress() {
        ArrayList<SubInfo> subInfos = SubInfoUtils.getBoundSubInfos(mContext);
        if (subInfos != null && !subInfos.isEmpty()) {
            SmsQueryIdleService.scheduleIdleJob(mContext);
            SubscribeDataConvert convert = new SubscribeDataConvert(mContext);
            for (SubInfo subInfo : subInfos) {
                String[] args = {String.valueOf(SOURCE_SUBSCRIBE), subInfo.getTel()};
                ArrayList<SceneData> local = queryScenes("source=? AND target_tel=?", args);
                DataConvertResult result = convert.doConvert(local, subInfo);
                if (result != null && result.getData() != null && result.getData() != local) {
                    ContentResolver resolver = mContext.getContentResolver();
                    resolver.delete(ScenesProvider.SCENES_URI, "source=? AND target_tel=?", args);
                    for (SceneData data : result.getData()) {
                        if (data instanceof SceneExpressageData) {
                            ((SceneExpressageData) data).setSource(SOURCE_SUBSCRIBE);
                            saveToDataBase((SceneExpressageData) data, true, false);
                        }
                    }
                }
                SubInfoUtils.removeNeedUpdateSubInfo(mContext, subInfo);
            }
        }
        loadAndNotify(false);
    }

    private ArrayList<SceneData> queryScenes(String selection, String[] args) {
        ArrayList<SceneData> scenes = new ArrayList<>();
        try (Cursor c = mContext.getContentResolver().query(ScenesProvider.SCENES_URI, null,
                selection, args, "occur_time ASC, _id ASC")) {
            while (c != null && c.moveToNext()) {
                SceneData scene = SceneDataFactory.create(c.getInt(c.getColumnIndex("type")));
                if (scene != null) {
                    scene.setFieldsFromCursor(c);
                    scenes.add(scene);
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "queryScenes failed", e);
        }
        return scenes;
    }

    private void loadAndNotify(boolean pullExpired) {
        HashMap<SceneDataChangeListener, Integer> listeners;
        synchronized (mListeners) {
            listeners = new HashMap<>(mListeners);
        }
        loadAndNotify(listeners, pullExpired);
    }

    /** Tells the listeners about the scenes of their types; may start a pull of expired ones. */
    private void loadAndNotify(Map<SceneDataChangeListener, Integer> listeners,
            boolean pullExpired) {
        ArrayList<SceneData> scenes = queryScenes(null, null);
        boolean expired = false;
        for (SceneData scene : scenes) {
            expired |= scene.needOnlineConvertNow(mContext);
        }
        mMainHandler.post(() -> {
            for (Map.Entry<SceneDataChangeListener, Integer> entry : listeners.entrySet()) {
                ArrayList<SceneData> ofType = new ArrayList<>();
                for (SceneData scene : scenes) {
                    if (scene.getType() == entry.getValue()) {
                        ofType.add(scene);
                    }
                }
                entry.getKey().onSceneDataChange(ofType);
            }
        });
        if (pullExpired && expired) {
            forcePullSubscribeExpress();
        }
    }
}
