/*
 * Bridge named "IflowWebStat" that turns events reported by the page into ModelStat records.
 * statWebEvent matches the pair of event and sub-event ids and builds a stat from the JSON payload
 * with buildRelatedNewsStat. It then stamps a stat id chosen by the matched pair and sends the
 * stat. Other pairs, null ids, and empty or unparseable JSON all end without sending anything.
 */
package com.heytap.iflow.main.detail.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.heytap.browser.platform.utils.IFlowUrlParser;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.JsonUtils;
import com.heytap.iflow.web.AbstractJsObject;
import com.heytap.iflow.web.IWebViewFunc;

import org.json.JSONException;
import org.json.JSONObject;

public class IFlowStatJsObject extends AbstractJsObject {

    static {
        checkPkg();
    }

    public IFlowStatJsObject(IWebViewFunc webViewFunc) {
        super(webViewFunc);
    }

    @Override
    public String getJsName() {
        return "IflowWebStat";
    }

    @JavascriptInterface
    public void statWebEvent(String eventId, String subEventId, String json) {
        // Only two pairs are acted on, both with sub-event "2014601": event "20083046" sends stat
        // id "20190005", and event "20083168" sends "20190004". Any other combination is ignored.
        if (eventId != null && subEventId != null) {
            if ("20083046".equals(eventId) && "2014601".equals(subEventId)) {
                reportStatId20190005(json);
            } else if ("20083168".equals(eventId) && "2014601".equals(subEventId)) {
                reportStatId20190004(json);
            }
        }
    }

    /**
     * The two report methods share the same build-and-send path and differ only in the stat id
     * they set; a null from the builder means nothing is sent.
     */
    private void reportStatId20190004(String jsonAsString) {
        ModelStat modelStat = buildRelatedNewsStat(jsonAsString);
        if (modelStat == null) {
            return;
        }
        modelStat.statId("20190004");
        modelStat.send();
    }

    private void reportStatId20190005(String jsonAsString) {
        ModelStat modelStat = buildRelatedNewsStat(jsonAsString);
        if (modelStat == null) {
            return;
        }
        modelStat.statId("20190005");
        modelStat.send();
    }

    /**
     * Returns null for null or empty input, and for JSON that fails to parse. Otherwise it reads
     * each field through JsonUtils, passing "Article" as the default for type.
     */
    private ModelStat buildRelatedNewsStat(String jsonAsString) {
        if (TextUtils.isEmpty(jsonAsString)) {
            return null;
        }

        String docId = null;
        String url = null;
        String title = null;
        String type = null;
        int position = 0;
        String sourceName = null;
        String category = null;
        String statId = null;
        try {
            // A malformed payload throws here, which leads to the log call and the null return
            // below.
            JSONObject jsonObject = new JSONObject(jsonAsString);
            docId = JsonUtils.getString(jsonObject, "docId");
            url = JsonUtils.getString(jsonObject, "url");
            title = JsonUtils.getString(jsonObject, "title");
            type = JsonUtils.getString(jsonObject, "type", "Article");
            position = JsonUtils.getInt(jsonObject, "position");
            sourceName = JsonUtils.getString(jsonObject, "source_name");
            category = JsonUtils.getString(jsonObject, "category");
            statId = JsonUtils.getString(jsonObject, "stat_id");
        } catch (JSONException e) {
            Log.w("IFlowStatJsObject", "onRelatedNewsClicked", e);
            return null;
        }

        // Every stat built here carries the same "20001"/"90003" pair, style 3 and launchSource 1.
        // Only the payload fields and the source derived from the url vary. For example,
        // {"docId":"d1","url":"u","position":2} yields docId d1, url u and position 2, with type
        // taken from the "Article" default path.
        ModelStat modelStat = ModelStat.newStat(getTab().getContext(), "20001", "90003");
        modelStat.with("url", url);
        modelStat.with("title", title);
        modelStat.with("docId", docId);
        // 稿件来源
        modelStat.with("source", IFlowUrlParser.obtain().getSource(url));
        // 详情页的形式
        modelStat.with("style", 3);
        modelStat.with("type", type);
        modelStat.with("position", position);
        modelStat.with("source_name", sourceName);
        modelStat.with("category", category);
        modelStat.with("stat_id", statId);

        modelStat.with("launchSource", 1);

        return modelStat;
    }

    // Exits the process if this class cannot be loaded by its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . d e t a i l . w e b . I F l o w S t a t J s O b j e c t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
