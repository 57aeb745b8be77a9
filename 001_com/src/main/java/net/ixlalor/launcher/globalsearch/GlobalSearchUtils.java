/*
 * Builds explicit intents for the search app named by SEARCH_PKG. One intent opens its search home
 * activity with the global search action, and the other opens its settings activity. Both target a
 * fixed component, add the default category and use task-starting flags.
 */
package net.ixlalor.launcher.globalsearch;

import android.content.ComponentName;
import android.content.Intent;

public class GlobalSearchUtils {
  public static final String SEARCH_PKG = "com.quicksearchbox";
  private static final String SEARCH_ACT = "android.search.action.GLOBAL_SEARCH";
  private static final String SEARCH_CLS =
      "com.quicksearchbox.ui.activity.SearchHomeActivity";
  private static final String SEARCH_SEARCH_SETTINGS_ACT =
      "android.search.action.SEARCH_SETTINGS";
  private static final String SEARCH_SETTING_CLS =
      "com.quicksearchbox.ui.activity.SearchSettingActivity";
  private static final String SEARCH_SEARCHABLE_ITEMS_ACT =
      "com.android.quicksearchbox.action.SEARCHABLE_ITEMS";
  private static final String CATEGORY_DEFAULT = "android.intent.category.DEFAULT";

  public static Intent getHomePageIntent() {
    Intent intent = new Intent();
    intent.setComponent(new ComponentName(SEARCH_PKG, SEARCH_CLS));
    intent.setAction(SEARCH_ACT);
    intent.addCategory(CATEGORY_DEFAULT);
    // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK. The pair
    // clears any existing task of the target, so the screen opens fresh rather than resuming.
    // NEW_TASK also lets a non-activity context start the intent.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
        Intent.FLAG_ACTIVITY_CLEAR_TASK);
    return intent;
  }

  public static Intent getSettingIntent() {
    Intent intent = new Intent();
    intent.setComponent(new ComponentName(SEARCH_PKG, SEARCH_SETTING_CLS));
    intent.setAction(SEARCH_SEARCH_SETTINGS_ACT);
    intent.setAction(SEARCH_SEARCHABLE_ITEMS_ACT);
    intent.addCategory(CATEGORY_DEFAULT);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
        Intent.FLAG_ACTIVITY_CLEAR_TASK);
    return intent;
  }
}
