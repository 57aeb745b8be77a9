package net.ixlalor.launcher;

/**
 * Icon pack lists that differ by device generation: on OP8 and later devices (and on Android R and
 * later) the system default pack is chosen from this list instead of IconPackHelper's own.
 */
public class IconPackHelperCompat {

    /** Default candidates in order of preference; the first one installed becomes the default. */
    public static final CharSequence[] DEFAULT_AT_LEAST_OP8_ICON_PACK_CANDIDATE_LIST = {
        "com.ixlalor.iconpack.o2default",
        "com.ixlalor.iconpack.h2default",
        "com.ixlalor.iconpack.oneplus",
        "com.ixlalor.iconpack.onepluso2",
        "com.ixlalor.iconpack.oneplush2",
    };
}
