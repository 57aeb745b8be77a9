package net.ixlalor.launcher.dynamicicon;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Drawable layer of a dynamic icon: a default drawable resource name and, optionally, one drawable
 * per state id (e.g. a weather code), all looked up in the asset pack the config came from.
 *
 * <pre>
 * &lt;drawable key="background" default="res_name"&gt;
 *     &lt;item id="1001" drawable="res_name_1001"/&gt;
 * &lt;/drawable&gt;
 * </pre>
 */
public class DynamicIconDrawableConfig extends DynamicIconItemBaseConfig {
    public static final String TYPE = "drawable";
    public static final String TAG = DynamicIconDrawableConfig.class.getSimpleName();

    public static final String KEY_BACKGROUND = "background";
    public static final String KEY_DEFAULT = "default";
    public static final String TAG_ITEM = "item";
    public static final String KEY_ID = "id";
    public static final String KEY_DRAWABLE = "drawable";

    private final String mAssetPackName;
    private String mDefaultDrawableResource;
    private final HashMap<String, String> mDrawableResources = new HashMap<>();

    public DynamicIconDrawableConfig(String key, String assetPackName) {
        super(key);
        mAssetPackName = assetPackName;
    }

    public String getAssetPackName() {
        return mAssetPackName;
    }

    public String getDefaultDrawableResource() {
        return mDefaultDrawableResource;
    }

    /**
     * An empty id gives the default resource; an id without an item gives null.
     */
    public String getDrawableResource(String id) {
        // A null id gives the default as well.
        if (TextUtils.isEmpty(id)) {
            return mDefaultDrawableResource;
        }
        return mDrawableResources.get(id);
    }

    public List<String> getAllDrawableResource() {
        ArrayList<String> result = new ArrayList<>();
        // The default comes first, then the item resources, each once.
        if (mDefaultDrawableResource != null) {
            result.add(mDefaultDrawableResource);
        }
        for (String res : mDrawableResources.values()) {
            if (!result.contains(res)) {
                result.add(res);
            }
        }
        return result;
    }

    /**
     * Reads the attributes and the item children, leaving the parser on this element's end tag.
     */
    @Override
    protected boolean parseConfig(XmlPullParser parser) {
        try {
            // The key is read again from the element and replaces the constructor's, even with
            // null.
            setKey(parser.getAttributeValue(null, "key"));
            mDefaultDrawableResource = parser.getAttributeValue(null, KEY_DEFAULT);
            // The loop stops only at this element's own end tag, not at the end tags of the deeper
            // items.
            int depth = parser.getDepth();
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && !(type == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
                if (type == XmlPullParser.START_TAG && TAG_ITEM.equals(parser.getName())) {
                    String id = parser.getAttributeValue(null, KEY_ID);
                    String drawable = parser.getAttributeValue(null, KEY_DRAWABLE);
                    // Items missing either attribute are skipped; a repeated id keeps the last
                    // drawable.
                    if (id != null && drawable != null) {
                        mDrawableResources.put(id, drawable);
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.w(TAG, "parse DynamicIcon drawable config error, message: " + e.getMessage());
            return false;
        }
        // Valid only with a default attribute; items alone do not count, and a parse error gives
        // false.
        return mDefaultDrawableResource != null;
    }
}
