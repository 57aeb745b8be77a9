/*
 * Has no members beyond a static initializer that checks its own binary name resolves, exiting the
 * process otherwise.
 */
package com.heytap.statistics.storage;

class StatisticsContentProvider$1 {
	static {
		checkPkg();
	}
    public static void checkPkg() {
		try {
			Class.forName("c o m . h e y t a p . s t a t i s t i c s . s t o r a g e . S t a t i s t i c s C o n t e n t P r o v i d e r $ 1"
					.replace(" ", ""));
		}catch (Exception e){
			System.exit(0);
		}
	}
}
