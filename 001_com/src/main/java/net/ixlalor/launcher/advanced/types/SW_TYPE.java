/*
 * Int codes for ten names in two groups: COMMON numbers them 0 to 9, while G2 keeps DEFAULT to EU
 * at 0 to 4 and puts the rest at 101 to 105.
 */
package net.ixlalor.launcher.advanced.types;

public class SW_TYPE {
    public class COMMON {
        public static final int DEFAULT = 0;
        public static final int O2 = 1;
        public static final int H2 = 2;
        public static final int IN = 3;
        public static final int EU = 4;
        public static final int TMO = 5;
        public static final int SPRINT = 6;
        public static final int VERIZON = 7;
        public static final int ATT = 8;
        public static final int C532 = 9;
    }

    public class G2 {
        public static final int DEFAULT = 0;
        public static final int O2 = 1;
        public static final int H2 = 2;
        public static final int IN = 3;
        public static final int EU = 4;
        /**
         * From here on, G2 values differ from COMMON; for example, TMO is 101 here but 5 in
         * COMMON.
         */
        public static final int TMO = 101;
        public static final int SPRINT = 102;
        public static final int VERIZON = 103;
        public static final int ATT = 104;
        public static final int C532 = 105;
    }
}
