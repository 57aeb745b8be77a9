package com.heytap.iflow.video;

public interface IMobileConfirmCallback {
    boolean begin$ = begin$();

    static boolean begin$() {
        checkPkg();
        return true;
    }

    // Exits the process when this type cannot be loaded under its own name.
    static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . video . I M o b i l e C o n f i r m C a l l b a c k".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * byUser separates a cancel made by the user from one made by code.
     */
    void onCheckCancel(boolean byUser);

    void onCheckDismiss();

    void onNoMentionCheckedChange(boolean checked);

    /**
     * Reports the user's choice together with the no-mention checkbox state at that moment.
     */
    void onUserCheckAction(boolean confirmed, boolean noMention);
}
