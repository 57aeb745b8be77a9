package net.ixlalor.launcher.dynamicicon;

import org.xmlpull.v1.XmlPullParser;

/**
 * One layer of a dynamic icon config (a drawable or a text), named by its key and read from the
 * attributes of one XML element.
 */
public abstract class DynamicIconItemBaseConfig {

    protected String mKey;

    public DynamicIconItemBaseConfig(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    protected void setKey(String key) {
        mKey = key;
    }

    /**
     * Reads this layer from the parser, which stands on the layer's start tag.
     */
    protected abstract boolean parseConfig(XmlPullParser parser);
}
