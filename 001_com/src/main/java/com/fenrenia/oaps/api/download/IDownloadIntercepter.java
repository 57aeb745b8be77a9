/*
 * Turns storage events on download records into one per-record onChange call that subclasses
 * implement. Inserts and updates pass the record on as it is. The bulk variants walk the map's
 * values in iteration order and call onChange once per value. Deletes remove nothing here: each
 * deleted record has its status reset to the uninitialized index and is then passed to onChange,
 * so a listener sees a delete as a state change.
 */
package com.fenrenia.oaps.api.download;

import android.util.Log;

import com.fenrenia.oaps.StorageListener;
import com.fenrenia.oaps.compatible.base.launcher.OapsLog;

import java.util.Iterator;
import java.util.Map;

public abstract class IDownloadIntercepter implements StorageListener {

  /**
   * Receives every record the handlers below forward. For deletions the status has already been
   * reset, and onDeleteAll passes a null map value through unchanged.
   */
  public abstract void onChange(DownloadInfo info);

  @Override
  public void onInsert(String key, DownloadInfo value) {
    this.onChange(value);
  }

  @Override
  public void onInsertAll(Map<String, DownloadInfo> map) {
    this.onChangeAll(map);
  }

  @Override
  public void onChange2(String key, DownloadInfo value) {
    this.onChange(value);
  }

  @Override
  public void onChangeAll(Map<String, DownloadInfo> map) {
    // A null or empty map produces no callbacks.
    if (map != null && !map.isEmpty()) {
      Iterator iterator = map.values().iterator();

      while(iterator.hasNext()) {
        DownloadInfo di = (DownloadInfo)iterator.next();
        this.onChange(di);
      }

    }
  }

  @Override
  public void onDelete(String key, DownloadInfo value) {
    // A null value is dropped here, so unlike onDeleteAll no onChange call is made for it.
    if (value != null) {
      if(OapsLog.isDebugable()){
        Log.d("ondelete: ", "start "+(value == null?null:value.toString()));
      }
      if (value != null) {
        // This changes the caller's object in place, so any other holder of the same instance also
        // sees the uninitialized status.
        value.setStatus(DownloadStatus.UNINITIALIZED.index());
      }
      if(OapsLog.isDebugable()){
        Log.d("ondelete: ", "end: "+(value != null?value.toString():null));
      }

      this.onChange(value);
    }
  }

  @Override
  public void onDeleteAll(Map<String, DownloadInfo> map) {
    if (map != null && !map.isEmpty()) {
      Iterator iterator = map.values().iterator();

      while(iterator.hasNext()) {
        DownloadInfo di = (DownloadInfo)iterator.next();

        if(OapsLog.isDebugable()){
          Log.d("ondelete: ", "map start: "+(di == null?null:di.toString()));
        }
        if (di != null) {
          di.setStatus(DownloadStatus.UNINITIALIZED.index());
        }
        if(OapsLog.isDebugable()){
            Log.d("ondelete: ", "map end: "+(di != null?di.toString():null));
        }
        this.onChange(di);
      }

    }
  }

  static {
    // Runs checkPkg once when the class loads, so a failed lookup ends the process before any
    // member is used.
    checkPkg();
  }

  // Exits the process if this class cannot be found under its original name.
  public static void checkPkg() {
    String cheat = "c o m . c d o . o a p s . a p i . d o w n l o a d . I D o w n l o a d I n t e r c e p t e r ".replace(" ", "");

    try {
      Class.forName(cheat);
    } catch (Exception e) {
      System.exit(0);
    }

  }
}
