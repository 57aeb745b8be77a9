/*
 * Holds the title of a suggestion item as the video name of a request, copied in by update.
 */
package com.heytap.iflow.video.suggest;

public class VideoSuggestionRequest implements Cloneable {

    public String mVideoName;

    static {
        checkPkg();
    }

    public void update(final VideoSuggestionObject object) {
        // A null object leaves the previous name unchanged.
        if (object != null) {
            this.mVideoName = object.getTitle();
        }
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . s u g g e s t . V i d e o S u g g e s t i o n R e q u e s t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
