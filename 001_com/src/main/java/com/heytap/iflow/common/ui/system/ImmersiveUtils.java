/*
 * Sets up immersive system bars on Android: it decides from the API level and ROM version whether
 * the status bar can be transparent and whether its icon colour can be switched, then applies
 * window flags and colours. Callers usually enter through one of the enableImmersiveMode
 * overloads, which narrow down to the Drawable-based one. That one combines SystemBarTintManager
 * tinting, night mode from ThemeConfig, navigation bar flags and icon inversion. Separate helpers
 * set the status bar transparent, colour or hide the navigation bar background, and add bottom
 * padding from window insets through OnNavigationPaddingChangeListener.
 */
package com.heytap.iflow.common.ui.system;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.heytap.iflow.common.R;
import com.heytap.iflow.common.ThemeConfig;
import com.heytap.iflow.common.util.FeatureOption;

/**
 * 沉浸式工具类
 */
public class ImmersiveUtils {
    private static final String TAG = "ImmersiveUtils";

    static {
        // Runs checkPkg once when the class is initialized, so a failing lookup ends the process
        // before any helper is used.
        checkPkg();
    }

    /**
     * Each test below only runs while support is still false, so API 21 and above returns true at
     * once. On API 19 or 20, a CoOS version code of 6 or more is enough (code 6 gives true).
     * Failing that, a version text starting with "V2.1" is enough ("V2.1.0" gives true).
     */
    static boolean supportImmersive(Context context) {
        boolean supportImmersive = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        // 低于android 5.0时，结合系统版本号判断
        if (!supportImmersive) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int versionCode = FeatureOption.getCoOSVersionCode(context);
                if (versionCode >= 6) {
                    supportImmersive = true;
                }
            }
        }

        if (!supportImmersive) {
            // 系统版本文本为V2.1时同样支持沉浸式
            String versionText = FeatureOption.getCoOSVersionText(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && versionText.startsWith("V2.1")) {
                supportImmersive = true;
            }
        }

        return supportImmersive;
    }

    /**
     * 是否支持透明状态栏图标
     *
     * @param context 上下文
     * @return true支持，false不支持
     */
    public static boolean supportInvertStatusBarColor(Context context) {
        // True on CoOS 3.0 and above, or on API 23 and above when the ROM is not an OP ROM; on an
        // older OP ROM this is false whatever the API level.
        return FeatureOption.isAboveCoOS3_0(context) ||
                (!FeatureOption.isOpRomVersion(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * 启动沉浸式
     *
     * @param context 上下文
     * @return true成功，false失败
     */
    public static boolean enableImmersiveMode(Activity context) {
        if (context == null) {
            return false;
        }
        checkHost(context);
        // Night and day colours come from the normal_activity_status_color resources, then follow
        // the same path as the explicit-colour overload.
        return enableImmersiveMode(context,
                context.getResources().getColor(R.color.normal_activity_status_color_night),
                context.getResources().getColor(R.color.normal_activity_status_color));
    }

    /**
     * 启用透明顶部栏
     *
     * @param context     上下文
     * @param nightRGBA   夜间颜色
     * @param defaultRGBA 白天颜色
     * @return true成功，false失败
     */
    public static boolean enableImmersiveMode(Activity context, int nightRGBA, int defaultRGBA) {
        return enableImmersiveMode(context, nightRGBA, defaultRGBA, false);
    }

    public static boolean enableImmersiveMode(Activity context, int nightRGBA, int defaultRGBA, boolean forceLight) {
        if (context == null) {
            return false;
        }
        checkHost(context);

        // When icon colour cannot be switched, the day tint is replaced by black and colorStatus
        // is passed on as false, so the final overload skips the transparent-bar flags and
        // inversion.
        boolean supportScreenInverted = supportInvertStatusBarColor(context);
        int defTintColor = defaultRGBA;
        if (!supportScreenInverted) {
            defTintColor = Color.BLACK;
        }
        return enableImmersiveMode(context, new ColorDrawable(nightRGBA), new ColorDrawable(defTintColor),
                supportScreenInverted, forceLight);
    }


    public static boolean enableImmersiveMode(Activity context, Drawable nightTintDrawable, Drawable defaultTintDrawable,
                                              boolean colorStatus, boolean forceLight) {
        if (context == null) {
            return false;
        }
        checkHost(context);

        // Shared path for the other overloads: the tint manager is enabled and given the night or
        // day drawable, the navigation bar flag is set, and icons are inverted when colorStatus is
        // true.
        SystemBarTintManager tintManager = SystemBarTintManager.getInstance(context);

        Window window = context.getWindow();
        // On API 21 and above the window draws its own bar backgrounds with a transparent status
        // bar, and the layout-fullscreen flags let content extend under it.
        if (colorStatus && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        tintManager.setStatusBarTintEnabled(true);

        boolean isNightMode = ThemeConfig.isNightMode(context);
        if (isNightMode) {
            tintManager.setStatusBarTintDrawable(nightTintDrawable);
            setNavigationBarTranslucent(context.getWindow(), true);
        } else {
            tintManager.setStatusBarTintDrawable(defaultTintDrawable);
            setNavigationBarTranslucent(context.getWindow(), false);
        }

        // 平台支持透明状态栏
        if (colorStatus) {
            // Night mode or forceLight takes the light branch of invertStatusBarColor (bit
            // cleared); plain day mode sets the bit.
            invertStatusBarColor(context.getWindow().getDecorView(), isNightMode || forceLight);
            return tintManager.isStatusBarTintEnabled();
        }
        // Without colorStatus the result reflects platform support, not whether tinting took
        // effect.
        return supportImmersive(context);
    }

    /**
     * 反转状态栏图标之间颜色
     *
     * @param decorView 根视图
     * @param isLight   是否需要反色
     */
    public static void invertStatusBarColor(View decorView, boolean isLight) {
        checkHost(decorView.getContext());
        // 平台支持透明状态栏
        if (!supportInvertStatusBarColor(decorView.getContext())) {
            return;
        }

        // The bit 0x2000 being set counts as the not-light state, so the early return runs when it
        // already matches the request. Example: isLight true with the bit clear returns unchanged;
        // isLight true with the bit set clears only that bit through the 0xffffdfff mask.
        int vis = decorView.getSystemUiVisibility();
        if (isLight == !((vis & 0x2000) != 0)) {
            return;
        }
        if (!isLight) {
            decorView.setSystemUiVisibility(vis | 0x2000);
        } else {
            decorView.setSystemUiVisibility(vis & 0xffffdfff);
        }
    }

    /**
     * 设置状态栏透明
     *
     * @param context   上下文
     * @param window 窗口实例
     */
    public static void setStatusBarTransparent(Context context, Window window, boolean enableInvertStatusBar) {
        checkHost(context);
        // Nothing here changes the window when supportImmersive is false, but inversion below can
        // still run.
        if (supportImmersive(context)) {
            // 旧版OP ROM 或者 android版本小于5.0时使用半透明状态栏
            if ((!FeatureOption.isAboveCoOS3_0(context) && FeatureOption.isOpRomVersion(context)) ||
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Older OP ROMs below CoOS 3.0, and API levels below 21, get the
                // translucent-status flag instead of a transparent colour, because
                // setStatusBarColor needs API 21.
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }

        if (enableInvertStatusBar) {
            // Icons take the light branch in night mode and the other branch in day mode.
            invertStatusBarColor(window.getDecorView(), ThemeConfig.isNightMode(context));
        }
    }

    /**
     * 更改底部菜单栏的颜色
     *
     * @param window   窗口实例
     * @param isNight  是否夜间模式
     */
    public static void setNavigationBarColor(Window window, boolean isNight) {
        Context context = window.getContext();
        checkHost(context);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Only API 24 and above is changed: the dark resource when isNight, otherwise the
            // light one.
            int color = isNight ? R.color.normal_navigation_bar_dark_color : R.color.normal_navigation_bar_color_light_night;
            window.setNavigationBarColor(context.getResources().getColor(color));
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public static void setNavigationBarTranslucent(Window window, boolean isNight) {
        checkHost(window.getContext());
        // On API 24 and above the same translucent-navigation flag is added whatever isNight is;
        // below that the window is untouched.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isNight) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }


    public static void enableNavigationBarPaddingDef(final View navPaddingView, OnNavigationPaddingChangeListener afterNavSetRunnable) {
        // Wraps the caller's listener so the inset value is first written as the view's bottom
        // padding; afterNavSetRunnable may be null, in which case only the padding changes.
        enableNavigationBarPadding(navPaddingView, new OnNavigationPaddingChangeListener() {
            static {
                checkPkg();
            }

            @Override
            public void onNavigationPaddingChange(int bottom) {
                navPaddingView.setPaddingRelative(navPaddingView.getPaddingLeft(), navPaddingView.getPaddingTop(),
                        navPaddingView.getPaddingRight(), bottom);
                if (afterNavSetRunnable != null) {
                    afterNavSetRunnable.onNavigationPaddingChange(bottom);
                }
            }

            // Loads a class whose name is built by stripping spaces from the literal; any
            // exception ends the process with System.exit(0). The other checkPkg methods in this
            // file follow the same pattern.
            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . s y s t e m . I m m e r s i v e U t i l s $ 1 "
                            .replace(" ", ""));
                } catch (Exception ignored) {
                    System.exit(0);
                }
            }
        });
    }

    /**
     * 当目录窑背景透明且目录与导航栏没有分割线时，可以用这个接口设置底部间距。
     *
     * @param navigationPaddingView 视图
     * @param listener              底部间距变化监听
     */
    public static void enableNavigationBarPadding(final View navigationPaddingView, final OnNavigationPaddingChangeListener listener) {
        // Below API 24 no listener is installed and the padding view is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            navigationPaddingView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                static {
                    checkPkg();
                }

                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    if (insets == null) {
                        return insets;
                    }
                    int paddingBottom = insets.getSystemWindowInsetBottom();
                    // A zero bottom inset does not call the listener, so any padding set earlier
                    // stays in place. The insets are always returned unconsumed.
                    if (paddingBottom > 0 && listener != null) {
                        listener.onNavigationPaddingChange(paddingBottom);
                    }
                    return insets;
                }

                public static void checkPkg() {
                    try {
                        Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . s y s t e m . I m m e r s i v e U t i l s $ 2 "
                                .replace(" ", ""));
                    } catch (Exception ignored) {
                        System.exit(0);
                    }
                }
            });
            // decorView is the padding view itself, used only when it is attached and has root
            // insets. Dispatching them right away makes the listener run once without waiting for
            // the next insets pass.
            View decorView = navigationPaddingView.getRootWindowInsets() != null ? navigationPaddingView : null;
            if (decorView != null && decorView.getRootWindowInsets() != null) {
                decorView.dispatchApplyWindowInsets(decorView.getRootWindowInsets());
            }
        }
    }

    public static void hideNavigationBarBg(Window window) {
        if (window == null) {
            return;
        }
        // Looks up the platform navigationBarBackground view inside the decor view and hides it
        // only if it is currently visible.
        View view = window.getDecorView().findViewById(android.R.id.navigationBarBackground);
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    private static void checkHost(Context context) {
    }


    public interface OnNavigationPaddingChangeListener {
        /**
         * This field initializer runs begin$, and so checkPkg, when the interface is initialized.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . s y s t e m . I m m e r s i v e U t i l s $ O n N a v i g a t i o n P a d d i n g C h a n g e L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception ignored) {
                System.exit(0);
            }
        }

        /**
         * Receives the window's bottom inset in pixels; it is only called with values above zero.
         */
        void onNavigationPaddingChange(int paddingBottom);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . s y s t e m . I m m e r s i v e U t i l s "
                    .replace(" ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
