package com.fenrenia.oaps.api.host.callback;

import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Must stay Serializable, because CallbackProvider receives instances through
 * Bundle.getSerializable under key cb.
 */
public abstract class IHostCallback implements Serializable
{
  
  /**
   * Runs on whatever thread the provider's call method is dispatched on.
   */
  public abstract void callback(Context context, Bundle extras);
  
  static
  {
    checkPkg();
  }
  
  // Exits the process if this class cannot be found under its original name.
  public static void checkPkg()
  {
    String cheat = "c o m . c d o . o a p s . a p i . h o s t . c a l l b a c k . I H o s t C a l l b a c k ".replace(" ", "");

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
