/*
 * Finds installed icon-pack apps, picks and caches a system default pack, and loads one pack's
 * appfilter XML so that launcher components can be mapped to that pack's drawables and raw
 * dynamic-icon XML. The static part queries the PackageManager for activities that match
 * configured actions and categories, then orders the results into parallel label and package
 * arrays; the static default fields are filled from the first entry. An instance needs a
 * successful loadIconPack before its lookups return anything. That call resets all per-pack state,
 * then fills the component maps, layer name lists and scale values that the getters read. Layer
 * bitmaps and the asset-resource list are built lazily on first request and kept until the next
 * load.
 */
package net.ixlalor.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.graphics.PathParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.ixlalor.launcher.config.DeviceHelper;
import net.ixlalor.launcher.graphics.LauncherIcons;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IconPackHelper {
    static final String TAG = "IconPackHelper";

    public static final String CURRENT_ICON_PACK_PACKAGE_NAME = "current_icon_pack";
    public static final String CURRENT_ICON_PACK_NAME = "current_icon_pack_name";

    public static final String BACKUP_ICON_PACK_PACKAGE_NAME = "backup_icon_pack";
    public static final String BACKUP_ICON_PACK_NAME = "backup_icon_pack_name";

    public static final String ICON_PACK_NAME_SAVED = "icon_pack_name_saved";
    public static final String ICON_PACK_PACKAGE_NAME_SAVED = "icon_pack_saved";

    public static final String CURRENT_ICON_SIZE = "current_icon_size";
    public static final String IS_RESTORING_ICON_PACK = "is_restoring_icon_pack";

    /**
     * Cached by initDefaultIconPack from the first package value in getIconPackList, which is
     * "none" when no candidate pack comes first; null until the first getter or update call.
     */
    private static String sSystemDefaultIconPack;
    /**
     * Label paired with sSystemDefaultIconPack, taken from the same list position.
     */
    private static String sSystemDefaultIconPackName;

    /**
     * Entries are String.valueOf(packageName.hashCode()) values rather than plain names;
     * getIconPackList and updateDefaultIconpackValue hash each package name before comparing
     * against them.
     */
    private static final CharSequence[] DEFAULT_ICON_PACK_CANDIDATE_LIST_CUSTOM = {
        "-318800454",
    };
    public static String ICONPACK_01 = "-318800454";

    /**
     * Plain package names placed right after the hashed candidates when the device check in
     * getIconPackList does not select the compat list; their order here is their order in the
     * result.
     */
    private static final CharSequence[] DEFAULT_ICON_PACK_CANDIDATE_LIST = {
        "com.ixlalor.iconpack.oneplus",
        "com.ixlalor.iconpack.onepluso2",
        "com.ixlalor.iconpack.oneplush2",
        "com.ixlalor.iconpack.o2default",
        "com.ixlalor.iconpack.h2default",
    };

    /**
     * Packs placed, in this order, after the default candidates and any "none" entry and before
     * all remaining packs.
     */
    private static final CharSequence[] NOT_DEFAULT_ICON_PACK_ORDER_LIST = {
        "com.ixlalor.iconpack.mclaren",
        "com.ixlalor.iconpack.diwali",
        "com.ixlalor.iconpack.circle",
        "com.ixlalor.iconpack.square",
        "com.ixlalor.iconpack.dives",
        "com.ixlalor.iconpack.rifon",
        "com.ixlalor.iconpack.h2light",
        "com.ixlalor.iconpack.h2folio",
    };
    public static final String ICONPACK_PACKAGE_NAME_SQUARE = "com.ixlalor.iconpack.square";

    public static final String SQUARE_ICONPACK_NAME = "com.ixlalor.iconpack.square";

    /**
     * Built lazily by updateDefaultIconpackValue from the two candidate lists declared here; it
     * never includes the compat list used on newer devices.
     */
    private static HashSet<String> sDefaultIconpackCandidateMap;

    /**
     * Packs whose meta-data "os" value equals this string are dropped from getIconPackList.
     */
    private static final String IGNORE_ICONPACK_OS = "h2";

    private final Context mContext;
    /**
     * Drawable names read from the attributes of iconmask, iconback and iconupon tags; the
     * matching getters turn them into bitmaps lazily.
     */
    private ArrayList<String> mIconMaskLayers = new ArrayList<>();
    private ArrayList<String> mIconBackLayers = new ArrayList<>();
    private ArrayList<String> mIconUponLayers = new ArrayList<>();

    /**
     * Set once the matching bitmap list has been built; loadIconPack clears them so the next
     * getter rebuilds from the new pack.
     */
    private boolean mIconMaskLayerDrawableReady = false;
    private boolean mIconBackLayerDrawableReady = false;
    private boolean mIconUponLayerDrawableReady = false;

    /**
     * Null until the first getter call after a load; after that non-null, but possibly empty.
     */
    private ArrayList<BitmapDrawable> mIconMaskBitmapDrawable = null;
    private ArrayList<BitmapDrawable> mIconBackBitmapDrawable = null;
    private ArrayList<BitmapDrawable> mIconUponBitmapDrawable = null;

    /**
     * Caches normalizer results keyed by Drawable instance; loadIconPack does not clear it, so
     * entries outlive pack switches.
     */
    private HashMap<Drawable, Float> mIconBitmapScaleMap = new HashMap<>();

    /**
     * Set only at the end of a successful loadIconPack; while it is null, isIconPackLoaded returns
     * false.
     */
    private Resources mLoadedIconPackResource;
    /**
     * Keys are "ComponentInfo{pkg/cls}" strings, bare package names and flattened ComponentName
     * strings; values are drawable resource names in the loaded pack.
     */
    private Map<String, String> mIconPackResourceMap;
    /**
     * Maps component strings to raw resource names of dynamic icons, taken from the xml attribute
     * of appfilter items.
     */
    private Map<String, String> mDynamicIconPackResourceMap;
    private String mLoadedIconPackName;

    // Correct the scale of icon picked out from icon pack.
    private float mIconScale = 1.0f;

    /**
     * Built lazily by getIconpackResources and reset to null by loadIconPack.
     */
    private IconpackResources mIconpackResources = null;
    /**
     * Asset stream behind an appfilter parser when the pack has no xml resource; resetParser
     * closes it before opening another, so at most one is open at a time.
     */
    private InputStream mIconResourceMapInputStream = null;

    /**
     * These defaults match the ones loadIconPack restores; values from the pack's XML override
     * them in extractValues.
     */
    private Path mAdaptiveIconPath = null;
    private float mBaseIconScale = 1.0f;
    private float mAdaptiveIconScale = 0.8f;
    private Boolean mForceAddShadow = false;
    public static final float DEFAULT_WINDOW_TARGET_SCALE = 0.9f;
    private int mIconShape = 0;

    /**
     * Packs whose dynamic-icon map is skipped when their installed versionCode is at most
     * NEED_TRIM_DYNAMIC_RESOURCE_VERSION.
     */
    private static final String[] NEED_TRIM_DYNAMIC_RESOURCE_LIST = {
            "com.ixlalor.iconpack.oneplus",
            "com.ixlalor.iconpack.circle",
            "com.ixlalor.iconpack.square"
    };

    public static final String SHARED_PREFERENCES = "icon_pack_shared_preferences";

    public static final String SETTING_PROVIDER_ICONPACK_KEY = "launcher_iconpack";

    private static final String XML_ATTR = "xml";

    private static final String ITEM_TAG = "item";
    private static final String COMPONENT_ATTR = "component";
    private static final String DRAWABLE_ATTR = "drawable";
    private static final String VALUE_ATTR = "value";
    private static final String DYNAMIC_DRAWABLE_ATTR = "dynamic_drawable";

    private static final String ICON_SCALE_TAG = "scale";
    private static final String ADAPTIVE_PATH_TAG = "adaptive_path";
    private static final String BASE_ICON_SCALE_TAG = "base_icon_scale";
    private static final String ADAPTIVE_SCALE_TAG = "adaptive_scale";
    private static final String FORCE_ADD_SHADOW_TAG = "force_add_shadow";
    private static final String ICON_MASK_TAG = "iconmask";
    private static final String ICON_BACK_TAG = "iconback";
    private static final String ICON_UPON_TAG = "iconupon";

    private static final String ICON_SHAPE_TAG = "icon_shape";

    private static final String DRAWABLE_RESOURCES = "drawable";
    private static final String DRAWABLE_ASSETS   = "drawable.xml";
    private static final String MCL_ICON_PACKAGE_NAME = "com.ixlalor.iconpack.mclaren";
    private static final String ICONPACK_METADATA_KEY_OS = "os";
    private static final String ICONPACK_METADATA_KEY_EMPTY = "empty";

    private static final int NEED_TRIM_DYNAMIC_RESOURCE_VERSION = 1;

    /**
     * Both maps start empty so lookups before the first load read empty maps rather than null;
     * isIconPackLoaded still reports false because no Resources are set.
     */
    public IconPackHelper(Context context) {
        mContext = context;
        mIconPackResourceMap = new HashMap<String, String>();
        mDynamicIconPackResourceMap = new HashMap<String, String>();
    }

    /**
     * Fills both static default fields on first use; later calls return the cached label until
     * updateDefaultIconpackValue initializes them again.
     */
    public static String getDefaultIconPackName(Context context) {
        if (sSystemDefaultIconPackName == null) {
            initDefaultIconPack(context);
        }
        return sSystemDefaultIconPackName;
    }

    public static String getDefaultIconPackValue(Context context) {
        if (sSystemDefaultIconPack == null) {
            initDefaultIconPack(context);
        }
        return sSystemDefaultIconPack;
    }

    /**
     * Returns true only when changedPackage is a default candidate, by plain name or by its
     * hashCode string, and a fresh pack list gives a different default value. If the defaults were
     * never initialized, lastIconPack is null, so any candidate match yields true. changedPackage
     * must be non-null because its hashCode is taken.
     */
    public static boolean updateDefaultIconpackValue(Context context, String changedPackage) {
        if (sDefaultIconpackCandidateMap == null) {
            sDefaultIconpackCandidateMap = new HashSet<>();
            for (CharSequence defaultIconPack : DEFAULT_ICON_PACK_CANDIDATE_LIST_CUSTOM) {
                sDefaultIconpackCandidateMap.add(defaultIconPack.toString());
            }
            for (CharSequence defaultIconPack : DEFAULT_ICON_PACK_CANDIDATE_LIST) {
                sDefaultIconpackCandidateMap.add(defaultIconPack.toString());
            }
        }

        String lastIconPack = sSystemDefaultIconPack;
        // Packages outside both candidate lists never trigger a rescan.
        if (sDefaultIconpackCandidateMap.contains(changedPackage) ||
                sDefaultIconpackCandidateMap.contains(String.valueOf(changedPackage.hashCode()))) {
            // If last default icon pack doesn't exist now, system will pick a new one as the
            // system default icon pack. So re-init default icon pack again.
            initDefaultIconPack(context);
            if (!sSystemDefaultIconPack.equals(lastIconPack)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls the list without ignoring empty entries, which guarantees at least one element: when
     * no candidate comes first, getIconPackList puts the "none" entry at position 0.
     */
    private static void initDefaultIconPack(Context context) {
        CharSequence[][] list = getIconPackList(context);
        sSystemDefaultIconPackName = String.valueOf(list[0][0]);
        sSystemDefaultIconPack = String.valueOf(list[1][0]);
    }

    /**
     * Builds the full pack list on every call, so each check costs a set of PackageManager
     * queries; only the package values in row 1 are compared.
     */
    public static boolean isExistIconpack(Context context, String packName) {
        CharSequence[][] list = getIconPackList(context);
        HashSet<String> existIconPacks = new HashSet<>();
        for (int i = 0; i < list[1].length; ++i) {
            existIconPacks.add(String.valueOf(list[1][i]));
        }

        return existIconPacks.contains(packName);
    }

    public static CharSequence[][] getIconPackList(Context context) {
        return getIconPackList(context, false);
    }

    /**
     * Returns two arrays of equal length: row 0 holds labels and row 1 the matching package names.
     * The order is hashed candidates, then the version-specific candidate list, then a "none"
     * system-default entry if nothing came before it and ignoreEmptyEntry is false, then the fixed
     * order list, then all other packs in HashMap order. A pack found by several queries appears
     * once, because lookup is keyed by package name.
     */
    public static CharSequence[][] getIconPackList(Context context, boolean ignoreEmptyEntry) {
        List<ResolveInfo> packages = new ArrayList();
        PackageManager packageManager = context.getPackageManager();
        // One Intent is reused across all queries, and addCategory keeps earlier categories, so
        // each later pass queries with every category added so far plus its own actions.
        Intent i = new Intent();

        IntentCategory[] intentCategoryList = new IntentCategory[] {
                new IntentCategory(R.array.action_type1, Intent.CATEGORY_DEFAULT),
                new IntentCategory(R.array.action_type2, "com.anddoes.launcher.THEME"),
                new IntentCategory(R.array.action_type2, "com.teslacoilsw.launcher.THEME")
        };

        for (IntentCategory intentCategory : intentCategoryList) {
            i.addCategory(intentCategory.categoryString);

            String[] actions = context.getResources().getStringArray(intentCategory.actionId);
            for (String action : actions) {
                i.setAction(action);
                packages.addAll(packageManager.queryIntentActivities(i,
                                PackageManager.GET_META_DATA | PackageManager.GET_RESOLVED_FILTER));
            }
        }

        // lookup maps package name to label; hashedPackages maps a hash string from
        // DEFAULT_ICON_PACK_CANDIDATE_LIST_CUSTOM to the installed package name that produced it.
        Map<String, CharSequence> lookup = new HashMap<>();
        Map<String, String> hashedPackages = new HashMap<>();
        for (ResolveInfo r : packages) {
            boolean shouldIgnore = false;
            // Activities without meta-data are always kept; an "empty" meta-data key excludes the
            // pack only when the caller passes ignoreEmptyEntry.
            if (r.activityInfo.metaData != null) {
                shouldIgnore = IGNORE_ICONPACK_OS.equals(r.activityInfo.metaData.get(ICONPACK_METADATA_KEY_OS));
                if (ignoreEmptyEntry && r.activityInfo.metaData.get(ICONPACK_METADATA_KEY_EMPTY) != null) {
                    shouldIgnore = true;
                }
            }
            if (!shouldIgnore) {
                lookup.put(r.activityInfo.packageName, r.loadLabel(packageManager));
                String hashedPackageName = String.valueOf(r.activityInfo.packageName.hashCode());
                if (Arrays.asList(DEFAULT_ICON_PACK_CANDIDATE_LIST_CUSTOM).contains(hashedPackageName)) {
                    hashedPackages.put(hashedPackageName, r.activityInfo.packageName);
                }
            }
        }

        // Sized to every kept pack; each placed entry is removed from lookup, so the final loop
        // fills exactly the remaining slots.
        CharSequence[] entries = new CharSequence[lookup.size()];
        CharSequence[] entryValues = new CharSequence[lookup.size()];
        int index = 0;

        // Each entry taken here is removed from lookup so later passes cannot add it a second
        // time.
        for (CharSequence defaultIconPack : DEFAULT_ICON_PACK_CANDIDATE_LIST_CUSTOM) {
            String hashedDefaultIconpack = defaultIconPack.toString();
            if (hashedPackages.containsKey(hashedDefaultIconpack)) {
                entryValues[index] = (CharSequence) hashedPackages.get(hashedDefaultIconpack);
                entries[index] = lookup.get(entryValues[index]);
                lookup.remove(entryValues[index]);
                hashedPackages.remove(hashedDefaultIconpack);
                index++;
            }
        }

        CharSequence[] httpIconPackCandidateList;
        // Chooses which plain-name candidate list fills the positions after the hashed ones.
        if (DeviceHelper.isAtLeastOP8DeviceVersion() || Utilities.ATLEAST_R) {
            httpIconPackCandidateList = IconPackHelperCompat.DEFAULT_AT_LEAST_OP8_ICON_PACK_CANDIDATE_LIST;
        } else {
            httpIconPackCandidateList = DEFAULT_ICON_PACK_CANDIDATE_LIST;
        }
        for (CharSequence defaultIconPack : httpIconPackCandidateList) {
            if (lookup.containsKey(defaultIconPack)) {
                entryValues[index] = defaultIconPack;
                entries[index] = lookup.get(defaultIconPack);
                lookup.remove(defaultIconPack);
                index++;
            }
        }
        // Example: three packs are installed and none is a candidate, so index is 0, the arrays
        // grow from 3 to 4, "none" takes slot 0 and the three packs follow. With no packs
        // installed, the arrays grow from 0 to 1.
        if (!ignoreEmptyEntry && index == 0) {
            entries = Arrays.copyOf(entries, entries.length + 1);
            entryValues = Arrays.copyOf(entryValues, entryValues.length + 1);
            entries[index] = context.getResources().getString(R.string.icon_pack_system_default);
            entryValues[index] = "none";
            index++;
        }

        for (CharSequence orderIconPack : NOT_DEFAULT_ICON_PACK_ORDER_LIST) {
            if (lookup.containsKey(orderIconPack)) {
                entryValues[index] = orderIconPack;
                entries[index] = lookup.get(orderIconPack);
                lookup.remove(orderIconPack);
                index++;
            }
        }

        // The remaining packs have no defined order; they follow HashMap iteration.
        for (CharSequence p : lookup.keySet()) {
            entryValues[index] = p;
            entries[index] = lookup.get(p);
            index++;
        }

        return new CharSequence[][] {entries, entryValues};
    }

    /**
     * Walks every item START_TAG that has both component and drawable attributes and stores the
     * component string with its drawable name. A component must start with "ComponentInfo{", end
     * with "}" and be at least 16 characters long, which leaves at least one character between the
     * braces. The package inside is also stored as a key, but only if absent. So the first item
     * for a package wins the bare-package key, while later items still overwrite their full
     * component key.
     */
    private void loadResourcesFromXmlParser(XmlPullParser parser, Map<String, String> iconPackResources)
            throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        // A do-while examines the event the parser is already on before advancing; continue jumps
        // to the while condition, which calls next().
        do {
            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }

            if (!parser.getName().equalsIgnoreCase(ITEM_TAG)) {
                continue;
            }

            String component = parser.getAttributeValue(null, COMPONENT_ATTR);
            String drawable = parser.getAttributeValue(null, DRAWABLE_ATTR);

            if (TextUtils.isEmpty(component) ||
                    TextUtils.isEmpty(drawable)) {
                continue;
            }

            // validate component
            if (!component.startsWith("ComponentInfo{") || !component.endsWith("}") || component.length() < 16) {
                continue;
            }
            // validate drawable
            if (drawable.length() == 0) {
                continue;
            }

            String drawableId = drawable;
            iconPackResources.put(component, drawableId);

            // Validate package
            int start = component.indexOf('/');
            int end = component.indexOf('{');
            if (start >= 0 && start + 1 < component.length() &&
                    end >= 0 && end < component.length()) {
                String packageName = component.substring(end + 1, start);
                if (packageName.length() > 0 &&
                        !iconPackResources.containsKey(packageName)) {
                    iconPackResources.put(packageName, drawableId);
                }
            }

        } while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT);
    }

    /**
     * Same item walk as loadResourcesFromXmlParser, but it reads the xml attribute and stores only
     * the full component key, so dynamic lookups have no bare-package fallback.
     */
    private void loadDynamicIconResourcesFromXmlParser(XmlPullParser parser, Map<String, String> iconPackResources)
            throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        do {
            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }

            if (!parser.getName().equalsIgnoreCase(ITEM_TAG)) {
                continue;
            }

            String component = parser.getAttributeValue(null, COMPONENT_ATTR);
            String drawable = parser.getAttributeValue(null, XML_ATTR);

            if (TextUtils.isEmpty(component) ||
                    TextUtils.isEmpty(drawable)) {
                continue;
            }

            // validate component
            if (!component.startsWith("ComponentInfo{") || !component.endsWith("}") || component.length() < 16) {
                continue;
            }
            // validate drawable
            if (drawable.length() == 0) {
                continue;
            }

            String drawableId = drawable;
            iconPackResources.put(component, drawableId);
        } while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT);
    }

    /**
     * Appends the value of every attribute of every iconmask tag, in document order; for example
     * <iconmask img1="a" img2="b"/> adds "a" and then "b". Attribute names are not checked.
     */
    private void extractIconMaskLayers(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        do {
            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }

            if (!parser.getName().equalsIgnoreCase(ICON_MASK_TAG)) {
                continue;
            }

            int num = parser.getAttributeCount();
            for (int i = 0; i < num; i++) {
                String drawable = parser.getAttributeValue(i);
                mIconMaskLayers.add(drawable);
            }
        } while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT);
    }

    /**
     * Same walk as extractIconMaskLayers, over iconback tags; the lists are cleared only in
     * loadIconPack, so each load must call this once.
     */
    private void extractIconBackLayers(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        do {
            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }

            if (!parser.getName().equalsIgnoreCase(ICON_BACK_TAG)) {
                continue;
            }

            int num = parser.getAttributeCount();
            for (int i = 0; i < num; i++) {
                String drawable = parser.getAttributeValue(i);
                mIconBackLayers.add(drawable);
            }
        } while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT);
    }

    /**
     * Same walk as extractIconMaskLayers, over iconupon tags.
     */
    private void extractIconUponLayers(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        do {
            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }

            if (!parser.getName().equalsIgnoreCase(ICON_UPON_TAG)) {
                continue;
            }

            int num = parser.getAttributeCount();
            for (int i = 0; i < num; i++) {
                String drawable = parser.getAttributeValue(i);
                mIconUponLayers.add(drawable);
            }
        } while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT);
    }

    /**
     * Reads pack-wide settings from the first attribute of each recognized tag, whatever that
     * attribute is named. When a tag appears more than once, its last occurrence wins. Numbers and
     * paths that fail to parse are logged, and the previous value is kept.
     */
    private void extractValues(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        do {
            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }

            if (parser.getName().equalsIgnoreCase(ICON_SCALE_TAG)) {
                int scale_num = parser.getAttributeCount();
                if (scale_num > 0) {
                    mIconScale = parseScaleAttribute(parser, mIconScale, "iconScale");
                }
            } else if (parser.getName().equalsIgnoreCase(ADAPTIVE_PATH_TAG)) {
                int num = parser.getAttributeCount();
                if (num > 0) {
                    String value = parser.getAttributeValue(0);
                    try {
                        // PathParser throws a runtime exception on malformed path data; the catch
                        // below keeps mAdaptiveIconPath at its earlier value.
                        mAdaptiveIconPath = PathParser.createPathFromPathData(value);
                    } catch (Exception e) {
                        Log.d(TAG, "parse adaptive_path error value = " + value +
                                ", iconpackName = " + mLoadedIconPackName);
                    }
                }
            } else if (parser.getName().equalsIgnoreCase(BASE_ICON_SCALE_TAG)) {
                int num = parser.getAttributeCount();
                if (num > 0) {
                    mBaseIconScale = parseScaleAttribute(parser, mBaseIconScale, "baseIconScale");
                }
            } else if (parser.getName().equalsIgnoreCase(ADAPTIVE_SCALE_TAG)) {
                int num = parser.getAttributeCount();
                if (num > 0) {
                    mAdaptiveIconScale = parseScaleAttribute(parser, mAdaptiveIconScale, "adaptiveIconScale");
                }
            } else if (parser.getName().equalsIgnoreCase(FORCE_ADD_SHADOW_TAG)) {
                int num = parser.getAttributeCount();
                if (num > 0) {
                    try {
                        // Boolean.valueOf does not throw; any text other than "true", in any
                        // letter case, gives false.
                        mForceAddShadow = Boolean.valueOf(parser.getAttributeValue(0));
                    } catch (Exception e) {
                        Log.d(TAG, "parse forceAddShadow error, value = " + parser.getAttributeValue(0) +
                                ", iconpackName = " + mLoadedIconPackName);
                        mForceAddShadow = false;
                    }
                }
            } else if (parser.getName().equalsIgnoreCase(ICON_SHAPE_TAG)) {
                int num = parser.getAttributeCount();
                if (num > 0) {
                    try {
                        mIconShape = Integer.valueOf(parser.getAttributeValue(0));
                    } catch (NumberFormatException e) {
                        Log.d(TAG, "parse iconShape error, value = " + parser.getAttributeValue(0) +
                                ", iconpackName = " + mLoadedIconPackName);
                    }
                }
            }
        } while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT);
    }

    /**
     * Returns the parsed first attribute, or the passed-in current value when that attribute is
     * not a float, so a bad entry never resets an earlier good one.
     */
    private float parseScaleAttribute(XmlPullParser parser, float scale, String attr) {
        try {
            scale = Float.valueOf(parser.getAttributeValue(0));
        } catch (NumberFormatException e) {
            Log.d(TAG, "parse " + attr + " error, value = " + parser.getAttributeValue(0) +
                    ", iconpackName = " + mLoadedIconPackName);
        }
        return scale;
    }

    /**
     * Must run before any instance lookup. It first resets every per-pack field to its default,
     * then builds the component and dynamic maps from the named package. If createPackageContext
     * throws NameNotFoundException, the layer lists and scales are already reset, but the previous
     * Resources, name and maps remain.
     */
    public void loadIconPack(String packageName) throws PackageManager.NameNotFoundException {
        // Reset values
        mIconBackLayers.clear();
        mIconMaskLayers.clear();
        mIconUponLayers.clear();

        mIconMaskLayerDrawableReady = false;
        mIconBackLayerDrawableReady = false;
        mIconUponLayerDrawableReady = false;

        mIconMaskBitmapDrawable = null;
        mIconUponBitmapDrawable = null;
        mIconBackBitmapDrawable = null;

        mIconpackResources = null;

        mIconScale = 1.0f;
        mAdaptiveIconPath = null;
        mBaseIconScale = 1.0f;
        mAdaptiveIconScale = 0.8f;
        mForceAddShadow = false;
        mIconShape = 0;

        // Load resource
        Context themeContext = mContext.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        Resources res = themeContext.getResources();
        // Set before parsing so that parse-error logs in extractValues name the pack being loaded.
        mLoadedIconPackName = packageName;
        mIconPackResourceMap = getIconResMapFromXml(res, packageName);
        if (!shouldIgnoreDynamicIconResource(packageName)) {
            mDynamicIconPackResourceMap = getDynamicIconResMapFromXml(res, packageName);
        } else {
            mDynamicIconPackResourceMap = new HashMap<>();
        }
        // Assigned last; isIconPackLoaded depends on this field.
        mLoadedIconPackResource = res;
        Log.d(TAG, "IconPack " + packageName + " was loaded !");
    }

    /**
     * True only for packages in NEED_TRIM_DYNAMIC_RESOURCE_LIST whose installed versionCode is at
     * most 1. It scans every installed package, including those flagged as uninstalled, and
     * returns false when the package is not found.
     */
    private boolean shouldIgnoreDynamicIconResource(String packageName) {
        boolean shouldTrim = false;
        for (String p : NEED_TRIM_DYNAMIC_RESOURCE_LIST) {
            if (p.equals(packageName)) {
                shouldTrim = true;
                break;
            }
        }
        if (!shouldTrim) {
            return false;
        }

        PackageManager manager = mContext.getPackageManager();
        for (PackageInfo packageInfo : manager.getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES)) {
            if (packageName.equals(packageInfo.packageName)) {
                return packageInfo.versionCode <= NEED_TRIM_DYNAMIC_RESOURCE_VERSION;
            }
        }
        return false;
    }

    /**
     * All three fields must be set. After construction the maps exist but Resources are null, so
     * this stays false until loadIconPack succeeds.
     */
    public boolean isIconPackLoaded() {
        return mLoadedIconPackResource != null && mLoadedIconPackName != null && mIconPackResourceMap != null;
    }

    public String getIconPackPackageName() { return mLoadedIconPackName; }

    public float getIconScale() {
        return mIconScale;
    }

    /**
     * Forces all three lazy layer lists to be built at the given density; true if any of them
     * holds at least one bitmap.
     */
    public boolean hasAnyIconMaskBitmapDrawable(int density) {
        return getIconBackBitmapDrawable(density, 0) != null ||
                getIconMaskBitmapDrawable(density, 0) != null ||
                getIconUponBitmapDrawable(density, 0) != null;
    }

    /**
     * Builds the mask bitmap list once per load, at the density passed on the first call; later
     * calls ignore density. Names that don't resolve are skipped. rand picks a layer as rand %
     * size, so it must be non-negative, and the same rand always gets the same layer. Returns null
     * when the pack has no usable mask.
     */
    public BitmapDrawable getIconMaskBitmapDrawable(int density, int rand) {
        if (!mIconMaskLayerDrawableReady) {
            mIconMaskBitmapDrawable = new ArrayList<>();
            for (String drawableName : mIconMaskLayers) {
                Drawable d = getDrawable(drawableName, density);
                if (d != null) {
                    // Wrapped with this context's Resources, so density handling comes from the
                    // app's own resources rather than from the pack's.
                    BitmapDrawable bitmapD = new BitmapDrawable(mContext.getResources(),
                            drawableToBitmap(d));
                    mIconMaskBitmapDrawable.add(bitmapD);
                }
            }

            mIconMaskLayerDrawableReady = true;
        }

        if (mIconMaskBitmapDrawable.size() == 0) {
            return null;
        }

        return mIconMaskBitmapDrawable.get(rand % mIconMaskBitmapDrawable.size());
    }

    /**
     * Same caching and selection rules as getIconMaskBitmapDrawable, applied to the iconback
     * names.
     */
    public BitmapDrawable getIconBackBitmapDrawable(int density, int rand) {
        if (!mIconBackLayerDrawableReady) {
            mIconBackBitmapDrawable = new ArrayList<>();
            for (String drawableName : mIconBackLayers) {
                Drawable d = getDrawable(drawableName, density);
                if (d != null) {
                    BitmapDrawable bitmapD = new BitmapDrawable(mContext.getResources(),
                            drawableToBitmap(d));
                    mIconBackBitmapDrawable.add(bitmapD);
                }
            }

            mIconBackLayerDrawableReady = true;
        }

        if (mIconBackBitmapDrawable.size() == 0) {
            return null;
        }

        return mIconBackBitmapDrawable.get(rand % mIconBackBitmapDrawable.size());
    }

    /**
     * Same caching and selection rules as getIconMaskBitmapDrawable, applied to the iconupon
     * names.
     */
    public BitmapDrawable getIconUponBitmapDrawable(int density, int rand) {
        if (!mIconUponLayerDrawableReady) {
            mIconUponBitmapDrawable = new ArrayList<>();
            for (String drawableName : mIconUponLayers) {
                Drawable d = getDrawable(drawableName, density);
                if (d != null) {
                    BitmapDrawable bitmapD = new BitmapDrawable(mContext.getResources(),
                            drawableToBitmap(d));
                    mIconUponBitmapDrawable.add(bitmapD);
                }
            }

            mIconUponLayerDrawableReady = true;
        }

        if (mIconUponBitmapDrawable.size() == 0) {
            return null;
        }

        return mIconUponBitmapDrawable.get(rand % mIconUponBitmapDrawable.size());
    }

    /**
     * Returns 0 for null; otherwise the normalizer scale, computed once per Drawable instance and
     * then served from mIconBitmapScaleMap. The map uses Drawable identity, so a new but
     * equal-looking instance is computed again.
     */
    public float getDrawableNormalizeScale(Drawable d) {
        if (d == null) {
            return 0.0f;
        }

        float scale = 0.0f;
        if (!mIconBitmapScaleMap.containsKey(d)) {
            // try-with-resources releases the LauncherIcons instance after the single getScale
            // call.
            try (LauncherIcons li = LauncherIcons.obtain(mContext)) {
                scale = li.getNormalizer().getScale(d, null);
                mIconBitmapScaleMap.put(d, scale);
            }
        } else {
            scale = mIconBitmapScaleMap.get(d).floatValue();
        }
        return scale;
    }

    /**
     * Returns the sum of the character codes of the string Utilities.md5 gives for key. The result
     * is non-negative and stable for the same key, which suits it as the rand argument of the
     * layer getters.
     */
    public static int getRandomIndex(String key) {
        String result = Utilities.md5(key);
        int randomNum = 0;
        for (int j = 0; j < result.length(); j++) {
            randomNum += result.charAt(j);
        }
        return randomNum;
    }

    /**
     * Parses the pack's appfilter five times, with a fresh parser each time, because a pull parser
     * only moves forward and each pass scans the whole document for its own tags: items, iconback,
     * iconmask, iconupon, then scale values. Extra entries for one listed pack, and entries from a
     * theme_iconpack or icon_pack string array, are then merged in and overwrite equal keys. Parse
     * errors are printed, and whatever was read so far is kept.
     */
    private Map<String, String> getIconResMapFromXml(Resources res, String packageName) {
        Map<String, String> result = new HashMap<String, String>();
        int resId = res.getIdentifier("appfilter", "xml", packageName);

        // With resId 0 this opens icons/res/xml/appfilter.xml from the pack's assets instead. A
        // null parser means neither source could be opened, and the map then holds only array
        // entries.
        XmlPullParser parser = resetParser(res, resId);
        if (null != parser) {
            try {
                loadResourcesFromXmlParser(parser, result);
                if (parser instanceof XmlResourceParser) {
                    ((XmlResourceParser) parser).close();
                }

                parser = resetParser(res, resId);
                extractIconBackLayers(parser);
                if (parser instanceof XmlResourceParser) {
                    ((XmlResourceParser) parser).close();
                }

                parser = resetParser(res, resId);
                extractIconMaskLayers(parser);
                if (parser instanceof XmlResourceParser) {
                    ((XmlResourceParser) parser).close();
                }

                parser = resetParser(res, resId);
                extractIconUponLayers(parser);
                if (parser instanceof XmlResourceParser) {
                    ((XmlResourceParser) parser).close();
                }

                parser = resetParser(res, resId);
                extractValues(parser);

                Map<String, String> extraMap = LoadExtraIconPackResources(packageName);
                result.putAll(extraMap);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the last parser, which the try block leaves open, or whichever parser was
                // active when an exception was thrown.
                if (parser instanceof XmlResourceParser) {
                    ((XmlResourceParser) parser).close();
                }
                if (null != mIconResourceMapInputStream) {
                    try {
                        mIconResourceMapInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mIconResourceMapInputStream = null;
                }
            }
        }
        // The icon_pack array name is used only when theme_iconpack is absent.
        resId = res.getIdentifier("theme_iconpack", "array", packageName);
        if (resId == 0) {
            resId = res.getIdentifier("icon_pack", "array", packageName);
        }
        if (resId != 0) {
            String[] assets = res.getStringArray(resId);
            for (String asset : assets) {
                if (!TextUtils.isEmpty(asset)) {
                    // Example: "com_example_app_Main" becomes "com.example.app.Main". The whole
                    // string, lowercased, is stored as a package with an empty class. It is then
                    // split at the last dot into package "com.example.app" and class
                    // "com.example.app.main". Both are stored as flattened ComponentName keys that
                    // point at the original asset name.
                    String componentString = asset.replaceAll("_", ".");
                    result.put(new ComponentName(componentString.toLowerCase(), "").flattenToString(), asset);
                    int activityIndex = componentString.lastIndexOf(".");
                    if (activityIndex > 0 &&
                            activityIndex != componentString.length() - 1) {
                        String pkg = componentString.substring(0, activityIndex);
                        if (!TextUtils.isEmpty(pkg)) {
                            String cls = componentString.substring(activityIndex + 1);
                            if (!TextUtils.isEmpty(cls)) {
                                pkg = pkg.toLowerCase();
                                cls = pkg + "." + cls.toLowerCase();
                                result.put(new ComponentName(pkg, cls).flattenToString(), asset);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Only for MCL_ICON_PACKAGE_NAME, this parses an extra appfilter bundled in this app's own
     * resources; for any other package it returns an empty map.
     */
    private Map<String, String> LoadExtraIconPackResources(String packageName) throws  XmlPullParserException, IOException {
        Map<String, String> extraResource = new HashMap<>();

        if (packageName.equals(MCL_ICON_PACKAGE_NAME)) {
            Resources res = mContext.getResources();
            XmlPullParser parser = resetParser(res, R.xml.app_filter_extra_for_mcl);
            loadResourcesFromXmlParser(parser, extraResource);
            Log.d(TAG, "LoadExtraIconPackResources: Load extra icon pack resources for " + packageName);
        }

        return extraResource;
    }

    /**
     * A separate pass over the same appfilter source that collects only dynamic-icon entries; on
     * errors it returns what was read so far.
     */
    private Map<String, String> getDynamicIconResMapFromXml(Resources res, String packageName) {
        Map<String, String> result = new HashMap<String, String>();
        int resId = res.getIdentifier("appfilter", "xml", packageName);

        XmlPullParser parser = resetParser(res, resId);
        if (null != parser) {
            try {
                loadDynamicIconResourcesFromXmlParser(parser, result);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (parser instanceof XmlResourceParser) {
                    ((XmlResourceParser) parser).close();
                }
            }
        }
        return result;
    }

    /**
     * Returns a parser at the start of the appfilter: the xml resource when resId is non-zero,
     * otherwise a new parser over the asset file. Any previous asset stream is closed first.
     * Returns null when the asset can't be opened or the parser can't be set up.
     */
    private XmlPullParser resetParser(Resources appRes, int resId) {
        XmlPullParser parser = null;
        if (null != mIconResourceMapInputStream) {
            try {
                mIconResourceMapInputStream.close();
                mIconResourceMapInputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (0 != resId) {
            parser = appRes.getXml(resId);
        } else {
            try {
                mIconResourceMapInputStream =
                        appRes.getAssets().open("icons/res/xml/appfilter.xml");

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                parser = factory.newPullParser();
                parser.setInput(mIconResourceMapInputStream, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parser;
    }

    /**
     * Resolves a drawable name in the loaded pack, giving 0 when it is absent. Needs a loaded
     * pack, because mLoadedIconPackResource is used without a check.
     */
    public int getResourceIdForDrawable(String resource) {
        return mLoadedIconPackResource.getIdentifier(resource, "drawable", mLoadedIconPackName);
    }

    /**
     * Tries three keys in order: the full "ComponentInfo{pkg/cls}" string, the lowercased package
     * flattened with an empty class, and the bare package name. Returns 0 when nothing is loaded
     * or no key matches.
     */
    public int getResourceIdForComponentNameIcon(ComponentName compName) {
        if (!isIconPackLoaded()) {
            return 0;
        }

        // ComponentName.toString gives the same "ComponentInfo{...}" form that appfilter items
        // use, so exact matches hit here.
        String resourceName = mIconPackResourceMap.get(compName.toString());
        if (resourceName == null) {
            ComponentName packageNameInfo = new ComponentName(compName.getPackageName().toLowerCase(), "");
            resourceName = mIconPackResourceMap.get(packageNameInfo.flattenToString());
            if (resourceName == null) {
                resourceName = mIconPackResourceMap.get(packageNameInfo.getPackageName());
                if (resourceName == null) {
                    return 0;
                }
            }
        }

        return getResourceIdForDrawable(resourceName);
    }

    /**
     * Returns null for an unmapped component, or when the pack's Resources can't load the mapped
     * name at that density.
     */
    public Drawable getDrawableForComponentNameWithDensity(ComponentName compName, int density) {
        int resId = getResourceIdForComponentNameIcon(compName);

        if (resId == 0) {
            return null;
        }

        Drawable d = null;
        try {
            d = mLoadedIconPackResource.getDrawableForDensity(resId, density);
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "getDrawableForComponentNameWithDensity:cannot found resource, " + e.toString());
        }
        return d;
    }

    /**
     * Looks up by drawable name rather than by component; the layer getters use it. Returns null
     * when nothing is loaded, when the name doesn't resolve, or when loading fails.
     */
    public Drawable getDrawable(String resourceName, int density) {
        Drawable d = null;

        if (!isIconPackLoaded()) {
            return null;
        }

        int resId = getResourceIdForDrawable(resourceName);

        if (resId == 0) {
            return null;
        }

        try {
            d = mLoadedIconPackResource.getDrawableForDensity(resId, density);
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "getDrawable:cannot found resource, " + e.toString());
        }
        return d;
    }

    /**
     * Dynamic icons are stored as raw resources, so the name is resolved under the "raw" type.
     */
    public int getResourceIdForDynamicIcon(String resource) {
        return mLoadedIconPackResource.getIdentifier(resource, "raw", mLoadedIconPackName);
    }

    /**
     * Like getResourceIdForComponentNameIcon, but it reads the dynamic map and has no bare-package
     * fallback.
     */
    public int getResourceIdForComponentNameDynamicIcon(ComponentName compName) {
        if (!isIconPackLoaded()) {
            return 0;
        }

        String resourceName = mDynamicIconPackResourceMap.get(compName.toString());
        if (resourceName == null) {
            ComponentName packageNameInfo = new ComponentName(compName.getPackageName().toLowerCase(), "");
            resourceName = mDynamicIconPackResourceMap.get(packageNameInfo.flattenToString());
            if (resourceName == null) {
                return 0;
            }
        }

        return getResourceIdForDynamicIcon(resourceName);
    }

    /**
     * Same two-key lookup as getResourceIdForComponentNameDynamicIcon, but it returns the raw
     * resource name instead of its id.
     */
    public String getResourceForComponentNameDynamicIcon(ComponentName compName) {
        if (!isIconPackLoaded()) {
            return null;
        }

        String resourceName = mDynamicIconPackResourceMap.get(compName.toString());
        if (resourceName == null) {
            ComponentName packageNameInfo = new ComponentName(compName.getPackageName().toLowerCase(), "");
            resourceName = mDynamicIconPackResourceMap.get(packageNameInfo.flattenToString());
            if (resourceName == null) {
                return null;
            }
        }

        return resourceName;
    }

    /**
     * Null when the component has no dynamic entry or its raw resource name doesn't resolve.
     */
    public XmlPullParser getDynamicIconForComponentName(ComponentName compName) {
        int resId = getResourceIdForComponentNameDynamicIcon(compName);

        if (resId == 0) {
            return null;
        }

        return getDynamicIcon(resId);
    }

    public XmlPullParser getDynamicIcon(String resourceName) {
        if (!isIconPackLoaded()) {
            return null;
        }

        int resId = getResourceIdForDynamicIcon(resourceName);

        if (resId == 0) {
            return null;
        }

        return getDynamicIcon(resId);
    }

    /**
     * Reads the raw resource with one read call into a 10000-byte buffer and hands the whole
     * buffer to a new UTF-8 pull parser. On an empty stream, read returns -1 and the method
     * returns null; any exception is printed and also gives null.
     */
    private XmlPullParser getDynamicIcon(int resId) {
        final int MAX_FILE_SIZE = 10000;
        XmlPullParser parser = null;
        byte[] buffer = new byte[MAX_FILE_SIZE];

        if (resId == 0) {
            return null;
        }

        try {
            InputStream is = mLoadedIconPackResource.openRawResource(resId);

            int size = is.read(buffer);
            is.close();
            if (size < 0) {
                return null;
            }

            ByteArrayInputStream input = new ByteArrayInputStream(buffer);

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            parser.setInput(input, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return parser;
    }

    /**
     * Does the same single read as getDynamicIcon(int), but returns the full 10000-byte buffer no
     * matter how many bytes were read. Only IOException is caught, so a missing resource throws
     * Resources.NotFoundException to the caller. Needs a loaded pack.
     */
    public byte[] getDynamicIconByte(int resId) {
        final int MAX_FILE_SIZE = 10000;
        int size;
        byte[] buffer = new byte[MAX_FILE_SIZE];

        try {
            InputStream is = mLoadedIconPackResource.openRawResource(resId);

            size = is.read(buffer);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        if (size < 0) {
            return null;
        }
        return buffer;
    }

    /**
     * Returns a BitmapDrawable's own bitmap as it is; any other drawable is drawn once into a new
     * ARGB_8888 bitmap of its intrinsic width and height.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Built once per load and cached. It first tries drawable.xml under the first matching asset
     * directory, then the pack's res/xml drawable resource. When both are empty it returns null
     * without caching, so the next call scans again. An IOException from listing assets also
     * leaves the cache null. Needs a loaded pack.
     */
    public IconpackResources getIconpackResources() {
        if (mIconpackResources == null) {
            AssetManager assets = mLoadedIconPackResource.getAssets();

            IconpackResources resources;
            try {
                String path = findAssetsPath(assets);
                resources = parseResourceList(assets, path, 0);

                if (resources.isEmpty()) {
                    // Try 'drawable' as a resource directory
                    resources = parseResourceList(mLoadedIconPackResource, null,
                            findResourcesPathId(mLoadedIconPackResource));
                    if (resources.isEmpty()) {
                        return null;
                    }
                }
                mIconpackResources = resources;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mIconpackResources;
    }

    /**
     * Accepts either an AssetManager with an asset directory prefix or a Resources with an xml
     * resource id; any other input returns an empty result. Items with a component go only into
     * the dynamic map, and only when they carry an xml attribute and a dynamic_drawable that
     * resolves in the pack. Items without a component add their drawable name when it resolves.
     * Errors are printed, and the items gathered so far are returned.
     */
    private IconpackResources parseResourceList(
            Object assets, String assetPath, int resourceId) {
        ArrayList<String> items = new ArrayList();
        IconpackResources ret = new IconpackResources();
        InputStream input = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xml = null;

            if (assets instanceof AssetManager) {
                if (assetPath == null) {
                    ret.drawableResources = items.toArray(new String[items.size()]);
                    return ret;
                } else {
                    input = ((AssetManager) assets).open(assetPath + DRAWABLE_ASSETS);
                }
            } else if (assets instanceof Resources) {
                if (resourceId == 0) {
                    // return empty IconpackResources
                    ret.drawableResources = items.toArray(new String[items.size()]);
                    return ret;
                } else {
                    xml = ((Resources) assets).getXml(resourceId);
                }
            } else {
                ret.drawableResources = items.toArray(new String[items.size()]);
                return ret;
            }

            if (xml == null) {
                xml = factory.newPullParser();
                xml.setInput(input, "UTF-8");
            }

            for (int eventType = xml.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                if (eventType != XmlPullParser.START_TAG) {
                    continue;
                }
                if (!ITEM_TAG.equals(xml.getName())) {
                    continue;
                }
                final String drawable = xml.getAttributeValue(null, DRAWABLE_ATTR);
                final String xmlResource = xml.getAttributeValue(null, XML_ATTR);
                final String component = xml.getAttributeValue(null, COMPONENT_ATTR);
                final String dynamicDrawableValue = xml.getAttributeValue(null, DYNAMIC_DRAWABLE_ATTR);
                // unflattenFromString returns null when the text has no '/', so such items are
                // stored under a null key.
                final ComponentName componentName = component != null
                        ? ComponentName.unflattenFromString(component)
                        : null;

                if (component != null) {
                    // Both branches continue, so component items never reach the plain drawable
                    // list below.
                    if (xmlResource != null && isResourceDrawable(dynamicDrawableValue)) {
                        ret.dynamicIconResourceMap.put(componentName,
                                new DynamicIconResource(xmlResource, dynamicDrawableValue));
                        continue;
                    } else {
                        continue;
                    }
                }

                if (isResourceDrawable(drawable)) {
                    items.add(drawable);
                }
            }

            // The finally block closes the asset stream; the resource parser has to be closed
            // here.
            if (xml instanceof XmlResourceParser) {
                ((XmlResourceParser) xml).close();
            }
        } catch (XmlPullParserException | IOException | Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ret.drawableResources = items.toArray(new String[items.size()]);
        return ret;
    }

    /**
     * True when the name resolves to a drawable in the loaded pack; null names are rejected before
     * the lookup.
     */
    private boolean isResourceDrawable(String drawable) {
        if (drawable == null) return false;
        return mLoadedIconPackResource.getIdentifier(drawable, "drawable",
                mLoadedIconPackName) != 0;
    }

    /**
     * Returns the first directory from icon_pack_asset_paths whose listing contains drawable.xml,
     * with a separator appended unless the directory string is empty, so the caller can append
     * DRAWABLE_ASSETS directly. Returns null when no directory matches.
     */
    private String findAssetsPath(AssetManager am) throws IOException {
        final String[] paths = mContext.getResources().getStringArray(R.array.icon_pack_asset_paths);
        for (String dir : paths) {
            if (Arrays.asList(am.list(dir)).contains(DRAWABLE_ASSETS)) {
                return dir + ("".equals(dir) ? "" : File.separator);
            }
        }
        return null;
    }

    /**
     * Id of the pack's res/xml resource named drawable, or 0 when it is absent; 0 makes
     * parseResourceList return an empty result.
     */
    private int findResourcesPathId(Resources res) {
        return res.getIdentifier(DRAWABLE_RESOURCES, "xml", mLoadedIconPackName);
    }

    /**
     * Writes the package name to Settings.System under SETTING_PROVIDER_ICONPACK_KEY. Failures are
     * logged and the write is dropped; nothing is thrown to the caller.
     */
    public static void setIconpackForSystem(Context context, String packageName) {
        try {
            Settings.System.putString(context.getContentResolver(),
                    IconPackHelper.SETTING_PROVIDER_ICONPACK_KEY, packageName);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Can't set secure settings.");
        } catch (IllegalStateException e) {
            Log.w(TAG, "Write too many system settings for write iconpack to setting provider");
            e.printStackTrace();
        }
    }

    /**
     * Reads the value setIconpackForSystem writes; null when it is unset or when reading throws
     * IllegalArgumentException.
     */
    public static String getIconpackForSystem(Context context) {
        try {
            return Settings.System.getString(context.getContentResolver(),
                    IconPackHelper.SETTING_PROVIDER_ICONPACK_KEY);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Can't get secure settings.");
        }
        return null;
    }

    /**
     * Pairs a string-array resource of intent actions with one intent category for the queries in
     * getIconPackList.
     */
    private static class IntentCategory {
        public IntentCategory(int id, String category) {
            actionId = id;
            categoryString = category;
        }
        int actionId;
        String categoryString;
    }

    /**
     * Pairs an item's raw XML resource name with the drawable name from its dynamic_drawable
     * attribute.
     */
    public class DynamicIconResource {
        String xmlResource;
        String drawableResource;

        public DynamicIconResource(String xmlResource, String drawableResource) {
            this.xmlResource = xmlResource;
            this.drawableResource = drawableResource;
        }
    }

    /**
     * Result of parseResourceList: plain drawable names plus dynamic entries keyed by component.
     */
    public class IconpackResources {
        String[] drawableResources;
        HashMap<ComponentName, DynamicIconResource> dynamicIconResourceMap = new HashMap<>();
        /**
         * Empty only when there are no drawable names and no dynamic entries; getIconpackResources
         * uses this to decide whether to try the fallback source.
         */
        public boolean isEmpty() {
            return (drawableResources == null || drawableResources.length == 0) && dynamicIconResourceMap.size() == 0;
        }
    }

    /**
     * Null unless the pack's adaptive_path tag parsed successfully.
     */
    public Path getAdaptiveIconPath() {
        return mAdaptiveIconPath;
    }

    public float getAdaptiveIconScale() {
        return mAdaptiveIconScale;
    }

    public float getBaseIconScale() {
        return mBaseIconScale;
    }

    /**
     * 0.8 when the loaded pack is SQUARE_ICONPACK_NAME, otherwise DEFAULT_WINDOW_TARGET_SCALE
     * (0.9); with no pack loaded the name is null, so 0.9 is returned.
     */
    float getWindowTargetScale() {
        if (TextUtils.equals(mLoadedIconPackName, SQUARE_ICONPACK_NAME)) {
            return 1f * 0.8f;
        }

        return 1f * DEFAULT_WINDOW_TARGET_SCALE;
    }

    public boolean getForceAddShadow() {
        return mForceAddShadow;
    }

    /**
     * 0 unless the pack's icon_shape tag held an integer.
     */
    public int getIconShape() {
        return mIconShape;
    }
}
