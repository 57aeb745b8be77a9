/*
 * Sends analytics events through a tracker class reached only by reflection, so this code has no
 * compile-time dependency on it. The constructor tries to build the tracker with the context and
 * TRACKER_ID and to look up its onEvent(String, Map) method. On failure both are nulled, and the
 * map-based logEvent retries that setup before invoking onEvent, returning RESULT_FAIL if anything
 * throws.
 */
package com.ixlalor.searchplus.analytics;

import android.content.Context;

import com.ixlalor.searchplus.util.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

public class MDMLogger implements EventLogger {

    private static final String APP_TRACKER = "net.ixlalor.odm.insight.tracker.AppTracker";

    private static final String LOG_TAG = MDMLogger.class.getSimpleName();

    private Object mAppTrackerInst = null;

    private Method mOnEventFunc = null;

    public static final int RESULT_SUCCESS = 0;

    public static final int RESULT_FAIL = -1;

    private Context mContext;

    public MDMLogger(Context context) {
        mContext = context;
        try {
            init();
            LogUtil.v(LOG_TAG, "mOnEventFunc method = " + mOnEventFunc);
        } catch (Exception e) {
            // Clears both fields so a partial setup (tracker created but method lookup failed)
            // counts as uninitialised and is retried by logEvent.
            mAppTrackerInst = null;
            mOnEventFunc = null;
            LogUtil.e(LOG_TAG, "Exception " + e);
            e.printStackTrace();
        }

    }

    private void init() throws Exception {
        Class<?> appTrackerClass = Class.forName(APP_TRACKER);

        Class<?>[] argsType = new Class<?>[]{
                Context.class, String.class
        };
        Constructor<?> appTrackerConstruct = appTrackerClass.getConstructor(argsType);

        Object[] constructArgs = new Object[]{mContext, TRACKER_ID};
        mAppTrackerInst = appTrackerConstruct.newInstance(constructArgs);

        argsType = new Class<?>[]{
                String.class, Map.class
        };
        // getDeclaredMethod sees only methods declared on the tracker class itself, not inherited
        // ones.
        mOnEventFunc = appTrackerClass.getDeclaredMethod("onEvent", argsType);
    }

    @Override
    public int logEvent(String eventName, Map<String, String> values) {
        try {
            if (!isAllowSendAppTracker()) {
                return RESULT_FAIL;
            }
            // Lazy retry: if the constructor's attempt failed, init runs again here; any exception
            // it throws reaches the catch and yields RESULT_FAIL.
            if (mAppTrackerInst == null || mOnEventFunc == null) {
                LogUtil.v(LOG_TAG, "Again try to instantiate mOnEventFunc");
                init();
                LogUtil.v(LOG_TAG, "mOnEventFunc method = " + mOnEventFunc);
            }
            Object[] oneplusArgs = new Object[]{eventName, values};
            mOnEventFunc.invoke(mAppTrackerInst, oneplusArgs);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "Exception " + e);
            e.printStackTrace();
            return RESULT_FAIL;
        }
        return RESULT_SUCCESS;
    }

    private boolean isAllowSendAppTracker() {
        return true;
    }

    @Override
    public int logEvent(String eventName, String key, String value) {
        return RESULT_SUCCESS;
    }
}
