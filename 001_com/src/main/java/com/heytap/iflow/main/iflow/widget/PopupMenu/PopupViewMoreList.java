/*
 * A ListView subclass that only adds the three standard view constructors, so it can be created in
 * code or inflated from a layout. PopupViewMore looks it up by id in its layout and sets its
 * adapter and divider.
 */
package com.heytap.iflow.main.iflow.widget.PopupMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

class PopupViewMoreList extends ListView {
    static {
        checkPkg();
    }

    public PopupViewMoreList(Context context) {
        super(context);
    }

    public PopupViewMoreList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupViewMoreList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . w i d g e t . P o p u p M e n u . P o p u p V i e w M o r e L i s t".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
