// Written by 001_com/build/proto/gen_lite.py from build/proto/feed_list.proto, in the form protoc-gen-javalite 3.0 gives (lite runtime 3.0.1).
package com.heytap.browser.platform.proto;

/**
 * Holder for the feed list messages and never instantiated. Each nested message is immutable once
 * built: its setters are private and only its Builder reaches them.
 */
public final class PbFeedList {
  private PbFeedList() {}
  /**
   * No extensions are declared, so there is nothing to register.
   */
  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {}

  /**
   * One page of the feed: the articles in wire order plus the offset, clear, transparent and
   * timeline values. Field numbers 1 to 5 are part of the wire format, and renumbering one breaks
   * parsing of existing data.
   */
  public static final class FeedsList extends
      com.google.protobuf.GeneratedMessageLite<FeedsList, FeedsList.Builder> {
    /**
     * Strings start as "" and lists as the shared empty list, so getters never return null, even
     * on the default instance.
     */
    private FeedsList() {
      articles_ = emptyProtobufList();
      transparent_ = "";
    }
    /**
     * Holds one presence bit per singular field: 0x1 offset, 0x2 clear, 0x4 transparent, 0x8
     * timeline. Repeated fields have no bit; an empty list means absent.
     */
    private int bitField0_;
    public static final int ARTICLES_FIELD_NUMBER = 1;
    private com.google.protobuf.Internal.ProtobufList<Article> articles_;
    /**
     * Returns the backing list itself. A built message's list has been made immutable, so callers
     * cannot add to it.
     */
    public java.util.List<Article> getArticlesList() { return articles_; }
    public int getArticlesCount() { return articles_.size(); }
    public Article getArticles(int index) { return articles_.get(index); }
    /**
     * The list starts as the shared immutable empty list and must be copied before the first add,
     * or the add throws.
     */
    private void ensureArticlesIsMutable() { if (!articles_.isModifiable()) { articles_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(articles_); } }
    /**
     * Null elements are refused here, so writeTo never meets one.
     */
    private void addArticles(Article value) { if (value == null) { throw new NullPointerException(); } ensureArticlesIsMutable(); articles_.add(value); }
    public static final int OFFSET_FIELD_NUMBER = 2;
    private int offset_;
    /**
     * A field set to its default still reads as present: setOffset(0) sets the bit, and writeTo
     * then sends the zero.
     */
    public boolean hasOffset() { return ((bitField0_ & 0x00000001) == 0x00000001); }
    public int getOffset() { return offset_; }
    private void setOffset(int value) { offset_ = value; bitField0_ |= 0x00000001; }
    public static final int CLEAR_FIELD_NUMBER = 3;
    private int clear_;
    public boolean hasClear() { return ((bitField0_ & 0x00000002) == 0x00000002); }
    public int getClear() { return clear_; }
    private void setClear(int value) { clear_ = value; bitField0_ |= 0x00000002; }
    public static final int TRANSPARENT_FIELD_NUMBER = 4;
    private String transparent_;
    public boolean hasTransparent() { return ((bitField0_ & 0x00000004) == 0x00000004); }
    public String getTransparent() { return transparent_; }
    /**
     * Null is refused; "" is the way to set an empty value, and it still counts as present.
     */
    private void setTransparent(String value) { if (value == null) { throw new NullPointerException(); } transparent_ = value; bitField0_ |= 0x00000004; }
    public static final int TIMELINE_FIELD_NUMBER = 5;
    private long timeline_;
    public boolean hasTimeline() { return ((bitField0_ & 0x00000008) == 0x00000008); }
    public long getTimeline() { return timeline_; }
    private void setTimeline(long value) { timeline_ = value; bitField0_ |= 0x00000008; }
    /**
     * Fields go out in field-number order, with repeated ones written element by element. Unknown
     * fields kept from parsing go last, so re-serialising loses nothing.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
      for (int i = 0; i < articles_.size(); i++) { output.writeMessage(1, articles_.get(i)); }
      // Only fields whose presence bit is set are written. An unset offset is left out entirely
      // rather than sent as 0.
      if (((bitField0_ & 0x00000001) == 0x00000001)) { output.writeInt32(2, offset_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { output.writeInt32(3, clear_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { output.writeString(4, transparent_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { output.writeInt64(5, timeline_); }
      unknownFields.writeTo(output);
    }
    /**
     * The size is cached after the first call, with -1 meaning not yet computed. The cache is
     * valid only because a built message never changes.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
      size = 0;
      // Each term must mirror the matching writeTo line. A mismatch gives a wrong length prefix
      // when this message is nested inside another.
      for (int i = 0; i < articles_.size(); i++) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(1, articles_.get(i)); }
      // A negative int32 is sign-extended and costs 10 bytes plus the tag; 300 costs 2 bytes plus
      // the tag.
      if (((bitField0_ & 0x00000001) == 0x00000001)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(2, offset_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(3, clear_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(4, transparent_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { size += com.google.protobuf.CodedOutputStream.computeInt64Size(5, timeline_); }
      // Unknown fields count too, because writeTo sends them.
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    /**
     * Every parseFrom form parses with DEFAULT_INSTANCE as the template and rejects malformed
     * bytes with an exception.
     */
    public static com.heytap.browser.platform.proto.PbFeedList.FeedsList parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.FeedsList parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.FeedsList parseFrom(java.io.InputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.FeedsList parseFrom(com.google.protobuf.CodedInputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    /**
     * A fresh builder starts from the default instance, so every field reads as absent until set.
     */
    public static Builder newBuilder() { return DEFAULT_INSTANCE.toBuilder(); }
    /**
     * Copies every present field of prototype into a new builder and appends its repeated
     * elements.
     */
    public static Builder newBuilder(com.heytap.browser.platform.proto.PbFeedList.FeedsList prototype) { return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype); }
    /**
     * Every setter throws NullPointerException for a null string or message; use "" for an empty
     * string.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<com.heytap.browser.platform.proto.PbFeedList.FeedsList, Builder> {
      private Builder() { super(DEFAULT_INSTANCE); }
      /**
       * Each method calls copyOnWrite first, so a message already returned by build() is never
       * changed by later calls.
       */
      public Builder addArticles(Article value) { copyOnWrite(); instance.addArticles(value); return this; }
      public Builder setOffset(int value) { copyOnWrite(); instance.setOffset(value); return this; }
      public Builder setClear(int value) { copyOnWrite(); instance.setClear(value); return this; }
      public Builder setTransparent(String value) { copyOnWrite(); instance.setTransparent(value); return this; }
      public Builder setTimeline(long value) { copyOnWrite(); instance.setTimeline(value); return this; }
    }
    /**
     * The lite runtime sends its generic operations through this one switch; every MethodToInvoke
     * value needs a case.
     */
    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        // Used by the runtime to get an empty, mutable instance to fill while parsing or building.
        case NEW_MUTABLE_INSTANCE: return new com.heytap.browser.platform.proto.PbFeedList.FeedsList();
        // Any non-null answer means initialized. With no required fields checked, every instance
        // is initialized.
        case IS_INITIALIZED: return DEFAULT_INSTANCE;
        // Freezes the repeated list, so neither a built message nor the shared DEFAULT_INSTANCE
        // can be changed through it.
        case MAKE_IMMUTABLE: {
          articles_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: return new Builder();
        // One visitor serves both equality and merging; the has-flags tell it which side holds a
        // value.
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          com.heytap.browser.platform.proto.PbFeedList.FeedsList other = (com.heytap.browser.platform.proto.PbFeedList.FeedsList) arg1;
          // When merging, other's articles are appended after this one's, and duplicates are kept.
          articles_ = visitor.visitList(articles_, other.articles_);
          // When merging, a value present in other replaces this one; an absent one leaves this
          // value alone.
          offset_ = visitor.visitInt(hasOffset(), offset_, other.hasOffset(), other.offset_);
          clear_ = visitor.visitInt(hasClear(), clear_, other.hasClear(), other.clear_);
          transparent_ = visitor.visitString(hasTransparent(), transparent_, other.hasTransparent(), other.transparent_);
          timeline_ = visitor.visitLong(hasTimeline(), timeline_, other.hasTimeline(), other.timeline_);
          // Presence bits are combined only when merging, never when comparing.
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        // Reads field by field into this instance, adding to whatever it already holds.
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            // Stops at end of input (tag 0) or at an end-group tag that parseUnknownField reports.
            while (!done) {
              // A tag is the field number times 8 plus the wire type. So 10 is field 1
              // length-delimited, 16 is field 2 varint, and 40 is field 5 varint.
              int tag = input.readTag();
              switch (tag) {
                case 0: done = true; break;
                // Each occurrence appends one article, so order and duplicates match the wire.
                case 10: { if (!articles_.isModifiable()) { articles_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(articles_); } articles_.add(input.readMessage(Article.parser(), extensionRegistry)); break; }
                // A scalar field seen twice keeps the last value read.
                case 16: { bitField0_ |= 0x00000001; offset_ = input.readInt32(); break; }
                case 24: { bitField0_ |= 0x00000002; clear_ = input.readInt32(); break; }
                // 34 = 4 * 8 + 2: transparent is length-delimited.
                case 34: { bitField0_ |= 0x00000004; transparent_ = input.readString(); break; }
                case 40: { bitField0_ |= 0x00000008; timeline_ = input.readInt64(); break; }
                // Unknown tags are kept for re-serialising rather than dropped.
                default: if (!parseUnknownField(tag, input)) { done = true; } break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // dynamicMethod declares no checked exceptions, so parse errors leave wrapped in a
            // RuntimeException. The exception carries the partly read message.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Other I/O failures become InvalidProtocolBufferException first, so both paths wrap
            // the same type.
            throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // MERGE_FROM_STREAM has no return, so a finished read falls through to here and returns
        // DEFAULT_INSTANCE.
        case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
        case GET_PARSER: {
          // Double-checked creation. PARSER is volatile, so another thread never sees a half-built
          // parser.
          if (PARSER == null) { synchronized (com.heytap.browser.platform.proto.PbFeedList.FeedsList.class) { if (PARSER == null) { PARSER = new DefaultInstanceBasedParser<com.heytap.browser.platform.proto.PbFeedList.FeedsList>(DEFAULT_INSTANCE); } } }
          return PARSER;
        }
      }
      // Reached only for an operation that no case above handles.
      throw new UnsupportedOperationException();
    }
    /**
     * The shared empty FeedsList, frozen in the static block below before any caller can reach it.
     */
    private static final com.heytap.browser.platform.proto.PbFeedList.FeedsList DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new FeedsList(); DEFAULT_INSTANCE.makeImmutable(); }
    public static com.heytap.browser.platform.proto.PbFeedList.FeedsList getDefaultInstance() { return DEFAULT_INSTANCE; }
    private static volatile com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.FeedsList> PARSER;
    /**
     * Goes through the default instance, so the single lazily made PARSER is reused.
     */
    public static com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.FeedsList> parser() { return DEFAULT_INSTANCE.getParserForType(); }
  }

  /**
   * One feed item. It has more optional singular fields than an int has bits, so their presence is
   * kept in two words.
   */
  public static final class Article extends
      com.google.protobuf.GeneratedMessageLite<Article, Article.Builder> {
    /**
     * Every string starts as "" and every list as the shared empty list. Message fields stay null
     * until set, and their getters substitute the default instance.
     */
    private Article() {
      id_ = "";
      statisticsid_ = "";
      title_ = "";
      url_ = "";
      images_ = emptyProtobufList();
      category_ = emptyProtobufList();
      sourceName_ = "";
      titleIcon_ = "";
      editorNickname_ = "";
      elapseTime_ = "";
      feedbackUrl_ = "";
      videos_ = emptyProtobufList();
      hyperlinks_ = emptyProtobufList();
      label_ = "";
      pageId_ = "";
      transparent_ = "";
      source_ = "";
      imageObjs_ = emptyProtobufList();
      statisticsName_ = "";
      thirdpartyExposeUrl_ = "";
      corner_ = emptyProtobufList();
      mask_ = "";
      pkgName_ = "";
      leftLabels_ = emptyProtobufList();
      rightLabels_ = emptyProtobufList();
      statCode_ = "";
      filterWords_ = emptyProtobufList();
      deeplink_ = "";
      barStyle_ = "";
      instantAppLink_ = "";
      thirdSourceFreshId_ = "";
      attach_ = "";
      traceId_ = "";
      channel_ = "";
      adPosId_ = "";
      devId_ = "";
      shareUrl_ = "";
      tracking_ = emptyProtobufList();
    }
    /**
     * Presence bits for the singular fields from id (field 1, bit 0x1) up to mask (field 38, bit
     * 0x80000000), in declared order. Repeated fields are skipped.
     */
    private int bitField0_;
    /**
     * Presence bits from pkgName (field 39, bit 0x1) onward.
     */
    private int bitField1_;
    public static final int ID_FIELD_NUMBER = 1;
    private String id_;
    public boolean hasId() { return ((bitField0_ & 0x00000001) == 0x00000001); }
    public String getId() { return id_; }
    private void setId(String value) { if (value == null) { throw new NullPointerException(); } id_ = value; bitField0_ |= 0x00000001; }
    public static final int STATISTICSID_FIELD_NUMBER = 2;
    private String statisticsid_;
    public boolean hasStatisticsid() { return ((bitField0_ & 0x00000002) == 0x00000002); }
    public String getStatisticsid() { return statisticsid_; }
    private void setStatisticsid(String value) { if (value == null) { throw new NullPointerException(); } statisticsid_ = value; bitField0_ |= 0x00000002; }
    public static final int TITLE_FIELD_NUMBER = 3;
    private String title_;
    public boolean hasTitle() { return ((bitField0_ & 0x00000004) == 0x00000004); }
    public String getTitle() { return title_; }
    private void setTitle(String value) { if (value == null) { throw new NullPointerException(); } title_ = value; bitField0_ |= 0x00000004; }
    public static final int URL_FIELD_NUMBER = 4;
    private String url_;
    public boolean hasUrl() { return ((bitField0_ & 0x00000008) == 0x00000008); }
    public String getUrl() { return url_; }
    private void setUrl(String value) { if (value == null) { throw new NullPointerException(); } url_ = value; bitField0_ |= 0x00000008; }
    public static final int IMAGES_FIELD_NUMBER = 5;
    /**
     * Images are plain strings, and each element is written as its own field-5 entry.
     */
    private com.google.protobuf.Internal.ProtobufList<String> images_;
    /**
     * Returns the backing list; after build it is immutable.
     */
    public java.util.List<String> getImagesList() { return images_; }
    public int getImagesCount() { return images_.size(); }
    public String getImages(int index) { return images_.get(index); }
    private void ensureImagesIsMutable() { if (!images_.isModifiable()) { images_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(images_); } }
    /**
     * Null is refused; the first add copies the shared empty list.
     */
    private void addImages(String value) { if (value == null) { throw new NullPointerException(); } ensureImagesIsMutable(); images_.add(value); }
    public static final int CATEGORY_FIELD_NUMBER = 6;
    private com.google.protobuf.Internal.ProtobufList<String> category_;
    public java.util.List<String> getCategoryList() { return category_; }
    public int getCategoryCount() { return category_.size(); }
    public String getCategory(int index) { return category_.get(index); }
    private void ensureCategoryIsMutable() { if (!category_.isModifiable()) { category_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(category_); } }
    private void addCategory(String value) { if (value == null) { throw new NullPointerException(); } ensureCategoryIsMutable(); category_.add(value); }
    public static final int SOURCE_NAME_FIELD_NUMBER = 7;
    private String sourceName_;
    public boolean hasSourceName() { return ((bitField0_ & 0x00000010) == 0x00000010); }
    public String getSourceName() { return sourceName_; }
    private void setSourceName(String value) { if (value == null) { throw new NullPointerException(); } sourceName_ = value; bitField0_ |= 0x00000010; }
    public static final int TITLE_ICON_FIELD_NUMBER = 8;
    private String titleIcon_;
    public boolean hasTitleIcon() { return ((bitField0_ & 0x00000020) == 0x00000020); }
    public String getTitleIcon() { return titleIcon_; }
    private void setTitleIcon(String value) { if (value == null) { throw new NullPointerException(); } titleIcon_ = value; bitField0_ |= 0x00000020; }
    public static final int CONTENT_TYPE_FIELD_NUMBER = 9;
    private int contentType_;
    public boolean hasContentType() { return ((bitField0_ & 0x00000040) == 0x00000040); }
    public int getContentType() { return contentType_; }
    private void setContentType(int value) { contentType_ = value; bitField0_ |= 0x00000040; }
    public static final int EDITOR_NICKNAME_FIELD_NUMBER = 10;
    private String editorNickname_;
    public boolean hasEditorNickname() { return ((bitField0_ & 0x00000080) == 0x00000080); }
    public String getEditorNickname() { return editorNickname_; }
    private void setEditorNickname(String value) { if (value == null) { throw new NullPointerException(); } editorNickname_ = value; bitField0_ |= 0x00000080; }
    public static final int PUBLISH_TIME_FIELD_NUMBER = 11;
    /**
     * A 64-bit varint: any value fits, and a negative one costs 10 bytes on the wire.
     */
    private long publishTime_;
    public boolean hasPublishTime() { return ((bitField0_ & 0x00000100) == 0x00000100); }
    public long getPublishTime() { return publishTime_; }
    private void setPublishTime(long value) { publishTime_ = value; bitField0_ |= 0x00000100; }
    public static final int ELAPSE_TIME_FIELD_NUMBER = 12;
    private String elapseTime_;
    public boolean hasElapseTime() { return ((bitField0_ & 0x00000200) == 0x00000200); }
    public String getElapseTime() { return elapseTime_; }
    private void setElapseTime(String value) { if (value == null) { throw new NullPointerException(); } elapseTime_ = value; bitField0_ |= 0x00000200; }
    public static final int CMT_CNT_FIELD_NUMBER = 13;
    private int cmtCnt_;
    public boolean hasCmtCnt() { return ((bitField0_ & 0x00000400) == 0x00000400); }
    public int getCmtCnt() { return cmtCnt_; }
    private void setCmtCnt(int value) { cmtCnt_ = value; bitField0_ |= 0x00000400; }
    public static final int LIKE_CNT_FIELD_NUMBER = 14;
    private int likeCnt_;
    public boolean hasLikeCnt() { return ((bitField0_ & 0x00000800) == 0x00000800); }
    public int getLikeCnt() { return likeCnt_; }
    private void setLikeCnt(int value) { likeCnt_ = value; bitField0_ |= 0x00000800; }
    public static final int DISLIKE_CNT_FIELD_NUMBER = 15;
    private int dislikeCnt_;
    public boolean hasDislikeCnt() { return ((bitField0_ & 0x00001000) == 0x00001000); }
    public int getDislikeCnt() { return dislikeCnt_; }
    private void setDislikeCnt(int value) { dislikeCnt_ = value; bitField0_ |= 0x00001000; }
    public static final int VIEW_CNT_FIELD_NUMBER = 16;
    private int viewCnt_;
    public boolean hasViewCnt() { return ((bitField0_ & 0x00002000) == 0x00002000); }
    public int getViewCnt() { return viewCnt_; }
    private void setViewCnt(int value) { viewCnt_ = value; bitField0_ |= 0x00002000; }
    public static final int SHARE_CNT_FIELD_NUMBER = 17;
    private int shareCnt_;
    public boolean hasShareCnt() { return ((bitField0_ & 0x00004000) == 0x00004000); }
    public int getShareCnt() { return shareCnt_; }
    private void setShareCnt(int value) { shareCnt_ = value; bitField0_ |= 0x00004000; }
    public static final int CMT_ENABLED_FIELD_NUMBER = 18;
    private int cmtEnabled_;
    public boolean hasCmtEnabled() { return ((bitField0_ & 0x00008000) == 0x00008000); }
    public int getCmtEnabled() { return cmtEnabled_; }
    private void setCmtEnabled(int value) { cmtEnabled_ = value; bitField0_ |= 0x00008000; }
    public static final int ENABLE_FEEDBACK_FIELD_NUMBER = 19;
    private int enableFeedback_;
    public boolean hasEnableFeedback() { return ((bitField0_ & 0x00010000) == 0x00010000); }
    public int getEnableFeedback() { return enableFeedback_; }
    private void setEnableFeedback(int value) { enableFeedback_ = value; bitField0_ |= 0x00010000; }
    public static final int FEEDBACK_URL_FIELD_NUMBER = 20;
    private String feedbackUrl_;
    public boolean hasFeedbackUrl() { return ((bitField0_ & 0x00020000) == 0x00020000); }
    public String getFeedbackUrl() { return feedbackUrl_; }
    private void setFeedbackUrl(String value) { if (value == null) { throw new NullPointerException(); } feedbackUrl_ = value; bitField0_ |= 0x00020000; }
    public static final int STYLE_TYPE_FIELD_NUMBER = 21;
    private int styleType_;
    public boolean hasStyleType() { return ((bitField0_ & 0x00040000) == 0x00040000); }
    public int getStyleType() { return styleType_; }
    private void setStyleType(int value) { styleType_ = value; bitField0_ |= 0x00040000; }
    public static final int VIDEOS_FIELD_NUMBER = 22;
    private com.google.protobuf.Internal.ProtobufList<Video> videos_;
    public java.util.List<Video> getVideosList() { return videos_; }
    public int getVideosCount() { return videos_.size(); }
    public Video getVideos(int index) { return videos_.get(index); }
    private void ensureVideosIsMutable() { if (!videos_.isModifiable()) { videos_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(videos_); } }
    private void addVideos(Video value) { if (value == null) { throw new NullPointerException(); } ensureVideosIsMutable(); videos_.add(value); }
    public static final int HYPERLINKS_FIELD_NUMBER = 23;
    private com.google.protobuf.Internal.ProtobufList<Hyperlink> hyperlinks_;
    public java.util.List<Hyperlink> getHyperlinksList() { return hyperlinks_; }
    public int getHyperlinksCount() { return hyperlinks_.size(); }
    public Hyperlink getHyperlinks(int index) { return hyperlinks_.get(index); }
    private void ensureHyperlinksIsMutable() { if (!hyperlinks_.isModifiable()) { hyperlinks_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(hyperlinks_); } }
    private void addHyperlinks(Hyperlink value) { if (value == null) { throw new NullPointerException(); } ensureHyperlinksIsMutable(); hyperlinks_.add(value); }
    public static final int LABEL_FIELD_NUMBER = 24;
    private String label_;
    public boolean hasLabel() { return ((bitField0_ & 0x00080000) == 0x00080000); }
    public String getLabel() { return label_; }
    private void setLabel(String value) { if (value == null) { throw new NullPointerException(); } label_ = value; bitField0_ |= 0x00080000; }
    public static final int PAGE_ID_FIELD_NUMBER = 25;
    private String pageId_;
    public boolean hasPageId() { return ((bitField0_ & 0x00100000) == 0x00100000); }
    public String getPageId() { return pageId_; }
    private void setPageId(String value) { if (value == null) { throw new NullPointerException(); } pageId_ = value; bitField0_ |= 0x00100000; }
    public static final int AD_TYPE_CODE_FIELD_NUMBER = 26;
    private int adTypeCode_;
    public boolean hasAdTypeCode() { return ((bitField0_ & 0x00200000) == 0x00200000); }
    public int getAdTypeCode() { return adTypeCode_; }
    private void setAdTypeCode(int value) { adTypeCode_ = value; bitField0_ |= 0x00200000; }
    public static final int TRANSPARENT_FIELD_NUMBER = 27;
    private String transparent_;
    public boolean hasTransparent() { return ((bitField0_ & 0x00400000) == 0x00400000); }
    public String getTransparent() { return transparent_; }
    private void setTransparent(String value) { if (value == null) { throw new NullPointerException(); } transparent_ = value; bitField0_ |= 0x00400000; }
    public static final int CMT_NUM_SHOW_TYPE_FIELD_NUMBER = 28;
    private int cmtNumShowType_;
    public boolean hasCmtNumShowType() { return ((bitField0_ & 0x00800000) == 0x00800000); }
    public int getCmtNumShowType() { return cmtNumShowType_; }
    private void setCmtNumShowType(int value) { cmtNumShowType_ = value; bitField0_ |= 0x00800000; }
    public static final int SOURCE_FIELD_NUMBER = 29;
    private String source_;
    public boolean hasSource() { return ((bitField0_ & 0x01000000) == 0x01000000); }
    public String getSource() { return source_; }
    private void setSource(String value) { if (value == null) { throw new NullPointerException(); } source_ = value; bitField0_ |= 0x01000000; }
    public static final int IMAGE_OBJS_FIELD_NUMBER = 30;
    private com.google.protobuf.Internal.ProtobufList<ImageObj> imageObjs_;
    public java.util.List<ImageObj> getImageObjsList() { return imageObjs_; }
    public int getImageObjsCount() { return imageObjs_.size(); }
    public ImageObj getImageObjs(int index) { return imageObjs_.get(index); }
    private void ensureImageObjsIsMutable() { if (!imageObjs_.isModifiable()) { imageObjs_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(imageObjs_); } }
    private void addImageObjs(ImageObj value) { if (value == null) { throw new NullPointerException(); } ensureImageObjsIsMutable(); imageObjs_.add(value); }
    public static final int IS_LIKE_FIELD_NUMBER = 31;
    private boolean isLike_;
    public boolean hasIsLike() { return ((bitField0_ & 0x02000000) == 0x02000000); }
    public boolean getIsLike() { return isLike_; }
    private void setIsLike(boolean value) { isLike_ = value; bitField0_ |= 0x02000000; }
    public static final int IS_DISLIKE_FIELD_NUMBER = 32;
    private boolean isDislike_;
    public boolean hasIsDislike() { return ((bitField0_ & 0x04000000) == 0x04000000); }
    public boolean getIsDislike() { return isDislike_; }
    private void setIsDislike(boolean value) { isDislike_ = value; bitField0_ |= 0x04000000; }
    public static final int STATISTICS_NAME_FIELD_NUMBER = 33;
    private String statisticsName_;
    public boolean hasStatisticsName() { return ((bitField0_ & 0x08000000) == 0x08000000); }
    public String getStatisticsName() { return statisticsName_; }
    private void setStatisticsName(String value) { if (value == null) { throw new NullPointerException(); } statisticsName_ = value; bitField0_ |= 0x08000000; }
    public static final int THIRDPARTY_EXPOSE_URL_FIELD_NUMBER = 34;
    private String thirdpartyExposeUrl_;
    public boolean hasThirdpartyExposeUrl() { return ((bitField0_ & 0x10000000) == 0x10000000); }
    public String getThirdpartyExposeUrl() { return thirdpartyExposeUrl_; }
    private void setThirdpartyExposeUrl(String value) { if (value == null) { throw new NullPointerException(); } thirdpartyExposeUrl_ = value; bitField0_ |= 0x10000000; }
    public static final int RATING_FIELD_NUMBER = 35;
    private int rating_;
    public boolean hasRating() { return ((bitField0_ & 0x20000000) == 0x20000000); }
    public int getRating() { return rating_; }
    private void setRating(int value) { rating_ = value; bitField0_ |= 0x20000000; }
    public static final int COLUMN_FIELD_NUMBER = 36;
    private Column column_;
    public boolean hasColumn() { return ((bitField0_ & 0x40000000) == 0x40000000); }
    /**
     * Never returns null. An absent column reads as Column's default instance, so use hasColumn()
     * to tell absent from empty.
     */
    public Column getColumn() { return column_ == null ? Column.getDefaultInstance() : column_; }
    private void setColumn(Column value) { if (value == null) { throw new NullPointerException(); } column_ = value; bitField0_ |= 0x40000000; }
    public static final int CORNER_FIELD_NUMBER = 37;
    private com.google.protobuf.Internal.ProtobufList<Corner> corner_;
    public java.util.List<Corner> getCornerList() { return corner_; }
    public int getCornerCount() { return corner_.size(); }
    public Corner getCorner(int index) { return corner_.get(index); }
    private void ensureCornerIsMutable() { if (!corner_.isModifiable()) { corner_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(corner_); } }
    private void addCorner(Corner value) { if (value == null) { throw new NullPointerException(); } ensureCornerIsMutable(); corner_.add(value); }
    public static final int MASK_FIELD_NUMBER = 38;
    private String mask_;
    /**
     * 0x80000000 is the int sign bit. The == test still holds because both sides are the same
     * negative int.
     */
    public boolean hasMask() { return ((bitField0_ & 0x80000000) == 0x80000000); }
    public String getMask() { return mask_; }
    private void setMask(String value) { if (value == null) { throw new NullPointerException(); } mask_ = value; bitField0_ |= 0x80000000; }
    public static final int PKG_NAME_FIELD_NUMBER = 39;
    private String pkgName_;
    /**
     * From here on, presence lives in bitField1_, starting again at bit 0x1.
     */
    public boolean hasPkgName() { return ((bitField1_ & 0x00000001) == 0x00000001); }
    public String getPkgName() { return pkgName_; }
    private void setPkgName(String value) { if (value == null) { throw new NullPointerException(); } pkgName_ = value; bitField1_ |= 0x00000001; }
    public static final int LEFT_LABELS_FIELD_NUMBER = 40;
    private com.google.protobuf.Internal.ProtobufList<LabelObj> leftLabels_;
    public java.util.List<LabelObj> getLeftLabelsList() { return leftLabels_; }
    public int getLeftLabelsCount() { return leftLabels_.size(); }
    public LabelObj getLeftLabels(int index) { return leftLabels_.get(index); }
    private void ensureLeftLabelsIsMutable() { if (!leftLabels_.isModifiable()) { leftLabels_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(leftLabels_); } }
    private void addLeftLabels(LabelObj value) { if (value == null) { throw new NullPointerException(); } ensureLeftLabelsIsMutable(); leftLabels_.add(value); }
    public static final int RIGHT_LABELS_FIELD_NUMBER = 41;
    private com.google.protobuf.Internal.ProtobufList<LabelObj> rightLabels_;
    public java.util.List<LabelObj> getRightLabelsList() { return rightLabels_; }
    public int getRightLabelsCount() { return rightLabels_.size(); }
    public LabelObj getRightLabels(int index) { return rightLabels_.get(index); }
    private void ensureRightLabelsIsMutable() { if (!rightLabels_.isModifiable()) { rightLabels_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(rightLabels_); } }
    private void addRightLabels(LabelObj value) { if (value == null) { throw new NullPointerException(); } ensureRightLabelsIsMutable(); rightLabels_.add(value); }
    public static final int STAT_CODE_FIELD_NUMBER = 42;
    private String statCode_;
    public boolean hasStatCode() { return ((bitField1_ & 0x00000002) == 0x00000002); }
    public String getStatCode() { return statCode_; }
    private void setStatCode(String value) { if (value == null) { throw new NullPointerException(); } statCode_ = value; bitField1_ |= 0x00000002; }
    public static final int DOWNLOAD_LABEL_FIELD_NUMBER = 43;
    private LabelObj downloadLabel_;
    public boolean hasDownloadLabel() { return ((bitField1_ & 0x00000004) == 0x00000004); }
    /**
     * An absent label reads as LabelObj's default instance, never null.
     */
    public LabelObj getDownloadLabel() { return downloadLabel_ == null ? LabelObj.getDefaultInstance() : downloadLabel_; }
    private void setDownloadLabel(LabelObj value) { if (value == null) { throw new NullPointerException(); } downloadLabel_ = value; bitField1_ |= 0x00000004; }
    public static final int VALID_TIME_FIELD_NUMBER = 44;
    private long validTime_;
    public boolean hasValidTime() { return ((bitField1_ & 0x00000008) == 0x00000008); }
    public long getValidTime() { return validTime_; }
    private void setValidTime(long value) { validTime_ = value; bitField1_ |= 0x00000008; }
    public static final int TITLE_SN_FIELD_NUMBER = 45;
    private int titleSn_;
    public boolean hasTitleSn() { return ((bitField1_ & 0x00000010) == 0x00000010); }
    public int getTitleSn() { return titleSn_; }
    private void setTitleSn(int value) { titleSn_ = value; bitField1_ |= 0x00000010; }
    public static final int FILTER_WORDS_FIELD_NUMBER = 46;
    private com.google.protobuf.Internal.ProtobufList<ReasonObj> filterWords_;
    public java.util.List<ReasonObj> getFilterWordsList() { return filterWords_; }
    public int getFilterWordsCount() { return filterWords_.size(); }
    public ReasonObj getFilterWords(int index) { return filterWords_.get(index); }
    private void ensureFilterWordsIsMutable() { if (!filterWords_.isModifiable()) { filterWords_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(filterWords_); } }
    private void addFilterWords(ReasonObj value) { if (value == null) { throw new NullPointerException(); } ensureFilterWordsIsMutable(); filterWords_.add(value); }
    public static final int DEEPLINK_FIELD_NUMBER = 47;
    private String deeplink_;
    public boolean hasDeeplink() { return ((bitField1_ & 0x00000020) == 0x00000020); }
    public String getDeeplink() { return deeplink_; }
    private void setDeeplink(String value) { if (value == null) { throw new NullPointerException(); } deeplink_ = value; bitField1_ |= 0x00000020; }
    public static final int PKG_SIZE_FIELD_NUMBER = 48;
    private int pkgSize_;
    public boolean hasPkgSize() { return ((bitField1_ & 0x00000040) == 0x00000040); }
    public int getPkgSize() { return pkgSize_; }
    private void setPkgSize(int value) { pkgSize_ = value; bitField1_ |= 0x00000040; }
    public static final int SCORE_FIELD_NUMBER = 49;
    private int score_;
    public boolean hasScore() { return ((bitField1_ & 0x00000080) == 0x00000080); }
    public int getScore() { return score_; }
    private void setScore(int value) { score_ = value; bitField1_ |= 0x00000080; }
    public static final int NATIVE_SLIDES_FIELD_NUMBER = 50;
    private int nativeSlides_;
    public boolean hasNativeSlides() { return ((bitField1_ & 0x00000100) == 0x00000100); }
    public int getNativeSlides() { return nativeSlides_; }
    private void setNativeSlides(int value) { nativeSlides_ = value; bitField1_ |= 0x00000100; }
    public static final int VIEW_LABEL_FIELD_NUMBER = 51;
    private LabelObj viewLabel_;
    public boolean hasViewLabel() { return ((bitField1_ & 0x00000200) == 0x00000200); }
    public LabelObj getViewLabel() { return viewLabel_ == null ? LabelObj.getDefaultInstance() : viewLabel_; }
    private void setViewLabel(LabelObj value) { if (value == null) { throw new NullPointerException(); } viewLabel_ = value; bitField1_ |= 0x00000200; }
    public static final int EXPOSE_TYPE_FIELD_NUMBER = 52;
    private int exposeType_;
    public boolean hasExposeType() { return ((bitField1_ & 0x00000400) == 0x00000400); }
    public int getExposeType() { return exposeType_; }
    private void setExposeType(int value) { exposeType_ = value; bitField1_ |= 0x00000400; }
    public static final int OPEN_APP_DETAIL_FIELD_NUMBER = 53;
    private int openAppDetail_;
    public boolean hasOpenAppDetail() { return ((bitField1_ & 0x00000800) == 0x00000800); }
    public int getOpenAppDetail() { return openAppDetail_; }
    private void setOpenAppDetail(int value) { openAppDetail_ = value; bitField1_ |= 0x00000800; }
    public static final int BAR_STYLE_FIELD_NUMBER = 54;
    private String barStyle_;
    public boolean hasBarStyle() { return ((bitField1_ & 0x00001000) == 0x00001000); }
    public String getBarStyle() { return barStyle_; }
    private void setBarStyle(String value) { if (value == null) { throw new NullPointerException(); } barStyle_ = value; bitField1_ |= 0x00001000; }
    public static final int INSTANT_APP_LINK_FIELD_NUMBER = 55;
    private String instantAppLink_;
    public boolean hasInstantAppLink() { return ((bitField1_ & 0x00002000) == 0x00002000); }
    public String getInstantAppLink() { return instantAppLink_; }
    private void setInstantAppLink(String value) { if (value == null) { throw new NullPointerException(); } instantAppLink_ = value; bitField1_ |= 0x00002000; }
    public static final int MEDIUM_FIELD_NUMBER = 56;
    private Medium medium_;
    public boolean hasMedium() { return ((bitField1_ & 0x00004000) == 0x00004000); }
    public Medium getMedium() { return medium_ == null ? Medium.getDefaultInstance() : medium_; }
    private void setMedium(Medium value) { if (value == null) { throw new NullPointerException(); } medium_ = value; bitField1_ |= 0x00004000; }
    public static final int THIRD_SOURCE_FRESH_ID_FIELD_NUMBER = 57;
    private String thirdSourceFreshId_;
    public boolean hasThirdSourceFreshId() { return ((bitField1_ & 0x00008000) == 0x00008000); }
    public String getThirdSourceFreshId() { return thirdSourceFreshId_; }
    private void setThirdSourceFreshId(String value) { if (value == null) { throw new NullPointerException(); } thirdSourceFreshId_ = value; bitField1_ |= 0x00008000; }
    public static final int ATTACH_FIELD_NUMBER = 58;
    private String attach_;
    public boolean hasAttach() { return ((bitField1_ & 0x00010000) == 0x00010000); }
    public String getAttach() { return attach_; }
    private void setAttach(String value) { if (value == null) { throw new NullPointerException(); } attach_ = value; bitField1_ |= 0x00010000; }
    public static final int UP_FIELD_NUMBER = 59;
    private boolean up_;
    public boolean hasUp() { return ((bitField1_ & 0x00020000) == 0x00020000); }
    public boolean getUp() { return up_; }
    private void setUp(boolean value) { up_ = value; bitField1_ |= 0x00020000; }
    public static final int DOWN_FIELD_NUMBER = 60;
    private boolean down_;
    public boolean hasDown() { return ((bitField1_ & 0x00040000) == 0x00040000); }
    public boolean getDown() { return down_; }
    private void setDown(boolean value) { down_ = value; bitField1_ |= 0x00040000; }
    public static final int TRACE_ID_FIELD_NUMBER = 61;
    private String traceId_;
    public boolean hasTraceId() { return ((bitField1_ & 0x00080000) == 0x00080000); }
    public String getTraceId() { return traceId_; }
    private void setTraceId(String value) { if (value == null) { throw new NullPointerException(); } traceId_ = value; bitField1_ |= 0x00080000; }
    public static final int CHANNEL_FIELD_NUMBER = 62;
    private String channel_;
    public boolean hasChannel() { return ((bitField1_ & 0x00100000) == 0x00100000); }
    public String getChannel() { return channel_; }
    private void setChannel(String value) { if (value == null) { throw new NullPointerException(); } channel_ = value; bitField1_ |= 0x00100000; }
    public static final int NEW_STYLE_FIELD_NUMBER = 63;
    private AdNewStyle newStyle_;
    public boolean hasNewStyle() { return ((bitField1_ & 0x00200000) == 0x00200000); }
    public AdNewStyle getNewStyle() { return newStyle_ == null ? AdNewStyle.getDefaultInstance() : newStyle_; }
    private void setNewStyle(AdNewStyle value) { if (value == null) { throw new NullPointerException(); } newStyle_ = value; bitField1_ |= 0x00200000; }
    public static final int AD_POS_ID_FIELD_NUMBER = 64;
    private String adPosId_;
    public boolean hasAdPosId() { return ((bitField1_ & 0x00400000) == 0x00400000); }
    public String getAdPosId() { return adPosId_; }
    private void setAdPosId(String value) { if (value == null) { throw new NullPointerException(); } adPosId_ = value; bitField1_ |= 0x00400000; }
    public static final int APP_ID_FIELD_NUMBER = 65;
    private long appId_;
    public boolean hasAppId() { return ((bitField1_ & 0x00800000) == 0x00800000); }
    public long getAppId() { return appId_; }
    private void setAppId(long value) { appId_ = value; bitField1_ |= 0x00800000; }
    public static final int DEV_ID_FIELD_NUMBER = 66;
    private String devId_;
    public boolean hasDevId() { return ((bitField1_ & 0x01000000) == 0x01000000); }
    public String getDevId() { return devId_; }
    private void setDevId(String value) { if (value == null) { throw new NullPointerException(); } devId_ = value; bitField1_ |= 0x01000000; }
    public static final int SHARE_URL_FIELD_NUMBER = 67;
    private String shareUrl_;
    public boolean hasShareUrl() { return ((bitField1_ & 0x02000000) == 0x02000000); }
    public String getShareUrl() { return shareUrl_; }
    private void setShareUrl(String value) { if (value == null) { throw new NullPointerException(); } shareUrl_ = value; bitField1_ |= 0x02000000; }
    public static final int TRACKING_FIELD_NUMBER = 68;
    private com.google.protobuf.Internal.ProtobufList<Track> tracking_;
    public java.util.List<Track> getTrackingList() { return tracking_; }
    public int getTrackingCount() { return tracking_.size(); }
    public Track getTracking(int index) { return tracking_.get(index); }
    private void ensureTrackingIsMutable() { if (!tracking_.isModifiable()) { tracking_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(tracking_); } }
    private void addTracking(Track value) { if (value == null) { throw new NullPointerException(); } ensureTrackingIsMutable(); tracking_.add(value); }
    /**
     * Written in field-number order, interleaving repeated lists where their numbers fall.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
      // An explicitly set "" is still sent, because only the bit decides.
      if (((bitField0_ & 0x00000001) == 0x00000001)) { output.writeString(1, id_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { output.writeString(2, statisticsid_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { output.writeString(3, title_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { output.writeString(4, url_); }
      // Every element goes out as a separate field-5 entry, and an empty list writes nothing.
      for (int i = 0; i < images_.size(); i++) { output.writeString(5, images_.get(i)); }
      for (int i = 0; i < category_.size(); i++) { output.writeString(6, category_.get(i)); }
      if (((bitField0_ & 0x00000010) == 0x00000010)) { output.writeString(7, sourceName_); }
      if (((bitField0_ & 0x00000020) == 0x00000020)) { output.writeString(8, titleIcon_); }
      if (((bitField0_ & 0x00000040) == 0x00000040)) { output.writeInt32(9, contentType_); }
      if (((bitField0_ & 0x00000080) == 0x00000080)) { output.writeString(10, editorNickname_); }
      if (((bitField0_ & 0x00000100) == 0x00000100)) { output.writeInt64(11, publishTime_); }
      if (((bitField0_ & 0x00000200) == 0x00000200)) { output.writeString(12, elapseTime_); }
      if (((bitField0_ & 0x00000400) == 0x00000400)) { output.writeInt32(13, cmtCnt_); }
      if (((bitField0_ & 0x00000800) == 0x00000800)) { output.writeInt32(14, likeCnt_); }
      if (((bitField0_ & 0x00001000) == 0x00001000)) { output.writeInt32(15, dislikeCnt_); }
      if (((bitField0_ & 0x00002000) == 0x00002000)) { output.writeInt32(16, viewCnt_); }
      if (((bitField0_ & 0x00004000) == 0x00004000)) { output.writeInt32(17, shareCnt_); }
      if (((bitField0_ & 0x00008000) == 0x00008000)) { output.writeInt32(18, cmtEnabled_); }
      if (((bitField0_ & 0x00010000) == 0x00010000)) { output.writeInt32(19, enableFeedback_); }
      if (((bitField0_ & 0x00020000) == 0x00020000)) { output.writeString(20, feedbackUrl_); }
      if (((bitField0_ & 0x00040000) == 0x00040000)) { output.writeInt32(21, styleType_); }
      for (int i = 0; i < videos_.size(); i++) { output.writeMessage(22, videos_.get(i)); }
      for (int i = 0; i < hyperlinks_.size(); i++) { output.writeMessage(23, hyperlinks_.get(i)); }
      if (((bitField0_ & 0x00080000) == 0x00080000)) { output.writeString(24, label_); }
      if (((bitField0_ & 0x00100000) == 0x00100000)) { output.writeString(25, pageId_); }
      if (((bitField0_ & 0x00200000) == 0x00200000)) { output.writeInt32(26, adTypeCode_); }
      if (((bitField0_ & 0x00400000) == 0x00400000)) { output.writeString(27, transparent_); }
      if (((bitField0_ & 0x00800000) == 0x00800000)) { output.writeInt32(28, cmtNumShowType_); }
      if (((bitField0_ & 0x01000000) == 0x01000000)) { output.writeString(29, source_); }
      for (int i = 0; i < imageObjs_.size(); i++) { output.writeMessage(30, imageObjs_.get(i)); }
      if (((bitField0_ & 0x02000000) == 0x02000000)) { output.writeBool(31, isLike_); }
      if (((bitField0_ & 0x04000000) == 0x04000000)) { output.writeBool(32, isDislike_); }
      if (((bitField0_ & 0x08000000) == 0x08000000)) { output.writeString(33, statisticsName_); }
      if (((bitField0_ & 0x10000000) == 0x10000000)) { output.writeString(34, thirdpartyExposeUrl_); }
      if (((bitField0_ & 0x20000000) == 0x20000000)) { output.writeInt32(35, rating_); }
      // The bit decides presence. getColumn() is written so a null field can never reach
      // writeMessage.
      if (((bitField0_ & 0x40000000) == 0x40000000)) { output.writeMessage(36, getColumn()); }
      for (int i = 0; i < corner_.size(); i++) { output.writeMessage(37, corner_.get(i)); }
      // mask is the last field tracked in bitField0_.
      if (((bitField0_ & 0x80000000) == 0x80000000)) { output.writeString(38, mask_); }
      // The remaining singular fields check bitField1_.
      if (((bitField1_ & 0x00000001) == 0x00000001)) { output.writeString(39, pkgName_); }
      for (int i = 0; i < leftLabels_.size(); i++) { output.writeMessage(40, leftLabels_.get(i)); }
      for (int i = 0; i < rightLabels_.size(); i++) { output.writeMessage(41, rightLabels_.get(i)); }
      if (((bitField1_ & 0x00000002) == 0x00000002)) { output.writeString(42, statCode_); }
      if (((bitField1_ & 0x00000004) == 0x00000004)) { output.writeMessage(43, getDownloadLabel()); }
      if (((bitField1_ & 0x00000008) == 0x00000008)) { output.writeInt64(44, validTime_); }
      if (((bitField1_ & 0x00000010) == 0x00000010)) { output.writeInt32(45, titleSn_); }
      for (int i = 0; i < filterWords_.size(); i++) { output.writeMessage(46, filterWords_.get(i)); }
      if (((bitField1_ & 0x00000020) == 0x00000020)) { output.writeString(47, deeplink_); }
      if (((bitField1_ & 0x00000040) == 0x00000040)) { output.writeInt32(48, pkgSize_); }
      if (((bitField1_ & 0x00000080) == 0x00000080)) { output.writeInt32(49, score_); }
      if (((bitField1_ & 0x00000100) == 0x00000100)) { output.writeInt32(50, nativeSlides_); }
      if (((bitField1_ & 0x00000200) == 0x00000200)) { output.writeMessage(51, getViewLabel()); }
      if (((bitField1_ & 0x00000400) == 0x00000400)) { output.writeInt32(52, exposeType_); }
      if (((bitField1_ & 0x00000800) == 0x00000800)) { output.writeInt32(53, openAppDetail_); }
      if (((bitField1_ & 0x00001000) == 0x00001000)) { output.writeString(54, barStyle_); }
      if (((bitField1_ & 0x00002000) == 0x00002000)) { output.writeString(55, instantAppLink_); }
      if (((bitField1_ & 0x00004000) == 0x00004000)) { output.writeMessage(56, getMedium()); }
      if (((bitField1_ & 0x00008000) == 0x00008000)) { output.writeString(57, thirdSourceFreshId_); }
      if (((bitField1_ & 0x00010000) == 0x00010000)) { output.writeString(58, attach_); }
      if (((bitField1_ & 0x00020000) == 0x00020000)) { output.writeBool(59, up_); }
      if (((bitField1_ & 0x00040000) == 0x00040000)) { output.writeBool(60, down_); }
      if (((bitField1_ & 0x00080000) == 0x00080000)) { output.writeString(61, traceId_); }
      if (((bitField1_ & 0x00100000) == 0x00100000)) { output.writeString(62, channel_); }
      if (((bitField1_ & 0x00200000) == 0x00200000)) { output.writeMessage(63, getNewStyle()); }
      if (((bitField1_ & 0x00400000) == 0x00400000)) { output.writeString(64, adPosId_); }
      if (((bitField1_ & 0x00800000) == 0x00800000)) { output.writeInt64(65, appId_); }
      if (((bitField1_ & 0x01000000) == 0x01000000)) { output.writeString(66, devId_); }
      if (((bitField1_ & 0x02000000) == 0x02000000)) { output.writeString(67, shareUrl_); }
      // tracking (field 68) is the highest field and goes out last among the known ones.
      for (int i = 0; i < tracking_.size(); i++) { output.writeMessage(68, tracking_.get(i)); }
      // Unknown fields read earlier go out after all known ones.
      unknownFields.writeTo(output);
    }
    /**
     * Each term must mirror the matching writeTo line, or length prefixes in the enclosing
     * FeedsList will not match the bytes written.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      // -1 means not yet computed.
      if (size != -1) return size;
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(1, id_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(2, statisticsid_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(3, title_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(4, url_); }
      // Each image string costs its own tag and length prefix.
      for (int i = 0; i < images_.size(); i++) { size += com.google.protobuf.CodedOutputStream.computeStringSize(5, images_.get(i)); }
      for (int i = 0; i < category_.size(); i++) { size += com.google.protobuf.CodedOutputStream.computeStringSize(6, category_.get(i)); }
      if (((bitField0_ & 0x00000010) == 0x00000010)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(7, sourceName_); }
      if (((bitField0_ & 0x00000020) == 0x00000020)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(8, titleIcon_); }
      if (((bitField0_ & 0x00000040) == 0x00000040)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(9, contentType_); }
      if (((bitField0_ & 0x00000080) == 0x00000080)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(10, editorNickname_); }
      if (((bitField0_ & 0x00000100) == 0x00000100)) { size += com.google.protobuf.CodedOutputStream.computeInt64Size(11, publishTime_); }
      if (((bitField0_ & 0x00000200) == 0x00000200)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(12, elapseTime_); }
      if (((bitField0_ & 0x00000400) == 0x00000400)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(13, cmtCnt_); }
      if (((bitField0_ & 0x00000800) == 0x00000800)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(14, likeCnt_); }
      if (((bitField0_ & 0x00001000) == 0x00001000)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(15, dislikeCnt_); }
      if (((bitField0_ & 0x00002000) == 0x00002000)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(16, viewCnt_); }
      if (((bitField0_ & 0x00004000) == 0x00004000)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(17, shareCnt_); }
      if (((bitField0_ & 0x00008000) == 0x00008000)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(18, cmtEnabled_); }
      if (((bitField0_ & 0x00010000) == 0x00010000)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(19, enableFeedback_); }
      if (((bitField0_ & 0x00020000) == 0x00020000)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(20, feedbackUrl_); }
      if (((bitField0_ & 0x00040000) == 0x00040000)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(21, styleType_); }
      for (int i = 0; i < videos_.size(); i++) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(22, videos_.get(i)); }
      for (int i = 0; i < hyperlinks_.size(); i++) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(23, hyperlinks_.get(i)); }
      if (((bitField0_ & 0x00080000) == 0x00080000)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(24, label_); }
      if (((bitField0_ & 0x00100000) == 0x00100000)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(25, pageId_); }
      if (((bitField0_ & 0x00200000) == 0x00200000)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(26, adTypeCode_); }
      if (((bitField0_ & 0x00400000) == 0x00400000)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(27, transparent_); }
      if (((bitField0_ & 0x00800000) == 0x00800000)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(28, cmtNumShowType_); }
      if (((bitField0_ & 0x01000000) == 0x01000000)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(29, source_); }
      for (int i = 0; i < imageObjs_.size(); i++) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(30, imageObjs_.get(i)); }
      if (((bitField0_ & 0x02000000) == 0x02000000)) { size += com.google.protobuf.CodedOutputStream.computeBoolSize(31, isLike_); }
      if (((bitField0_ & 0x04000000) == 0x04000000)) { size += com.google.protobuf.CodedOutputStream.computeBoolSize(32, isDislike_); }
      if (((bitField0_ & 0x08000000) == 0x08000000)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(33, statisticsName_); }
      if (((bitField0_ & 0x10000000) == 0x10000000)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(34, thirdpartyExposeUrl_); }
      if (((bitField0_ & 0x20000000) == 0x20000000)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(35, rating_); }
      if (((bitField0_ & 0x40000000) == 0x40000000)) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(36, getColumn()); }
      for (int i = 0; i < corner_.size(); i++) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(37, corner_.get(i)); }
      if (((bitField0_ & 0x80000000) == 0x80000000)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(38, mask_); }
      if (((bitField1_ & 0x00000001) == 0x00000001)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(39, pkgName_); }
      for (int i = 0; i < leftLabels_.size(); i++) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(40, leftLabels_.get(i)); }
      for (int i = 0; i < rightLabels_.size(); i++) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(41, rightLabels_.get(i)); }
      if (((bitField1_ & 0x00000002) == 0x00000002)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(42, statCode_); }
      if (((bitField1_ & 0x00000004) == 0x00000004)) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(43, getDownloadLabel()); }
      if (((bitField1_ & 0x00000008) == 0x00000008)) { size += com.google.protobuf.CodedOutputStream.computeInt64Size(44, validTime_); }
      if (((bitField1_ & 0x00000010) == 0x00000010)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(45, titleSn_); }
      for (int i = 0; i < filterWords_.size(); i++) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(46, filterWords_.get(i)); }
      if (((bitField1_ & 0x00000020) == 0x00000020)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(47, deeplink_); }
      if (((bitField1_ & 0x00000040) == 0x00000040)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(48, pkgSize_); }
      if (((bitField1_ & 0x00000080) == 0x00000080)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(49, score_); }
      if (((bitField1_ & 0x00000100) == 0x00000100)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(50, nativeSlides_); }
      if (((bitField1_ & 0x00000200) == 0x00000200)) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(51, getViewLabel()); }
      if (((bitField1_ & 0x00000400) == 0x00000400)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(52, exposeType_); }
      if (((bitField1_ & 0x00000800) == 0x00000800)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(53, openAppDetail_); }
      if (((bitField1_ & 0x00001000) == 0x00001000)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(54, barStyle_); }
      if (((bitField1_ & 0x00002000) == 0x00002000)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(55, instantAppLink_); }
      if (((bitField1_ & 0x00004000) == 0x00004000)) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(56, getMedium()); }
      if (((bitField1_ & 0x00008000) == 0x00008000)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(57, thirdSourceFreshId_); }
      if (((bitField1_ & 0x00010000) == 0x00010000)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(58, attach_); }
      // A bool always costs 1 byte plus its tag, and fields 59 and 60 have two-byte tags.
      if (((bitField1_ & 0x00020000) == 0x00020000)) { size += com.google.protobuf.CodedOutputStream.computeBoolSize(59, up_); }
      if (((bitField1_ & 0x00040000) == 0x00040000)) { size += com.google.protobuf.CodedOutputStream.computeBoolSize(60, down_); }
      if (((bitField1_ & 0x00080000) == 0x00080000)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(61, traceId_); }
      if (((bitField1_ & 0x00100000) == 0x00100000)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(62, channel_); }
      if (((bitField1_ & 0x00200000) == 0x00200000)) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(63, getNewStyle()); }
      if (((bitField1_ & 0x00400000) == 0x00400000)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(64, adPosId_); }
      if (((bitField1_ & 0x00800000) == 0x00800000)) { size += com.google.protobuf.CodedOutputStream.computeInt64Size(65, appId_); }
      if (((bitField1_ & 0x01000000) == 0x01000000)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(66, devId_); }
      if (((bitField1_ & 0x02000000) == 0x02000000)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(67, shareUrl_); }
      for (int i = 0; i < tracking_.size(); i++) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(68, tracking_.get(i)); }
      // The cache is stored only after the full sum is known.
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Article parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Article parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Article parseFrom(java.io.InputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Article parseFrom(com.google.protobuf.CodedInputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    /**
     * The builder starts from the default instance, with every field absent.
     */
    public static Builder newBuilder() { return DEFAULT_INSTANCE.toBuilder(); }
    /**
     * Copies the present fields of prototype and appends its list elements.
     */
    public static Builder newBuilder(com.heytap.browser.platform.proto.PbFeedList.Article prototype) { return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype); }
    /**
     * Every setter throws NullPointerException for a null string or message; "" sets an empty
     * string that still counts as present.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<com.heytap.browser.platform.proto.PbFeedList.Article, Builder> {
      /**
       * The builder copies its instance on the first change, so the default instance is never
       * modified.
       */
      private Builder() { super(DEFAULT_INSTANCE); }
      /**
       * Each call goes through copyOnWrite, so messages already built from this builder keep their
       * values.
       */
      public Builder setId(String value) { copyOnWrite(); instance.setId(value); return this; }
      public Builder setStatisticsid(String value) { copyOnWrite(); instance.setStatisticsid(value); return this; }
      public Builder setTitle(String value) { copyOnWrite(); instance.setTitle(value); return this; }
      public Builder setUrl(String value) { copyOnWrite(); instance.setUrl(value); return this; }
      public Builder addImages(String value) { copyOnWrite(); instance.addImages(value); return this; }
      public Builder addCategory(String value) { copyOnWrite(); instance.addCategory(value); return this; }
      public Builder setSourceName(String value) { copyOnWrite(); instance.setSourceName(value); return this; }
      public Builder setTitleIcon(String value) { copyOnWrite(); instance.setTitleIcon(value); return this; }
      public Builder setContentType(int value) { copyOnWrite(); instance.setContentType(value); return this; }
      public Builder setEditorNickname(String value) { copyOnWrite(); instance.setEditorNickname(value); return this; }
      public Builder setPublishTime(long value) { copyOnWrite(); instance.setPublishTime(value); return this; }
      public Builder setElapseTime(String value) { copyOnWrite(); instance.setElapseTime(value); return this; }
      public Builder setCmtCnt(int value) { copyOnWrite(); instance.setCmtCnt(value); return this; }
      public Builder setLikeCnt(int value) { copyOnWrite(); instance.setLikeCnt(value); return this; }
      public Builder setDislikeCnt(int value) { copyOnWrite(); instance.setDislikeCnt(value); return this; }
      public Builder setViewCnt(int value) { copyOnWrite(); instance.setViewCnt(value); return this; }
      public Builder setShareCnt(int value) { copyOnWrite(); instance.setShareCnt(value); return this; }
      public Builder setCmtEnabled(int value) { copyOnWrite(); instance.setCmtEnabled(value); return this; }
      public Builder setEnableFeedback(int value) { copyOnWrite(); instance.setEnableFeedback(value); return this; }
      public Builder setFeedbackUrl(String value) { copyOnWrite(); instance.setFeedbackUrl(value); return this; }
      public Builder setStyleType(int value) { copyOnWrite(); instance.setStyleType(value); return this; }
      public Builder addVideos(Video value) { copyOnWrite(); instance.addVideos(value); return this; }
      public Builder addHyperlinks(Hyperlink value) { copyOnWrite(); instance.addHyperlinks(value); return this; }
      public Builder setLabel(String value) { copyOnWrite(); instance.setLabel(value); return this; }
      public Builder setPageId(String value) { copyOnWrite(); instance.setPageId(value); return this; }
      public Builder setAdTypeCode(int value) { copyOnWrite(); instance.setAdTypeCode(value); return this; }
      public Builder setTransparent(String value) { copyOnWrite(); instance.setTransparent(value); return this; }
      public Builder setCmtNumShowType(int value) { copyOnWrite(); instance.setCmtNumShowType(value); return this; }
      public Builder setSource(String value) { copyOnWrite(); instance.setSource(value); return this; }
      public Builder addImageObjs(ImageObj value) { copyOnWrite(); instance.addImageObjs(value); return this; }
      public Builder setIsLike(boolean value) { copyOnWrite(); instance.setIsLike(value); return this; }
      public Builder setIsDislike(boolean value) { copyOnWrite(); instance.setIsDislike(value); return this; }
      public Builder setStatisticsName(String value) { copyOnWrite(); instance.setStatisticsName(value); return this; }
      public Builder setThirdpartyExposeUrl(String value) { copyOnWrite(); instance.setThirdpartyExposeUrl(value); return this; }
      public Builder setRating(int value) { copyOnWrite(); instance.setRating(value); return this; }
      public Builder setColumn(Column value) { copyOnWrite(); instance.setColumn(value); return this; }
      public Builder addCorner(Corner value) { copyOnWrite(); instance.addCorner(value); return this; }
      public Builder setMask(String value) { copyOnWrite(); instance.setMask(value); return this; }
      public Builder setPkgName(String value) { copyOnWrite(); instance.setPkgName(value); return this; }
      public Builder addLeftLabels(LabelObj value) { copyOnWrite(); instance.addLeftLabels(value); return this; }
      public Builder addRightLabels(LabelObj value) { copyOnWrite(); instance.addRightLabels(value); return this; }
      public Builder setStatCode(String value) { copyOnWrite(); instance.setStatCode(value); return this; }
      public Builder setDownloadLabel(LabelObj value) { copyOnWrite(); instance.setDownloadLabel(value); return this; }
      public Builder setValidTime(long value) { copyOnWrite(); instance.setValidTime(value); return this; }
      public Builder setTitleSn(int value) { copyOnWrite(); instance.setTitleSn(value); return this; }
      public Builder addFilterWords(ReasonObj value) { copyOnWrite(); instance.addFilterWords(value); return this; }
      public Builder setDeeplink(String value) { copyOnWrite(); instance.setDeeplink(value); return this; }
      public Builder setPkgSize(int value) { copyOnWrite(); instance.setPkgSize(value); return this; }
      public Builder setScore(int value) { copyOnWrite(); instance.setScore(value); return this; }
      public Builder setNativeSlides(int value) { copyOnWrite(); instance.setNativeSlides(value); return this; }
      public Builder setViewLabel(LabelObj value) { copyOnWrite(); instance.setViewLabel(value); return this; }
      public Builder setExposeType(int value) { copyOnWrite(); instance.setExposeType(value); return this; }
      public Builder setOpenAppDetail(int value) { copyOnWrite(); instance.setOpenAppDetail(value); return this; }
      public Builder setBarStyle(String value) { copyOnWrite(); instance.setBarStyle(value); return this; }
      public Builder setInstantAppLink(String value) { copyOnWrite(); instance.setInstantAppLink(value); return this; }
      public Builder setMedium(Medium value) { copyOnWrite(); instance.setMedium(value); return this; }
      public Builder setThirdSourceFreshId(String value) { copyOnWrite(); instance.setThirdSourceFreshId(value); return this; }
      public Builder setAttach(String value) { copyOnWrite(); instance.setAttach(value); return this; }
      public Builder setUp(boolean value) { copyOnWrite(); instance.setUp(value); return this; }
      public Builder setDown(boolean value) { copyOnWrite(); instance.setDown(value); return this; }
      public Builder setTraceId(String value) { copyOnWrite(); instance.setTraceId(value); return this; }
      public Builder setChannel(String value) { copyOnWrite(); instance.setChannel(value); return this; }
      public Builder setNewStyle(AdNewStyle value) { copyOnWrite(); instance.setNewStyle(value); return this; }
      public Builder setAdPosId(String value) { copyOnWrite(); instance.setAdPosId(value); return this; }
      public Builder setAppId(long value) { copyOnWrite(); instance.setAppId(value); return this; }
      public Builder setDevId(String value) { copyOnWrite(); instance.setDevId(value); return this; }
      public Builder setShareUrl(String value) { copyOnWrite(); instance.setShareUrl(value); return this; }
      public Builder addTracking(Track value) { copyOnWrite(); instance.addTracking(value); return this; }
    }
    /**
     * The runtime's generic operations for Article.
     */
    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        // An empty, mutable instance that the runtime fills while parsing.
        case NEW_MUTABLE_INSTANCE: return new com.heytap.browser.platform.proto.PbFeedList.Article();
        case IS_INITIALIZED: return DEFAULT_INSTANCE;
        // Freezes all ten repeated lists. Singular strings and scalars are already safe because
        // their setters are private.
        case MAKE_IMMUTABLE: {
          images_.makeImmutable();
          category_.makeImmutable();
          videos_.makeImmutable();
          hyperlinks_.makeImmutable();
          imageObjs_.makeImmutable();
          corner_.makeImmutable();
          leftLabels_.makeImmutable();
          rightLabels_.makeImmutable();
          filterWords_.makeImmutable();
          tracking_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: return new Builder();
        // One visitor serves both equality and merging.
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          com.heytap.browser.platform.proto.PbFeedList.Article other = (com.heytap.browser.platform.proto.PbFeedList.Article) arg1;
          // When merging, a string present in other replaces this one.
          id_ = visitor.visitString(hasId(), id_, other.hasId(), other.id_);
          statisticsid_ = visitor.visitString(hasStatisticsid(), statisticsid_, other.hasStatisticsid(), other.statisticsid_);
          title_ = visitor.visitString(hasTitle(), title_, other.hasTitle(), other.title_);
          url_ = visitor.visitString(hasUrl(), url_, other.hasUrl(), other.url_);
          // When merging, lists are concatenated, this one's elements first.
          images_ = visitor.visitList(images_, other.images_);
          category_ = visitor.visitList(category_, other.category_);
          sourceName_ = visitor.visitString(hasSourceName(), sourceName_, other.hasSourceName(), other.sourceName_);
          titleIcon_ = visitor.visitString(hasTitleIcon(), titleIcon_, other.hasTitleIcon(), other.titleIcon_);
          contentType_ = visitor.visitInt(hasContentType(), contentType_, other.hasContentType(), other.contentType_);
          editorNickname_ = visitor.visitString(hasEditorNickname(), editorNickname_, other.hasEditorNickname(), other.editorNickname_);
          publishTime_ = visitor.visitLong(hasPublishTime(), publishTime_, other.hasPublishTime(), other.publishTime_);
          elapseTime_ = visitor.visitString(hasElapseTime(), elapseTime_, other.hasElapseTime(), other.elapseTime_);
          cmtCnt_ = visitor.visitInt(hasCmtCnt(), cmtCnt_, other.hasCmtCnt(), other.cmtCnt_);
          likeCnt_ = visitor.visitInt(hasLikeCnt(), likeCnt_, other.hasLikeCnt(), other.likeCnt_);
          dislikeCnt_ = visitor.visitInt(hasDislikeCnt(), dislikeCnt_, other.hasDislikeCnt(), other.dislikeCnt_);
          viewCnt_ = visitor.visitInt(hasViewCnt(), viewCnt_, other.hasViewCnt(), other.viewCnt_);
          shareCnt_ = visitor.visitInt(hasShareCnt(), shareCnt_, other.hasShareCnt(), other.shareCnt_);
          cmtEnabled_ = visitor.visitInt(hasCmtEnabled(), cmtEnabled_, other.hasCmtEnabled(), other.cmtEnabled_);
          enableFeedback_ = visitor.visitInt(hasEnableFeedback(), enableFeedback_, other.hasEnableFeedback(), other.enableFeedback_);
          feedbackUrl_ = visitor.visitString(hasFeedbackUrl(), feedbackUrl_, other.hasFeedbackUrl(), other.feedbackUrl_);
          styleType_ = visitor.visitInt(hasStyleType(), styleType_, other.hasStyleType(), other.styleType_);
          videos_ = visitor.visitList(videos_, other.videos_);
          hyperlinks_ = visitor.visitList(hyperlinks_, other.hyperlinks_);
          label_ = visitor.visitString(hasLabel(), label_, other.hasLabel(), other.label_);
          pageId_ = visitor.visitString(hasPageId(), pageId_, other.hasPageId(), other.pageId_);
          adTypeCode_ = visitor.visitInt(hasAdTypeCode(), adTypeCode_, other.hasAdTypeCode(), other.adTypeCode_);
          transparent_ = visitor.visitString(hasTransparent(), transparent_, other.hasTransparent(), other.transparent_);
          cmtNumShowType_ = visitor.visitInt(hasCmtNumShowType(), cmtNumShowType_, other.hasCmtNumShowType(), other.cmtNumShowType_);
          source_ = visitor.visitString(hasSource(), source_, other.hasSource(), other.source_);
          imageObjs_ = visitor.visitList(imageObjs_, other.imageObjs_);
          isLike_ = visitor.visitBoolean(hasIsLike(), isLike_, other.hasIsLike(), other.isLike_);
          isDislike_ = visitor.visitBoolean(hasIsDislike(), isDislike_, other.hasIsDislike(), other.isDislike_);
          statisticsName_ = visitor.visitString(hasStatisticsName(), statisticsName_, other.hasStatisticsName(), other.statisticsName_);
          thirdpartyExposeUrl_ = visitor.visitString(hasThirdpartyExposeUrl(), thirdpartyExposeUrl_, other.hasThirdpartyExposeUrl(), other.thirdpartyExposeUrl_);
          rating_ = visitor.visitInt(hasRating(), rating_, other.hasRating(), other.rating_);
          // When both sides hold a column, merging combines them field by field rather than
          // replacing one with the other.
          column_ = visitor.visitMessage(column_, other.column_);
          corner_ = visitor.visitList(corner_, other.corner_);
          mask_ = visitor.visitString(hasMask(), mask_, other.hasMask(), other.mask_);
          pkgName_ = visitor.visitString(hasPkgName(), pkgName_, other.hasPkgName(), other.pkgName_);
          leftLabels_ = visitor.visitList(leftLabels_, other.leftLabels_);
          rightLabels_ = visitor.visitList(rightLabels_, other.rightLabels_);
          statCode_ = visitor.visitString(hasStatCode(), statCode_, other.hasStatCode(), other.statCode_);
          downloadLabel_ = visitor.visitMessage(downloadLabel_, other.downloadLabel_);
          validTime_ = visitor.visitLong(hasValidTime(), validTime_, other.hasValidTime(), other.validTime_);
          titleSn_ = visitor.visitInt(hasTitleSn(), titleSn_, other.hasTitleSn(), other.titleSn_);
          filterWords_ = visitor.visitList(filterWords_, other.filterWords_);
          deeplink_ = visitor.visitString(hasDeeplink(), deeplink_, other.hasDeeplink(), other.deeplink_);
          pkgSize_ = visitor.visitInt(hasPkgSize(), pkgSize_, other.hasPkgSize(), other.pkgSize_);
          score_ = visitor.visitInt(hasScore(), score_, other.hasScore(), other.score_);
          nativeSlides_ = visitor.visitInt(hasNativeSlides(), nativeSlides_, other.hasNativeSlides(), other.nativeSlides_);
          viewLabel_ = visitor.visitMessage(viewLabel_, other.viewLabel_);
          exposeType_ = visitor.visitInt(hasExposeType(), exposeType_, other.hasExposeType(), other.exposeType_);
          openAppDetail_ = visitor.visitInt(hasOpenAppDetail(), openAppDetail_, other.hasOpenAppDetail(), other.openAppDetail_);
          barStyle_ = visitor.visitString(hasBarStyle(), barStyle_, other.hasBarStyle(), other.barStyle_);
          instantAppLink_ = visitor.visitString(hasInstantAppLink(), instantAppLink_, other.hasInstantAppLink(), other.instantAppLink_);
          medium_ = visitor.visitMessage(medium_, other.medium_);
          thirdSourceFreshId_ = visitor.visitString(hasThirdSourceFreshId(), thirdSourceFreshId_, other.hasThirdSourceFreshId(), other.thirdSourceFreshId_);
          attach_ = visitor.visitString(hasAttach(), attach_, other.hasAttach(), other.attach_);
          up_ = visitor.visitBoolean(hasUp(), up_, other.hasUp(), other.up_);
          down_ = visitor.visitBoolean(hasDown(), down_, other.hasDown(), other.down_);
          traceId_ = visitor.visitString(hasTraceId(), traceId_, other.hasTraceId(), other.traceId_);
          channel_ = visitor.visitString(hasChannel(), channel_, other.hasChannel(), other.channel_);
          newStyle_ = visitor.visitMessage(newStyle_, other.newStyle_);
          adPosId_ = visitor.visitString(hasAdPosId(), adPosId_, other.hasAdPosId(), other.adPosId_);
          appId_ = visitor.visitLong(hasAppId(), appId_, other.hasAppId(), other.appId_);
          devId_ = visitor.visitString(hasDevId(), devId_, other.hasDevId(), other.devId_);
          shareUrl_ = visitor.visitString(hasShareUrl(), shareUrl_, other.hasShareUrl(), other.shareUrl_);
          tracking_ = visitor.visitList(tracking_, other.tracking_);
          // Both presence words are combined, and only when merging.
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
            bitField1_ |= other.bitField1_;
          }
          return this;
        }
        // Reads into this instance, adding to what it already holds; lists grow, and scalars keep
        // the last value read.
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // Tag = field number * 8 + wire type. Wire type 0 is a varint and 2 is
              // length-delimited.
              int tag = input.readTag();
              switch (tag) {
                // Tag 0 means end of input.
                case 0: done = true; break;
                // 10 = 1 * 8 + 2: id, a length-delimited string.
                case 10: { bitField0_ |= 0x00000001; id_ = input.readString(); break; }
                case 18: { bitField0_ |= 0x00000002; statisticsid_ = input.readString(); break; }
                case 26: { bitField0_ |= 0x00000004; title_ = input.readString(); break; }
                case 34: { bitField0_ |= 0x00000008; url_ = input.readString(); break; }
                // 42 = 5 * 8 + 2. Each image entry appends one string after copying the shared
                // empty list once.
                case 42: { if (!images_.isModifiable()) { images_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(images_); } images_.add(input.readString()); break; }
                case 50: { if (!category_.isModifiable()) { category_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(category_); } category_.add(input.readString()); break; }
                case 58: { bitField0_ |= 0x00000010; sourceName_ = input.readString(); break; }
                case 66: { bitField0_ |= 0x00000020; titleIcon_ = input.readString(); break; }
                case 72: { bitField0_ |= 0x00000040; contentType_ = input.readInt32(); break; }
                case 82: { bitField0_ |= 0x00000080; editorNickname_ = input.readString(); break; }
                // 88 = 11 * 8 + 0: publishTime as a varint.
                case 88: { bitField0_ |= 0x00000100; publishTime_ = input.readInt64(); break; }
                case 98: { bitField0_ |= 0x00000200; elapseTime_ = input.readString(); break; }
                case 104: { bitField0_ |= 0x00000400; cmtCnt_ = input.readInt32(); break; }
                case 112: { bitField0_ |= 0x00000800; likeCnt_ = input.readInt32(); break; }
                case 120: { bitField0_ |= 0x00001000; dislikeCnt_ = input.readInt32(); break; }
                // From field 16 on, tags take two bytes; 128 = 16 * 8 + 0 is the first.
                case 128: { bitField0_ |= 0x00002000; viewCnt_ = input.readInt32(); break; }
                case 136: { bitField0_ |= 0x00004000; shareCnt_ = input.readInt32(); break; }
                case 144: { bitField0_ |= 0x00008000; cmtEnabled_ = input.readInt32(); break; }
                case 152: { bitField0_ |= 0x00010000; enableFeedback_ = input.readInt32(); break; }
                case 162: { bitField0_ |= 0x00020000; feedbackUrl_ = input.readString(); break; }
                case 168: { bitField0_ |= 0x00040000; styleType_ = input.readInt32(); break; }
                case 178: { if (!videos_.isModifiable()) { videos_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(videos_); } videos_.add(input.readMessage(Video.parser(), extensionRegistry)); break; }
                case 186: { if (!hyperlinks_.isModifiable()) { hyperlinks_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(hyperlinks_); } hyperlinks_.add(input.readMessage(Hyperlink.parser(), extensionRegistry)); break; }
                case 194: { bitField0_ |= 0x00080000; label_ = input.readString(); break; }
                case 202: { bitField0_ |= 0x00100000; pageId_ = input.readString(); break; }
                case 208: { bitField0_ |= 0x00200000; adTypeCode_ = input.readInt32(); break; }
                case 218: { bitField0_ |= 0x00400000; transparent_ = input.readString(); break; }
                case 224: { bitField0_ |= 0x00800000; cmtNumShowType_ = input.readInt32(); break; }
                case 234: { bitField0_ |= 0x01000000; source_ = input.readString(); break; }
                case 242: { if (!imageObjs_.isModifiable()) { imageObjs_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(imageObjs_); } imageObjs_.add(input.readMessage(ImageObj.parser(), extensionRegistry)); break; }
                case 248: { bitField0_ |= 0x02000000; isLike_ = input.readBool(); break; }
                case 256: { bitField0_ |= 0x04000000; isDislike_ = input.readBool(); break; }
                case 266: { bitField0_ |= 0x08000000; statisticsName_ = input.readString(); break; }
                case 274: { bitField0_ |= 0x10000000; thirdpartyExposeUrl_ = input.readString(); break; }
                case 280: { bitField0_ |= 0x20000000; rating_ = input.readInt32(); break; }
                // 290 = 36 * 8 + 2. A second column in the stream is merged into the first instead
                // of replacing it. toBuilder is reachable only when the bit is set, and then
                // column_ is not null.
                case 290: { Column.Builder subBuilder = null; if (((bitField0_ & 0x40000000) == 0x40000000)) { subBuilder = column_.toBuilder(); }
                  // The bit is set only after a successful read, so a failed read leaves both the
                  // field and the bit unchanged.
                  column_ = input.readMessage(Column.parser(), extensionRegistry); if (subBuilder != null) { subBuilder.mergeFrom(column_); column_ = subBuilder.buildPartial(); } bitField0_ |= 0x40000000; break; }
                case 298: { if (!corner_.isModifiable()) { corner_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(corner_); } corner_.add(input.readMessage(Corner.parser(), extensionRegistry)); break; }
                // 306 = 38 * 8 + 2. mask takes the sign bit of bitField0_.
                case 306: { bitField0_ |= 0x80000000; mask_ = input.readString(); break; }
                // 314 = 39 * 8 + 2. pkgName is the first field tracked in bitField1_.
                case 314: { bitField1_ |= 0x00000001; pkgName_ = input.readString(); break; }
                case 322: { if (!leftLabels_.isModifiable()) { leftLabels_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(leftLabels_); } leftLabels_.add(input.readMessage(LabelObj.parser(), extensionRegistry)); break; }
                case 330: { if (!rightLabels_.isModifiable()) { rightLabels_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(rightLabels_); } rightLabels_.add(input.readMessage(LabelObj.parser(), extensionRegistry)); break; }
                case 338: { bitField1_ |= 0x00000002; statCode_ = input.readString(); break; }
                // 346 = 43 * 8 + 2. A repeated downloadLabel merges into the earlier one.
                case 346: { LabelObj.Builder subBuilder = null; if (((bitField1_ & 0x00000004) == 0x00000004)) { subBuilder = downloadLabel_.toBuilder(); }
                  downloadLabel_ = input.readMessage(LabelObj.parser(), extensionRegistry); if (subBuilder != null) { subBuilder.mergeFrom(downloadLabel_); downloadLabel_ = subBuilder.buildPartial(); } bitField1_ |= 0x00000004; break; }
                case 352: { bitField1_ |= 0x00000008; validTime_ = input.readInt64(); break; }
                case 360: { bitField1_ |= 0x00000010; titleSn_ = input.readInt32(); break; }
                case 370: { if (!filterWords_.isModifiable()) { filterWords_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(filterWords_); } filterWords_.add(input.readMessage(ReasonObj.parser(), extensionRegistry)); break; }
                case 378: { bitField1_ |= 0x00000020; deeplink_ = input.readString(); break; }
                case 384: { bitField1_ |= 0x00000040; pkgSize_ = input.readInt32(); break; }
                case 392: { bitField1_ |= 0x00000080; score_ = input.readInt32(); break; }
                case 400: { bitField1_ |= 0x00000100; nativeSlides_ = input.readInt32(); break; }
                case 410: { LabelObj.Builder subBuilder = null; if (((bitField1_ & 0x00000200) == 0x00000200)) { subBuilder = viewLabel_.toBuilder(); }
                  viewLabel_ = input.readMessage(LabelObj.parser(), extensionRegistry); if (subBuilder != null) { subBuilder.mergeFrom(viewLabel_); viewLabel_ = subBuilder.buildPartial(); } bitField1_ |= 0x00000200; break; }
                case 416: { bitField1_ |= 0x00000400; exposeType_ = input.readInt32(); break; }
                case 424: { bitField1_ |= 0x00000800; openAppDetail_ = input.readInt32(); break; }
                case 434: { bitField1_ |= 0x00001000; barStyle_ = input.readString(); break; }
                case 442: { bitField1_ |= 0x00002000; instantAppLink_ = input.readString(); break; }
                case 450: { Medium.Builder subBuilder = null; if (((bitField1_ & 0x00004000) == 0x00004000)) { subBuilder = medium_.toBuilder(); }
                  medium_ = input.readMessage(Medium.parser(), extensionRegistry); if (subBuilder != null) { subBuilder.mergeFrom(medium_); medium_ = subBuilder.buildPartial(); } bitField1_ |= 0x00004000; break; }
                case 458: { bitField1_ |= 0x00008000; thirdSourceFreshId_ = input.readString(); break; }
                case 466: { bitField1_ |= 0x00010000; attach_ = input.readString(); break; }
                case 472: { bitField1_ |= 0x00020000; up_ = input.readBool(); break; }
                case 480: { bitField1_ |= 0x00040000; down_ = input.readBool(); break; }
                case 490: { bitField1_ |= 0x00080000; traceId_ = input.readString(); break; }
                case 498: { bitField1_ |= 0x00100000; channel_ = input.readString(); break; }
                case 506: { AdNewStyle.Builder subBuilder = null; if (((bitField1_ & 0x00200000) == 0x00200000)) { subBuilder = newStyle_.toBuilder(); }
                  newStyle_ = input.readMessage(AdNewStyle.parser(), extensionRegistry); if (subBuilder != null) { subBuilder.mergeFrom(newStyle_); newStyle_ = subBuilder.buildPartial(); } bitField1_ |= 0x00200000; break; }
                case 514: { bitField1_ |= 0x00400000; adPosId_ = input.readString(); break; }
                case 520: { bitField1_ |= 0x00800000; appId_ = input.readInt64(); break; }
                case 530: { bitField1_ |= 0x01000000; devId_ = input.readString(); break; }
                case 538: { bitField1_ |= 0x02000000; shareUrl_ = input.readString(); break; }
                // 546 = 68 * 8 + 2: tracking, the highest field number here.
                case 546: { if (!tracking_.isModifiable()) { tracking_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(tracking_); } tracking_.add(input.readMessage(Track.parser(), extensionRegistry)); break; }
                // Unknown fields are kept for re-serialising. False from parseUnknownField means
                // an end-group tag ended this message.
                default: if (!parseUnknownField(tag, input)) { done = true; } break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Parse errors leave wrapped, because dynamicMethod declares no checked exceptions.
            // The partly read Article travels with the exception.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Plain I/O failures are first turned into InvalidProtocolBufferException, so both
            // paths wrap the same type.
            throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // The stream case has no return, so a finished read falls through to here.
        case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
        case GET_PARSER: {
          // Double-checked creation of the one parser. The volatile field makes the published
          // parser visible whole.
          if (PARSER == null) { synchronized (com.heytap.browser.platform.proto.PbFeedList.Article.class) { if (PARSER == null) { PARSER = new DefaultInstanceBasedParser<com.heytap.browser.platform.proto.PbFeedList.Article>(DEFAULT_INSTANCE); } } }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }
    /**
     * The shared empty Article, frozen in the static block below. Absent Article-valued fields
     * elsewhere resolve to it.
     */
    private static final com.heytap.browser.platform.proto.PbFeedList.Article DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new Article(); DEFAULT_INSTANCE.makeImmutable(); }
    public static com.heytap.browser.platform.proto.PbFeedList.Article getDefaultInstance() { return DEFAULT_INSTANCE; }
    private static volatile com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.Article> PARSER;
    public static com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.Article> parser() { return DEFAULT_INSTANCE.getParserForType(); }
  }

  /**
   * A video attached to an article, with its tracking entries and alternative urls.
   */
  public static final class Video extends
      com.google.protobuf.GeneratedMessageLite<Video, Video.Builder> {
    /**
     * Strings start as "" and the two lists as the shared empty list.
     */
    private Video() {
      url_ = "";
      image_ = "";
      tracking_ = emptyProtobufList();
      urls_ = emptyProtobufList();
      factor_ = "";
      fullVideoTitle_ = "";
      fullVideoDesc_ = "";
      fullVideoWebUrl_ = "";
      fullVideoAppLink_ = "";
    }
    /**
     * Presence bits follow declared order but skip the lists (tracking, field 7; urls, field 9),
     * so webOpen (field 8) has bit 0x40 and height (field 16) has 0x2000.
     */
    private int bitField0_;
    public static final int URL_FIELD_NUMBER = 1;
    private String url_;
    public boolean hasUrl() { return ((bitField0_ & 0x00000001) == 0x00000001); }
    public String getUrl() { return url_; }
    private void setUrl(String value) { if (value == null) { throw new NullPointerException(); } url_ = value; bitField0_ |= 0x00000001; }
    public static final int LENGTH_FIELD_NUMBER = 2;
    private int length_;
    public boolean hasLength() { return ((bitField0_ & 0x00000002) == 0x00000002); }
    public int getLength() { return length_; }
    private void setLength(int value) { length_ = value; bitField0_ |= 0x00000002; }
    public static final int IMAGE_FIELD_NUMBER = 3;
    private String image_;
    public boolean hasImage() { return ((bitField0_ & 0x00000004) == 0x00000004); }
    public String getImage() { return image_; }
    private void setImage(String value) { if (value == null) { throw new NullPointerException(); } image_ = value; bitField0_ |= 0x00000004; }
    public static final int VIEW_CNT_FIELD_NUMBER = 4;
    private int viewCnt_;
    public boolean hasViewCnt() { return ((bitField0_ & 0x00000008) == 0x00000008); }
    public int getViewCnt() { return viewCnt_; }
    private void setViewCnt(int value) { viewCnt_ = value; bitField0_ |= 0x00000008; }
    public static final int WIDE_FIELD_NUMBER = 5;
    private int wide_;
    public boolean hasWide() { return ((bitField0_ & 0x00000010) == 0x00000010); }
    public int getWide() { return wide_; }
    private void setWide(int value) { wide_ = value; bitField0_ |= 0x00000010; }
    public static final int AUTO_PLAY_FIELD_NUMBER = 6;
    private int autoPlay_;
    public boolean hasAutoPlay() { return ((bitField0_ & 0x00000020) == 0x00000020); }
    public int getAutoPlay() { return autoPlay_; }
    private void setAutoPlay(int value) { autoPlay_ = value; bitField0_ |= 0x00000020; }
    /**
     * Repeated, so it has no presence bit; an empty list means none.
     */
    public static final int TRACKING_FIELD_NUMBER = 7;
    private com.google.protobuf.Internal.ProtobufList<Track> tracking_;
    public java.util.List<Track> getTrackingList() { return tracking_; }
    public int getTrackingCount() { return tracking_.size(); }
    public Track getTracking(int index) { return tracking_.get(index); }
    private void ensureTrackingIsMutable() { if (!tracking_.isModifiable()) { tracking_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(tracking_); } }
    private void addTracking(Track value) { if (value == null) { throw new NullPointerException(); } ensureTrackingIsMutable(); tracking_.add(value); }
    /**
     * webOpen takes bit 0x40 because tracking, being a list, used no bit.
     */
    public static final int WEB_OPEN_FIELD_NUMBER = 8;
    private int webOpen_;
    public boolean hasWebOpen() { return ((bitField0_ & 0x00000040) == 0x00000040); }
    public int getWebOpen() { return webOpen_; }
    private void setWebOpen(int value) { webOpen_ = value; bitField0_ |= 0x00000040; }
    /**
     * The VideoUrl entries, kept in wire order.
     */
    public static final int URLS_FIELD_NUMBER = 9;
    private com.google.protobuf.Internal.ProtobufList<VideoUrl> urls_;
    public java.util.List<VideoUrl> getUrlsList() { return urls_; }
    public int getUrlsCount() { return urls_.size(); }
    public VideoUrl getUrls(int index) { return urls_.get(index); }
    private void ensureUrlsIsMutable() { if (!urls_.isModifiable()) { urls_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(urls_); } }
    private void addUrls(VideoUrl value) { if (value == null) { throw new NullPointerException(); } ensureUrlsIsMutable(); urls_.add(value); }
    public static final int FACTOR_FIELD_NUMBER = 10;
    private String factor_;
    public boolean hasFactor() { return ((bitField0_ & 0x00000080) == 0x00000080); }
    public String getFactor() { return factor_; }
    private void setFactor(String value) { if (value == null) { throw new NullPointerException(); } factor_ = value; bitField0_ |= 0x00000080; }
    public static final int FULL_VIDEO_TITLE_FIELD_NUMBER = 11;
    private String fullVideoTitle_;
    public boolean hasFullVideoTitle() { return ((bitField0_ & 0x00000100) == 0x00000100); }
    public String getFullVideoTitle() { return fullVideoTitle_; }
    private void setFullVideoTitle(String value) { if (value == null) { throw new NullPointerException(); } fullVideoTitle_ = value; bitField0_ |= 0x00000100; }
    public static final int FULL_VIDEO_DESC_FIELD_NUMBER = 12;
    private String fullVideoDesc_;
    public boolean hasFullVideoDesc() { return ((bitField0_ & 0x00000200) == 0x00000200); }
    public String getFullVideoDesc() { return fullVideoDesc_; }
    private void setFullVideoDesc(String value) { if (value == null) { throw new NullPointerException(); } fullVideoDesc_ = value; bitField0_ |= 0x00000200; }
    public static final int FULL_VIDEO_WEB_URL_FIELD_NUMBER = 13;
    private String fullVideoWebUrl_;
    public boolean hasFullVideoWebUrl() { return ((bitField0_ & 0x00000400) == 0x00000400); }
    public String getFullVideoWebUrl() { return fullVideoWebUrl_; }
    private void setFullVideoWebUrl(String value) { if (value == null) { throw new NullPointerException(); } fullVideoWebUrl_ = value; bitField0_ |= 0x00000400; }
    public static final int FULL_VIDEO_APP_LINK_FIELD_NUMBER = 14;
    private String fullVideoAppLink_;
    public boolean hasFullVideoAppLink() { return ((bitField0_ & 0x00000800) == 0x00000800); }
    public String getFullVideoAppLink() { return fullVideoAppLink_; }
    private void setFullVideoAppLink(String value) { if (value == null) { throw new NullPointerException(); } fullVideoAppLink_ = value; bitField0_ |= 0x00000800; }
    public static final int WIDTH_FIELD_NUMBER = 15;
    private int width_;
    public boolean hasWidth() { return ((bitField0_ & 0x00001000) == 0x00001000); }
    public int getWidth() { return width_; }
    private void setWidth(int value) { width_ = value; bitField0_ |= 0x00001000; }
    public static final int HEIGHT_FIELD_NUMBER = 16;
    private int height_;
    public boolean hasHeight() { return ((bitField0_ & 0x00002000) == 0x00002000); }
    public int getHeight() { return height_; }
    private void setHeight(int value) { height_ = value; bitField0_ |= 0x00002000; }
    /**
     * Output order is by field number, with the two lists written at their field positions.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) { output.writeString(1, url_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { output.writeInt32(2, length_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { output.writeString(3, image_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { output.writeInt32(4, viewCnt_); }
      if (((bitField0_ & 0x00000010) == 0x00000010)) { output.writeInt32(5, wide_); }
      if (((bitField0_ & 0x00000020) == 0x00000020)) { output.writeInt32(6, autoPlay_); }
      // Each Track is written as a nested message under field 7.
      for (int i = 0; i < tracking_.size(); i++) { output.writeMessage(7, tracking_.get(i)); }
      if (((bitField0_ & 0x00000040) == 0x00000040)) { output.writeInt32(8, webOpen_); }
      for (int i = 0; i < urls_.size(); i++) { output.writeMessage(9, urls_.get(i)); }
      if (((bitField0_ & 0x00000080) == 0x00000080)) { output.writeString(10, factor_); }
      if (((bitField0_ & 0x00000100) == 0x00000100)) { output.writeString(11, fullVideoTitle_); }
      if (((bitField0_ & 0x00000200) == 0x00000200)) { output.writeString(12, fullVideoDesc_); }
      if (((bitField0_ & 0x00000400) == 0x00000400)) { output.writeString(13, fullVideoWebUrl_); }
      if (((bitField0_ & 0x00000800) == 0x00000800)) { output.writeString(14, fullVideoAppLink_); }
      if (((bitField0_ & 0x00001000) == 0x00001000)) { output.writeInt32(15, width_); }
      if (((bitField0_ & 0x00002000) == 0x00002000)) { output.writeInt32(16, height_); }
      unknownFields.writeTo(output);
    }
    /**
     * Must mirror writeTo term by term, because Article's length prefix for each video comes from
     * this size.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(1, url_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(2, length_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(3, image_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(4, viewCnt_); }
      if (((bitField0_ & 0x00000010) == 0x00000010)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(5, wide_); }
      if (((bitField0_ & 0x00000020) == 0x00000020)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(6, autoPlay_); }
      for (int i = 0; i < tracking_.size(); i++) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(7, tracking_.get(i)); }
      if (((bitField0_ & 0x00000040) == 0x00000040)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(8, webOpen_); }
      for (int i = 0; i < urls_.size(); i++) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(9, urls_.get(i)); }
      if (((bitField0_ & 0x00000080) == 0x00000080)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(10, factor_); }
      if (((bitField0_ & 0x00000100) == 0x00000100)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(11, fullVideoTitle_); }
      if (((bitField0_ & 0x00000200) == 0x00000200)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(12, fullVideoDesc_); }
      if (((bitField0_ & 0x00000400) == 0x00000400)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(13, fullVideoWebUrl_); }
      if (((bitField0_ & 0x00000800) == 0x00000800)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(14, fullVideoAppLink_); }
      if (((bitField0_ & 0x00001000) == 0x00001000)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(15, width_); }
      if (((bitField0_ & 0x00002000) == 0x00002000)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(16, height_); }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Video parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Video parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Video parseFrom(java.io.InputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Video parseFrom(com.google.protobuf.CodedInputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() { return DEFAULT_INSTANCE.toBuilder(); }
    /**
     * Copies the present fields of prototype and appends its lists.
     */
    public static Builder newBuilder(com.heytap.browser.platform.proto.PbFeedList.Video prototype) { return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype); }
    /**
     * Setters refuse null strings and null list elements with NullPointerException.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<com.heytap.browser.platform.proto.PbFeedList.Video, Builder> {
      private Builder() { super(DEFAULT_INSTANCE); }
      public Builder setUrl(String value) { copyOnWrite(); instance.setUrl(value); return this; }
      public Builder setLength(int value) { copyOnWrite(); instance.setLength(value); return this; }
      public Builder setImage(String value) { copyOnWrite(); instance.setImage(value); return this; }
      public Builder setViewCnt(int value) { copyOnWrite(); instance.setViewCnt(value); return this; }
      public Builder setWide(int value) { copyOnWrite(); instance.setWide(value); return this; }
      public Builder setAutoPlay(int value) { copyOnWrite(); instance.setAutoPlay(value); return this; }
      public Builder addTracking(Track value) { copyOnWrite(); instance.addTracking(value); return this; }
      public Builder setWebOpen(int value) { copyOnWrite(); instance.setWebOpen(value); return this; }
      public Builder addUrls(VideoUrl value) { copyOnWrite(); instance.addUrls(value); return this; }
      public Builder setFactor(String value) { copyOnWrite(); instance.setFactor(value); return this; }
      public Builder setFullVideoTitle(String value) { copyOnWrite(); instance.setFullVideoTitle(value); return this; }
      public Builder setFullVideoDesc(String value) { copyOnWrite(); instance.setFullVideoDesc(value); return this; }
      public Builder setFullVideoWebUrl(String value) { copyOnWrite(); instance.setFullVideoWebUrl(value); return this; }
      public Builder setFullVideoAppLink(String value) { copyOnWrite(); instance.setFullVideoAppLink(value); return this; }
      public Builder setWidth(int value) { copyOnWrite(); instance.setWidth(value); return this; }
      public Builder setHeight(int value) { copyOnWrite(); instance.setHeight(value); return this; }
    }
    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      // The runtime's generic operations for Video.
      switch (method) {
        case NEW_MUTABLE_INSTANCE: return new com.heytap.browser.platform.proto.PbFeedList.Video();
        case IS_INITIALIZED: return DEFAULT_INSTANCE;
        // Only the two lists need freezing.
        case MAKE_IMMUTABLE: {
          tracking_.makeImmutable();
          urls_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          com.heytap.browser.platform.proto.PbFeedList.Video other = (com.heytap.browser.platform.proto.PbFeedList.Video) arg1;
          url_ = visitor.visitString(hasUrl(), url_, other.hasUrl(), other.url_);
          length_ = visitor.visitInt(hasLength(), length_, other.hasLength(), other.length_);
          image_ = visitor.visitString(hasImage(), image_, other.hasImage(), other.image_);
          viewCnt_ = visitor.visitInt(hasViewCnt(), viewCnt_, other.hasViewCnt(), other.viewCnt_);
          wide_ = visitor.visitInt(hasWide(), wide_, other.hasWide(), other.wide_);
          autoPlay_ = visitor.visitInt(hasAutoPlay(), autoPlay_, other.hasAutoPlay(), other.autoPlay_);
          // When merging, tracking entries and urls are appended rather than replaced.
          tracking_ = visitor.visitList(tracking_, other.tracking_);
          webOpen_ = visitor.visitInt(hasWebOpen(), webOpen_, other.hasWebOpen(), other.webOpen_);
          urls_ = visitor.visitList(urls_, other.urls_);
          factor_ = visitor.visitString(hasFactor(), factor_, other.hasFactor(), other.factor_);
          fullVideoTitle_ = visitor.visitString(hasFullVideoTitle(), fullVideoTitle_, other.hasFullVideoTitle(), other.fullVideoTitle_);
          fullVideoDesc_ = visitor.visitString(hasFullVideoDesc(), fullVideoDesc_, other.hasFullVideoDesc(), other.fullVideoDesc_);
          fullVideoWebUrl_ = visitor.visitString(hasFullVideoWebUrl(), fullVideoWebUrl_, other.hasFullVideoWebUrl(), other.fullVideoWebUrl_);
          fullVideoAppLink_ = visitor.visitString(hasFullVideoAppLink(), fullVideoAppLink_, other.hasFullVideoAppLink(), other.fullVideoAppLink_);
          width_ = visitor.visitInt(hasWidth(), width_, other.hasWidth(), other.width_);
          height_ = visitor.visitInt(hasHeight(), height_, other.hasHeight(), other.height_);
          // Bits are combined only when merging.
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // Tag = field number * 8 + wire type.
              int tag = input.readTag();
              switch (tag) {
                case 0: done = true; break;
                case 10: { bitField0_ |= 0x00000001; url_ = input.readString(); break; }
                case 16: { bitField0_ |= 0x00000002; length_ = input.readInt32(); break; }
                case 26: { bitField0_ |= 0x00000004; image_ = input.readString(); break; }
                case 32: { bitField0_ |= 0x00000008; viewCnt_ = input.readInt32(); break; }
                case 40: { bitField0_ |= 0x00000010; wide_ = input.readInt32(); break; }
                case 48: { bitField0_ |= 0x00000020; autoPlay_ = input.readInt32(); break; }
                // 58 = 7 * 8 + 2. Each occurrence appends one Track.
                case 58: { if (!tracking_.isModifiable()) { tracking_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(tracking_); } tracking_.add(input.readMessage(Track.parser(), extensionRegistry)); break; }
                case 64: { bitField0_ |= 0x00000040; webOpen_ = input.readInt32(); break; }
                // 74 = 9 * 8 + 2. Each occurrence appends one VideoUrl.
                case 74: { if (!urls_.isModifiable()) { urls_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(urls_); } urls_.add(input.readMessage(VideoUrl.parser(), extensionRegistry)); break; }
                case 82: { bitField0_ |= 0x00000080; factor_ = input.readString(); break; }
                case 90: { bitField0_ |= 0x00000100; fullVideoTitle_ = input.readString(); break; }
                case 98: { bitField0_ |= 0x00000200; fullVideoDesc_ = input.readString(); break; }
                case 106: { bitField0_ |= 0x00000400; fullVideoWebUrl_ = input.readString(); break; }
                case 114: { bitField0_ |= 0x00000800; fullVideoAppLink_ = input.readString(); break; }
                case 120: { bitField0_ |= 0x00001000; width_ = input.readInt32(); break; }
                // 128 = 16 * 8 + 0, the first two-byte tag in this message.
                case 128: { bitField0_ |= 0x00002000; height_ = input.readInt32(); break; }
                default: if (!parseUnknownField(tag, input)) { done = true; } break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // The stream case falls through to here after a finished read.
        case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
        case GET_PARSER: {
          if (PARSER == null) { synchronized (com.heytap.browser.platform.proto.PbFeedList.Video.class) { if (PARSER == null) { PARSER = new DefaultInstanceBasedParser<com.heytap.browser.platform.proto.PbFeedList.Video>(DEFAULT_INSTANCE); } } }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }
    /**
     * The shared empty Video, frozen in the static block below.
     */
    private static final com.heytap.browser.platform.proto.PbFeedList.Video DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new Video(); DEFAULT_INSTANCE.makeImmutable(); }
    public static com.heytap.browser.platform.proto.PbFeedList.Video getDefaultInstance() { return DEFAULT_INSTANCE; }
    private static volatile com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.Video> PARSER;
    public static com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.Video> parser() { return DEFAULT_INSTANCE.getParserForType(); }
  }

  /**
   * One url of a video with size and quality values. It has no lists, so freezing has nothing to
   * do.
   */
  public static final class VideoUrl extends
      com.google.protobuf.GeneratedMessageLite<VideoUrl, VideoUrl.Builder> {
    /**
     * url starts as "", so getUrl never returns null.
     */
    private VideoUrl() {
      url_ = "";
    }
    private int bitField0_;
    public static final int URL_FIELD_NUMBER = 1;
    private String url_;
    public boolean hasUrl() { return ((bitField0_ & 0x00000001) == 0x00000001); }
    public String getUrl() { return url_; }
    private void setUrl(String value) { if (value == null) { throw new NullPointerException(); } url_ = value; bitField0_ |= 0x00000001; }
    /**
     * A plain int32 varint; a negative value would cost 10 bytes.
     */
    public static final int SIZE_FIELD_NUMBER = 2;
    private int size_;
    public boolean hasSize() { return ((bitField0_ & 0x00000002) == 0x00000002); }
    public int getSize() { return size_; }
    private void setSize(int value) { size_ = value; bitField0_ |= 0x00000002; }
    public static final int QUALITY_FIELD_NUMBER = 3;
    private int quality_;
    public boolean hasQuality() { return ((bitField0_ & 0x00000004) == 0x00000004); }
    public int getQuality() { return quality_; }
    private void setQuality(int value) { quality_ = value; bitField0_ |= 0x00000004; }
    /**
     * Only fields with their bit set are written, in field order.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) { output.writeString(1, url_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { output.writeInt32(2, size_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { output.writeInt32(3, quality_); }
      unknownFields.writeTo(output);
    }
    /**
     * Must stay in step with writeTo, because Video's length prefix for each entry depends on it.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(1, url_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(2, size_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(3, quality_); }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    public static com.heytap.browser.platform.proto.PbFeedList.VideoUrl parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.VideoUrl parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.VideoUrl parseFrom(java.io.InputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.VideoUrl parseFrom(com.google.protobuf.CodedInputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() { return DEFAULT_INSTANCE.toBuilder(); }
    public static Builder newBuilder(com.heytap.browser.platform.proto.PbFeedList.VideoUrl prototype) { return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype); }
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<com.heytap.browser.platform.proto.PbFeedList.VideoUrl, Builder> {
      private Builder() { super(DEFAULT_INSTANCE); }
      public Builder setUrl(String value) { copyOnWrite(); instance.setUrl(value); return this; }
      public Builder setSize(int value) { copyOnWrite(); instance.setSize(value); return this; }
      public Builder setQuality(int value) { copyOnWrite(); instance.setQuality(value); return this; }
    }
    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: return new com.heytap.browser.platform.proto.PbFeedList.VideoUrl();
        case IS_INITIALIZED: return DEFAULT_INSTANCE;
        // No repeated fields, so there is nothing to freeze.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: return new Builder();
        // When merging, values present in other replace this one's.
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          com.heytap.browser.platform.proto.PbFeedList.VideoUrl other = (com.heytap.browser.platform.proto.PbFeedList.VideoUrl) arg1;
          url_ = visitor.visitString(hasUrl(), url_, other.hasUrl(), other.url_);
          size_ = visitor.visitInt(hasSize(), size_, other.hasSize(), other.size_);
          quality_ = visitor.visitInt(hasQuality(), quality_, other.hasQuality(), other.quality_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0: done = true; break;
                // 10 = 1 * 8 + 2; 16 and 24 below are fields 2 and 3 as varints.
                case 10: { bitField0_ |= 0x00000001; url_ = input.readString(); break; }
                case 16: { bitField0_ |= 0x00000002; size_ = input.readInt32(); break; }
                case 24: { bitField0_ |= 0x00000004; quality_ = input.readInt32(); break; }
                default: if (!parseUnknownField(tag, input)) { done = true; } break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
        case GET_PARSER: {
          if (PARSER == null) { synchronized (com.heytap.browser.platform.proto.PbFeedList.VideoUrl.class) { if (PARSER == null) { PARSER = new DefaultInstanceBasedParser<com.heytap.browser.platform.proto.PbFeedList.VideoUrl>(DEFAULT_INSTANCE); } } }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }
    /**
     * The shared empty VideoUrl.
     */
    private static final com.heytap.browser.platform.proto.PbFeedList.VideoUrl DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new VideoUrl(); DEFAULT_INSTANCE.makeImmutable(); }
    public static com.heytap.browser.platform.proto.PbFeedList.VideoUrl getDefaultInstance() { return DEFAULT_INSTANCE; }
    private static volatile com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.VideoUrl> PARSER;
    public static com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.VideoUrl> parser() { return DEFAULT_INSTANCE.getParserForType(); }
  }

  /**
   * A type code with one string named urls. Despite the name, urls is a single string rather than
   * a list.
   */
  public static final class Track extends
      com.google.protobuf.GeneratedMessageLite<Track, Track.Builder> {
    /**
     * urls starts as "", so getUrls never returns null.
     */
    private Track() {
      urls_ = "";
    }
    private int bitField0_;
    public static final int TYPE_FIELD_NUMBER = 1;
    private int type_;
    public boolean hasType() { return ((bitField0_ & 0x00000001) == 0x00000001); }
    public int getType() { return type_; }
    private void setType(int value) { type_ = value; bitField0_ |= 0x00000001; }
    /**
     * Singular: a second occurrence on the wire replaces the first rather than adding to it.
     */
    public static final int URLS_FIELD_NUMBER = 2;
    private String urls_;
    public boolean hasUrls() { return ((bitField0_ & 0x00000002) == 0x00000002); }
    /**
     * Returns the whole string as sent, without splitting.
     */
    public String getUrls() { return urls_; }
    private void setUrls(String value) { if (value == null) { throw new NullPointerException(); } urls_ = value; bitField0_ |= 0x00000002; }
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) { output.writeInt32(1, type_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { output.writeString(2, urls_); }
      unknownFields.writeTo(output);
    }
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(1, type_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(2, urls_); }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Track parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Track parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Track parseFrom(java.io.InputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Track parseFrom(com.google.protobuf.CodedInputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() { return DEFAULT_INSTANCE.toBuilder(); }
    public static Builder newBuilder(com.heytap.browser.platform.proto.PbFeedList.Track prototype) { return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype); }
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<com.heytap.browser.platform.proto.PbFeedList.Track, Builder> {
      private Builder() { super(DEFAULT_INSTANCE); }
      public Builder setType(int value) { copyOnWrite(); instance.setType(value); return this; }
      public Builder setUrls(String value) { copyOnWrite(); instance.setUrls(value); return this; }
    }
    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: return new com.heytap.browser.platform.proto.PbFeedList.Track();
        case IS_INITIALIZED: return DEFAULT_INSTANCE;
        // No repeated fields, so there is nothing to freeze.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          com.heytap.browser.platform.proto.PbFeedList.Track other = (com.heytap.browser.platform.proto.PbFeedList.Track) arg1;
          type_ = visitor.visitInt(hasType(), type_, other.hasType(), other.type_);
          urls_ = visitor.visitString(hasUrls(), urls_, other.hasUrls(), other.urls_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0: done = true; break;
                case 8: { bitField0_ |= 0x00000001; type_ = input.readInt32(); break; }
                // 18 = 2 * 8 + 2. The last urls value read wins.
                case 18: { bitField0_ |= 0x00000002; urls_ = input.readString(); break; }
                default: if (!parseUnknownField(tag, input)) { done = true; } break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
        case GET_PARSER: {
          if (PARSER == null) { synchronized (com.heytap.browser.platform.proto.PbFeedList.Track.class) { if (PARSER == null) { PARSER = new DefaultInstanceBasedParser<com.heytap.browser.platform.proto.PbFeedList.Track>(DEFAULT_INSTANCE); } } }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }
    private static final com.heytap.browser.platform.proto.PbFeedList.Track DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new Track(); DEFAULT_INSTANCE.makeImmutable(); }
    public static com.heytap.browser.platform.proto.PbFeedList.Track getDefaultInstance() { return DEFAULT_INSTANCE; }
    private static volatile com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.Track> PARSER;
    public static com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.Track> parser() { return DEFAULT_INSTANCE.getParserForType(); }
  }

  /**
   * A link attached to an article: url, title, icon, category id and expose url. All five fields
   * are singular.
   */
  public static final class Hyperlink extends
      com.google.protobuf.GeneratedMessageLite<Hyperlink, Hyperlink.Builder> {
    /**
     * Strings start as "", so no getter returns null.
     */
    private Hyperlink() {
      url_ = "";
      title_ = "";
      icon_ = "";
      thirdpartyExposeUrl_ = "";
    }
    private int bitField0_;
    public static final int URL_FIELD_NUMBER = 1;
    private String url_;
    public boolean hasUrl() { return ((bitField0_ & 0x00000001) == 0x00000001); }
    public String getUrl() { return url_; }
    private void setUrl(String value) { if (value == null) { throw new NullPointerException(); } url_ = value; bitField0_ |= 0x00000001; }
    public static final int TITLE_FIELD_NUMBER = 2;
    private String title_;
    public boolean hasTitle() { return ((bitField0_ & 0x00000002) == 0x00000002); }
    public String getTitle() { return title_; }
    private void setTitle(String value) { if (value == null) { throw new NullPointerException(); } title_ = value; bitField0_ |= 0x00000002; }
    public static final int ICON_FIELD_NUMBER = 3;
    private String icon_;
    public boolean hasIcon() { return ((bitField0_ & 0x00000004) == 0x00000004); }
    public String getIcon() { return icon_; }
    private void setIcon(String value) { if (value == null) { throw new NullPointerException(); } icon_ = value; bitField0_ |= 0x00000004; }
    /**
     * categoryId is an int32 varint with no range check.
     */
    public static final int CATEGORY_ID_FIELD_NUMBER = 4;
    private int categoryId_;
    public boolean hasCategoryId() { return ((bitField0_ & 0x00000008) == 0x00000008); }
    public int getCategoryId() { return categoryId_; }
    private void setCategoryId(int value) { categoryId_ = value; bitField0_ |= 0x00000008; }
    public static final int THIRDPARTY_EXPOSE_URL_FIELD_NUMBER = 5;
    private String thirdpartyExposeUrl_;
    public boolean hasThirdpartyExposeUrl() { return ((bitField0_ & 0x00000010) == 0x00000010); }
    public String getThirdpartyExposeUrl() { return thirdpartyExposeUrl_; }
    private void setThirdpartyExposeUrl(String value) { if (value == null) { throw new NullPointerException(); } thirdpartyExposeUrl_ = value; bitField0_ |= 0x00000010; }
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) { output.writeString(1, url_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { output.writeString(2, title_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { output.writeString(3, icon_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { output.writeInt32(4, categoryId_); }
      if (((bitField0_ & 0x00000010) == 0x00000010)) { output.writeString(5, thirdpartyExposeUrl_); }
      unknownFields.writeTo(output);
    }
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(1, url_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(2, title_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(3, icon_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(4, categoryId_); }
      if (((bitField0_ & 0x00000010) == 0x00000010)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(5, thirdpartyExposeUrl_); }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Hyperlink parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Hyperlink parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Hyperlink parseFrom(java.io.InputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Hyperlink parseFrom(com.google.protobuf.CodedInputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() { return DEFAULT_INSTANCE.toBuilder(); }
    public static Builder newBuilder(com.heytap.browser.platform.proto.PbFeedList.Hyperlink prototype) { return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype); }
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<com.heytap.browser.platform.proto.PbFeedList.Hyperlink, Builder> {
      private Builder() { super(DEFAULT_INSTANCE); }
      public Builder setUrl(String value) { copyOnWrite(); instance.setUrl(value); return this; }
      public Builder setTitle(String value) { copyOnWrite(); instance.setTitle(value); return this; }
      public Builder setIcon(String value) { copyOnWrite(); instance.setIcon(value); return this; }
      public Builder setCategoryId(int value) { copyOnWrite(); instance.setCategoryId(value); return this; }
      public Builder setThirdpartyExposeUrl(String value) { copyOnWrite(); instance.setThirdpartyExposeUrl(value); return this; }
    }
    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: return new com.heytap.browser.platform.proto.PbFeedList.Hyperlink();
        case IS_INITIALIZED: return DEFAULT_INSTANCE;
        // No repeated fields, so there is nothing to freeze.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          com.heytap.browser.platform.proto.PbFeedList.Hyperlink other = (com.heytap.browser.platform.proto.PbFeedList.Hyperlink) arg1;
          url_ = visitor.visitString(hasUrl(), url_, other.hasUrl(), other.url_);
          title_ = visitor.visitString(hasTitle(), title_, other.hasTitle(), other.title_);
          icon_ = visitor.visitString(hasIcon(), icon_, other.hasIcon(), other.icon_);
          categoryId_ = visitor.visitInt(hasCategoryId(), categoryId_, other.hasCategoryId(), other.categoryId_);
          thirdpartyExposeUrl_ = visitor.visitString(hasThirdpartyExposeUrl(), thirdpartyExposeUrl_, other.hasThirdpartyExposeUrl(), other.thirdpartyExposeUrl_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0: done = true; break;
                case 10: { bitField0_ |= 0x00000001; url_ = input.readString(); break; }
                case 18: { bitField0_ |= 0x00000002; title_ = input.readString(); break; }
                case 26: { bitField0_ |= 0x00000004; icon_ = input.readString(); break; }
                // 32 = 4 * 8 + 0: categoryId as a varint.
                case 32: { bitField0_ |= 0x00000008; categoryId_ = input.readInt32(); break; }
                case 42: { bitField0_ |= 0x00000010; thirdpartyExposeUrl_ = input.readString(); break; }
                default: if (!parseUnknownField(tag, input)) { done = true; } break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
        case GET_PARSER: {
          if (PARSER == null) { synchronized (com.heytap.browser.platform.proto.PbFeedList.Hyperlink.class) { if (PARSER == null) { PARSER = new DefaultInstanceBasedParser<com.heytap.browser.platform.proto.PbFeedList.Hyperlink>(DEFAULT_INSTANCE); } } }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }
    private static final com.heytap.browser.platform.proto.PbFeedList.Hyperlink DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new Hyperlink(); DEFAULT_INSTANCE.makeImmutable(); }
    public static com.heytap.browser.platform.proto.PbFeedList.Hyperlink getDefaultInstance() { return DEFAULT_INSTANCE; }
    private static volatile com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.Hyperlink> PARSER;
    public static com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.Hyperlink> parser() { return DEFAULT_INSTANCE.getParserForType(); }
  }

  /**
   * An image entry of an article: url, image, width, height, expose url and name.
   */
  public static final class ImageObj extends
      com.google.protobuf.GeneratedMessageLite<ImageObj, ImageObj.Builder> {
    /**
     * Strings start as "", so no getter returns null.
     */
    private ImageObj() {
      url_ = "";
      image_ = "";
      thirdpartyExposeUrl_ = "";
      name_ = "";
    }
    private int bitField0_;
    public static final int URL_FIELD_NUMBER = 1;
    private String url_;
    public boolean hasUrl() { return ((bitField0_ & 0x00000001) == 0x00000001); }
    public String getUrl() { return url_; }
    private void setUrl(String value) { if (value == null) { throw new NullPointerException(); } url_ = value; bitField0_ |= 0x00000001; }
    public static final int IMAGE_FIELD_NUMBER = 2;
    private String image_;
    public boolean hasImage() { return ((bitField0_ & 0x00000002) == 0x00000002); }
    public String getImage() { return image_; }
    private void setImage(String value) { if (value == null) { throw new NullPointerException(); } image_ = value; bitField0_ |= 0x00000002; }
    /**
     * Width and height are int32 varints with no range check; 0 is a valid value once the bit is
     * set.
     */
    public static final int WIDTH_FIELD_NUMBER = 3;
    private int width_;
    public boolean hasWidth() { return ((bitField0_ & 0x00000004) == 0x00000004); }
    public int getWidth() { return width_; }
    private void setWidth(int value) { width_ = value; bitField0_ |= 0x00000004; }
    public static final int HEIGHT_FIELD_NUMBER = 4;
    private int height_;
    public boolean hasHeight() { return ((bitField0_ & 0x00000008) == 0x00000008); }
    public int getHeight() { return height_; }
    private void setHeight(int value) { height_ = value; bitField0_ |= 0x00000008; }
    public static final int THIRDPARTY_EXPOSE_URL_FIELD_NUMBER = 5;
    private String thirdpartyExposeUrl_;
    public boolean hasThirdpartyExposeUrl() { return ((bitField0_ & 0x00000010) == 0x00000010); }
    public String getThirdpartyExposeUrl() { return thirdpartyExposeUrl_; }
    private void setThirdpartyExposeUrl(String value) { if (value == null) { throw new NullPointerException(); } thirdpartyExposeUrl_ = value; bitField0_ |= 0x00000010; }
    public static final int NAME_FIELD_NUMBER = 6;
    private String name_;
    public boolean hasName() { return ((bitField0_ & 0x00000020) == 0x00000020); }
    public String getName() { return name_; }
    private void setName(String value) { if (value == null) { throw new NullPointerException(); } name_ = value; bitField0_ |= 0x00000020; }
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) { output.writeString(1, url_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { output.writeString(2, image_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { output.writeInt32(3, width_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { output.writeInt32(4, height_); }
      if (((bitField0_ & 0x00000010) == 0x00000010)) { output.writeString(5, thirdpartyExposeUrl_); }
      if (((bitField0_ & 0x00000020) == 0x00000020)) { output.writeString(6, name_); }
      unknownFields.writeTo(output);
    }
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(1, url_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(2, image_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(3, width_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(4, height_); }
      if (((bitField0_ & 0x00000010) == 0x00000010)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(5, thirdpartyExposeUrl_); }
      if (((bitField0_ & 0x00000020) == 0x00000020)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(6, name_); }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    public static com.heytap.browser.platform.proto.PbFeedList.ImageObj parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.ImageObj parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.ImageObj parseFrom(java.io.InputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.ImageObj parseFrom(com.google.protobuf.CodedInputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() { return DEFAULT_INSTANCE.toBuilder(); }
    public static Builder newBuilder(com.heytap.browser.platform.proto.PbFeedList.ImageObj prototype) { return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype); }
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<com.heytap.browser.platform.proto.PbFeedList.ImageObj, Builder> {
      private Builder() { super(DEFAULT_INSTANCE); }
      public Builder setUrl(String value) { copyOnWrite(); instance.setUrl(value); return this; }
      public Builder setImage(String value) { copyOnWrite(); instance.setImage(value); return this; }
      public Builder setWidth(int value) { copyOnWrite(); instance.setWidth(value); return this; }
      public Builder setHeight(int value) { copyOnWrite(); instance.setHeight(value); return this; }
      public Builder setThirdpartyExposeUrl(String value) { copyOnWrite(); instance.setThirdpartyExposeUrl(value); return this; }
      public Builder setName(String value) { copyOnWrite(); instance.setName(value); return this; }
    }
    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: return new com.heytap.browser.platform.proto.PbFeedList.ImageObj();
        case IS_INITIALIZED: return DEFAULT_INSTANCE;
        // No repeated fields, so there is nothing to freeze.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          com.heytap.browser.platform.proto.PbFeedList.ImageObj other = (com.heytap.browser.platform.proto.PbFeedList.ImageObj) arg1;
          url_ = visitor.visitString(hasUrl(), url_, other.hasUrl(), other.url_);
          image_ = visitor.visitString(hasImage(), image_, other.hasImage(), other.image_);
          width_ = visitor.visitInt(hasWidth(), width_, other.hasWidth(), other.width_);
          height_ = visitor.visitInt(hasHeight(), height_, other.hasHeight(), other.height_);
          thirdpartyExposeUrl_ = visitor.visitString(hasThirdpartyExposeUrl(), thirdpartyExposeUrl_, other.hasThirdpartyExposeUrl(), other.thirdpartyExposeUrl_);
          name_ = visitor.visitString(hasName(), name_, other.hasName(), other.name_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0: done = true; break;
                case 10: { bitField0_ |= 0x00000001; url_ = input.readString(); break; }
                case 18: { bitField0_ |= 0x00000002; image_ = input.readString(); break; }
                // 24 = 3 * 8 + 0: width as a varint.
                case 24: { bitField0_ |= 0x00000004; width_ = input.readInt32(); break; }
                case 32: { bitField0_ |= 0x00000008; height_ = input.readInt32(); break; }
                case 42: { bitField0_ |= 0x00000010; thirdpartyExposeUrl_ = input.readString(); break; }
                case 50: { bitField0_ |= 0x00000020; name_ = input.readString(); break; }
                default: if (!parseUnknownField(tag, input)) { done = true; } break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
        case GET_PARSER: {
          if (PARSER == null) { synchronized (com.heytap.browser.platform.proto.PbFeedList.ImageObj.class) { if (PARSER == null) { PARSER = new DefaultInstanceBasedParser<com.heytap.browser.platform.proto.PbFeedList.ImageObj>(DEFAULT_INSTANCE); } } }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }
    private static final com.heytap.browser.platform.proto.PbFeedList.ImageObj DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new ImageObj(); DEFAULT_INSTANCE.makeImmutable(); }
    public static com.heytap.browser.platform.proto.PbFeedList.ImageObj getDefaultInstance() { return DEFAULT_INSTANCE; }
    private static volatile com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.ImageObj> PARSER;
    public static com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.ImageObj> parser() { return DEFAULT_INSTANCE.getParserForType(); }
  }

  /**
   * An image with width and height. Article keeps a list of these, and Column holds one as its
   * image field.
   */
  public static final class Corner extends
      com.google.protobuf.GeneratedMessageLite<Corner, Corner.Builder> {
    /**
     * image starts as "", so getImage never returns null.
     */
    private Corner() {
      image_ = "";
    }
    private int bitField0_;
    public static final int IMAGE_FIELD_NUMBER = 1;
    private String image_;
    public boolean hasImage() { return ((bitField0_ & 0x00000001) == 0x00000001); }
    public String getImage() { return image_; }
    private void setImage(String value) { if (value == null) { throw new NullPointerException(); } image_ = value; bitField0_ |= 0x00000001; }
    /**
     * The bit, not the value, tells a width sent as 0 from an absent one.
     */
    public static final int WIDTH_FIELD_NUMBER = 2;
    private int width_;
    public boolean hasWidth() { return ((bitField0_ & 0x00000002) == 0x00000002); }
    public int getWidth() { return width_; }
    private void setWidth(int value) { width_ = value; bitField0_ |= 0x00000002; }
    public static final int HEIGHT_FIELD_NUMBER = 3;
    private int height_;
    public boolean hasHeight() { return ((bitField0_ & 0x00000004) == 0x00000004); }
    public int getHeight() { return height_; }
    private void setHeight(int value) { height_ = value; bitField0_ |= 0x00000004; }
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) { output.writeString(1, image_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { output.writeInt32(2, width_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { output.writeInt32(3, height_); }
      unknownFields.writeTo(output);
    }
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(1, image_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(2, width_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(3, height_); }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Corner parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Corner parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Corner parseFrom(java.io.InputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Corner parseFrom(com.google.protobuf.CodedInputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() { return DEFAULT_INSTANCE.toBuilder(); }
    public static Builder newBuilder(com.heytap.browser.platform.proto.PbFeedList.Corner prototype) { return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype); }
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<com.heytap.browser.platform.proto.PbFeedList.Corner, Builder> {
      private Builder() { super(DEFAULT_INSTANCE); }
      public Builder setImage(String value) { copyOnWrite(); instance.setImage(value); return this; }
      public Builder setWidth(int value) { copyOnWrite(); instance.setWidth(value); return this; }
      public Builder setHeight(int value) { copyOnWrite(); instance.setHeight(value); return this; }
    }
    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: return new com.heytap.browser.platform.proto.PbFeedList.Corner();
        case IS_INITIALIZED: return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          com.heytap.browser.platform.proto.PbFeedList.Corner other = (com.heytap.browser.platform.proto.PbFeedList.Corner) arg1;
          image_ = visitor.visitString(hasImage(), image_, other.hasImage(), other.image_);
          width_ = visitor.visitInt(hasWidth(), width_, other.hasWidth(), other.width_);
          height_ = visitor.visitInt(hasHeight(), height_, other.hasHeight(), other.height_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0: done = true; break;
                // 10 = 1 * 8 + 2; 16 and 24 below are fields 2 and 3 as varints.
                case 10: { bitField0_ |= 0x00000001; image_ = input.readString(); break; }
                case 16: { bitField0_ |= 0x00000002; width_ = input.readInt32(); break; }
                case 24: { bitField0_ |= 0x00000004; height_ = input.readInt32(); break; }
                default: if (!parseUnknownField(tag, input)) { done = true; } break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
        case GET_PARSER: {
          if (PARSER == null) { synchronized (com.heytap.browser.platform.proto.PbFeedList.Corner.class) { if (PARSER == null) { PARSER = new DefaultInstanceBasedParser<com.heytap.browser.platform.proto.PbFeedList.Corner>(DEFAULT_INSTANCE); } } }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }
    private static final com.heytap.browser.platform.proto.PbFeedList.Corner DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new Corner(); DEFAULT_INSTANCE.makeImmutable(); }
    public static com.heytap.browser.platform.proto.PbFeedList.Corner getDefaultInstance() { return DEFAULT_INSTANCE; }
    private static volatile com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.Corner> PARSER;
    public static com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.Corner> parser() { return DEFAULT_INSTANCE.getParserForType(); }
  }

  /**
   * Nested under Group. Unlike the other messages here, its type field is a string.
   */
  public static final class Channel extends
      com.google.protobuf.GeneratedMessageLite<Channel, Channel.Builder> {
    private Channel() {
      fromId_ = "";
      channel_ = "";
      name_ = "";
      type_ = "";
      icon_ = "";
      source_ = "";
      thirdpartyExposeUrl_ = "";
    }
    private int bitField0_;
    public static final int FROM_ID_FIELD_NUMBER = 1;
    private String fromId_;
    public boolean hasFromId() { return ((bitField0_ & 0x00000001) == 0x00000001); }
    public String getFromId() { return fromId_; }
    private void setFromId(String value) { if (value == null) { throw new NullPointerException(); } fromId_ = value; bitField0_ |= 0x00000001; }
    public static final int CHANNEL_FIELD_NUMBER = 2;
    private String channel_;
    public boolean hasChannel() { return ((bitField0_ & 0x00000002) == 0x00000002); }
    public String getChannel() { return channel_; }
    private void setChannel(String value) { if (value == null) { throw new NullPointerException(); } channel_ = value; bitField0_ |= 0x00000002; }
    public static final int NAME_FIELD_NUMBER = 3;
    private String name_;
    public boolean hasName() { return ((bitField0_ & 0x00000004) == 0x00000004); }
    public String getName() { return name_; }
    private void setName(String value) { if (value == null) { throw new NullPointerException(); } name_ = value; bitField0_ |= 0x00000004; }
    /**
     * type is length-delimited (tag 34) here, not a varint.
     */
    public static final int TYPE_FIELD_NUMBER = 4;
    private String type_;
    public boolean hasType() { return ((bitField0_ & 0x00000008) == 0x00000008); }
    public String getType() { return type_; }
    private void setType(String value) { if (value == null) { throw new NullPointerException(); } type_ = value; bitField0_ |= 0x00000008; }
    public static final int ICON_FIELD_NUMBER = 5;
    private String icon_;
    public boolean hasIcon() { return ((bitField0_ & 0x00000010) == 0x00000010); }
    public String getIcon() { return icon_; }
    private void setIcon(String value) { if (value == null) { throw new NullPointerException(); } icon_ = value; bitField0_ |= 0x00000010; }
    public static final int SOURCE_FIELD_NUMBER = 6;
    private String source_;
    public boolean hasSource() { return ((bitField0_ & 0x00000020) == 0x00000020); }
    public String getSource() { return source_; }
    private void setSource(String value) { if (value == null) { throw new NullPointerException(); } source_ = value; bitField0_ |= 0x00000020; }
    public static final int THIRDPARTY_EXPOSE_URL_FIELD_NUMBER = 7;
    private String thirdpartyExposeUrl_;
    public boolean hasThirdpartyExposeUrl() { return ((bitField0_ & 0x00000040) == 0x00000040); }
    public String getThirdpartyExposeUrl() { return thirdpartyExposeUrl_; }
    private void setThirdpartyExposeUrl(String value) { if (value == null) { throw new NullPointerException(); } thirdpartyExposeUrl_ = value; bitField0_ |= 0x00000040; }
    /**
     * Bools are one-byte varints; the bit still tells an explicit false from absent.
     */
    public static final int IS_SUBSCRIBED_FIELD_NUMBER = 8;
    private boolean isSubscribed_;
    public boolean hasIsSubscribed() { return ((bitField0_ & 0x00000080) == 0x00000080); }
    public boolean getIsSubscribed() { return isSubscribed_; }
    private void setIsSubscribed(boolean value) { isSubscribed_ = value; bitField0_ |= 0x00000080; }
    public static final int NEED_CHANNEL_FIELD_NUMBER = 9;
    private boolean needChannel_;
    public boolean hasNeedChannel() { return ((bitField0_ & 0x00000100) == 0x00000100); }
    public boolean getNeedChannel() { return needChannel_; }
    private void setNeedChannel(boolean value) { needChannel_ = value; bitField0_ |= 0x00000100; }
    /**
     * Written in field order, only where the bit is set.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) { output.writeString(1, fromId_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { output.writeString(2, channel_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { output.writeString(3, name_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { output.writeString(4, type_); }
      if (((bitField0_ & 0x00000010) == 0x00000010)) { output.writeString(5, icon_); }
      if (((bitField0_ & 0x00000020) == 0x00000020)) { output.writeString(6, source_); }
      if (((bitField0_ & 0x00000040) == 0x00000040)) { output.writeString(7, thirdpartyExposeUrl_); }
      if (((bitField0_ & 0x00000080) == 0x00000080)) { output.writeBool(8, isSubscribed_); }
      if (((bitField0_ & 0x00000100) == 0x00000100)) { output.writeBool(9, needChannel_); }
      unknownFields.writeTo(output);
    }
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(1, fromId_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(2, channel_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(3, name_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(4, type_); }
      if (((bitField0_ & 0x00000010) == 0x00000010)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(5, icon_); }
      if (((bitField0_ & 0x00000020) == 0x00000020)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(6, source_); }
      if (((bitField0_ & 0x00000040) == 0x00000040)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(7, thirdpartyExposeUrl_); }
      if (((bitField0_ & 0x00000080) == 0x00000080)) { size += com.google.protobuf.CodedOutputStream.computeBoolSize(8, isSubscribed_); }
      if (((bitField0_ & 0x00000100) == 0x00000100)) { size += com.google.protobuf.CodedOutputStream.computeBoolSize(9, needChannel_); }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Channel parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Channel parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Channel parseFrom(java.io.InputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Channel parseFrom(com.google.protobuf.CodedInputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() { return DEFAULT_INSTANCE.toBuilder(); }
    public static Builder newBuilder(com.heytap.browser.platform.proto.PbFeedList.Channel prototype) { return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype); }
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<com.heytap.browser.platform.proto.PbFeedList.Channel, Builder> {
      private Builder() { super(DEFAULT_INSTANCE); }
      public Builder setFromId(String value) { copyOnWrite(); instance.setFromId(value); return this; }
      public Builder setChannel(String value) { copyOnWrite(); instance.setChannel(value); return this; }
      public Builder setName(String value) { copyOnWrite(); instance.setName(value); return this; }
      public Builder setType(String value) { copyOnWrite(); instance.setType(value); return this; }
      public Builder setIcon(String value) { copyOnWrite(); instance.setIcon(value); return this; }
      public Builder setSource(String value) { copyOnWrite(); instance.setSource(value); return this; }
      public Builder setThirdpartyExposeUrl(String value) { copyOnWrite(); instance.setThirdpartyExposeUrl(value); return this; }
      public Builder setIsSubscribed(boolean value) { copyOnWrite(); instance.setIsSubscribed(value); return this; }
      public Builder setNeedChannel(boolean value) { copyOnWrite(); instance.setNeedChannel(value); return this; }
    }
    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: return new com.heytap.browser.platform.proto.PbFeedList.Channel();
        case IS_INITIALIZED: return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          com.heytap.browser.platform.proto.PbFeedList.Channel other = (com.heytap.browser.platform.proto.PbFeedList.Channel) arg1;
          fromId_ = visitor.visitString(hasFromId(), fromId_, other.hasFromId(), other.fromId_);
          channel_ = visitor.visitString(hasChannel(), channel_, other.hasChannel(), other.channel_);
          name_ = visitor.visitString(hasName(), name_, other.hasName(), other.name_);
          type_ = visitor.visitString(hasType(), type_, other.hasType(), other.type_);
          icon_ = visitor.visitString(hasIcon(), icon_, other.hasIcon(), other.icon_);
          source_ = visitor.visitString(hasSource(), source_, other.hasSource(), other.source_);
          thirdpartyExposeUrl_ = visitor.visitString(hasThirdpartyExposeUrl(), thirdpartyExposeUrl_, other.hasThirdpartyExposeUrl(), other.thirdpartyExposeUrl_);
          isSubscribed_ = visitor.visitBoolean(hasIsSubscribed(), isSubscribed_, other.hasIsSubscribed(), other.isSubscribed_);
          needChannel_ = visitor.visitBoolean(hasNeedChannel(), needChannel_, other.hasNeedChannel(), other.needChannel_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0: done = true; break;
                case 10: { bitField0_ |= 0x00000001; fromId_ = input.readString(); break; }
                case 18: { bitField0_ |= 0x00000002; channel_ = input.readString(); break; }
                case 26: { bitField0_ |= 0x00000004; name_ = input.readString(); break; }
                case 34: { bitField0_ |= 0x00000008; type_ = input.readString(); break; }
                case 42: { bitField0_ |= 0x00000010; icon_ = input.readString(); break; }
                case 50: { bitField0_ |= 0x00000020; source_ = input.readString(); break; }
                case 58: { bitField0_ |= 0x00000040; thirdpartyExposeUrl_ = input.readString(); break; }
                // 64 = 8 * 8 + 0: isSubscribed as a varint bool.
                case 64: { bitField0_ |= 0x00000080; isSubscribed_ = input.readBool(); break; }
                case 72: { bitField0_ |= 0x00000100; needChannel_ = input.readBool(); break; }
                default: if (!parseUnknownField(tag, input)) { done = true; } break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
        case GET_PARSER: {
          if (PARSER == null) { synchronized (com.heytap.browser.platform.proto.PbFeedList.Channel.class) { if (PARSER == null) { PARSER = new DefaultInstanceBasedParser<com.heytap.browser.platform.proto.PbFeedList.Channel>(DEFAULT_INSTANCE); } } }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }
    private static final com.heytap.browser.platform.proto.PbFeedList.Channel DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new Channel(); DEFAULT_INSTANCE.makeImmutable(); }
    public static com.heytap.browser.platform.proto.PbFeedList.Channel getDefaultInstance() { return DEFAULT_INSTANCE; }
    private static volatile com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.Channel> PARSER;
    public static com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.Channel> parser() { return DEFAULT_INSTANCE.getParserForType(); }
  }

  /**
   * Nested under Column. It carries ids, style and handle types, a description and one Channel.
   */
  public static final class Group extends
      com.google.protobuf.GeneratedMessageLite<Group, Group.Builder> {
    private Group() {
      id_ = "";
      statisticsid_ = "";
      statisticsName_ = "";
      description_ = "";
    }
    private int bitField0_;
    public static final int ID_FIELD_NUMBER = 1;
    private String id_;
    public boolean hasId() { return ((bitField0_ & 0x00000001) == 0x00000001); }
    public String getId() { return id_; }
    private void setId(String value) { if (value == null) { throw new NullPointerException(); } id_ = value; bitField0_ |= 0x00000001; }
    public static final int STATISTICSID_FIELD_NUMBER = 2;
    private String statisticsid_;
    public boolean hasStatisticsid() { return ((bitField0_ & 0x00000002) == 0x00000002); }
    public String getStatisticsid() { return statisticsid_; }
    private void setStatisticsid(String value) { if (value == null) { throw new NullPointerException(); } statisticsid_ = value; bitField0_ |= 0x00000002; }
    public static final int STATISTICS_NAME_FIELD_NUMBER = 3;
    private String statisticsName_;
    public boolean hasStatisticsName() { return ((bitField0_ & 0x00000004) == 0x00000004); }
    public String getStatisticsName() { return statisticsName_; }
    private void setStatisticsName(String value) { if (value == null) { throw new NullPointerException(); } statisticsName_ = value; bitField0_ |= 0x00000004; }
    public static final int STYLE_TYPE_FIELD_NUMBER = 4;
    private int styleType_;
    public boolean hasStyleType() { return ((bitField0_ & 0x00000008) == 0x00000008); }
    public int getStyleType() { return styleType_; }
    private void setStyleType(int value) { styleType_ = value; bitField0_ |= 0x00000008; }
    public static final int HANDLE_TYPE_FIELD_NUMBER = 5;
    private int handleType_;
    public boolean hasHandleType() { return ((bitField0_ & 0x00000010) == 0x00000010); }
    public int getHandleType() { return handleType_; }
    private void setHandleType(int value) { handleType_ = value; bitField0_ |= 0x00000010; }
    public static final int DESCRIPTION_FIELD_NUMBER = 6;
    private String description_;
    public boolean hasDescription() { return ((bitField0_ & 0x00000020) == 0x00000020); }
    public String getDescription() { return description_; }
    private void setDescription(String value) { if (value == null) { throw new NullPointerException(); } description_ = value; bitField0_ |= 0x00000020; }
    /**
     * A singular message field: null until set, with presence in bit 0x40.
     */
    public static final int CHANNEL_FIELD_NUMBER = 7;
    private Channel channel_;
    public boolean hasChannel() { return ((bitField0_ & 0x00000040) == 0x00000040); }
    /**
     * Never returns null; an absent channel reads as Channel's default instance.
     */
    public Channel getChannel() { return channel_ == null ? Channel.getDefaultInstance() : channel_; }
    private void setChannel(Channel value) { if (value == null) { throw new NullPointerException(); } channel_ = value; bitField0_ |= 0x00000040; }
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) { output.writeString(1, id_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { output.writeString(2, statisticsid_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { output.writeString(3, statisticsName_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { output.writeInt32(4, styleType_); }
      if (((bitField0_ & 0x00000010) == 0x00000010)) { output.writeInt32(5, handleType_); }
      if (((bitField0_ & 0x00000020) == 0x00000020)) { output.writeString(6, description_); }
      // The bit decides presence; getChannel() keeps null away from writeMessage.
      if (((bitField0_ & 0x00000040) == 0x00000040)) { output.writeMessage(7, getChannel()); }
      unknownFields.writeTo(output);
    }
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(1, id_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(2, statisticsid_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(3, statisticsName_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(4, styleType_); }
      if (((bitField0_ & 0x00000010) == 0x00000010)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(5, handleType_); }
      if (((bitField0_ & 0x00000020) == 0x00000020)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(6, description_); }
      if (((bitField0_ & 0x00000040) == 0x00000040)) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(7, getChannel()); }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Group parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Group parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Group parseFrom(java.io.InputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Group parseFrom(com.google.protobuf.CodedInputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() { return DEFAULT_INSTANCE.toBuilder(); }
    public static Builder newBuilder(com.heytap.browser.platform.proto.PbFeedList.Group prototype) { return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype); }
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<com.heytap.browser.platform.proto.PbFeedList.Group, Builder> {
      private Builder() { super(DEFAULT_INSTANCE); }
      public Builder setId(String value) { copyOnWrite(); instance.setId(value); return this; }
      public Builder setStatisticsid(String value) { copyOnWrite(); instance.setStatisticsid(value); return this; }
      public Builder setStatisticsName(String value) { copyOnWrite(); instance.setStatisticsName(value); return this; }
      public Builder setStyleType(int value) { copyOnWrite(); instance.setStyleType(value); return this; }
      public Builder setHandleType(int value) { copyOnWrite(); instance.setHandleType(value); return this; }
      public Builder setDescription(String value) { copyOnWrite(); instance.setDescription(value); return this; }
      public Builder setChannel(Channel value) { copyOnWrite(); instance.setChannel(value); return this; }
    }
    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: return new com.heytap.browser.platform.proto.PbFeedList.Group();
        case IS_INITIALIZED: return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          com.heytap.browser.platform.proto.PbFeedList.Group other = (com.heytap.browser.platform.proto.PbFeedList.Group) arg1;
          id_ = visitor.visitString(hasId(), id_, other.hasId(), other.id_);
          statisticsid_ = visitor.visitString(hasStatisticsid(), statisticsid_, other.hasStatisticsid(), other.statisticsid_);
          statisticsName_ = visitor.visitString(hasStatisticsName(), statisticsName_, other.hasStatisticsName(), other.statisticsName_);
          styleType_ = visitor.visitInt(hasStyleType(), styleType_, other.hasStyleType(), other.styleType_);
          handleType_ = visitor.visitInt(hasHandleType(), handleType_, other.hasHandleType(), other.handleType_);
          description_ = visitor.visitString(hasDescription(), description_, other.hasDescription(), other.description_);
          // When both sides hold a channel, merging combines them field by field.
          channel_ = visitor.visitMessage(channel_, other.channel_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0: done = true; break;
                case 10: { bitField0_ |= 0x00000001; id_ = input.readString(); break; }
                case 18: { bitField0_ |= 0x00000002; statisticsid_ = input.readString(); break; }
                case 26: { bitField0_ |= 0x00000004; statisticsName_ = input.readString(); break; }
                case 32: { bitField0_ |= 0x00000008; styleType_ = input.readInt32(); break; }
                case 40: { bitField0_ |= 0x00000010; handleType_ = input.readInt32(); break; }
                case 50: { bitField0_ |= 0x00000020; description_ = input.readString(); break; }
                // 58 = 7 * 8 + 2. A second channel merges into the first; toBuilder runs only when
                // the bit says channel_ is set.
                case 58: { Channel.Builder subBuilder = null; if (((bitField0_ & 0x00000040) == 0x00000040)) { subBuilder = channel_.toBuilder(); }
                  // The bit is set only after the read succeeds.
                  channel_ = input.readMessage(Channel.parser(), extensionRegistry); if (subBuilder != null) { subBuilder.mergeFrom(channel_); channel_ = subBuilder.buildPartial(); } bitField0_ |= 0x00000040; break; }
                default: if (!parseUnknownField(tag, input)) { done = true; } break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
        case GET_PARSER: {
          if (PARSER == null) { synchronized (com.heytap.browser.platform.proto.PbFeedList.Group.class) { if (PARSER == null) { PARSER = new DefaultInstanceBasedParser<com.heytap.browser.platform.proto.PbFeedList.Group>(DEFAULT_INSTANCE); } } }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }
    private static final com.heytap.browser.platform.proto.PbFeedList.Group DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new Group(); DEFAULT_INSTANCE.makeImmutable(); }
    public static com.heytap.browser.platform.proto.PbFeedList.Group getDefaultInstance() { return DEFAULT_INSTANCE; }
    private static volatile com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.Group> PARSER;
    public static com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.Group> parser() { return DEFAULT_INSTANCE.getParserForType(); }
  }

  /**
   * Held by Article as field 36. It carries title, icon, colour string, hypotenuse, describe and
   * type values, one Corner as image, and one Group.
   */
  public static final class Column extends
      com.google.protobuf.GeneratedMessageLite<Column, Column.Builder> {
    private Column() {
      title_ = "";
      icon_ = "";
      titleBackgroundColor_ = "";
      describe_ = "";
    }
    private int bitField0_;
    public static final int TITLE_FIELD_NUMBER = 1;
    private String title_;
    public boolean hasTitle() { return ((bitField0_ & 0x00000001) == 0x00000001); }
    public String getTitle() { return title_; }
    private void setTitle(String value) { if (value == null) { throw new NullPointerException(); } title_ = value; bitField0_ |= 0x00000001; }
    public static final int ICON_FIELD_NUMBER = 2;
    private String icon_;
    public boolean hasIcon() { return ((bitField0_ & 0x00000002) == 0x00000002); }
    public String getIcon() { return icon_; }
    private void setIcon(String value) { if (value == null) { throw new NullPointerException(); } icon_ = value; bitField0_ |= 0x00000002; }
    public static final int TITLE_BACKGROUND_COLOR_FIELD_NUMBER = 3;
    private String titleBackgroundColor_;
    public boolean hasTitleBackgroundColor() { return ((bitField0_ & 0x00000004) == 0x00000004); }
    public String getTitleBackgroundColor() { return titleBackgroundColor_; }
    private void setTitleBackgroundColor(String value) { if (value == null) { throw new NullPointerException(); } titleBackgroundColor_ = value; bitField0_ |= 0x00000004; }
    /**
     * An int32 varint, read as sent with no range check.
     */
    public static final int HYPOTENUSE_FIELD_NUMBER = 4;
    private int hypotenuse_;
    public boolean hasHypotenuse() { return ((bitField0_ & 0x00000008) == 0x00000008); }
    public int getHypotenuse() { return hypotenuse_; }
    private void setHypotenuse(int value) { hypotenuse_ = value; bitField0_ |= 0x00000008; }
    public static final int DESCRIBE_FIELD_NUMBER = 5;
    private String describe_;
    public boolean hasDescribe() { return ((bitField0_ & 0x00000010) == 0x00000010); }
    public String getDescribe() { return describe_; }
    private void setDescribe(String value) { if (value == null) { throw new NullPointerException(); } describe_ = value; bitField0_ |= 0x00000010; }
    public static final int TYPE_FIELD_NUMBER = 6;
    private int type_;
    public boolean hasType() { return ((bitField0_ & 0x00000020) == 0x00000020); }
    public int getType() { return type_; }
    private void setType(int value) { type_ = value; bitField0_ |= 0x00000020; }
    /**
     * The image is a Corner message, not a string.
     */
    public static final int IMAGE_FIELD_NUMBER = 7;
    private Corner image_;
    public boolean hasImage() { return ((bitField0_ & 0x00000040) == 0x00000040); }
    /**
     * Never returns null; an absent image reads as Corner's default instance.
     */
    public Corner getImage() { return image_ == null ? Corner.getDefaultInstance() : image_; }
    private void setImage(Corner value) { if (value == null) { throw new NullPointerException(); } image_ = value; bitField0_ |= 0x00000040; }
    /**
     * The group nests a Channel in turn, so a column can be three messages deep.
     */
    public static final int GROUP_FIELD_NUMBER = 8;
    private Group group_;
    public boolean hasGroup() { return ((bitField0_ & 0x00000080) == 0x00000080); }
    public Group getGroup() { return group_ == null ? Group.getDefaultInstance() : group_; }
    private void setGroup(Group value) { if (value == null) { throw new NullPointerException(); } group_ = value; bitField0_ |= 0x00000080; }
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) { output.writeString(1, title_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { output.writeString(2, icon_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { output.writeString(3, titleBackgroundColor_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { output.writeInt32(4, hypotenuse_); }
      if (((bitField0_ & 0x00000010) == 0x00000010)) { output.writeString(5, describe_); }
      if (((bitField0_ & 0x00000020) == 0x00000020)) { output.writeInt32(6, type_); }
      if (((bitField0_ & 0x00000040) == 0x00000040)) { output.writeMessage(7, getImage()); }
      if (((bitField0_ & 0x00000080) == 0x00000080)) { output.writeMessage(8, getGroup()); }
      unknownFields.writeTo(output);
    }
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(1, title_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(2, icon_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(3, titleBackgroundColor_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(4, hypotenuse_); }
      if (((bitField0_ & 0x00000010) == 0x00000010)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(5, describe_); }
      if (((bitField0_ & 0x00000020) == 0x00000020)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(6, type_); }
      if (((bitField0_ & 0x00000040) == 0x00000040)) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(7, getImage()); }
      if (((bitField0_ & 0x00000080) == 0x00000080)) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(8, getGroup()); }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Column parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Column parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Column parseFrom(java.io.InputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Column parseFrom(com.google.protobuf.CodedInputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() { return DEFAULT_INSTANCE.toBuilder(); }
    public static Builder newBuilder(com.heytap.browser.platform.proto.PbFeedList.Column prototype) { return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype); }
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<com.heytap.browser.platform.proto.PbFeedList.Column, Builder> {
      private Builder() { super(DEFAULT_INSTANCE); }
      public Builder setTitle(String value) { copyOnWrite(); instance.setTitle(value); return this; }
      public Builder setIcon(String value) { copyOnWrite(); instance.setIcon(value); return this; }
      public Builder setTitleBackgroundColor(String value) { copyOnWrite(); instance.setTitleBackgroundColor(value); return this; }
      public Builder setHypotenuse(int value) { copyOnWrite(); instance.setHypotenuse(value); return this; }
      public Builder setDescribe(String value) { copyOnWrite(); instance.setDescribe(value); return this; }
      public Builder setType(int value) { copyOnWrite(); instance.setType(value); return this; }
      public Builder setImage(Corner value) { copyOnWrite(); instance.setImage(value); return this; }
      public Builder setGroup(Group value) { copyOnWrite(); instance.setGroup(value); return this; }
    }
    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: return new com.heytap.browser.platform.proto.PbFeedList.Column();
        case IS_INITIALIZED: return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          com.heytap.browser.platform.proto.PbFeedList.Column other = (com.heytap.browser.platform.proto.PbFeedList.Column) arg1;
          title_ = visitor.visitString(hasTitle(), title_, other.hasTitle(), other.title_);
          icon_ = visitor.visitString(hasIcon(), icon_, other.hasIcon(), other.icon_);
          titleBackgroundColor_ = visitor.visitString(hasTitleBackgroundColor(), titleBackgroundColor_, other.hasTitleBackgroundColor(), other.titleBackgroundColor_);
          hypotenuse_ = visitor.visitInt(hasHypotenuse(), hypotenuse_, other.hasHypotenuse(), other.hypotenuse_);
          describe_ = visitor.visitString(hasDescribe(), describe_, other.hasDescribe(), other.describe_);
          type_ = visitor.visitInt(hasType(), type_, other.hasType(), other.type_);
          // Message fields merge field by field when both sides hold one.
          image_ = visitor.visitMessage(image_, other.image_);
          group_ = visitor.visitMessage(group_, other.group_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0: done = true; break;
                case 10: { bitField0_ |= 0x00000001; title_ = input.readString(); break; }
                case 18: { bitField0_ |= 0x00000002; icon_ = input.readString(); break; }
                case 26: { bitField0_ |= 0x00000004; titleBackgroundColor_ = input.readString(); break; }
                case 32: { bitField0_ |= 0x00000008; hypotenuse_ = input.readInt32(); break; }
                case 42: { bitField0_ |= 0x00000010; describe_ = input.readString(); break; }
                case 48: { bitField0_ |= 0x00000020; type_ = input.readInt32(); break; }
                // 58 = 7 * 8 + 2. A repeated image merges into the earlier one.
                case 58: { Corner.Builder subBuilder = null; if (((bitField0_ & 0x00000040) == 0x00000040)) { subBuilder = image_.toBuilder(); }
                  image_ = input.readMessage(Corner.parser(), extensionRegistry); if (subBuilder != null) { subBuilder.mergeFrom(image_); image_ = subBuilder.buildPartial(); } bitField0_ |= 0x00000040; break; }
                // 66 = 8 * 8 + 2. A repeated group merges into the earlier one, including its
                // channel.
                case 66: { Group.Builder subBuilder = null; if (((bitField0_ & 0x00000080) == 0x00000080)) { subBuilder = group_.toBuilder(); }
                  group_ = input.readMessage(Group.parser(), extensionRegistry); if (subBuilder != null) { subBuilder.mergeFrom(group_); group_ = subBuilder.buildPartial(); } bitField0_ |= 0x00000080; break; }
                default: if (!parseUnknownField(tag, input)) { done = true; } break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
        case GET_PARSER: {
          if (PARSER == null) { synchronized (com.heytap.browser.platform.proto.PbFeedList.Column.class) { if (PARSER == null) { PARSER = new DefaultInstanceBasedParser<com.heytap.browser.platform.proto.PbFeedList.Column>(DEFAULT_INSTANCE); } } }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }
    private static final com.heytap.browser.platform.proto.PbFeedList.Column DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new Column(); DEFAULT_INSTANCE.makeImmutable(); }
    public static com.heytap.browser.platform.proto.PbFeedList.Column getDefaultInstance() { return DEFAULT_INSTANCE; }
    private static volatile com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.Column> PARSER;
    public static com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.Column> parser() { return DEFAULT_INSTANCE.getParserForType(); }
  }

  /**
   * A name with a colour string. Article uses it both for its left and right label lists and for
   * its single downloadLabel and viewLabel fields.
   */
  public static final class LabelObj extends
      com.google.protobuf.GeneratedMessageLite<LabelObj, LabelObj.Builder> {
    /**
     * Both strings start as "", so neither getter returns null.
     */
    private LabelObj() {
      name_ = "";
      colour_ = "";
    }
    private int bitField0_;
    public static final int NAME_FIELD_NUMBER = 1;
    private String name_;
    public boolean hasName() { return ((bitField0_ & 0x00000001) == 0x00000001); }
    public String getName() { return name_; }
    private void setName(String value) { if (value == null) { throw new NullPointerException(); } name_ = value; bitField0_ |= 0x00000001; }
    public static final int COLOUR_FIELD_NUMBER = 2;
    private String colour_;
    public boolean hasColour() { return ((bitField0_ & 0x00000002) == 0x00000002); }
    public String getColour() { return colour_; }
    private void setColour(String value) { if (value == null) { throw new NullPointerException(); } colour_ = value; bitField0_ |= 0x00000002; }
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) { output.writeString(1, name_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { output.writeString(2, colour_); }
      unknownFields.writeTo(output);
    }
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(1, name_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(2, colour_); }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    public static com.heytap.browser.platform.proto.PbFeedList.LabelObj parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.LabelObj parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.LabelObj parseFrom(java.io.InputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.LabelObj parseFrom(com.google.protobuf.CodedInputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() { return DEFAULT_INSTANCE.toBuilder(); }
    public static Builder newBuilder(com.heytap.browser.platform.proto.PbFeedList.LabelObj prototype) { return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype); }
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<com.heytap.browser.platform.proto.PbFeedList.LabelObj, Builder> {
      private Builder() { super(DEFAULT_INSTANCE); }
      public Builder setName(String value) { copyOnWrite(); instance.setName(value); return this; }
      public Builder setColour(String value) { copyOnWrite(); instance.setColour(value); return this; }
    }
    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: return new com.heytap.browser.platform.proto.PbFeedList.LabelObj();
        case IS_INITIALIZED: return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          com.heytap.browser.platform.proto.PbFeedList.LabelObj other = (com.heytap.browser.platform.proto.PbFeedList.LabelObj) arg1;
          name_ = visitor.visitString(hasName(), name_, other.hasName(), other.name_);
          colour_ = visitor.visitString(hasColour(), colour_, other.hasColour(), other.colour_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0: done = true; break;
                case 10: { bitField0_ |= 0x00000001; name_ = input.readString(); break; }
                case 18: { bitField0_ |= 0x00000002; colour_ = input.readString(); break; }
                default: if (!parseUnknownField(tag, input)) { done = true; } break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
        case GET_PARSER: {
          if (PARSER == null) { synchronized (com.heytap.browser.platform.proto.PbFeedList.LabelObj.class) { if (PARSER == null) { PARSER = new DefaultInstanceBasedParser<com.heytap.browser.platform.proto.PbFeedList.LabelObj>(DEFAULT_INSTANCE); } } }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }
    private static final com.heytap.browser.platform.proto.PbFeedList.LabelObj DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new LabelObj(); DEFAULT_INSTANCE.makeImmutable(); }
    public static com.heytap.browser.platform.proto.PbFeedList.LabelObj getDefaultInstance() { return DEFAULT_INSTANCE; }
    private static volatile com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.LabelObj> PARSER;
    public static com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.LabelObj> parser() { return DEFAULT_INSTANCE.getParserForType(); }
  }

  /**
   * An entry in Article's filterWords list: id, name and a selected flag.
   */
  public static final class ReasonObj extends
      com.google.protobuf.GeneratedMessageLite<ReasonObj, ReasonObj.Builder> {
    private ReasonObj() {
      id_ = "";
      name_ = "";
    }
    private int bitField0_;
    public static final int ID_FIELD_NUMBER = 1;
    private String id_;
    public boolean hasId() { return ((bitField0_ & 0x00000001) == 0x00000001); }
    public String getId() { return id_; }
    private void setId(String value) { if (value == null) { throw new NullPointerException(); } id_ = value; bitField0_ |= 0x00000001; }
    public static final int NAME_FIELD_NUMBER = 2;
    private String name_;
    public boolean hasName() { return ((bitField0_ & 0x00000002) == 0x00000002); }
    public String getName() { return name_; }
    private void setName(String value) { if (value == null) { throw new NullPointerException(); } name_ = value; bitField0_ |= 0x00000002; }
    /**
     * The bit tells an explicit false from an absent value.
     */
    public static final int SELECTED_FIELD_NUMBER = 3;
    private boolean selected_;
    public boolean hasSelected() { return ((bitField0_ & 0x00000004) == 0x00000004); }
    public boolean getSelected() { return selected_; }
    private void setSelected(boolean value) { selected_ = value; bitField0_ |= 0x00000004; }
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) { output.writeString(1, id_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { output.writeString(2, name_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { output.writeBool(3, selected_); }
      unknownFields.writeTo(output);
    }
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(1, id_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(2, name_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { size += com.google.protobuf.CodedOutputStream.computeBoolSize(3, selected_); }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    public static com.heytap.browser.platform.proto.PbFeedList.ReasonObj parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.ReasonObj parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.ReasonObj parseFrom(java.io.InputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.ReasonObj parseFrom(com.google.protobuf.CodedInputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() { return DEFAULT_INSTANCE.toBuilder(); }
    public static Builder newBuilder(com.heytap.browser.platform.proto.PbFeedList.ReasonObj prototype) { return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype); }
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<com.heytap.browser.platform.proto.PbFeedList.ReasonObj, Builder> {
      private Builder() { super(DEFAULT_INSTANCE); }
      public Builder setId(String value) { copyOnWrite(); instance.setId(value); return this; }
      public Builder setName(String value) { copyOnWrite(); instance.setName(value); return this; }
      public Builder setSelected(boolean value) { copyOnWrite(); instance.setSelected(value); return this; }
    }
    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: return new com.heytap.browser.platform.proto.PbFeedList.ReasonObj();
        case IS_INITIALIZED: return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          com.heytap.browser.platform.proto.PbFeedList.ReasonObj other = (com.heytap.browser.platform.proto.PbFeedList.ReasonObj) arg1;
          id_ = visitor.visitString(hasId(), id_, other.hasId(), other.id_);
          name_ = visitor.visitString(hasName(), name_, other.hasName(), other.name_);
          selected_ = visitor.visitBoolean(hasSelected(), selected_, other.hasSelected(), other.selected_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0: done = true; break;
                case 10: { bitField0_ |= 0x00000001; id_ = input.readString(); break; }
                case 18: { bitField0_ |= 0x00000002; name_ = input.readString(); break; }
                case 24: { bitField0_ |= 0x00000004; selected_ = input.readBool(); break; }
                default: if (!parseUnknownField(tag, input)) { done = true; } break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
        case GET_PARSER: {
          if (PARSER == null) { synchronized (com.heytap.browser.platform.proto.PbFeedList.ReasonObj.class) { if (PARSER == null) { PARSER = new DefaultInstanceBasedParser<com.heytap.browser.platform.proto.PbFeedList.ReasonObj>(DEFAULT_INSTANCE); } } }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }
    private static final com.heytap.browser.platform.proto.PbFeedList.ReasonObj DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new ReasonObj(); DEFAULT_INSTANCE.makeImmutable(); }
    public static com.heytap.browser.platform.proto.PbFeedList.ReasonObj getDefaultInstance() { return DEFAULT_INSTANCE; }
    private static volatile com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.ReasonObj> PARSER;
    public static com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.ReasonObj> parser() { return DEFAULT_INSTANCE.getParserForType(); }
  }

  /**
   * Held by Article as medium (field 56). Every field but followStatus is a string, counts
   * included.
   */
  public static final class Medium extends
      com.google.protobuf.GeneratedMessageLite<Medium, Medium.Builder> {
    private Medium() {
      mediaNo_ = "";
      name_ = "";
      avatar_ = "";
      summary_ = "";
      articles_ = "";
      followers_ = "";
    }
    private int bitField0_;
    public static final int MEDIA_NO_FIELD_NUMBER = 1;
    private String mediaNo_;
    public boolean hasMediaNo() { return ((bitField0_ & 0x00000001) == 0x00000001); }
    public String getMediaNo() { return mediaNo_; }
    private void setMediaNo(String value) { if (value == null) { throw new NullPointerException(); } mediaNo_ = value; bitField0_ |= 0x00000001; }
    public static final int NAME_FIELD_NUMBER = 2;
    private String name_;
    public boolean hasName() { return ((bitField0_ & 0x00000002) == 0x00000002); }
    public String getName() { return name_; }
    private void setName(String value) { if (value == null) { throw new NullPointerException(); } name_ = value; bitField0_ |= 0x00000002; }
    public static final int AVATAR_FIELD_NUMBER = 3;
    private String avatar_;
    public boolean hasAvatar() { return ((bitField0_ & 0x00000004) == 0x00000004); }
    public String getAvatar() { return avatar_; }
    private void setAvatar(String value) { if (value == null) { throw new NullPointerException(); } avatar_ = value; bitField0_ |= 0x00000004; }
    public static final int SUMMARY_FIELD_NUMBER = 4;
    private String summary_;
    public boolean hasSummary() { return ((bitField0_ & 0x00000008) == 0x00000008); }
    public String getSummary() { return summary_; }
    private void setSummary(String value) { if (value == null) { throw new NullPointerException(); } summary_ = value; bitField0_ |= 0x00000008; }
    /**
     * A string, not a count: it is read and written as length-delimited bytes.
     */
    public static final int ARTICLES_FIELD_NUMBER = 5;
    private String articles_;
    public boolean hasArticles() { return ((bitField0_ & 0x00000010) == 0x00000010); }
    public String getArticles() { return articles_; }
    private void setArticles(String value) { if (value == null) { throw new NullPointerException(); } articles_ = value; bitField0_ |= 0x00000010; }
    /**
     * Also a string; no numeric parsing happens here.
     */
    public static final int FOLLOWERS_FIELD_NUMBER = 6;
    private String followers_;
    public boolean hasFollowers() { return ((bitField0_ & 0x00000020) == 0x00000020); }
    public String getFollowers() { return followers_; }
    private void setFollowers(String value) { if (value == null) { throw new NullPointerException(); } followers_ = value; bitField0_ |= 0x00000020; }
    /**
     * The only non-string field, a varint bool.
     */
    public static final int FOLLOW_STATUS_FIELD_NUMBER = 7;
    private boolean followStatus_;
    public boolean hasFollowStatus() { return ((bitField0_ & 0x00000040) == 0x00000040); }
    public boolean getFollowStatus() { return followStatus_; }
    private void setFollowStatus(boolean value) { followStatus_ = value; bitField0_ |= 0x00000040; }
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) { output.writeString(1, mediaNo_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { output.writeString(2, name_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { output.writeString(3, avatar_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { output.writeString(4, summary_); }
      if (((bitField0_ & 0x00000010) == 0x00000010)) { output.writeString(5, articles_); }
      if (((bitField0_ & 0x00000020) == 0x00000020)) { output.writeString(6, followers_); }
      if (((bitField0_ & 0x00000040) == 0x00000040)) { output.writeBool(7, followStatus_); }
      unknownFields.writeTo(output);
    }
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(1, mediaNo_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(2, name_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(3, avatar_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(4, summary_); }
      if (((bitField0_ & 0x00000010) == 0x00000010)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(5, articles_); }
      if (((bitField0_ & 0x00000020) == 0x00000020)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(6, followers_); }
      if (((bitField0_ & 0x00000040) == 0x00000040)) { size += com.google.protobuf.CodedOutputStream.computeBoolSize(7, followStatus_); }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Medium parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Medium parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Medium parseFrom(java.io.InputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.Medium parseFrom(com.google.protobuf.CodedInputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() { return DEFAULT_INSTANCE.toBuilder(); }
    public static Builder newBuilder(com.heytap.browser.platform.proto.PbFeedList.Medium prototype) { return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype); }
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<com.heytap.browser.platform.proto.PbFeedList.Medium, Builder> {
      private Builder() { super(DEFAULT_INSTANCE); }
      public Builder setMediaNo(String value) { copyOnWrite(); instance.setMediaNo(value); return this; }
      public Builder setName(String value) { copyOnWrite(); instance.setName(value); return this; }
      public Builder setAvatar(String value) { copyOnWrite(); instance.setAvatar(value); return this; }
      public Builder setSummary(String value) { copyOnWrite(); instance.setSummary(value); return this; }
      public Builder setArticles(String value) { copyOnWrite(); instance.setArticles(value); return this; }
      public Builder setFollowers(String value) { copyOnWrite(); instance.setFollowers(value); return this; }
      public Builder setFollowStatus(boolean value) { copyOnWrite(); instance.setFollowStatus(value); return this; }
    }
    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: return new com.heytap.browser.platform.proto.PbFeedList.Medium();
        case IS_INITIALIZED: return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          com.heytap.browser.platform.proto.PbFeedList.Medium other = (com.heytap.browser.platform.proto.PbFeedList.Medium) arg1;
          mediaNo_ = visitor.visitString(hasMediaNo(), mediaNo_, other.hasMediaNo(), other.mediaNo_);
          name_ = visitor.visitString(hasName(), name_, other.hasName(), other.name_);
          avatar_ = visitor.visitString(hasAvatar(), avatar_, other.hasAvatar(), other.avatar_);
          summary_ = visitor.visitString(hasSummary(), summary_, other.hasSummary(), other.summary_);
          articles_ = visitor.visitString(hasArticles(), articles_, other.hasArticles(), other.articles_);
          followers_ = visitor.visitString(hasFollowers(), followers_, other.hasFollowers(), other.followers_);
          followStatus_ = visitor.visitBoolean(hasFollowStatus(), followStatus_, other.hasFollowStatus(), other.followStatus_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0: done = true; break;
                case 10: { bitField0_ |= 0x00000001; mediaNo_ = input.readString(); break; }
                case 18: { bitField0_ |= 0x00000002; name_ = input.readString(); break; }
                case 26: { bitField0_ |= 0x00000004; avatar_ = input.readString(); break; }
                case 34: { bitField0_ |= 0x00000008; summary_ = input.readString(); break; }
                case 42: { bitField0_ |= 0x00000010; articles_ = input.readString(); break; }
                case 50: { bitField0_ |= 0x00000020; followers_ = input.readString(); break; }
                case 56: { bitField0_ |= 0x00000040; followStatus_ = input.readBool(); break; }
                default: if (!parseUnknownField(tag, input)) { done = true; } break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
        case GET_PARSER: {
          if (PARSER == null) { synchronized (com.heytap.browser.platform.proto.PbFeedList.Medium.class) { if (PARSER == null) { PARSER = new DefaultInstanceBasedParser<com.heytap.browser.platform.proto.PbFeedList.Medium>(DEFAULT_INSTANCE); } } }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }
    private static final com.heytap.browser.platform.proto.PbFeedList.Medium DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new Medium(); DEFAULT_INSTANCE.makeImmutable(); }
    public static com.heytap.browser.platform.proto.PbFeedList.Medium getDefaultInstance() { return DEFAULT_INSTANCE; }
    private static volatile com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.Medium> PARSER;
    public static com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.Medium> parser() { return DEFAULT_INSTANCE.getParserForType(); }
  }

  /**
   * Held by Article as newStyle (field 63): an int type with number and content strings.
   */
  public static final class AdNewStyle extends
      com.google.protobuf.GeneratedMessageLite<AdNewStyle, AdNewStyle.Builder> {
    private AdNewStyle() {
      number_ = "";
      content_ = "";
    }
    private int bitField0_;
    public static final int TYPE_FIELD_NUMBER = 1;
    private int type_;
    public boolean hasType() { return ((bitField0_ & 0x00000001) == 0x00000001); }
    public int getType() { return type_; }
    private void setType(int value) { type_ = value; bitField0_ |= 0x00000001; }
    /**
     * number is a string (tag 18), not a numeric field.
     */
    public static final int NUMBER_FIELD_NUMBER = 2;
    private String number_;
    public boolean hasNumber() { return ((bitField0_ & 0x00000002) == 0x00000002); }
    public String getNumber() { return number_; }
    private void setNumber(String value) { if (value == null) { throw new NullPointerException(); } number_ = value; bitField0_ |= 0x00000002; }
    public static final int CONTENT_FIELD_NUMBER = 3;
    private String content_;
    public boolean hasContent() { return ((bitField0_ & 0x00000004) == 0x00000004); }
    public String getContent() { return content_; }
    private void setContent(String value) { if (value == null) { throw new NullPointerException(); } content_ = value; bitField0_ |= 0x00000004; }
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) { output.writeInt32(1, type_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { output.writeString(2, number_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { output.writeString(3, content_); }
      unknownFields.writeTo(output);
    }
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(1, type_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(2, number_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(3, content_); }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    public static com.heytap.browser.platform.proto.PbFeedList.AdNewStyle parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.AdNewStyle parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.AdNewStyle parseFrom(java.io.InputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbFeedList.AdNewStyle parseFrom(com.google.protobuf.CodedInputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() { return DEFAULT_INSTANCE.toBuilder(); }
    public static Builder newBuilder(com.heytap.browser.platform.proto.PbFeedList.AdNewStyle prototype) { return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype); }
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<com.heytap.browser.platform.proto.PbFeedList.AdNewStyle, Builder> {
      private Builder() { super(DEFAULT_INSTANCE); }
      public Builder setType(int value) { copyOnWrite(); instance.setType(value); return this; }
      public Builder setNumber(String value) { copyOnWrite(); instance.setNumber(value); return this; }
      public Builder setContent(String value) { copyOnWrite(); instance.setContent(value); return this; }
    }
    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: return new com.heytap.browser.platform.proto.PbFeedList.AdNewStyle();
        case IS_INITIALIZED: return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          com.heytap.browser.platform.proto.PbFeedList.AdNewStyle other = (com.heytap.browser.platform.proto.PbFeedList.AdNewStyle) arg1;
          type_ = visitor.visitInt(hasType(), type_, other.hasType(), other.type_);
          number_ = visitor.visitString(hasNumber(), number_, other.hasNumber(), other.number_);
          content_ = visitor.visitString(hasContent(), content_, other.hasContent(), other.content_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0: done = true; break;
                // 8 = 1 * 8 + 0: type as a varint.
                case 8: { bitField0_ |= 0x00000001; type_ = input.readInt32(); break; }
                case 18: { bitField0_ |= 0x00000002; number_ = input.readString(); break; }
                case 26: { bitField0_ |= 0x00000004; content_ = input.readString(); break; }
                default: if (!parseUnknownField(tag, input)) { done = true; } break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
        case GET_PARSER: {
          if (PARSER == null) { synchronized (com.heytap.browser.platform.proto.PbFeedList.AdNewStyle.class) { if (PARSER == null) { PARSER = new DefaultInstanceBasedParser<com.heytap.browser.platform.proto.PbFeedList.AdNewStyle>(DEFAULT_INSTANCE); } } }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }
    private static final com.heytap.browser.platform.proto.PbFeedList.AdNewStyle DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new AdNewStyle(); DEFAULT_INSTANCE.makeImmutable(); }
    public static com.heytap.browser.platform.proto.PbFeedList.AdNewStyle getDefaultInstance() { return DEFAULT_INSTANCE; }
    private static volatile com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.AdNewStyle> PARSER;
    public static com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbFeedList.AdNewStyle> parser() { return DEFAULT_INSTANCE.getParserForType(); }
  }
}
