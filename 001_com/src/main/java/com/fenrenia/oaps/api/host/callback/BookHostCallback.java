/*
 * Turns IHostCallback into a yes/no response. When CallbackProvider invokes it, callback reads the
 * int "bcb" from the extras and reports true only when it equals 1. It then asks the provider to
 * drop this registration by sending the same extras back as a "delete" call, so their "ckey"
 * selects the entry. The authority is "oaps_" followed by the app's package name. After a
 * successful delete, later invokes for that key find nothing.
 */
package com.fenrenia.oaps.api.host.callback;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class BookHostCallback extends IHostCallback
{
  @Override
  public final void callback (Context context, Bundle extras)
  {
    // A missing "bcb" key reads as 0, so absent extras and null extras both give false.
    if(null != extras && extras.getInt("bcb") == 1)
    {
      onResponse(true);
      // Runs after onResponse, so the entry stays registered while the subclass handles the
      // result.
      deleteCallbackRecord(context, extras);
    }
    else
    {
      onResponse(false);
      deleteCallbackRecord(context, extras);
    }
  }
  
  public abstract void onResponse(boolean dto);
  
  private void deleteCallbackRecord(Context context, Bundle extras)
  {
    ContentProviderClient knownUnstableContentProviderClient = null;
    try
    {
      if (null != extras)
      {
        String entityKey = extras.getString("ckey");
        if(!TextUtils.isEmpty(entityKey))
        {
          StringBuilder uriBuilder = new StringBuilder().append("content://")
              .append("oaps")
              .append("_")
              .append(context.getPackageName());
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
          {// 直接将整个bundle传输过去。
            // An unstable client keeps a crash in the provider's process from also ending this
            // process.
            knownUnstableContentProviderClient = context.getContentResolver()
                .acquireUnstableContentProviderClient(Uri.parse(uriBuilder.toString()));
            knownUnstableContentProviderClient.call("delete", null, extras);
          }
          else
          {
            context.getContentResolver().call(Uri.parse(uriBuilder.toString()), "delete", null, extras);//兼容以前API。
          }
        }
      }
    }
    catch (Throwable t)
    {
      // 忽略异常，只关闭连接。
    }
    finally
    {
      // close replaced release from API 24, and the branch picks whichever applies so any acquired
      // client is freed.
      if(null != knownUnstableContentProviderClient)
      {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
          knownUnstableContentProviderClient.close();
        }
        else
        {
          knownUnstableContentProviderClient.release();
        }
      }
    }
  }
  
  static
  {
    // Runs once at class load; a failed lookup exits the process before callback can run.
    checkPkg();
  }
  
  // Exits the process if this class cannot be found under its original name.
  public static void checkPkg()
  {
    String cheat = "c o m . c d o . o a p s . a p i . h o s t . c a l l b a c k . B o o k H o s t C a l l b a c k ".replace(" ", "");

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
