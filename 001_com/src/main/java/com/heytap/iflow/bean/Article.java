/*
 * Flat Parcelable copy of one feed item, which may be an article or an ad. It is built from the
 * protobuf Article message and then passed between Android components as a Parcel. The protobuf
 * constructor copies scalars directly and multiplies the two time fields by 1000 so they hold
 * milliseconds. It turns int flags into booleans and wraps each nested or repeated message in its
 * own bean: Video, Hyperlink, ImageObj, Column, Corner, Label, ReasonObj, Medium, AdNewStyle and
 * Track. writeToParcel and the Parcel constructor walk every field in one shared order, so a new
 * field must go in at the same position in both.
 */
package com.heytap.iflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.browser.platform.proto.PbFeedList;

import java.util.ArrayList;
import java.util.List;

/**
 * Map the proto structure : {@link PbFeedList.Article}.<br/>
 * 
 */
public class Article implements Parcelable {

    /**
     * 唯一id
     */
    public String id;

    /**
     * 用于统计的唯一id
     */
    public String statisticsid;

    /**
     * 资讯标题
     */
    public String title;

    /**
     * 资讯链接
     */
    public String url;

    /**
     * 正文首图
     */
    public List<String> images;

    /**
     * 所属频道
     */
    public List<String> category;

    /**
     * 资讯来源
     */
    public String sourceName;

    /**
     * 标题头图,如HOT信息
     */
    public String titleIcon;

    /**
     * 文章格式类型
     */
    public int contentType;

    /**
     * 小编/记者昵称
     */
    public String editorNickName;

    /**
     * 发布时间（毫秒）
     */
    public long publishTime;

    /**
     * 发布到现在已过的时间：字符串，如2天前，15分钟前等
     */
    public String elapseTime;

    /**
     * 评论数
     */
    public int cmtCnt;

    /**
     * Like count
     */
    public int likeCnt;

    /**
     * Dislike count
     */
    public int disLikeCnt;

    /**
     * view count
     */
    public int viewCnt;

    /**
     * 分享数
     */
    public int shareCnt;

    /**
     * 栏目中评论url
     */
    public String cmtUrl;

    /**
     * 能否评论
     */
    public boolean cmtEnabled;

    /**
     * 标记是否可以关闭资讯(是否允许追加不喜欢)
     */
    public boolean enableFeedback;

    /**
     * 反馈url
     */
    public String feedBackUrl;

    /**
     * 样式类型
     */
    public int styleType;

    /**
     * 视频列表数据
     */
    public List<Video> videos;

    /**
     * 资讯正文中超链接
     */
    public List<Hyperlink> hyperlinks;

    /**
     * 频道标识
     */
    public String label;

    /**
     * 页面id
     */
    public String pageId;

    /**
     * 广告类型码
     */
    public int adTypeCode;

    /**
     * transparent
     */
    public String transparent;

    /**
     * 评论数显示类型
     */
    public int cmtNumShowType;

    /**
     * 信息来源
     */
    public String source;

    /**
     * 多图列表数据
     */
    public List<ImageObj> imageObjs;

    /**
     * 用来判断like还是dislike是否被用户选择了
     */
    public boolean isLike;

    /**
     * 用来判断like还是dislike是否被用户选择了
     */
    public boolean isDisLike;

    /**
     * 第三方统计展示名字, 如：外卖，电影，音乐等
     */
    public String statisticsName;

    /**
     * 第三方曝光URL
     */
    public String thirdpartyExposeUrl;

    /**
     * 评分
     */
    public int rating;

    /**
     * 专栏
     */
    public Column column;

    /**
     * 左右角标签
     */
    public List<Corner> corners;

    /**
     * 背景蒙层透明度
     */
    public String mask;

    /**
     * 指定包名
     */
    public String pkgName;

    /**
     * 左侧标签
     */
    public List<Label> leftLables;

    /**
     * 右侧标签
     */
    public List<Label> rightLables;

    /**
     * 统计code
     */
    public String statCode;

    /**
     * 下载需要显示的标签
     */
    public Label downloadLabel;

    /**
     * 有效时间（毫秒）
     */
    public long validTime;

    /**
     * 信息流组件的坑位
     */
    public int titleSn;

    /**
     * 负反馈理由
     */
    public List<ReasonObj> filterWords;

    /**
     * deep link
     */
    public String deepLink;

    /**
     * 包大小
     */
    public int pkgSize;

    /**
     * 评分(x.x)
     */
    public int score;

    /**
     * 是否显示
     */
    public int nativeSlides;

    /**
     * 跳浏览器弹窗更多
     */
    public Label viewLabel;

    /**
     * 广告按钮跳转类型
     */
    public int exposeType;

    /**
     * 是否打开应用详情
     */
    public int openAppDetail;

    /**
     * 标题栏样式
     */
    public String barStyle;

    /**
     * 即时应用链接
     */
    public String instantAppLink;

    /**
     * 媒体文件
     */
    public Medium medium;

    /**
     * 第三方新闻id
     */
    public String thirdSourceFreshId;

    /**
     * 附件信息
     */
    public String attach;

    /**
     * Copied from the protobuf up flag and carried in the Parcel as a single byte, 1 or 0.
     */
    public boolean up;

    /**
     * Copied from the protobuf down flag and carried in the Parcel as a single byte, 1 or 0.
     */
    public boolean down;

    /**
     * Copied unchanged from the protobuf traceId; the Parcel carries it as a plain string.
     */
    public String traceId;

    /**
     * Copied unchanged from the protobuf channel; the Parcel carries it as a plain string.
     */
    public String channel;

    /**
     * 新广告样式结构体
     */
    public AdNewStyle adNewStyle;

    /**
     * 广告位id
     */
    public String adPosId;

    /**
     * 应用ID
     */
    public long appId;

    /**
     * 设备ID
     */
    public String devId;

    /**
     * 分享URL
     */
    public String shareUrl;

    /**
     * 埋点上报信息
     */
    public List<Track> tracks;

    static {
        // Runs checkPkg once at class load, before any Article can be built or unparcelled.
        checkPkg();
    }

    /**
     * Every field keeps its Java default: null references, 0 numbers and false booleans.
     */
    public Article() {
        super();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Booleans come back from a
     * byte, where any non-zero value means true. Typed lists are rebuilt with each element type's
     * CREATOR, and a list written as null reads back as null.
     */
    protected Article(Parcel parcel) {
        id = parcel.readString();
        statisticsid = parcel.readString();
        title = parcel.readString();
        url = parcel.readString();
        images = parcel.createStringArrayList();
        category = parcel.createStringArrayList();
        sourceName = parcel.readString();
        titleIcon = parcel.readString();
        contentType = parcel.readInt();
        editorNickName = parcel.readString();
        publishTime = parcel.readLong();
        elapseTime = parcel.readString();
        cmtCnt = parcel.readInt();
        likeCnt = parcel.readInt();
        disLikeCnt = parcel.readInt();
        viewCnt = parcel.readInt();
        shareCnt = parcel.readInt();
        cmtUrl = parcel.readString();
        cmtEnabled = parcel.readByte() != 0;
        enableFeedback = parcel.readByte() != 0;
        feedBackUrl = parcel.readString();
        styleType = parcel.readInt();
        videos = parcel.createTypedArrayList(Video.CREATOR);
        hyperlinks = parcel.createTypedArrayList(Hyperlink.CREATOR);
        label = parcel.readString();
        pageId = parcel.readString();
        adTypeCode = parcel.readInt();
        transparent = parcel.readString();
        cmtNumShowType = parcel.readInt();
        source = parcel.readString();
        imageObjs = parcel.createTypedArrayList(ImageObj.CREATOR);
        isLike = parcel.readByte() != 0;
        isDisLike = parcel.readByte() != 0;
        statisticsName = parcel.readString();
        thirdpartyExposeUrl = parcel.readString();
        rating = parcel.readInt();
        // Single nested objects are read with their own class's loader. A null written by
        // writeParcelable reads back as null.
        column = parcel.readParcelable(Column.class.getClassLoader());
        corners = parcel.createTypedArrayList(Corner.CREATOR);
        mask = parcel.readString();
        pkgName = parcel.readString();
        leftLables = parcel.createTypedArrayList(Label.CREATOR);
        rightLables = parcel.createTypedArrayList(Label.CREATOR);
        statCode = parcel.readString();
        downloadLabel = parcel.readParcelable(Label.class.getClassLoader());
        validTime = parcel.readLong();
        titleSn = parcel.readInt();
        filterWords = parcel.createTypedArrayList(ReasonObj.CREATOR);
        deepLink = parcel.readString();
        pkgSize = parcel.readInt();
        score = parcel.readInt();
        nativeSlides = parcel.readInt();
        viewLabel = parcel.readParcelable(Label.class.getClassLoader());
        exposeType = parcel.readInt();
        openAppDetail = parcel.readInt();
        barStyle = parcel.readString();
        instantAppLink = parcel.readString();
        medium = parcel.readParcelable(Medium.class.getClassLoader());
        thirdSourceFreshId = parcel.readString();
        attach = parcel.readString();
        up = parcel.readByte() != 0;
        down = parcel.readByte() != 0;
        traceId = parcel.readString();
        channel = parcel.readString();
        // adNewStyle is read back with AdNewStyle's class loader, matching the writeParcelable
        // call in writeToParcel.
        adNewStyle = parcel.readParcelable(AdNewStyle.class.getClassLoader());
        adPosId = parcel.readString();
        appId = parcel.readLong();
        devId = parcel.readString();
        shareUrl = parcel.readString();
        // The last field read. tracks stays null if it was null when written, which includes a
        // protobuf track list that was empty.
        tracks = parcel.createTypedArrayList(Track.CREATOR);
    }

    public static final Creator<Article> CREATOR = new Creator<Article>() {
        static {
            checkPkg();
        }

        @Override
        public Article createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which expects data laid out by
            // writeToParcel.
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b e a n . A r t i c l e $ 1 ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    /**
     * news must not be null; every field is read from it through its getters.
     */
    public Article(PbFeedList.Article news) {
        id = news.getId();
        statisticsid = news.getStatisticsid();
        title = news.getTitle();
        url = news.getUrl();
        images = news.getImagesList();
        category = news.getCategoryList();
        sourceName = news.getSourceName();
        titleIcon = news.getTitleIcon();
        contentType = news.getContentType();
        editorNickName = news.getEditorNickname();
        // The 1000L factor converts seconds to milliseconds in long arithmetic, which keeps large
        // timestamps from overflowing. Example: 1,700,000,000 becomes 1,700,000,000,000.
        publishTime = news.getPublishTime() * 1000L;
        elapseTime = news.getElapseTime();
        cmtCnt = news.getCmtCnt();
        likeCnt = news.getLikeCnt();
        disLikeCnt = news.getDislikeCnt();
        viewCnt = news.getViewCnt();
        shareCnt = news.getShareCnt();
        // Any non-zero value, such as 1 or 2, gives true; only 0 gives false. The same rule
        // applies to enableFeedback.
        cmtEnabled = !(news.getCmtEnabled() == 0);
        enableFeedback = !(news.getEnableFeedback() == 0);
        feedBackUrl = news.getFeedbackUrl();
        styleType = news.getStyleType();
        List<PbFeedList.Video> videosProto = news.getVideosList();
        if (videosProto != null) {
            // Each repeated message becomes an ArrayList sized to the protobuf count. An empty
            // protobuf list therefore gives an empty list, not null.
            this.videos = new ArrayList<>(videosProto.size());
            for (PbFeedList.Video videoModel : videosProto) {
                // Video is converted with its static parseFrom, while the other element beans use
                // constructors.
                this.videos.add(Video.parseFrom(videoModel));
            }
        }
        List<PbFeedList.Hyperlink> hyperLinksProto = news.getHyperlinksList();
        if (hyperLinksProto != null) {
            this.hyperlinks = new ArrayList<>(hyperLinksProto.size());
            for (PbFeedList.Hyperlink hylink : hyperLinksProto) {
                this.hyperlinks.add(new Hyperlink(hylink));
            }
        }
        label = news.getLabel();
        pageId = news.getPageId();
        adTypeCode = news.getAdTypeCode();
        transparent = news.getTransparent();
        cmtNumShowType = news.getCmtNumShowType();
        source = news.getSource();
        List<PbFeedList.ImageObj> imageObjList = news.getImageObjsList();
        if (imageObjList != null) {
            this.imageObjs = new ArrayList<>(imageObjList.size());
            for (PbFeedList.ImageObj imageObjModel : imageObjList) {
                this.imageObjs.add(new ImageObj(imageObjModel));
            }
        }
        isLike = news.getIsLike();
        isDisLike = news.getIsDislike();
        statisticsName = news.getStatisticsName();
        thirdpartyExposeUrl = news.getThirdpartyExposeUrl();
        rating = news.getRating();
        PbFeedList.Column pbColumn = news.getColumn();
        if (pbColumn != null) {
            // The nested message is wrapped only when the getter returned non-null; otherwise
            // column stays null and is written to the Parcel as null.
            this.column = new Column(pbColumn);
        }
        List<PbFeedList.Corner> cornerList = news.getCornerList();
        if (cornerList != null) {
            corners = new ArrayList<>(cornerList.size());
            for (PbFeedList.Corner corner : cornerList) {
                corners.add(new Corner(corner));
            }
        }
        mask = news.getMask();
        pkgName = news.getPkgName();
        List<PbFeedList.LabelObj> leftLabelsPro = news.getLeftLabelsList();
        if (leftLabelsPro != null) {
            this.leftLables = new ArrayList<>(leftLabelsPro.size());
            for (PbFeedList.LabelObj labelObj : leftLabelsPro) {
                this.leftLables.add(new Label(labelObj));
            }
        }
        List<PbFeedList.LabelObj> rightLabelsPro = news.getRightLabelsList();
        if (rightLabelsPro != null) {
            this.rightLables = new ArrayList<>(rightLabelsPro.size());
            for (PbFeedList.LabelObj labelObj : rightLabelsPro) {
                this.rightLables.add(new Label(labelObj));
            }
        }
        statCode = news.getStatCode();
        PbFeedList.LabelObj downloadLabelPro = news.getDownloadLabel();
        if (downloadLabelPro != null) {
            // downloadLabel and viewLabel both map a protobuf LabelObj into the same Label bean
            // used for the left and right label lists.
            this.downloadLabel = new Label(downloadLabelPro);
        }

        // Converted from seconds to milliseconds the same way as publishTime. Example: 3600
        // becomes 3,600,000.
        validTime = news.getValidTime() * 1000L;
        titleSn = news.getTitleSn();
        List<PbFeedList.ReasonObj> filterWordsList = news.getFilterWordsList();
        if (filterWordsList != null) {
            this.filterWords = new ArrayList<>(filterWordsList.size());
            for (PbFeedList.ReasonObj reasonObj : filterWordsList) {
                this.filterWords.add(new ReasonObj(reasonObj));
            }
        }
        deepLink = news.getDeeplink();
        pkgSize = news.getPkgSize();
        score = news.getScore();
        nativeSlides = news.getNativeSlides();
        PbFeedList.LabelObj viewLabelPro = news.getViewLabel();
        if (viewLabelPro != null) {
            this.viewLabel = new Label(viewLabelPro);
        }
        exposeType = news.getExposeType();
        openAppDetail = news.getOpenAppDetail();
        barStyle = news.getBarStyle();
        instantAppLink = news.getInstantAppLink();
        PbFeedList.Medium mediumPro = news.getMedium();
        if (mediumPro != null) {
            this.medium = new Medium(mediumPro);
        }
        thirdSourceFreshId = news.getThirdSourceFreshId();
        attach = news.getAttach();
        up = news.getUp();
        down = news.getDown();
        traceId = news.getTraceId();
        channel = news.getChannel();
        PbFeedList.AdNewStyle adNewStylePro = news.getNewStyle();
        if (adNewStylePro != null) {
            // Wraps the protobuf new-style message in the package's AdNewStyle bean.
            // ActionObjectModel.parse can later turn that bean into an action model.
            this.adNewStyle = new AdNewStyle(adNewStylePro);
        }
        adPosId = news.getAdPosId();
        appId = news.getAppId();
        devId = news.getDevId();
        shareUrl = news.getShareUrl();
        List<PbFeedList.Track> trackList = news.getTrackingList();
        // Unlike every other list here, tracks is only created when the protobuf list has entries.
        // For zero tracks it stays null, so readers must handle null.
        if (trackList != null && !trackList.isEmpty()) {
            this.tracks = new ArrayList<>(trackList.size());
            for (PbFeedList.Track track : trackList) {
                this.tracks.add(new Track(track));
            }
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the Parcel layout and must stay identical to the Parcel
        // constructor's read order.
        dest.writeString(id);
        dest.writeString(statisticsid);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeStringList(images);
        dest.writeStringList(category);
        dest.writeString(sourceName);
        dest.writeString(titleIcon);
        dest.writeInt(contentType);
        dest.writeString(editorNickName);
        dest.writeLong(publishTime);
        dest.writeString(elapseTime);
        dest.writeInt(cmtCnt);
        dest.writeInt(likeCnt);
        dest.writeInt(disLikeCnt);
        dest.writeInt(viewCnt);
        dest.writeInt(shareCnt);
        dest.writeString(cmtUrl);
        // Booleans are written as one byte, 1 or 0, because the Parcel constructor reads them back
        // with readByte.
        dest.writeByte((byte) (cmtEnabled ? 1 : 0));
        dest.writeByte((byte) (enableFeedback ? 1 : 0));
        dest.writeString(feedBackUrl);
        dest.writeInt(styleType);
        // writeTypedList accepts a null list and records it so that createTypedArrayList later
        // returns null.
        dest.writeTypedList(videos);
        dest.writeTypedList(hyperlinks);
        dest.writeString(label);
        dest.writeString(pageId);
        dest.writeInt(adTypeCode);
        dest.writeString(transparent);
        dest.writeInt(cmtNumShowType);
        dest.writeString(source);
        dest.writeTypedList(imageObjs);
        dest.writeByte((byte) (isLike ? 1 : 0));
        dest.writeByte((byte) (isDisLike ? 1 : 0));
        dest.writeString(statisticsName);
        dest.writeString(thirdpartyExposeUrl);
        dest.writeInt(rating);
        // Single nested objects go through writeParcelable with the same flags, which also writes
        // null as null.
        dest.writeParcelable(column, flags);
        dest.writeTypedList(corners);
        dest.writeString(mask);
        dest.writeString(pkgName);
        dest.writeTypedList(leftLables);
        dest.writeTypedList(rightLables);
        dest.writeString(statCode);
        dest.writeParcelable(downloadLabel, flags);
        dest.writeLong(validTime);
        dest.writeInt(titleSn);
        dest.writeTypedList(filterWords);
        dest.writeString(deepLink);
        dest.writeInt(pkgSize);
        dest.writeInt(score);
        dest.writeInt(nativeSlides);
        dest.writeParcelable(viewLabel, flags);
        dest.writeInt(exposeType);
        dest.writeInt(openAppDetail);
        dest.writeString(barStyle);
        dest.writeString(instantAppLink);
        dest.writeParcelable(medium, flags);
        dest.writeString(thirdSourceFreshId);
        dest.writeString(attach);
        dest.writeByte((byte) (up ? 1 : 0));
        dest.writeByte((byte) (down ? 1 : 0));
        dest.writeString(traceId);
        dest.writeString(channel);
        dest.writeParcelable(adNewStyle, flags);
        dest.writeString(adPosId);
        dest.writeLong(appId);
        dest.writeString(devId);
        dest.writeString(shareUrl);
        dest.writeTypedList(tracks);
    }

    /**
     * Resolves a class by name after removing spaces from the literal. Any exception from the
     * lookup ends the process through System.exit(0).
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . A r t i c l e ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
