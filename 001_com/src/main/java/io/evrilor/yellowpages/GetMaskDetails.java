package io.evrilor.yellowpages;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Looks up the brand details of one sender mask: the cache and the database first (unless a
 * refresh from the server is forced), then the yellow-pages server the configuration names. A
 * mask the server does not know is stored with the display name "NOT_FOUND", so it is not asked
 * again. The logo is then loaded by GlideFetchTaskAsyncAndSendCallback, which calls back.
 */
public class GetMaskDetails extends AsyncTask<Void, Void, MaskDetails> {
    static final String NOT_FOUND = "NOT_FOUND";

    private final Context context;
    private final String mask;
    private final Shape shape;
    private final Transformation transformation;
    private final MaskDataCallback maskDataCallback;
    private final boolean isForceRemoteSource;
    private final boolean isMaskSameAsRequired;
    private final boolean isBulkAsyncCall;

    public GetMaskDetails(Context context, String mask, Shape shape, Transformation transformation,
                          MaskDataCallback maskDataCallback, boolean isForceRemoteSource,
                          boolean isMaskSameAsRequired, boolean isBulkAsyncCall) {
        this.context = context;
        this.mask = mask;
        this.shape = shape;
        this.transformation = transformation;
        this.maskDataCallback = maskDataCallback;
        this.isForceRemoteSource = isForceRemoteSource;
        this.isMaskSameAsRequired = isMaskSameAsRequired;
        this.isBulkAsyncCall = isBulkAsyncCall;
    }

    @Override
    protected MaskDetails doInBackground(Void... voids) {
        Counter.getInstance().masks.incrementAndGet();
        if (!isForceRemoteSource) {
            MaskDetails maskDetails = CacheManager.getMaskDetailsFromCache(mask);
            if (maskDetails == null) {
                maskDetails = YPUtils.getMaskDetailsFromDB(mask);
                CacheManager.putIntoCacheOnly(maskDetails);
            }
            if (maskDetails != null) {
                return maskDetails;
            }
        }
        MaskDetails maskDetails = fetchFromServer();
        if (maskDetails == null) {
            maskDetails = new MaskDetails(mask, null);
            maskDetails.setBusinessDisplayName(NOT_FOUND);
            return maskDetails;
        }
        YPUtils.saveBrandDetails(maskDetails);
        return maskDetails;
    }

    /**
     * Asks the server for the mask; null when no server is set, the network is down or the call
     * fails.
     */
    private MaskDetails fetchFromServer() {
        String server = DefaultYellowpagesSDK.instance().getServerUrl();
        if (server == null || !DefaultYellowpagesSDK.instance().isNetworkConnected()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            Counter.getInstance().httpCalls.incrementAndGet();
            connection = (HttpURLConnection) new URL(server + "?mask=" + URLEncoder.encode(mask, "UTF-8")).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                MaskDetails maskDetails = new Gson().fromJson(reader, MaskDetails.class);
                if (maskDetails == null) {
                    maskDetails = new MaskDetails(mask, null);
                    maskDetails.setBusinessDisplayName(NOT_FOUND);
                }
                if (maskDetails != null && maskDetails.getBusinessMask() == null) {
                    maskDetails.setBusinessMask(mask);
                }
                return maskDetails;
            }
        } catch (Exception e) {
            LogUtility.e("yp", "brand details request failed for " + mask + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(MaskDetails maskDetails) {
        if (maskDetails.getLogoURL() != null && !NOT_FOUND.equals(maskDetails.getBusinessDisplayName())) {
            Counter.getInstance().glideCalls.incrementAndGet();
            new GlideFetchTaskAsyncAndSendCallback(context, maskDetails, shape, transformation, maskDataCallback,
                    isForceRemoteSource, isMaskSameAsRequired, isBulkAsyncCall).execute();
        } else if (maskDataCallback != null && isMaskSameAsRequired) {
            maskDataCallback.maskDetailsFetched(maskDetails);
        }
    }
}
