package net.ixlalor.launcher;

/**
 * Called when an {@link Alarm} goes off.
 */
public interface OnAlarmListener {
    /**
     * alarm is the one that went off, so one listener can serve several alarms.
     */
    void onAlarm(Alarm alarm);
}
