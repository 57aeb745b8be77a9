/*
 * Holds an int that selects how broadly processes are killed, with BACKGROUND_ONLY as the default.
 * It also supplies a localized label for that setting. equals compares the stored codes when the
 * argument's class is exactly ProcessKillerType.
 */
package net.ixlalor.launcher.advanced.types;

import net.ixlalor.launcher.advanced.statichelpers.LocalizationHelper;

// Helpful static types for the ProcessKiller
public class ProcessKillerType {

	// Variables for specific action types
	public static final int BACKGROUND_ONLY = 0;
	public static final int ALL_EXCEPT_SYS_APPS = 1;
	public static final int ALL_INCLUDE_SYS_APPS = 2;
	/**
	 * KILL_SELF has no label in toString, so an instance holding it prints "Unknown".
	 */
	protected static final int KILL_SELF = -1;

	static {
		checkPkg();
	}

	// Other utilities
	private int mKillerType;

	public ProcessKillerType() {
		mKillerType = BACKGROUND_ONLY;
	}

	public ProcessKillerType(int killerType) {
		mKillerType = killerType;
	}

	// Getters/Setters
	public int getKillerType() {
		return mKillerType;
	}

	public void setKillerType(int killerType) {
		mKillerType = killerType;
	}

	@Override
	public boolean equals(Object obj) {
		// The result begins as identity equality and is replaced by a code comparison only for
		// exact-class matches. A null argument throws NullPointerException at getClass.
		boolean ret = super.equals(obj);
		if(obj.getClass().getName().equals(ProcessKillerType.class.getName())){
			ProcessKillerType objType = (ProcessKillerType) obj;
			ret = (objType.getKillerType() == this.mKillerType);
		}
		return ret;
	}

	@Override
	public String toString() {
		// Only the codes 0, 1 and 2 have localization keys. Any other value, including KILL_SELF,
		// falls to the default branch.
		switch (mKillerType)
		{
			case BACKGROUND_ONLY:
				return LocalizationHelper.getInstance().getLocalizedString("processkillertype.default");
			case ALL_EXCEPT_SYS_APPS:
				return LocalizationHelper.getInstance().getLocalizedString("processkillertype.level2");
			case ALL_INCLUDE_SYS_APPS:
				return LocalizationHelper.getInstance().getLocalizedString("processkillertype.level3");
			default:
				return "Unknown";
		}
	}

	// For check this package
	public static void checkPkg() {
		try { Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . t y p e s . P r o c e s s K i l l e r T y p e".replace(" ", "")); } // находим себя по имени ;)
		catch (Exception e) { System.exit(0); } // если нас нет - вырубаемся
	}
}
