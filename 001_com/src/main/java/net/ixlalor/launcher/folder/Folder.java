package net.ixlalor.launcher.folder;

import android.content.ContentValues;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.ixlalor.launcher.AbstractFloatingView;
import net.ixlalor.launcher.BubbleTextView;
import net.ixlalor.launcher.ExtendedEditText;
import net.ixlalor.launcher.FolderInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.LauncherModel;
import net.ixlalor.launcher.LauncherSettings.Favorites;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.WorkspaceItemInfo;
import net.ixlalor.launcher.dragndrop.DragController;

/**
 * An open folder: its name, which can be edited, above the apps it holds. It opens in the
 * launcher's all-folders view, which hides the workspace, until it is closed.
 */
public class Folder extends AbstractFloatingView implements View.OnClickListener {

    private Launcher mLauncher;
    private FolderInfo mInfo;
    private FolderIcon mFolderIcon;
    private DragController mDragController;
    private GridLayout mContent;
    public ExtendedEditText mFolderName;
    /** The name views of the all-folders view while the folder is shown there. */
    private ExtendedEditText mBoundNameEditText;
    private TextView mBoundNameTextView;
    private FolderScrollBar mScrollBar;
    private boolean mIsEditingName;

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = Launcher.getLauncher(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = findViewById(R.id.folder_content);
        mFolderName = findViewById(R.id.folder_name);
        // Done commits the typed name and drops focus. Any other action returns false and is left
        // to the editor.
        mFolderName.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                setFolderName(mFolderName.getText().toString());
                mFolderName.clearFocus();
                return true;
            }
            return false;
        });
    }

    /** Makes the folder view of a folder icon. */
    static Folder fromXml(Launcher launcher) {
        // Inflated without a parent. The view that shows the folder attaches it.
        return (Folder) LayoutInflater.from(launcher).inflate(R.layout.user_folder, null, false);
    }

    public void setDragController(DragController dragController) {
        mDragController = dragController;
    }

    public void setFolderIcon(FolderIcon icon) {
        mFolderIcon = icon;
    }

    /** Binds the folder to the icon given by {@link #setFolderIcon}. */
    public void bind(FolderInfo info) {
        // Uses whatever icon was set before, so call setFolderIcon first.
        bind(info, mFolderIcon);
    }

    void bind(FolderInfo info, FolderIcon icon) {
        mInfo = info;
        mFolderIcon = icon;
        mFolderName.setText(info.title);
        // Rebinding rebuilds the grid from scratch, so apps no longer in the folder leave no views
        // behind.
        mContent.removeAllViews();
        // One grid column per workspace column of the device profile.
        mContent.setColumnCount(mLauncher.getDeviceProfile().inv.numColumns);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (WorkspaceItemInfo item : info.contents) {
            // Inflated against mContent without attaching, so GridLayout params are generated.
            // addView below attaches it.
            BubbleTextView view = (BubbleTextView) inflater.inflate(R.layout.folder_app_icon, mContent, false);
            view.applyFromWorkspaceItem(item);
            view.setOnClickListener(this);
            mContent.addView(view);
        }
    }

    public FolderIcon getFolderIcon() {
        return mFolderIcon;
    }

    public FolderInfo getInfo() {
        return mInfo;
    }

    /** Opens the folder in the launcher's all-folders view. */
    public void animateOpen() {
        // Opening an open folder again would add it to the all-folders view a second time.
        if (mIsOpen) {
            return;
        }
        mLauncher.getFoldersView().addFolder(this);
        setVisibility(VISIBLE);
        mIsOpen = true;
        mLauncher.showFoldersView(true);
    }

    @Override
    protected void handleClose(boolean animate) {
        // A name typed in the folder's own field but not yet confirmed is kept on close.
        if (mFolderName.hasFocus()) {
            setFolderName(mFolderName.getText().toString());
            mFolderName.clearFocus();
        }
        // Editing in the all-folders view is committed too, so the typed name survives the close.
        if (mIsEditingName) {
            doneEditingFolderName(true);
        }
        mLauncher.closeFolder();
    }

    /**
     * The all-folders view shows and edits the folder's name in its own views, in place of the
     * folder's.
     */
    public void bindFolderName(ExtendedEditText editText, TextView textView) {
        mBoundNameEditText = editText;
        mBoundNameTextView = textView;
        // The folder's own name field is hidden, so only one name shows. Call after bind, because
        // the title comes from mInfo.
        mFolderName.setVisibility(GONE);
        editText.setText(mInfo.title);
        textView.setText(mInfo.title);
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                doneEditingFolderName(true);
                return true;
            }
            return false;
        });
    }

    public void setFolderScrollBar(FolderScrollBar scrollBar) {
        mScrollBar = scrollBar;
    }

    public void startEditingFolderName() {
        mIsEditingName = true;
    }

    /** Editing stopped without a name being committed (the name field lost focus). */
    public void dismissEditingName() {
        mIsEditingName = false;
    }

    /** Ends editing the name in the all-folders view, keeping the typed name when commit is set. */
    public void doneEditingFolderName(boolean commit) {
        // Cleared before the null check, so the flag resets even when no name views are bound.
        mIsEditingName = false;
        if (mBoundNameEditText == null) {
            return;
        }
        if (commit) {
            String name = mBoundNameEditText.getText().toString();
            setFolderName(name);
            mBoundNameTextView.setText(name);
        }
        // Dropping focus ends editing in the bound field, whether or not the name was kept.
        mBoundNameEditText.clearFocus();
    }

    public boolean isEditingName() {
        return mIsEditingName;
    }

    /** Whether a swipe down may move the folder away: its apps are not scrolled down. */
    public boolean canScroll() {
        // -1 asks whether the content can scroll up, that is, whether it is scrolled down from its
        // top.
        return !mContent.canScrollVertically(-1);
    }

    /** A touch down outside the folder closes it. */
    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        // getLeft through getBottom are the folder's bounds in its parent, so the event must be in
        // the parent's coordinates.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && (ev.getX() < getLeft() || ev.getX() > getRight()
                || ev.getY() < getTop() || ev.getY() > getBottom())) {
            close(true);
            // Consumed, so the touch that closes the folder reaches nothing below it.
            return true;
        }
        return false;
    }

    @Override
    public void logActionCommand(int command) {
    }

    @Override
    protected boolean isOfType(int type) {
        // Matches whenever TYPE_FOLDER is among the bits asked for.
        return (type & TYPE_FOLDER) != 0;
    }

    /** Renames the folder: its label, its icon's label and its row are changed. */
    public void setFolderName(String name) {
        mInfo.title = name;
        mFolderName.setText(name);
        mFolderIcon.setFolderName(name);
        ContentValues values = new ContentValues();
        values.put(Favorites.TITLE, name);
        Context context = getContext().getApplicationContext();
        // The id and the application context are captured now, so the worker task holds neither
        // the view nor mInfo.
        int id = mInfo.id;
        // Only the row update runs on the worker thread. The labels above change at once.
        LauncherModel.runOnWorkerThread(() -> context.getContentResolver()
                .update(Favorites.getContentUri(id), values, null, null));
    }

    /** The icons of the apps in the folder, row by row. */
    public ArrayList<View> getItemsInReadingOrder() {
        ArrayList<View> items = new ArrayList<>();
        for (int i = 0; i < mContent.getChildCount(); i++) {
            items.add(mContent.getChildAt(i));
        }
        return items;
    }

    @Override
    public void onClick(View v) {
        // The launcher handles the app's click first, then the folder closes without animation.
        mLauncher.onClick(v);
        close(false);
    }
}
