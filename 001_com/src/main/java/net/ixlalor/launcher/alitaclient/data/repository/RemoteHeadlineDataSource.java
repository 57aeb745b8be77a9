/*
 * Adapts a HeadlineRemote to the HeadlineDataSource contract. getHeadline passes the Context
 * straight through and wraps the caller's HeadlineDataSource.Callback in an anonymous
 * HeadlineRemote.Callback that relays onSuccess and onFailure without changing their values. The
 * class and the anonymous callback each run checkPkg in a static block, the callback's on its
 * first creation inside getHeadline.
 */
package net.ixlalor.launcher.alitaclient.data.repository;

import android.content.Context;

import net.ixlalor.launcher.alitaclient.data.model.HeadlineEntityOverlay;

/**
 * Implement {@link HeadlineDataSource} and delegates to {@link HeadlineRemote} to send network request.
 */
public class RemoteHeadlineDataSource implements HeadlineDataSource {
    private final HeadlineRemote mRemote;

    static {
        checkPkg();
    }

    /**
     * Package-private, so only code in this package, such as HeadlineDataRepository, can construct
     * it; the remote is kept for the instance's lifetime.
     */
    RemoteHeadlineDataSource(HeadlineRemote remote) {
        mRemote = remote;
    }

    @Override
    public void getHeadline(Context context, final Callback callback) {
        mRemote.getHeadline(context, new HeadlineRemote.Callback() {
            static {
                checkPkg();
            }

            @Override
            public void onSuccess(HeadlineEntityOverlay entityOverlay) {
                callback.onSuccess(entityOverlay);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }

            public static void checkPkg() {
                try {
                    // Looks up the anonymous callback by its $1 binary name rather than by the
                    // outer class's name.
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . a l i t a c l i e n t . d a t a . r e p o s i t o r y . R e m o t e H e a d l i n e D a t a S o u r c e $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
    }

    /**
     * Exits the process if this class can't be resolved by its name.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . a l i t a c l i e n t . d a t a . r e p o s i t o r y . R e m o t e H e a d l i n e D a t a S o u r c e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
