package com.ixlalor.searchplus.ui.viewholder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.model.FileItem;
import com.ixlalor.searchplus.model.ListItem;
import com.ixlalor.searchplus.model.NoteItem;
import com.ixlalor.searchplus.model.SearchResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListItemHolderImplTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tappingANoteOrAFileResultOpensIt() {
        // The id is given as the string "42" but read back below as the int extra 42.
        NoteItem note = new NoteItem("42");
        note.setTitle("Shopping list");
        FileItem file = new FileItem("7");
        file.setTitle("report.pdf");
        file.setMimeType("application/pdf");
        // The file sits under external storage, which the URI checked below names "external" after
        // the fileprovider authority.
        file.setFilePath(new File(Environment.getExternalStorageDirectory(), "report.pdf").getPath());

        ListItemHolderImpl noteRow = bound(note, "shop");
        assertEquals("Shopping list", ((TextView) noteRow.itemView.findViewById(R.id.tvTitle)).getText().toString());
        noteRow.itemView.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // A note opens by its MIME type, with its id as note_id.
        assertEquals("vnd.android.cursor.item/vnd.oneplus.note", opened.getType());
        assertEquals(42, opened.getIntExtra("note_id", -1));

        bound(file, "rep").itemView.performClick();
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/pdf", opened.getType());
        // The file opens through the content URI rather than its path.
        assertEquals("content://com.ixlalor.searchplus.fileprovider/external/report.pdf", opened.getData().toString());
    }

    private ListItemHolderImpl bound(ListItem item, String query) {
        // The result type comes from the item, so the holder binds it as that kind of row.
        SearchResult<List<ListItem>> result = new SearchResult<>(item.getItemType());
        result.setQuery(query);
        List<ListItem> items = new ArrayList<>();
        items.add(item);
        result.setItem(items);
        // The FrameLayout only serves as the inflation parent. The holder's view is never attached
        // to it.
        ListItemHolderImpl holder = new ListItemHolderImpl(LayoutInflater.from(app), new FrameLayout(app));
        // Position 0 is the only item in the list.
        holder.bind(result, 0);
        return holder;
    }
}
