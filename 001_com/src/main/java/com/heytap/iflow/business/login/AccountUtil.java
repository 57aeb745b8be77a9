/*
 * Caches the user name read through LoginProxy in a static field, so repeated calls avoid a fresh
 * lookup. The cached time is checked with TimeUtils.isInHour before any new query. Without a light
 * login, the stored time is moved back so the next attempt comes sooner. Loading the class runs
 * checkPkg.
 */
package com.heytap.iflow.business.login;

import android.content.Context;
import android.text.format.DateUtils;

import com.heytap.iflow.common.util.StringUtils;
import com.heytap.iflow.common.util.TimeUtils;

/**
 * 账号相关的工具类
 */
public class AccountUtil {
    private static final Object sAccountLock = new Object();

    private static String sOpAccount;

    /**
     * 最后查询用户数据的时间
     */
    private static long sLastQueryAccountTimeMillis;

    /**
     * 获取账号名称
     */
    public static String getOpAccountName(Context ctx) {
        // Once a non-empty name is cached it is returned on every later call, and the timestamp is
        // no longer consulted.
        if (StringUtils.isNonEmpty(sOpAccount)) {
            return sOpAccount;
        }

        // A recent query suppresses a new lookup even when that query left the name null, so the
        // result may be null here.
        if (TimeUtils.isInHour(sLastQueryAccountTimeMillis)) {
            return sOpAccount;
        }

        synchronized (sAccountLock) {
            // Rechecked under the lock so that callers who all passed the unlocked check do not
            // each query LoginProxy.
            if (!TimeUtils.isInHour(sLastQueryAccountTimeMillis)) {
                if (LoginProxy.isLoginLight()) {
                    sOpAccount =LoginProxy.getUserName();
                    sLastQueryAccountTimeMillis = System.currentTimeMillis();
                } else {
                    // 5分钟后重试;
                    sLastQueryAccountTimeMillis = System.currentTimeMillis() - DateUtils.HOUR_IN_MILLIS + 5 * DateUtils.MINUTE_IN_MILLIS;
                }
            }
        }

        return sOpAccount;
    }
    static {
        checkPkg();}
/**
 * Strips the spaces from the literal and loads the class of that name; if the lookup throws, the
 * process ends through System.exit(0).
 */
public static void checkPkg() {
    try {
        Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . l o g i n . A c c o u n t U t i l ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
        }
}
