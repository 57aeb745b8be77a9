package net.ixlalor.launcher.alitaclient.data.remote;

import android.content.Context;

import com.ixlalor.alita.sdk.client.AlitaClient;

import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.alitaclient.data.remote.request.HeadlineRequest;
import net.ixlalor.launcher.alitaclient.data.remote.response.HeadlineResponse;
import net.ixlalor.launcher.alitaclient.data.remote.util.AccessTokenHelper;
import net.ixlalor.launcher.alitaclient.data.repository.HeadlineRemote;

/**
 * Fetches the headline card configs from the Alita gateway, off the calling thread, with the
 * access token {@link AccessTokenHelper} keeps.
 */
public class HeadlineRemoteImpl implements HeadlineRemote {

    @Override
    public void getHeadline(Context context, Callback callback) {
        // The task keeps the application context, not the caller's, while it waits on the network.
        final Context appContext = context.getApplicationContext();
        // The callback runs on a pool thread. Callers that touch views must move to the UI thread.
        Utilities.THREAD_POOL_EXECUTOR.execute(() -> {
            AccessTokenHelper tokenHelper = AccessTokenHelper.getInstance(appContext);
            String token = tokenHelper.getAccessToken();
            // Without a token no request is sent; the helper's error code is passed on.
            if (token == null) {
                callback.onFailure("no access token, error: " + tokenHelper.getErrorCode());
                return;
            }
            AlitaClient client = AlitaClientFactory.createAlitaClient();
            HeadlineResponse response = client.execute(new HeadlineRequest(), token);
            if (response.isSuccess()) {
                callback.onSuccess(response.getData());
            } else {
                callback.onFailure(response.getErrCode() + ": " + response.getErrMsg());
            }
        });
    }
}
