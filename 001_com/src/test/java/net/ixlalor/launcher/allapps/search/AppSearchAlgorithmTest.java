package net.ixlalor.launcher.allapps.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.ixlalor.launcher.AppInfo;
import net.ixlalor.launcher.ExtendedEditText;
import net.ixlalor.launcher.inputmethod.T9.HanYuPinYinHelper;
import net.ixlalor.launcher.inputmethod.T9.PinYinInfo;
import net.ixlalor.launcher.inputmethod.T9.PinYinNameComparator;
import net.ixlalor.launcher.inputmethod.T9.PinYinUnit;
import net.ixlalor.launcher.inputmethod.T9.PinYinUtil;
import net.ixlalor.launcher.util.ComponentKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The drawer search rules, by title words and by T9 digits over pinyin. */
@RunWith(RobolectricTestRunner.class)
public class AppSearchAlgorithmTest {

    private static AppInfo app(String title) {
        AppInfo info = new AppInfo();
        info.title = title;
        info.componentName = new ComponentName("pkg." + title.hashCode(), "Main");
        info.user = Process.myUserHandle();
        return info;
    }

    private static List<String> search(DefaultAppSearchAlgorithm algorithm, List<AppInfo> apps,
            String query) {
        List<String> found = new ArrayList<>();
        algorithm.doSearch(query, new AllAppsSearchBarController.Callbacks() {
            @Override
            public void onSearchResult(String q, ArrayList<ComponentKey> keys) {
                for (ComponentKey key : keys) {
                    for (AppInfo a : apps) {
                        if (a.toComponentKey().equals(key)) {
                            found.add(a.title.toString());
                        }
                    }
                }
            }

            @Override
            public void clearSearchResult() {
            }

            @Override
            public void exitSearchMode() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return found;
    }

    @Test
    public void queryMatchesTheStartOfATitleWord() {
        List<AppInfo> apps = Arrays.asList(app("Google Maps"), app("YouTube"), app("Camera360"),
                app("Settings"), app("Smaps"));
        DefaultAppSearchAlgorithm algorithm = new DefaultAppSearchAlgorithm(apps);

        assertEquals(Arrays.asList("Google Maps"), search(algorithm, apps, "MAPS"));
        // A capital after lower case, and digits after letters, start a word.
        assertEquals(Arrays.asList("YouTube"), search(algorithm, apps, "tube"));
        assertEquals(Arrays.asList("Camera360"), search(algorithm, apps, "360"));
        assertEquals(Collections.emptyList(), search(algorithm, apps, "ettings"));
        assertEquals(Arrays.asList("Settings", "Smaps"), search(algorithm, apps, "s"));
    }

    @Test
    public void typingInTheSearchFieldSearchesEmptyingClearsAndBackLeaves() {
        List<AppInfo> apps = Arrays.asList(app("Google Maps"), app("Calendar"));
        ExtendedEditText field = new ExtendedEditText(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        new AllAppsSearchBarController().initialize(new DefaultAppSearchAlgorithm(apps), field,
                new AllAppsSearchBarController.Callbacks() {
                    @Override
                    public void onSearchResult(String query, ArrayList<ComponentKey> keys) {
                        events.add(query + ":" + keys.size());
                    }

                    @Override
                    public void clearSearchResult() {
                        events.add("clear");
                    }

                    @Override
                    public void exitSearchMode() {
                        events.add("exit");
                    }
                });

        field.setText("ma");
        shadowOf(Looper.getMainLooper()).idle();
        field.setText("");
        // Back on an empty field leaves search; with text it stays with the field.
        assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        field.setText("c");
        shadowOf(Looper.getMainLooper()).idle();
        field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertEquals(Arrays.asList("ma:1", "clear", "exit", "c:1"), events);
    }

    @Test
    public void t9DigitsMatchPinyinInitialsSpellingsAndWordStarts() {
        List<AppInfo> apps = Arrays.asList(app("微信"), app("支付宝"), app("Camera"));
        HanYuPinYinHelper helper = new HanYuPinYinHelper(RuntimeEnvironment.getApplication());
        List<PinYinInfo> pinyin = new ArrayList<>();
        for (AppInfo a : apps) {
            ArrayList<PinYinUnit> units = new ArrayList<>();
            PinYinUtil.chineseStringToPinyinUnit(RuntimeEnvironment.getApplication(),
                    a.title.toString(), units, helper);
            pinyin.add(new PinYinInfo(a, units));
        }
        T9AppSearchAlgorithm algorithm = new T9AppSearchAlgorithm(apps, pinyin);

        // w-x: the initials of wei xin.
        assertEquals(Arrays.asList("微信"), search(algorithm, apps, "99"));
        // 934946: wei xin spelled out.
        assertEquals(Arrays.asList("微信"), search(algorithm, apps, "934946"));
        // z, then fu in full: zhi fu bao.
        assertEquals(Arrays.asList("支付宝"), search(algorithm, apps, "938"));
        assertEquals(Arrays.asList("微信", "支付宝"), search(algorithm, apps, "9"));
        assertEquals(Arrays.asList("Camera"), search(algorithm, apps, "2263"));
        assertEquals(Collections.emptyList(), search(algorithm, apps, "5"));

        // Chinese names sort among the others by their pinyin.
        List<PinYinInfo> sorted = new ArrayList<>(pinyin);
        sorted.sort(new PinYinNameComparator(RuntimeEnvironment.getApplication()).getAppInfoComparator());
        List<String> order = new ArrayList<>();
        for (PinYinInfo info : sorted) {
            order.add(info.appInfo.title.toString());
        }
        assertEquals(Arrays.asList("Camera", "微信", "支付宝"), order);
    }
}
