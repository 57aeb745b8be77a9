/*
 * Exposes a script bridge named "assistantScreen" that lets page script read publisher details and
 * ask for publisher, follow and collect actions. Each bridge method passes the call to the
 * IDetailInfoProvider given at construction, so the provider holds all state and this class only
 * adapts arguments and results. Publisher data goes back to script as a JSON string, and an empty
 * object "{}" is returned when there is no publisher or building the JSON fails.
 */
package com.heytap.iflow.main.detail.web;

import android.webkit.JavascriptInterface;

import com.heytap.iflow.bean.PublisherInfo;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.web.AbstractJsObject;
import com.heytap.iflow.web.IWebViewFunc;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistantScreenJsObject extends AbstractJsObject {

    private static final String TAG = "AssistantScreenJsObject";
    /**
     * Set once in the constructor and never replaced; every bridge method reads it without a null
     * check.
     */
    private final IDetailInfoProvider infoProvider;

    static {
        checkPkg();
    }

    public AssistantScreenJsObject(IWebViewFunc webViewFunc, IDetailInfoProvider infoProvider) {
        super(webViewFunc);
        this.infoProvider = infoProvider;
    }

    @JavascriptInterface
    public String getPublisherInfo() {
        return publisherInfoToJson(infoProvider.getPublisherInfo());
    }

    @JavascriptInterface
    public void openPublisher(String publisherId) {
        // The publisherId argument is not passed on; the provider's no-argument method decides
        // which publisher opens.
        infoProvider.openPublisher();
    }

    @JavascriptInterface
    public void changeFollowStatus(String publisherId, boolean status) {
        infoProvider.changeFollowStatus(publisherId, status);
    }

    @JavascriptInterface
    public boolean getCollectState(String itemId) {
        // itemId is not passed on; the result comes only from the provider's no-argument
        // getCollectState.
        return infoProvider.getCollectState();
    }

    @JavascriptInterface
    public boolean changeCollectState(String itemId) {
        return infoProvider.changeCollectState();
    }

    /**
     * Null string fields become "" so script gets strings instead of JSON null, while followStatus
     * and off are written as they are. For example, a publisher with fromId null and name "A"
     * gives publisherId "" and name "A". A JSONException is logged and "{}" is returned, so script
     * always receives parseable JSON.
     */
    private String publisherInfoToJson(PublisherInfo userInfo) {
        if (userInfo == null) {
            return new JSONObject().toString();
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("publisherId", StringUtils.nullToEmpty(userInfo.fromId));
            jsonObject.put("name", StringUtils.nullToEmpty(userInfo.name));
            jsonObject.put("image", StringUtils.nullToEmpty(userInfo.image));
            jsonObject.put("followStatus", userInfo.followStatus);
            jsonObject.put("off", userInfo.off);
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.w(TAG, e, "getJSONObjectStringFromUserInfo");
            return new JSONObject().toString();
        }
    }

    // Exits the process if this class cannot be loaded by its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . w e b . A s s i s t a n t S c r e e n J s O b j e c t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    @Override
    public String getJsName() {
        return "assistantScreen";
    }
}
