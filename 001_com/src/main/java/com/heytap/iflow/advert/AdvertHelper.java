/*
 * Wraps the MixAdManager singleton. The first getInstance call initializes the manager with a
 * brand code and host region worked out from the device, and installs ThirdAdvertRequester to
 * carry out monitor network requests. The report methods then hand a monitor URL and a
 * MonitorEvent to the manager: an empty one for the URL-only overload, or one built by
 * AdvertEvent.transfer for the other.
 */
package com.heytap.iflow.advert;

import android.content.Context;

import com.heytap.browser.tools.util.BoardUtil;
import com.heytap.browser.tools.util.DeviceUtil;
import com.heytap.iflow.common.util.StringUtils;
import com.ixtavio.cmn.biz.ext.Brand;
import com.ixtavio.cmn.biz.monitor.MonitorEvent;
import com.ixtavio.mix.ad.MixAdManager;

/**
 * mix广告数据帮助类
 */
public class AdvertHelper {
    private static final String TAG = "AdvertHelper";

    private static AdvertHelper sInstance;

    private AdvertHelper(Context context) {
        MixAdManager.getInstance().init(context, getBrand(context), getHostRegion(context));
        MixAdManager.getInstance().setMonitorRequestResolve(new ThirdAdvertRequester());

    }

    /**
     * Only the context passed on the first call reaches the constructor; later calls return the
     * same instance whatever context they pass.
     */
    public static AdvertHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AdvertHelper.class) {
                if (sInstance == null) {
                    sInstance = new AdvertHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The checks run in order, so the first matching brand wins; a device matching none of them
     * gives an empty string.
     */
    private static String getBrand(Context context) {
        if (DeviceUtil.isOpBrand(context)) {
            return Brand.O;
        } else if (DeviceUtil.isOpsBrand(context)) {
            return Brand.P;
        } else if (DeviceUtil.isRmBrand()) {
            return Brand.R;
        }
        return "";
    }

    public void report(String url) {
        MonitorEvent event = new MonitorEvent.Builder().build();
        MixAdManager.getInstance().reportMonitor(url, event);
    }

    public void report(String url, AdvertEvent event) {
        MixAdManager.getInstance().reportMonitor(url, event.transfer());
    }

    /**
     * 设备地区：OPS品牌直接使用系统地区，其他品牌优先使用board，board为空时使用系统地区
     */
    public static String getHostRegion(Context context) {
        String region = DeviceUtil.getRegion(context);
        if (DeviceUtil.isOpsBrand(context)) {
            return region;
        }
        String board = BoardUtil.getBoard();
        if (StringUtils.isNonEmpty(board)) {
            return board;
        }
        return region;
    }

    static {
        checkPkg();
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . a d v e r t . A d v e r t H e l p e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
