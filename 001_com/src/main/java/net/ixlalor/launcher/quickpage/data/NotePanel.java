/*
 * Holds one quick note card: its text, size, modified time and an optional calendar reminder given
 * by a time and an event id. The constructor normalises input, so a missing text becomes empty and
 * a reminder time that is not positive becomes -1 with no reminder marked. addReminder saves a
 * reminder through the launcher's model writer and notifies the item callback. onRemove calls
 * cancelReminder, which deletes the calendar event on the shelf worker thread.
 */
package net.ixlalor.launcher.quickpage.data;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.Locale;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.util.TaskWorkerManager;

public class NotePanel extends QuickPageItem {
    private final String LOG_TAG = NotePanel.class.getSimpleName();
    private Context mContext;
    private int mSize;
    private long mModified;
    private long mReminderTime;
    private long mReminderId;
    private String mNoteText;
    private boolean mHasAddedReminder;

    public NotePanel(
            Context context,
            String text,
            long reminderTime,
            long reminderId,
            long modified,
            int size,
            int id,
            boolean hasAddedReminder
    ) {
        mContext = context;
        mId = id;
        mModified = modified;
        mSize = size;
        mReminderId = reminderId;
        mModified = modified;
        // A null text leaves mHasAddedReminder at its default false; for example, text "buy milk"
        // with reminderTime 0 stores -1 and marks no reminder.
        if (text != null) {
            mNoteText = text;
            if (reminderTime > 0) {
                mReminderTime = reminderTime;
                mHasAddedReminder = true;
            } else {
                mReminderTime = -1;
                mHasAddedReminder = false;
            }
        } else {
            mNoteText = "";
            mReminderTime = -1;
        }
    }

    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    public void loadData(){

    }

    @Override
    public int getIndex() {
        return mId;
    }

    @Override
    public String getTitle() {
        return mContext.getString(R.string.note_panel);
    }

    @Override
    public void setContent(String content) {
        mNoteText = content;
    }

    @Override
    public String getContent() {
        return mNoteText.isEmpty() ? "" : mNoteText;
    }

    @Override
    public int getSize() {
        return mSize;
    }

    @Override
    public void setSize(int size) {
        mSize = size;
    }

    @Override
    public String getComponent() {
        return NotePanel.class.getPackage() + "/" + NotePanel.class.getCanonicalName();
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "NotePanel{id=%d, size=%d, modified=%d, reminderTime=%d, reminderId=%d}",
                mId,
                mSize,
                mModified,
                mReminderTime,
                mReminderId
        );
    }

    @Override
    public boolean isEmpty() {
        // A note counts as empty when its text is empty, so a note created with null text is empty
        // from the start.
        return mNoteText.isEmpty();
    }

    @Override
    public void onAdd() {

    }

    @Override
    public void onRemove() {
        Log.d(LOG_TAG, "NotePanel removed, content: " + mNoteText);
        // Only a reminder marked as added with a non-negative event id is deleted; a note without
        // one is removed with no calendar work.
        if (mHasAddedReminder && mReminderId >= 0) {
            cancelReminder();
        }
    }

    public void addReminder(boolean isUndoing) {
        // Nothing is written while undoing, or when the note id, reminder time or reminder id is
        // unset; for example, reminderTime -1 from the constructor skips both the write and the
        // content notice.
        if (!isUndoing && mId >= 0 && mReminderTime > 0 && mReminderId >= 0) {
            Launcher launcher = Launcher.getLauncher(mContext);
            launcher.getModelWriter().addNoteReminder(mId, mReminderTime, mReminderId);
            notifyItemContentChanged();
        }
    }

    public void cancelReminder() {
        // The calendar delete runs on the shelf worker thread, not on the caller's thread, and
        // mReminderId is read when the task runs rather than when it is posted.
        TaskWorkerManager.get().getShelfTaskWorker().post(() -> {
            if (ActivityCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                mHasAddedReminder = false;
                Log.w(LOG_TAG, "Permission not granted for removing Calendar event");
                return;
            }
            ContentResolver contentResolver = mContext.getContentResolver();
            // The event row is addressed by appending the reminder id to the events URI, and the
            // logged result is the row count the resolver reports.
            Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, mReminderId);
            if (uri != null) {
                int result = contentResolver.delete(uri, null, null);
                Log.d(LOG_TAG, "cancel reminder id: " + mReminderId + ", result: " + result);
            }
        });
    }

    public long getModifiedTime() {
        return mModified;
    }

    public void setReminderTime(long time) {
        mReminderTime = time;
    }

    public long getReminderTime() {
        return mReminderTime;
    }

    public boolean hasAddedReminder() {
        return mHasAddedReminder;
    }

    public void setAddedReminder(boolean added) {
        mHasAddedReminder = added;
    }

    public void setReminderId(long id) {
        mReminderId = id;
    }

    public long getReminderId() {
        return mReminderId;
    }

    @Override
    public void bindItem() {

    }

    @Override
    public int getPreferenceKey() {
        return R.string.quick_page_settings_preference_quick_note;
    }
}
