// Written by 001_com/build/proto/gen_lite.py from build/proto/pub_response.proto, in the form protoc-gen-javalite 3.0 gives (lite runtime 3.0.1).
package com.heytap.iflow.common.network.pb.proto;

public final class PbPubResponse {
  private PbPubResponse() {}
  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {}

  /**
   * The parsed reply message. Each field has a presence bit in bitField0_, and has*() reads that
   * bit, so a field sent with its default value (ret 0, empty errmsg) still counts as present.
   */
  public static final class Response extends
      com.google.protobuf.GeneratedMessageLite<Response, Response.Builder> {
    /**
     * Unset string and bytes fields start empty, so their getters never return null.
     */
    private Response() {
      errmsg_ = "";
      feedssession_ = "";
      result_ = com.google.protobuf.ByteString.EMPTY;
      terminatedReason_ = "";
    }
    /**
     * Presence bits in field order: 0x01 ret, 0x02 errmsg, 0x04 version, 0x08 feedssession, 0x10
     * result, 0x20 reqGap, 0x40 terminatedReason. A new field takes the next free bit, 0x80.
     */
    private int bitField0_;
    public static final int RET_FIELD_NUMBER = 1;
    private int ret_;
    public boolean hasRet() { return ((bitField0_ & 0x00000001) == 0x00000001); }
    public int getRet() { return ret_; }
    private void setRet(int value) { ret_ = value; bitField0_ |= 0x00000001; }
    public static final int ERRMSG_FIELD_NUMBER = 2;
    private String errmsg_;
    public boolean hasErrmsg() { return ((bitField0_ & 0x00000002) == 0x00000002); }
    public String getErrmsg() { return errmsg_; }
    /**
     * A null value throws NullPointerException; clearing a field is not done by passing null.
     */
    private void setErrmsg(String value) { if (value == null) { throw new NullPointerException(); } errmsg_ = value; bitField0_ |= 0x00000002; }
    public static final int VERSION_FIELD_NUMBER = 3;
    private int version_;
    public boolean hasVersion() { return ((bitField0_ & 0x00000004) == 0x00000004); }
    public int getVersion() { return version_; }
    private void setVersion(int value) { version_ = value; bitField0_ |= 0x00000004; }
    public static final int FEEDSSESSION_FIELD_NUMBER = 4;
    private String feedssession_;
    public boolean hasFeedssession() { return ((bitField0_ & 0x00000008) == 0x00000008); }
    public String getFeedssession() { return feedssession_; }
    private void setFeedssession(String value) { if (value == null) { throw new NullPointerException(); } feedssession_ = value; bitField0_ |= 0x00000008; }
    public static final int RESULT_FIELD_NUMBER = 5;
    private com.google.protobuf.ByteString result_;
    public boolean hasResult() { return ((bitField0_ & 0x00000010) == 0x00000010); }
    public com.google.protobuf.ByteString getResult() { return result_; }
    private void setResult(com.google.protobuf.ByteString value) { if (value == null) { throw new NullPointerException(); } result_ = value; bitField0_ |= 0x00000010; }
    public static final int REQ_GAP_FIELD_NUMBER = 6;
    private long reqGap_;
    public boolean hasReqGap() { return ((bitField0_ & 0x00000020) == 0x00000020); }
    public long getReqGap() { return reqGap_; }
    private void setReqGap(long value) { reqGap_ = value; bitField0_ |= 0x00000020; }
    public static final int TERMINATED_REASON_FIELD_NUMBER = 7;
    private String terminatedReason_;
    public boolean hasTerminatedReason() { return ((bitField0_ & 0x00000040) == 0x00000040); }
    public String getTerminatedReason() { return terminatedReason_; }
    private void setTerminatedReason(String value) { if (value == null) { throw new NullPointerException(); } terminatedReason_ = value; bitField0_ |= 0x00000040; }
    /**
     * Writes only the fields whose presence bit is set, in ascending field-number order. Fields
     * this class does not know are kept from parsing and written back unchanged.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) { output.writeInt32(1, ret_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { output.writeString(2, errmsg_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { output.writeInt32(3, version_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { output.writeString(4, feedssession_); }
      if (((bitField0_ & 0x00000010) == 0x00000010)) { output.writeBytes(5, result_); }
      if (((bitField0_ & 0x00000020) == 0x00000020)) { output.writeInt64(6, reqGap_); }
      if (((bitField0_ & 0x00000040) == 0x00000040)) { output.writeString(7, terminatedReason_); }
      unknownFields.writeTo(output);
    }
    /**
     * The size is cached after the first call; -1 means not yet computed. The cache holds because
     * a built message is never changed again.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;
      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(1, ret_); }
      if (((bitField0_ & 0x00000002) == 0x00000002)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(2, errmsg_); }
      if (((bitField0_ & 0x00000004) == 0x00000004)) { size += com.google.protobuf.CodedOutputStream.computeInt32Size(3, version_); }
      if (((bitField0_ & 0x00000008) == 0x00000008)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(4, feedssession_); }
      if (((bitField0_ & 0x00000010) == 0x00000010)) { size += com.google.protobuf.CodedOutputStream.computeBytesSize(5, result_); }
      if (((bitField0_ & 0x00000020) == 0x00000020)) { size += com.google.protobuf.CodedOutputStream.computeInt64Size(6, reqGap_); }
      if (((bitField0_ & 0x00000040) == 0x00000040)) { size += com.google.protobuf.CodedOutputStream.computeStringSize(7, terminatedReason_); }
      size += unknownFields.getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }
    public static com.heytap.iflow.common.network.pb.proto.PbPubResponse.Response parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.iflow.common.network.pb.proto.PbPubResponse.Response parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.iflow.common.network.pb.proto.PbPubResponse.Response parseFrom(java.io.InputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.iflow.common.network.pb.proto.PbPubResponse.Response parseFrom(com.google.protobuf.CodedInputStream data) throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Builder newBuilder() { return DEFAULT_INSTANCE.toBuilder(); }
    public static Builder newBuilder(com.heytap.iflow.common.network.pb.proto.PbPubResponse.Response prototype) { return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype); }
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<com.heytap.iflow.common.network.pb.proto.PbPubResponse.Response, Builder> {
      private Builder() { super(DEFAULT_INSTANCE); }
      /**
       * copyOnWrite copies the message before the first change, so a setter never alters a message
       * already handed out or the shared default instance.
       */
      public Builder setRet(int value) { copyOnWrite(); instance.setRet(value); return this; }
      public Builder setErrmsg(String value) { copyOnWrite(); instance.setErrmsg(value); return this; }
      public Builder setVersion(int value) { copyOnWrite(); instance.setVersion(value); return this; }
      public Builder setFeedssession(String value) { copyOnWrite(); instance.setFeedssession(value); return this; }
      public Builder setResult(com.google.protobuf.ByteString value) { copyOnWrite(); instance.setResult(value); return this; }
      public Builder setReqGap(long value) { copyOnWrite(); instance.setReqGap(value); return this; }
      public Builder setTerminatedReason(String value) { copyOnWrite(); instance.setTerminatedReason(value); return this; }
    }
    @Override
    protected final Object dynamicMethod(com.google.protobuf.GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: return new com.heytap.iflow.common.network.pb.proto.PbPubResponse.Response();
        // A non-null answer marks the message as initialized. There are no required fields, so
        // this always answers DEFAULT_INSTANCE.
        case IS_INITIALIZED: return DEFAULT_INSTANCE;
        // There are no repeated or map fields, so there is nothing to freeze.
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: return new Builder();
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          com.heytap.iflow.common.network.pb.proto.PbPubResponse.Response other = (com.heytap.iflow.common.network.pb.proto.PbPubResponse.Response) arg1;
          ret_ = visitor.visitInt(hasRet(), ret_, other.hasRet(), other.ret_);
          errmsg_ = visitor.visitString(hasErrmsg(), errmsg_, other.hasErrmsg(), other.errmsg_);
          version_ = visitor.visitInt(hasVersion(), version_, other.hasVersion(), other.version_);
          feedssession_ = visitor.visitString(hasFeedssession(), feedssession_, other.hasFeedssession(), other.feedssession_);
          result_ = visitor.visitByteString(hasResult(), result_, other.hasResult(), other.result_);
          reqGap_ = visitor.visitLong(hasReqGap(), reqGap_, other.hasReqGap(), other.reqGap_);
          terminatedReason_ = visitor.visitString(hasTerminatedReason(), terminatedReason_, other.hasTerminatedReason(), other.terminatedReason_);
          // Only a merge ORs in the other message's presence bits; other visitors leave this
          // message's bits as they are.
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
              // A tag is (field number << 3) | wire type. 8 = 1<<3|0 (varint), 18 = 2<<3|2
              // (length-delimited), 48 = 6<<3|0. Changing a field's number or type changes its
              // case label.
              int tag = input.readTag();
              switch (tag) {
                // Tag 0 marks the end of the input.
                case 0: done = true; break;
                case 8: { bitField0_ |= 0x00000001; ret_ = input.readInt32(); break; }
                case 18: { bitField0_ |= 0x00000002; errmsg_ = input.readString(); break; }
                case 24: { bitField0_ |= 0x00000004; version_ = input.readInt32(); break; }
                case 34: { bitField0_ |= 0x00000008; feedssession_ = input.readString(); break; }
                case 42: { bitField0_ |= 0x00000010; result_ = input.readBytes(); break; }
                case 48: { bitField0_ |= 0x00000020; reqGap_ = input.readInt64(); break; }
                case 58: { bitField0_ |= 0x00000040; terminatedReason_ = input.readString(); break; }
                // Unknown tags are stored in unknownFields. A false return (an end-group tag) ends
                // this message.
                default: if (!parseUnknownField(tag, input)) { done = true; } break;
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // dynamicMethod cannot throw checked exceptions, so the parse error is wrapped. The
            // partly parsed message rides along with it.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // When MERGE_FROM_STREAM finishes reading, it falls through to this case.
        case GET_DEFAULT_INSTANCE: return DEFAULT_INSTANCE;
        case GET_PARSER: {
          // Double-checked locking on the volatile PARSER builds the parser once, even if several
          // threads ask for it at the same time.
          if (PARSER == null) { synchronized (com.heytap.iflow.common.network.pb.proto.PbPubResponse.Response.class) { if (PARSER == null) { PARSER = new DefaultInstanceBasedParser<com.heytap.iflow.common.network.pb.proto.PbPubResponse.Response>(DEFAULT_INSTANCE); } } }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }
    /**
     * This immutable empty message is the starting point for every parseFrom and newBuilder call.
     */
    private static final com.heytap.iflow.common.network.pb.proto.PbPubResponse.Response DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new Response(); DEFAULT_INSTANCE.makeImmutable(); }
    public static com.heytap.iflow.common.network.pb.proto.PbPubResponse.Response getDefaultInstance() { return DEFAULT_INSTANCE; }
    private static volatile com.google.protobuf.Parser<com.heytap.iflow.common.network.pb.proto.PbPubResponse.Response> PARSER;
    public static com.google.protobuf.Parser<com.heytap.iflow.common.network.pb.proto.PbPubResponse.Response> parser() { return DEFAULT_INSTANCE.getParserForType(); }
  }
}
