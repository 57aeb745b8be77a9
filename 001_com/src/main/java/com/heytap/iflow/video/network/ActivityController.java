/*
 * Callback interfaces for activity events, each holding one event method, or a save/restore pair
 * for instance state. AllCallback combines nine of them, but not OnAppExit or
 * OnMultiWindowModeChanged. The outer type and every nested type carry a begin$ constant
 * initialized by calling their own checkPkg. That method looks up the type's binary name with
 * Class.forName and exits the process with status 0 if the lookup throws.
 */
package com.heytap.iflow.video.network;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface ActivityController {
    /**
     * Because begin$ is computed by a method call, it is not a compile-time constant. The check
     * therefore runs when the interface is initialized, which under Java rules happens on first
     * use of begin$ or of a static method. Implementing the interface does not trigger it, because
     * these interfaces declare no default methods.
     */
    public static final boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    /**
     * AllCallback adds no methods of its own, so an implementer must supply every method of the
     * nine parent interfaces: ten in all, since InstanceState has two.
     */
    public interface AllCallback extends
            OnCreate,
            OnStart,
            OnResume,
            OnPause,
            OnStop,
            OnDestroy,
            OnConfigurationChanged,
            OnLowMemory,
            InstanceState {
        /**
         * This initializer reaches only AllCallback's own checkPkg; each parent interface runs its
         * check only when that interface is itself initialized.
         */
        public static final boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                // Nested types are looked up by binary name, with '$' between outer and inner
                // names, after every space is stripped by replace. A dotted nested name would make
                // forName throw and exit the process.
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e t w o r k . A c t i v i t y C o n t r o l l e r $ A l l C a l l b a c k ".replace(" ", ""));
            } catch (Exception e) {
                // Status 0 reports a normal exit, and no message is logged before the process
                // ends.
                System.exit(0);
            }
        }
    }

    public interface OnCreate {
        public static final boolean begin$ = begin$();

        /**
         * The intent is passed straight to the implementer; this interface places no null rule on
         * it.
         */
        void onCreate(Intent intent);

        static boolean begin$() {
            checkPkg();
            return true;
        }

        /**
         * Every nested checkPkg follows this pattern and differs only in the name it looks up, so
         * a renamed or moved type must have its string changed to match.
         */
        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e t w o r k . A c t i v i t y C o n t r o l l e r $ O n C r e a t e ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public interface OnStart {
        public static final boolean begin$ = begin$();

        void onStart();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e t w o r k . A c t i v i t y C o n t r o l l e r $ O n S t a r t ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public interface OnResume {
        public static final boolean begin$ = begin$();

        void onResume();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e t w o r k . A c t i v i t y C o n t r o l l e r $ O n R e s u m e ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public interface OnPause {
        public static final boolean begin$ = begin$();

        void onPause();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e t w o r k . A c t i v i t y C o n t r o l l e r $ O n P a u s e ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public interface OnStop {
        public static final boolean begin$ = begin$();

        void onStop();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e t w o r k . A c t i v i t y C o n t r o l l e r $ O n S t o p ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public interface OnDestroy {
        public static final boolean begin$ = begin$();

        void onDestroy();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e t w o r k . A c t i v i t y C o n t r o l l e r $ O n D e s t r o y ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * This is the only nested type with two methods, so implementers handle both saving and
     * restoring state.
     */
    public interface InstanceState {
        public static final boolean begin$ = begin$();

        /**
         * The bundle is meant to be written into.
         */
        void onSaveInstanceState(Bundle outState);

        /**
         * This is the counterpart of onSaveInstanceState and receives a previously saved bundle.
         */
        void onRestoreInstanceState(Bundle savedInstanceState);

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e t w o r k . A c t i v i t y C o n t r o l l e r $ I n s t a n c e S t a t e ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public interface OnConfigurationChanged {
        public static final boolean begin$ = begin$();

        /**
         * This receives the new configuration as reported by the caller.
         */
        void onConfigurationChanged(Configuration newConfig);

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e t w o r k . A c t i v i t y C o n t r o l l e r $ O n C o n f i g u r a t i o n C h a n g e d ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public interface OnLowMemory {
        public static final boolean begin$ = begin$();

        void onLowMemory();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e t w o r k . A c t i v i t y C o n t r o l l e r $ O n L o w M e m o r y ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * This type is left out of AllCallback, so an implementer of AllCallback gets no exit callback
     * unless it also implements this interface.
     */
    public interface OnAppExit {
        public static final boolean begin$ = begin$();

        void onExit();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e t w o r k . A c t i v i t y C o n t r o l l e r $ O n A p p E x i t ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * This type is also outside AllCallback.
     */
    public interface OnMultiWindowModeChanged {
        public static final boolean begin$ = begin$();

        /**
         * The flag is true when the activity is entering multi-window mode and false when it is
         * leaving.
         */
        void onMultiWindowModeChanged(boolean isInMultiWindowMode);

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e t w o r k . A c t i v i t y C o n t r o l l e r $ O n M u l t i W i n d o w M o d e C h a n g e d ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    // Exits the process if this type can no longer be resolved under its own name.
    static void checkPkg() {
        // Only Exception subclasses are caught, such as ClassNotFoundException; an Error thrown
        // during loading or initialization propagates instead of exiting.
        try {
            Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e t w o r k . A c t i v i t y C o n t r o l l e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
