/*
 * Implements the domain HeadlineRepository by forwarding getHeadline to a RemoteHeadlineDataSource
 * built around a HeadlineRemoteImpl. On success the HeadlineEntityOverlay is converted with
 * HeadlineMapper before it reaches the caller's callback, while failure messages pass through
 * untouched. This class and the anonymous callback each run their own checkPkg when initialized,
 * and the callback is created before the data source call starts.
 */
package net.ixlalor.launcher.alitaclient.data.repository;

import android.content.Context;

import net.ixlalor.launcher.alitaclient.data.mapper.HeadlineMapper;
import net.ixlalor.launcher.alitaclient.data.model.HeadlineEntityOverlay;
import net.ixlalor.launcher.alitaclient.data.remote.HeadlineRemoteImpl;
import net.ixlalor.launcher.alitaclient.domain.repository.HeadlineRepository;

/**
 * The data repository that supports headline.
 */
public class HeadlineDataRepository implements HeadlineRepository {

    private HeadlineDataSource mRemoteDataSource;

    static {
        checkPkg();
    }
    
    public HeadlineDataRepository() {
        // Built once per repository and reused for every getHeadline call.
        mRemoteDataSource = new RemoteHeadlineDataSource(new HeadlineRemoteImpl());
    }

    @Override
    public void getHeadline(Context context, final Callback callback) {
        mRemoteDataSource.getHeadline(context, new HeadlineDataSource.Callback() {
            static {
                checkPkg();
            }

            @Override
            public void onSuccess(HeadlineEntityOverlay entity) {
                // A new mapper is created on each success, so the domain callback receives the
                // mapped model, never the raw entity.
                callback.onSuccess(new HeadlineMapper().mapFromEntity(entity));
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }

            public static void checkPkg() {
                try {
                    // Looks up the anonymous callback by its $1 binary name rather than by the
                    // outer class's name.
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . a l i t a c l i e n t . d a t a . r e p o s i t o r y . H e a d l i n e D a t a R e p o s i t o r y $ 1 "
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
            Class.forName("n e t . o n e p l u s . l a u n c h e r . a l i t a c l i e n t . d a t a . r e p o s i t o r y . H e a d l i n e D a t a R e p o s i t o r y "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
