package com.valberen.gdxlite.utils;

import android.opengl.GLES20;
import android.opengl.GLU;
import android.util.Log;

public class GLError {

    private static final String TAG = "GLError";

    /**
     * Checks whether any GL errors have occurred, if so <br>
     * it logs one of them.
     *
     */
    public static void checkError()
    {
        // glGetError returns and clears only one flag per call, so any other pending errors stay
        // queued for the next check.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, "GL error: " + GLU.gluErrorString(error));
        }
    }

    /**
     * Checks whether any GL errors have occurred, if so <br>
     * it logs one of them.
     *
     * @param location the location in code where the error check is made.
     */
    public static void checkError(int location)
    {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            // The location tag tells apart log lines from different call sites that would
            // otherwise look alike.
            Log.e(TAG, "GL error " + location + " : " +
                    GLU.gluErrorString(error));
        }
    }
}
