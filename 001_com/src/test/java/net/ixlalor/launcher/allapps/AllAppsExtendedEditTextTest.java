package net.ixlalor.launcher.allapps;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import net.ixlalor.launcher.inputmethod.T9.T9Panel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The T9 keypad types into the drawer search field. */
@RunWith(RobolectricTestRunner.class)
public class AllAppsExtendedEditTextTest {

    @Test
    public void keypadDigitsAppendDeleteRemovesAndLongDeleteClears() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AllAppsExtendedEditText field = new AllAppsExtendedEditText(activity);
        T9Panel panel = new T9Panel(activity);
        panel.setOnPanelClickListener(field);

        key(panel, 2, 2).performClick();  // 9
        key(panel, 1, 0).performClick();  // 4
        key(panel, 3, 2).performClick();  // delete
        key(panel, 0, 2).performClick();  // 3
        assertEquals("93", field.getText().toString());

        key(panel, 3, 2).performLongClick();
        assertEquals("", field.getText().toString());
    }

    private static android.view.View key(T9Panel panel, int row, int column) {
        return ((ViewGroup) panel.getChildAt(row)).getChildAt(column);
    }
}
