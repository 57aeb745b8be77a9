/*
 * Exposes a static getInstance accessor and an init(Context) entry point for the screen-mode
 * feature; DEBUG is a compile-time constant false, so any code guarded by it never runs.
 */
package com.oplus.screenmode;

import android.content.Context;

public class OplusScreenModeFeature implements IOplusScreenModeFeature {

    public static final boolean DEBUG = false;

    public static final int DEBUG_CALLER_DEPTH = 8;

    public static OplusScreenModeFeature getInstance() { throw new RuntimeException("stub"); }

    @Override
    public void init(Context context) { throw new RuntimeException("stub"); }
}
