/*
 * Turns AssistantCardSuggestion objects into list item views. A convertView is reused when its
 * class matches the class Constants registers for the suggestion's view type; otherwise the
 * registered layout is inflated. Newly inflated views can get a 200 ms height-grow animation,
 * measured against a 1080 pixel width cap. View types map to indices in the order
 * Constants.getViewTypes returns them, giving adapter-style child type ids. Inflated views of
 * types listed in NEED_RECYCLE_VIEW_TYPE are tracked per type, so recycleView can destroy them
 * later.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.ixlalor.launcher.quickpage.assistantscreen.base.data.AssistantCardSuggestion;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.Constants;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;

public class CardViewFactory {
    private static final String TAG = "CardViewFactory";
    private static final int ITEM_ANIMATION_DURATION = 200;
    /**
     * Width in pixels used as the AT_MOST bound when measuring an item before its height
     * animation.
     */
    private static final int DEFAULT_VIWE_ITEM_WIDTH = 1080;
    private final Context mContext;
    /**
     * View types whose inflated views are remembered in mNeedRecycleView for later destruction.
     */
    private static final ArrayList<String> NEED_RECYCLE_VIEW_TYPE = new ArrayList<>();
    private Map<String, Integer> mViewTypeMaps = new HashMap<>();
    /**
     * Per view type, the views inflated for recycle-tracked types, held until recycleView removes
     * and destroys them.
     */
    private Map<String, ArrayList<View>> mNeedRecycleView = new HashMap<>();

    public CardViewFactory(Context context) {
        mContext = context;
        initViewTypes();
    }

    /**
     * Indices follow array order: for types A, B, C the map holds A to 0, B to 1, C to 2, matching
     * getChildTypeCount's 3.
     */
    public void initViewTypes() {
        int idx = 0;
        for (String viewType : Constants.getViewTypes()) {
            mViewTypeMaps.put(viewType, idx++);
        }
    }

    protected LayoutInflater getInflater() {
        return (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(AssistantCardSuggestion suggestion, View convertView, ViewGroup parent,
                        AssistantHomeView.ViewEventCallback itemViewCallback, boolean animate, boolean showSdl, boolean showFooter) {
        String viewType = suggestion.getViewType();
        View view = convertView;
        boolean bNeedRecycle = false;
        boolean isNewInflate = false;
        // A null convertView, or one whose class differs from the type's registered view class, is
        // not reused and a new view is inflated.
        if (view == null || !view.getClass().equals(Constants.getViewClasses().get(viewType))) {
            Integer layoutId = Constants.getViewLayouts().get(viewType);
            // A view type with no registered layout yields null, so the caller gets no view at
            // all.
            if (layoutId == null) {
                return null;
            }
            // The parent only supplies layout params here; the list attaches the view itself.
            view = getInflater().inflate(layoutId, parent, false);
            isNewInflate = true;
            bNeedRecycle = NEED_RECYCLE_VIEW_TYPE.contains(viewType);
            if (bNeedRecycle) {
                ArrayList<View> needRecycleViews = mNeedRecycleView.get(viewType);
                // The first view of a type creates the list; the put below stores it, or stores
                // the same list again for later views.
                if (needRecycleViews == null) {
                    needRecycleViews = new ArrayList<>();
                }
                DebugLog.d(TAG, "add need recycle viewType " + viewType);
                needRecycleViews.add(view);
                mNeedRecycleView.put(viewType, needRecycleViews);
            }
        }
        // New and reused views are both rebound, so a recycled view shows the current suggestion
        // and callback.
        if (view instanceof AssistantBaseCardItemView) {
            AssistantBaseCardItemView baseCardView = (AssistantBaseCardItemView) view;
            baseCardView.bindAsSuggestion(suggestion, showSdl, showFooter);
            baseCardView.setViewEventCallback(itemViewCallback);
        }
        // only new inflate view will be start animation
        if (isNewInflate && animate) {
            startAnimation(view);
        }

        return view;
    }

    private void startAnimation(final View view) {
        // Animates the layout height from 0 up to the measured full height; the listener casts the
        // params to AbsListView.LayoutParams, so the view must carry that type.
        ValueAnimator itemAnimator = ValueAnimator.ofInt(0, getItemHeight(view));

        itemAnimator.setDuration(ITEM_ANIMATION_DURATION);
        itemAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                AbsListView.LayoutParams par = (AbsListView.LayoutParams) view.getLayoutParams();
                par.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(par);
            }

            static {
                checkPkg();
            }

            @SuppressWarnings("unused")
            public static void checkPkg() {
                try {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . u i . C a r d V i e w F a c t o r y $ 1 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });

        Animator.AnimatorListener il = new Animator.AnimatorListener() {

            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            // Restores WRAP_CONTENT at the end so the item follows its content instead of keeping
            // the last fixed animated height.
            public void onAnimationEnd(Animator animation) {
                AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
                lp.height = AbsListView.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(lp);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                AbsListView.LayoutParams lp = (AbsListView.LayoutParams) view.getLayoutParams();
                lp.height = AbsListView.LayoutParams.WRAP_CONTENT;
                view.setLayoutParams(lp);
            }

            static {
                checkPkg();
            }

            @SuppressWarnings("unused")
            public static void checkPkg() {
                try {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . u i . C a r d V i e w F a c t o r y $ 2 ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        };
        // The listener is attached before start so the end or cancel restore always applies.
        itemAnimator.addListener(il);
        itemAnimator.start();
    }

    private int getItemHeight(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        // A view without params is measured as match-parent width and wrap-content height.
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With padding 0, MATCH_PARENT gives EXACTLY 1080, WRAP_CONTENT gives AT_MOST 1080, and a
        // fixed width w gives EXACTLY w.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(
                View.MeasureSpec.makeMeasureSpec(
                        DEFAULT_VIWE_ITEM_WIDTH, View.MeasureSpec.AT_MOST),
                0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // Only a positive fixed height is measured exactly; MATCH_PARENT (-1) and WRAP_CONTENT
        // (-2) fall to UNSPECIFIED, so the view reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(
                    lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
        int itemHeight = view.getMeasuredHeight();
        DebugLog.d(TAG, "itemHeight " + itemHeight);
        return itemHeight;
    }

    public int getChildType(AssistantCardSuggestion suggestion) {
        // An unmapped view type falls back to 0, sharing the id of the first registered type.
        Integer type = mViewTypeMaps.get(suggestion.getViewType());
        return type != null ? type : 0;
    }

    public int getChildTypeCount() {
        return Constants.getViewTypes().length;
    }

    public void recycleView(String viewType) {
        DebugLog.d(TAG, "recycleView " + viewType);
        // Removing the list before destroying means a second call for the same type does nothing
        // until new views of it are inflated.
        ArrayList<View> views = mNeedRecycleView.remove(viewType);
        if (views != null) {
            for (View v : views) {
                if (v instanceof AssistantBaseCardItemView) {
                    AssistantBaseCardItemView view = (AssistantBaseCardItemView) v;
                    view.destroy();
                }
            }
        }
    }

    static {
        checkPkg();
    }

    @SuppressWarnings("unused")
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . u i . C a r d V i e w F a c t o r y ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
