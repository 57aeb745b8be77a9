/*
 * Static entry point for host apps: init forwards to IFlowFacade, and the other methods create the
 * feeds frame, hand out activity classes, map theme codes onto ThemeConfig, read and write the
 * original-image setting and close feed pages. setTheme and setSettingOriginalImage read
 * GlobalContext, which IFlowFacade.init fills, so init has to run first.
 */
package com.heytap.iflow.main.api;

import android.app.Activity;
import android.content.Context;

import com.heytap.browser.platform.utils.BaseSettings;
import com.heytap.iflow.IFlowLifeCycleHolder;
import com.heytap.iflow.business.stat.ModelStat;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.main.bookmark.MyBookmarkActivity;
import com.heytap.iflow.main.iflow.IFlowFeeds;
import com.heytap.iflow.main.subscribe.MySubscribeActivity;

public class IFlowApi {
    public static final int THEME_DARK = 1;
    public static final int THEME_WHITE = 0;
    public static final int THEME_ANDROID = 2;

    static {
        checkPkg();
    }

    public static void init(Context context,IFlowConfig config){
        IFlowFacade.init(context,config);
    }

    public static IFlowFeedsFrame createIFlowListFrame(Context context){
        return new IFlowFeeds(context);
    }

    public static Class<? extends Activity> getMyBookmarkLaunchClass() {
        return MyBookmarkActivity.getActivityClass();
    }

    public static Class<? extends Activity> getMySubscribeLaunchClass() {
        return MySubscribeActivity.getActivityClass();
    }

    /**
     * Codes other than 1 and 2 fall through to the default mode, and that includes THEME_WHITE.
     */
    public static void setTheme(int theme) {
        ThemeConfig themeConfig = ThemeConfig.getInstance(GlobalContext.getContext());
        if (theme == THEME_ANDROID) {
            themeConfig.setTheme(ThemeConfig.THEME_MODE_COLORFUL);
        } else if (theme == THEME_DARK) {
            themeConfig.setTheme(ThemeConfig.THEME_MODE_NIGHT);
        } else {
            themeConfig.setTheme(ThemeConfig.THEME_MODE_DEFAULT);
        }
    }

    /**
     * The setting is stored inverted, as image save mode: value true stores false. A stat is sent
     * only when the stored value changes. For example, value true while save mode is on sends
     * isOpened 1, then switches save mode off.
     */
    public static void setSettingOriginalImage(boolean value){
        boolean normal = !value;
        if (BaseSettings.getInstance().enableImageSaveMode() != normal) {
            ModelStat stat = ModelStat.newStat(GlobalContext.getContext(),"30001","90005");
            stat.statId("20190019");
            stat.with("isOpened", normal?0:1);
            stat.send();
        }
        BaseSettings.getInstance().setEnableImageSaveMode(normal);
    }

    public static boolean getSettingOriginalImage(){
        return !BaseSettings.getInstance().enableImageSaveMode();
    }

    public static boolean isInited(){
        return IFlowFacade.isInited();
    }

    /**
     * 关闭信息流相关页面
     */
    public static void clearIFlowActivities(){
        IFlowLifeCycleHolder.INSTANCE.clearIFlowRelateActivities();
    }

    /**
     * Looks up a class by the literal with its spaces stripped. If that throws, the whole process
     * exits with status 0. The static block runs it when the class is initialised.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . a p i . I F l o w A p i ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
