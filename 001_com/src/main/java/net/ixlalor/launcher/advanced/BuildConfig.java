package net.ixlalor.launcher.advanced;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "net.ixlalor.launcher.advanced";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 30028;
    public static final String VERSION_NAME = "5.0.2.8";

    public static void checkPkg() {
        try {java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . B u i l d C o n f i g".replace(" ", ""));
        }catch (Exception e){java.lang.System.exit(0);
        }
    }
    static {BuildConfig.checkPkg();}
}
