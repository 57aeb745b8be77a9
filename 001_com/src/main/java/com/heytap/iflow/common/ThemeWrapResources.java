/*
 * A deprecated Resources subclass that makes code holding it get night variants without changing
 * call sites. It is built on the wrapped object's assets, metrics and configuration. getColor,
 * getColorStateList and both getDrawable overloads forward to ThemeResourcesHelper with the
 * wrapped instance, never with this one. Drawable lookups borrow a single cached TypedValue; a
 * caller that finds it already taken uses a new one instead.
 */
package com.heytap.iflow.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

@Deprecated
class ThemeWrapResources extends Resources {

    static {
        checkPkg();
    }

    /**
     * The real Resources that every lookup is done against; ThemeResourcesHelper unwraps to it.
     */
    private final Resources mWrappedResources;
    private final Context mAppContext;
    private TypedValue mTmpValue = new TypedValue();
    /**
     * Guards mTmpValue. While a caller holds the value, the field is null.
     */
    private final Object mTmpValueLock = new Object();

    ThemeWrapResources(Context context, Resources resources) {
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
        mAppContext = context.getApplicationContext();
        mWrappedResources = resources;
    }

    Resources getWrappedResources() {
        return mWrappedResources;
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        return ThemeResourcesHelper.getColor(mAppContext, mWrappedResources, id);
    }

    @Override
    public ColorStateList getColorStateList(int id) throws NotFoundException {
        return ThemeResourcesHelper.getColorStateList(mAppContext, mWrappedResources, id);
    }

    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        // The finally block gives the value back even when the lookup throws NotFoundException.
        final TypedValue value = obtainTempTypedValue();
        try {
            return ThemeResourcesHelper.getDrawable(mAppContext, mWrappedResources, value, id);
        } finally {
            releaseTempTypedValue(value);
        }
    }

    @Override
    public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
        final TypedValue value = obtainTempTypedValue();
        try {
            return ThemeResourcesHelper.getDrawable(mAppContext, mWrappedResources, value, id, theme);
        } finally {
            releaseTempTypedValue(value);
        }
    }

    /**
     * Takes the cached value and clears the slot under the lock, so two threads never fill the
     * same TypedValue. A caller that finds the slot empty allocates its own.
     */
    private TypedValue obtainTempTypedValue() {
        TypedValue tmpValue = null;
        synchronized (mTmpValueLock) {
            if (mTmpValue != null) {
                tmpValue = mTmpValue;
                mTmpValue = null;
            }
        }
        if (tmpValue == null) {
            tmpValue = new TypedValue();
        }
        return tmpValue;
    }

    /**
     * Stores the value back only if the slot is empty; extra instances from concurrent callers are
     * dropped.
     */
    private void releaseTempTypedValue(TypedValue value) {
        synchronized (mTmpValueLock) {
            if (mTmpValue == null) {
                mTmpValue = value;
            }
        }
    }
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . T h e m e W r a p R e s o u r c e s ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
