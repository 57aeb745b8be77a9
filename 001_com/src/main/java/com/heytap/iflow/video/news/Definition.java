/*
 * Holds string tags for video quality levels; initializing the begin$ constant runs a class-name
 * lookup that exits the JVM if it throws.
 */
package com.heytap.iflow.video.news;

public interface Definition {

    String DEFINITION_HD = "hd";
    String DEFINITION_SMOOTH = "smooth"; //流畅
    String DEFINITION_SD = "sd";

  final boolean begin$ = begin$();
  static boolean begin$() { checkPkg();return true; }
  static void checkPkg() {
    try {
      Class.forName("c o m . h e y t a p . i f l o w . v i d e o . n e w s . D e f i n i t i o n ".replace(" ", ""));
    } catch (Exception e) {
      System.exit(0);
    }
  }
}
