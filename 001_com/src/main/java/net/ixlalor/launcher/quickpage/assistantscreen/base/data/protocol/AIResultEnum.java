/*
 * Fixed result codes, each paired with a description: a 7000 group starting at OK and an 8000
 * group starting at BIZ_SUCCESS. code() exposes only the number, and the enum has no getter for
 * the description. Loading the enum first runs checkPkg.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.data.protocol;

public enum AIResultEnum {
    OK(7000, "OK"),
    BAD_REQ(7001, "Parameter Error"),
    NOT_FOUND(7002, "Not Found,No Data"),
    SERVER_ERROR(7003, "Acme Server Error"),
    DEPEND_SERVER_ERROR(7004, "Acme Depend Server Error"),
    BIZ_SUCCESS(8000, "Teddy SUCCESS"),
    BIZ_NO_DATA(8001, "Teddy No Data"),
    BIZ_DATA_ERROR(8002, "Teddy Data Error"),
    BIZ_FAIL(8003, "Teddy Fail"),
    BIZ_REQ_ERROR(8004, "Teddy Req Data Error");

    private int mCode;
    private String mDesc;

    static {
        checkPkg();
    }

    AIResultEnum(int code, String desc) {
        this.mCode = code;
        this.mDesc = desc;
    }

    public int code() {
        return this.mCode;
    }

    /**
     * Builds a class name by removing spaces from the literal; a failed lookup calls
     * System.exit(0).
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I R e s u l t E n u m ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
