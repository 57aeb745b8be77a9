package io.branch.search;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.InputStream;

/**
 * Interface that allows us to read the incoming stream into a byte array.
 */
public interface StreamReader {
    /**
     * May block, so call it off the main thread.
     */
    @WorkerThread
    @NonNull
    byte[] readBytes(InputStream from);
}
