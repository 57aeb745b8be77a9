/*
 * Holds one name/value setting pair copied from a protobuf SettingConfig entry. mergeFrom turns a
 * whole SettingConfig into a list of these pairs.
 */
package com.heytap.iflow.bean;

import com.heytap.browser.platform.proto.PbSettingConfig;
import com.heytap.iflow.common.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class FeedConfig {
    private static final String TAG = "Config";
    private String mName;
    private String mValue;

    /**
     * Copies name and value straight from the protobuf message without checks.
     */
    public FeedConfig(PbSettingConfig.SettingConfig.Config body) {
        mName = body.getName();
        mValue = body.getValue();
    }

    /**
     * Builds a fresh list in protobuf order with one FeedConfig per entry, keeping duplicate
     * names. Zero entries give an empty list.
     */
    public static List<FeedConfig> mergeFrom(PbSettingConfig.SettingConfig pbConfig) {
        List<FeedConfig> configs = new ArrayList<>();
        int size = pbConfig.getConfigsCount();
        for (int i = 0; i < size; i++) {
            PbSettingConfig.SettingConfig.Config body = pbConfig.getConfigs(i);
            FeedConfig feedConfig = new FeedConfig(body);
            configs.add(feedConfig);
        }
        return configs;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        this.mValue = value;
    }

    @Override
    public String toString() {
        // The output is labelled "SettingConfig" and lists both fields through the project's
        // Objects helper.
        Objects.ToStringHelper toStringHelper = Objects.toStringHelper("SettingConfig");
        toStringHelper.add("mName", mName);
        toStringHelper.add("mValue", mValue);

        return toStringHelper.toString();
    }
}
