/*
 * Declares how headline card configs are fetched: getHeadline takes a Context and answers through
 * Callback, either with a list of OnlineCardConfig or with an error message string. Each of the
 * two interfaces declares a field begin$ initialized from begin$(), so initializing either
 * interface runs its checkPkg and exits on failure.
 */
package net.ixlalor.launcher.alitaclient.domain.repository;

import android.content.Context;

import java.util.List;

import net.ixlalor.launcher.alitaclient.domain.model.OnlineCardConfig;

public interface HeadlineRepository {

    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . a l i t a c l i e n t . d o m a i n . r e p o s i t o r y . H e a d l i n e R e p o s i t o r y "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Interface fields are implicitly static and final, so this initializer runs when the
     * interface is initialized; begin$() performs the check and then stores true.
     */
    boolean begin$ = begin$();

    static boolean begin$(){
        checkPkg();
        return true;
    }

    void getHeadline(Context context, Callback callback);

    public interface Callback {

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . a l i t a c l i e n t . d o m a i n . r e p o s i t o r y . H e a d l i n e R e p o s i t o r y $ C a l l b a c k "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        boolean begin$ = begin$();

        static boolean begin$(){
            checkPkg();
            return true;
        }

        /**
         * GetHeadlineUseCase implements both methods by forwarding their argument unchanged to its
         * own caller's callback.
         */
        void onSuccess(List<OnlineCardConfig> configs);

        void onFailure(String errMsg);
    }
}
