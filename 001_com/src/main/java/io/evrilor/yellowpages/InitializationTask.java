/*
 * Sets up the SDK's database access and Glide's caches on a background thread, then reports the
 * outcome to an InitializationListener. The setters must be called before execute, since
 * doInBackground reads the context and both cache sizes. An exception from either step stops the
 * rest and becomes the task result. onPostExecute then marks the task complete and calls the
 * listener.
 */
package io.evrilor.yellowpages;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

public class InitializationTask extends AsyncTask<Void, Void, Exception> {

    protected Context context;
    private InitializationListener listener;
    private boolean completed;
    private long memoryCacheSize;
    private long diskCacheSize;
    /**
     * Static, so the total time logged in onPostExecute spans from the start of the latest run.
     */
    private static long startTime;

    @Override
    protected Exception doInBackground(Void... voids) {
        try {

            startTime = System.currentTimeMillis();
            long time = startTime;
            // The database is set up before Glide, so a failure here skips Glide setup.
            initDatabase();
            LogUtility.d("yp", "db initialized in: " + (System.currentTimeMillis() - time) + "ms");

            time = System.currentTimeMillis();
            initGlide();
            LogUtility.d("yp", "glide initialized in: " + (System.currentTimeMillis() - time) + "ms");

            return null;
        } catch (Exception e) {
            return e;
        }

    }

    private void initDatabase() {
        DatabaseHelper dbInstance = DatabaseHelper.getInstance(context);
        DatabaseManager.initializeInstance(dbInstance);
    }

    private void initGlide() {
        // Configures the shared Glide instance; a size that was never set stays 0 for its cache.
        Glide.init(context, new GlideBuilder()
                .setMemoryCache(new LruResourceCache(memoryCacheSize))
                .setDiskCache(new InternalCacheDiskCacheFactory(context, diskCacheSize)));
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setInitializationListener(InitializationListener listener) {
        this.listener = listener;
    }

    public void setMemoryCacheSize(long memoryCacheSize) {
        this.memoryCacheSize = memoryCacheSize;
    }

    public void setDiskCacheSize(long diskCacheSize) {
        this.diskCacheSize = diskCacheSize;
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    protected void onPostExecute(Exception exception) {
        // Set before the listener check, so isCompleted turns true even when nobody listens.
        completed = true;

        if (listener == null)
            return;

        if (exception == null) {
            listener.ypInitializationFinished();
            LogUtility.d("yp", "SDK initialized in: " + (System.currentTimeMillis() - startTime) + "ms");
        } else {
            // Only the message survives; the original exception type and stack trace are dropped.
            listener.ypInitializationFailed(new InitializationException(exception.getMessage()));
        }
    }
}
