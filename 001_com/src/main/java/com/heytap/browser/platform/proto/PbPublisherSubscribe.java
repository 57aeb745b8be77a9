// Written by 001_com/build/proto/gen_lite.py from build/proto/publisher_subscribe.proto, in the form protoc-gen-javalite 3.0 gives (lite runtime 3.0.1).
package com.heytap.browser.platform.proto;

public final class PbPublisherSubscribe {
  private PbPublisherSubscribe() {}
  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {}

  public static final class FeedsMediaFollow extends
      com.google.protobuf.GeneratedMessageLite<FeedsMediaFollow, FeedsMediaFollow.Builder> {
    private FeedsMediaFollow() {
    }
    private int bitField0_;
    public static final int STATUS_FIELD_NUMBER = 1;
    private boolean status_;
    /**
     * Bit 0x1 records whether status was set, which separates unset from false.
     */
    public boolean hasStatus() { return ((bitField0_ & 0x00000001) == 0x00000001); }
    public boolean getStatus() { return status_; }
    private void setStatus(boolean value) { status_ = value; bitField0_ |= 0x00000001; }
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) { output.writeBool(1, status_); }
      unknownFields.writeTo(output);
    }
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      // -1 means not yet computed. Later calls return the cached size.
      if (size != -1) return size;
      size = 0;
      // A set status takes 2 bytes: 1 for tag 8 and 1 for the value.
      if (((bitField0_ & 0x00000001) == 0x00000001)) { size += com.google.protobuf.CodedOutputStream.computeBoolSize(1, status_); }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    public static com.heytap.browser.platform.proto.PbPublisherSubscribe.FeedsMediaFollow parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbPublisherSubscribe.FeedsMediaFollow parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbPublisherSubscribe.FeedsMediaFollow parseFrom(java.io.InputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.browser.platform.proto.PbPublisherSubscribe.FeedsMediaFollow parseFrom(com.google.protobuf.CodedInputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() { return DEFAULT_INSTANCE.toBuilder(); }
    public static Builder newBuilder(com.heytap.browser.platform.proto.PbPublisherSubscribe.FeedsMediaFollow prototype) { return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype); }
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<com.heytap.browser.platform.proto.PbPublisherSubscribe.FeedsMediaFollow, Builder> {
      private Builder() { super(DEFAULT_INSTANCE); }
      /**
       * copyOnWrite runs before the change, so messages already built from this builder keep their
       * old value.
       */
      public Builder setStatus(boolean value) { copyOnWrite(); instance.setStatus(value); return this; }
    }
    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: return new com.heytap.browser.platform.proto.PbPublisherSubscribe.FeedsMediaFollow();
        // A non-null result means initialized. There are no required fields to check.
        case IS_INITIALIZED: return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          com.heytap.browser.platform.proto.PbPublisherSubscribe.FeedsMediaFollow other = (com.heytap.browser.platform.proto.PbPublisherSubscribe.FeedsMediaFollow) arg1;
          status_ = visitor.visitBoolean(hasStatus(), status_, other.hasStatus(), other.status_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
            // Only a merge ORs the presence bits, so a status set in other stays set here.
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
                // readTag returns 0 at the end of input, which ends the loop.
                case 0: done = true; break;
                // Tag 8 is field 1 with wire type 0 (varint): (1 << 3) | 0 = 8. Reading it also
                // sets the presence bit, so an explicit false counts as set.
                case 8: { bitField0_ |= 0x00000001; status_ = input.readBool(); break; }
                // Unrecognised tags are kept in unknownFields. A false result, such as from an
                // end-group tag, stops parsing.
                default: if (!parseUnknownField(tag, input)) { done = true; } break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // dynamicMethod cannot throw checked exceptions, so parse errors are wrapped, with the
            // partly read message attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // MERGE_FROM_STREAM has no return, so after parsing it falls into this case and returns
        // DEFAULT_INSTANCE.
        case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
        case GET_PARSER: {
          // PARSER is created lazily with double-checked locking. The field is volatile, so a
          // thread that sees it non-null also sees it fully built.
          if (PARSER == null) { synchronized (com.heytap.browser.platform.proto.PbPublisherSubscribe.FeedsMediaFollow.class) { if (PARSER == null) { PARSER = new DefaultInstanceBasedParser<com.heytap.browser.platform.proto.PbPublisherSubscribe.FeedsMediaFollow>(DEFAULT_INSTANCE); } } }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }
    private static final com.heytap.browser.platform.proto.PbPublisherSubscribe.FeedsMediaFollow DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new FeedsMediaFollow(); DEFAULT_INSTANCE.makeImmutable(); }
    public static com.heytap.browser.platform.proto.PbPublisherSubscribe.FeedsMediaFollow getDefaultInstance() { return DEFAULT_INSTANCE; }
    private static volatile com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbPublisherSubscribe.FeedsMediaFollow> PARSER;
    public static com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbPublisherSubscribe.FeedsMediaFollow> parser() { return DEFAULT_INSTANCE.getParserForType(); }
  }
}
