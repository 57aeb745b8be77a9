package com.heytap.iflow.downloads.core;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide list of the watchers told when a download is handed to the download manager.
 */
public class DownloadObserver {

    public interface IObserver {
        void onDownloadStart();
    }

    private static final DownloadObserver sObserver = new DownloadObserver();
    /**
     * Copy-on-write so watchers can be added or removed while notifyDownloadStart iterates, even
     * from inside a callback.
     */
    private final CopyOnWriteArrayList<IObserver> mObservers = new CopyOnWriteArrayList<>();

    public static DownloadObserver getObserver() {
        return sObserver;
    }

    public void registerObserver(IObserver observer) {
        // A watcher already listed is not added again, so it is told once per start.
        mObservers.addIfAbsent(observer);
    }

    public void unregisterObserver(IObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyDownloadStart() {
        for (IObserver observer : mObservers) {
            observer.onDownloadStart();
        }
    }
}
