/*
 * Forwards a single key/value analytics event to a tracker object that it finds and calls through
 * reflection, so nothing here links to the tracker classes at compile time. The tracker is looked
 * up once and kept in a static field, then each send builds fresh maps and invokes the tracker's
 * method. Lookup and invoke failures are logged or printed and swallowed, so a send can quietly do
 * nothing.
 */
package com.ixlalor.common;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AppTrackerUtils {

   /**
    * Cached tracker shared by every call; it stays null while lookup fails, so each later call
    * retries the lookup.
    */
   private static Object mAppTrackerClass;
   private AppTrackerUtils() {
   }

   public static void sendAppTracker(Context context, String appId, String eventName, String key, String value) {
       // Q and later report through the device manager singleton, older releases through the AppTracker class
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
           if (mAppTrackerClass == null) {
               try {
                   Class insightOpDeviceManagerClazz = Class
                           .forName("net.ixlalor.odm.OpDeviceManagerInjector");
                   if (insightOpDeviceManagerClazz != null){
                       Method method = insightOpDeviceManagerClazz.getDeclaredMethod(
                               "getInstance");
                       if (method != null){
                           method.setAccessible(true);
                           // getInstance is static, so invoke takes a null receiver.
                           mAppTrackerClass = method.invoke(null);
                       }
                   }
               } catch (Exception e){
                   Log.e("AppTrackerUtil","New instance AppTracker class exception." + e.getMessage());
               }
           }
           if (mAppTrackerClass != null) {
               Map eventMap = new HashMap();
               eventMap.put(key, value);
               Map extraMap = new HashMap();
               // The app id goes in a separate extra map under appid, not in the event map.
               extraMap.put("appid", appId);
               try {
                   // Looked up on each send on the instance's runtime class; getDeclaredMethod
                   // finds only methods declared there, not inherited ones.
                   Method method = mAppTrackerClass.getClass().getDeclaredMethod("preserveAppData",Context.class,String.class,
                           Map.class, Map.class);
                   if (method != null){
                       method.setAccessible(true);
                       method.invoke(mAppTrackerClass, context, eventName, eventMap, extraMap);
                   }
               } catch (Exception e) {
                   Log.e("AppTrackerUtil","invoke method onEvent exception." + e.getMessage());
               }
           }
      } else {
           if (mAppTrackerClass == null) {
               try {
                   Class clazz = Class.forName("net.ixlalor.odm.insight.tracker.AppTracker");
                   Constructor constructor = clazz.getConstructor(Context.class, String.class);
                   constructor.setAccessible(true);
                   // The instance keeps the context and appId of the first successful call, and
                   // later calls reuse it, so their appId is not passed on in this branch.
                   mAppTrackerClass = constructor.newInstance(context, appId);
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
           if (mAppTrackerClass != null) {
               Map eventMap = new HashMap();
               eventMap.put(key, value);
               try {
                   Method method = mAppTrackerClass.getClass()
                           .getDeclaredMethod("onEvent", String.class, Map.class);
                   method.setAccessible(true);
                   method.invoke(mAppTrackerClass, eventName, eventMap);
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
       }
   }
}
