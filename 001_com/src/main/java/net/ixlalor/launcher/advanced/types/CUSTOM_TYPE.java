/*
 * Int codes for one set of names in three groups; COMMON numbers all eight from 0 to 7, and G1 and
 * G2 each hold a subset of them.
 */
package net.ixlalor.launcher.advanced.types;

public class CUSTOM_TYPE {
	public class COMMON {
		public static final int NONE = 0;
		public static final int JCC = 1;
		public static final int SW = 2;
		public static final int AVG = 3;
		public static final int MCL = 4;
		public static final int OPR_RETAIL = 5;
		public static final int RED = 6;
		public static final int C88 = 7;
	}
	
	public class G1 {
		public static final int NONE = 0;
		public static final int JCC = 1;
		public static final int SW = 2;
	}
	
	/**
	 * The same value can mean different names: 6 here is MCL, but it is RED in COMMON.
	 */
	public class G2 {
		public static final int NONE = 0;
		public static final int AVG = 3;
		public static final int MCL = 6;
		public static final int OPR_RETAIL = 7;
		public static final int RED = 8;
		public static final int C88 = 9;
	}
}
