/*
 * Keeps an ordered list of assistant cards, each a keyed AssistantCardResult holding a title and
 * suggestion rows, and serves it to an expandable list view through the inner MyAdapter: each card
 * is a group and its suggestions are that group's children. setAssistCardResults merges a batch of
 * keyed cards into the list according to each card's action string (add, update, init or delete).
 * It then sorts the list by weight and latest effective time, and flags at most one newly added,
 * visible card for an item animation that getChildView uses once. Group headers are built in
 * getGroupView and initGroupView, and taps on a header's label or button go to
 * GroupButtonClickListener, which either starts an activity from the card title's intent or
 * toggles the card's expanded flag. The outer class, MyAdapter and the listener all read the same
 * mAssistantCardResults list, so after changing it the caller must call notifyDataSetChanged for
 * the list view to redraw.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.ui;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.AssistantCardResult;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.AssistantCardSuggestion;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.AssistantCardTitle;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.AssistantSuggestionUtil;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.CardExposedUtil;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;

public class AssistantListAdapter {
    private static final String TAG = "AssistantListAdapter";
    /**
     * One listener instance is attached to the label and the button of every group header; onClick
     * tells the two apart by view id.
     */
    private GroupButtonClickListener mGroupButtonClickListener;
    private Context mContext = null;
    private MyAdapter mMyAdapter = null;
    private CardViewFactory mCardViewFactory = null;
    private final LayoutInflater mInflater;
    /**
     * Null until the first setAssistCardResults call, and that null is how a first batch is
     * recognised; entries are kept in display order, so an entry's index is its group position.
     */
    private ArrayList<Map.Entry<String, AssistantCardResult>> mAssistantCardResults = null;
    /**
     * Read only for its first and last visible positions when choosing which new card to animate.
     */
    private AssistantListView mAssistantListView;
    /**
     * Handed to the card view factory for every child view it builds; stays null until
     * setViewEventCallback is called.
     */
    private AssistantHomeView.ViewEventCallback mViewEventCallback;

    static {
        // Runs the name check once, when the class is initialised and before any instance is
        // built.
        checkPkg();
    }

    public AssistantListAdapter(Context context, AssistantListView listView) {
        mContext = context;
        mCardViewFactory = new CardViewFactory(context);
        mMyAdapter = new MyAdapter();
        mGroupButtonClickListener = new GroupButtonClickListener();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAssistantListView = listView;
    }

    /**
     * Walks the whole list and removes every entry whose map key equals cardTypeKey, not only the
     * first one. The iterator's own remove is used so the list can shrink during the walk. Each
     * removed card's suggestion view types are handed back to the factory.
     */
    public void deleteAssistantCardResults(String cardTypeKey) {
        if (mAssistantCardResults == null || cardTypeKey == null) {
            return;
        }
        Iterator<Map.Entry<String, AssistantCardResult>> iterator = mAssistantCardResults.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AssistantCardResult> entry = iterator.next();
            if (cardTypeKey.equals(entry.getKey())) {
                iterator.remove();
                recycleView(entry);
            }
        }
    }

    /**
     * Returns each suggestion's view type to the card view factory; a card with no value or no
     * suggestion list has nothing to return.
     */
    private void recycleView(Map.Entry<String, AssistantCardResult> cardResults) {
        AssistantCardResult assistantCardResult = cardResults.getValue();
        if (assistantCardResult == null) {
            return;
        }
        ArrayList<AssistantCardSuggestion> cardSuggestions = assistantCardResult.getCardSuggestions();
        if (cardSuggestions == null) {
            return;
        }
        for (AssistantCardSuggestion suggestion : cardSuggestions) {
            mCardViewFactory.recycleView(suggestion.getViewType());
        }
    }

    public void setViewEventCallback(AssistantHomeView.ViewEventCallback callback) {
        mViewEventCallback = callback;
    }

    /**
     * Merges a batch into the list and returns true only for the first batch, when the list is
     * created from scratch. The passed map is modified: delete entries or merged keys are removed
     * from it, and map entries themselves are stored in the list.
     */
    public boolean setAssistCardResults(HashMap<String, AssistantCardResult> hashMap) {
        boolean isRefreshAll = false;
        int count = 0;
        AssistantCardResult assistantCardResult;
        AssistantCardResult assistantCardResultFromNet;
        String key;
        String action;
        String keyOfNetCard;

        // First batch: delete entries are dropped because there is nothing yet to delete, and the
        // remaining entries become the list in the map's iteration order, before sorting.
        if (mAssistantCardResults == null) {
            isRefreshAll = true;
            Iterator<Map.Entry<String, AssistantCardResult>> it = hashMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, AssistantCardResult> entry = it.next();
                AssistantCardResult result = entry.getValue();
                if ("delete".equals(result.getAction())){
                    it.remove();
                }
            }
            mAssistantCardResults = new ArrayList<>(hashMap.entrySet());
        } else {
            // Update and initialize
            if (mAssistantCardResults.size() > 0) {
                // Each existing card is matched by its card type key, not the list entry's key,
                // against the incoming map. Add or update copies weight, visible count, title and
                // suggestions onto the existing object and marks it "update"; init only refreshes
                // the weight. Either way the key leaves the map so the add pass below won't append
                // it a second time. Example: list [A], batch {A: update, B: add} updates A in
                // place and leaves only {B} for the next loop.
                for (Map.Entry<String, AssistantCardResult> cardEntry : mAssistantCardResults) {
                    assistantCardResult = cardEntry.getValue();
                    if (assistantCardResult == null) {
                        continue;
                    }
                    key = assistantCardResult.getCardTypeKey();
                    if (key == null) {
                        continue;
                    }

                    assistantCardResultFromNet = hashMap.get(key);
                    if (assistantCardResultFromNet == null) {
                        continue;
                    }

                    if ("add".equals(assistantCardResultFromNet.getAction())
                            || "update".equals(assistantCardResultFromNet.getAction())) {
                        DebugLog.d(TAG, "update card key :" + key);
                        assistantCardResult.setCardWeight(assistantCardResultFromNet.getCardWeight());
                        assistantCardResult.setDefaultVisibleNum(assistantCardResultFromNet.getDefaultVisibleNum());
                        assistantCardResult.setAssistantCardTitle(assistantCardResultFromNet.getAssistantCardTitle());
                        assistantCardResult.setCardSuggestions(assistantCardResultFromNet.getCardSuggestions());
                        assistantCardResult.setAction("update");
                        hashMap.remove(key);
                    } else if ("init".equals(assistantCardResultFromNet.getAction())) {
                        assistantCardResult.setCardWeight(assistantCardResultFromNet.getCardWeight());
                        hashMap.remove(key);
                    }
                }
            }
            // add
            for (Map.Entry<String, AssistantCardResult> cardEntry : hashMap.entrySet()) {
                assistantCardResult = cardEntry.getValue();
                if (assistantCardResult == null) {
                  continue;
                }
                action = assistantCardResult.getAction();
                keyOfNetCard = assistantCardResult.getCardTypeKey();
                if ("add".equals(action) || "update".equals(action) || "init".equals(action)) {
                    DebugLog.d(TAG, "add card key :" + keyOfNetCard);
                    mAssistantCardResults.add(cardEntry);
                    assistantCardResult.setAction("add");
                } else if ("delete".equals(action)) {
                    // Delete the item
                    DebugLog.d(TAG, "delete card key :" + keyOfNetCard);
                    deleteAssistantCardResults(keyOfNetCard);
                }
            }
        }

        // Orders by ascending card weight, so lower weights come first. Example: weights 3 and 1
        // give 3 - 1 = 2, placing the weight-1 card before the weight-3 card. Equal weights fall
        // back to latest effective time, earlier first.
        Collections.sort(mAssistantCardResults, new Comparator<Map.Entry<String, AssistantCardResult>>() {
            static {
                checkPkg();
            }

            @Override
            public int compare(Map.Entry<String, AssistantCardResult> lhs,
                               Map.Entry<String, AssistantCardResult> rhs) {
                int leftWeight = lhs.getValue().getCardWeight();
                int rightWeight = rhs.getValue().getCardWeight();
                DebugLog.d(TAG, lhs.getValue().getCardTypeKey() + ":" + leftWeight + " " +
                        rhs.getValue().getCardTypeKey() + ":" + rightWeight);
                if (leftWeight == rightWeight) {
                    long leftLatestEffectTime = lhs.getValue().getLatestEffectiveTime();
                    long rightLatestEffectTime = rhs.getValue().getLatestEffectiveTime();
                    if (leftLatestEffectTime == rightLatestEffectTime) {
                        return 1;
                    } else {
                        long timeDif = leftLatestEffectTime - rightLatestEffectTime;
                        if (timeDif > 0) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                }
                return leftWeight - rightWeight;
            }

            // Exits the process if this class can't be resolved by its name
            public static void checkPkg() {
                try {
                    Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . u i . A s s i s t a n t L i s t A d a p t e r $ 1 "
                            .replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        // animation
        if (mAssistantCardResults != null) {
            // Walks the sorted cards while keeping a running row count of one header plus every
            // child per card. The first card still marked "add" whose running count falls strictly
            // between the first and last visible positions is flagged, then the walk stops, so at
            // most one card animates per batch. Example: visible 0 to 10, cards with 2 and 3
            // children give counts 3 and 7; if the second card is "add", 7 lies inside and it is
            // flagged.
            Iterator<Map.Entry<String, AssistantCardResult>> iterator = mAssistantCardResults.iterator();
            AssistantCardResult cardResult;
            int firstPosition = mAssistantListView.getFirstVisiblePosition();
            int lastPosition = mAssistantListView.getLastVisiblePosition();
            while (iterator.hasNext()) {
              cardResult = iterator.next().getValue();
              count += cardResult.getChildCount() + 1;
              if ("add".equals(cardResult.getAction()) && count > firstPosition && count < lastPosition) {
                cardResult.setNeedItemAnimation(true);
                break;
              }
            }
        }
        // Card dumps are written only on debuggable builds, sparing the string building otherwise.
        if (DebugLog.isDebuggable()) {
            printLog();
        }
        return isRefreshAll;
    }

    /**
     * Logs each card's package name and its non-null suggestions; cards with no value or no title
     * are skipped.
     */
    private void printLog() {
        if (mAssistantCardResults != null && mAssistantCardResults.size() > 0) {
            AssistantCardTitle assistantCardTitle;
            String packageName;
            ArrayList<AssistantCardSuggestion> cardSuggestions;
            for (Map.Entry<String, AssistantCardResult> cardEntry : mAssistantCardResults) {
                AssistantCardResult assistantCardResult = cardEntry.getValue();
                if (assistantCardResult == null) {
                    continue;
                }
                assistantCardTitle = assistantCardResult.getAssistantCardTitle();
                if (assistantCardTitle == null) {
                  continue;
                }
                packageName = assistantCardTitle.getCardPackageName();
                DebugLog.d(TAG, "setAssistantCardResults,CardPackageName = " + packageName);
                cardSuggestions = assistantCardResult.getCardSuggestions();
                for (AssistantCardSuggestion cardSuggestion : cardSuggestions) {
                    if (cardSuggestion != null) {
                        DebugLog.d(TAG, "setAssistantCardResults,cardSuggestion = " + cardSuggestion.toString());
                    }
                }
            }
        }
    }

    /**
     * Must follow any change to the card list, such as setAssistCardResults or
     * deleteAssistantCardResults, or the list view keeps drawing the old rows.
     */
    public void notifyDataSetChanged() {
        mMyAdapter.notifyDataSetChanged();
    }

    public MyAdapter getListAdapter() {
        return mMyAdapter;
    }

    /**
     * Clears the expanded flag on every group that supports expanding and is currently expanded.
     * The adapter is notified only if at least one flag changed, which avoids a needless redraw
     * when nothing was expanded.
     */
    public void collapseGroup() {
        if (mMyAdapter == null) {
            return;
        }
        int groupCount = mMyAdapter.getGroupCount();
        boolean requestNotify = false;
        for (int i = 0; i < groupCount; i++) {
            if (mMyAdapter.isGroupExpandEnable(i) && mMyAdapter.getCardExpanded(i)) {
                mMyAdapter.setCardExpanded(i, false);
                requestNotify = true;
            }
        }
        if (requestNotify) {
            mMyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks each card to collect its own data with the stored context; entries with no card value
     * are skipped.
     */
    public void collectionAssistantCardData() {
        if (mAssistantCardResults != null && mAssistantCardResults.size() > 0) {
            for (Map.Entry<String, AssistantCardResult> cardEntry : mAssistantCardResults) {
                AssistantCardResult assistantCardResult = cardEntry.getValue();
                if (assistantCardResult == null) {
                    continue;
                }
                assistantCardResult.collectCardData(mContext);
            }
        }
    }

    // Exits the process if this class can't be resolved by its name
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . u i . A s s i s t a n t L i s t A d a p t e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * View holder stored as the tag of the header view and of its two text views, so a click
     * handler can recover the group position and parent list from whichever view was tapped.
     * mGroupPos is rewritten on every bind because header views are reused across positions.
     */
    static class GroupHolder {
        TextView mLabelView;
        TextView mButton;
        int mGroupPos;
        View mParentView;

        static {
            checkPkg();
        }

        // Exits the process if this class can't be resolved by its name
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . u i . A s s i s t a n t L i s t A d a p t e r $ G r o u p H o l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Handles taps on group headers: the label opens the card's title intent, and the button
     * either toggles expansion or opens the button intent.
     */
    private class GroupButtonClickListener implements View.OnClickListener {
        static {
            checkPkg();
        }

        @Override
        public void onClick (View view){

            // The tag is the GroupHolder set in getGroupView, so holder.mGroupPos reflects the
            // position this header was last bound to.
            GroupHolder holder = (GroupHolder) view.getTag();
            AssistantCardResult assistantCardResult;
            AssistantCardTitle assistantCardTitle;
            Intent intent;
            AssistantSuggestionUtil util = AssistantSuggestionUtil.getInstance(mContext);
            // Label tap: the title's name intent is resolved, turned into an explicit activity
            // intent and started. Any null along that chain abandons the tap without feedback.
            if (view.getId() == R.id.menu_crop) {
                assistantCardResult = mMyAdapter.getGroup(holder.mGroupPos);
                if (assistantCardResult == null) {
                    return;
                }
                assistantCardTitle = assistantCardResult.getAssistantCardTitle();
                if (assistantCardTitle == null) {
                  return;
                }
                intent = util.getIntent(assistantCardTitle.getCardTitleNameIntent());
                if (intent == null) {
                  return;
                }
                intent = util.getExplicitActivityIntent(intent);
                if (intent == null) {
                  return;
                }
                try {
                  // The activity opens with a scale-up animation from the tapped view at offset
                  // 0,0 to the full display width and height, and the exposure is recorded only if
                  // startActivity did not throw.
                  DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
                  mContext.startActivity(intent, ActivityOptions.makeScaleUpAnimation(view, 0, 0,
                          metrics.widthPixels, metrics.heightPixels).toBundle());
                  CardExposedUtil.getInstance().collectAdviseCardEfficientExposedData(intent, assistantCardResult.getCardTypeKey());
                } catch (Exception e) {
                  DebugLog.e(TAG, "GroupButtonClickListener,onClick name,e =" + e);
                }
            } else if (view.getId() == R.id.bubble_view) {
                // mParentView is the parent passed to getGroupView, cast here on the assumption it
                // is the AssistantListView.
                AssistantListView listView = (AssistantListView) holder.mParentView;
                if (listView == null) {
                  return;
                }
                // For cards that support expanding, the tap only flips the expanded flag.
                // expandGroup is called in both branches, so the group stays open in the list
                // view, and the number of rows shown comes from getChildrenCount reading the flag.
                if (mMyAdapter.isGroupExpandEnable(holder.mGroupPos)) {
                  assistantCardResult = mMyAdapter.getGroup(holder.mGroupPos);
                  if (mMyAdapter.getCardExpanded(holder.mGroupPos)) {
                    mMyAdapter.setCardExpanded(holder.mGroupPos, false);
                    listView.expandGroup(holder.mGroupPos);
                    mMyAdapter.notifyDataSetChanged();
                  } else {
                    mMyAdapter.setCardExpanded(holder.mGroupPos, true);
                    listView.expandGroup(holder.mGroupPos);
                    mMyAdapter.notifyDataSetChanged();
                  }
                } else {
                    // For cards without expansion support, the button launches the title's button
                    // intent instead.
                    assistantCardResult = mMyAdapter.getGroup(holder.mGroupPos);
                    if (assistantCardResult == null) {
                      return;
                    }
                    assistantCardTitle = assistantCardResult.getAssistantCardTitle();
                    if (assistantCardTitle == null) {
                      return;
                    }

                    intent = util.getIntent(assistantCardTitle.getCardTitleButtonIntent());
                    if (intent == null) {
                      return;
                    }
                    intent = util.getExplicitActivityIntent(intent);
                    if (intent == null) {
                      return;
                    }
                    try {
                      // Adds the extra enter_from = 3 to the intent, and the custom animation with
                      // both resource ids 0 opens the activity without a transition.
                      intent.putExtra("enter_from", 3);
                      ActivityOptions options = ActivityOptions.makeCustomAnimation(mContext , 0,0);
                      mContext.startActivity(intent, options.toBundle());
                      CardExposedUtil.getInstance().collectAdviseCardEfficientExposedData(intent, assistantCardResult.getCardTypeKey());
                    } catch (Exception e) {
                      DebugLog.e(TAG, "GroupButtonClickListener,onClick button,e =" + e);
                    }
                }
            }
        }

        // Exits the process if this class can't be resolved by its name
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . u i . A s s i s t a n t L i s t A d a p t e r $ G r o u p B u t t o n C l i c k L i s t e n e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Exposes the card list to the expandable list view: each list entry is one group and each of
     * its suggestions is a child row.
     */
    public class MyAdapter extends BaseExpandableListAdapter {
        static {
            checkPkg();
        }

        /**
         * Ids are plain positions (see getGroupId and getChildId), and positions change whenever
         * the list is re-sorted, so they can't be reported as stable.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A recycled view is reused only if its tag is a GroupHolder. Otherwise a fresh header
            // is inflated, both text views are wired to the shared listener, and all three views
            // are tagged with the same holder.
            if (convertView == null || !(convertView.getTag() instanceof GroupHolder)) {
                convertView = mInflater.inflate(R.layout.fragment_swipe_down_to_access, parent, false);
                GroupHolder holder = new GroupHolder();
                holder.mGroupPos = groupPosition;
                holder.mParentView = parent;
                holder.mLabelView = (TextView) convertView.findViewById(R.id.menu_crop);
                holder.mLabelView.setOnClickListener(mGroupButtonClickListener);
                holder.mButton = (TextView) convertView.findViewById(R.id.bubble_view);
                holder.mButton.setOnClickListener(mGroupButtonClickListener);
                convertView.setTag(holder);
                holder.mButton.setTag(holder);
                holder.mLabelView.setTag(holder);
            } else {
                // On reuse only the position and parent change; because the label view holds the
                // same holder object, its tag already sees the new position.
                GroupHolder holder = (GroupHolder) convertView.getTag();
                holder.mGroupPos = groupPosition;
                holder.mParentView = parent;
                convertView.setTag(holder);
                holder.mButton.setTag(holder);
            }

            // The first group gets a different top padding dimension from every later group; the
            // start, end and bottom padding are 0.
            convertView.setPaddingRelative(0,
                    groupPosition == 0 ? mContext.getResources().getDimensionPixelSize(R.dimen.motion_pause_detector_speed_slow)
                    : mContext.getResources().getDimensionPixelSize(R.dimen.motion_pause_detector_speed_somewhat_fast),
                            0, 0);

            initGroupView(groupPosition, convertView);
            return convertView;
        }

        /**
         * Fills the header's label and button for one group; all view state is set here because
         * header views are reused across groups.
         */
        private void initGroupView(int groupPosition, View convertView) {
            String title = null;
            String buttonText = null;
            AssistantCardResult assistantCardResult = getGroup(groupPosition);
            if (assistantCardResult != null) {
                AssistantCardTitle assistantCardTitle = assistantCardResult.getAssistantCardTitle();
                if (assistantCardTitle != null) {
                    title = assistantCardTitle.getLabel();
                    String packageName = assistantCardTitle.getCardPackageName();
                    // When the card title has no label, the label of the card package's launcher
                    // activity is used. It is stored back into the title so later binds skip the
                    // package lookup.
                    if (TextUtils.isEmpty(title)) {
                        AssistantSuggestionUtil util = AssistantSuggestionUtil.getInstance(mContext);
                        // Fall back to the launcher activity's label
                        ActivityInfo info = util.getLauncherActivityInfo(packageName);
                        if (info != null && TextUtils.isEmpty(title)) {
                            CharSequence label = info.loadLabel(mContext.getPackageManager());
                            if (!TextUtils.isEmpty(label)) {
                                title = label.toString();
                                assistantCardTitle.setLabel(title);
                            }
                        }
                    }
                    buttonText = assistantCardTitle.getButtonText();
                }
            }

            TextView labelView;
            labelView = (TextView) convertView.findViewById(R.id.menu_crop);
            labelView.setText(title);

            TextView button;
            button = (TextView) convertView.findViewById(R.id.bubble_view);
            // The dimension is already in pixels, so the size is applied as pixels to avoid
            // scaling it again.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.express_TF08));
            // Cards that support expanding show a text toggle whose string follows the expanded
            // state, or hide the button when isCanExpand is false. Other cards show their own
            // button text.
            if (isGroupExpandEnable(groupPosition)) {
                if (canGroupExpand(groupPosition)) {
                    if (getCardExpanded(groupPosition)) {
                        String text = mContext.getResources().getString(R.string.timepicker_circle_radius_multiplier);
                        button.setText(text);
                    } else {
                        String text = mContext.getResources().getString(R.string.timepicker_circle_radius_multiplier_24HourMode);
                        button.setText(text);
                    }
                    button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
            } else {
                // Button text that parses as an integer is used as a drawable resource id and
                // shown as an end icon with no text. If parsing or the lookup throws, the raw text
                // is shown instead. Example: "Open" fails parseInt, so the button reads "Open".
                if (!TextUtils.isEmpty(buttonText)) {
                    try {
                        int resId = Integer.parseInt(buttonText);
                        Drawable drawable = mContext.getResources().getDrawable(resId, null);
                        button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
                        button.setText(null);
                    } catch (Exception e) {
                        button.setText(buttonText);
                        button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    }
                    button.setVisibility(View.VISIBLE);
                } else {
                    // With no button text, a default edit icon is shown with a content description
                    // so the text-less button can still be read aloud.
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_toolbox_edit, null);
                    button.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
                    button.setContentDescription(mContext.getResources().getString(R.string.add_item_request_drag_hint));
                    button.setVisibility(View.VISIBLE);
                    button.setText(null);
                }
            }
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view = null;
            AssistantCardResult assistantCardResult = getGroup(groupPosition);
            AssistantCardSuggestion assistantCardSuggestion = getChild(groupPosition, childPosition);
            if (assistantCardResult != null && assistantCardSuggestion != null) {
                // The card view factory builds the row and is told whether this is the first or
                // last child. The card's animation flag is cleared right after the call, so only
                // the first child built after flagging receives true.
                view = mCardViewFactory.getView(assistantCardSuggestion, convertView, parent, mViewEventCallback,
                        assistantCardResult.isNeedItemAnimation(), childPosition == 0, isLastChild);
                assistantCardResult.setNeedItemAnimation(false);
                if (view != null) {
                    // The last child gets a different background drawable from the other rows.
                    if (isLastChild) {
                        view.setBackgroundResource(R.drawable.ic_uninstall_no_shadow);
                    } else {
                        view.setBackgroundResource(R.drawable.ic_unhide_black_24px);
                    }
                    return view;
                }
            }
            // An empty plain View is returned when the group, the suggestion or the factory's view
            // is missing, because the list view can't take null here.
            return new View(mContext);
        }

        @Override
        public int getGroupCount() {
            if (mAssistantCardResults != null) {
                return mAssistantCardResults.size();
            }
            return 0;
        }

        /**
         * A card that can expand but is collapsed shows only its default visible number of rows;
         * otherwise all its children are shown. Example: 5 suggestions, default 2, collapsed gives
         * 2 rows, and after the button toggles the flag it gives 5. Out-of-range positions give 0.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            if (mAssistantCardResults != null && groupPosition >= 0 && groupPosition < mAssistantCardResults.size()) {
                Map.Entry<String, AssistantCardResult> parentEntry = mAssistantCardResults.get(groupPosition);
                if (parentEntry != null) {
                    AssistantCardResult parentCard = parentEntry.getValue();
                    if (parentCard != null) {
                        if (parentCard.isCanExpand() && !parentCard.isIsExpanded()) {
                            return parentCard.getDefaultVisibleNum();
                        } else {
                            return parentCard.getChildCount();
                        }
                    }
                }
            }
            return 0;
        }

        /**
         * Bounds-checked lookup that returns null instead of throwing for an out-of-range position
         * or an empty list.
         */
        @Override
        public AssistantCardResult getGroup(int groupPosition) {
            if (mAssistantCardResults != null && groupPosition >= 0 && groupPosition < mAssistantCardResults.size()) {
                Map.Entry<String, AssistantCardResult> parentEntry = mAssistantCardResults.get(groupPosition);
                if (parentEntry != null) {
                    return parentEntry.getValue();
                }
            }
            return null;
        }

        /**
         * Returns null if either index is out of range or the card has no suggestion list.
         */
        @Override
        public AssistantCardSuggestion getChild(int groupPosition, int childPosition) {
            if (mAssistantCardResults != null && groupPosition >= 0 && groupPosition < mAssistantCardResults.size()) {
                Map.Entry<String, AssistantCardResult> parentEntry = mAssistantCardResults.get(groupPosition);
                if (parentEntry != null) {
                    AssistantCardResult parentCard = parentEntry.getValue();
                    if (parentCard != null) {
                        ArrayList<AssistantCardSuggestion> childCards = parentCard.getCardSuggestions();
                        if (childCards != null && childPosition >= 0 && childPosition < childCards.size()) {
                            return childCards.get(childPosition);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public int getGroupTypeCount() {
            return super.getGroupTypeCount();
        }

        /**
         * The list view uses this type with getChildTypeCount to hand back only recycled child
         * views of the same kind. Out-of-range positions fall back to type 0.
         */
        @Override
        public int getChildType(int groupPosition, int childPosition) {
            AssistantCardResult parentCard = getGroup(groupPosition);
            if (parentCard != null) {
                ArrayList<AssistantCardSuggestion> childCards = parentCard.getCardSuggestions();
                if (childCards != null && childPosition >= 0 && childPosition < childCards.size()) {
                    return mCardViewFactory.getChildType(childCards.get(childPosition));
                }
            }
            return 0;
        }

        @Override
        public int getChildTypeCount() {
            return mCardViewFactory.getChildTypeCount();
        }

        /**
         * Reports false for unknown positions; together with setCardExpanded, this flag drives
         * both getChildrenCount and the button text.
         */
        public boolean getCardExpanded(int groupPosition) {
            boolean ret = false;
            AssistantCardResult assistantCardResult = getAssistantCardResult(groupPosition);
            if (assistantCardResult != null) {
                ret = assistantCardResult.isIsExpanded();
            }
            return ret;
        }

        /**
         * Positions with no card are ignored; callers still have to notify the adapter for the
         * change to show.
         */
        public void setCardExpanded(int groupPosition, boolean isExpanded) {
            AssistantCardResult assistantCardResult = getAssistantCardResult(groupPosition);
            if (assistantCardResult != null) {
                assistantCardResult.setIsExpanded(isExpanded);
            }
        }

        /**
         * Reads isCanExpand, which decides whether the toggle button is shown, while
         * isGroupExpandEnable below decides whether the button toggles at all.
         */
        public boolean canGroupExpand(int groupPosition) {
            boolean ret = false;
            AssistantCardResult assistantCardResult = getAssistantCardResult(groupPosition);
            if (assistantCardResult != null) {
                ret = assistantCardResult.isCanExpand();
            }
            return ret;
        }

        /**
         * Reads isSupportExpand: true makes the header button toggle expansion, false makes it
         * launch the card's button intent.
         */
        public boolean isGroupExpandEnable(int groupPosition) {
            boolean ret = false;
            AssistantCardResult assistantCardResult = getAssistantCardResult(groupPosition);
            if (assistantCardResult != null) {
                ret = assistantCardResult.isSupportExpand();
            }
            return ret;
        }

        /**
         * Same bounds-checked lookup as getGroup, returning null for positions outside the list.
         */
        public AssistantCardResult getAssistantCardResult(int groupPosition) {
            if (mAssistantCardResults != null && groupPosition >= 0 && groupPosition < mAssistantCardResults.size()) {
                Map.Entry<String, AssistantCardResult> parentEntry = mAssistantCardResults.get(groupPosition);
                if (parentEntry != null) {
                    return parentEntry.getValue();
                }
            }
            return null;
        }

        /**
         * Finds a card by its list entry key rather than by its card type key, returning the first
         * match or null.
         */
        public AssistantCardResult getAssistantCardResults(String cardTypeKey) {
            if (mAssistantCardResults == null || cardTypeKey == null) {
                return null;
            }
            for (Map.Entry<String, AssistantCardResult> entry : mAssistantCardResults) {
                if (cardTypeKey.equals(entry.getKey())) {
                    return entry.getValue();
                }
            }
            return null;
        }

        // Exits the process if this class can't be resolved by its name
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . u i . A s s i s t a n t L i s t A d a p t e r $ M y A d a p t e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
