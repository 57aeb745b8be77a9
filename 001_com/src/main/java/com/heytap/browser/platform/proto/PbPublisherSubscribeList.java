// Written by 001_com/build/proto/gen_lite.py from build/proto/publisher_subscribe_list.proto, in the form protoc-gen-javalite 3.0 gives (lite runtime 3.0.1).
package com.heytap.browser.platform.proto;

public final class PbPublisherSubscribeList {
  private PbPublisherSubscribeList() {}
  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {}

  /**
   * Followed publishers as repeated FeedsMediaInfo in field 1. Instances are immutable once built,
   * and all changes go through Builder.
   */
  public static final class FollowList extends
      com.google.protobuf.GeneratedMessageLite<FollowList, FollowList.Builder> {
    private FollowList() {
      // Starts as the shared empty list, which cannot be changed. The first add replaces it with a
      // copy.
      followMedias_ = emptyProtobufList();
    }
    public static final int FOLLOW_MEDIAS_FIELD_NUMBER = 1;
    private com.google.protobuf.Internal.ProtobufList<com.heytap.browser.platform.proto.PbPublisherInfo.FeedsMediaInfo> followMedias_;
    public java.util.List<com.heytap.browser.platform.proto.PbPublisherInfo.FeedsMediaInfo> getFollowMediasList() { return followMedias_; }
    public int getFollowMediasCount() { return followMedias_.size(); }
    public com.heytap.browser.platform.proto.PbPublisherInfo.FeedsMediaInfo getFollowMedias(int index) { return followMedias_.get(index); }
    /**
     * Lists from parsing or from a built message are frozen, so they must be copied before adding.
     */
    private void ensureFollowMediasIsMutable() { if (!followMedias_.isModifiable()) { followMedias_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(followMedias_); } }
    /**
     * Rejects null so writeTo never meets a null element. Callers reach this only through Builder.
     */
    private void addFollowMedias(com.heytap.browser.platform.proto.PbPublisherInfo.FeedsMediaInfo value) { if (value == null) { throw new NullPointerException(); } ensureFollowMediasIsMutable(); followMedias_.add(value); }
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
      // Each entry goes out as its own field 1 record, in list order. Unknown fields follow so
      // they survive a parse and write round trip.
      for (int i = 0; i < followMedias_.size(); i++) { output.writeMessage(1, followMedias_.get(i)); }
      unknownFields.writeTo(output);
    }
    public int getSerializedSize() {
      // -1 means not yet computed. The cached size holds only because a built message is never
      // changed afterwards.
      int size = memoizedSerializedSize;
      if (size != -1) return size;
      size = 0;
      for (int i = 0; i < followMedias_.size(); i++) { size += com.google.protobuf.CodedOutputStream.computeMessageSize(1, followMedias_.get(i)); }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    public static com.heytap.browser.platform.proto.PbPublisherSubscribeList.FollowList parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbPublisherSubscribeList.FollowList parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbPublisherSubscribeList.FollowList parseFrom(java.io.InputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbPublisherSubscribeList.FollowList parseFrom(com.google.protobuf.CodedInputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() { return DEFAULT_INSTANCE.toBuilder(); }
    /**
     * The prototype's entries are appended to an empty list, so the result holds the same entries
     * in the same order.
     */
    public static Builder newBuilder(com.heytap.browser.platform.proto.PbPublisherSubscribeList.FollowList prototype) { return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype); }
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<com.heytap.browser.platform.proto.PbPublisherSubscribeList.FollowList, Builder> {
      private Builder() { super(DEFAULT_INSTANCE); }
      /**
       * copyOnWrite gives the builder its own instance first, so messages already built keep their
       * list.
       */
      public Builder addFollowMedias(com.heytap.browser.platform.proto.PbPublisherInfo.FeedsMediaInfo value) { copyOnWrite(); instance.addFollowMedias(value); return this; }
    }
    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: return new com.heytap.browser.platform.proto.PbPublisherSubscribeList.FollowList();
        // No field is required, so nothing is checked and every instance gets the same non-null
        // answer.
        case IS_INITIALIZED: return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE: {
          // Freezing the list is what lets a built message be shared between threads and builders.
          followMedias_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          com.heytap.browser.platform.proto.PbPublisherSubscribeList.FollowList other = (com.heytap.browser.platform.proto.PbPublisherSubscribeList.FollowList) arg1;
          // In a merge, other's entries are appended after the ones already here. A repeated field
          // has no presence bit to combine.
          followMedias_ = visitor.visitList(followMedias_, other.followMedias_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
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
                // Tag 10 is (1 << 3) | 2: field 1, length-delimited. Every occurrence appends
                // another entry.
                case 10: { if (!followMedias_.isModifiable()) { followMedias_ = com.google.protobuf.GeneratedMessageLite.mutableCopy(followMedias_); } followMedias_.add(input.readMessage(com.heytap.browser.platform.proto.PbPublisherInfo.FeedsMediaInfo.parser(), extensionRegistry)); break; }
                // Unknown fields are kept in unknownFields. A false result, such as at an
                // end-group tag, ends the loop.
                default: if (!parseUnknownField(tag, input)) { done = true; } break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // The partly read message rides along on the exception.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Any other read failure is reported as InvalidProtocolBufferException with the same
            // message.
            throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // A finished MERGE_FROM_STREAM falls through to here and also returns DEFAULT_INSTANCE.
        case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
        case GET_PARSER: {
          // Double-checked on the volatile PARSER, so at most one parser is published, even under
          // races.
          if (PARSER == null) { synchronized (com.heytap.browser.platform.proto.PbPublisherSubscribeList.FollowList.class) { if (PARSER == null) { PARSER = new DefaultInstanceBasedParser<com.heytap.browser.platform.proto.PbPublisherSubscribeList.FollowList>(DEFAULT_INSTANCE); } } }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }
    /**
     * An empty, frozen message. newBuilder and parsing all start from it.
     */
    private static final com.heytap.browser.platform.proto.PbPublisherSubscribeList.FollowList DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new FollowList(); DEFAULT_INSTANCE.makeImmutable(); }
    public static com.heytap.browser.platform.proto.PbPublisherSubscribeList.FollowList getDefaultInstance() { return DEFAULT_INSTANCE; }
    private static volatile com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbPublisherSubscribeList.FollowList> PARSER;
    public static com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbPublisherSubscribeList.FollowList> parser() { return DEFAULT_INSTANCE.getParserForType(); }
  }
}
