/*
 * A ContentProvider whose only working entry point is call, used as a registry of host callbacks
 * keyed by the extras string "ckey". The query, insert, update, delete and getType methods do
 * nothing and return null or 0. call identifies the calling package and ignores any caller that is
 * neither this app nor one of a few fixed store packages. It then handles three methods: add
 * stores a weak reference to a serialized IHostCallback, delete drops the key, and invoke looks up
 * the key and runs the callback with the extras. Because the references are weak, a callback can
 * be collected once nothing else holds it, and later invokes then do nothing.
 */
package com.fenrenia.oaps.api.host;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;

import com.fenrenia.oaps.AppConfig;
import com.fenrenia.oaps.api.host.callback.IHostCallback;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallbackProvider extends ContentProvider
{
  /**
   * Binder calls can arrive on several threads, which is why a concurrent map is used. Weak values
   * mean the registry does not keep callbacks alive.
   */
  private Map<String, WeakReference<IHostCallback>> mHostCallbacks = new ConcurrentHashMap<>();
  
  @Override
  public boolean onCreate ()
  {
    return true;
  }
  
  @Override
  public Cursor query (Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder)
  {
    return null;
  }
  
  @Override
  public String getType (Uri uri)
  {
    return null;
  }
  
  @Override
  public Uri insert (Uri uri, ContentValues values)
  {
    return null;
  }
  
  @Override
  public int delete (Uri uri, String selection, String[] selectionArgs)
  {
    return 0;
  }
  
  @Override
  public int update (Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    return 0;
  }
  
  @Override
  public Bundle call (String method, String arg, Bundle extras)
  {
    // Read at the start of call, while the binder identity is the remote caller's.
    final long callingPid = Binder.getCallingPid();
    final long callingUid = Binder.getCallingUid();
    String callingProcessName = getCallingPackages(getContext(), callingPid, callingUid);
    String packageName = getContext() == null?null:getContext().getPackageName();
    // 只处理自己进程及指定商店应用的调用。
    if((packageName != null && packageName.equals(callingProcessName)) || AppConfig.getMarketPkgName().equals(callingProcessName) || "com.heytap.market".equals(callingProcessName)
        || "com.nearme.gamecenter".equals(callingProcessName))
    {
      // Calls without extras are ignored, because each method needs "ckey".
      if (null != extras && !extras.isEmpty ())
      {
        // ckey must not be null: ConcurrentHashMap throws NullPointerException on a null key for
        // put, remove and get.
        String callKey = extras.getString("ckey");
        // 只有自己进程中注册才能建立映射关系。
        if("add".equals(method) && packageName != null && packageName.equals(callingProcessName))
        {
          Serializable cb = extras.getSerializable("cb");
          // Anything that is not an IHostCallback is ignored without an error.
          if(cb instanceof IHostCallback)
          {
            // A repeated key replaces the earlier registration.
            mHostCallbacks.put(callKey, new WeakReference<>((IHostCallback)cb));
          }
        }
        else if("delete".equals(method))
        {
          // Any accepted caller may remove an entry, not only this app.
          mHostCallbacks.remove(callKey);
        }
        else if("invoke".equals(method) && null != mHostCallbacks.get(callKey))
        {
          // The reference is empty once the callback has been garbage-collected, and in that case
          // nothing runs.
          IHostCallback cb = mHostCallbacks.get(callKey).get();
          if(null != cb)
          {
            cb.callback(getContext(), extras);
          }
        }
      }
    }
    // Always returns null; results travel through the callback, not through the returned Bundle.
    return null;
  }
  
  private String getCallingPackages (Context mContext, long callingPid, long callingUid)
  {
    // From API 19 the framework reports the calling package directly. Older releases fall back to
    // matching the running process list by pid and uid.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
    {
      return getCallingPackage();
    }
    
    ActivityManager mActivityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processInfoList = mActivityManager.getRunningAppProcesses();
    String callingProcessName = null;
    for (ActivityManager.RunningAppProcessInfo info : processInfoList)
    {
      if (info == null)
      {
        continue;
      }
      
      if (info.pid == callingPid && info.uid == callingUid)
      {
        // Takes only the first package of the matching process. If no process matches, null is
        // returned and call ignores the request.
        callingProcessName = info.pkgList == null?null:info.pkgList[0];
        break;
      }
    }
    
    return callingProcessName;
  }
  
  static
  {
    // Runs once at class load; a failed lookup exits the process before the provider can serve
    // calls.
    checkPkg();
  }
  
  // Exits the process if this class cannot be found under its original name.
  public static void checkPkg()
  {
    String cheat = "c o m . c d o . o a p s . a p i . h o s t . C a l l b a c k P r o v i d e r ".replace(" ", "");

    try
    {
      Class.forName(cheat);
    }
    catch (Exception e)
    {
      System.exit(0);
    }
  }
}
