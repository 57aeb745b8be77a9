/*
 * Builds a fixed table of feed item styles and indexes each entry by its client code and by its
 * server code. Each entry pairs the two codes with a localized name and with head, news, ad, video
 * and download flags. buildStyles fills every table on whatever thread calls it, then sets
 * initialized under mLock and calls notifyAll, so threads waiting on mLock resume only once the
 * tables are complete. Every registration goes through one shared StyleEntryBuilder that is reset
 * for each entry, so entries are built strictly one at a time. Each build yields a StyleEntry
 * whose fields are final.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;

import com.heytap.browser.platform.bean.IStyleSheet;
import com.heytap.iflow.common.GlobalContext;
import com.heytap.iflow.common.util.Objects;
import com.heytap.iflow.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class StyleHelper implements IStyleSheet {

    /**
     * Entries keyed by client code. An entry whose client code is -1 is left out, and a later
     * entry with the same key replaces the earlier one; the registered client codes are all
     * distinct.
     */
    private Map<Integer, StyleEntry> clientIdMap = new HashMap<>();
    /**
     * Entries keyed by server code, also skipping -1. The registered server codes are all
     * distinct, so no entry overwrites another here.
     */
    private Map<Integer, StyleEntry> serverIdMap = new HashMap<>();
    /**
     * Client codes of ad entries. buildStyles adds them in HashMap iteration order, which is not
     * defined.
     */
    private List<Integer> advtClientCodes = new ArrayList<>();
    private HashSet<Integer> allClientCodes = new HashSet<>();
    private HashSet<Integer> builtinIds = new HashSet<>();
    private StyleEntry defaultEntry;
    /**
     * The single reusable builder. obtainBuilder resets it before each entry, so no flag or name
     * from one registration carries into the next.
     */
    private StyleEntryBuilder builder = new StyleEntryBuilder();
    /**
     * Set to true only after every table is filled. It is volatile so a thread that checks it
     * without holding mLock still sees the final value.
     */
    private volatile boolean initialized;
    private Object mLock = new Object();

    private static volatile StyleHelper instance;

    static {
        checkPkg();
    }

    /**
     * Order matters here. registerStyles leaves the last ad style in the shared builder, so the
     * default entry needs its own reset. Codes can only be collected once clientIdMap is complete.
     * A second call would append the ad codes to advtClientCodes again, while allClientCodes,
     * being a set, would not grow.
     */
    final void buildStyles() {
        initialize();

        registerStyles();
        // Clears the state of the last registered ad style, so the default entry has codes -1 and
        // every flag false.
        builder.reset();
        // An empty name rather than null, so defaultEntry.styleName is not null.
        builder.setStyleName("");
        defaultEntry = builder.build();

        List<Integer> advtClientCode = new ArrayList<>();
        List<Integer> allClientCode = new ArrayList<>();
        collectCodes(advtClientCode, allClientCode);
        advtClientCodes.addAll(advtClientCode);
        allClientCodes.addAll(allClientCode);
        // The flag is set inside the same lock that is notified. A thread that checked the flag
        // under mLock therefore cannot miss the wake-up.
        synchronized (this.mLock) {
            this.initialized = true;
            mLock.notifyAll();
        }
    }

    /**
     * Adds fixed ids to a set, so repeated calls leave it unchanged.
     */
    private void initialize() {
        final HashSet<Integer> builtinIds = this.builtinIds;
        builtinIds.add(0);
        builtinIds.add(1);
        builtinIds.add(2);
        builtinIds.add(3);
        builtinIds.add(5);
    }

    /**
     * Walks the values of clientIdMap, so only entries with a client code other than -1 are
     * counted. Each ad entry lands in both lists.
     */
    private void collectCodes(List<Integer> advt, List<Integer> all) {
        for (StyleEntry entry : clientIdMap.values()) {
            all.add(entry.clientCode);
            if (entry.isAdvt) {
                advt.add(entry.clientCode);
            }
        }
    }

    /**
     * Head styles, then news, then ads. Codes do not repeat across the three groups, so this order
     * does not change the final maps.
     */
    private void registerStyles() {
        registerHeadStyles();
        registerNewsStyles();
        registerAdStyles();
    }

    /**
     * Registers twelve ad styles. Some of them share a name resource: for example client 56 and
     * client 62 both use the image-left name but differ by server code and by the download flag.
     */
    private void registerAdStyles() {
        registerAdStyle(56,
                20,
                R.string.news_name_ad_image_left);
        registerAdStyle(57,
                21,
                R.string.news_name_ad_image_right);
        registerAdStyle(58,
                22,
                R.string.news_name_ad_three_image);
        registerAdStyle(59,
                23,
                R.string.news_name_ad_text_news);
        registerAdStyle(60,
                24,
                R.string.news_name_ad_single_image);
        registerAdStyle(95,
                50,
                R.string.news_name_ad_single_image);
        registerAdStyle(103,
                59,
                R.string.news_name_ad_content_redirect);
        // Client 61 is the only ad marked as video. Clients 62 to 65 are marked as download styles
        // and reuse the names also given to 56, 57, 60 and 58.
        registerAdStyleWithFlags(61,
                25,
                R.string.news_name_ad_video,
                true, false);
        registerAdStyleWithFlags(62,
                39,
                R.string.news_name_ad_image_left,
                false, true);
        registerAdStyleWithFlags(63,
                40,
                R.string.news_name_ad_image_right,
                false, true);
        registerAdStyleWithFlags(64,
                41,
                R.string.news_name_ad_single_image,
                false, true);
        registerAdStyleWithFlags(65,
                42,
                R.string.news_name_ad_three_image,
                false, true);
    }

    /**
     * The video and download flags stay false, as left by the reset in obtainBuilder.
     */
    private void registerAdStyle(final int clientCode, final int serverCode,
                                 final int nameRes) {
        StyleEntryBuilder entry = obtainBuilder(clientCode, serverCode, nameRes);
        entry.setAdvt(true);
        putEntry(entry);
    }

    private void registerAdStyleWithFlags(final int clientCode,final int serverCode,
                                 final int nameRes, boolean isVideo, boolean isDownload) {
        StyleEntryBuilder entry = obtainBuilder(clientCode, serverCode, nameRes);
        entry.setAdvt(true);
        entry.setVideoStyle(isVideo);
        entry.setDownloadStyle(isDownload);
        putEntry(entry);
    }


    /**
     * Among the news styles only client 55, registered below, is flagged as video. Client 4 pairs
     * with server code 8000.
     */
    private void registerNewsStyles() {
        registerNewsStyle(4, 8000,
                R.string.news_name_offline_entry);
        registerNewsStyle(50, 5,
                R.string.news_name_single_image);
        registerNewsStyle(52, 1,
                R.string.news_name_image_right);
        registerNewsStyle(53, 2,
                R.string.news_name_three_image);
        registerNewsStyle(54, 3,
                R.string.news_name_text_news);
        registerNewsVideoStyle(55, 4,
                R.string.news_name_video);
    }

    private void registerNewsStyle(final int clientCode, final int serverCode,
                                   final int nameRes) {
        StyleEntryBuilder entry = obtainBuilder(clientCode, serverCode, nameRes);
        entry.setNews(true);
        putEntry(entry);
    }

    private void registerNewsVideoStyle(final int clientCode, final int serverCode,
                                        final int nameRes) {
        StyleEntryBuilder entry = obtainBuilder(clientCode, serverCode, nameRes);
        entry.setNews(true);
        entry.setVideoStyle(true);
        putEntry(entry);
    }

    private void registerHeadStyles() {
        registerHeadStyle(17, 17,
                R.string.news_name_head_text_news);
    }

    private void registerHeadStyle(int clientCode, final int serverCode, int nameRes) {
        StyleEntryBuilder entry = obtainBuilder(clientCode, serverCode, nameRes);
        entry.setHead(true);
        putEntry(entry);
    }

    /**
     * Copies the builder's current fields into a new entry and indexes it. A code of -1 keeps the
     * entry out of that map, and an existing key is overwritten.
     */
    private void putEntry(StyleEntryBuilder builder) {
        final StyleEntry entry = builder.build();
        if (entry.clientCode != -1) {
            clientIdMap.put(entry.clientCode, entry);
        }
        if (entry.serverCode != -1) {
            serverIdMap.put(entry.serverCode, entry);
        }
    }

    /**
     * Returns the one shared builder after resetting it, not a new builder. A caller must reach
     * putEntry before calling again, or the second call wipes the first entry's settings.
     */
    private StyleEntryBuilder obtainBuilder(int clientCode, int serverCode, int nameRes) {
        StyleEntryBuilder entry = this.builder;
        entry.reset();
        entry.setClientCode(clientCode);
        entry.setServerCode(serverCode);
        entry.setStyleNameRes(nameRes);
        return entry;
    }

    // Exits the process when this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . S t y l e H e l p e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Mutable staging object whose fields StyleEntry copies on build. It captures the context from
     * GlobalContext when it is constructed, as a field initializer of StyleHelper.
     */
    private static class StyleEntryBuilder {
        public int clientCode;
        public int serverCode;
        public String styleName;
        public boolean isHead;
        public boolean isNews;
        public boolean isAdvt;
        public boolean isVideoStyle;
        public boolean isDownloadStyle;
        private Context mContext = GlobalContext.getContext();

        static {
            checkPkg();
        }

        /**
         * Sets both codes to -1, the name to null and every flag to false. mContext is kept.
         */
        public StyleEntryBuilder reset() {
            this.clientCode = -1;
            this.serverCode = -1;
            this.styleName = null;
            this.isVideoStyle = false;
            this.isHead = false;
            this.isAdvt = false;
            this.isNews = false;
            this.isDownloadStyle = false;
            return this;
        }

        public StyleEntryBuilder setClientCode(final int clientCode) {
            this.clientCode = clientCode;
            return this;
        }

        public StyleEntryBuilder setServerCode(final int serverCode) {
            this.serverCode = serverCode;
            return this;
        }

        public StyleEntryBuilder setVideoStyle(final boolean isVideoStyle) {
            this.isVideoStyle = isVideoStyle;
            return this;
        }

        public StyleEntryBuilder setHead(final boolean isHead) {
            this.isHead = isHead;
            return this;
        }

        public StyleEntryBuilder setAdvt(final boolean isAdvt) {
            this.isAdvt = isAdvt;
            return this;
        }

        public StyleEntryBuilder setNews(final boolean isNews) {
            this.isNews = isNews;
            return this;
        }
        /**
         * 0 and -1 mean no resource, and the current styleName is then left as is, which after
         * reset is null. Any other id is looked up as a string in the resources of mContext.
         */
        public StyleEntryBuilder setStyleNameRes(int nameRes) {
            if (nameRes != 0 && nameRes != -1) {
                this.styleName = this.mContext.getResources().getString(nameRes);
            }
            return this;
        }

        public StyleEntryBuilder setStyleName(String styleName) {
            this.styleName = styleName;
            return this;
        }

        public StyleEntryBuilder setDownloadStyle(final boolean isDownload) {
            this.isDownloadStyle = isDownload;
            return this;
        }

        /**
         * Each call makes a new entry from the current values, so later changes to the builder do
         * not affect entries already built.
         */
        public StyleEntry build() {
            return new StyleEntry(this);
        }

        // Exits the process when this class cannot be found under its expected name.
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . S t y l e H e l p e r $ S t y l e E n t r y B u i l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * One style as final fields. Its private constructor is reached through
     * StyleEntryBuilder.build.
     */
    public static class StyleEntry {
        public final int clientCode;
        public final int serverCode;
        public final String styleName;
        public final boolean isHead;
        public final boolean isNews;
        public final boolean isAdvt;
        public final boolean isVideoStyle;
        public final boolean isDownloadStyle;

        static {
            checkPkg();
        }

        private StyleEntry(StyleEntryBuilder builder) {
            this.clientCode = builder.clientCode;
            this.serverCode = builder.serverCode;
            this.styleName = builder.styleName;
            this.isVideoStyle = builder.isVideoStyle;
            this.isHead = builder.isHead;
            this.isAdvt = builder.isAdvt;
            this.isNews = builder.isNews;
            this.isDownloadStyle = builder.isDownloadStyle;
        }

        @Override
        public String toString() {
            Objects.ToStringHelper helper = Objects.toStringHelper(StyleEntry.class);
            helper.add("client", this.clientCode);
            helper.add("server", this.serverCode);
            helper.add("style_name", this.styleName);
            helper.add("is_head", this.isHead);
            helper.add("is_advt", this.isAdvt);
            helper.add("is_news", this.isNews);
            helper.add("is_download_style", this.isDownloadStyle);
            helper.add("is_video_style", this.isVideoStyle);
            return helper.toString();
        }

        // Exits the process when this class cannot be found under its expected name.
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . S t y l e H e l p e r $ S t y l e E n t r y "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
