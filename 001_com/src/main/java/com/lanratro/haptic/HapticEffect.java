/*
 * Lists eighteen named haptic effects, each pairing a string name with an integer duration fixed
 * at declaration. Callers can read the duration publicly, while getName is package-private.
 */
package com.lanratro.haptic;

public class HapticEffect {
    public static final String TAG = "HapticEffect";

    public enum Effect {
        EFFECT1("EFFECT1", 65),
        EFFECT2("EFFECT2", 50),
        EFFECT3("EFFECT3", 35),
        EFFECT4("EFFECT4", 40),
        EFFECT5("EFFECT5", 30),
        EFFECT6("EFFECT6", 30),
        EFFECT7("EFFECT7", 30),
        EFFECT8("EFFECT8", 25),
        EFFECT9("EFFECT9", 25),
        EFFECT10("EFFECT10", 25),
        EFFECT11("EFFECT11", 25),
        EFFECT12("EFFECT12", 25),
        EFFECT13("EFFECT13", 20),
        EFFECT14("EFFECT14", 20),
        EFFECT15("EFFECT15", 20),
        EFFECT16("EFFECT16", 20),
        EFFECT17("EFFECT17", 20),
        EFFECT18("EFFECT18", 20);

        /**
         * Each name string matches its constant's own name, so getName returns the same text as
         * name() for every constant.
         */
        private String mName;
        private int mDuration;

        Effect(String name, int duration) {
            mName = name;
            mDuration = duration;
        }

        String getName() {
            return mName;
        }

        public int getDuration() {
            return mDuration;
        }
    }
}
