/*
 * Adapts HeadlineRepository to the generic UseCase shape. invoke ignores its Void parameter, asks
 * the repository for headlines, and relays the success list or the error string to the caller's
 * UseCase.Callback. Each use case instance builds its own HeadlineDataRepository. The class and
 * its anonymous callback each run a checkPkg when initialized and exit the process if that lookup
 * fails.
 */
package net.ixlalor.launcher.alitaclient.domain.usecase;

import android.content.Context;

import java.util.List;

import net.ixlalor.launcher.alitaclient.data.repository.HeadlineDataRepository;
import net.ixlalor.launcher.alitaclient.domain.model.OnlineCardConfig;
import net.ixlalor.launcher.alitaclient.domain.repository.HeadlineRepository;

public class GetHeadlineUseCase extends UseCase<Void, List<OnlineCardConfig>, String> {

    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . a l i t a c l i e n t . d o m a i n . u s e c a s e . G e t H e a d l i n e U s e C a s e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    static {
        checkPkg();
    }

    /**
     * A field initializer, so each GetHeadlineUseCase instance gets its own
     * HeadlineDataRepository; no repository is shared between instances.
     */
    private HeadlineRepository mRepository = new HeadlineDataRepository();

    @Override
    public void invoke(Context context, Void aVoid, final Callback<List<OnlineCardConfig>, String> callback) {
        // The caller's callback runs on whatever thread the repository calls back on, because
        // nothing here switches threads or copies the list.
        mRepository.getHeadline(context, new HeadlineRepository.Callback() {

            static {
                // This calls the anonymous class's own checkPkg, which hides the outer one, and it
                // runs once, when the anonymous class is first initialized.
                checkPkg();
            }

            @Override
            public void onSuccess(List<OnlineCardConfig> configs) {
                callback.onSuccess(configs);
            }

            @Override
            public void onFailure(String errMsg) {
                callback.onFailure(errMsg);
            }

            public static void checkPkg() {
                try {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . a l i t a c l i e n t . d o m a i n . u s e c a s e . G e t H e a d l i n e U s e C a s e $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
    }
}
