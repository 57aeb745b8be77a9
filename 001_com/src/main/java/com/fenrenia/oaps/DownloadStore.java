/*
 * Keeps a process-wide in-memory store of download states and fails downloads that stall. Every
 * write goes through NotifyingStorage, which informs DownloadStoreListener. That listener feeds
 * each key's new status into updatePending, which maintains the set of keys still preparing or
 * started. While this set is non-empty, one 30-second timeout message stays queued on a background
 * thread, and each update pushes it back. When it fires, TimeoutHandler marks every preparing or
 * started entry as failed through updateAll; the resulting notification then clears the pending
 * set.
 */
package com.fenrenia.oaps;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenrenia.oaps.api.download.DownloadInfo;
import com.fenrenia.oaps.api.download.DownloadStatus;
import com.fenrenia.oaps.compatible.base.launcher.OapsLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DownloadStore extends NotifyingStorage {

    private static DownloadStore instance;
    private static Object lock = new Object();
    /**
     * Held strongly here because registerListener keeps only a weak reference. Without this field
     * the listener could be collected, and pending tracking would stop.
     */
    private StorageListener listener = new DownloadStoreListener(this);

    private Handler handler = null;
    private int timeoutWhat = 10000;
    private static final long TIMEOUT = 30 * 1000;
    private Set<String> pendingKeys = null;

    public static DownloadStore getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new DownloadStore();
                }
            }
        }
        return instance;
    }

    /**
     * Marks downloads that are still preparing or started as failed once the timeout fires.
     */
    static class TimeoutHandler extends Handler {

        Storage store = null;

        public TimeoutHandler(Looper looper, Storage store) {
            super(looper);
            this.store = store;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    Map<String, DownloadInfo> result = new HashMap<String, DownloadInfo>();
                    // snapshot returns detached copies, so changing status here leaves stored
                    // values untouched until updateAll merges them back and notifies listeners.
                    Map<String, DownloadInfo> cache = store.snapshot();
                    if (null != cache && !cache.isEmpty()) {
                        for (String key : cache.keySet()) {
                            DownloadInfo info = cache.get(key);
                            int status = info.getStatus();
                            // Scans every entry rather than only pendingKeys, so any entry still
                            // preparing or started is failed.
                            if (DownloadStatus.PREPARE.index() == status
                                    || DownloadStatus.STARTED.index() == status) {
                                info.setStatus(DownloadStatus.FAILED.index());
                                info.setErrorCode(-10004);
                                result.put(key, info);
                                if (OapsLog.isDebugable()) {
                                    OapsLog.d("oaps_sdk_download", "timeout: " +
                                            info.toString());
                                }
                            }
                        }
                    }
                    if (!result.isEmpty()) {
                        store.updateAll(result);
                    }
            }
        }
    }

    private DownloadStore() {
        super(new MemoryStorage());
        pendingKeys = new CopyOnWriteArraySet<String>();
        // Reports the initial contents before registering. With a new MemoryStorage the snapshot
        // is empty, so this call only reaches cancelTimeout, which creates the handler thread.
        listener.onInsertAll(snapshot());
        registerListener(listener);
    }

    /**
     * Starts the oaps_download thread on first use and reuses it afterwards. It shares the
     * class-wide lock with getInstance.
     */
    private Handler ensureHandler() {
        synchronized (lock) {

            if (null == handler) {
                HandlerThread thread = new HandlerThread("oaps_download");
                thread.start();
                handler = new TimeoutHandler(thread.getLooper(), this);
            }

            return handler;
        }
    }

    /**
     * A key stays pending while its status is PREPARE or STARTED; any other status, or a null
     * value as sent on delete, removes it. Example: key A turns STARTED at 0 s, so the timeout is
     * due at 30 s. An update at 10 s, still STARTED, moves it to 40 s. If A finishes at 20 s with
     * no other key pending, the timeout is cancelled.
     */
    final void updatePending(String key, DownloadInfo value) {
        if (null != value) {
            if (DownloadStatus.PREPARE.index() == value.getStatus()
                    || DownloadStatus.STARTED.index() == value.getStatus()) {
                pendingKeys.add(key);
            } else {
                pendingKeys.remove(key);
            }
        } else {
            if (!TextUtils.isEmpty(key)) {
                pendingKeys.remove(key);
            }
        }

        if (pendingKeys.size() > 0) {
            scheduleTimeout();
        } else {
            cancelTimeout();
        }
    }

    @Override
    protected DownloadInfo merge(DownloadInfo target, DownloadInfo value) {

        return copyStatus(target, value);
    }

    /**
     * Copies six fields into target, creating target when it is null: package name, status, error
     * code, percent, speed and total length. A null source yields a fresh empty info. So
     * merge(null, x) makes a detached copy, while merge(stored, x) overwrites the stored object in
     * place.
     */
    public DownloadInfo copyStatus(DownloadInfo target, DownloadInfo from) {

        if (null == from) {
            return new DownloadInfo();
        } else {
            if (null == target) {
                target = new DownloadInfo();
            }

            if (null != from) {
                target.setPkgName(from.getPkgName());
                target.setStatus(from.getStatus());
                target.setErrorCode(from.getErrorCode());
                target.setPercent(from.getPercent());
                target.setSpeed(from.getSpeed());
                target.setTotalLength(from.getTotalLength());
            }
        }

        return target;
    }

    /**
     * Applies the updatePending rule to each entry. A null or empty map changes nothing, but the
     * timeout is still rescheduled or cancelled based on the current set size.
     */
    void updatePendingAll(Map<String, DownloadInfo> values) {

        if (null != values && !values.isEmpty()) {
            for (String key : values.keySet()) {
                DownloadInfo value = values.get(key);
                if (null != value) {
                    if (DownloadStatus.PREPARE.index() == value.getStatus()
                            || DownloadStatus.STARTED.index() == value
                            .getStatus()) {
                        pendingKeys.add(key);
                    } else {
                        pendingKeys.remove(key);
                    }
                } else {
                    if (!TextUtils.isEmpty(key)) {
                        pendingKeys.remove(key);
                    }
                }
            }
        }

        if (pendingKeys.size() > 0) {
            scheduleTimeout();
        } else {
            cancelTimeout();
        }
    }

    /**
     * Removing first keeps only one timeout queued, so the 30-second count restarts from this
     * call.
     */
    private void scheduleTimeout() {

        Handler handler = ensureHandler();
        if (handler.hasMessages(timeoutWhat)) {
            handler.removeMessages(timeoutWhat);
        }
        handler.sendMessageDelayed(handler.obtainMessage(timeoutWhat), TIMEOUT);
    }

    private void cancelTimeout() {

        Handler handler = ensureHandler();
        if (handler.hasMessages(timeoutWhat)) {
            handler.removeMessages(timeoutWhat);
        }
    }

    @Override
    public Map<String, DownloadInfo> getAll(String... keys) {
        return super.getAll(keys);
    }

}
