/*
 * Plain holder for a picture's url, width and height, packed and unpacked by PictureHelper; its
 * static block runs the name check when the class loads.
 */
package com.heytap.iflow.bean;

public class Picture {
    public String url;
    public int width;
    public int height;

    static {
        checkPkg();
    }

    public Picture() {
    }

    public Picture(String url) {
        this.url = url;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . P i c t u r e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
