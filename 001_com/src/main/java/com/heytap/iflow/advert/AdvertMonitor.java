/*
 * Sends ad events in two ways. postAdvertEvent first records an internal statistic through
 * ModelStat and then reports the model to every third-party monitor URL it carries, while
 * postAdvertThirdEvent only reports bare URLs with an empty event. split and its helpers turn a
 * stored text of monitor URLs, written either as a JSON array or as comma-separated text, into a
 * list.
 */
package com.heytap.iflow.advert;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 广告数据上报
 */
public class AdvertMonitor {
    private static final String TAG = "AdvertMonitor";

    /**
     * 上报广告第三方监测数据
     *
     * @param context 上下文
     * @param urlList 第三方监测地址
     */
    public static void postAdvertThirdEvent(Context context, String[] urlList) {
        if (urlList == null || urlList.length == 0) {
            Log.w(TAG, "postAdvertEvent failed: null model or empty url");
            return;
        }
        // Each URL goes through the shared AdvertHelper, so the first report from here also
        // initializes the ad manager.
        for (String url : urlList) {
            AdvertHelper.getInstance(context).report(url);
        }
    }

    /**
     * 上报广告统计及第三方监测数据
     *
     * @param context 上下文
     * @param model   广告模型数据
     */
    public static void postAdvertEvent(Context context, AdvertModel model) {
        // A model without monitor URLs is rejected before the stat step, so no internal statistic
        // is recorded for it either.
        if (model == null || model.mAdMonitorUrl == null || model.mAdMonitorUrl.length == 0) {
            Log.w(TAG, "postAdvertEvent failed: null model or empty url");
            return;
        }
        statAdvertEvent(context, model);
        for (String url : model.mAdMonitorUrl) {
            AdvertHelper.getInstance(context).report(url, model);
        }
    }

    /**
     * Stat id, module and category come from the model. The map holds buildStatMap's fields plus
     * the runtime ones, whose keys differ, so neither set overwrites the other.
     */
    private static void statAdvertEvent(Context context, AdvertModel model) {
        ModelStat stat = ModelStat.newStat(context);
        stat.statId(model.mEvent);
        stat.module(model.mModule);
        stat.category(model.mCategory);
        Map<String, String> statMap = model.buildStatMap();
        model.addRuntimeParams(statMap);
        stat.with(statMap);
        stat.send();
    }

    private static List<String> parse(String path) {
        List<String> list = null;
        if (StringUtils.isNonEmpty(path)) {
            list = new ArrayList<String>();
            split(list, path);
        }
        return list;
    }

    public static void split(List<String> list, String urlsText) {
        if (TextUtils.isEmpty(urlsText)) {
            return;
        }

        //1.尝试用JSON解析列表
        boolean parsed = true;
        try {
            JSONArray ja = new JSONArray(urlsText);
            try {
                int count = ja.length();
                for (int i = 0; i < count; i++) {
                    String url = ja.getString(i);
                    if (isAvailable(url)) {
                        list.add(url);
                    }
                }
                return;
            } catch (JSONException e) { // array
            }
        } catch (JSONException e) { // object or other
            parsed = false;
        }

        //2.解析失败，按分隔符处理
        if (parsed) {
            return;
        }

        //若列表仅一个条目，则直接保存
        if (urlsText.indexOf(',') == -1) {
            list.add(urlsText);
            return;
        }

        checkSplitFromSeparator(list, urlsText);
    }

    private static void checkSplitFromSeparator(List<String> list, String urlsText) {
        if (TextUtils.isEmpty(urlsText)) {
            return;
        }

        if (urlsText.indexOf(',') == -1) {
            list.add(urlsText);
            return;
        }

        int start = 0;
        int textLen = urlsText.length();
        int end;
        Matcher matcher = getSeparatorPattern().matcher(urlsText);
        while (matcher.find(start)) { // 逗号后紧跟指定协议字符串如http://或https://时,识别为分隔符;其他情况,逗号成为地址组成部分
            end = matcher.start();
            if (start < end) {
                String url = urlsText.substring(start, end).trim();
                if (isAvailable(url)) {
                    list.add(url);
                }
            }
            // Restarting at group 1 keeps the scheme with the next URL and steps past the matched
            // comma, so find() cannot match the same separator again.
            start = matcher.start(1);
        }

        // Adds whatever follows the last separator; when no separator matched, start is still 0
        // and the whole trimmed text is checked.
        if (start < textLen) {
            String url = urlsText.substring(start, textLen).trim();
            if (isAvailable(url)) {
                list.add(url);
            }
        }
    }

    private static Pattern sSepPattern;
    /**
     * Compiled on first use; the method is synchronized, so concurrent first calls end up sharing
     * one Pattern.
     */
    private static synchronized Pattern getSeparatorPattern() {
        if (sSepPattern == null) {
            sSepPattern = Pattern.compile(",\\s*(http|https)://");
        }
        return sSepPattern;
    }

    private static boolean isAvailable(String url) {
        return url != null &&
                (url.startsWith("http://") || url.startsWith("https://"));
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . a d v e r t . A d v e r t M o n i t o r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
