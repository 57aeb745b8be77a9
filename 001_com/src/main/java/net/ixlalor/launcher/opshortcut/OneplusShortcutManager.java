/*
 * Loads the shortcut definitions once, from a bundled XML resource at construction, and answers
 * lookups by package name or by package plus shortcut id with linear scans over that list.
 */
package net.ixlalor.launcher.opshortcut;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;

import net.ixlalor.launcher.R;

public class OneplusShortcutManager {

  ArrayList<OneplusShortcutInfoCompat> mInfos;

  /**
   * Try-with-resources closes the XML parser after parsing, and the returned list is at worst
   * empty, never null.
   */
  public OneplusShortcutManager(Context context) {
    try (final XmlResourceParser parser = context.getResources().getXml(
        R.xml.oneplus_shortcut)) {
      mInfos = OneplusShortcutXmlParser.parseXmlConfig(parser, context);
    }
  }

  /** Whether any of the launcher's own shortcuts is one of the package. */
  public boolean hasPackage(String pkgName) {
    for (OneplusShortcutInfoCompat info : mInfos) {
      if (pkgName.equals(info.getPackageName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the first entry whose package and shortcut id both match, or null when none does.
   */
  public OneplusShortcutInfoCompat queryOneplusShortcutInfo(String pkgName, String shortcutId) {
    for (OneplusShortcutInfoCompat info : mInfos) {
      if (info.getPackageName().equals(pkgName) && info.getShortcutId().equals(shortcutId)) {
        return info;
      }
    }
    return null;
  }
}
