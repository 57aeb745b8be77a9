package net.ixlalor.launcher.dynamicicon;

import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Config of one dynamic icon, read from an XML document (a raw resource of the app, of an asset
 * pack, or its bytes stored in the db) whose root holds drawable and text layers:
 *
 * <pre>
 * &lt;dynamic_icon&gt;
 *     &lt;drawable key="background" default="res_name"/&gt;
 *     &lt;text key="day" alignX="center" alignY="center" textSize="20dp" color="#ff000000"/&gt;
 * &lt;/dynamic_icon&gt;
 * </pre>
 *
 * It is valid once a background drawable was read; the delegates' checks may then clear it.
 */
public class DynamicIconConfig {
    private static final String TAG = DynamicIconConfig.class.getSimpleName();

    private final String mAssetPackName;
    private final HashMap<String, DynamicIconDrawableConfig> mDrawableConfigs = new HashMap<>();
    private final HashMap<String, DynamicIconTextConfig> mTextConfigs = new HashMap<>();
    private boolean mValid;

    public DynamicIconConfig(String assetPackName) {
        mAssetPackName = assetPackName;
    }

    /**
     * The bytes may be followed by zero padding (they come from fixed-size read buffers), which is
     * cut off before parsing.
     */
    public void parseConfig(byte[] data) {
        if (data == null) {
            mValid = false;
            return;
        }
        int length = 0;
        // A 4096-byte buffer holding 300 bytes of XML and then zeros parses only those 300. Bytes
        // with no zero are parsed whole; a zero inside the XML cuts it there.
        while (length < data.length && data[length] != 0) {
            length++;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(data, 0, length), "UTF-8");
            parseConfig(parser);
        } catch (Exception e) {
            Log.w(TAG, "parse DynamicIcon config bytes error, message: " + e.getMessage());
            mValid = false;
        }
    }

    /**
     * Reads the layers up to the end tag of the root element.
     */
    public void parseConfig(XmlPullParser parser) {
        // Cleared first, so a second parse never keeps layers of the first and a null parser
        // leaves the config invalid.
        mDrawableConfigs.clear();
        mTextConfigs.clear();
        mValid = false;
        if (parser == null) {
            return;
        }
        try {
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    String key = parser.getAttributeValue(null, "key");
                    // Elements without a key are skipped.
                    if (DynamicIconTextConfig.TYPE.equals(name) && key != null) {
                        DynamicIconTextConfig text = new DynamicIconTextConfig(key);
                        text.parseConfig(parser);
                        mTextConfigs.put(text.getKey(), text);
                        // The text layer's parse may have moved the parser, so its current event
                        // is examined instead of being stepped past with next().
                        type = parser.getEventType();
                        continue;
                    } else if (DynamicIconDrawableConfig.TYPE.equals(name) && key != null) {
                        DynamicIconDrawableConfig drawable =
                                new DynamicIconDrawableConfig(key, mAssetPackName);
                        // A drawable without a default is dropped; a repeated key replaces the
                        // earlier layer.
                        if (drawable.parseConfig(parser)) {
                            mDrawableConfigs.put(drawable.getKey(), drawable);
                        }
                    }
                } else if (type == XmlPullParser.END_TAG && parser.getDepth() <= 1) {
                    break;
                }
                type = parser.next();
            }
        } catch (Exception e) {
            // The layers read before the error are kept and still decide validity.
            Log.w(TAG, "parse DynamicIcon config error, message: " + e.getMessage());
        }
        // Valid only with a background layer, whatever text layers were read.
        mValid = getBackgroundDrawableConfig() != null;
    }

    public String getAssetPackName() {
        return mAssetPackName;
    }

    public boolean isValid() {
        return mValid;
    }

    public void setValid(boolean valid) {
        mValid = valid;
    }

    public DynamicIconDrawableConfig getBackgroundDrawableConfig() {
        return mDrawableConfigs.get(DynamicIconDrawableConfig.KEY_BACKGROUND);
    }

    public DynamicIconDrawableConfig getDrawableConfig(String key) {
        return mDrawableConfigs.get(key);
    }

    public DynamicIconTextConfig getTextConfig(String key) {
        return mTextConfigs.get(key);
    }

    /**
     * Names of every drawable resource the layers use, each once.
     */
    public List<String> getAllDrawableResource() {
        ArrayList<String> result = new ArrayList<>();
        for (DynamicIconDrawableConfig config : mDrawableConfigs.values()) {
            for (String res : config.getAllDrawableResource()) {
                // The order follows the map, not the document.
                if (!result.contains(res)) {
                    result.add(res);
                }
            }
        }
        return result;
    }
}
