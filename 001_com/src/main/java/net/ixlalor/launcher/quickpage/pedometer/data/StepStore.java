package net.ixlalor.launcher.quickpage.pedometer.data;

import android.net.Uri;

/**
 * Contract of {@link StepProvider}: the authority and the step_data table.
 */
public final class StepStore {

    public static final String AUTHORITY = "net.ixlalor.launcher.pedometer";

    private StepStore() {
    }

    /** One row per day: date (yyyy-MM-dd) and the steps counted that day. */
    public static final class StepData {

        public static final String TABLE_NAME = "step_data";
        public static final String DATE = "date";
        public static final String STEP = "step";

        private StepData() {
        }

        public static Uri getContentUri() {
            return Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
        }
    }
}
