/*
 * Shows one note card on the quick page, edits its text in a modal dialog, and attaches a calendar
 * reminder to it. The constructor builds the card and a separate edit layout held in a reusable
 * themed dialog. bindViewHolder then fills the card from the bound NotePanel and wires its click
 * handlers. A reminder request checks calendar permission or asks for it with request code 200,
 * then chains a date picker into a time picker. addReminderUI writes the calendar rows on a worker
 * thread and posts the results back to the UI thread. Card height is checked by a one-shot global
 * layout listener that caps the card at mMaxHeight and records mOriginalHeight for getMaxHeight.
 */
package net.ixlalor.launcher.quickpage.view.viewholder;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.WRITE_CALENDAR;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.TimeZone;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.anim.Interpolators;
import net.ixlalor.launcher.quickpage.PermissionChangeCallback;
import net.ixlalor.launcher.quickpage.QuickPageAdapter;
import net.ixlalor.launcher.quickpage.SpringItemAnimator;
import net.ixlalor.launcher.quickpage.data.NotePanel;
import net.ixlalor.launcher.util.PermissionUtils;
import net.ixlalor.launcher.util.TaskWorkerManager;

/**
 * The holder receives calendar permission results through PermissionChangeCallback so that a
 * reminder flow paused for a permission request can carry on afterwards.
 */
public class NotePanelViewHolder extends QuickPageViewHolder implements PermissionChangeCallback {
    private final String TAG = NotePanelViewHolder.class.getSimpleName();
    /**
     * Delay in milliseconds between refreshes of the relative reminder label while a reminder is
     * shown.
     */
    private static final long REFRESH_INTERVAL = 1000L;

    /**
     * Button in the edit dialog, labelled cancel while the editor is empty and done once it holds
     * text.
     */
    final Button mDoneButton;
    private final EditText mEditText;
    private TextView timeStamp, mReminderButton, mReminderIcon, mNoteField;
    /**
     * Reminder button inside the edit dialog; after a reminder is set from the dialog it shows the
     * relative time instead of its caption.
     */
    final Button mReminderButtonInputField;
    private Dialog mTimePickerDialog;
    private Dialog mDatePickerDialog;
    private Dialog mDialog;
    /**
     * Height cap in pixels, read from a dimension in bindViewHolder and applied by the layout
     * listener; it stays 0 until the first bind.
     */
    private int mMaxHeight;
    /**
     * Height needed to show the whole note, capped at mMaxHeight; it is 0 until the layout
     * listener has run once.
     */
    private int mOriginalHeight;
    private FrameLayout mNoteFieldContainer;
    private RelativeLayout mNoteContainer;
    /**
     * Set when a calendar permission request is issued and cleared by onPermissionChanged, the
     * done button or onNewIntent, so only a pending request reopens the picker.
     */
    private boolean mWaitingForPermission;
    /**
     * Permission state captured at click time, which onPermissionChanged compares against the
     * current state.
     */
    private boolean mHasCalendarPermission;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that runs the
     * constructor; it drives the one-second reminder label refresh.
     */
    private final Handler mHandler;


    /**
     * Inflates the card layout without a parent into mItemView, builds the edit layout into a
     * no-title cancelable dialog, then hands the card to contentHolder through setContent.
     */
    public NotePanelViewHolder(ViewGroup parent, View itemView, SpringItemAnimator itemAnimator, QuickPageAdapter adapter) {
        super(itemView, itemAnimator, adapter);

        mItemView = (RelativeLayout) View.inflate(parent.getContext(), R.layout.quick_page_note_panel_container,
                null /* parent */);

        mNoteContainer = mItemView.findViewById(R.id.note_container);
        timeStamp = mNoteContainer.findViewById(R.id.note_timestamp);
        mReminderButton = mNoteContainer.findViewById(R.id.set_reminder);
        mReminderIcon = mNoteContainer.findViewById(R.id.reminder_icon);
        mNoteFieldContainer = mNoteContainer.findViewById(R.id.note_field_container);
        mNoteField = mNoteFieldContainer.findViewById(R.id.note_field);
        mNoteField.setHint(R.string.note_panel_empty);

        LinearLayout editNoteView = (LinearLayout) View.inflate(
                parent.getContext(), R.layout.quick_page_note_input, null/* parent */);

        mReminderButtonInputField = editNoteView.findViewById(R.id.set_reminder);
        mEditText = editNoteView.findViewById(R.id.note_content);
        mDoneButton = editNoteView.findViewById(R.id.done_button);

        // Load Resources
        int[] attrs = {R.attr.alertDialogTheme};
        // The dialog theme is resolved from the alertDialogTheme attribute, or 0 if unset; the
        // TypedArray must be recycled once read.
        TypedArray ta = mContext.getTheme().obtainStyledAttributes(attrs);
        int theme = ta.getResourceId(0, 0);
        ta.recycle();

        // One dialog is built here and reused for every edit, so listeners set on it in
        // bindViewHolder replace the earlier ones.
        mDialog = new Dialog(parent.getContext(), theme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(true);
        mDialog.setContentView(editNoteView);

        mHandler = new Handler();
        setContent();
    }

    /**
     * Places mItemView, which getParent returns, inside contentHolder with wrap-content height,
     * and tags the holder view with this holder so it can be mapped back.
     */
    private void setContent() {
        final View parent = getParent();
        contentHolder.addView(parent);
        contentHolder.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentHolder.setTag(this);
        updateItemEditableLayout();
    }


    /**
     * Reads the bound item as a NotePanel, so quickPageItem must be set and of that type before
     * this runs; every bind replaces the click listeners of the card and the dialog.
     */
    public void bindViewHolder() {
        final NotePanel note = (NotePanel) quickPageItem;

        this.timeStamp.setText(getFormattedTime(note.getModifiedTime()));

        // The card's reminder button passes false, so the reminder title comes from the saved note
        // content; without permission it requests it and waits for onPermissionChanged.
        this.mReminderButton.setOnClickListener(v -> {
            mHasCalendarPermission = PermissionUtils.hasGrantedPermissions(mContext,
                    WRITE_CALENDAR, READ_CALENDAR);
            if (mHasCalendarPermission) {
                showDateSelectionDialog(false);
            } else {
                Launcher.getLauncher(mContext).requestPermissions(new String[]{
                        WRITE_CALENDAR, READ_CALENDAR}, 200);
                mWaitingForPermission = true;
            }
        });

        // A reminder set from inside the dialog gets an event id but is not marked added, so
        // cancelling the dialog removes that orphan event and resets the reminder UI.
        mDialog.setOnCancelListener(dialog -> {
            Log.d(TAG, "edit dialog canceled");
            if (!note.hasAddedReminder() && note.getReminderId() >= 0) {
                note.cancelReminder();
                note.setAddedReminder(false);
                updateReminderVisibility();
            }
        });

        // Tapping an empty card opens the dialog, copies the card text into the editor and forces
        // the soft keyboard visible once the editor gains focus.
        final View.OnClickListener openNoteEditDialog = v -> {
            mDialog.show();

            mEditText.setText(mNoteField.getText());
            mEditText.setOnFocusChangeListener((v1, hasFocus) -> {
                if (hasFocus) {
                    if (mDialog.getWindow() != null) {
                        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams
                                .SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });
            mEditText.requestFocus();

            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty editor disables the dialog's reminder button at half opacity and
                    // turns done into cancel; any text enables both.
                    if (s.length() == 0) {
                        mReminderButtonInputField.setAlpha(0.5f);
                        mReminderButtonInputField.setEnabled(false);
                        mDoneButton.setText(android.R.string.cancel);
                    } else {
                        mReminderButtonInputField.setAlpha(1f);
                        mReminderButtonInputField.setEnabled(true);
                        mDoneButton.setText(R.string.action_done);
                    }
                }
            });

            // The dialog only opens from an empty card, so the editor starts empty and these
            // initial states match what the watcher would set.
            mDoneButton.setText(android.R.string.cancel);
            mDoneButton.setOnClickListener(v1 -> {
                // Non-empty text is handed to the quick page together with the note's current
                // reminder time and id, so a reminder picked in the dialog stays with the new
                // note; empty text only closes the dialog.
                if (!(mEditText.getText().length() == 0)) {
                    final long timeMillis = note.getReminderTime();
                    final long eventId = note.getReminderId();
                    Launcher.getLauncher(mContext).getQuickPage().addNote(mEditText.getText()
                            .toString(), timeMillis, eventId);
                }
                // Clearing the editor fires the watcher, which resets the buttons for the next
                // opening.
                mEditText.setText("");
                mDialog.dismiss();
                mWaitingForPermission = false;
            });

            mReminderButtonInputField.setAlpha(0.5f);
            mReminderButtonInputField.setEnabled(false);
            mReminderButtonInputField.setAllCaps(true);
            mReminderButtonInputField.setText(R.string.note_panel_reminder);
            // Passes true so the reminder title is taken from the editor text rather than the
            // saved content.
            mReminderButtonInputField.setOnClickListener(v1 -> {
                mHasCalendarPermission = PermissionUtils.hasGrantedPermissions(mContext,
                        WRITE_CALENDAR, READ_CALENDAR);
                if (mHasCalendarPermission) {
                    showDateSelectionDialog(true);
                } else {
                    Launcher.getLauncher(mContext).requestPermissions(new String[]{
                            WRITE_CALENDAR, READ_CALENDAR}, 200);
                    mWaitingForPermission = true;
                }
            });
        };

        // Hidden here and shown again by updateReminderVisibility at the end of the bind if the
        // note has a reminder.
        mReminderIcon.setVisibility(View.GONE);

        // A note with content gets padding, shows its timestamp and reminder button, and cannot be
        // tapped open; an empty note drops the padding and opens the edit dialog on a tap.
        if (!note.getContent().isEmpty()) {
            int marginTop = Utilities.getDimensionPixelNormalized(mContext,
                    R.dimen.note_panel_note_content_margin_top);
            int marginBottom = Utilities.getDimensionPixelNormalized(mContext,
                    R.dimen.oneplus_contorl_padding_space3);
            mNoteField.setPadding(0, marginTop, 0, marginBottom);
            mNoteField.setCompoundDrawables(null, null, null, null);
            Utilities.getMarginLayoutParams(mNoteField.getLayoutParams()).height =
                    ViewGroup.LayoutParams.WRAP_CONTENT;
            mNoteFieldContainer.setOnClickListener(null);
            mNoteContainer.setOnClickListener(null);
            timeStamp.setVisibility(View.VISIBLE);
            mReminderButton.setVisibility(View.VISIBLE);
        } else {
            mNoteField.setPadding(0, 0, 0, 0);

            Utilities.getMarginLayoutParams(mNoteField.getLayoutParams()).height =
                    ViewGroup.LayoutParams.WRAP_CONTENT;

            mNoteContainer.setOnClickListener(openNoteEditDialog);
            mNoteFieldContainer.setOnClickListener(openNoteEditDialog);
            timeStamp.setVisibility(View.GONE);
            mReminderButton.setVisibility(View.GONE);
        }

        this.mNoteField.setText(note.getContent());

        this.mMaxHeight = Utilities.getDimensionPixelNormalized(mContext,
                R.dimen.quick_page_item_max_size);
        // Uses heights from the last layout pass, which can be stale at bind time; the layout
        // listener reevaluates this after the next layout.
        this.contentHolder.setContentScrollable(hasScrollableContent());
        updateReminderVisibility();

    }

    @Override
    public View getParent() {
        return mItemView;
    }

    @Override
    public View getView() {
        return mNoteContainer;
    }

    /**
     * There is no separate empty view; the empty state is drawn by the card itself in
     * bindViewHolder.
     */
    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public int getMinHeight() {
        return Utilities.getDimensionPixelNormalized(mContext, R.dimen.note_panel_minimum_size);
    }

    /**
     * Returns the given standard height unchanged.
     */
    @Override
    public int getStandardHeight(int standardHeight) {
        return standardHeight;
    }

    /**
     * Reports the measured full-text height, not mMaxHeight, so it reads 0 before the first layout
     * check.
     */
    @Override
    public int getMaxHeight() {
        return mOriginalHeight;
    }

    /**
     * A stored size of -1 means no saved height, so the parent wraps its content; any other value
     * is applied as a fixed pixel height before the size check is queued.
     */
    @Override
    public void onItemViewAttached() {
        ViewGroup itemParent = (ViewGroup) mItemView.getParent();
        if (itemParent != null) {
            if (quickPageItem.getSize() != -1) {
                itemParent.getLayoutParams().height = quickPageItem.getSize();
                itemParent.requestLayout();
            } else {
                itemParent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemParent.requestLayout();
            }
            verifyItemSize();
        }
    }

    /**
     * Removes the one-shot size listener in case the view detaches before a layout pass ran it.
     */
    @Override
    public void onItemViewDetached() {
        ((ViewGroup) mItemView.getParent()).getViewTreeObserver().removeOnGlobalLayoutListener(mVerifyItemSizeListener);
    }

    /**
     * Stores the measured height as the item size, reruns the check so an oversized result is
     * capped, then notifies listeners of the size change.
     */
    @Override
    public void onItemResizeFinished() {
        quickPageItem.setSize(mItemView.getMeasuredHeight());
        verifyItemSize();
        quickPageItem.notifyItemSizeChanged();
    }

    /**
     * True when the text is taller than its container, for example 600 px of text in a 400 px
     * container.
     */
    @Override
    public boolean hasScrollableContent() {
        return mNoteField.getHeight() > mNoteFieldContainer.getHeight();
    }

    /**
     * Hides the keyboard on resume while either picker is still showing, so it does not cover the
     * picker.
     */
    @Override
    public void onResume() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            Log.w(TAG, "onResume: input method manager is unavailable");
            return;
        }
        if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
        if (mTimePickerDialog != null && mTimePickerDialog.isShowing()) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /**
     * A new intent dismisses every open dialog; the pending-permission flag is cleared only along
     * with the edit dialog.
     */
    @Override
    public void onNewIntent() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mWaitingForPermission = false;
        }
        if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) {
            mDatePickerDialog.dismiss();
        }
        if (mTimePickerDialog != null && mTimePickerDialog.isShowing()) {
            mTimePickerDialog.dismiss();
        }
    }

    /**
     * Acts only while a request is pending and the grant state differs from the click-time
     * snapshot; passing true when the edit dialog is open on an empty note resumes the dialog's
     * flow instead of the card's.
     */
    @Override
    public void onPermissionChanged() {
        boolean granted = PermissionUtils.hasGrantedPermissions(mContext,
                WRITE_CALENDAR, READ_CALENDAR);
        if (mHasCalendarPermission != granted && mWaitingForPermission) {
            // The awaited permission state changed, so show the date dialog again.
            showDateSelectionDialog(mDialog.isShowing() && quickPageItem.isEmpty());
            mWaitingForPermission = false;
        }
    }

    /**
     * Formats the time as a locale-dependent medium date with no time of day.
     */
    private String getFormattedTime(long timeMillis) {
        return DateFormat.getMediumDateFormat(mContext).format(timeMillis);
    }

    /**
     * Hides the keyboard, then opens a date picker whose selection opens a time picker; both start
     * at the current date and time and share the same Calendar c.
     */
    private void showDateSelectionDialog(boolean fromReminderButton) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            Log.w(TAG, "showDateSelectionDialog: input method manager is unavailable");
        }
        else
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        final Calendar c = Calendar.getInstance();

        // Each picker refreshes the reminder UI when it closes, and a cancel brings the keyboard
        // back for the editor.
        final DialogInterface.OnDismissListener listener = dialog -> NotePanelViewHolder.this.updateReminderVisibility();
        final DialogInterface.OnCancelListener cancelListener = dialog -> {
            if (imm == null) {
                Log.w(TAG, "showDateSelectionDialog: input method manager is unavailable");
            }
            else
            imm.showSoftInput(mEditText, 0);
        };
        // Local copy cast to NotePanel that the picker callbacks capture.
        final NotePanel quickPageItem = (NotePanel) NotePanelViewHolder.this.quickPageItem;

        // Load Resources
        int[] attrs = {R.attr.alertDialogTheme};
        TypedArray ta = mContext.getTheme().obtainStyledAttributes(attrs);
        final int theme = ta.getResourceId(0, 0);
        ta.recycle();
        mDatePickerDialog = new DatePickerDialog(mContext, theme,
                (view, year1, monthOfYear, dayOfMonth) -> {
                    mTimePickerDialog = new TimePickerDialog(mContext, theme,
                            (view1, hourOfDay, minuteOfHour) -> {
                                // The month is zero-based as the picker reports it; seconds and
                                // milliseconds keep the values from when c was created, because
                                // this set call does not clear them.
                                c.set(year1, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour);
                                // Disables the dialog's reminder button once a time is chosen.
                                NotePanelViewHolder.this.mReminderButtonInputField.setEnabled(false);
                                // When rescheduling from the card or icon, an existing reminder
                                // (time not negative) is cancelled before the new one is added.
                                if (!fromReminderButton &&
                                        quickPageItem.getReminderTime() >= 0) {
                                    quickPageItem.cancelReminder();
                                }
                                NotePanelViewHolder.this.addReminderUI(c, fromReminderButton);
                                if (imm == null)
                                    Log.w(TAG, "showDateSelectionDialog: input method manager is unavailable");
                                else
                                imm.showSoftInput(mEditText, 0);
                            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                            DateFormat.is24HourFormat(mContext));

                    mTimePickerDialog.setOnCancelListener(cancelListener);
                    mTimePickerDialog.setOnDismissListener(listener);
                    mTimePickerDialog.show();
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        mDatePickerDialog.setOnCancelListener(cancelListener);
        mDatePickerDialog.setOnDismissListener(listener);

        mDatePickerDialog.show();
    }

    /**
     * One-shot check after layout that caps the card at mMaxHeight and recomputes scrollability.
     * The full-text height is the parent height with the container swapped for the text height,
     * then capped: parent 500, container 300 and text 450 give 650, which a 600 cap turns into
     * 600.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mVerifyItemSizeListener
            = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            final ViewGroup itemParent = (ViewGroup) mItemView.getParent();
            if (itemParent.getHeight() > mMaxHeight) {
                itemParent.getLayoutParams().height = mMaxHeight;
                itemParent.requestLayout();
                quickPageItem.setSize(mMaxHeight);
                quickPageItem.notifyItemSizeChanged();
            }
            contentHolder.setContentScrollable(hasScrollableContent());
            mOriginalHeight = itemParent.getHeight() - mNoteFieldContainer.getHeight() + mNoteField.getHeight();
            mOriginalHeight = Math.min(mOriginalHeight, mMaxHeight);
            // The listener removes itself, so each verifyItemSize call triggers exactly one check.
            itemParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    /**
     * Registers on the parent's observer, so mItemView must already be attached to a parent.
     */
    private void verifyItemSize() {
        ((ViewGroup) mItemView.getParent()).getViewTreeObserver().addOnGlobalLayoutListener(mVerifyItemSizeListener);
    }

    /**
     * With a reminder, the card button is replaced by the icon, which shows the relative time and
     * reschedules on tap; while the reminder time is positive the method reposts itself every
     * REFRESH_INTERVAL. Without a reminder, the button shows only for a non-empty note.
     */
    private void updateReminderVisibility() {
        NotePanel note = (NotePanel) quickPageItem;
        if (note.hasAddedReminder()) {
            mReminderIcon.setOnClickListener(view -> {
                mHasCalendarPermission = PermissionUtils.hasGrantedPermissions(Launcher.getLauncher(mContext), WRITE_CALENDAR, READ_CALENDAR);
                if (mHasCalendarPermission) {
                    showDateSelectionDialog(false);
                } else {
                    Launcher.getLauncher(mContext).requestPermissions(new String[]{WRITE_CALENDAR, READ_CALENDAR}, 200);
                    mWaitingForPermission = true;
                }
            });
            mReminderButton.setVisibility(View.GONE);
            mReminderIcon.setVisibility(View.VISIBLE);
            if (note.getReminderTime() > 0) {
                // Minimum resolution 0 with abbreviated relative output yields text such as "in 5
                // min" measured from now.
                CharSequence duringTime = DateUtils.getRelativeTimeSpanString(note.getReminderTime(),
                        System.currentTimeMillis(), 0, DateUtils.FORMAT_ABBREV_RELATIVE);
                String formattedTime = duringTime.toString();
                mReminderIcon.setText(formattedTime);
                mHandler.postDelayed(() -> updateReminderVisibility(), REFRESH_INTERVAL);
            }
        } else {
            mReminderButton.setVisibility(note.isEmpty() ? View.GONE : View.VISIBLE);
            mReminderIcon.setVisibility(View.GONE);
            mReminderIcon.setText("");
        }
    }

    /**
     * The title is read on the calling thread, from the editor when the request comes from the
     * dialog or from the saved content otherwise, before the calendar work moves to the shelf
     * worker.
     */
    private void addReminderUI(Calendar c, boolean fromReminderButton) {
        NotePanel note = (NotePanel) quickPageItem;
        String item = fromReminderButton ? mEditText.getText().toString() : note.getContent();
        TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
            // Permission is checked again because it can change between the picker and this
            // background run.
            if (!PermissionUtils.hasGrantedPermissions(mContext, WRITE_CALENDAR, READ_CALENDAR)) {
                note.setAddedReminder(false);
                Log.w(TAG, "Calendar permission not granted for adding Calendar event");
                Toast.makeText(mContext, R.string.denied_permission_reminder,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            //Query for calendars with full access
            final String[] projection = new String[]{
                    CalendarContract.Calendars._ID,
                    CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL
            };
            // Only calendars with owner access are selected, and the first row returned is used.
            Cursor calendarCursor = mContext
                    .getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                            projection, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + "=" +
                                    CalendarContract.Calendars.CAL_ACCESS_OWNER, null, null);
            if (calendarCursor != null && calendarCursor.moveToFirst()) {
                int calendarID = calendarCursor.getInt(calendarCursor
                        .getColumnIndexOrThrow(CalendarContract.Calendars._ID));
                calendarCursor.close();
                ContentResolver contentProvider = mContext.getContentResolver();

                // Create event
                ContentValues eventInfo = new ContentValues();
                eventInfo.put(CalendarContract.Events.DTSTART, c.getTimeInMillis());
                // The event lasts one minute, 60000 ms, from the chosen start and has an alarm
                // flag set.
                eventInfo.put(CalendarContract.Events.DTEND, c.getTimeInMillis() + 60000);
                eventInfo.put(CalendarContract.Events.TITLE, item);
                eventInfo.put(CalendarContract.Events.CALENDAR_ID, calendarID);
                eventInfo.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                eventInfo.put(CalendarContract.Events.HAS_ALARM, 1);

                Uri newEvent = contentProvider.insert(CalendarContract.Events.CONTENT_URI, eventInfo);

                // A failed event insert leaves the note without a reminder and stops before any
                // reminder row is written.
                if (newEvent == null) {
                    TaskWorkerManager.get().getShelfTaskWorker().postUI(() ->
                            Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show());
                    note.setAddedReminder(false);
                    return;
                }
                // The event id is parsed from the last path segment of the returned URI, so a URI
                // ending in /42 gives id 42.
                if (newEvent.getLastPathSegment() != null) {
                    note.setReminderId(Long.parseLong(newEvent.getLastPathSegment()));
                }

                // Create reminder
                ContentValues reminderInfo = new ContentValues();
                reminderInfo.put(CalendarContract.Reminders.EVENT_ID, note.getReminderId());
                reminderInfo.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                // Zero minutes makes the alert fire at the event start.
                reminderInfo.put(CalendarContract.Reminders.MINUTES, 0);

                Uri newReminder = contentProvider.insert(CalendarContract.Reminders.CONTENT_URI, reminderInfo);

                // Results go back to the UI thread. A reminder set from the dialog only labels the
                // dialog button and stays unmarked, so a cancelled dialog can remove it; one set
                // from the card is marked added and shown at once.
                TaskWorkerManager.get().getShelfTaskWorker().postUI(() -> {

                    if (newReminder == null) {
                        Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
                        note.setAddedReminder(false);
                    } else {
                        Toast.makeText(mContext, R.string.note_panel_reminder_set,
                                Toast.LENGTH_SHORT).show();
                        note.setReminderTime(c.getTimeInMillis());
                        if (fromReminderButton) {
                            CharSequence duringTime = DateUtils.getRelativeTimeSpanString(
                                    note.getReminderTime(), System.currentTimeMillis(), 0,
                                    DateUtils.FORMAT_ABBREV_RELATIVE);
                            String time = duringTime.toString();
                            mReminderButtonInputField.setAllCaps(false);
                            mReminderButtonInputField.setText(time);
                        } else {
                            note.setAddedReminder(true);
                            updateReminderVisibility();
                        }
                        note.addReminder(fromReminderButton);
                    }
                });

            } else {
                // With no owner-access calendar, the note is left without a reminder and the user
                // is told by a toast.
                TaskWorkerManager.get().getShelfTaskWorker().postUI(() ->
                        Toast.makeText(mContext, R.string.note_panel_reminder_no_calendar,
                                Toast.LENGTH_SHORT).show());
                note.setAddedReminder(false);
                if (calendarCursor != null) {
                    calendarCursor.close();
                }
            }
        });
    }

    /**
     * For view type 4, the reminder icon, or else the reminder button of a non-empty note, fades
     * out while this item is the adapter's editable item and fades back in otherwise.
     */
    @Override
    public void updateItemEditableLayout() {
        super.updateItemEditableLayout();
        NotePanel note = (NotePanel) quickPageItem;
        if (getItemViewType() == 4) {
            if (mAdapter.getEditableItem() == getAdapterPosition()) {
                if (note.hasAddedReminder()) {
                    mReminderIcon.animate().alpha(0f).setDuration(mAdapter.getEditItemAnimDuration()).setInterpolator(Interpolators.PATH_0_0_2_1);
                } else if (!note.isEmpty()) {
                    mReminderButton.animate().alpha(0f).setDuration(mAdapter.getEditItemAnimDuration()).setInterpolator(Interpolators.PATH_0_0_2_1);
                }
            } else {
                if (note.hasAddedReminder()) {
                    mReminderIcon.animate().alpha(1f).setDuration(mAdapter.getEditItemAnimDuration()).setInterpolator(Interpolators.PATH_0_0_2_1);
                } else if (!note.isEmpty()) {
                    mReminderButton.animate().alpha(1f).setDuration(mAdapter.getEditItemAnimDuration()).setInterpolator(Interpolators.PATH_0_0_2_1);
                }
            }
        }
    }
}
