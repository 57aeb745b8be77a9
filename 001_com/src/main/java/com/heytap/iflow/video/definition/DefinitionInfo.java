/*
 * Holds the playback quality options for one video, each keyed by a string, along with which key
 * is current and the callback that applies a choice. addDefinitionBean adds options and drops
 * blank and duplicate keys. setCurrDefinition only accepts keys already in the list, and
 * getCurrDefinition falls back to the first option when no key is set or the key is not found.
 * sameAs lets a view decide whether it must rebuild its buttons.
 */
package com.heytap.iflow.video.definition;

import com.heytap.iflow.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DefinitionInfo {
    public static class Bean {
        public final String mKey;
        public final String mLabel;
        public final String mUrl;

        Bean(String key, String label, String url) {
            mKey = key;
            mLabel = label;
            mUrl = url;
        }

        boolean isValid() {
            return StringUtils.isNonEmpty(mKey) && StringUtils.isNonEmpty(mLabel);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Bean)) return false;
            final Bean other = (Bean) o;
            return mKey.equals(other.mKey)
                    && mLabel.equals(other.mLabel)
                    && StringUtils.equals(mUrl, other.mUrl);
        }

        /**
         * Uses only key and label, which equals also compares, so equal beans share a hash; beans
         * that differ only in URL share a hash but are not equal.
         */
        @Override
        public int hashCode() {
            int result = mKey.hashCode();
            result = 31 * result + mLabel.hashCode();
            return result;
        }
    }

    public final String mIdentity;

    public final List<Bean> mDataList = new ArrayList<>();

    public IDefinitionCallback mCallback;

    /**
     * Null until a successful setCurrDefinition; while it is null, getCurrDefinition returns the
     * first option.
     */
    private String mCurrKey;

    public DefinitionInfo(String identity) {
        mIdentity = identity;
    }

    public void setCallback(IDefinitionCallback callback) {
        mCallback = callback;
    }

    /**
     * Returns true only when the key changes and matches an entry; e.g. with keys sd and hd and
     * current sd, setting sd or an unknown key returns false, and setting hd returns true.
     */
    public boolean setCurrDefinition(String key) {
        if (StringUtils.equals(mCurrKey, key)) {
            return false;
        }

        if (StringUtils.isNonEmpty(key)) {
            for (Bean data : mDataList) {
                if (StringUtils.equals(key, data.mKey)) {
                    mCurrKey = key;
                    return true;
                }
            }
        }
        return false;
    }

    public Bean getCurrDefinition() {
        if (mDataList.isEmpty()) {
            return null;
        }

        if (StringUtils.isNonEmpty(mCurrKey)) {
            for (Bean data : mDataList) {
                if (StringUtils.equals(mCurrKey, data.mKey)) {
                    return data;
                }
            }
        }

        return mDataList.get(0);
    }

    public String getFirstDefinitionKey() {
        if (mDataList.isEmpty()) {
            return null;
        }

        Bean data = mDataList.get(0);

        return data != null ? data.mKey : null;

    }

    public String getCurrDefinitionKey() {
        return mCurrKey;
    }

    public boolean isCurrDefinition(String key) {
        return StringUtils.equals(key, mCurrKey);
    }

    /**
     * The first entry for a key wins: adding hd/HD and then hd/720p keeps the HD label.
     */
    public void addDefinitionBean(String key, String label, String url) {
        if (!StringUtils.isNonEmpty(key) || !StringUtils.isNonEmpty(label)) {
            return;
        }

        for (Bean data : mDataList) {
            if (StringUtils.equals(key, data.mKey)) {
                return;
            }
        }

        Bean data = new Bean(key, label, url);

        mDataList.add(data);
    }

    public boolean contains(Bean bean) {
        return mDataList.contains(bean);
    }

    public Bean get(int position) {
        return mDataList.get(position);
    }

    public Bean getDefinitionBean(String key) {
        for (Bean data : mDataList) {
            if (StringUtils.equals(key, data.mKey)) {
                return data;
            }
        }
        return null;
    }

    public String getDefinitionLabel(String key) {
        for (Bean data : mDataList) {
            if (StringUtils.equals(key, data.mKey)) {
                return data.mLabel;
            }
        }
        return null;
    }

    public int size() {
        return mDataList.size();
    }

    /**
     * A picker is only worth showing with at least two options and a callback to receive the
     * choice.
     */
    public boolean isValid() {
        return mDataList.size() > 1 && mCallback != null;
    }

    public boolean sameAs(DefinitionInfo info) {
        if (info == null) return false;
        // the same instance may have been modified, so it never counts as unchanged
        if (this == info) return false;
        // Lists are compared by size only, so relabelled options with the same count, identity,
        // callback and current key count as the same.
        return StringUtils.equals(mIdentity, info.mIdentity)
                && mCallback == info.mCallback
                && mDataList.size() == info.mDataList.size()
                && StringUtils.equals(mCurrKey, info.mCurrKey);
    }
}
