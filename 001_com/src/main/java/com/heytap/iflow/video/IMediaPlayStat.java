/*
 * Receives one statistics callback when playback ends. It carries the completion and user-action
 * flags, the position, duration, play and buffer times, a ModelStat and the data; bounding Data by
 * PlaybackData lets a receiver take its own concrete subtype.
 */
package com.heytap.iflow.video;

import com.heytap.iflow.business.stat.ModelStat;

public interface IMediaPlayStat<Data extends PlaybackData> {
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    // Exits the process when this type cannot be loaded under its own name.
    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . I M e d i a P l a y S t a t".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    void onStatPlayEnd(boolean completed, boolean userAction, int position, int duration, int playTime, int bufferTime, ModelStat modelStat, Data data);
}
