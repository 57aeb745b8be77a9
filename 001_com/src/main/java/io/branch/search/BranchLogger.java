/*
 * log, logWithError and logError each wrap their input in a LogRecord and pass it to dispatch.
 * dispatch sends the record to the BranchSearchInternal instance when one exists and otherwise
 * queues it in pendingLogs. drainPending replays that queue into a given instance and then empties
 * it. Both paths lock on pendingLogs, so queuing and draining never interleave.
 */
package io.branch.search;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Forwards log records to the SDK instance, buffering them while no instance exists.
 */
public class BranchLogger {
    /**
     * Guarded by its own monitor, and capped so that it holds at most 101 records.
     */
    public static final List<LogRecord> pendingLogs = new ArrayList<>();

    public static class LogRecord {
        public final String tag;
        public final String message;
        public final Map<String, String> extras;

        public LogRecord(String tag, String message, Map<String, String> extras) {
            this.tag = tag;
            this.message = message;
            this.extras = extras;
        }

        public LogRecord(String tag, String message, Map<String, String> extras, Throwable throwable) {
            // Appends the throwable's simple class name and message. With a null message, an
            // IOException whose message is timeout becomes " IOException: timeout", with a leading
            // space.
            this(tag, (message != null ? message : "") + " " + throwable.getClass().getSimpleName() + ": " + throwable.getMessage(), extras);
        }
    }

    public static void dispatch(LogRecord r) {
        BranchSearchInternal sdk = BranchSearchInternal.getInstance();
        if (sdk != null) {
            sdk.logWithTagAndParams(r.tag, r.message, r.extras);
        } else {
            synchronized (pendingLogs) {
                // Re-checked under the lock so that a record is not queued if the instance
                // appeared after the first check.
                sdk = BranchSearchInternal.getInstance();
                if (sdk != null) {
                    sdk.logWithTagAndParams(r.tag, r.message, r.extras);
                } else {
                    // The oldest record is dropped once more than 100 are held, so the queue peaks
                    // at 101.
                    if (pendingLogs.size() > 100) {
                        pendingLogs.remove(0);
                    }
                    pendingLogs.add(r);
                }
            }
        }
    }

    public static void drainPending(BranchSearchInternal sdk) {
        synchronized (pendingLogs) {
            for (LogRecord r : pendingLogs) {
                sdk.logWithTagAndParams(r.tag, r.message, r.extras);
            }
            pendingLogs.clear();
        }
    }

    public static void log(String tag, String message) {
        dispatch(new LogRecord(tag, message, null));
    }

    public static void logWithError(String tag, String message, Throwable throwable) {
        dispatch(new LogRecord(tag, message, null, throwable));
    }

    public static void logError(String tag, Throwable throwable) {
        logWithError(tag, null, throwable);
    }
}
