package net.ixlalor.launcher.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * One instance per process, created on the main thread from the application context the first
 * time it is asked for.
 */
public class MainThreadInitializedObject<T> {

    private final ObjectProvider<T> mProvider;
    private T mValue;

    public MainThreadInitializedObject(ObjectProvider<T> provider) {
        mProvider = provider;
    }

    public T get(Context context) {
        // A null from the provider is not kept, so the provider runs again on the next get.
        if (mValue == null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // The application context keeps the instance from holding an activity for the life
                // of the process.
                mValue = mProvider.get(context.getApplicationContext());
            } else {
                // Off the main thread, the get is rerun on it and this thread blocks until it is
                // done; the caller must not hold anything the main thread is waiting for. Provider
                // failures come back wrapped in RuntimeException.
                FutureTask<T> task = new FutureTask<>(() -> get(context));
                new Handler(Looper.getMainLooper()).post(task);
                try {
                    return task.get();
                } catch (InterruptedException | ExecutionException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return mValue;
    }

    public interface ObjectProvider<T> {

        T get(Context context);
    }
}
