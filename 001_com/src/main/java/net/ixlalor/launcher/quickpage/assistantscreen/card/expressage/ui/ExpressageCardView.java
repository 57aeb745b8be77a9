/*
 * Card view that keeps the last bound suggestion and opens activities when parts of the card are
 * clicked. Binding stores the suggestion and marks the card empty when it has no match key. Clicks
 * on the card body then open either the detail screen, with the key as an extra, or the full list.
 * Other ids open the full list or a search. Every launch resolves its intent through
 * AssistantSuggestionUtil's getIntent and then getExplicitActivityIntent, and a null result means
 * nothing starts. Phone-number link clicks are forwarded as view events instead of launching
 * anything directly.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.quickpage.assistantscreen.base.data.AssistantCardSuggestion;
import net.ixlalor.launcher.quickpage.assistantscreen.base.ui.AssistantBaseCardItemView;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.AssistantSuggestionUtil;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.ExpressageCardSuggestion;

public class ExpressageCardView extends AssistantBaseCardItemView implements View.OnClickListener,
        LinkedTextView.OnSuperLinkClickListener {

    private static final String TAG = "ExpressageCardView";
    private static final int CLICK_SYNC_DELAY = 500;
    /**
     * This one action serves both the list launch and the search launch; only the start_search
     * extra tells them apart.
     */
    public static final String ACTION_ALL_EXPRESSAGE = "coloros.intent.action.assistantscreen.expressage.all";
    public static final String VIEW_TYPE = "expressage_view_type";

    private ExpressageCardSuggestion mExpressageCardSuggestion;

    /**
     * True when the bound suggestion's match key is null or empty; it decides whether a body click
     * opens the detail screen or the list.
     */
    private boolean mIsEmptyView;
    private String mMatchKey;

    public ExpressageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initEmptyView() {
    }

    @Override
    public void pause() {
        super.pause();

    }

    @Override
    public void bindAsSuggestion(AssistantCardSuggestion suggestion, boolean fromScrollingIdle,
                                 boolean isInLayoutPass) {
        // Suggestions of any other type are ignored, so the previous binding and empty state stay
        // in effect.
        if (suggestion instanceof ExpressageCardSuggestion) {
            showExpressageInfo((ExpressageCardSuggestion) suggestion);
        }
    }

    private void showExpressageInfo(ExpressageCardSuggestion cardSuggestion) {
        mExpressageCardSuggestion = cardSuggestion;
        mMatchKey = cardSuggestion.getMatchKey();
        // TextUtils.isEmpty treats both null and "" as empty, so either kind of key routes later
        // body clicks to the list.
        mIsEmptyView = TextUtils.isEmpty(mMatchKey);
    }

    private void setText(TextView tv, String text) {
        setText(tv, "", text);
    }

    private void setText(TextView tv, String head, String text) {
        // An empty or null text hides the view instead of showing the head alone; for example,
        // head "No: " with text "" hides it.
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(GONE);
        } else {
            String txt = head + text;
            if (!TextUtils.isEmpty(txt)) {
                tv.setVisibility(VISIBLE);
                // Trimming drops outer whitespace from the combined string; for example, head ""
                // and text " 123 " display "123".
                tv.setText(txt.trim());
            }
        }
    }

    @Override
    public void onClick(View v) {
        DebugLog.d(TAG, "onClick v = " + v);
        int id = v.getId();
        // fill_vertical always opens the list, fixed depends on the empty state, and
        // folder_name_text opens the list with search requested.
        if (id == R.id.fill_vertical) {
            startAllExpressAcivity();
        } else if (id == R.id.fixed) {
            if (mIsEmptyView) {
                startAllExpressAcivity();
            } else {
                startDetailActivity(mExpressageCardSuggestion);
            }
        } else if (id == R.id.folder_name_text) {
            Intent intent = new Intent();
            intent.setAction(ACTION_ALL_EXPRESSAGE);
            AssistantSuggestionUtil suggestionUtil = AssistantSuggestionUtil.getInstance(getContext());
            intent = suggestionUtil.getIntent(intent);
            intent = suggestionUtil.getExplicitActivityIntent(intent);
            // A null here means no explicit activity was resolved, and the click does nothing.
            if (intent != null) {
                intent.putExtra("start_search", true);
                startActivity(intent, "SUPPLIER_TYPE_EXPRESSAGE");
            }
        }
    }

    private boolean canShowDetail(ExpressageCardSuggestion suggestion) {
        // Null-safe: a card clicked before any bind has no suggestion, so it fails this check.
        return suggestion != null && suggestion.hasDetail();
    }

    private void startDetailActivity(ExpressageCardSuggestion suggestion) {
        if (canShowDetail(suggestion)) {
            // Unlike the list and search intents, no action is set here; a bare intent is passed
            // to getIntent.
            Intent intent = new Intent();
            AssistantSuggestionUtil suggestionUtil = AssistantSuggestionUtil.getInstance(getContext());
            Intent explicitIntent = suggestionUtil.getIntent(intent);
            explicitIntent = suggestionUtil.getExplicitActivityIntent(explicitIntent);
            if (explicitIntent != null) {
                // FLAG_ACTIVITY_CLEAR_TASK clears any existing task of the target activity before
                // it starts.
                explicitIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Passes the suggestion's key under MATCH_KEY so the started activity receives
                // which item was clicked.
                explicitIntent.putExtra("MATCH_KEY", suggestion.getMatchKey());
                startActivity(explicitIntent, "SUPPLIER_TYPE_EXPRESSAGE");
            }
        } else {
            // Reached when the suggestion is null or reports no detail; it only logs, and nothing
            // is started.
            DebugLog.w(TAG, "startDetailActivity, invalid expressageCardSuggestion=" + suggestion);
        }
    }

    @Override
    public String getCardSupplierId() {
        // This id matches the supplier string passed to every startActivity and dispatchViewEvent
        // call in this class.
        return "SUPPLIER_TYPE_EXPRESSAGE";
    }

    @Override
    public void onSuperLinkClick(Enum<?> linkType, String phoneNum) {
        // Only phone links with a non-empty number are handled; any other link type or an empty
        // number is ignored.
        if (LinkedTextView.LINK_TYPE.TYPE_PHONE == linkType && !TextUtils.isEmpty(phoneNum)) {
            Bundle bundle = new Bundle();
            bundle.putString("tel_num", phoneNum);
            // The number travels in the bundle under tel_num, with "phone call" as the event name.
            dispatchViewEvent("SUPPLIER_TYPE_EXPRESSAGE", "phone call", bundle);
        }
    }

    private void startAllExpressAcivity() {
        Intent intent = new Intent();
        intent.setAction(ACTION_ALL_EXPRESSAGE);
        AssistantSuggestionUtil suggestionUtil = AssistantSuggestionUtil.getInstance(getContext());
        intent = suggestionUtil.getIntent(intent);
        // Same resolution path as the search click, but without the start_search extra.
        intent = suggestionUtil.getExplicitActivityIntent(intent);
        if (intent != null) {
            startActivity(intent, "SUPPLIER_TYPE_EXPRESSAGE");
        }
    }

    // Exits the process if this class cannot be loaded under its original name.
    public static void checkPkg() {
        try {
            // Spaces are removed before the lookup, and any Exception from it ends the process
            // with status 0.
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . E x p r e s s a g e C a r d V i e w "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    static {
        // Runs the check when the class is initialized, before any card of this type can be
        // created.
        checkPkg();
    }

}
