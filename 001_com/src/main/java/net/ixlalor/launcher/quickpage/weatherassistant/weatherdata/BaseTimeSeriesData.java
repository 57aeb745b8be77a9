/*
 * Keeps one current value of any type alongside a separate list of past values. The two are
 * independent: setting the current value never touches the history, and adding history never
 * changes the current value.
 */
package net.ixlalor.launcher.quickpage.weatherassistant.weatherdata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseTimeSeriesData<T> {

    /**
     * Used only as the initial capacity of the list; nothing here trims the history to this size.
     */
    private static final int HISTORY_SIZE = 5;
    private T mValueCurrent;
    private List<T> mHistoryValues;

    public BaseTimeSeriesData() {
        mHistoryValues = new ArrayList<>(HISTORY_SIZE);
    }

    public T getCurrentValue() {
        return mValueCurrent;
    }

    public void setCurrentValue(T value) {
        mValueCurrent = value;
    }

    public List<T> getHistoryValues() {
        return mHistoryValues;
    }

    public void addHistoryValues(T[] newValues) {
        mHistoryValues.addAll(Arrays.asList(newValues));
    }

    public void addHistoryValues(List<T> newValues) {
        mHistoryValues.addAll(newValues);
    }

}
