/*
 * Generic base for asynchronous operations. Subclasses implement invoke, taking a Context and a
 * Params value and reporting a Result or an Error through the nested Callback. The class and the
 * Callback interface each run a checkPkg when initialized and exit the process if the lookup
 * throws.
 */
package net.ixlalor.launcher.alitaclient.domain.usecase;

import android.content.Context;

public abstract class UseCase<Params, Result, Error> {

    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . a l i t a c l i e n t . d o m a i n . u s e c a s e . U s e C a s e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    static {
        checkPkg();
    }

    /**
     * Subclasses bind the type parameters; GetHeadlineUseCase, for example, sets Params to Void
     * and never reads it.
     */
    public abstract void invoke(Context context, Params params, Callback<Result, Error> callback);

    public interface Callback<Result, Error> {
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . a l i t a c l i e n t . d o m a i n . u s e c a s e . U s e C a s e $ C a l l b a c k "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * This constant's initializer calls begin$(), so initializing the Callback interface
         * performs its check before storing true.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        public void onSuccess(Result result);

        public void onFailure(Error error);
    }
}
