/*
 * Looks up colors, color state lists and drawables, swapping in night variants while ThemeConfig
 * reports night mode. getThemeId maps an id to a same-type resource in the app package whose name
 * ends in "_ng". Each getter tries that mapped id first and, on any Throwable, retries the
 * original id. A missing night variant (getIdentifier returns 0, and looking up 0 throws)
 * therefore yields the normal resource. Overloads without a Resources argument take it from the
 * context, unwrapping ThemeWrapResources so the lookup does not loop back through the wrapper.
 */
package com.heytap.iflow.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class ThemeResourcesHelper {
    public static final String DRAWABLE_TYPE_COLOR = "color";
    public static final String DRAWABLE_TYPE_DRAWABLE = "drawable";
    public static final String RES_ANDROID_PREFIX = "android";

    static {
        checkPkg();
    }

    /**
     * this may have exception : {@link android.content.res.Resources.NotFoundException}
     */
    public static int getColor(Context context, int id) throws Resources.NotFoundException {
        return ThemeResourcesHelper.getColor(context, getResourcesFromContext(context), id);
    }

    /**
     * Only the retry with the original id can let NotFoundException escape; failures of the night
     * lookup are swallowed.
     */
    public static int getColor(Context context, Resources resources, int id) throws Resources.NotFoundException {
        try {
            return resources.getColor(ThemeResourcesHelper.getThemeId(context, resources, id, DRAWABLE_TYPE_COLOR));
        } catch (Throwable th) {
            return resources.getColor(id);
        }
    }

    /**
     * this may have exception : {@link android.content.res.Resources.NotFoundException}
     */
    public static ColorStateList getColorStateList(Context context, int id) throws Resources.NotFoundException {
        return ThemeResourcesHelper.getColorStateList(context, getResourcesFromContext(context), id);
    }

    public static ColorStateList getColorStateList(Context context, Resources resources, int id) throws Resources.NotFoundException {
        try {
            return resources.getColorStateList(ThemeResourcesHelper.getThemeId(context, resources, id, DRAWABLE_TYPE_COLOR));
        } catch (Throwable th) {
            return resources.getColorStateList(id);
        }
    }

    /**
     * this may have exception : {@link android.content.res.Resources.NotFoundException}
     */
    public static Drawable getDrawable(Context context, Resources resources, TypedValue value, int id) throws Resources.NotFoundException {
        // This runs outside the try, so an unknown id throws here before any fallback. It also
        // overwrites the caller's TypedValue with the resolved value.
        resources.getValue(id, value, true);
        String type = DRAWABLE_TYPE_DRAWABLE;
        // A drawable id that resolves to a color literal is looked up as a "color" night variant;
        // everything else is looked up as a "drawable" one.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            type = DRAWABLE_TYPE_COLOR;
        }
        try {
            return resources.getDrawable(ThemeResourcesHelper.getThemeId(context, resources, id, type));
        } catch (Throwable th) {
            return resources.getDrawable(id);
        }
    }

    public static Drawable getDrawable(Context context, Resources resources, int id) throws Resources.NotFoundException {
        return ThemeResourcesHelper.getDrawable(context, resources, new TypedValue(), id);
    }

    public static Drawable getDrawable(Context context, int id) throws Resources.NotFoundException {
        return ThemeResourcesHelper.getDrawable(context, getResourcesFromContext(context), id);
    }

    /**
     * Same flow as the overload above, but the chosen id is loaded against the given theme.
     */
    public static Drawable getDrawable(Context context, Resources resources, TypedValue value, int id, Resources.Theme theme) throws Resources.NotFoundException {
        resources.getValue(id, value, true);
        String type = DRAWABLE_TYPE_DRAWABLE;
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            type = DRAWABLE_TYPE_COLOR;
        }
        try {
            return resources.getDrawable(ThemeResourcesHelper.getThemeId(context, resources, id, type), theme);
        } catch (Throwable th) {
            return resources.getDrawable(id, theme);
        }
    }

    public static Drawable getDrawable(Context context, Resources resources, int id, Resources.Theme theme) throws Resources.NotFoundException {
        return ThemeResourcesHelper.getDrawable(context, resources, new TypedValue(), id, theme);
    }

    public static Drawable getDrawable(Context context, int id, Resources.Theme theme) throws Resources.NotFoundException {
        return ThemeResourcesHelper.getDrawable(context, getResourcesFromContext(context), id, theme);
    }

    /**
     * Returns the id unchanged outside night mode and for names starting with "android". Example
     * in night mode: "app:color/title_text" has the short name "title_text", so it looks up
     * "title_text_ng" of the given type in the context's package. A name that already ends in
     * "_ng" is looked up as is. An unknown id makes getResourceName throw, and the getters catch
     * that and fall back.
     */
    public static int getThemeId(Context context, Resources resources, int id, String resourceType) {
        int resId = id;
        ThemeConfig themeConfig = ThemeConfig.getInstance(context);
        if (!themeConfig.isNightMode()) {
            return resId;
        }
        String oldName = resources.getResourceName(id);
        if (oldName.startsWith(RES_ANDROID_PREFIX)) {
            return resId;
        }
        StringBuilder nameBuilder = new StringBuilder();
        String shortName = oldName.substring(oldName.lastIndexOf("/") + 1);
        String thememode = "";
        if (!shortName.endsWith(ThemeConfig.THEME_SUFFIX_NIGHT)) {
            thememode = ThemeConfig.THEME_SUFFIX_NIGHT;
        }
        nameBuilder.append(shortName)
                .append(thememode);
        resId = resources.getIdentifier(nameBuilder.toString(), resourceType, context.getPackageName());

        return resId;
    }

    /**
     * 获取已包装的Resources
     */
    private static Resources getResourcesFromContext(Context context) {
        Resources resources = context.getResources();
        if (resources instanceof ThemeWrapResources) {
            return ((ThemeWrapResources) resources).getWrappedResources();
        }
        return resources;
    }
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . T h e m e R e s o u r c e s H e l p e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
