/*
 * Wraps Java reflection so that failed lookups and accesses are logged under one tag and come back
 * as null or false instead of thrown checked exceptions. The lookup methods resolve a class by its
 * name, find a declared field or method on it and call setAccessible(true). The handle they return
 * is then passed to the get, set or invoke wrappers, which take a null receiver for static
 * members. A static initializer runs a class-name check before any helper can be used, and ends
 * the process if that check fails.
 */
package net.ixlalor.launcher.advanced.statichelpers;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectHelper {

  private static final String LOG_TAG = "GLMHook::Reflection";

  static {
    // Runs once, when the class is first initialized, so the first call to any helper here can
    // terminate the process.
    checkPkg();
  }

  /**
   * Only fields declared directly on the named class are found, not inherited ones; any lookup
   * failure yields null.
   */
  public static Field getFieldAndUnlock(String clazz, String field) {
    try {
      Field f = Class.forName(clazz).getDeclaredField(field);
      f.setAccessible(true);
      return f;
    } catch (ClassNotFoundException | NoSuchFieldException | NullPointerException e) {

      // A NullPointerException here comes from a null class or field name passed to forName or
      // getDeclaredField.
      if (e.getClass().getName().equals(NullPointerException.class.getName())) {
        Log.w(
            LOG_TAG,
            "unable to get field,it maybe a non static field: "
                + clazz
                + "."
                + field
                + "\r\n"
                + Log.getStackTraceString(e));
      } else {
        Log.w(LOG_TAG, "unable to get field: " + clazz + "." + field + "\r\n" + Log.getStackTraceString(e));
      }
    }
    return null;
  }

  public static Object getObjectSafely(Field field) {
    // Passes a null receiver, which Field.get accepts only for static fields; for an instance
    // field the resulting exception is logged and null is returned.
    return getObjectSafely(field, null);
  }

  public static Object getObjectSafely(Field field, Object object) {
    try {
      return field.get(object);
    } catch (IllegalAccessException | NullPointerException e) {

      if (e.getClass().getName().equals(NullPointerException.class.getName())) {
        Log.w(LOG_TAG, "unable to get object,it maybe a non static object: "
                + (field == null ? null : field.getName()) + "\r\n"
                + Log.getStackTraceString(e));
      } else {
        Log.w(LOG_TAG, "unable to get object: " + (field == null ? null : field.getName()) + "\r\n"
                + Log.getStackTraceString(e));
      }
    }
    return null;
  }

  public static Method getMethodAndUnlock(String clazz, String method) {
    try {
      // Returns the first declared method with a matching name; getDeclaredMethods has no defined
      // order, so with overloads which one is picked is not fixed.
      Method[] ms = Class.forName(clazz).getDeclaredMethods();
      for (Method m : ms) {
        if (m.getName().equals(method)) {
          m.setAccessible(true);
          return m;
        }
      }
      Log.w(LOG_TAG, "unable to get method: " + clazz + "." + method + "\r\nerror: method not found.");
      return null;
    } catch (ClassNotFoundException | NullPointerException e) {

      if (e.getClass().getName().equals(NullPointerException.class.getName())) {
        Log.w(
            LOG_TAG,
            "unable to get method,it maybe a non static method: "
                + clazz
                + "."
                + method
                + "\r\n"
                + Log.getStackTraceString(e));
      } else {
        Log.w(LOG_TAG, "unable to get method: " + clazz + "." + method + "\r\n" + Log.getStackTraceString(e));
      }
    }
    return null;
  }

  public static Method getMethodAndUnlock(String clazz, String method, Class<?>[] arrclazz) {
    try {
      Method m = Class.forName(clazz).getDeclaredMethod(method, arrclazz);
      m.setAccessible(true);
      return m;
    } catch (ClassNotFoundException | NoSuchMethodException | NullPointerException e) {

      if (e.getClass().getName().equals(NullPointerException.class.getName())) {
        Log.w(
            LOG_TAG,
            "unable to get method,it maybe a non static method: "
                + clazz
                + "."
                + method
                + "\r\n"
                + Log.getStackTraceString(e));
      } else {
        Log.w(LOG_TAG, "unable to get method: " + clazz + "." + method + "\r\n" + Log.getStackTraceString(e));
      }
    }
    return null;
  }

  /**
   * Collects every declared overload of the name in two passes, counting first to size the array.
   * For example, with foo(int), foo(String) and bar(), asking for foo gives a two-element array.
   */
  public static Method[] getMethodsAndUnlock(String clazz, String method) {
    try {
      Method[] ms = Class.forName(clazz).getDeclaredMethods();
      int i = 0;
      for (Method m : ms) {
        if (m.getName().equals(method)) {
          i++;
        }
      }
      if (i == 0) {
        // No matches returns null, not an empty array, and nothing is logged in that case.
        return null;
      }
      Method[] methods = new Method[i];
      i = 0;
      for (Method m : ms) {
        if (m.getName().equals(method)) {
          m.setAccessible(true);
          methods[i] = m;
          i++;
        }
      }
      return methods;
    } catch (ClassNotFoundException | NullPointerException e) {

      if (e.getClass().getName().equals(NullPointerException.class.getName())) {
        Log.w(
            LOG_TAG,
            "unable to get method,method name or class name not found: "
                + clazz
                + "."
                + method
                + "\r\n"
                + Log.getStackTraceString(e));
      } else {
        Log.w(LOG_TAG, "unable to get method: " + clazz + "." + method + "\r\n" + Log.getStackTraceString(e));
      }
    }
    return null;
  }

  /**
   * Returns null both on failure and when the target returns null or is void, so callers cannot
   * tell these apart. An IllegalArgumentException from mismatched arguments is not caught and
   * reaches the caller.
   */
  public static Object invokeMethodSafely(Method method, Object object, Object[] objarr) {
    try {
      return method.invoke(object, objarr);
    } catch (IllegalAccessException | InvocationTargetException | NullPointerException e) {

      // InvocationTargetException wraps an exception thrown inside the invoked method itself.
      if (e.getClass().getName().equals(InvocationTargetException.class.getName())) {
        Log.w(
            LOG_TAG,
            "unable to invoke method,it maybe a non static method or you use a wrong attr: "
                + (method == null ? null : method.getName())
                + "\r\n"
                + Log.getStackTraceString(e));
      } else {
        Log.w(LOG_TAG, "unable to invoke method: " + (method == null ? null : method.getName()) + "\r\n"
                + Log.getStackTraceString(e));
      }
    }
    return null;
  }

  /**
   * Returns true only when Field.set completed, and false after logging otherwise.
   */
  public static boolean setObjectSafely(Field field, Object object, Object obj) {
    try {
      field.set(object, obj);
      return true;
    } catch (IllegalAccessException | NullPointerException e) {
      if (e.getClass().getName().equals(NullPointerException.class.getName())) {
        Log.w(LOG_TAG, "unable to set object,it maybe a non static object: "
                + (field == null ? null : field.getName()) + "\r\n" + Log.getStackTraceString(e));
      } else {
        Log.w(LOG_TAG, "unable to set object: " + (field == null ? null : field.getName()) + "\r\n"
                + Log.getStackTraceString(e));
      }
    }
    return false;
  }

  public static Context getApplicationContext() {

    try {
      Log.d(LOG_TAG, "try to get applicationcontext by reflection");
      // Calls a hidden static platform method by name with a null receiver. Wrapping the result in
      // a WeakReference and calling get() right away hands back the same strong reference.
      return new WeakReference<Application>(
              (Application) Class.forName("android.app.AppGlobals").getMethod("getInitialApplication")
                  .invoke(null, (Object[]) null)).get();
    } catch (Exception e) {
      Log.w(LOG_TAG, "get failed, try again...");
      // Reached only when the first call throws. A null returned by the first call is passed
      // straight back and does not trigger this fallback.
      try {
        return new WeakReference<Application>(
                (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                    .invoke(null, (Object[]) null)).get();
      } catch (Exception ee) {
        Log.e(LOG_TAG, "applicationcontext get failed,");
      }
    }
    return null;
  }
  
  // Exits the process if this class can't be resolved under its expected name.
  public static void checkPkg() {
    try {
      // The class name is built by stripping every space from the literal. If forName cannot
      // resolve it, the process exits with status 0.
      Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . s t a t i c h e l p e r s . R e f l e c t H e l p e r "
              .replace(" ", ""));
    } catch (Exception e) {
      System.exit(0);
    }
  }
}
