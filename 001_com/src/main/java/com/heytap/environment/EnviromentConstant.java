/*
 * Holds a package-private path constant built at class load by decoding a byte array as UTF-8
 * through getString. getString returns null for a null array or for any decoding failure.
 */
package com.heytap.environment;

class EnviromentConstant {
  private static final String DEFAULT_CHARSET = "UTF-8";

  /**
   * Built from bytes rather than a string literal. It is null if decoding fails, so readers must
   * allow for null.
   */
  static final String OP_USB_SD_PATH = getString(
    new byte[]{ /*each line 8 elements*/
      '/','s','y','s','t','e','m','/',
      'e','t','c','/','o','p','p','o',
      '_','u','s','b','s','d','.','x',
      'm','l'});

  /**
   *  get byte array String value
   * @param oldHash original byte array value
   * @return result
   */
  private static String getString(byte[] oldHash) {
    if (oldHash == null) {
      return null;
    }
    try {
      return new String(oldHash, DEFAULT_CHARSET);
    } catch (Throwable e) {
      return null;
    }
  }

  static {
    checkPkg();
  }

  public static void checkPkg() {
    try {
      Class.forName("c o m . h e y t a p . e n v i r o n m e n t . E n v i r o m e n t C o n s t a n t".replace(" ", ""));
    } catch (Exception e) {
      System.exit(0);
    }
  }
}
