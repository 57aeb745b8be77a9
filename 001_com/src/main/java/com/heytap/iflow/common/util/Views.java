/*
 * Static helpers for Android views: finding and casting views, moving them between parents,
 * reading their bounds, measuring, showing toasts, tinting text, and loading colors and drawables
 * across API levels. Most helpers are stateless; the exception is a lazily built animation
 * property kept in a static field and reused by every translate-fraction animator. ViewTypeTag
 * stores a type, position and id on a view under VIEW_MANAGER_TAG. ViewManager rebuilds per-type
 * lists from a parent's tagged children and hands those views back one at a time. Loading the
 * outer class or either nested class first runs a class-name check that ends the process if it
 * fails.
 */
package com.heytap.iflow.common.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Property;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.heytap.iflow.common.R;
import com.heytap.iflow.common.ThreadPool;
import com.heytap.iflow.common.ui.ToastEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Views {
    /**
     * Key under which a ViewTypeTag is stored on a view; checkViewTypeTag, getViewTypeTag and
     * ViewManager all read or write the tag under this same key.
     */
    public static final int VIEW_MANAGER_TAG = R.id.view_manager_tag;
    private static final int[] sLocationTmp = new int[2];
    /**
     * Created on the first createTranslateXFractionAnimator call and shared by every later
     * animator, because the property holds no per-view state.
     */
    private static Property<View, Float> sTranslateXProperty = null;

    static {
        // Runs the name check as soon as the class loads, before any helper can be called.
        checkPkg();
    }

    private Views() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(final Activity activity, final int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment rather than here.
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(final View view, final int id) {
        return (T) view.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewGroup.LayoutParams> T getViewLayoutParams(final View view) {
        return (T) view.getLayoutParams();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T setViewClickListener(final View root, final int id,
                                                          final View.OnClickListener listener) {
        // Returns the view, or null when the id is not found, so callers can keep a reference and
        // wire the listener in one step.
        View view = findViewById(root, id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return (T) view;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T setViewClickListener(final Activity root, final int id,
                                                          final View.OnClickListener listener) {
        View view = findViewById(root, id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return (T) view;
    }

    /**
     * 如果view没有被指定的parent添加 就把它移动过去
     */
    public static void ensureViewParent(final View view, final ViewGroup parent) {
        if (view != null && parent != null) {
            // The cast assumes the current parent is a ViewGroup, which is true for views attached
            // inside a layout.
            ViewGroup currentParent = (ViewGroup) view.getParent();
            if (currentParent == parent) {
                //do nothing
                return;
            } else if (currentParent != null) {
                // The view must be detached first because Android's addView throws
                // IllegalStateException for a child that already has a parent.
                currentParent.removeView(view);
            }

            parent.addView(view);
        }
    }

    public static boolean checkRemoveFromParent(final View view) {
        if (view == null) {
            return false;
        }
        // A parent that is not a ViewGroup, such as the window root, cannot remove the view, so it
        // counts as nothing removed.
        ViewGroup parent = view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
        if (parent != null) {
            parent.removeView(view);
            return true;
        }
        return false;
    }

    public static boolean setVisible(final View view, final int visibility) {
        boolean visibilityChanged = false;
        if (view != null) {
            int oldVisibility = view.getVisibility();
            // Returns true only on an actual change, so callers can skip follow-up work when the
            // visibility was already set.
            if (oldVisibility != visibility) {
                visibilityChanged = true;
                view.setVisibility(visibility);
            }
        }
        return visibilityChanged;
    }

    /**
     * 获取该View距离当前窗口的{@linkplain android.graphics.Rect 位置大小}，宽高按View的缩放属性计算
     *
     * @param view  待查询的{@linkplain android.view.View View}
     * @param rect  将计算结果赋值给此Rect，调用此方法前无需赋值此Rect
     */
    public static void getBoundsInWindow(final View view, final Rect rect) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Width and height are scaled by getScaleX and getScaleY; a 200 px wide view at scaleX 0.5
        // gives a 100 px wide rect.
        int w = Math.round(view.getWidth() * view.getScaleX());
        int h = Math.round(view.getHeight() * view.getScaleY());
        rect.set(location[0], location[1], location[0] + w, location[1] + h);
    }

    /**
     * 获取该View距离屏幕左上角的{@linkplain android.graphics.Rect 位置大小}
     *
     * @param view  待查询的{@linkplain android.view.View View}
     * @param rect  将计算结果赋值给此Rect，调用此方法前无需赋值此Rect
     */
    public static void getBoundsInScreen(final View view, final Rect rect) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Unlike getBoundsInWindow, the unscaled width and height are used here.
        int w = view.getWidth();
        int h = view.getHeight();
        rect.set(location[0], location[1], location[0] + w, location[1] + h);
    }

    public static final boolean isInMultiWindowMode(final Context context) {
        return false;
    }

    public static final boolean isInMultiWindowMode(final View view) {
        return false;
    }

    /**
     * UNSPECIFIED and AT_MOST both keep the caller's size without clamping it, while EXACTLY and
     * unknown modes use the spec size. For example, size 100 with AT_MOST 50 returns 100, and size
     * 100 with EXACTLY 50 returns 50.
     */
    public static final int getDefaultSize(final int size, final int measureSpec) {
        int result = size;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
            case View.MeasureSpec.AT_MOST:
                result = size;
                break;
            case View.MeasureSpec.EXACTLY:
            default:
                result = specSize;
                break;
        }
        return result;
    }

    public static final void measureChild(final View child,
                                          final int parentWidthMeasureSpec, final int widthUsed,
                                          final int parentHeightMeasureSpec, final int heightUsed) {
        // Layout params must be set on the child, since their width and height go into Android's
        // getChildMeasureSpec and a null lp throws NullPointerException. The used width and height
        // are subtracted from the parent's spec size before the child's spec is built.
        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        final int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, widthUsed, lp.width);
        final int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, heightUsed, lp.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    public static final String measureSpecToString(final int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        // Produces debug text such as "mode=MeasureSpec.EXACTLY, size=120"; viewMeasureSpecs wraps
        // two of these as "w[...],h[...]".
        return String.format("mode=%s, size=%d", measureSpecModeToString(mode), size);
    }

    public static final String viewMeasureSpecs(final int widthSpec, final int heightSpec) {
        StringBuilder sb = new StringBuilder();
        sb.append("w[");
        sb.append(measureSpecToString(widthSpec));
        sb.append("],h[");
        sb.append(measureSpecToString(heightSpec));
        sb.append("]");
        return sb.toString();
    }

    public static final String measureSpecModeToString(final int mode) {
        switch (mode) {
            case View.MeasureSpec.EXACTLY:
                return "MeasureSpec.EXACTLY";
            case View.MeasureSpec.AT_MOST:
                return "MeasureSpec.AT_MOST";
            case View.MeasureSpec.UNSPECIFIED:
                return "MeasureSpec.UNSPECIFIED";
            default:
                return "UNKNOWN";
        }
    }

    public static final String visibilityToString(final int visible) {
        switch (visible) {
            case View.GONE:
                return "GONE";
            case View.VISIBLE:
                return "VISIBLE";
            case View.INVISIBLE:
                return "INVISIBLE";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * The toast helpers go through ToastEx rather than Toast directly and must run on the UI
     * thread; the threadSafe variants below take care of that.
     */
    public static void showLong(final Context context, final String message) {
        ToastEx.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(final Context context, final int resId) {
        ToastEx.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showShort(final Context context, final String message) {
        ToastEx.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(final Context context, final int resId) {
        ToastEx.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void threadSafeShowShort(final Context context, final String msg) {
        // On the main thread the toast is shown at once. On any other thread it is posted to the
        // UI thread with the same captured context and message.
        if (ThreadPool.isMainThread()) {
            showShort(context, msg);
            return;
        }
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShort(context, msg);
            }
        });
    }

    public static void threadSafeShowShort(final Context context, final int msg) {
        if (ThreadPool.isMainThread()) {
            showShort(context, msg);
            return;
        }
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShort(context, msg);
            }
        });
    }

    public static void threadSafeShowLong(final Context context, final String msg) {
        if (ThreadPool.isMainThread()) {
            showLong(context, msg);
            return;
        }
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLong(context, msg);
            }
        });
    }

    public static void threadSafeShowLong(final Context context, final int msg) {
        if (ThreadPool.isMainThread()) {
            showLong(context, msg);
            return;
        }
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLong(context, msg);
            }
        });
    }

    public static String actionToString(final int action) {
        // Only the raw action is matched, so values not listed here, such as pointer-down actions,
        // fall through and print as "MotionEvent(action=N)".
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return "ACTION_DOWN";
            case MotionEvent.ACTION_UP:
                return "ACTION_UP";
            case MotionEvent.ACTION_CANCEL:
                return "ACTION_CANCEL";
            case MotionEvent.ACTION_MOVE:
                return "ACTION_MOVE";
            case MotionEvent.ACTION_OUTSIDE:
                return "ACTION_OUTSIDE";
            case MotionEvent.ACTION_HOVER_ENTER:
                return "ACTION_HOVER_ENTER";
            case MotionEvent.ACTION_HOVER_MOVE:
                return "ACTION_HOVER_MOVE";
            case MotionEvent.ACTION_HOVER_EXIT:
                return "ACTION_HOVER_EXIT";
            case MotionEvent.ACTION_SCROLL:
                return "ACTION_SCROLL";
            default:
        }
        return String.format(Locale.US, "MotionEvent(action=%d)", action);
    }

    public static String configurationToString(final Configuration configuration) {
        // Only the orientation field is read; any other orientation value is reported as
        // undefined.
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return "Configuration.ORIENTATION_PORTRAIT";
            case Configuration.ORIENTATION_LANDSCAPE:
                return "Configuration.ORIENTATION_LANDSCAPE";
            case Configuration.ORIENTATION_UNDEFINED:
            default:
                return "Configuration.ORIENTATION_UNDEFINED";
        }
    }

    @SuppressWarnings("deprecation")
    public static final void setTextColorResource(final TextView tv, final int colorResource) {
        tv.setTextColor(tv.getResources().getColorStateList(colorResource));
    }

    @SuppressWarnings("deprecation")
    public static final void setTextViewStateColor(final TextView textView, final int colorResId) {
        // Gives the same result as setTextColorResource: the text color is loaded as a
        // ColorStateList so that state colors such as pressed or disabled apply.
        textView.setTextColor(textView.getResources().getColorStateList(colorResId));
    }

    @SuppressWarnings("deprecation")
    public static final void setBackgroundColor(final View view, final int colorId) {
        view.setBackgroundColor(view.getContext().getResources().getColor(colorId));
    }

    public static final void setTextAndVisibility(final TextView textView, final CharSequence text) {
        textView.setText(text);
        // Null or empty text hides the view with GONE, so an empty field takes up no space in the
        // layout.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static final int getPositionForView(final View view) {
        ViewTypeTag tag = getViewTypeTag(view);
        if (tag != null) {
            // -1 means the view has never been tagged through checkViewTypeTag.
            return tag.mPosition;
        }
        return -1;
    }

    public static final ViewTypeTag getViewTypeTag(final View view) {
        Object tag = view.getTag(VIEW_MANAGER_TAG);
        if (tag instanceof ViewTypeTag) {
            return (ViewTypeTag) tag;
        } else {
            return null;
        }
    }

    public static final void checkViewTypeTag(final View view, final long targetId,
                                              final int viewType, final int position) {
        ViewTypeTag tag = getViewTypeTag(view);
        // An existing tag is updated in place, so each view gets only one ViewTypeTag object
        // however many times it is re-tagged.
        if (tag != null) {
            tag.mViewType = viewType;
            tag.mPosition = position;
            tag.mTargetId = targetId;
        } else {
            view.setTag(VIEW_MANAGER_TAG, new ViewTypeTag(targetId, viewType, position));
        }

    }

    public static final void hideSoftInputFromWindow(final View view) {
        if (view == null) {
            return;
        }
        IBinder binder = view.getWindowToken();
        // A view with no window token is not attached to a window, so there is no input window to
        // hide and the method returns quietly.
        if (binder == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(binder, 0);
    }

    public static final void hide(final View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
            // Collapsing the bounds to a zero rect takes the old frame away immediately, without
            // waiting for the next layout pass.
            view.layout(0, 0, 0, 0);
        }
    }

    /**
     * 按类名校验本类能被加载，失败则退出进程
     */
    public static void checkPkg() {
        try {
            // Spaces are removed from the literal and the resulting class name is loaded; any
            // failure ends the process through System.exit(0).
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u t i l . V i e w s ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Bookkeeping stored on a recycled view: the type picks the reuse list in ViewManager, the
     * position is read back by getPositionForView, and the target id is stored alongside them.
     */
    public static class ViewTypeTag {
        public long mTargetId;
        public int mViewType;
        public int mPosition;

        static {
            checkPkg();
        }

        public ViewTypeTag(final long targetId, final int viewType, final int position) {
            mViewType = viewType;
            mTargetId = targetId;
            mPosition = position;
        }

        public static void checkPkg() {
            try {
                // Same check as the outer class, applied to this nested class's own name.
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u t i l . V i e w s $ V i e w T y p e T a g "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public static class ViewManager {
        /**
         * Maps each view type to its list of reusable views; the lists are filled only by
         * updateViewManager and emptied by poll and clear.
         */
        private final SparseArray<List<View>> mMap = new SparseArray<>();

        static {
            checkPkg();
        }

        public View poll(final int viewType) {
            List<View> viewList = mMap.get(viewType);
            // Null entries are dropped and skipped. Views are returned from the front, in the
            // parent's child order, and each returned view is removed from the list so it is
            // handed out only once.
            while ((viewList != null) && (!viewList.isEmpty())) {
                View view = viewList.get(0);
                if (view != null) {
                    viewList.remove(0);
                    return view;
                }
                viewList.remove(0);
            }
            return null;
        }

        private void addCache(final int viewType, final View view) {
            List<View> viewList = mMap.get(viewType);
            if (viewList == null) {
                viewList = new ArrayList<>();
                mMap.put(viewType, viewList);
            }
            // The contains check keeps a view from being listed twice, which would let poll hand
            // out the same view twice.
            if (!viewList.contains(view)) {
                viewList.add(view);
            }
        }

        public void clear() {
            int count = mMap.size();
            for (int i = 0; i < count; ++i) {
                List<View> viewList = mMap.valueAt(i);
                if (viewList != null) {
                    // Each list is emptied before the map is cleared, so a list still referenced
                    // elsewhere does not keep stale views.
                    viewList.clear();
                }
            }
            mMap.clear();
        }

        public void updateViewManager(final ViewGroup parent) {
            // The cache is rebuilt from scratch each time. Only children carrying a ViewTypeTag
            // are added, each under its tag's view type, so untagged children are never pooled.
            clear();
            int viewCount = parent.getChildCount();
            for (int i = 0; i < viewCount; ++i) {
                View view = parent.getChildAt(i);
                ViewTypeTag tag = getViewTypeTag(view);
                if (tag != null) {
                    addCache(tag.mViewType, view);
                }
            }
        }

        public static void checkPkg() {
            try {
                // Same check as the outer class, applied to this nested class's own name.
                Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u t i l . V i e w s $ V i e w M a n a g e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * The values are fractions of the view's width, not pixels. On a 400 px wide view, 0.5 sets
     * translationX to 200, and 0 to 1 slides the view right by its full width.
     */
    public static Animator createTranslateXFractionAnimator(final View view, final float... values) {
        if (sTranslateXProperty == null) {
            sTranslateXProperty = new Property<View, Float>(float.class, "translation_x_fraction") {

                @Override
                public Float get(View view) {
                    // A view with no width yet reports 0 instead of dividing by zero.
                    return view.getWidth() <= 0 ? 0F : view.getTranslationX() / view.getWidth();
                }

                @Override
                public void set(View view, Float value) {
                    view.setTranslationX(view.getWidth() * value);
                }
            };
        }
        return ObjectAnimator.ofFloat(view, sTranslateXProperty, values);
    }

    /**
     * 设置text在上面显示的drawable
     *
     * @param textView       text
     * @param drawableResIds drawable的resoruceId
     */
    public static void setTextTopDrawable(final TextView textView, final int drawableResIds) {
        // The arguments follow left, top, right, bottom order, and 0 leaves that side with no
        // drawable.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableResIds, 0, 0);
    }

    public static void setTextBottomDrawable(final TextView textView, final int drawableResId) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, drawableResId);
    }

    public static void setTextLeftDrawable(final TextView textView, final int drawableResId) {
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
    }

    public static String getText(final TextView textView) {
        CharSequence text = textView != null ? textView.getText() : null;
        // A null view or null text gives an empty string, so callers never receive null.
        return text != null ? text.toString() : "";
    }

    public static void setContentDescription(final View view, final int resId) {
        Resources resources = view.getResources();
        // Throws Resources.NotFoundException if resId is not a string resource.
        String cd = resources.getString(resId);
        view.setContentDescription(cd);
    }

    public static void setContentDescription(final View view, final boolean night,
                                             final int dayResId, final int nightResId) {
        // A true night flag selects nightResId, and false selects dayResId.
        int resId = night ? nightResId : dayResId;
        setContentDescription(view, resId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T inflate(final Context ctx, final ViewGroup root,
                                             final int layoutResId) {
        // With attachToRoot false, root only supplies layout params and the inflated view is
        // returned unattached.
        return inflate(ctx, root, layoutResId, false);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T inflate(final Context ctx,
                                             final ViewGroup root, final int layoutResId, final boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // When attachToRoot is true, Android's inflate returns root rather than the inflated view,
        // so T must then match root's type.
        return (T) inflater.inflate(layoutResId, root, attachToRoot);
    }

    public static void disableVerticalFadingEdge(final View view) {
        // Together these remove the edge fade, the vertical scroll bar and the overscroll glow.
        view.setFadingEdgeLength(0);
        view.setVerticalScrollBarEnabled(false);
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public static boolean isAncestors(final View child, final ViewGroup parent) {
        View view = child;
        while (true) {
            // Walks up through the parents one level at a time. It returns true when parent is
            // reached and false once the chain leaves the view tree, for example at the window
            // root.
            ViewParent ancestor = view.getParent();
            if (ancestor == parent) {
                return true;
            }
            if (!(ancestor instanceof View)) {
                return false;
            }
            view = (View) ancestor;
            if (view == null) {
                return false;
            }
        }
    }

    public static void adjustDimension(final View view, final int newWidth, final int newHeight) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }

        int width = newWidth;
        int height = newHeight;
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        // At densityDpi 480 the sizes are used unchanged. Otherwise each is scaled by density / 3:
        // at density 2.0, a width of 300 becomes 200. Negative results are raised to 0.
        if (dm.densityDpi != 480) {
            width = (int) (dm.density * newWidth / 3);
            width = width < 0 ? 0 : width;
            height = (int) (dm.density * newHeight / 3);
            height = height < 0 ? 0 : height;
        }
        // Skipping equal sizes avoids calling setLayoutParams, which would request a new layout
        // for no change.
        if (lp.width == width && lp.height == height) { //do nothing
            return;
        }

        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static int adjustDimension(final Context ctx, final int dimension) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // Uses the same scaling as adjustDimension(View, ...): at density 1.5, 90 becomes 45.
        return (dm.densityDpi != 480 ? (int) (dm.density * dimension / 3) : dimension);
    }

    public static int getColor(final Resources res, final int id) {
        // From API 23 the theme-aware overload is used with a null theme; older releases have only
        // the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return res.getColor(id, null);
        } else {
            return res.getColor(id);
        }
    }

    public static ColorStateList getColorStateList(final Resources res, final int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return res.getColorStateList(id, null);
        } else {
            return res.getColorStateList(id);
        }
    }

    public static Drawable getDrawable(final Resources res, final int id) {
        // The two-argument getDrawable is called on API 22 and above; earlier releases fall back
        // to the older single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return res.getDrawable(id, null);
        } else {
            return res.getDrawable(id);
        }
    }

    public static boolean isLayoutRtl(final View view) {
        // A null view counts as left-to-right.
        return view != null && view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
