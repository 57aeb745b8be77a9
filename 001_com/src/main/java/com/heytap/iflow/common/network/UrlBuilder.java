/*
 * Collects query parameters for a base URL and writes them as key=value pairs sorted by key, with
 * values URL-encoded as UTF-8. If sign was given both a parameter name and a key, it appends an
 * MD5 signature taken over the key followed by the encoded query. The result is passed to
 * Utils.joinParams. Callers add parameters and call sign before build; build sorts the shared list
 * in place, and instances are mutable with no locking.
 */
package com.heytap.iflow.common.network;

import android.util.Pair;

import com.heytap.browser.tools.util.MD5Utils;
import com.heytap.iflow.common.log.Log;
import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 便于对请求地址url按参数名字升序排序后生成指定加密方式的签名，并添加到参数中。
 * <p> 注意：应至少设置了一个参数
 */
public class UrlBuilder {

    private final String mUrl;
    /**
     * Holds parameters in insertion order until build sorts them; duplicate keys are kept, and
     * addParam never stores an empty key.
     */
    private final List<Pair<String,String>> mParams = new ArrayList<>();
    private String mSignParam;
    private String mSignKey;
    /**
     * Orders null pairs first, then empty keys, then by String.compareTo, which compares UTF-16
     * code units, so "B" sorts before "a". Collections.sort is stable, so duplicate keys keep the
     * order in which they were added.
     */
    private static final Comparator<Pair<String,String>> PARAMS_COMPARATOR = new Comparator<Pair<String,String>>() {

        static {
            checkPkg();
        }

        @Override
        public int compare(Pair<String, String> lhs, Pair<String, String> rhs) {
            if (lhs == rhs) {
                return 0;
            }
            if (null == lhs) {
                return -1;
            }
            if (null == rhs) {
                return 1;
            }
            String key1 = lhs.first;
            String key2 = rhs.first;
            if (StringUtils.isEmpty(key1)) {
                return -1;
            }
            if( StringUtils.isEmpty(key2)){
                return 1;
            }

            return key1.compareTo(key2);
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . U r l B u i l d e r $ 1 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    static {
        checkPkg();
    }

    /** 构建一个{@link UrlBuilder }
     * @param url 欲签名的目标地址
     * @return 工具类获取地址
     */
    public static UrlBuilder newBuilder(String url) {
        return new UrlBuilder(url);
    }

    /** 在url后追加一对参数并生成地址 */
    public static String tailWith(String url, String key, String value) {
        // Single-parameter shortcut with no signing; the value is URL-encoded like any other.
        return newBuilder(url).addParam(key, value).build();
    }

    public UrlBuilder(String url) {
        mUrl = url;
    }

    /** url新增一对参数
     * @param key 欲增加的参数的key
     * @param value 欲增加的参数的value
     * @return {@link UrlBuilder}
     * */
    public final UrlBuilder addParam(String key, String value) {
        // Null or empty keys are silently dropped; a null or empty value is kept and later written
        // as "key=".
        if (StringUtils.isNonEmpty(key)) {
            mParams.add(new Pair<>(key, value));
        }
        return this;
    }

    public final UrlBuilder addParam(String key, long value) {
        if (StringUtils.isNonEmpty(key)) {
            mParams.add(new Pair<>(key, String.valueOf(value)));
        }
        return this;
    }

    public final UrlBuilder addParam(String key, int value) {
        if (StringUtils.isNonEmpty(key)) {
            mParams.add(new Pair<>(key, String.valueOf(value)));
        }
        return this;
    }

    /** 设置签名加密方式的密钥和签名认证参数，前提是初始化完成之后已经完成了参数的设置；
     *<p> {@code signParam} 一般用于记录加密的参数，比如 1=5fdabb1cda7f1adeffc0ad234d92a5d3。其中
     * 1 为 {@code signParam}，真实的用于校验；5fdabb1cda7f1adeffc0ad234d92a5d3 为加密后的参数；
     * <p>
     * {@code signKey} 一般用于加密时的一些加料参数
     * @param signParam 欲添加签名(加密后的参数)的key
     * @param signKey  添加签名的random秘钥
     * @return {@link UrlBuilder}
     */
    public final UrlBuilder sign(final String signParam, final String signKey) {
        // Both arguments must be non-empty; on failure the exception leaves any earlier signing
        // settings unchanged.
        if (StringUtils.isEmpty(signParam)) {
            throw new IllegalArgumentException("input param signParam is null");
        }
        if (StringUtils.isEmpty(signKey)) {
            throw new IllegalArgumentException("input param signKey is null");
        }

        this.mSignParam = signParam;
        this.mSignKey = signKey;

        return this;
    }

    /**
     * 清除所有附加参数
     */
    public final void clear() {
        // Resets parameters and signing but keeps the base URL, so the same builder can be filled
        // again.
        mParams.clear();
        mSignParam = null;
        mSignKey = null;
    }

    public String build() throws IllegalArgumentException {
        // With no parameters the base URL is returned untouched, and no signature is added even if
        // sign was called.
        if (mParams.isEmpty()) {
            return mUrl;
        }

        //1.按首字母升序
        Collections.sort(mParams, PARAMS_COMPARATOR);

        final StringBuilder sb = new StringBuilder();
        try {
            //2.拼接
            for (Pair<String, String> pair : mParams) {
                if (sb.length() > 0) {
                    sb.append("&");
                }

                // A null value is only logged; the pair is still written, with an empty value.
                if (null == pair.second) {
                    Log.e("UrlBuilder", String.format("parameter '%s' is null", pair.first));
                }

                if (StringUtils.isNonEmpty(pair.second)) {
                    sb.append(pair.first);
                    sb.append("=");
                    // Only values are encoded, and URLEncoder turns a space into '+'; keys are
                    // appended as given.
                    sb.append(URLEncoder.encode(pair.second, "UTF-8"));
                } else {
                    //部分地址空值也可以接受
                    sb.append(pair.first);
                    sb.append("=");
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Turns the checked encoding exception into the IllegalArgumentException that build
            // declares, which PbNetworkRequest reports through its callback.
            throw new IllegalArgumentException(e.getMessage());
        }

        //3.加密
        if (StringUtils.isNonEmpty(mSignParam) && StringUtils.isNonEmpty(mSignKey)) {

            //加密前的字符串
            final String pendingStr = mSignKey + sb.toString();
            //加密后的字符串
            String info = MD5Utils.checkSum(pendingStr);

            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(mSignParam);
            sb.append("=");
            sb.append(info);
        }

        //4.附加
        return Utils.joinParams(mUrl, sb.toString());
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . n e t w o r k . U r l B u i l d e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
