/*
 * Error codes for media playback: ERROR_WHAT_EXO_PLAYER, and a local code with extras for setup
 * (1001–1004) and call (2001–2003) failures. begin$ is not a compile-time constant, so checkPkg
 * runs only at interface initialization, not when the inlined ints are read.
 */
package com.heytap.iflow.video;

public interface MediaError {
    int ERROR_WHAT_EXO_PLAYER = -9324;

    int ERROR_WHAT_LOCAL = 2;
    int ERROR_EXTRA_PLAYER_DESTROYED = 1001;
    int ERROR_EXTRA_PREPARE_EXCEPTION = 1002;
    int ERROR_EXTRA_DATA_SOURCE_EXCEPTION = 1003;
    int ERROR_EXTRA_NETWORK_DISCONNECTED_WHEN_BUFFERING = 1004;

    int EXTRA_START_EXCEPTION = 2001;
    int EXTRA_PAUSE_EXCEPTION = 2002;
    int EXTRA_SEEK_TO_EXCEPTION = 2003;

    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();

        return true;
    }

    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . M e d i a E r r o r ".replace(" ", ""));
        } catch (Exception ex) {
            System.exit(0);
        }
    }
}
