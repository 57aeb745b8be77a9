/*
 * Integer codes for the kind of news frame, with zero meaning none; initializing begin$ runs a
 * class lookup that exits the process on failure.
 */
package com.heytap.iflow.video.news;

public interface INewsFrame {
    int FRAME_NONE = 0;
    int FRAME_VIDEO = 2;
    int FRAME_SMALL_VIDEO = 5;

  final boolean begin$ = begin$();
  static boolean begin$() { checkPkg();return true; }
  static void checkPkg() {
    try {
      Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e w s . I N e w s F r a m e ".replace(" ", ""));
    } catch (Exception e) {
      System.exit(0);
    }
  }
}
