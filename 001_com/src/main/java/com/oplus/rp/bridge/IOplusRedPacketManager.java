/*
 * Declares a common-feature interface whose default methods cover injecting into a Context,
 * checking package and activity names, notifying about a target view with an optional enable flag,
 * checks before entering, and boosting. Every default body, including the getDefault and index
 * overrides, throws RuntimeException, so an implementer must override each method it expects
 * callers to use.
 */
package com.oplus.rp.bridge;

import android.common.IOplusCommonFeature;
import android.common.OplusFeatureList;
import android.content.Context;

public interface IOplusRedPacketManager extends IOplusCommonFeature {
    /**
     * DEFAULT is null rather than an instance, so any caller falling back to it must handle null.
     */
    public static final IOplusRedPacketManager DEFAULT = null;

    default void enableBoost(int arg1, int arg2) { throw new RuntimeException("stub"); }

    @Override
    default IOplusCommonFeature getDefault() { throw new RuntimeException("stub"); }

    @Override
    default OplusFeatureList.OplusIndex index() { throw new RuntimeException("stub"); }

    default boolean inject(Context context) { throw new RuntimeException("stub"); }

    default boolean isInjectingTarget(String pkg) { throw new RuntimeException("stub"); }

    default void notify(Object targetView) { throw new RuntimeException("stub"); }

    default void notify(Object targetView, boolean isEnable) { throw new RuntimeException("stub"); }

    default boolean notifyBeforeEnter(String obj) { throw new RuntimeException("stub"); }

    default void checkReceiver(String pkg) { throw new RuntimeException("stub"); }

    default boolean verifyBeforeEnter() { throw new RuntimeException("stub"); }

    default void handleRPOpened() { throw new RuntimeException("stub"); }

    default boolean isRPActivities(String name) { throw new RuntimeException("stub"); }
}
