/*
 * Resolves which icon pack is active and serves as the single entry point through which the
 * launcher reaches three caches: the IconCache, the dynamic-icon config cache and the dynamic-icon
 * drawable cache. The active pack name comes from the system setting reconciled with the
 * "icon_pack_shared_preferences" file. Loaded IconPackHelper objects sit in a small LRU map. A
 * preview pack, when set, takes priority over the current pack. Built-in shape names map to SVG
 * path strings, Path objects and drawable resources that drive adaptive-icon masks and the folder
 * shape. Package add, update and remove events reload packs, flush cached icons and notify the
 * model. mIconPreferences stays null until initIconPackAsset succeeds, so methods that read it
 * must run after that.
 */
package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.UserHandle;
import android.util.Log;
import android.util.LruCache;

import androidx.core.graphics.PathParser;

import com.android.systemui.shared.system.ActivityManagerWrapper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import net.ixlalor.launcher.compat.UserManagerCompat;
import net.ixlalor.launcher.dynamicicon.DynamicIconConfig;
import net.ixlalor.launcher.dynamicicon.DynamicIconManager;
import net.ixlalor.launcher.folder.FolderShape;
import net.ixlalor.launcher.graphics.BitmapInfo;
import net.ixlalor.launcher.graphics.FixedScaleDrawable;
import net.ixlalor.launcher.icons.ComponentWithLabel;
import net.ixlalor.launcher.model.PackageItemInfo;
import net.ixlalor.launcher.util.Preconditions;

public class AssetCache {
	private static final String TAG = AssetCache.class.getSimpleName();

	private final Context mContext;
	/**
	 * Read once in the constructor. When true, most wrappers below call
	 * Preconditions.assertNonUiThread before delegating; a few overloads skip the check.
	 */
	private final boolean ENABLE_BLOCK_UI_TO_ICON_CACHE;
	private final IconCache mIconCache;
	private final DynamicIconConfigCache mDynamicIconConfigCache;
	private final DynamicIconDrawableCache mDynamicIconDrawableCache;
	/**
	 * Set only after initIconPackAsset fully succeeds, so a failed call while the user is locked
	 * can be retried later.
	 */
	private boolean mIsIconPackLoaded = false;
	/**
	 * Null or ASSET_PACK_NAME_NONE means no IconPackHelper is held in mCurrentAssetPack.
	 */
	private String mCurrentAssetPackName;
	private IconPackHelper mCurrentAssetPack;
	/**
	 * When non-null, getCurrentAssetPackName, shouldEnableDynamicIcon,
	 * getCurrentAssetPackIconScale and changeAssetPack prefer the preview pack over the current
	 * one.
	 */
	private String mPreviewAssetPackName;
	private IconPackHelper mPreviewAssetPack;
	/**
	 * LruCache counts each entry as 1 by default, so at most five helpers stay loaded;
	 * onTrimMemory empties it and later lookups reload from the package.
	 */
	private LruCache<String, IconPackHelper> mAssetPackMap = new LruCache<String, IconPackHelper>(5);
	/**
	 * Assigned in initIconPackAsset only when the user is unlocked; every method that reads or
	 * writes preferences through this field depends on that having happened.
	 */
	private SharedPreferences mIconPreferences;
	private boolean mIsLocaleChanged = false;
	private boolean mIsRestoringAssetPack;
	private String mRestoringAssetPackName;

	/**
	 * Bit flags OR-ed into the cacheMask passed to remove, flush and removeFromMemCacheLocked, for
	 * example CACHE_TYPE_ASSETPACK | CACHE_TYPE_DB = 2 | 4 = 6.
	 */
	public static final int CACHE_TYPE_ORIGINAL = 1;
	public static final int CACHE_TYPE_ASSETPACK = 1<<1;
	public static final int CACHE_TYPE_DB = 1<<2;
	public static final int CACHE_TYPE_CUSTOM = 1<<3;
	public static final int CACHE_TYPE_DYNAMIC_ICON = 1<<4;

	/**
	 * Class part of the package-level key built by getPackageComponent.
	 */
	public static final String EMPTY_CLASS_NAME = ".";
	
    /**
     * "none" selects system icons; the five shape names below are built-in masks rather than
     * installed packages, so loadAssetPack never loads a helper for them.
     */
    public static final String ASSET_PACK_NAME_NONE = "none";
    public static final String ASSET_PACK_NAME_CUSTOM = "custom";
    public static final String ASSET_PACK_NAME_DYNAMIC = "dynamic";
    public static final String ASSET_PACK_NAME_ROUND = "Round";
    public static final String ASSET_PACK_NAME_SQUARE = "Square";
    public static final String ASSET_PACK_NAME_TEARDROP = "Teardrop";
    public static final String ASSET_PACK_NAME_SQUIRCLE = "Squircle";
    public static final String ASSET_PACK_NAME_ROUNDED_RECT = "RoundedRect";
    private static final String BLOCK_UI_GET_ICON_CACHE_CACHLE = "launcher.debug.bgcache";

    public static final String ASSET_PACK_TAG = "AssetPack";
	public static final String ASSET_PACK_OXYGEN = "com.ixlalor.iconpack.onepluso2";
	public static final String ASSET_PACK_HYDROGEN = "com.ixlalor.iconpack.oneplush2";
	/**
	 * The three ADAPTIVE_ICON arrays are parallel: index i gives a shape name, its path data in a
	 * 100x100 box and its preview drawable, and the constructor zips them into the maps below.
	 */
	public static final String[] ADAPTIVE_ICON_PATH_NAME_ARRAY = new String[] {ASSET_PACK_NAME_ROUND,
	        ASSET_PACK_NAME_SQUARE, ASSET_PACK_NAME_TEARDROP, ASSET_PACK_NAME_SQUIRCLE, ASSET_PACK_NAME_ROUNDED_RECT};
	public static final String[] ADAPTIVE_ICON_PATH_VALUE_ARRAY = new String[] {
            "M50 0A50 50,0,1,1,50 100A50 50,0,1,1,50 0",
            "M50,0L100,0 100,100 0,100 0,0z",
            "M50,0 C77.6,0 100,22.4 100,50 L100,88 C100,94.6 94.6,100 88,100 L50,100 C22.4 100 0 77.6 0 50C0 22.4 22.4 0 50 0 Z",
            "M50,0 C10,0 0,10 0,50 0,90 10,100 50,100 90,100 100,90 100,50 100,10 90,0 50,0 Z",
            "M50,0L88,0 C94.4,0 100,5.4 100 12 L100,88 C100,94.6 94.6 100 88 100 L12,100 C5.4,100 0,94.6 0,88 L0 12 C0 5.4 5.4 0 12 0 L50,0 Z"};
	public static final int[] ADAPTIVE_ICON_RESOURCE_ARRAY = new int[] { R.drawable.ic_round,
            R.drawable.ic_square, R.drawable.ic_teardrop, R.drawable.ic_squircle, R.drawable.ic_rounded_rect};
	/**
	 * Keyed by shape name, plus "none" for the string and Path maps only; membership here is how
	 * isIconShapeAssetPack and isNotIconPack detect built-in shapes.
	 */
	private final HashMap<String, String> mAdaptiveIconPathStringMap = new HashMap<String, String>();
	private final HashMap<String, Path> mAdaptiveIconPathMap = new HashMap<String, Path>();
	private final HashMap<String, Integer> mAdaptiveIconResourceMap = new HashMap<String, Integer>();
    /**
     * Fallback mask used by transferAdaptiveIconDrawable only for the
     * "com.ixlalor.iconpack.square" package when that pack supplies no adaptive path.
     */
    private Path SQUARE_ICONPACK_ICON_PATH = PathParser.createPathFromPathData("M4.839,0L95.161,0A4.839,4.839 0,0 1,100 4.839L100,95.161A4.839,4.839 0,0 1,95.161 100L4.839,100A4.839,4.839 0,0 1,0 95.161L0,4.839A4.839,4.839 0,0 1,4.839 0z");

	/**
	 * Packs in this list report true from isForceAddShadowIconpack regardless of what their helper
	 * says.
	 */
	public static final String[] FORCE_ADD_SHADOW_ICONPACK_ARRAY = new String[] {
	        ASSET_PACK_OXYGEN, ASSET_PACK_HYDROGEN
	};
	private final HashSet<String> mForceAddShadowIconpackSet = new HashSet<String>();

	public AssetCache(Context context, InvariantDeviceProfile idp) {
		mContext = context;
		// Only the exact string "1" enables the thread checks; the default "0" or any other value
		// disables them.
		ENABLE_BLOCK_UI_TO_ICON_CACHE =
                "1".equals(Utilities.getSystemProperty(BLOCK_UI_GET_ICON_CACHE_CACHLE, "0"));
		for (int i = 0; i < ADAPTIVE_ICON_PATH_NAME_ARRAY.length; i++) {
            mAdaptiveIconPathStringMap.put(ADAPTIVE_ICON_PATH_NAME_ARRAY[i], ADAPTIVE_ICON_PATH_VALUE_ARRAY[i]);
            mAdaptiveIconPathMap.put(ADAPTIVE_ICON_PATH_NAME_ARRAY[i], PathParser.createPathFromPathData(ADAPTIVE_ICON_PATH_VALUE_ARRAY[i]));
            mAdaptiveIconResourceMap.put(ADAPTIVE_ICON_PATH_NAME_ARRAY[i], ADAPTIVE_ICON_RESOURCE_ARRAY[i]);
        }
        // "none" reuses the first (Round) path, so getSystemIconShapePath returns the round mask;
        // it gets no resource entry, so getAdaptiveIconResource("none") returns 0.
        mAdaptiveIconPathStringMap.put(ASSET_PACK_NAME_NONE, ADAPTIVE_ICON_PATH_VALUE_ARRAY[0]);
        mAdaptiveIconPathMap.put(ASSET_PACK_NAME_NONE, PathParser.createPathFromPathData(ADAPTIVE_ICON_PATH_VALUE_ARRAY[0]));
		for (int i = 0; i < FORCE_ADD_SHADOW_ICONPACK_ARRAY.length; i++) {
		    mForceAddShadowIconpackSet.add(FORCE_ADD_SHADOW_ICONPACK_ARRAY[i]);
		}

		// The caches receive this instance and are built after the shape maps are filled, since
		// they may query shape data through it.
		mIconCache = new IconCache(mContext, idp, this);
		mDynamicIconConfigCache = new DynamicIconConfigCache(mContext, this);
		mDynamicIconDrawableCache = new DynamicIconDrawableCache(mContext, idp, this);

		// Passing true skips notifyIconPackChanged during construction; the folder shape and
		// FixedScaleDrawable are then set from whatever pack was resolved, or from the system
		// shape if loading failed.
		initIconPackAsset(true);
        updateFolderShape();
		FixedScaleDrawable.changeAssetPack(mCurrentAssetPack);
	}

	/**
	 * Returns true if a pack was already loaded or loads now. It returns false, with the name
	 * forced to "none", when the user is still locked or preferences throw; the loaded flag stays
	 * false so a later call tries again.
	 */
	public boolean initIconPackAsset(boolean isConstructor) {
		if (mIsIconPackLoaded) {
			return true;
		}

		if (isUserUnlocked()) {
		    try {
                mIconPreferences = mContext.getSharedPreferences("icon_pack_shared_preferences", Context.MODE_PRIVATE);
                // Must run before the restoring flag is read, and it resolves and persists the
                // pack name as a side effect.
                loadCurrentAssetPack(true);
                mIsRestoringAssetPack = mIconPreferences.getBoolean("is_restoring_icon_pack", false);
            } catch (Exception e) {
                e.printStackTrace();
		        Log.e(TAG, "getSharedPreferences with exception, e = " + e);
		        mCurrentAssetPackName = ASSET_PACK_NAME_NONE;
		        return false;
            }

			// Only a later, non-constructor call tells the model to refresh icons; the constructor
			// path does not notify.
			if (!isConstructor) {
				notifyIconPackChanged(false);
			}
			mIsIconPackLoaded = true;
			return true;
		} else {
			Log.w(TAG, "isUserUnlocked = false, user = "
			        + ActivityManagerWrapper.getInstance().getCurrentUserId());
			mCurrentAssetPackName = ASSET_PACK_NAME_NONE;
			return false;
		}
	}

	private boolean isUserUnlocked() {
		return UserManagerCompat.getInstance(mContext).isUserUnlocked(Process.myUserHandle());
	}

	/**
	 * Queries the installed-pack list on every call and compares pkg against row 1 of the returned
	 * table; pkg must be non-null.
	 */
	public boolean isAssetPackPackage(String pkg) {
		CharSequence[][] iconList = IconPackHelper.getIconPackList(mContext);
		for (int i = 0; i < iconList[1].length; i++) {
			if (pkg.equals(iconList[1][i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Updates the in-memory flag immediately and persists it asynchronously with apply.
	 */
	public void setRestoringAssetPack(boolean isRestoring) {
		mIsRestoringAssetPack = isRestoring;
		mIconPreferences.edit().putBoolean("is_restoring_icon_pack", isRestoring).apply();
	}

	public boolean isRestoringAssetPack() {
		return mIsRestoringAssetPack;
	}

	/**
	 * Read from "backup_icon_pack" once and then cached; later changes to that key are not seen
	 * while the field is non-null.
	 */
	public String getRestoringIconPackName() {
		if (mRestoringAssetPackName == null) {
			mRestoringAssetPackName = mIconPreferences.getString("backup_icon_pack", null);
		}
		return mRestoringAssetPackName;
	}

	public String getCurrentAssetPackName() {
		if (mPreviewAssetPackName != null) {
			return mPreviewAssetPackName;
		}
		return mCurrentAssetPackName;
	}

	public Drawable getFullResIcon(String packageName, int iconDpi) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		return mIconCache.getFullResIcon(packageName, iconDpi);
	}

	public Drawable getFullResIcon(ActivityInfo info) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		return mIconCache.getFullResIcon(info);
	}

	/**
	 * Unlike the two overloads above, these LauncherActivityInfo variants never run the
	 * non-UI-thread check.
	 */
	public Drawable getFullResIcon(LauncherActivityInfo info) {
		return mIconCache.getFullResIcon(info);
	}

	public Drawable getFullResIcon(LauncherActivityInfo info, boolean replaceDefaultIcon) {
		return mIconCache.getFullResIcon(info, replaceDefaultIcon);
	}

	public void remove(ComponentName component, UserHandle user) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.remove(component, user);
	}

    public synchronized void remove(ComponentName component, UserHandle user, int cacheMask) {
        if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
        	Preconditions.assertNonUiThread();
        }
        mIconCache.remove(component, user, cacheMask);
    }
	
	public void removeFromMemCacheLocked(String packageName, UserHandle user, int cacheMask) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.removeFromMemCacheLocked(packageName, user, cacheMask);
	}

	public void updateIconsForPkg(String packageName, UserHandle user) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.updateIconsForPkg(packageName, user);
	}

	public void updateIconsForComponentName(ComponentName componentName, UserHandle user) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.updateIconsForComponentName(componentName, user);
	}

	/**
	 * The same mask is forwarded to all three caches, so one call can clear matching entry types
	 * everywhere.
	 */
	public synchronized void flush(int cacheMask) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.flush(cacheMask);
		mDynamicIconConfigCache.flush(cacheMask);
		mDynamicIconDrawableCache.flush(cacheMask);
	}

	public void changeAssetPack() {
		changeAssetPack(false);
	}

	/**
	 * The new icon pack has taken effect. All the cache should be refresh.
	 */
	public synchronized void changeAssetPack(boolean onlyFlushMem) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		loadCurrentAssetPack();
		if (onlyFlushMem) {
			mIconCache.clearFolderIconBackgroundCache();
		} else {
			mIconCache.changeAssetPack(mPreviewAssetPackName != null);	
		}
		mDynamicIconConfigCache.changeAssetPack();
		mDynamicIconDrawableCache.changeAssetPack();
		updateFolderShape();
		if(mPreviewAssetPackName != null) {
			FixedScaleDrawable.changeAssetPack(mPreviewAssetPack);
		} else {
			FixedScaleDrawable.changeAssetPack(mCurrentAssetPack);
		}
	}

	/**
	 * A custom icon can live in all three caches, so each is cleared for this component.
	 */
	public synchronized void changeCustomIcon(UserHandle user, ComponentName component) {
		if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
			Preconditions.assertNonUiThread();
		}
		mIconCache.removeCustomIconCache(component, user);
		mDynamicIconConfigCache.removeCustomIconCache(component, user);
		mDynamicIconDrawableCache.removeCustomIconCache(component, user);
	}

	public synchronized void packagedUpdated(WorkspaceItemInfo info) {
		if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
			Preconditions.assertNonUiThread();
		}
		// Always uses the calling process's user, not a user carried by info.
		mIconCache.removeOriginalCache(info, Process.myUserHandle());
	}

	public void loadCurrentAssetPack() {
		loadCurrentAssetPack(false);
	}

	/**
	 * Reconciles the system icon-pack setting with preferences. If the system value is null or
	 * differs from "icon_pack_saved", the saved value wins, then "current_icon_pack"; a null,
	 * default-matching or uninstalled result becomes the default pack, and the result is written
	 * back to the system. Example: system "A", saved "B" gives "B"; if "B" is not installed, prefs
	 * and system both become the default value.
	 */
	private void loadCurrentAssetPack(boolean isConstructor) {
		String systemIconpackName = IconPackHelper.getIconpackForSystem(mContext);
		String savedIconPack = mIconPreferences.getString("icon_pack_saved", null);

		if (systemIconpackName == null || (savedIconPack != null && !systemIconpackName.equals(savedIconPack))) {
			systemIconpackName = mIconPreferences.getString("icon_pack_saved", null);
			if (systemIconpackName == null) {
				systemIconpackName = mIconPreferences.getString("current_icon_pack", null);
				// Promotes the older "current_icon_pack" key into "icon_pack_saved" so the next
				// call finds it there; commit writes synchronously.
				if (systemIconpackName != null) {
					mIconPreferences.edit().putString("current_icon_pack", systemIconpackName)
							.putString("icon_pack_saved", systemIconpackName)
							.commit();
					Log.d(TAG, "loadCurrentAssetPack constructor = " + isConstructor
							+ ", using preview preference = " + systemIconpackName);
				}
			} else if (isConstructor) {
				String currentIconPack = mIconPreferences.getString("current_icon_pack", null);
				if (currentIconPack == null || !systemIconpackName.equals(currentIconPack)) {
					String savedIconPack_Name = mIconPreferences.getString("icon_pack_name_saved", null);
					mIconPreferences.edit().putString("current_icon_pack", systemIconpackName)
							.putString("current_icon_pack_name", savedIconPack_Name)
							.commit();
				}
				Log.d(TAG, "loadCurrentAssetPack constructor = true, using saved preference = " + systemIconpackName);
			}

			// matches treats the default pack value as a regular expression, and isExistIconpack
			// catches packs that were uninstalled.
			boolean useSystemDefaultIcon = systemIconpackName == null
					|| systemIconpackName.matches(IconPackHelper.getDefaultIconPackValue(mContext))
					|| !IconPackHelper.isExistIconpack(mContext, systemIconpackName);
			if (useSystemDefaultIcon) {
				String defaultIconPackValue = IconPackHelper.getDefaultIconPackValue(mContext);
				// Skips the preference write when the name already equals the default, avoiding a
				// redundant commit.
				if (!defaultIconPackValue.equals(systemIconpackName)) {
					mIconPreferences.edit().putString("current_icon_pack", defaultIconPackValue)
							.putString("icon_pack_saved", defaultIconPackValue)
							.commit();
					systemIconpackName = defaultIconPackValue;
				}
			}
			// Every path through this block rewrites the system setting, so the system value and
			// "icon_pack_saved" agree afterwards.
			IconPackHelper.setIconpackForSystem(mContext, systemIconpackName);
			Log.d(TAG, "loadCurrentAssetPack systemIconpackName is null, "
					+ "final = " + systemIconpackName
					+ ", useSystemDefaultIcon = " + useSystemDefaultIcon
					+ ", preference value = " + systemIconpackName);
		} else {
		    Log.d(TAG, "loadCurrentAssetPack systemIconpackName = " + systemIconpackName);
		}

		mCurrentAssetPackName = systemIconpackName;
		String backupIconPack = mIconPreferences.getString("backup_icon_pack", null);
		// "backup_icon_pack" is written only when absent, so it keeps the first pack name ever
		// resolved here until setIconPack overwrites it.
		if (backupIconPack == null) {
			 mIconPreferences.edit()
			 	.putString("backup_icon_pack", mCurrentAssetPackName).commit();
		}

		// For built-in shape names loadAssetPack yields no helper, so mCurrentAssetPack ends up
		// null for them as well as for "none".
		if (mCurrentAssetPackName != null && !mCurrentAssetPackName.equals(ASSET_PACK_NAME_NONE)) {
			mCurrentAssetPack = loadAssetPack(systemIconpackName);
		} else {
			mCurrentAssetPack = null;
		}
	}

	/**
	 * Check whether the icon pack has changed
	 *
	 */
	public boolean updateCurrentAssetPackIfNeeded() {
		String systemIconpackName = IconPackHelper.getIconpackForSystem(mContext);
        boolean doFlush = false;
        if (systemIconpackName == null || mCurrentAssetPackName == null
                || mCurrentAssetPackName.equals(systemIconpackName)) {
            if (systemIconpackName == null && mCurrentAssetPackName != null) {
                doFlush = true;
            } else if (systemIconpackName != null && mCurrentAssetPackName == null) {
                doFlush = true;
            } else {
                doFlush = false;
            }
        } else {
            doFlush = true;
        }
        if (doFlush) {
            mCurrentAssetPackName = systemIconpackName;
            mCurrentAssetPack = loadAssetPack(systemIconpackName);
            if (isRestoringAssetPack()) {
                setRestoringAssetPack(false);
            }
        }
        return doFlush;
	}
	
	protected IconPackHelper loadAssetPack(String packageName) {
		return loadAssetPack(packageName, false);
	}

	/**
	 * Returns the cached helper unless it is absent or reload is requested. Loading is skipped for
	 * "custom", "dynamic", "none" and the built-in shape names, which then return whatever the map
	 * holds. A reload reuses the existing helper object in place. NameNotFoundException makes this
	 * return null without touching the map.
	 */
	public IconPackHelper loadAssetPack(String packageName, boolean reload) {
		IconPackHelper assetPack = mAssetPackMap.get(packageName);
		if ((assetPack == null || reload) &&
					(packageName != null
						&& !ASSET_PACK_NAME_CUSTOM.equals(packageName)
						&& !ASSET_PACK_NAME_DYNAMIC.equals(packageName)
						&& !mAdaptiveIconPathMap.containsKey(packageName))) {
			if (assetPack == null) {
				assetPack = new IconPackHelper(mContext);
			}
			try {
				assetPack.loadIconPack(packageName);
				mAssetPackMap.put(packageName, assetPack);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				assetPack = null;
			}
		}
		return assetPack;
	}

	public synchronized void removeIconsForPkg(String packageName, UserHandle userHandle) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.removeIconsForPkg(packageName, userHandle);
	}

	/**
	 * Update all the workspace icons when changing the asset pack
	 *
	 */
	public synchronized void updateDbIconsForIconPackChanged() {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		HashSet<String> packageSet = new HashSet<>();
		for (ItemInfo info : LauncherAppState.getInstance(mContext).getModel().getDataModel().itemsIdMap) {
			if (info instanceof WorkspaceItemInfo) {
				WorkspaceItemInfo itemInfo = (WorkspaceItemInfo) info;
				if (itemInfo.isPromise() && itemInfo.getTargetComponent() != null) {
					packageSet.add(itemInfo.getTargetComponent().getPackageName());
				}
			} else if (info instanceof LauncherAppWidgetInfo) {
				LauncherAppWidgetInfo widgetInfo = (LauncherAppWidgetInfo) info;
				if (widgetInfo.hasRestoreFlag(2)) {
					packageSet.add(widgetInfo.providerName.getPackageName());
				}
			}
		}
		updateDbIcons(packageSet);
	}

	/**
	 * Clears that pack's icons from IconCache, the dynamic drawable cache and the dynamic config
	 * cache, in that order.
	 */
	public synchronized void flushAssetPackIcon(String assetPackName) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.flushAssetPackIcon(assetPackName);
		mDynamicIconDrawableCache.flushAssetPackIcon(assetPackName);
		mDynamicIconConfigCache.flushAssetPackIcon(assetPackName);
	}

	/**
	 * Labels are flushed before icons are refreshed; removeIconAndLabel below does the same but
	 * drops the icons instead.
	 */
	public synchronized void flushIconAndLabel(String packageName, UserHandle userHandle, boolean isSamePackage) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.flushLabel(packageName, userHandle, isSamePackage);
		mIconCache.updateIconsForPkg(packageName, userHandle);
	}

	public synchronized void removeIconAndLabel(String packageName, UserHandle userHandle, boolean isSamePackage) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.flushLabel(packageName, userHandle, isSamePackage);
		mIconCache.removeIconsForPkg(packageName, userHandle, isSamePackage);
	}

	public void preloadAllAssetPackTask() {
		mIconCache.preloadAllAssetPackTask();
	}

	public void addPreloadAssetPackTask(String assetPackName) {
		mIconCache.addPreloadAssetPackTask(assetPackName);
	}

	public void updateDbIcons(Set<String> packagesToIgnore) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.updateDbIcons(packagesToIgnore);
	}

	/**
	 * Defaults updateTitleAndIcon to false.
	 */
	public IconCache.IconLoadRequest updateIconInBackground(IconCache.ItemInfoUpdateReceiver caller, ItemInfoWithIcon app) {
		return mIconCache.updateIconInBackground(caller, app, false);
	}

	public IconCache.IconLoadRequest updateIconInBackground(IconCache.ItemInfoUpdateReceiver caller, ItemInfoWithIcon app, boolean updateTitleAndIcon) {
		return mIconCache.updateIconInBackground(caller, app, updateTitleAndIcon);
	}

	public synchronized void getTitleAndIcon(ItemInfoWithIcon infoInOut, boolean useLowResIcon) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.getTitleAndIcon(infoInOut, useLowResIcon);
	}

	public synchronized void getTitleAndIcon(ItemInfoWithIcon infoInOut, LauncherActivityInfo info, boolean useLowResIcon) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.getTitleAndIcon(infoInOut, info, useLowResIcon);
	}

	public synchronized void updateTitleAndIcon(AppInfo infoInOut) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.updateTitleAndIcon(infoInOut);
	}

	/**
	 * Runs the thread check here and again in the synchronized overload it calls.
	 */
	public BitmapInfo getIcon(Intent intent, UserHandle user) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		return getIcon(intent, user, false);
	}

	public synchronized BitmapInfo getIcon(Intent intent, UserHandle user, boolean useLowResIcon) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		return mIconCache.getIcon(intent, user, useLowResIcon);
	}

	/**
	 * Routes through the four-argument synchronized overload with useLowResIcon false and
	 * isNonSecure false.
	 */
	public BitmapInfo getIcon(ComponentName component, UserHandle user) {
		return getIcon(component, user, false);
	}

	public BitmapInfo getIconWithMask(BitmapInfo orig, Intent intent) {
        return mIconCache.getIconWithMask(orig, intent);
	}

	public boolean currentAssetPackHasMask() {
		return mIconCache.currentAssetPackHasMask();
	}

	public BitmapInfo getIcon(ComponentName component, UserHandle user, boolean useLowResIcon) {
		return getIcon(component, user, useLowResIcon, false);
	}
	
	public synchronized BitmapInfo getIcon(ComponentName component, UserHandle user, boolean useLowResIcon, boolean isNonSecure) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		return mIconCache.getIcon(component, user, useLowResIcon, isNonSecure);
	}

	public void updateTitleIndexIfNeeded() {
		mIconCache.updateTitleIndexIfNeeded();
	}

	public synchronized void getTitle(ItemInfoWithIcon infoInOut, Intent intent, UserHandle user) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.getTitle(infoInOut, intent, user);
	}

	public synchronized void getTitleAndIcon(ItemInfoWithIcon infoInOut, Intent intent, UserHandle user, boolean useLowResIcon) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.getTitleAndIcon(infoInOut, intent, user, useLowResIcon);
	}

	public synchronized void getTitleAndIcon(ItemInfoWithIcon infoInOut, ComponentName component, UserHandle user, boolean useLowResIcon, boolean usePkgIcon) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.getTitleAndIcon(infoInOut, component, user, useLowResIcon, usePkgIcon);
	}

	/**
	 * The only title/icon entry point that never runs the thread check.
	 */
	public synchronized void getIconForApp(PackageItemInfo info, boolean useLowResIcon) {
		mIconCache.getIconForApp(info, useLowResIcon);
	}

	public synchronized void getTitleAndIconForApp(PackageItemInfo info, boolean useLowResIcon) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.getTitleAndIconForApp(info, useLowResIcon);
	}

	public synchronized BitmapInfo getDefaultIcon(UserHandle user) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		return mIconCache.getDefaultIcon(user);
	}

	public boolean isDefaultIcon(Bitmap icon, UserHandle user) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		return mIconCache.isDefaultIcon(icon, user);
	}

	public synchronized void cachePackageInstallInfo(String packageName, UserHandle user,
			Bitmap icon, CharSequence title) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.cachePackageInstallInfo(packageName, user, icon, title);
	}

	public DynamicIconConfig getDynamicIconConfig(ComponentName component, int realDayOfMonth) {
		return mDynamicIconConfigCache.getDynamicIconConfig(component, realDayOfMonth);
	}
	
	public DynamicIconConfig getDynamicIconConfig(WorkspaceItemInfo info, int realDayOfMonth) {
        return mDynamicIconConfigCache.getDynamicIconConfig(info, realDayOfMonth);
    }

	public Drawable getDynamicIconDrawable(String packageName, String dynamicIconResId, String assetPackName) {
		return mDynamicIconDrawableCache.getDynamicIconDrawable(packageName, dynamicIconResId, assetPackName);
	}

	/**
	 * Builds a package-level key, for example "com.example" becomes ComponentName("com.example",
	 * ".").
	 */
	static ComponentName getPackageComponent(String packageName) {
        return new ComponentName(packageName, EMPTY_CLASS_NAME);
    }

	/**
	 * A BitmapDrawable returns its own bitmap rather than a copy. Any other drawable is drawn into
	 * a new ARGB_8888 bitmap at its intrinsic size, which must be positive because
	 * Bitmap.createBitmap rejects zero or negative dimensions.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The flag key is the class's simple name, for example "IconCache", stored in the shared icon
	 * preferences.
	 */
	protected boolean isPreloadCache(Class cls) {
		return mIconPreferences.getBoolean(cls.getSimpleName(), false);
	}

	protected void setPreloadCache(Class cls, boolean value) {
		// commit writes synchronously, so the flag is on disk before this returns.
		mIconPreferences.edit().putBoolean(cls.getSimpleName(), value).commit();
	}

	/**
	 * The drawable cache is not preloaded here; preloadDynamicIconDrawable feeds it separately
	 * with a package set.
	 */
	public void checkAndPreloadAllItem() {
		mIconCache.checkAndPreloadAllTask();
		mDynamicIconConfigCache.checkAndPreloadAllTask();
	}

	protected void preloadDynamicIconDrawable(HashSet<String> dynamicIconPackageSets, String assetPackName) {
		mDynamicIconDrawableCache.preloadIcon(dynamicIconPackageSets, assetPackName);
	}

	public void updateDynamicIconCache(ComponentName component, BitmapInfo icon) {
		mIconCache.updateDynamicIconCache(component, icon);
	}

	public boolean containsDynamicIconCache(ComponentName component) {
        return mIconCache.containsDynamicIconCache(component);
    }

	/**
	 * The flag is sticky: it stays true until resetLocaleChanged, even if later checks report no
	 * change.
	 */
	public void updateCurrentLocale() {
		if (mIconCache.updateCurrentLocale()) {
			mIsLocaleChanged = true;
		}
	}

	public boolean isLocaleChanged() {
		return mIsLocaleChanged;
	}

	public void resetLocaleChanged() {
		mIsLocaleChanged = false;
	}

	/**
	 * For "none" it looks up a drawable in this app's own resources; "custom" is always reported
	 * present; any other name is looked up in the pack. An exception, including a pack that fails
	 * to load and returns null, is logged and yields false.
	 */
	public boolean checkResourceExist(String assetPackName, String resourceName) {
	    if (assetPackName == null || resourceName == null) {
	        return false;
	    }

	    try {
    	    if (assetPackName.equals(ASSET_PACK_NAME_NONE)) {
    	        // System icon
    	        int resourceId = mContext.getResources().getIdentifier(resourceName, "drawable", mContext.getPackageName());
    	        return resourceId > 0;
    	    } else if (assetPackName.equals(ASSET_PACK_NAME_CUSTOM)) {
    	        // Custom icon
    	        return true;
    	    } else {
                IconPackHelper assetPack = loadAssetPack(assetPackName);
                int resourceId = assetPack.getResourceIdForDrawable(resourceName);
                return resourceId > 0;
    	    }
	    } catch (Exception e) {
	        Log.w(ASSET_PACK_TAG, "check resource assetPackName = " + assetPackName
	                + ", resName = " + resourceName + " exception, message = "
	                + e.getMessage());
	    }
	    return false;
	}

	public void loadIconLabels() {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.loadLabels();
	}

	public void updateIconLabels() {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.updateLabels();
	}

	public void setCustomLabel(UserHandle user, String packageName, String label) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.setCustomLabel(user, packageName, label);
	}

	public void removeCustomLabel(UserHandle user, String flattenComponentName) {
		removeCustomLabel(user, ComponentName.unflattenFromString(flattenComponentName));
	}

	public void removeCustomLabel(UserHandle user, ComponentName component) {
	    if (ENABLE_BLOCK_UI_TO_ICON_CACHE) {
	    	Preconditions.assertNonUiThread();
	    }
		mIconCache.removeCustomLabel(user, component);
	}

	public int getIconDpi() {
		return mIconCache.getIconDpi();
	}

	/** The icon cache this facade stands over; the launcher shares this one instance. */
	public IconCache getIconCache() {
		return mIconCache;
	}

	/**
	 * Ignores level and drops every loaded helper; mCurrentAssetPack and mPreviewAssetPack keep
	 * their own references.
	 */
	public void onTrimMemory(int level) {
		mAssetPackMap.evictAll();
	}

	public void verifyCurrentLocaleLabel() {
		mIconCache.verifyCurrentLocaleLabel();
	}

	public Drawable getFolderIconBackground() {
		return mIconCache.getFolderIconBackground();
	}

	public boolean shouldEnableDynamicIcon(ComponentName component) {
        return shouldEnableDynamicIcon(component, false);
	}

	/**
	 * Decides in order: not a dynamic component gives false; a custom dynamic icon gives true; any
	 * other custom icon gives false. Otherwise the preview pack, if set, or else the current pack
	 * decides, returning true when the pack has no icon for the component or has a dynamic icon
	 * for it. Example: pack resource id 5 with no dynamic entry gives false.
	 */
	public boolean shouldEnableDynamicIcon(ComponentName component, boolean usingCustomIcon) {
		if (!DynamicIconManager.isDynamicIcon(component)) {
			return false;
		}

		if (!usingCustomIcon && CustomInfoHelper.hasCustomDynamicIconForComponent(mContext,
				Process.myUserHandle(), component.flattenToString())) {
			return true;
		}
		if (!usingCustomIcon && CustomInfoHelper.hasCustomIconForComponent(mContext,
				Process.myUserHandle(), component.flattenToString())) {
			return false;
		}
		if (mPreviewAssetPack != null) {
			return mPreviewAssetPack.getResourceIdForComponentNameIcon(component) <= 0
					|| mPreviewAssetPack.getDynamicIconForComponentName(component) != null;
		}
		// If reloading still leaves no helper, as for "none" or a shape pack, the method returns
		// true.
		if (mCurrentAssetPack == null) {
			// The asset pack may not have been loaded yet
			loadCurrentAssetPack();
		}
		return mCurrentAssetPack == null
				|| mCurrentAssetPack.getResourceIdForComponentNameIcon(component) <= 0
				|| mCurrentAssetPack.getDynamicIconForComponentName(component) != null;
	}

	public void clearDefaultIconpack() {
		// Flushes only IconCache entries of the system-icon "pack"; the dynamic caches are left as
		// they are.
		mIconCache.flushAssetPackIcon("none");
	}

	public void setDefaultIconPack() {
		setIconPack(IconPackHelper.getDefaultIconPackName(mContext),
				IconPackHelper.getDefaultIconPackValue(mContext));
	}

	/**
	 * Writes the value and display name under the current, saved and backup keys with six separate
	 * asynchronous applies, then updates the system setting. The in-memory name is not changed
	 * here; changeAssetPack or updateCurrentAssetPackIfNeeded must run afterwards to pick it up.
	 */
	public void setIconPack(String iconPackName, String iconPackValue) {
		SharedPreferences prefs = mContext.getSharedPreferences("icon_pack_shared_preferences", Context.MODE_PRIVATE);
		prefs.edit().putString("current_icon_pack", iconPackValue).apply();
		prefs.edit().putString("current_icon_pack_name", iconPackName).apply();
		prefs.edit().putString("icon_pack_saved", iconPackValue).apply();
		prefs.edit().putString("icon_pack_name_saved", iconPackName).apply();
		prefs.edit().putString("backup_icon_pack", iconPackValue).apply();
		prefs.edit().putString("backup_icon_pack_name", iconPackName).apply();
		IconPackHelper.setIconpackForSystem(mContext, iconPackValue);
		if (isRestoringAssetPack()) {
			setRestoringAssetPack(false);
		}
	}

	/**
	 * Switches to the default only when updating the default value reports a change and the pack
	 * currently in use is no longer installed.
	 */
	public void tryToUpdateDefaultIconpack(String assetPackName) {
		String currentIconPack = getCurrentAssetPackName();
		if (IconPackHelper.updateDefaultIconpackValue(mContext, assetPackName)
				&& !IconPackHelper.isExistIconpack(mContext, currentIconPack)) {
			setDefaultIconPack();
			notifyIconPackChanged(false);
		}
	}

	public void notifyIconPackChanged(boolean cleanFolderBackground) {
		notifyIconPackChanged(cleanFolderBackground, false);
	}

	public void notifyIconPackChanged(boolean cleanFolderBackground, boolean notifyImmediately) {
		LauncherAppState.getInstance(mContext).getModel()
				.notifyIconpackChanged(cleanFolderBackground, notifyImmediately);
	}

	/**
	 * For each installed pack package: refresh the default, reload the helper and queue a preload.
	 * During a restore, the package matching the backed-up name is applied fully, with caches and
	 * DB icons refreshed. Returns true if any such match occurred.
	 */
	public boolean onPackagesAdd(String[] packages, UserHandle user) {
		boolean isInstallIconPack = false;
		for (String pkg : packages) {
			if (pkg == null || !isAssetPackPackage(pkg)) {
				continue;
			}
			tryToUpdateDefaultIconpack(pkg);
			loadAssetPack(pkg, true);
			addPreloadAssetPackTask(pkg);
			if (isRestoringAssetPack()) {
				if (pkg.equals(getRestoringIconPackName())) {
					isInstallIconPack = true;
					setIconPack(null, pkg);
					changeAssetPack();
					flushAssetPackIcon(pkg);
					updateDbIconsForIconPackChanged();
					DynamicIconManager.getInstance().updateDynamicIconState();
				}
			}
		}
		return isInstallIconPack;
	}

	/**
	 * A pack package has its cached icons flushed first. If it is the active pack, the helper is
	 * reloaded and the workspace refreshed; another pack is reloaded and preloaded; an ordinary
	 * app only gets its icon and label refreshed.
	 */
	public void onPackagesUpdate(String[] packages, UserHandle user) {
		for (String pkg : packages) {
			if (pkg == null) {
				continue;
			}
			if (isAssetPackPackage(pkg)) {
				flushAssetPackIcon(pkg);
				tryToUpdateDefaultIconpack(pkg);
			}
			if (pkg.equals(getCurrentAssetPackName())) {
				loadAssetPack(pkg, true);
				updateDbIconsForIconPackChanged();
				DynamicIconManager.getInstance().updateDynamicIconState();
				notifyIconPackChanged(false);
			} else if (isAssetPackPackage(pkg)) {
				loadAssetPack(pkg, true);
				addPreloadAssetPackTask(pkg);
			} else {
				flushIconAndLabel(pkg, user, true);
			}
		}
	}

	/**
	 * Removing the active pack reverts to the default and notifies the model, while an ordinary
	 * app has its icon and label flushed. In every case, custom labels, custom icons and cached
	 * icons for the package are then removed.
	 */
	public void onPackagesRemove(String[] packages, UserHandle user) {
		for (String pkg : packages) {
			if (pkg != null && (isAssetPackPackage(pkg) || pkg.equals(getCurrentAssetPackName()))) {
				flushAssetPackIcon(pkg);
				tryToUpdateDefaultIconpack(pkg);
			}
			if (pkg != null && pkg.equals(getCurrentAssetPackName())) {
				setDefaultIconPack();
				notifyIconPackChanged(false);
			} else if (pkg != null) {
				flushIconAndLabel(pkg, user, false);
			}
			CustomInfoHelper.removeCustomLabelForPackage(mContext, user, pkg);
            CustomInfoHelper.removeCustomIconForPackage(mContext, user, pkg);
			removeIconsForPkg(pkg, user);
		}
	}

	/**
	 * Returns "square" only for that one package name, compared case-insensitively; every other
	 * pack, including null, gives "circle".
	 */
	public String getPageIndicatorShape() {
		if (mCurrentAssetPackName != null) {
			String currentIconpack = mCurrentAssetPackName;
			if("com.ixlalor.iconpack.square".equalsIgnoreCase(currentIconpack)) {
				return "square";
			}
		}
		return "circle";
	}

	public String getTitleNoCache(ComponentWithLabel name) {
		return mIconCache.getTitleNoCache(name);
	}

	public boolean isIconShapeAssetPack() {
		return isIconShapeAssetPack(mCurrentAssetPackName);
	}

	/**
	 * "none" gives false and a built-in shape gives true. Otherwise it is true only if the pack's
	 * helper, loaded here if needed, supplies an adaptive icon path; null gives false.
	 */
	public boolean isIconShapeAssetPack(String assetPackName) {
		if (ASSET_PACK_NAME_NONE.equals(assetPackName)) {
			return false;
		}
		if (mAdaptiveIconPathStringMap.containsKey(assetPackName)) {
			return true;
		}
		if (assetPackName != null) {
			Path path = null;
			if (assetPackName.equals(mCurrentAssetPackName) && mCurrentAssetPack != null) {
				path = mCurrentAssetPack.getAdaptiveIconPath();
			} else {
				IconPackHelper assetPack = loadAssetPack(assetPackName);
				if (assetPack != null) {
					path = assetPack.getAdaptiveIconPath();
				}
			}
			return path != null;
		}
		return false;
	}

	/**
	 * True for "none" and for built-in shapes, meaning no installed pack supplies icons;
	 * assetPackName must be non-null.
	 */
	public boolean isNotIconPack(String assetPackName) {
		if (assetPackName.equals(ASSET_PACK_NAME_NONE)) {
			return true;
		}
		return mAdaptiveIconPathStringMap.containsKey(assetPackName);
	}

	/**
	 * Built-in shapes and "none" come straight from the map. Other names consult the pack's helper
	 * only if isIconShapeAssetPack agrees, so a pack without an adaptive path returns null.
	 */
	public Path getAssetPackIconShapePath(String assetPackName) {
		Path path = mAdaptiveIconPathMap.get(assetPackName);
		if (path == null && isIconShapeAssetPack(assetPackName)
				&& !assetPackName.equals(ASSET_PACK_NAME_NONE)) {
			if (assetPackName.equals(mCurrentAssetPackName) && mCurrentAssetPack != null) {
				path = mCurrentAssetPack.getAdaptiveIconPath();
			} else {
				IconPackHelper assetPack = loadAssetPack(assetPackName);
				if (assetPack != null) {
					path = assetPack.getAdaptiveIconPath();
				}
			}
		}
		return path;
	}

	private Path getCurrentAssetPackIconShapePath() {
		return getAssetPackIconShapePath(getCurrentAssetPackName());
	}

	public Path getSystemIconShapePath() {
		return getAssetPackIconShapePath(ASSET_PACK_NAME_NONE);
	}

	/**
	 * Falls back to the "none" entry, which is the Round path, when the active pack has no shape.
	 */
	public Path getUsingIconShapePath() {
		Path path = getCurrentAssetPackIconShapePath();
		return path == null ? getSystemIconShapePath() : path;
	}

	/**
	 * Called from the constructor and from changeAssetPack so the folder outline follows the icon
	 * mask in use.
	 */
	private void updateFolderShape() {
		FolderShape.init(mContext, getUsingIconShapePath());
	}

	/**
	 * Returns 0 for any name without a preview drawable, including "none" and installed packs.
	 */
	public int getAdaptiveIconResource(String assetPackName) {
        Integer resourceId = mAdaptiveIconResourceMap.get(assetPackName);
        return resourceId != null ? resourceId : 0;
	}

	/**
	 * Custom and enabled dynamic icons are never masked. Beyond that, masking requires the current
	 * pack to have a shape. A built-in shape masks every icon, while an installed shape pack masks
	 * only apps it has no icon for.
	 */
	public boolean shouldUsingAdaptiveIcon(ComponentName component, UserHandle user) {
		if (mIconCache.isCustomIcon(component, user)) {
			return false;
		}
		if (DynamicIconManager.getInstance().isEnableDynamicIcon(component)) {
			return false;
		}
		if (!isIconShapeAssetPack()) {
			return false;
		}
		if (isNotIconPack(mCurrentAssetPackName)) {
			return true;
		}
		return !mIconCache.hasAssetPackIcon(component, user);
	}

	public Drawable transferAdaptiveIconDrawable(Drawable icon) {
		return mIconCache.transferAdaptiveIconDrawable(icon);
	}

	/**
	 * Fallback order: the pack's own shape, then the fixed square path for that one package, then
	 * the Round path.
	 */
	public Drawable transferAdaptiveIconDrawable(Drawable icon, String assetPackName) {
		Path path = getAssetPackIconShapePath(assetPackName);
		if (path == null) {
			if ("com.ixlalor.iconpack.square".equals(assetPackName)) {
				path = SQUARE_ICONPACK_ICON_PATH;
			} else {
				path = getAssetPackIconShapePath(ASSET_PACK_NAME_ROUND);
			}
		}
		return mIconCache.transferAdaptiveIconDrawable(icon, path, assetPackName);
	}

	/**
	 * The second loadAssetPack call is served from the LRU map that the first call filled.
	 */
	public boolean isForceAddShadowIconpack(String assetPackName) {
		return mForceAddShadowIconpackSet.contains(assetPackName)
				|| (loadAssetPack(assetPackName) != null
						&& loadAssetPack(assetPackName).getForceAddShadow());
	}

	/**
	 * Uses 0.9 when no helper is loaded, which includes "none" and the built-in shapes.
	 */
	public float getWindowTargetScale() {
		if (mCurrentAssetPack != null) {
			return mCurrentAssetPack.getWindowTargetScale();
		}
		return 0.9f;
	}

	public void clearPreviewIconpack() {
		mPreviewAssetPack = null;
		mPreviewAssetPackName = null;
	}

	/**
	 * Takes the pending "current_icon_pack" preference as the preview. The preview name is kept
	 * only if a helper loads, so shape names and "none" end with no preview.
	 */
	public void usingPreviewIconpack() {
		mPreviewAssetPackName = mIconPreferences.getString("current_icon_pack", null);
		if(mPreviewAssetPackName != null) {
			mPreviewAssetPack = loadAssetPack(mPreviewAssetPackName);
		}
		if(mPreviewAssetPack == null) {
			mPreviewAssetPackName = null;
		}
	}

	public boolean isUsingPreviewIconpack() {
		return mPreviewAssetPackName != null;
	}

	/**
	 * Preview pack first, then current pack, else an unscaled 1.0.
	 */
	public float getCurrentAssetPackIconScale() {
		if (mPreviewAssetPack != null) {
			return mPreviewAssetPack.getBaseIconScale();
		}
		if (mCurrentAssetPack != null) {
			return mCurrentAssetPack.getBaseIconScale();
		}
		return 1.0F;
	}

	/**
	 * Forwards level to IconCache only; unlike onTrimMemory it leaves the loaded pack helpers in
	 * place.
	 */
	public void trimMemory(int level) {
		mIconCache.trimMemory(level);
	}
}
