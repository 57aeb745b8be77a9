package net.ixlalor.launcher.quickpage.pedometer.data;

import android.content.ContentValues;

/**
 * A row of step_data: the steps counted on a date.
 */
public class StepEntity {

    private String mDate;
    private int mStep;

    public void setDate(String date) {
        mDate = date;
    }

    public void setStep(int step) {
        mStep = step;
    }

    /**
     * Only date and step are written. An unset date goes in as null, an unset step as 0.
     */
    public static ContentValues buildContentValues(StepEntity entity) {
        ContentValues values = new ContentValues();
        values.put(StepStore.StepData.DATE, entity.mDate);
        values.put(StepStore.StepData.STEP, entity.mStep);
        return values;
    }
}
