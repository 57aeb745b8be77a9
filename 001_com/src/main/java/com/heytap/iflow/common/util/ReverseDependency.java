/*
 * Process-wide singleton through which a higher layer registers an ITokenInvalidProcessor that
 * lower modules fetch and call. The setter must run before callers can get a non-null processor.
 * Until then, getTokenInvalidProcessor logs a warning with a stack trace and returns null.
 */
package com.heytap.iflow.common.util;

import android.util.Log;

/**
 * 反向依赖：由上层注入处理器（如Token失效处理），供底层模块调用。
 */
public class ReverseDependency {
    private static final String TAG = "ReverseDependency";

    private static volatile ReverseDependency sInstance;

    private ITokenInvalidProcessor mTokenInvalidProcessor;

    private ReverseDependency() {
    }

    /**
     * Synchronizing on the class makes the null check and the creation one step, so concurrent
     * first calls all get the same instance.
     */
    public static synchronized ReverseDependency getInstance() {
        if (sInstance == null) {
            sInstance = new ReverseDependency();
        }
        return sInstance;
    }

    public ITokenInvalidProcessor getTokenInvalidProcessor() {
        if (mTokenInvalidProcessor == null) {
            // The new Exception only records the caller's stack in the log; it is never thrown.
            Log.w(TAG, "getTokenInvalidProcessor", new Exception());
        }
        return mTokenInvalidProcessor;
    }

    /**
     * Replaces any earlier processor; passing null clears it, and later gets then log the warning
     * again.
     */
    public void setTokenInvalidProcessor(ITokenInvalidProcessor processor) {
        mTokenInvalidProcessor = processor;
    }

    /**
     * Loads this class by its name with the spaces removed and exits the process with status 0 if
     * the lookup throws.
     */
    @CheckPackageClassName
    public static void checkPkg() {
        String clsPath = "c o m . h e y t a p . i f l o w . c o m m o n . u t i l . R e v e r s e D e p e n d e n c y"
                .replace(" ", "");
        try {
            Class.forName(clsPath);
        } catch (Exception ex) {
            System.exit(0);
        }
    }

    static {
        checkPkg();
    }

    /**
     * 非法Token处理接口。
     */
    public interface ITokenInvalidProcessor {
        // 接口没有静态代码块，借常量初始化执行包名校验
        boolean begin$ = begin$();

        /**
         * Always returns true; its only use is as the initializer of begin$, which runs it when
         * the interface is initialized.
         */
        static boolean begin$() {
            checkPkg();
            return true;
        }

        @CheckPackageClassName
        static void checkPkg() {
            String clsPath = "c o m . h e y t a p . i f l o w . c o m m o n . u t i l . R e v e r s e D e p e n d e n c y $ I T o k e n I n v a l i d P r o c e s s o r"
                    .replace(" ", "");
            try {
                Class.forName(clsPath);
            } catch (Exception ex) {
                System.exit(0);
            }
        }

        /**
         * The one callback implementors must supply.
         */
        void showConfirmDialog();
    }
}
