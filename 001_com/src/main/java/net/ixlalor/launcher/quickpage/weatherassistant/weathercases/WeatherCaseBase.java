/*
 * Base for weather cases. Each case holds a priority, a status name, resource names for its status
 * and advice text, and an animation file name. Subclasses decide through metCondition whether a
 * combined status matches them. compareTo orders cases by ascending priority. The text getters
 * resolve resource names to strings at runtime through the given Context.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weathercases;

import android.content.Context;
import android.text.TextUtils;

import net.ixlalor.launcher.quickpage.weatherassistant.WeatherStatus;

public abstract class WeatherCaseBase implements Comparable<WeatherCaseBase> {

    private WeatherStatus mName;
    /**
     * Lower values sort first in compareTo.
     */
    private int mPriority;

    private String mStatusResourceName;
    private String mAdviceResourceName;
    private String mLottieAnimString;

    public WeatherCaseBase(int priority) {
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }

    public WeatherStatus getName() {
        return mName;
    }

    public void setName(WeatherStatus name) {
        mName = name;
    }

    public String getStatusResourceName() {
        return mStatusResourceName;
    }

    public void setStatusResourceName(String statusResourceName) {
        mStatusResourceName = statusResourceName;
    }

    public String getAdviceResourceName() {
        return mAdviceResourceName;
    }

    public void setAdviceResourceName(String adviceResourceName) {
        mAdviceResourceName = adviceResourceName;
    }

    /**
     * Looks up the advice string by name in the app package, then fills its format specifiers with
     * objs through String.format. It returns null when the context is null or the name is null or
     * empty.
     */
    public String getAdvice(Context context, Object... objs) {
        int resId;
        if (context != null && !TextUtils.isEmpty(mAdviceResourceName)) {
            resId = context.getResources().getIdentifier(mAdviceResourceName, "string", context.getPackageName());
            return String.format(context.getString(resId), objs);
        }
        return null;
    }

    /**
     * Resolves the status string by name, like getAdvice, but without formatting. It returns null
     * when the context is null or the name is null or empty.
     */
    public String getStatus(Context context) {
        int resId;
        if (context != null && !TextUtils.isEmpty(mStatusResourceName)) {
            resId = context.getResources().getIdentifier(mStatusResourceName, "string", context.getPackageName());
            return context.getString(resId);
        }
        return null;
    }

    public String getLottieAnimString() {
        return mLottieAnimString;
    }

    public void setLottieAnimString(String lottieAnimString) {
        mLottieAnimString = lottieAnimString;
    }

    /**
     * Implementations return true when the combined flag status holds the bits this case requires.
     */
    public abstract boolean metCondition(long weatherStatus);

    @Override
    public int compareTo(WeatherCaseBase another) {
        // Ascending order by priority: cases with priorities 3 and 1 sort as 1, then 3.
        return mPriority - another.mPriority;
    }
}
