package com.heytap.iflow.common.ui.widget.swipe;

public interface ISwipeBackListener {
    int SCROLL_X = 1;
    int SCROLL_Y = 2;
    int SCROLL_NONE = 0;
    int SCROLL_UNDEFINED = -1;
    /**
     * Not a compile-time constant, so reading it initializes this interface and runs checkPkg.
     * Reading the int constants above does not trigger that.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    // Exits the process if this class cannot be loaded under its own name.
    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . c o m m o n . u i . w i d g e t . s w i p e . I S w i p e B a c k L i s t e n e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    void onBackFinish(int direction);
}
