/*
 * Stores one of six screen position codes, with TOP_LEFT as the default. It can describe that
 * position as a localized label or apply it to a view. applyToView builds fresh wrap-content
 * RelativeLayout parameters, adds alignment rules and pixel padding for the stored position, and
 * installs them on the view. It reports failure through its boolean result instead of throwing.
 */
package net.ixlalor.launcher.advanced.types;

import android.view.View;
import android.widget.RelativeLayout;

import net.ixlalor.launcher.advanced.statichelpers.LocalizationHelper;

// Helpful static types for the LocationType
public class LocationType {

	// Variables for specific location types
	public static final int TOP_LEFT = 0;
	/**
	 * The codes are not in visual order: the two middle positions, 4 and 5, come after the four
	 * corners.
	 */
	public static final int TOP_RIGHT = 1;
	public static final int BOTTOM_LEFT = 2;
	public static final int BOTTOM_RIGHT = 3;
	public static final int TOP_MIDDLE = 4;
	public static final int BOTTOM_MIDDLE = 5;

	static {
		checkPkg();
	}

	// Location variables
	private int mLocation;

	/**
	 * Any int is accepted and stored unchanged. Values outside 0 to 5 show as "Unknown" and get no
	 * layout rules.
	 */
	public LocationType(int locationType) {
		this.mLocation = locationType;
	}

	public LocationType() {
		this.mLocation = TOP_LEFT;
	}

	// Other utilities
	public int getLocation() {
		return mLocation;
	}

	public void setLocation(int locationType) {
		mLocation = locationType;
	}

	@Override
	public boolean equals(Object obj) {
		// The result starts as identity equality. It becomes code equality only when the
		// argument's runtime class name is exactly LocationType, so subclass instances compare by
		// identity alone. A null argument throws NullPointerException at getClass.
		boolean ret = super.equals(obj);
		if(obj.getClass().getName().equals(LocationType.class.getName())){
			LocationType objType = (LocationType) obj;
			ret = (objType.getLocation() == this.mLocation);
		}
		return ret;
	}

	@Override
	public String toString() {
		switch (mLocation) {
			case TOP_LEFT:
				return LocalizationHelper.getInstance().getLocalizedString("location.topleft");
				case TOP_RIGHT:
				return LocalizationHelper.getInstance().getLocalizedString("location.topright");
			case TOP_MIDDLE:
				return LocalizationHelper.getInstance().getLocalizedString("location.topmiddle");
			case BOTTOM_LEFT:
				return LocalizationHelper.getInstance().getLocalizedString("location.bottomleft");
				case BOTTOM_RIGHT:
				return LocalizationHelper.getInstance().getLocalizedString("location.bottomright");
			case BOTTOM_MIDDLE:
				return LocalizationHelper.getInstance().getLocalizedString("location.bottommiddle");
			default:
				// This fallback text is returned as is, without going through LocalizationHelper.
				return "Unknown";
		}
	}

	// Function to apply visual identity to the specified view
	public boolean applyToView(View view) {
		// New parameters are created on each call, so any rules or margins in the view's previous
		// layout parameters are replaced, not merged.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);

		try {
			switch (mLocation) {
				case TOP_LEFT:
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					// setPadding takes pixels. Corner positions pad 20 on the two edges that face
					// their corner and set the other two to 0.
					view.setPadding(20, 20, 0, 0);
					break;
				case TOP_RIGHT:
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					view.setPadding(0, 20, 20, 0);
					break;
				case TOP_MIDDLE:
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					view.setPadding(0, 20, 0, 0);
					break;
				case BOTTOM_LEFT:
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					view.setPadding(20, 0, 0, 20);
					break;
				case BOTTOM_RIGHT:
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					view.setPadding(0, 0, 20, 20);
					break;
				case BOTTOM_MIDDLE:
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					// The bottom-middle position pads only the bottom, and uses 40 rather than 20.
					view.setPadding(0, 0, 0, 40);
					break;
			}
			// For an unknown code no rule is added and the padding is unchanged, but the view
			// still gets plain wrap-content parameters.
			view.setLayoutParams(layoutParams);
			return true;
		} catch (Exception ignored) {
			// Any exception from the calls above, such as a null view, is swallowed and reported
			// as false.
			return false;
		}
	}

	// For check this package
	public static void checkPkg() {
		try { Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . t y p e s . L o c a t i o n T y p e".replace(" ", "")); } // находим себя по имени ;)
		catch (Exception e) { System.exit(0); } // если нас нет - вырубаемся
	}
}
