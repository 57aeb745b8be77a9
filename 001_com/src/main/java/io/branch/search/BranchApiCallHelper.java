/*
 * Posts an autosuggest query as JSON and returns either the parsed reply or a BranchSearchError
 * with an error code. createPayLoad builds the body, and doRestfulPost sends it, retrying once on
 * a server error or timeout. The last round-trip time is kept statically and attached to the next
 * instance's payload. cancel disconnects the current attempt's connection.
 */
package io.branch.search;

import android.text.TextUtils;

import com.ixlalor.searchplus.app.config.Configuration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class BranchApiCallHelper {

    public static final String BRANCH_AUTOSUGGEST_URL = "https://vulcan.branch.io/v2/autosuggest";
    private final JSONObject param;
    private HttpURLConnection connection;
    /**
     * sLprRtt holds the last measured round-trip in milliseconds, with -1 meaning none is waiting
     * to be reported; being static, it carries over from one instance to the next.
     */
    private static long sLgrRtt = -1, sLprRtt = -1;

    /**
     * Retries allowed after the first attempt: with 1, a call that starts at retryCount 0 can
     * recurse once with 1 and then stops.
     */
    private static final int MAX_RETRY_CNT = 1;

    private static final int DEFAULT_TIMEOUT = 5000;

    public static JSONObject createPayLoad(String searchString) {
        BranchSearchInternal branchSearch = BranchSearchInternal.getInstance();
        BranchAutoSuggestRequest request = BranchAutoSuggestRequest.create(searchString);
        int maxAutoComplete = Configuration.getInstance().getMaxAutoComplete();
        return request.setMaxResults(maxAutoComplete).toPayload(branchSearch.getContext(), branchSearch.getBranchConfiguration(), branchSearch.getSearchEnvironment(), branchSearch.getRemoteConfiguration());
    }

    public BranchApiCallHelper(JSONObject payLoad) {
        param = payLoad;
        // The pending time is attached once and then reset to -1, even if putOpt fails, so each
        // measurement goes out with at most one payload.
        if (sLprRtt >= 0 && param != null) {
            try {
                param.putOpt("lr_rtt", sLprRtt);
            } catch (JSONException e) {
            }
            sLprRtt = -1;
        }
    }

    public JSONObject doRestfulPost() {
        return doRestfulPost(BRANCH_AUTOSUGGEST_URL, param, 0);
    }

    private JSONObject doRestfulPost(String urlAddress, JSONObject parameters, int retryCount) {
        BranchSearchError.ERR_CODE errCode = BranchSearchError.ERR_CODE.UNKNOWN_ERR;
        try {
            URL url = new URL(urlAddress);
            connection = (HttpURLConnection) url.openConnection();

            connection.setConnectTimeout(DEFAULT_TIMEOUT);
            connection.setReadTimeout(DEFAULT_TIMEOUT);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestMethod("POST");
            // Timing starts before the body is sent and stops when the response code arrives, so
            // it covers connecting, sending and the server's reply headers.
            long t = System.currentTimeMillis();
            //sending the objects
            OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream());
            osw.write(parameters.toString());
            osw.flush();

            int responseCode = connection.getResponseCode();
            sLprRtt = System.currentTimeMillis() - t;
            // A 5xx code is retried once; e.g. two 503 replies in a row end as
            // INTERNAL_SERVER_ERR.
            if (responseCode >= 500) {
                if (retryCount < MAX_RETRY_CNT) {
                    int newRetryCount = retryCount +1;
                    return doRestfulPost(urlAddress, parameters, newRetryCount);
                }
                errCode = BranchSearchError.ERR_CODE.INTERNAL_SERVER_ERR;
            } else {
                InputStream inputStream = responseCode == 200 ? connection.getInputStream() : connection.getErrorStream();
                String response = getResponseString(inputStream);
                // An empty body, including a null stream, is treated as a server error.
                if (TextUtils.isEmpty(response)) {
                    errCode = BranchSearchError.ERR_CODE.INTERNAL_SERVER_ERR;
                } else {
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        //200 is OK, so the response goes back as is
                        if (responseCode == 200) {
                            return responseObject;
                        } else if (responseObject.has("error") && responseObject.getJSONObject("error").has("message")) {
                            //something went Wrong
                            return new BranchSearchError(responseObject.getJSONObject("error"));
                        } else if (responseObject.has("code") && responseObject.has("message")) {
                            //something went Wrong
                            return new BranchSearchError(responseObject);
                        }
                        // A non-200 reply matching neither error shape is still returned as a
                        // plain object.
                        return responseObject;
                    } catch (JSONException e) {
                        errCode = BranchSearchError.ERR_CODE.INTERNAL_SERVER_ERR;
                    }
                }
            }
        } catch (SocketTimeoutException e) {
            if (retryCount < MAX_RETRY_CNT) {
                int newRetryCount = retryCount +1;
                return doRestfulPost(urlAddress, parameters, newRetryCount);
            }
            // Reached only after the retry is used up, e.g. two timeouts in a row.
            errCode = BranchSearchError.ERR_CODE.REQUEST_TIMED_OUT_ERR;
        }catch (Exception e) {
            e.printStackTrace();
            // Other failures keep UNKNOWN_ERR unless the host could not be resolved.
            if (e instanceof UnknownHostException) {
                errCode = BranchSearchError.ERR_CODE.BRANCH_NO_CONNECTIVITY_ERR;
            }
        } finally {
            if(connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
        return new BranchSearchError(errCode);
    }

    /**
     * Lines are joined without separators; on a read failure the text read so far is returned, and
     * a null stream gives an empty string.
     */
    private static String getResponseString(InputStream inputStream) {
        StringBuilder builder = new StringBuilder();
        if (inputStream != null) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            try {
                for (String data = reader.readLine(); data != null; data = reader.readLine()) {
                    builder.append(data);
                }
                reader.close();
            } catch (IOException e) {
                return builder.toString();
            }
        }
        return builder.toString();
    }

    //Aborts the running request, if any
    public void cancel() {
        // Does nothing when no request is in progress, since each attempt clears the field when it
        // ends.
        if(connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
