/*
 * Holds one popup menu entry: an id, the display text and an icon resource id. The constructor
 * always sets the icon id to zero, which the adapter treats as "no icon", so every row built from
 * these items shows text only.
 */
package com.heytap.iflow.main.iflow.widget.PopupMenu;

public class PopupMoreItem {
    private int mResId;
    private String mText;
    private int mId;

    static {
        checkPkg();
    }

    public PopupMoreItem(int id, String text) {
        mId = id;
        mResId = 0;
        mText = text;
    }

    public int getResId() {
        return mResId;
    }

    public String getText() {
        return mText;
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . w i d g e t . P o p u p M e n u . P o p u p M o r e I t e m ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
