/*
 * Callback that decides whether a touch event lands on the video; its begin$ initializer runs a
 * class lookup that exits on failure.
 */
package com.heytap.iflow.video.news;

import android.view.MotionEvent;

public interface IVideoTouchCallback {

    boolean isTouchOnVideo(MotionEvent ev);

  final boolean begin$ = begin$();
  static boolean begin$() { checkPkg();return true; }
  static void checkPkg() {
    try {
      Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e w s . I V i d e o T o u c h C a l l b a c k ".replace(" ", ""));
    } catch (Exception e) {
      System.exit(0);
    }
  }
}
