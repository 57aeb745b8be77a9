/*
 * Wraps one named Android SharedPreferences file behind a cached instance, opening it through a
 * supplied Context or, when none is given, through the process's application object. The first
 * construction that obtains a Context runs init once per process: it seeds icon pack keys, copies
 * a flag into SkuHelper and stores the main Looper. That Looper later decides whether writes are
 * applied asynchronously or committed on the spot. The typed getters, edit, initialize, remove and
 * clear all work through the current file handle, and each falls back to a fixed value or does
 * nothing when no file could be opened. Loading the class first runs checkPkg, which can end the
 * process.
 */
package net.ixlalor.launcher.advanced.statichelpers;

import android.app.ActivityThread;
import android.app.AppGlobals;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Set;

import net.ixlalor.launcher.config.SkuHelper;

public class PreferencesManager {

  /**
   * Cached instance returned by getInstance; it is replaced when its preferences are null or when
   * a different file name is requested.
   */
  private static PreferencesManager sInstance = null;
  private static String LOG_TAG = "GLMHook::PrefManager";
  /**
   * Static, so it is shared by every instance and init runs at most once per process, and then
   * only after a construction that found a Context.
   */
  private static boolean hasInit = false;

  private String prefName;
  private Context mContext;
  private SharedPreferences mPref;
  /**
   * Set only by init; while it is null, applyEditor commits synchronously on every thread.
   */
  private static android.os.Looper mMainLooper;

  static {
    // Runs on first use of the class, before any instance exists.
    checkPkg();
  }

  public static PreferencesManager getInstance() { return getInstance(null); }

  public static PreferencesManager getInstance(Context ctx) {
    return getInstance(ctx, "advanced");
  }

  /**
   * Reuses the cache only when it has an open file with the same name, and ignores ctx in that
   * case: asking for "advanced", then "x", then "advanced" again builds three separate instances,
   * each replacing the last.
   */
  public static PreferencesManager getInstance(Context ctx, String pl) {
    if (sInstance == null || sInstance.getSharedPreferences() == null) {
      sInstance = new PreferencesManager(ctx, pl);
    } else {
      if (!sInstance.getName().equals(pl)) {
        sInstance = new PreferencesManager(ctx, pl);
      }
    }
    return sInstance;
  }

  /**
   * Not cached: it leaves sInstance untouched and finds its Context from the application globals.
   */
  public PreferencesManager getNewInstance(String pl) { return new PreferencesManager(null, pl); }

  private PreferencesManager(Context ctx) { this(ctx, "advanced"); }

  protected SharedPreferences getSharedPreferences() { return mPref; }

  private PreferencesManager(Context ctx, String pl) {

    prefName = pl;
    // With no ctx, AppGlobals is tried first and ActivityThread second; if both fail, mPref stays
    // null and every later call takes its null fallback.
    if (ctx == null) {
      try {
        ctx = new WeakReference<Application>(AppGlobals.getInitialApplication()).get();
        if (ctx == null) throw new Exception();
      } catch (Exception e) {
        Log.e(LOG_TAG, "PreferencesManager init failed, try again...");
        try {
          ctx = new WeakReference<Application>(ActivityThread.currentApplication()).get();
          if (ctx == null) throw new Exception();
        } catch (Exception ee) {
          Log.e(LOG_TAG, "PreferencesManager init failed, app may die...");
        }
      }
    }
    if (ctx == null) {
      return;
    }
    mContext = ctx;
    mPref = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    // init points mPref at other files, then reopens prefName's file, so the handle opened just
    // above is the one left in place afterwards.
    if (hasInit == false) init();
  }

  // One-time startup: seeds default icon pack prefs and loads global flags.
  private void init() {

    Log.i(LOG_TAG, "app startup, initializing...");
    mPref =
        mContext.getSharedPreferences(
            "icon_pack_shared_preferences", Context.MODE_PRIVATE);
    // Defaults are written only when backup_icon_pack is missing or empty, so values the user has
    // already chosen survive later startups.
    String backup_value = getString("backup_icon_pack", "");
    if (backup_value.equals("")) {
      String defaultIconPackName = "Oxygen";
      String defaultIconPackKey = "com.ixlalor.iconpack.onepluso2";
      edit("current_icon_pack_name", defaultIconPackName);
      edit("icon_pack_name_saved", defaultIconPackName);
      edit("backup_icon_pack_name", defaultIconPackName);
      edit("backup_icon_pack", defaultIconPackKey);
      edit("current_icon_pack", defaultIconPackKey);
      edit("icon_pack_saved", defaultIconPackKey);
    }
    // The flag is always read from the "advanced" file, whatever name this instance was built
    // with.
    mPref = mContext.getSharedPreferences("advanced", Context.MODE_PRIVATE);
    SkuHelper.FORCE_ENABLE_FOR_SWIPE_DOWN_ACCESS_SHELF =
        mPref.getBoolean("FORCE_ENABLE_FOR_SWIPE_DOWN_ACCESS_SHELF", false);
    // Restores this instance's own file, which edit and getString above had been temporarily
    // redirected away from.
    mPref = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    mMainLooper = android.os.Looper.getMainLooper();
    hasInit = true;
    Log.i(LOG_TAG, "startup initialize success.");
  }

  public String getName() { return prefName; }

  public void clear() {
    if (mPref == null) {
      return;
    }
    applyEditor(mPref.edit().clear());
  }

  public void edit(String pref_value, Object obj)
  {
    try {
      if (mPref == null) {
        return;
      }
      String booleanType = boolean.class.getName();
      String booleanType1 = Boolean.class.getName();
      String intType = int.class.getName();
      String intType1 = Integer.class.getName();
      String longType = long.class.getName();
      String longType1 = Long.class.getName();
      String floatType = float.class.getName();
      String floatType1 = Float.class.getName();
      String stringType = String.class.getName();

      // obj arrives boxed, so only the wrapper class names can match. An unsupported type leaves e
      // null and nothing is written, and a null obj throws inside the try and is only logged.
      String cName = obj.getClass().getName();
      SharedPreferences.Editor e = null;
      if (cName.equals(booleanType) || cName.equals(booleanType1)) {
        e = mPref.edit().putBoolean(pref_value, (Boolean) obj);
      }
      if (cName.equals(intType) || cName.equals(intType1)) {
        e = mPref.edit().putInt(pref_value, (Integer) obj);
      }
      if (cName.equals(longType) || cName.equals(longType1)) {
        e = mPref.edit().putLong(pref_value, (Long) obj);
      }
      if (cName.equals(floatType) || cName.equals(floatType1)) {
        e = mPref.edit().putFloat(pref_value, (Float) obj);
      }
      if (cName.equals(stringType)) {
        e = mPref.edit().putString(pref_value, obj.toString());
      }
      // Any Set implementation is stored as a string set, whatever its concrete class.
      if (obj instanceof Set) {
        e = mPref.edit().putStringSet(pref_value, (Set<String>) obj);
      }
      applyEditor(e);
    } catch (Exception ex) {
      Log.w(LOG_TAG, ex);
    }
  }

  /**
   * Writes obj only when the key is absent (the getter then returns obj as its default) or already
   * holds an equal value, and returns true only when something was written. For example, with the
   * key absent, initialize("k", 5) stores 5 and returns true; with 7 stored, it leaves 7 and
   * returns false.
   */
  public boolean initialize(String pref_value, Object obj) {
    try {
      if (mPref == null) {
        return false;
      }
      String booleanType = boolean.class.getName();
      String booleanType1 = Boolean.class.getName();
      String intType = int.class.getName();
      String intType1 = Integer.class.getName();
      String longType = long.class.getName();
      String longType1 = Long.class.getName();
      String floatType = float.class.getName();
      String floatType1 = Float.class.getName();
      String stringType = String.class.getName();

      String cName = obj.getClass().getName();
      SharedPreferences.Editor e = null;
      if (cName.equals(booleanType) || cName.equals(booleanType1)) {
        if (mPref.getBoolean(pref_value, (Boolean) obj) == (Boolean) obj) {
          e = mPref.edit().putBoolean(pref_value, (Boolean) obj);
        }
      }
      if (cName.equals(intType) || cName.equals(intType1)) {
        if (mPref.getInt(pref_value, (Integer) obj) == (Integer) obj) {
          e = mPref.edit().putInt(pref_value, (Integer) obj);
        }
      }
      if (cName.equals(longType) || cName.equals(longType1)) {
        if (mPref.getLong(pref_value, (Long) obj) == (Long) obj) {
          e = mPref.edit().putLong(pref_value, (Long) obj);
        }
      }
      if (cName.equals(floatType) || cName.equals(floatType1)) {
        if (mPref.getFloat(pref_value, (Float) obj) == (Float) obj) {
          e = mPref.edit().putFloat(pref_value, (Float) obj);
        }
      }
      if (cName.equals(stringType)) {
        if (mPref.getString(pref_value, obj.toString()).equals(obj.toString())) {
          e = mPref.edit().putString(pref_value, obj.toString());
        }
      }
      if (obj instanceof Set) {
        // For sets, the write goes ahead when the stored set contains every element of obj, even
        // if it also holds more.
        if (mPref.getStringSet(pref_value, (Set<String>) obj).containsAll((Set<String>) obj)) {
          e = mPref.edit().putStringSet(pref_value, (Set<String>) obj);
        }
      }
      return applyEditor(e);
    } catch (Exception ex) {
      Log.w(LOG_TAG, ex);
      return false;
    }
  }

  @Override
  public void finalize() {
    try {
      mPref = null;
      super.finalize();
    } catch (Throwable t) {
      Log.w(LOG_TAG, t);
    }
  }

  /**
   * With no open file, def is ignored: booleans fall back to false, numbers to -1, strings to ""
   * and sets to null.
   */
  public boolean getBoolean(String pref_filed, boolean def) {
    if (mPref == null) {
      return false;
    }
    return mPref.getBoolean(pref_filed, def);
  }

  public int getInt(String pref_filed, int def) {
    if (mPref == null) {
      return -1;
    }
    return mPref.getInt(pref_filed, def);
  }

  public long getLong(String pref_filed, long def) {
    if (mPref == null) {
      return -1;
    }
    return mPref.getLong(pref_filed, def);
  }

  public float getFloat(String pref_filed, float def) {
    if (mPref == null) {
      return -1;
    }
    return mPref.getFloat(pref_filed, def);
  }

  public String getString(String pref_filed, String def) {
    if (mPref == null) {
      return "";
    }
    return mPref.getString(pref_filed, def);
  }

  public java.util.Set<String> getStringSet(String pref_filed, java.util.Set<String> def) {
    if (mPref == null) {
      return null;
    }
    return mPref.getStringSet(pref_filed, def);
  }

  public void remove(String filed) {
    if (mPref == null) {
      return;
    }
    applyEditor(mPref.edit().remove(filed));
  }

  // Writes asynchronously on the main thread, synchronously elsewhere.
  private boolean applyEditor(SharedPreferences.Editor edit) {
    if (edit != null) {
      // isCurrentThread checks whether the caller is running on the main Looper's thread.
      if (mMainLooper != null && mMainLooper.isCurrentThread()) {
        edit.apply();
      } else {
        edit.commit();
      }
      return true;
    }
    return false;
  }

  // Exits the process if this class can't be resolved under its expected name.
  public static void checkPkg() {
    try {
      // Loads the class named by this literal once every space is removed; any failure to load it
      // exits the process with status 0.
      Class.forName(
          "n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . s t a t i c h e l p e r s . P r e f e r e n c e s M a n a g e r "
              .replace(" ", ""));
    } catch (Exception e) {
      System.exit(0);
    }
  }
}
