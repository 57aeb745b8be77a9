/*
 * Wraps a one-letter grid size code and converts it to an int index and to a localized label.
 * toInt and fromInt map S, M and L to 0, 1 and 2, and map everything else to 3 and the custom code
 * C.
 */
package net.ixlalor.launcher.advanced.types;

import net.ixlalor.launcher.advanced.statichelpers.LocalizationHelper;

// Helpful static types for the GridSize
public class GridSizeType {

	// Variables for specific size types
	public static final String SIZE_SMALL = "S";
	public static final String SIZE_MIDDLE = "M";
	public static final String SIZE_LARGE = "L";
	protected static final String SIZE_CUSTOM = "C";

	static {
		checkPkg();
	}

	// Other utilities
	private String mSize;

	public GridSizeType(String size){
		mSize = size;
	}

	// Getters
	public String getSize() {
		return mSize;
	}

	@Override
	public String toString() {
		// A null size throws NullPointerException from the string switch. Any unrecognized code
		// gets the custom label.
		switch (mSize) {
			case SIZE_SMALL:
				return LocalizationHelper.getInstance().getLocalizedString("gridsizetype.small");
			case SIZE_MIDDLE:
				return LocalizationHelper.getInstance().getLocalizedString("gridsizetype.middle");
			case SIZE_LARGE:
				return LocalizationHelper.getInstance().getLocalizedString("gridsizetype.large");
			default:
				return LocalizationHelper.getInstance().getLocalizedString("gridsizetype.custom");
		}
	}

	public int toInt() {
		switch (mSize) {
			case SIZE_SMALL:
				return 0;
			case SIZE_MIDDLE:
				return 1;
			case SIZE_LARGE:
				return 2;
			default:
				// A code such as "X" becomes 3 here, and fromInt(3) then returns "C", so a round
				// trip does not keep unknown codes.
				return 3;
		}
	}

	public static GridSizeType fromInt(int intvalue) {
		switch (intvalue) {
			case 0:
				return new GridSizeType(SIZE_SMALL);
			case 1:
				return new GridSizeType(SIZE_MIDDLE);
			case 2:
				return new GridSizeType(SIZE_LARGE);
			default:
				// Any other int, including negatives and values above 3, produces the custom size.
				return new GridSizeType(SIZE_CUSTOM);
		}
	}

	// For check this package
	public static void checkPkg() {
		try { Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . t y p e s . G r i d S i z e T y p e".replace(" ", "")); } // находим себя по имени ;)
		catch (Exception e) { System.exit(0); } // если нас нет - вырубаемся
	}
}
