package com.ixlalor.searchplus.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One "keywordMappings" entry of the search config: queries equal to a keyword or containing a
 * phrase bring up the mapped app (or the default dialer / SMS app for "Dialer" / "Message").
 */
public class AppMapper {
    private String application;
    private String packageName;
    private String altPackage;
    /**
     * Start empty, so an entry that never sets keywords or phrases gives empty lists rather than
     * null.
     */
    private List<String> keywords = new ArrayList<>();
    private List<String> phrases = new ArrayList<>();

    public String getApplication() {
        return application;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAltPackage() {
        return altPackage;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public List<String> getPhrases() {
        return phrases;
    }
}
