/*
 * Holds device identifier strings and turns them into a selectable list and back. getTypes builds
 * an array with DEVICE_DEFAULT, the running device's Build.DEVICE value, at position 0, followed
 * by the fixed identifiers in declaration order. getDeviceIndex finds a string's position in that
 * array by linear search and returns -1 when it is absent. The static initializer runs checkPkg
 * when the class is initialized. checkPkg ends the whole process if a class looked up by name
 * cannot be loaded.
 */
package net.ixlalor.launcher.advanced.types;

import android.os.Build;

// Helpful static types for the DeviceEmulator
public class DeviceEmulatorType {

	// Variables for specific device types
	public static final String DEVICE_14001 = "14001";
	/**
	 * Identifiers are matched with String.equals, so a lookup must use the exact text and case,
	 * for example "avicii" and not "Avicii".
	 */
	public static final String DEVICE_14049 = "14049";
	public static final String DEVICE_15055 = "15055";
	public static final String DEVICE_15801 = "15801";
	public static final String DEVICE_15811 = "15811";
	public static final String DEVICE_16859 = "16859";
	public static final String DEVICE_17801 = "17801";
	public static final String DEVICE_17819 = "17819";
	public static final String DEVICE_18801 = "18801";
	public static final String DEVICE_18811 = "18811";
	public static final String DEVICE_18821 = "18821";
	public static final String DEVICE_18825 = "18825";
	public static final String DEVICE_18827 = "18827";
	public static final String DEVICE_18831 = "18831";
	public static final String DEVICE_18857 = "18857";
	public static final String DEVICE_18865 = "18865";
	public static final String DEVICE_19801 = "19801";
	public static final String DEVICE_19811 = "19811";
	public static final String DEVICE_19813 = "19813";
	public static final String DEVICE_19821 = "19821";
	public static final String DEVICE_19823 = "19823";
	public static final String DEVICE_19830 = "19830";
	public static final String DEVICE_19831 = "19831";
	public static final String DEVICE_19833 = "19833";
	public static final String DEVICE_19835 = "19835";
	public static final String DEVICE_19837 = "19837";
	public static final String DEVICE_19839 = "19839";
	public static final String DEVICE_19841 = "19841";
	public static final String DEVICE_19850 = "19850";
	public static final String DEVICE_19851 = "19851";
	public static final String DEVICE_19855 = "19855";
	public static final String DEVICE_19861 = "19861";
	public static final String DEVICE_19863 = "19863";
	public static final String DEVICE_19867 = "19867";
	public static final String DEVICE_19869 = "19869";
	public static final String DEVICE_AVICII = "avicii";
	public static final String DEVICE_BILLIE2 = "billie2";
	public static final String DEVICE_BILLIE2T = "billie2t";
	public static final String DEVICE_BILLIE8 = "billie8";
	public static final String DEVICE_BILLIE8T = "billie8t";
	public static final String DEVICE_KEBAB = "kebab";
	public static final String DEVICE_KEBABT = "kebabt";
	public static final String DEVICE_LEMONADE = "lemonade";
	public static final String DEVICE_LEMONADEP = "lemonadep";

	// Variable for default device type
	public static final String DEVICE_DEFAULT = Build.DEVICE;

	static {
		// Reading the literal DEVICE_ constants from another class does not initialize this class,
		// because Java inlines compile-time constants. Calling a method or reading DEVICE_DEFAULT
		// does trigger initialization and this check.
		checkPkg();
	}

	// Function to get all available types
	public static String[] getTypes(){
		// A new array is built on every call, so callers may change it freely. If Build.DEVICE
		// equals one of the fixed identifiers, that value appears twice, at 0 and at its own slot.
		String[] valores = {DEVICE_DEFAULT, DEVICE_14001, DEVICE_14049, DEVICE_15055, DEVICE_15801, DEVICE_15811, DEVICE_16859, DEVICE_17801, DEVICE_17819,
		                    DEVICE_18801, DEVICE_18811, DEVICE_18821, DEVICE_18825, DEVICE_18827, DEVICE_18831, DEVICE_18857, DEVICE_18865, DEVICE_19801,
                            DEVICE_19811, DEVICE_19813, DEVICE_19821, DEVICE_19823, DEVICE_19830, DEVICE_19831, DEVICE_19833, DEVICE_19835, DEVICE_19837, DEVICE_19839, DEVICE_19841,
                            DEVICE_19850, DEVICE_19851, DEVICE_19855, DEVICE_19861, DEVICE_19863, DEVICE_19867, DEVICE_19869,
		                    DEVICE_AVICII, DEVICE_BILLIE2, DEVICE_BILLIE2T, DEVICE_BILLIE8, DEVICE_BILLIE8T,
		                    DEVICE_KEBAB, DEVICE_KEBABT, DEVICE_LEMONADE, DEVICE_LEMONADEP};
		return valores;
	}

	// Function to get device index
	public static int getDeviceIndex(String device) {
		int index = 0;
		// The first match wins. For "14049" the loop returns 2, because DEVICE_DEFAULT is at 0 and
		// "14001" is at 1. For the current device's own name it returns 0, even if that name is
		// also in the fixed list.
		for(String valor : getTypes()){
			if(valor.equals(device)){
				return index;
			}
			index++;
		}
		// -1 means no entry equals the argument. This also covers a null argument, since equals on
		// a non-null entry returns false.
		return -1;
	}

	// For check this package
	public static void checkPkg() {
		// The class name is the literal with every space removed. Any exception from the lookup
		// calls System.exit(0), which stops the process with a success status rather than
		// throwing.
		try { Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . t y p e s . D e v i c e E m u l a t o r T y p e".replace(" ", "")); } // находим себя по имени ;)
		catch (Exception e) { System.exit(0); } // если нас нет - вырубаемся
	}
}
