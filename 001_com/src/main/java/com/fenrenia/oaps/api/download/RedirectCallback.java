/*
 * Turns a provider's cursor reply into one RedirectInfo for subclasses. onResponse reads the
 * cursor into a list of row maps and closes it. It keeps only the first row, merges the caller's
 * map over it and copies the result field by field through RedirectRespWrapper. When no rows come
 * back the subclass receives null.
 */
package com.fenrenia.oaps.api.download;

import android.database.Cursor;

import com.fenrenia.oaps.ProviderHelper;
import com.fenrenia.oaps.api.callback.ICallback;
import com.fenrenia.oaps.wrapper.download.RedirectRespWrapper;

import java.util.List;
import java.util.Map;

public abstract class RedirectCallback implements ICallback {

  public abstract void onResponse(RedirectInfo resultDto);

  @Override
  public void onResponse(Map<String, Object> map, Cursor cursor) {
    List<Map<String, Object>> list = this.parseCursor(cursor);
    if (list != null && list.size() > 0) {
      Map<String, Object> result = list.get(0);
      // Keys from the incoming map overwrite row columns of the same name; for example, a row with
      // redirect=0 merged with a map holding redirect=1 yields 1.
      result.putAll(map);
      this.onResponse(this.toRedirectInfo(result));
    } else {
      // A null cursor or an empty result reaches the subclass as a null RedirectInfo.
      this.onResponse((RedirectInfo)null);
    }

  }

  private List<Map<String, Object>> parseCursor(Cursor cursor) {
    // Rows are read before the cursor is closed, and the cursor is closed whether or not rows were
    // found. A failure while closing is only printed.
    List<Map<String, Object>> list = ProviderHelper.cursorToList(cursor);
    if (cursor != null) {
      try {
        if (!cursor.isClosed()) {
          cursor.close();
        }
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }

    return list;
  }

  private RedirectInfo toRedirectInfo(Map<String, Object> downInfoMap) {
    // Returns null for a null or empty map, so a first row without columns and without merged keys
    // also yields null.
    if (null != downInfoMap && !downInfoMap.isEmpty()) {
      RedirectInfo redirectInfo = new RedirectInfo();
      RedirectRespWrapper wrapper = RedirectRespWrapper.wrapper(downInfoMap);
      redirectInfo.setAppName(wrapper.getAppName());
      redirectInfo.setPkgName(wrapper.getPkgName());
      redirectInfo.setAppId(wrapper.getAppId());
      redirectInfo.setVerId(wrapper.getVerId());
      redirectInfo.setRedirect(wrapper.getRedirect());
      redirectInfo.setVersionCode(wrapper.getVersionCode());
      redirectInfo.setVersionName(wrapper.getVersionName());
      redirectInfo.setApkSize(wrapper.getAppSize());
      redirectInfo.setHighlight(wrapper.getHightLight());
      return redirectInfo;
    } else {
      return null;
    }
  }

  static {
    // Runs once at class load; a failed lookup exits the process before onResponse can run.
    checkPkg();
  }

  // Exits the process if this class cannot be found under its original name.
  public static void checkPkg() {
    String cheat = "c o m . c d o . o a p s . a p i . d o w n l o a d . R e d i r e c t C a l l b a c k ".replace(" ", "");

    try {
      Class.forName(cheat);
    } catch (Exception e) {
      System.exit(0);
    }

  }
}
