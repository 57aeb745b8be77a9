package com.ixlalor.searchplus.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.Constants;

public class UIUtil {
    /**
     * @param context           Context to get application-specific resources and classes
     * @param query             The searched string
     * @param result            The target string
     * @param highlightColorRes Id of the color resource
     * @return the highlighted spannable, or null if not found
     */
    public static SpannableString getSpannable(Context context, String query, String result, @ColorRes int highlightColorRes) {
        // Matching is case-insensitive but does not adjust offsets. This assumes lowercasing keeps
        // the string length unchanged, because i and j are used as offsets into the original
        // result.
        int i = result.toLowerCase().indexOf(query.toLowerCase());
        if (i >= 0) {
            ForegroundColorSpan span = null;

            // When highlightColorRes is 0, a null span is passed to setSpan below, so only the
            // text appearance is applied.
            if (highlightColorRes != 0) {
                span = new ForegroundColorSpan(ContextCompat.getColor(context, highlightColorRes));
            }

            // For example, a query of "ap" in "Maps" gives i = 1 and j = 3, so "ap" is
            // highlighted.
            int j = i + query.length();
            SpannableString ret = new SpannableString(result);
            ret.setSpan(span, i, j, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ret.setSpan(
                    new TextAppearanceSpan(context, R.style.op_search_plus_text_highlight),
                    i,
                    j,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
            );
            return ret;
        } else {
            return null;
        }
    }

    /**
     * @param query  The searched string
     * @param result The target string
     * @return the highlighted spannable, or null if not found
     */
    public static SpannableString getSpannable(String query, String result) {
        int i = result.toLowerCase().indexOf(query.toLowerCase());
        if (i >= 0) {
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            int j = i + query.length();
            SpannableString ret = new SpannableString(result);
            ret.setSpan(span, i, j, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            return ret;
        } else {
            return null;
        }
    }

    /**
     * @param searchedText the queried text
     * @param sourceText   the source text
     * @return the truncated string (snippet) starting at the word containing the searched text in source
     */
    public static String truncateToHighlight(String searchedText, String sourceText) {
        // Newlines become spaces so that the word-boundary search below also treats a line break
        // as a boundary.
        sourceText = sourceText.replace("\n", " ");
        int index = sourceText.toLowerCase().indexOf(searchedText.toLowerCase());
        // A match at index 0, or no match at all, returns the text unchanged apart from the
        // newline replacement.
        if (index > 0) {
            StringBuilder truncatedString = new StringBuilder();
            // The snippet starts at the beginning of the word that contains the match. For
            // example, "hello big world" with "orl" gives "...world".
            String substr = sourceText.substring(0, index);
            int index1 = substr.lastIndexOf(" ");
            if (index1 > 0) {
                index = index1 + 1;
            } else if (index1 <= -1) {
                return sourceText;
            }
            if (index > 0) {
                truncatedString.append("...");
            }
            truncatedString.append(sourceText.substring(index, sourceText.length()));
            sourceText = truncatedString.toString();
        }
        return sourceText;
    }

    /**
     * Retrieves a color value from the current {@link android.content.res.Resources.Theme}
     *
     * @param attributeID the desired attribute's ID
     * @param context     {@link Context}
     * @param id          Default fallback id of {@link ColorInt} value
     * @return a color value as {@link ColorInt}, Default value of passed resource id if attribute not found in a particular theme
     */
    public static @ColorInt
    int getColorValueFromTheme(int attributeID, Context context, int id) {
        TypedValue typedValue = new TypedValue();
        // Resolves references, so resourceId names a color resource when the attribute points to
        // one.
        if (context.getTheme().resolveAttribute(attributeID, typedValue, true)) {
            return typedValue.resourceId != 0
                    ? ContextCompat.getColor(context, typedValue.resourceId) : typedValue.data;
        } else {
            return ContextCompat.getColor(context, id);
        }
    }

    /**
     * Returns -1 for an unknown category, so check the result before using it as a resource id. A
     * null category throws a NullPointerException in the switch.
     */
    public static int getIconByCategory(String category) {
        int icon;
        switch (category) {
            case "business":
                icon = R.drawable.ic_business;
                break;
            case "cars":
                icon = R.drawable.ic_cars;
                break;
            case "communication":
                icon = R.drawable.ic_communication;
                break;
            case "education":
                icon = R.drawable.ic_education;
                break;
            case "events":
                icon = R.drawable.ic_events;
                break;
            case "food":
                icon = R.drawable.ic_food;
                break;
            case "games":
                icon = R.drawable.ic_games;
                break;
            case "health":
                icon = R.drawable.ic_health;
                break;
            case "home":
                icon = R.drawable.ic_home;
                break;
            case "lifestyle":
                icon = R.drawable.ic_lifestyle;
                break;
            case "maps":
                icon = R.drawable.ic_maps;
                break;
            case "music":
                icon = R.drawable.ic_music;
                break;
            case "news":
                icon = R.drawable.ic_news;
                break;
            case "photos":
                icon = R.drawable.ic_photos;
                break;
            case "shopping":
                icon = R.drawable.ic_shopping;
                break;
            case "social":
                icon = R.drawable.ic_social;
                break;
            case "sports":
                icon = R.drawable.ic_sports;
                break;
            case "travel":
                icon = R.drawable.ic_travel;
                break;
            case "utilities":
                icon = R.drawable.ic_utilities;
                break;
            case "video":
                icon = R.drawable.ic_video;
                break;
            default:
                icon = -1;
        }
        return icon;
    }

    /**
     * Converts a drawable object to bitmap.
     *
     * @param drawable the drawable object to be converted to bitmap.
     * @return the converted bitmap object.
     * */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        // A BitmapDrawable returns its own bitmap, not a copy.
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
            return bitmapDrawable.getBitmap();
        }

        Bitmap bitmap;
        // Drawables with no intrinsic size report -1, and createBitmap throws for a width or
        // height that is not positive.
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Prepares a dialog which prompts the user to grant "MANAGE_EXTERNAL_STORAGE".
     *
     * @param activity          Context to get application-specific resources and classes
     * @param negativeListener  the callback for cancel action.
     * */
    public static Dialog prepareManageStorageDialog(Activity activity, final View.OnClickListener negativeListener) {
        String title = activity.getString(R.string.file_permission_title);
        String msg = activity.getString(R.string.file_permission_sub_title);
        View.OnClickListener positiveListener = v -> {
            Intent intent = new Intent(
                    Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())
            );
            // The request code 102 is how onActivityResult in the calling activity recognizes this
            // result.
            activity.startActivityForResult(intent, Constants.RequestCode.MANAGE_ALL_FILES);

        };
        // The caller shows the returned dialog, and the dialog is not cancelable.
        AlertDialog.Builder builder = prepareDialog(activity, title, msg, positiveListener, negativeListener);
        return builder.setIcon(R.drawable.ic_dialog_icon_folder).create();
    }

    public static Dialog preparePermissionDialog(Activity activity, CharSequence msg,
                                                 final IDialogCallbacks callbacks) {

        // Callbacks may be null. The settings screen is opened whether or not they are supplied;
        // without them the negative button closes the dialog.
        final View.OnClickListener positiveListener = v -> {
            if (callbacks != null) {
                callbacks.onPositiveButtonClick();
            }

            // Inside the OnePlus launcher, try opening the permission manager first.
            if ("net.ixlalor.launcher".equals(activity.getPackageName())) {
                // If the permission manager intent fails to start, any exception falls through to
                // the generic app settings below.
                try {
                    activity.startActivity(OPSystemUtil.ActivityStarter.prepareManagePermissionIntent(activity)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Falling back to app settings.
                    LogUtil.d("PermissionDialog", "Launching app Settings");
                }
            }

            OPSystemUtil.ActivityStarter.launchAppSettings(activity, true);

        };

        final Dialog[] dialog = new Dialog[1];
        dialog[0] = prepareDialog(activity, activity.getString(R.string.permission_explanatory_title),
                msg, positiveListener, v -> {
                    if (callbacks != null) {
                        callbacks.onNegativeButtonClick();
                    } else {
                        dialog[0].dismiss();
                    }
                }).create();
        return dialog[0];
    }

    @SuppressLint("InflateParams")
    public static AlertDialog.Builder prepareDialog(Activity activity, CharSequence title, CharSequence msg,
                                                    final View.OnClickListener positiveListener,
                                                    final View.OnClickListener negativeListener) {
        // Inflating with the dialog theme lets the custom button bar match the dialog's styling.
        LayoutInflater inflater = LayoutInflater
                .from(new ContextThemeWrapper(activity, R.style.Theme_SearchPlus_Dialog));
        // The click listeners only run the given actions and never dismiss the dialog, so
        // listeners that need it closed must dismiss it themselves.
        View buttonBar = inflater.inflate(R.layout.alert_dialog_button_bar, null);

        buttonBar.findViewById(R.id.btnPositive).setOnClickListener(positiveListener);
        buttonBar.findViewById(R.id.btnNegative).setOnClickListener(negativeListener);

        return new AlertDialog.Builder(activity, R.style.Theme_SearchPlus_Dialog)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setView(buttonBar);
    }

    public interface IDialogCallbacks {
        void onNegativeButtonClick();

        void onPositiveButtonClick();
    }
}
