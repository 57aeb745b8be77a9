/*
 * Collects suggestion items in an insertion-ordered list and answers whether any of them is a
 * video, or a video that is not an advert. Both checks scan in order and stop at the first match.
 */
package com.heytap.iflow.video.suggest;

import java.util.ArrayList;
import java.util.List;

public class VideoSuggestionResult {

    /**
     * The reference is final but the list is filled by callers; while it is empty, both checks
     * return false.
     */
    public final List<VideoSuggestionObject> mQueue = new ArrayList<VideoSuggestionObject>();

    static {
        checkPkg();
    }

    public boolean hasNormalVideo() {
        if (mQueue.isEmpty()) {
            return false;
        }

        for (VideoSuggestionObject object : mQueue) {
            if (object.isNormalVideo()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasVideo() {
        if (mQueue.isEmpty()) {
            return false;
        }

        for (VideoSuggestionObject object : mQueue) {
            if (object.isVideo()) {
                return true;
            }
        }
        return false;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . s u g g e s t . V i d e o S u g g e s t i o n R e s u l t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
