/*
 * Loads a drawable off the main thread and shows it in an ImageView, using a small shared cache
 * keyed by a caller-supplied string. A caller builds a helper with newInstance, sets key,
 * iconGetter and defaultIcon, and then calls into. The load runs on the single AsyncIconExecutor
 * thread, and results are posted back through a Handler bound to the thread that built the helper.
 * Cache reads, cache writes, clearCache and removeCache all run on that executor thread, so they
 * happen in submission order. A helper holds the state of one request, so a second into call
 * overwrites the first call's target and tag.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.common.asyncicon;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function1;

import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;

public class AsyncIconHelper {

    private static final String TAG = "AsyncIconHelper";
    /**
     * All helpers share this cache. Each entry holds only a weak reference, so a drawable no
     * longer used elsewhere can be collected, and its entry then reads as a miss.
     */
    private static LruCache<String, WeakReference<Drawable>> sCache;

    private IIconGetter mIconGetter;

    private WeakReference<ImageView> mImageViewRef;
    /**
     * Holds the target's tag as it was when into was called. It is compared again before the
     * drawable is set, so a recycled view that now shows other content is left alone.
     */
    private Object mImageViewTag;

    private String mKey;

    private Function1<Drawable, Drawable> mTransform;

    private int mDefaultIcon = 0;
    /**
     * Bound to the Looper of the constructing thread, which must have one. Every view update from
     * the worker thread goes through this Handler.
     */
    private Handler mHandler = new Handler();

    /**
     * This is a count of entries, because LruCache gives each entry a size of 1 unless sizeOf is
     * overridden.
     */
    private static final int MAX_CACHE_COUNT = 30;

    private AsyncIconHelper() {
    }

    static {
        checkPkg();
    }

    public static AsyncIconHelper newInstance() {
        return new AsyncIconHelper();
    }

    public AsyncIconHelper key(String cacheKey) {
        mKey = cacheKey;
        return this;
    }

    public AsyncIconHelper iconGetter(IIconGetter iconGetter) {
        mIconGetter = iconGetter;
        return this;
    }

    public AsyncIconHelper transform(Function1<Drawable, Drawable> transform) {
        mTransform = transform;
        return this;
    }

    public AsyncIconHelper defaultIcon(int defaultIconId) {
        mDefaultIcon = defaultIconId;
        return this;
    }

    public void into(ImageView target) {
        // With no getter there is nothing to load, so the default or empty image is set directly
        // on the calling thread.
        if (null == mIconGetter) {
            setDefaultIconOrNullInMain(target);
            return;
        }
        mImageViewTag = target.getTag();
        mImageViewRef = new WeakReference<>(target);
        AsyncIconExecutor.getInstance().submit(new Runnable() {
            static {
                checkPkg();
            }

            @Override
            public void run() {
                // Any exception from the getter or the cache is logged and swallowed, and the view
                // stays as it was.
                try {
                    runInternal(target);
                } catch (Exception e) {
                    DebugLog.d(TAG, "runInternal exception.", e);
                }
            }

            public static void checkPkg()
            {
                try
                {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . c o m m o n . a s y n c i c o n . A s y n c I c o n H e l p e r $ 1".replace(" ", ""));
                }
                catch (Exception e)
                {
                    System.exit(0);
                }
            }
        });
    }

    private void runInternal(ImageView target) throws Exception {

        // For example, key "a" with a live cached drawable is shown without calling the getter. An
        // empty or null key skips both the cache read and the cache write.
        if (isUseCache()) {
            Drawable cacheDrawable = readFromCache(mKey);
            if (null != cacheDrawable) {
                setDrawableToImageView(transformIfNeed(cacheDrawable));
                return;
            }
        }

        Drawable drawable = mIconGetter.getDrawable();
        if (null == drawable) {
            // Unlike the drawable path, this uses the captured target directly and does not
            // recheck the tag.
            setDefaultIconOrNull(target);
            return;
        }

        if (isUseCache()) {
            saveToCache(mKey, drawable);
        }

        setDrawableToImageView(transformIfNeed(drawable));
    }

    private void setDefaultIconOrNull(ImageView target) {
        mHandler.post(new Runnable() {
            static {
                checkPkg();
            }

            @Override
            public void run() {
                setDefaultIconOrNullInMain(target);
            }

            public static void checkPkg()
            {
                try
                {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . c o m m o n . a s y n c i c o n . A s y n c I c o n H e l p e r $ 2".replace(" ", ""));
                }
                catch (Exception e)
                {
                    System.exit(0);
                }
            }
        });
    }

    private void setDefaultIconOrNullInMain(ImageView target) {
        // Zero means no default resource was given, so the image is cleared instead.
        if (0 != mDefaultIcon) {
            target.setImageResource(mDefaultIcon);
        } else {
            target.setImageDrawable(null);
        }
    }

    private void setDrawableToImageView(Drawable drawable) {
        mHandler.post(new Runnable() {
            static {
                checkPkg();
            }

            @Override
            public void run() {
                // The view may have been collected while the load ran, and in that case nothing is
                // set.
                ImageView target = mImageViewRef.get();
                if (null == target) {
                    return;
                }
                // Skip if the view was re-tagged for other content in the meantime
                if (null != mImageViewTag && !mImageViewTag.equals(target.getTag())) {
                    return;
                }
                target.setImageDrawable(drawable);
            }

            public static void checkPkg()
            {
                try
                {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . c o m m o n . a s y n c i c o n . A s y n c I c o n H e l p e r $ 3".replace(" ", ""));
                }
                catch (Exception e)
                {
                    System.exit(0);
                }
            }
        });
    }

    private boolean isUseCache() {
        // True for any non-empty key; a null or empty string turns caching off.
        return !TextUtils.isEmpty(mKey);
    }

    private void saveToCache(String key, Drawable drawable) {
        // put replaces any earlier entry under the same key, and evicts the least recently used
        // entry once more than 30 are held.
        getCache().put(key, new WeakReference<>(drawable));
    }

    private Drawable readFromCache(String key) {
        WeakReference<Drawable> drawableRef = getCache().get(key);
        if (null != drawableRef) {
            Drawable drawable = drawableRef.get();
            if (null != drawable) {
                return drawable;
            }
        }
        return null;
    }

    public void clearCache() {
        AsyncIconExecutor.getInstance().submit(new Runnable() {
            static {
                checkPkg();
            }

            @Override
            public void run() {
                // Runs on the executor thread, so it takes effect only after loads that were
                // submitted earlier.
                getCache().evictAll();
            }

            public static void checkPkg()
            {
                try
                {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . c o m m o n . a s y n c i c o n . A s y n c I c o n H e l p e r $ 4".replace(" ", ""));
                }
                catch (Exception e)
                {
                    System.exit(0);
                }
            }
        });
    }

    public void removeCache(String key) {
        AsyncIconExecutor.getInstance().submit(new Runnable() {
            static {
                checkPkg();
            }

            @Override
            public void run() {
                // Loads queued before this call still run first and may read or refill the key;
                // loads queued after it miss.
                getCache().remove(key);
            }

            public static void checkPkg()
            {
                try
                {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . c o m m o n . a s y n c i c o n . A s y n c I c o n H e l p e r $ 5".replace(" ", ""));
                }
                catch (Exception e)
                {
                    System.exit(0);
                }
            }
        });
    }

    private static LruCache<String, WeakReference<Drawable>> getCache() {
        if (null == sCache) {
            sCache = new LruCache<>(MAX_CACHE_COUNT);
        }
        return sCache;
    }

    public static void checkPkg()
    {
        try
        {
            // Ends the process if no class with this name (spaces removed) can be loaded. Each
            // anonymous Runnable above runs the same check for its own suffixed name when it is
            // first initialized.
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . c o m m o n . a s y n c i c o n . A s y n c I c o n H e l p e r".replace(" ", ""));
        }
        catch (Exception e)
        {
            System.exit(0);
        }
    }

    private Drawable transformIfNeed(Drawable drawable) {
        // Returns the drawable unchanged; the function set through transform is not applied here.
        return drawable;
    }
}
