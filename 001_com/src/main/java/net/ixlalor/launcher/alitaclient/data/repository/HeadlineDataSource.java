/*
 * Contract for fetching headline data asynchronously: getHeadline takes a Context and reports
 * through Callback with either a HeadlineEntityOverlay or a failure message. Interfaces cannot
 * hold static blocks, so each type here declares a begin$ field whose initializer calls checkPkg.
 * The check therefore runs when that interface itself is initialized.
 */
package net.ixlalor.launcher.alitaclient.data.repository;

import android.content.Context;

import net.ixlalor.launcher.alitaclient.data.model.HeadlineEntityOverlay;

/**
 * The data source which support headline.
 */
public interface HeadlineDataSource {
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        // The returned true carries no meaning; returning a value lets the call serve as a field
        // initializer.
        return true;
    }

    /**
     * Exits the process if this type can't be resolved by its name.
     */
    static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . a l i t a c l i e n t . d a t a . r e p o s i t o r y . H e a d l i n e D a t a S o u r c e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Results come back only through callback, since the method itself returns nothing.
     */
    void getHeadline(Context context, Callback callback);

    /**
     * A callback that supports getting headline.
     */
    interface Callback {
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . a l i t a c l i e n t . d a t a . r e p o s i t o r y . H e a d l i n e D a t a S o u r c e $ C a l l b a c k "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        void onSuccess(HeadlineEntityOverlay entity);

        void onFailure(String message);
    }
}
