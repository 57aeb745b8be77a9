package net.ixlalor.launcher.crop;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Entry of the vendored uCrop image cropper (the crop callbacks and easing of this package): builds
 * the request for its crop activity and reads the uris back from the result.
 */
public class UCrop {

    /**
     * The crop activity reads the same keys, so a changed prefix must hold for both sides.
     */
    private static final String EXTRA_PREFIX = "net.ixlalor.launcher.crop";
    public static final String EXTRA_INPUT_URI = EXTRA_PREFIX + ".InputUri";
    public static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    public static final String EXTRA_ASPECT_RATIO_X = EXTRA_PREFIX + ".AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = EXTRA_PREFIX + ".AspectRatioY";

    /** The crop screen of the library. */
    private static final String CROP_ACTIVITY = EXTRA_PREFIX + ".UCropActivity";

    private final Bundle mCropOptionsBundle = new Bundle();

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * Both uris are always put in, and the activity reads them without a check.
     */
    private UCrop(Uri source, Uri destination) {
        mCropOptionsBundle.putParcelable(EXTRA_INPUT_URI, source);
        mCropOptionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        mCropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
        mCropOptionsBundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        // Keys already in the bundle under the same name are replaced by the options.
        mCropOptionsBundle.putAll(options.getOptionBundle());
        return this;
    }

    public Intent getIntent(Context context) {
        // The component is explicit and in this app's own package, so the crop activity must be
        // declared by this app.
        return new Intent()
                .setComponent(new ComponentName(context.getPackageName(), CROP_ACTIVITY))
                .putExtras(mCropOptionsBundle);
    }

    public static Uri getInput(Intent result) {
        return result.getParcelableExtra(EXTRA_INPUT_URI);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static class Options {
        public static final String EXTRA_SHOW_CROP_GRID = EXTRA_PREFIX + ".ShowCropGrid";

        private final Bundle mOptionBundle = new Bundle();

        public Bundle getOptionBundle() {
            return mOptionBundle;
        }

        public void setShowCropGrid(boolean show) {
            mOptionBundle.putBoolean(EXTRA_SHOW_CROP_GRID, show);
        }
    }
}
