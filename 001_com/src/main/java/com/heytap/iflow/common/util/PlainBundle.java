/*
 * Stores key-value pairs in a HashMap and tags each value with a type code, so a key keeps one
 * type for as long as its entry exists. Every put method goes through putInternal, which creates
 * the entry on first use and afterwards replaces only the value, and only when the type code
 * matches. Every get method goes through getInternal, which returns the caller's default for an
 * absent key and throws on a type mismatch. Put methods return the bundle so calls can be chained.
 */
package com.heytap.iflow.common.util;

import java.util.HashMap;
import java.util.Locale;

/**
 * 类Bundle，用于包装Key-Value对
 */
public class PlainBundle {

    /**
     * Type codes stored with each value and compared by putInternal and getInternal to keep a key
     * bound to one type. No put or get method here uses TYPE_NONE.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_BOOLEAN = 1;
    private static final int TYPE_SHORT = 2;
    private static final int TYPE_INTEGER = 3;
    private static final int TYPE_LONG = 4;
    private static final int TYPE_STRING = 5;
    private static final int TYPE_OBJECT = 6;

    private final HashMap<String, BundleValue> mMap;

    /**
     * Pairs a value with its type code; the code is final, so after construction only the value
     * can change.
     */
    private final class BundleValue {
        private final int mType;

        private Object mValue;

        public BundleValue(int type, Object value) {
            mType = type;
            mValue = value;
        }

        /**
         * Unchecked cast: getInternal has already matched the type code, but for getObject the
         * caller chooses T, so a wrong T fails with ClassCastException at the caller's assignment.
         */
        @SuppressWarnings("unchecked")
		public <T> T getValue() {
            return (T) mValue;
        }

        public void setValue(Object value) {
            mValue = value;
        }

        public int getType() {
            return mType;
        }

        @CheckPackageClassName
        public static void checkPkg() {
            String clsPath = "c o m . h e y t a p . i f l o w . c o m m o n . u t i l . P l a i n B u n d l e $ B u n d l e V a l u e"
                    .replace(" ", "");
            try {
                Class.forName(clsPath);
            } catch (Exception ex) {
                System.exit(0);
            }
        }

        static {
            checkPkg();
        }
    }

    public PlainBundle() {
        mMap = new HashMap<>();
    }

    public PlainBundle putBoolean(final String key, final boolean value) {
        return putInternal(TYPE_BOOLEAN, key, value);
    }

    public PlainBundle putShort(final String key, final short value) {
        return putInternal(TYPE_SHORT, key, value);
    }

    public PlainBundle putInt(final String key, final int value) {
        return putInternal(TYPE_INTEGER, key, value);
    }

    public PlainBundle putLong(final String key, final long value) {
        return putInternal(TYPE_LONG, key, value);
    }

    public PlainBundle putString(final String key, final String value) {
        return putInternal(TYPE_STRING, key, value);
    }

    public PlainBundle putObject(final String key, final Object object) {
        return putInternal(TYPE_OBJECT, key, object);
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        return getInternal(TYPE_BOOLEAN, key, defaultValue);
    }

    public short getShort(final String key, final short defaultValue) {
        return getInternal(TYPE_SHORT, key, defaultValue);
    }

    public int getInt(final String key, final int defaultValue) {
        return getInternal(TYPE_INTEGER, key, defaultValue);
    }

    public long getLong(final String key, final long defaultValue) {
        return getInternal(TYPE_LONG, key, defaultValue);
    }

    public String getString(final String key, final String defaultValue) {
        return getInternal(TYPE_STRING, key, defaultValue);
    }

    public <T> T getObject(final String key, final T defaultValue) {
        return getInternal(TYPE_OBJECT, key, defaultValue);
    }

    /**
     * Removing every entry also frees each key to be put again with a different type.
     */
    public void clear() {
        mMap.clear();
    }

    /**
     * The first put for a key stores the value even when it is null. Later puts check the type
     * before the value, so putInt("k", 1) followed by putLong("k", 2L) throws
     * IllegalArgumentException with old=3, new=4. A later null of the same type throws
     * NullPointerException and leaves the old value in place.
     */
    private PlainBundle putInternal(final int type, final String key, final Object object) {
        final BundleValue currentValue = mMap.get(key);
        if (currentValue == null) {
            mMap.put(key, new BundleValue(type, object));
        } else {
            if (currentValue.getType() != type) {
                throw new IllegalArgumentException(String.format(Locale.US,
                        "putInternal: key=%s, change value type:old=%d, new=%d", key,
                        currentValue.getType(), type));
            }
            if (object == null) {
                throw new NullPointerException(String.format(Locale.US, "putInternal: key is '%s',"
                        + " value is null", key));
            } else {
                currentValue.setValue(object);
            }
        }
        return this;
    }

    @SuppressWarnings("unchecked")
	private <T> T getInternal(final int type, final String key, final T defaultValue) {
        final BundleValue value = mMap.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (value.getType() != type) {
            throw new IllegalArgumentException(String.format(Locale.US,
                    "getInternal: key=%s, wrong value type:expected type is %d, real type is %d",
                    key, type, value.getType()));
        }
        return value.getValue();
    }

    /**
     * Loads the outer class by its name with the spaces removed and exits the process with status
     * 0 if the lookup throws. The static block runs it at class initialization.
     */
    @CheckPackageClassName
    public static void checkPkg() {
        String clsPath = "c o m . h e y t a p . i f l o w . c o m m o n . u t i l . P l a i n B u n d l e"
                .replace(" ", "");
        try {
            Class.forName(clsPath);
        } catch (Exception ex) {
            System.exit(0);
        }
    }

    static {
        checkPkg();
    }
}
