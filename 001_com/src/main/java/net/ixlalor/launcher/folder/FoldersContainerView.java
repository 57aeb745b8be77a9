/*
 * Hosts one Folder at a time under a name bar whose label can be switched to an edit field, and
 * animates the name bar's background view when that field gains or loses focus. addFolder detaches
 * the folder from any earlier parent and replaces the current one. It places the folder
 * bottom-aligned at workspace width with the name container above it, binds the name views and
 * scroll bar to it, and leaves the content hidden (translated down, fully transparent).
 * FoldersTransitionController then moves and fades the content through setContentTranslation and
 * setContentAlpha, which do nothing while no folder is attached. A tap released outside the name
 * field and folder asks the launcher to close the folder.
 */
package net.ixlalor.launcher.folder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixlalor.launcher.BaseContainerView;
import net.ixlalor.launcher.ExtendedEditText;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.util.Logger;

/**
 * Represents main view for All Folders mode.
 */
public class FoldersContainerView extends BaseContainerView
    implements View.OnFocusChangeListener {

    private static final String logTag = FoldersContainerView.class.getSimpleName();
    /**
     * Static, so every constructor call recomputes them for all instances from the screen width
     * and the name container's minimum width.
     */
    private static float openedScaleX, overshootScaleX, closedScaleX, unitScaleX;
    /**
     * Both rects are refilled by isTapOutsideFolder on each ACTION_UP instead of allocating new
     * ones per touch.
     */
    private final Rect nameHitRect = new Rect();
    private final Rect folderHitRect = new Rect();
    /**
     * Paging touch slop in pixels; a release counts as a tap only if it moved less than this on
     * both axes.
     */
    private final int touchSlop;
    private View folderContentView;
    private ViewGroup nameContainer;
    private ExtendedEditText folderNameEditText;
    private TextView folderNameTextView;
    private Folder folder;
    private FolderScrollBar scrollBar;
    /**
     * Recorded on ACTION_DOWN and compared with the ACTION_UP position to tell a tap from a drag.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Hides the label and shows the edit field before focusing it, so the focus gain reaches
     * onFocusChange, which starts editing and widens the name bar.
     */
    private View.OnClickListener nameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            folderNameTextView.setVisibility(View.GONE);
            folderNameEditText.setVisibility(View.VISIBLE);
            folderNameEditText.requestFocus();
            folderNameEditText.showKeyboard();
        }
    };
    /**
     * Replaced on each animateNameEditing call after cancelling the old set, so an open and a
     * close animation never run together.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    private Launcher launcher;

    public FoldersContainerView(Context context) {
        this(context, null);
    }

    public FoldersContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoldersContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        launcher = Launcher.getLauncher(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
        launcher = Launcher.getLauncher(context);

        Resources res = getResources();
        int screenWidth = Utilities.getScreenDimensions(getContext(), true).x;
        int contentMargin = Utilities.getDimensionPixelNormalized(getContext(), R.dimen.hotseat_side_margins);
        float nameWidth = res.getDimensionPixelSize(R.dimen.folder_name_container_min_width);
        // Width left between the two side margins; for example a 1080 px screen with 40 px margins
        // gives 1000.
        float widthRatio = (screenWidth - (contentMargin * 2));
        // With that width and a 200 px minimum name width, openedScaleX is 5, overshootScaleX 5 +
        // 27/200 = 5.135, and closedScaleX 1 - 21/200 = 0.895.
        openedScaleX = widthRatio / nameWidth;
        overshootScaleX = openedScaleX + 27f / nameWidth;
        unitScaleX = 1;
        closedScaleX = unitScaleX - 21f / nameWidth;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Top margin is always forced to zero, and any positive bottom margin is moved into the
        // content view's bottom padding and then cleared. The container therefore reaches the
        // bottom edge while its content still stays clear of that area.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
            marginLayoutParams.topMargin = 0;
            if (marginLayoutParams.bottomMargin > 0) {
                View contentView = getContentView();
                int left = contentView.getPaddingLeft();
                int top = contentView.getPaddingTop();
                int right = contentView.getPaddingRight();
                int bottom = contentView.getPaddingBottom() + marginLayoutParams.bottomMargin;
                getContentView().setPadding(left, top, right, bottom);
                marginLayoutParams.bottomMargin = 0;
            }
        }

        // Called after the margins are rewritten so the parent receives the adjusted parameters.
        super.setLayoutParams(params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();

        // Init name container view
        nameContainer = (LinearLayout) findViewById(R.id.name_container);
        // Name container side margins match the hotseat side margins, so the bar lines up with the
        // hotseat.
        int margin = Utilities.getDimensionPixelNormalized(context, R.dimen.hotseat_side_margins);
        ViewGroup.MarginLayoutParams nameLp =
                (ViewGroup.MarginLayoutParams) nameContainer.getLayoutParams();
        nameLp.leftMargin = margin;
        nameLp.rightMargin = margin;

        folderContentView = findViewById(R.id.folder_content);
        scrollBar = findViewById(R.id.folder_scroll_bar);
        updateScrollBarLayout(context, scrollBar);

        // Init name edit text view
        folderNameEditText = nameContainer.findViewById(R.id.folder_name_text);
        folderNameEditText.setOnBackKeyListener(new ExtendedEditText.OnBackKeyListener() {
            @Override
            public boolean onBackKey() {
                // Ends editing through the folder before the key is handed back.
                folder.doneEditingFolderName(true);
                return false;
            }
        });
        folderNameEditText.setOnFocusChangeListener(this);
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) folderNameEditText.getLayoutParams();
        // Negative margins cancel the edit field's own padding so its text starts at the same
        // edges as the label it replaces.
        flp.leftMargin = -folderNameEditText.getPaddingLeft();
        flp.rightMargin = -folderNameEditText.getPaddingRight();

        // Init name text view
        folderNameTextView = nameContainer.findViewById(R.id.folder_name_text_view);
        folderNameTextView.setOnClickListener(nameClickListener);

        // Below Marshmallow, returning false from onCreateActionMode stops the text-selection
        // action mode from being created for the name field.
        if (!Utilities.ATLEAST_MARSHMALLOW) {
            folderNameEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });
        }
        folderNameEditText.setSelectAllOnFocus(true);

        // Keeps the existing input type and adds the no-suggestions and capitalize-words flags.
        int inputType = folderNameEditText.getInputType()
                | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | EditorInfo.TYPE_TEXT_FLAG_CAP_WORDS;
        folderNameEditText.setInputType(inputType);

        View contentView = getContentView();
        // Replaces the bottom padding; a later setLayoutParams with a positive bottom margin adds
        // that margin on top of this value.
        contentView.setPadding(contentView.getPaddingLeft(),
                contentView.getPaddingTop(),
                contentView.getPaddingRight(),
                Utilities.getDimensionPixelNormalized(context, R.dimen.folders_bottom_margin));
    }

    private void updateScrollBarLayout(Context context, View scrollBar) {
        int screenWidth = Utilities.getScreenDimensions(context, true).x;
        int workspaceWidth = Utilities.getDimensionPixelNormalized(getContext(), R.dimen.workspace_width);
        int workspaceLeftMargin = Utilities.getDimensionPixelNormalized(getContext(), R.dimen.workspace_divider_padding_left);
        int scrollBarMargin = Utilities.getDimensionPixelNormalized(getContext(), R.dimen.folder_scroll_bar_bottom_margin);
        int workspaceLeftScaledMargin = getResources().getDimensionPixelSize(R.dimen.workspace_left_scaled_margin);
        // Right margin is the scaled left margin plus half the space outside the workspace width;
        // a 1080 px screen, 960 px workspace and 12 px scaled margin give 12 + 60 = 72.
        int scrollBarRightMargin = workspaceLeftScaledMargin + (screenWidth - workspaceWidth) / 2;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) scrollBar.getLayoutParams();
        // Height is the divider padding minus the bottom margin on both ends.
        lp.height = workspaceLeftMargin - scrollBarMargin * 2;
        lp.setMarginEnd(scrollBarRightMargin);
        lp.bottomMargin = Utilities.getDimensionPixelNormalized(getContext(), R.dimen.folder_scroll_bar_bottom_margin);
        this.scrollBar.setLayoutParams(lp);
    }

    public void addFolder(Folder folder) {
        if (folder == null) {
            Logger.e(logTag, "addFolder# folder is null");
            return;
        }

        // A view can only have one parent, so the folder is detached first or addView would throw.
        ViewParent folderParent = folder.getParent();
        if(folderParent != null) {
            ((ViewGroup) folderParent).removeView(folder);
        }
        // Drops the previous folder and dismisses the scroll bar before the new folder is added.
        removeFolder();
        int width = Utilities.getDimensionPixelNormalized(getContext(), R.dimen.workspace_width);
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        flp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        flp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ViewGroup contentView = (ViewGroup) getContentView();
        contentView.addView(folder, flp);
        RelativeLayout.LayoutParams nlp = (RelativeLayout.LayoutParams) nameContainer.getLayoutParams();
        // Anchors the name container above the folder by the folder's id, so it moves with the
        // folder's height.
        nlp.addRule(RelativeLayout.ABOVE, folder.getId());
        nameContainer.setLayoutParams(nlp);

        this.folder = folder;
        this.folder.bindFolderName(folderNameEditText, folderNameTextView);
        this.folder.setFolderScrollBar(scrollBar);
        scrollBar.notifyFolderOpen();

        // Starts hidden, matching progress 1 in FoldersTransitionController, which translates by
        // the same distance times progress.
        setContentTranslation(FoldersTransitionController.contentTranslationDistance);
        setContentAlpha(0f);
    }

    public void removeFolder() {
        // Can be called with no folder attached; the scroll bar is still dismissed.
        if (this.folder != null) {
            ViewGroup contentView = (ViewGroup) getContentView();
            contentView.removeView(this.folder);
            this.folder = null;
        }
        // Clear the scrollbar
        if (scrollBar != null) {
            scrollBar.dismissScrollBar();
        }
    }

    public Folder getCurrentFolder() {
        return this.folder;
    }

    public FolderScrollBar getFolderScrollBar() {
        return this.scrollBar;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Uses the raw action without masking, so multi-pointer actions fall to the default
        // branch.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                if(isTapOutsideFolder(ev)) {
                    // close folder
                    launcher.closeFolder();
                }
                break;
            }
            default:
                break;
        }
        // Consumes every event while the folders view is visible; otherwise the base class
        // decides.
        return launcher.isFoldersViewVisible() || super.onTouchEvent(ev);
    }

    /**
     * Determines whether the given MotionEvent is a tap outside the name field and the folder
     * that stayed within the touch slop of its down position.
     */
    private boolean isTapOutsideFolder(MotionEvent ev) {
        if (folder == null || folderNameEditText == null) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        folderNameEditText.getHitRect(nameHitRect);
        folder.getHitRect(folderHitRect);
        // Above the name field's top counts as outside. Below its bottom counts only if the point
        // is also outside the folder's rect. Any y within the name field's vertical band is
        // inside, even when x is beyond the field.
        boolean tappedOutsideFolder = y < nameHitRect.top || (y > nameHitRect.bottom && !folderHitRect.contains(x,y));

        if (tappedOutsideFolder && isWithinTouchSlop(Math.abs(x - touchDownX), Math.abs(y - touchDownY))){
            return true;
        }
        return false;
    }

    private boolean isWithinTouchSlop(float dx, float dy) {
        // Strict comparison: moving exactly touchSlop pixels is not a tap.
        return dx < touchSlop && dy < touchSlop;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus changes are ignored until a folder is bound.
        if (folder == null) {
            return;
        }

        if (view == folderNameEditText) {
            if (hasFocus) {
                folder.startEditingFolderName();
                animateNameEditing(true);
            } else {
                // On focus loss the bar shrinks first, then the edit field is swapped back for the
                // label after the folder leaves editing mode.
                animateNameEditing(false);
                folderNameEditText.setVisibility(View.GONE);
                folder.dismissEditingName();
                folderNameTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void animateNameEditing(boolean isOpen) {
        animatorSet.cancel();
        animatorSet = new AnimatorSet();
        // Starts from the current scale, so reversing mid-animation continues from where the view
        // is instead of jumping.
        float curScaleX = folderContentView.getScaleX();
        float overshootScaleX = isOpen ? FoldersContainerView.overshootScaleX : closedScaleX;
        float endX = isOpen ? openedScaleX : unitScaleX;
        float scaleY = isOpen ? 2f : 1f;

        // Pivot on the left edge for LTR, the right edge for RTL.
        folderContentView.setPivotX(Utilities.isRtl(getResources()) ? folderContentView.getWidth() : 0f);

        // Scale X runs in two steps, 175 ms to the overshoot and 125 ms to the end value,
        // totalling the 300 ms of the scale Y animation. Opening goes to 5.135 then 5 in the
        // earlier example; closing goes to 0.895 then 1.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(folderContentView, "scaleX", curScaleX, overshootScaleX);
        xAnimator.setDuration(175);
        ObjectAnimator xAnimator2 = ObjectAnimator.ofFloat(folderContentView, "scaleX", overshootScaleX, endX);
        xAnimator2.setDuration(125);
        animatorSet.playSequentially(xAnimator, xAnimator2);
        // With a single value the animator starts from the view's current scale Y: doubled when
        // open, 1 when closed.
        animatorSet.play(ObjectAnimator.ofFloat(folderContentView, "scaleY", scaleY).setDuration(300));
        animatorSet.start();
    }

    @Override
    public View getTouchDelegateTargetView() {
        // Do not need touch delegate in folder view
        return null;
    }

    public void setContentTranslation(float translation) {
        // All four views move together so the name label, bar, folder and scroll bar keep their
        // relative positions.
        if (this.folder != null) {
            folderNameTextView.setTranslationY(translation);
            folderContentView.setTranslationY(translation);
            folder.setTranslationY(translation);
            scrollBar.setTranslationY(translation);
        }
    }

    public void setContentAlpha(float alpha) {
        if (this.folder != null) {
            folderNameTextView.setAlpha(alpha);
            folderContentView.setAlpha(alpha);
            folder.setAlpha(alpha);
            // A scroll bar that is not shown keeps its own alpha instead of following the content
            // fade.
            if (scrollBar.isShown()) {
                scrollBar.setAlpha(alpha);
            }
        }
    }
}
