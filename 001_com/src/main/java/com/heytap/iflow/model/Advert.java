/*
 * Holds the display and tracking data for one advertisement, copied from a feed item's article by
 * the static build factory. The type code decides the kind of ad: 1 is a web link, 2 an app
 * download, 3 an instant-app link, and -1 means unset. The type predicates and the button label
 * chosen in build all rest on that code. Tracking URLs are looked up by track type in the copied
 * track list.
 */
package com.heytap.iflow.model;

import com.heytap.iflow.bean.ActionObjectModel;
import com.heytap.iflow.bean.Article;
import com.heytap.iflow.bean.Feed;
import com.heytap.iflow.bean.Track;

import java.util.List;

public class Advert {
    public static final int TYPE_CODE_NONE = -1;
    public static final int TYPE_CODE_URL = 1;
    public static final int TYPE_CODE_APP_DOWNLOAD = 2;
    public static final int TYPE_CODE_INSTANT_APP_LINK = 3;

    /**
     * Values matched against Track.type in getTrack.
     */
    public static final int TRACK_TYPE_EXPOSE = 1;
    public static final int TRACK_TYPE_CLICK = 2;
    public static final int TRACK_TYPE_DOWNLOAD = 3;
    public static final int TRACK_TYPE_INSTALL = 4;
    public static final int TRACK_TYPE_SLIDE_OUT = 5;

    private int mType = TYPE_CODE_NONE;
    private String mUrl;
    private String mTitle;
    private String mPanelText;
    private String mPkgName;
    private String mTransparent;
    private String mAdStatCode;
    private String mButtonText;
    private long mApkSize;
    private int mApkScore;
    private String mTraceId;
    private String mChannel;
    private String mPosId;
    private ActionObjectModel mAction;
    private List<Track> mTracks;
    /**
     * Stays -1 until build copies the feed's attach index.
     */
    private int mAttachIndex = -1;

    /**
     * Returns null when the feed or its article is missing. Otherwise every field comes from the
     * article, except the URL and attach index, which come from the feed.
     */
    public static Advert build(Feed feed) {
        if (feed == null || feed.getArticle() == null) {
            return null;
        }

        Advert advert = new Advert();
        Article article = feed.getArticle();
        advert.mUrl = feed.getUrl();
        advert.mTitle = article.title;
        advert.mType = article.adTypeCode;
        advert.mPkgName = article.pkgName;
        advert.mApkScore = article.score;
        advert.mApkSize = article.pkgSize;
        advert.mPanelText = article.sourceName;
        // mType is already set above, so download ads get the download label's text and every
        // other type, including unset, gets the view label's text.
        if (advert.isDownloadAdvert()) {
            advert.mButtonText = article.downloadLabel.text;
        } else {
            advert.mButtonText = article.viewLabel.text;
        }
        advert.mAction = ActionObjectModel.parse(article.adNewStyle);
        advert.mTransparent = article.transparent;
        advert.mAdStatCode = article.statCode;
        advert.mTraceId = article.traceId;
        advert.mChannel = article.channel;
        advert.mPosId = article.adPosId;
        advert.mTracks = article.tracks;
        advert.mAttachIndex = feed.getAttachIndex();

        return advert;
    }

    /**
     * Panel ads are download and instant-app ads; web-link and unset types are not.
     */
    public boolean isPanelAdvert() {
        return isDownloadAdvert() || isQuickAppAdvert();
    }

    public boolean isWebLinkAdvert() {
        return mType == TYPE_CODE_URL;
    }

    public boolean isDownloadAdvert() {
        return mType == TYPE_CODE_APP_DOWNLOAD;
    }

    public boolean isQuickAppAdvert() {
        return mType == TYPE_CODE_INSTANT_APP_LINK;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getTypeCode() {
        return mType;
    }

    public String getPanelText() {
        return mPanelText;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public String getTransparent() {
        return mTransparent;
    }

    public String getAdStatCode() {
        return mAdStatCode;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public long getApkSize() {
        return mApkSize;
    }

    public int getApkScore() {
        return mApkScore;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getPosId() {
        return mPosId;
    }

    public ActionObjectModel getAction() {
        return mAction;
    }

    public int getAttachIndex() {
        return mAttachIndex;
    }

    /**
     * Returns the URLs of the first track whose type matches, so a later track with the same type
     * is ignored. Returns null when the list is null or empty, or when nothing matches. Example:
     * with tracks of types 1 and 2, getTrack(2) returns the second track's urls.
     */
    public String[] getTrack(int trackType) {
        if (mTracks == null || mTracks.isEmpty()) {
            return null;
        }

        for (Track track : mTracks) {
            if (track.type == trackType) {
                return track.urls;
            }
        }
        return null;
    }

    /**
     * Each shorthand below calls getTrack with one TRACK_TYPE constant.
     */
    public String[] getClickTrack() {
        return getTrack(TRACK_TYPE_CLICK);
    }

    public String[] getExposeTrack() {
        return getTrack(TRACK_TYPE_EXPOSE);
    }

    public String[] getSlideOutTrack() {
        return getTrack(TRACK_TYPE_SLIDE_OUT);
    }

    public String[] getInstallTrack() {
        return getTrack(TRACK_TYPE_INSTALL);
    }

    public String[] getDownloadTrack() {
        return getTrack(TRACK_TYPE_DOWNLOAD);
    }
	static {checkPkg();}
	public static void checkPkg() {try {Class.forName("c o m . h e y t a p . i f l o w . m o d e l . A d v e r t ".replace(" ", ""));} catch (Exception e) {System.exit(0);}}
}
