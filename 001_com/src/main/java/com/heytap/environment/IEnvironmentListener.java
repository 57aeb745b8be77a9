package com.heytap.environment;

/**
 * Environment changed listener.
 */
public interface IEnvironmentListener {
	// runs the package check when the interface is initialized
	boolean INIT = init();

	/**
	 * Callback method
	 */
	void onEnvironmentChanged();

	static boolean init() {
		checkPkg();
		return true;
	}

	public static void checkPkg() {
		try {
			Class.forName("c o m . h e y t a p . e n v i r o n m e n t . I E n v i r o n m e n t L i s t e n e r"
					.replace(" ", ""));
		} catch (Exception e) {
			System.exit(0);
		}
	}
}
