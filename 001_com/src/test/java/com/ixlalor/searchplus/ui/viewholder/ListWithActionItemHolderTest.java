package com.ixlalor.searchplus.ui.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.model.ContactItem;
import com.ixlalor.searchplus.model.ListItem;
import com.ixlalor.searchplus.model.PhoneNumber;
import com.ixlalor.searchplus.model.SearchResult;
import com.ixlalor.searchplus.ui.activities.AboutActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListWithActionItemHolderTest {

    @Test
    public void messageGoesStraightToTheOnlyNumberAndSeveralNumbersOpenTheChooser() {
        // The host supplies the support fragment manager where the chooser is added.
        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ContactItem anna = new ContactItem("1");
        anna.setTitle("Anna");
        anna.addNumber(new PhoneNumber("5550100", "Mobile"));

        // With a single number, the message button sends straight to sms: plus that number.
        bound(host, anna).itemView.findViewById(R.id.btnNegative).performClick();
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("sms:5550100", sent.getData().toString());

        // The same contact now has two numbers and is bound to a new holder.
        anna.addNumber(new PhoneNumber("5550101", "Home"));
        // With two numbers, this button opens a chooser instead of starting an intent.
        bound(host, anna).itemView.findViewById(R.id.btnPositive).performClick();
        // The fragment transaction commits on the main looper, so it must idle before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("NumberChooser"));
    }

    private static ListWithActionItemHolder bound(AboutActivity host, ContactItem contact) {
        SearchResult<List<ListItem>> result = new SearchResult<>(8);
        result.setQuery("an");
        List<ListItem> items = new ArrayList<>();
        items.add(contact);
        result.setItem(items);
        ListWithActionItemHolder holder = new ListWithActionItemHolder(host.getLayoutInflater(), new FrameLayout(host));
        holder.bind(result, 0);
        return holder;
    }
}
