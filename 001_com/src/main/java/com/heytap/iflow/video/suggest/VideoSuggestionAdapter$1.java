/*
 * Runs checkPkg when the class initializes; it loads a class by a name built by removing spaces
 * from a literal, and ends the process if that lookup throws.
 */
package com.heytap.iflow.video.suggest;

class VideoSuggestionAdapter$1 {
    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . s u g g e s t . V i d e o S u g g e s t i o n A d a p t e r $ 1"
                    .replace(" ", ""));
        } catch (Exception exception) {
            System.exit(0);
        }
    }
}
