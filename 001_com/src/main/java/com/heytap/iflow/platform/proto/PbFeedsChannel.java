/*
 * Defines a protobuf-lite message of eight required fields (five strings and three booleans) with
 * the usual presence bits, wire encoding, parsing and a copy-on-write builder. Callers read values
 * through the shared read interface, create messages through Builder or the parseFrom and
 * parseDelimitedFrom overloads, and write them with writeTo. Each lifecycle step the protobuf
 * runtime needs (new instance, required-field check, merge, stream decode, parser lookup) goes
 * through the single dynamicMethod switch. One presence word, bitField0_, is kept in step by every
 * setter, clearer, merge and decoder. The outer class, the read interface, the message and its
 * builder each run a self-lookup in static initialization that ends the process if their own class
 * cannot be resolved by name.
 */
package com.heytap.iflow.platform.proto;

public final class PbFeedsChannel {
  /**
   * The private constructor keeps the outer class from being instantiated; it only groups the
   * nested message types.
   */
  private PbFeedsChannel() {}
  static {
    // Runs the self-lookup as soon as the outer class is initialized, before any nested type is
    // touched through it.
    checkPkg();
  }

  /**
   * Removes every space from the literal and loads the class with the resulting fully qualified
   * name, which here is this outer class itself; when it is called from its own static block, the
   * class being looked up is the one already loading.
   */
  public static void checkPkg() {
    try {
      Class.forName("c o m . h e y t a p . i f l o w . p l a t f o r m . p r o t o . P b F e e d s C h a n n e l ".replace(" ", ""));
    } catch (Exception e) {
      // Any exception from the lookup ends the whole JVM with exit status 0 instead of
      // propagating, so nothing after a failed lookup runs in this process.
      System.exit(0);
    }
  }
  /**
   * The body is empty, so calling it with any registry, including null, changes nothing; no
   * extensions are declared for this file.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * Read-only view shared by FeedsChannel and its Builder, so code that only reads fields can take
   * either one without knowing which it holds.
   */
  public interface FeedsChannelOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {
    /**
     * The initializer calls begin$ so that the interface's own self-lookup runs when the interface
     * is initialized; the stored value is always true.
     */
    static boolean begin$ = FeedsChannelOrBuilder.begin$();

    static boolean begin$() {
      checkPkg();
      return true;
    }

    /**
     * Same lookup as the outer class, but the name carries the dollar sign of a nested binary
     * class name, so it resolves this interface.
     */
    static void checkPkg() {
      try {
        Class.forName("c o m . h e y t a p . i f l o w . p l a t f o r m . p r o t o . P b F e e d s C h a n n e l $ F e e d s C h a n n e l O r B u i l d e r ".replace(" ", ""));
      } catch (Exception e) {
        System.exit(0);
      }
    }

    /**
     * <code>required string fromId = 1;</code>
     */
    boolean hasFromId();
    /**
     * <code>required string fromId = 1;</code>
     */
    java.lang.String getFromId();
    /**
     * <code>required string fromId = 1;</code>
     */
    com.google.protobuf.ByteString
        getFromIdBytes();

    /**
     * <code>required string channel = 2;</code>
     */
    boolean hasChannel();
    /**
     * <code>required string channel = 2;</code>
     */
    java.lang.String getChannel();
    /**
     * <code>required string channel = 2;</code>
     */
    com.google.protobuf.ByteString
        getChannelBytes();

    /**
     * <code>required string name = 3;</code>
     */
    boolean hasName();
    /**
     * <code>required string name = 3;</code>
     */
    java.lang.String getName();
    /**
     * <code>required string name = 3;</code>
     */
    com.google.protobuf.ByteString
        getNameBytes();

    /**
     * <code>required string type = 4;</code>
     */
    boolean hasType();
    /**
     * <code>required string type = 4;</code>
     */
    java.lang.String getType();
    /**
     * <code>required string type = 4;</code>
     */
    com.google.protobuf.ByteString
        getTypeBytes();

    /**
     * <code>required bool isDefaultSubscribed = 5;</code>
     */
    boolean hasIsDefaultSubscribed();
    /**
     * <code>required bool isDefaultSubscribed = 5;</code>
     */
    boolean getIsDefaultSubscribed();

    /**
     * <code>required bool isRemovable = 6;</code>
     */
    boolean hasIsRemovable();
    /**
     * <code>required bool isRemovable = 6;</code>
     */
    boolean getIsRemovable();

    /**
     * <code>required string source = 7;</code>
     */
    boolean hasSource();
    /**
     * <code>required string source = 7;</code>
     */
    java.lang.String getSource();
    /**
     * <code>required string source = 7;</code>
     */
    com.google.protobuf.ByteString
        getSourceBytes();

    /**
     * <code>required bool needChannel = 8;</code>
     */
    boolean hasNeedChannel();
    /**
     * <code>required bool needChannel = 8;</code>
     */
    boolean getNeedChannel();
  }
  /**
   * Fields can be changed only through private setters reached from Builder, so code outside this
   * class sees a message whose values change only through the builder's copy-on-write path.
   */
  public static final class FeedsChannel extends
      com.google.protobuf.GeneratedMessageLite<
          FeedsChannel, FeedsChannel.Builder> implements
      FeedsChannelOrBuilder {
    /**
     * Strings start as empty rather than null so every string getter returns a non-null value on a
     * fresh instance; booleans default to false and bitField0_ to 0, so every has method starts
     * false.
     */
    private FeedsChannel() {
      fromId_ = "";
      channel_ = "";
      name_ = "";
      type_ = "";
      source_ = "";
    }
    /**
     * Presence word: bit 0x01 is fromId, 0x02 channel, 0x04 name, 0x08 type, 0x10
     * isDefaultSubscribed, 0x20 isRemovable, 0x40 source, 0x80 needChannel. For example a message
     * with only fromId and isRemovable set holds 0x21, and one with all eight fields holds 0xFF.
     */
    private int bitField0_;
    /**
     * Cache for IS_INITIALIZED: -1 means not yet checked, 0 means a required field was missing
     * when checked, 1 means all eight were present.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Field number 1 with wire type 2 (length-delimited) gives the tag 1 << 3 | 2 = 10 matched in
     * MERGE_FROM_STREAM.
     */
    public static final int FROMID_FIELD_NUMBER = 1;
    private java.lang.String fromId_;
    /**
     * <code>required string fromId = 1;</code>
     */
    public boolean hasFromId() {
      // Presence comes only from the bit, not the value, so after setFromId("") this still returns
      // true and the empty string is written to the wire.
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string fromId = 1;</code>
     */
    public java.lang.String getFromId() {
      return fromId_;
    }
    /**
     * <code>required string fromId = 1;</code>
     */
    public com.google.protobuf.ByteString
        getFromIdBytes() {
      // Encodes the current string to UTF-8 on every call and returns a new ByteString; nothing is
      // cached between calls.
      return com.google.protobuf.ByteString.copyFromUtf8(fromId_);
    }
    /**
     * <code>required string fromId = 1;</code>
     */
    private void setFromId(
        java.lang.String value) {
      // throw null raises a NullPointerException; the check comes before the bit is set, so a null
      // argument leaves both the bit and the value unchanged.
      if (value == null) { throw null; }
      bitField0_ |= 0x00000001;
      fromId_ = value;
    }
    /**
     * <code>required string fromId = 1;</code>
     */
    private void clearFromId() {
      // Clearing drops the presence bit and restores the default instance's value, which is the
      // empty string from the constructor, so writeTo then omits field 1.
      bitField0_ = (bitField0_ & ~0x00000001);
      fromId_ = getDefaultInstance().getFromId();
    }
    /**
     * <code>required string fromId = 1;</code>
     */
    private void setFromIdBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw null; }
      bitField0_ |= 0x00000001;
      // The bytes are decoded once into a String; the field is stored only in String form, and
      // getFromIdBytes re-encodes on demand.
      fromId_ = value.toStringUtf8();
    }

    /**
     * Tag for this field is 2 << 3 | 2 = 18; the accessors below follow the same bit pattern as
     * fromId, using bit 0x02.
     */
    public static final int CHANNEL_FIELD_NUMBER = 2;
    private java.lang.String channel_;
    /**
     * <code>required string channel = 2;</code>
     */
    public boolean hasChannel() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>required string channel = 2;</code>
     */
    public java.lang.String getChannel() {
      return channel_;
    }
    /**
     * <code>required string channel = 2;</code>
     */
    public com.google.protobuf.ByteString
        getChannelBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(channel_);
    }
    /**
     * <code>required string channel = 2;</code>
     */
    private void setChannel(
        java.lang.String value) {
      if (value == null) { throw null; }
      bitField0_ |= 0x00000002;
      channel_ = value;
    }
    /**
     * <code>required string channel = 2;</code>
     */
    private void clearChannel() {
      bitField0_ = (bitField0_ & ~0x00000002);
      channel_ = getDefaultInstance().getChannel();
    }
    /**
     * <code>required string channel = 2;</code>
     */
    private void setChannelBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw null; }
      bitField0_ |= 0x00000002;
      channel_ = value.toStringUtf8();
    }

    /**
     * Tag 3 << 3 | 2 = 26, presence bit 0x04.
     */
    public static final int NAME_FIELD_NUMBER = 3;
    private java.lang.String name_;
    /**
     * <code>required string name = 3;</code>
     */
    public boolean hasName() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>required string name = 3;</code>
     */
    public java.lang.String getName() {
      return name_;
    }
    /**
     * <code>required string name = 3;</code>
     */
    public com.google.protobuf.ByteString
        getNameBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(name_);
    }
    /**
     * <code>required string name = 3;</code>
     */
    private void setName(
        java.lang.String value) {
      if (value == null) { throw null; }
      bitField0_ |= 0x00000004;
      name_ = value;
    }
    /**
     * <code>required string name = 3;</code>
     */
    private void clearName() {
      bitField0_ = (bitField0_ & ~0x00000004);
      name_ = getDefaultInstance().getName();
    }
    /**
     * <code>required string name = 3;</code>
     */
    private void setNameBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw null; }
      bitField0_ |= 0x00000004;
      name_ = value.toStringUtf8();
    }

    /**
     * Tag 4 << 3 | 2 = 34, presence bit 0x08.
     */
    public static final int TYPE_FIELD_NUMBER = 4;
    private java.lang.String type_;
    /**
     * <code>required string type = 4;</code>
     */
    public boolean hasType() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>required string type = 4;</code>
     */
    public java.lang.String getType() {
      return type_;
    }
    /**
     * <code>required string type = 4;</code>
     */
    public com.google.protobuf.ByteString
        getTypeBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(type_);
    }
    /**
     * <code>required string type = 4;</code>
     */
    private void setType(
        java.lang.String value) {
      if (value == null) { throw null; }
      bitField0_ |= 0x00000008;
      type_ = value;
    }
    /**
     * <code>required string type = 4;</code>
     */
    private void clearType() {
      bitField0_ = (bitField0_ & ~0x00000008);
      type_ = getDefaultInstance().getType();
    }
    /**
     * <code>required string type = 4;</code>
     */
    private void setTypeBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw null; }
      bitField0_ |= 0x00000008;
      type_ = value.toStringUtf8();
    }

    /**
     * A bool is a varint, wire type 0, so the tag is 5 << 3 | 0 = 40, and its presence bit is
     * 0x10.
     */
    public static final int ISDEFAULTSUBSCRIBED_FIELD_NUMBER = 5;
    private boolean isDefaultSubscribed_;
    /**
     * <code>required bool isDefaultSubscribed = 5;</code>
     */
    public boolean hasIsDefaultSubscribed() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>required bool isDefaultSubscribed = 5;</code>
     */
    public boolean getIsDefaultSubscribed() {
      return isDefaultSubscribed_;
    }
    /**
     * <code>required bool isDefaultSubscribed = 5;</code>
     */
    private void setIsDefaultSubscribed(boolean value) {
      // Setting false still sets the bit, so an explicit false counts as present for the
      // required-field check and is written as a one-byte value.
      bitField0_ |= 0x00000010;
      isDefaultSubscribed_ = value;
    }
    /**
     * <code>required bool isDefaultSubscribed = 5;</code>
     */
    private void clearIsDefaultSubscribed() {
      bitField0_ = (bitField0_ & ~0x00000010);
      // Clearing restores false and drops bit 0x10, after which IS_INITIALIZED reports this
      // message as incomplete.
      isDefaultSubscribed_ = false;
    }

    /**
     * Tag 6 << 3 | 0 = 48, presence bit 0x20.
     */
    public static final int ISREMOVABLE_FIELD_NUMBER = 6;
    private boolean isRemovable_;
    /**
     * <code>required bool isRemovable = 6;</code>
     */
    public boolean hasIsRemovable() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>required bool isRemovable = 6;</code>
     */
    public boolean getIsRemovable() {
      return isRemovable_;
    }
    /**
     * <code>required bool isRemovable = 6;</code>
     */
    private void setIsRemovable(boolean value) {
      bitField0_ |= 0x00000020;
      isRemovable_ = value;
    }
    /**
     * <code>required bool isRemovable = 6;</code>
     */
    private void clearIsRemovable() {
      bitField0_ = (bitField0_ & ~0x00000020);
      isRemovable_ = false;
    }

    /**
     * Tag 7 << 3 | 2 = 58, presence bit 0x40.
     */
    public static final int SOURCE_FIELD_NUMBER = 7;
    private java.lang.String source_;
    /**
     * <code>required string source = 7;</code>
     */
    public boolean hasSource() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * <code>required string source = 7;</code>
     */
    public java.lang.String getSource() {
      return source_;
    }
    /**
     * <code>required string source = 7;</code>
     */
    public com.google.protobuf.ByteString
        getSourceBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(source_);
    }
    /**
     * <code>required string source = 7;</code>
     */
    private void setSource(
        java.lang.String value) {
      if (value == null) { throw null; }
      bitField0_ |= 0x00000040;
      source_ = value;
    }
    /**
     * <code>required string source = 7;</code>
     */
    private void clearSource() {
      bitField0_ = (bitField0_ & ~0x00000040);
      source_ = getDefaultInstance().getSource();
    }
    /**
     * <code>required string source = 7;</code>
     */
    private void setSourceBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) { throw null; }
      bitField0_ |= 0x00000040;
      source_ = value.toStringUtf8();
    }

    /**
     * Tag 8 << 3 | 0 = 64, presence bit 0x80, the highest bit used in bitField0_.
     */
    public static final int NEEDCHANNEL_FIELD_NUMBER = 8;
    private boolean needChannel_;
    /**
     * <code>required bool needChannel = 8;</code>
     */
    public boolean hasNeedChannel() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    /**
     * <code>required bool needChannel = 8;</code>
     */
    public boolean getNeedChannel() {
      return needChannel_;
    }
    /**
     * <code>required bool needChannel = 8;</code>
     */
    private void setNeedChannel(boolean value) {
      bitField0_ |= 0x00000080;
      needChannel_ = value;
    }
    /**
     * <code>required bool needChannel = 8;</code>
     */
    private void clearNeedChannel() {
      bitField0_ = (bitField0_ & ~0x00000080);
      needChannel_ = false;
    }

    /**
     * Writes only fields whose presence bit is set, in ascending field-number order; missing
     * required fields are silently skipped here, so writeTo itself does not enforce them.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeString(1, getFromId());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeString(2, getChannel());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeString(3, getName());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        output.writeString(4, getType());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeBool(5, isDefaultSubscribed_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeBool(6, isRemovable_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeString(7, getSource());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeBool(8, needChannel_);
      }
      // Unknown fields gathered by MERGE_FROM_STREAM are written back after the known ones, so a
      // parse-then-write round trip keeps fields this class does not declare.
      unknownFields.writeTo(output);
    }

    /**
     * The size is computed once and kept in memoizedSerializedSize, which must match what writeTo
     * emits, since both test the same bits in the same order.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      // -1 is the not-yet-computed sentinel; any other value is returned as is without re-checking
      // the fields.
      if (size != -1) return size;

      size = 0;
      // Each string costs tag plus length prefix plus UTF-8 bytes, e.g. fromId "ab" alone gives 1
      // + 1 + 2 = 4 bytes; each present bool costs 2 bytes, one for the tag and one for the value.
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(1, getFromId());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getChannel());
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(3, getName());
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(4, getType());
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(5, isDefaultSubscribed_);
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(6, isRemovable_);
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(7, getSource());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(8, needChannel_);
      }
      size += unknownFields.getSerializedSize();
      // Stores the total in the cache and returns it in one expression.
      return memoizedSerializedSize = size;
    }

    /**
     * The ByteBuffer overloads first copy the buffer contents into a ByteString and then take the
     * same path as the ByteString overloads.
     */
    public static com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, com.google.protobuf.ByteString.copyFrom(data));
    }
    public static com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, com.google.protobuf.ByteString.copyFrom(data), extensionRegistry);
    }
    /**
     * Each parseFrom overload hands DEFAULT_INSTANCE to the library as the prototype; the library
     * then drives NEW_MUTABLE_INSTANCE and MERGE_FROM_STREAM and rejects a result whose required
     * fields are missing.
     */
    public static com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes as one message; it returns
     * null when the stream is already at its end, which lets callers read repeated delimited
     * messages in a loop.
     */
    public static com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * toBuilder on the default instance reaches NEW_BUILDER, so the new builder starts with no
     * presence bits set.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel prototype) {
      // mergeFrom copies only the fields the prototype has set, through the VISIT case with the
      // merge visitor, and ORs in its presence bits.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Builder owns a working FeedsChannel in the inherited field instance; reads forward to it and
     * every mutation first calls copyOnWrite.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel, Builder> implements
        com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannelOrBuilder {
      // Construct using com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel.newBuilder()
      private Builder() {
        // The base class takes its working instance from this prototype, so the immutable default
        // instance itself is never mutated.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>required string fromId = 1;</code>
       */
      public boolean hasFromId() {
        // Getters read the working instance directly without copying, so they reflect every setter
        // called so far.
        return instance.hasFromId();
      }
      /**
       * <code>required string fromId = 1;</code>
       */
      public java.lang.String getFromId() {
        return instance.getFromId();
      }
      /**
       * <code>required string fromId = 1;</code>
       */
      public com.google.protobuf.ByteString
          getFromIdBytes() {
        return instance.getFromIdBytes();
      }
      /**
       * <code>required string fromId = 1;</code>
       */
      public Builder setFromId(
          java.lang.String value) {
        // copyOnWrite must come first: it gives the builder a private instance when a message from
        // build() still shares the current one, so that message is not changed afterwards.
        copyOnWrite();
        // A null argument throws from the message setter after the copy, leaving the values and
        // presence bits as they were.
        instance.setFromId(value);
        return this;
      }
      /**
       * <code>required string fromId = 1;</code>
       */
      public Builder clearFromId() {
        // Clearing also goes through copyOnWrite so that clearing a field of an already built
        // message does not affect that message.
        copyOnWrite();
        instance.clearFromId();
        return this;
      }
      /**
       * <code>required string fromId = 1;</code>
       */
      public Builder setFromIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setFromIdBytes(value);
        return this;
      }

      /**
       * <code>required string channel = 2;</code>
       */
      public boolean hasChannel() {
        return instance.hasChannel();
      }
      /**
       * <code>required string channel = 2;</code>
       */
      public java.lang.String getChannel() {
        return instance.getChannel();
      }
      /**
       * <code>required string channel = 2;</code>
       */
      public com.google.protobuf.ByteString
          getChannelBytes() {
        return instance.getChannelBytes();
      }
      /**
       * <code>required string channel = 2;</code>
       */
      public Builder setChannel(
          java.lang.String value) {
        copyOnWrite();
        instance.setChannel(value);
        return this;
      }
      /**
       * <code>required string channel = 2;</code>
       */
      public Builder clearChannel() {
        copyOnWrite();
        instance.clearChannel();
        return this;
      }
      /**
       * <code>required string channel = 2;</code>
       */
      public Builder setChannelBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setChannelBytes(value);
        return this;
      }

      /**
       * <code>required string name = 3;</code>
       */
      public boolean hasName() {
        return instance.hasName();
      }
      /**
       * <code>required string name = 3;</code>
       */
      public java.lang.String getName() {
        return instance.getName();
      }
      /**
       * <code>required string name = 3;</code>
       */
      public com.google.protobuf.ByteString
          getNameBytes() {
        return instance.getNameBytes();
      }
      /**
       * <code>required string name = 3;</code>
       */
      public Builder setName(
          java.lang.String value) {
        copyOnWrite();
        instance.setName(value);
        return this;
      }
      /**
       * <code>required string name = 3;</code>
       */
      public Builder clearName() {
        copyOnWrite();
        instance.clearName();
        return this;
      }
      /**
       * <code>required string name = 3;</code>
       */
      public Builder setNameBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setNameBytes(value);
        return this;
      }

      /**
       * <code>required string type = 4;</code>
       */
      public boolean hasType() {
        return instance.hasType();
      }
      /**
       * <code>required string type = 4;</code>
       */
      public java.lang.String getType() {
        return instance.getType();
      }
      /**
       * <code>required string type = 4;</code>
       */
      public com.google.protobuf.ByteString
          getTypeBytes() {
        return instance.getTypeBytes();
      }
      /**
       * <code>required string type = 4;</code>
       */
      public Builder setType(
          java.lang.String value) {
        copyOnWrite();
        instance.setType(value);
        return this;
      }
      /**
       * <code>required string type = 4;</code>
       */
      public Builder clearType() {
        copyOnWrite();
        instance.clearType();
        return this;
      }
      /**
       * <code>required string type = 4;</code>
       */
      public Builder setTypeBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setTypeBytes(value);
        return this;
      }

      /**
       * <code>required bool isDefaultSubscribed = 5;</code>
       */
      public boolean hasIsDefaultSubscribed() {
        return instance.hasIsDefaultSubscribed();
      }
      /**
       * <code>required bool isDefaultSubscribed = 5;</code>
       */
      public boolean getIsDefaultSubscribed() {
        return instance.getIsDefaultSubscribed();
      }
      /**
       * <code>required bool isDefaultSubscribed = 5;</code>
       */
      public Builder setIsDefaultSubscribed(boolean value) {
        copyOnWrite();
        // Primitive boolean setters need no null check; the bit is set for true and false alike.
        instance.setIsDefaultSubscribed(value);
        return this;
      }
      /**
       * <code>required bool isDefaultSubscribed = 5;</code>
       */
      public Builder clearIsDefaultSubscribed() {
        copyOnWrite();
        instance.clearIsDefaultSubscribed();
        return this;
      }

      /**
       * <code>required bool isRemovable = 6;</code>
       */
      public boolean hasIsRemovable() {
        return instance.hasIsRemovable();
      }
      /**
       * <code>required bool isRemovable = 6;</code>
       */
      public boolean getIsRemovable() {
        return instance.getIsRemovable();
      }
      /**
       * <code>required bool isRemovable = 6;</code>
       */
      public Builder setIsRemovable(boolean value) {
        copyOnWrite();
        instance.setIsRemovable(value);
        return this;
      }
      /**
       * <code>required bool isRemovable = 6;</code>
       */
      public Builder clearIsRemovable() {
        copyOnWrite();
        instance.clearIsRemovable();
        return this;
      }

      /**
       * <code>required string source = 7;</code>
       */
      public boolean hasSource() {
        return instance.hasSource();
      }
      /**
       * <code>required string source = 7;</code>
       */
      public java.lang.String getSource() {
        return instance.getSource();
      }
      /**
       * <code>required string source = 7;</code>
       */
      public com.google.protobuf.ByteString
          getSourceBytes() {
        return instance.getSourceBytes();
      }
      /**
       * <code>required string source = 7;</code>
       */
      public Builder setSource(
          java.lang.String value) {
        copyOnWrite();
        instance.setSource(value);
        return this;
      }
      /**
       * <code>required string source = 7;</code>
       */
      public Builder clearSource() {
        copyOnWrite();
        instance.clearSource();
        return this;
      }
      /**
       * <code>required string source = 7;</code>
       */
      public Builder setSourceBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSourceBytes(value);
        return this;
      }

      /**
       * <code>required bool needChannel = 8;</code>
       */
      public boolean hasNeedChannel() {
        return instance.hasNeedChannel();
      }
      /**
       * <code>required bool needChannel = 8;</code>
       */
      public boolean getNeedChannel() {
        return instance.getNeedChannel();
      }
      /**
       * <code>required bool needChannel = 8;</code>
       */
      public Builder setNeedChannel(boolean value) {
        copyOnWrite();
        instance.setNeedChannel(value);
        return this;
      }
      /**
       * <code>required bool needChannel = 8;</code>
       */
      public Builder clearNeedChannel() {
        copyOnWrite();
        instance.clearNeedChannel();
        return this;
      }

      static {
        // Runs the builder's self-lookup when Builder is initialized, which happens at its first
        // use, not when the message class loads.
        checkPkg();
      }

      /**
       * The name has two dollar-separated segments, matching the binary name of a builder nested
       * in a message nested in the outer class.
       */
      public static void checkPkg() {
        try {
          Class.forName("c o m . h e y t a p . i f l o w . p l a t f o r m . p r o t o . P b F e e d s C h a n n e l $ F e e d s C h a n n e l $ B u i l d e r ".replace(" ", ""));
        } catch (Exception e) {
          System.exit(0);
        }
      }
    }
    /**
     * Single dispatch point the protobuf runtime calls for each step of the message lifecycle;
     * arg0 and arg1 mean different things in each case.
     */
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // A fresh instance has empty strings, false booleans and bitField0_ 0, the starting
          // point for both parsing and building.
          return new com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel();
        }
        // A non-null return (DEFAULT_INSTANCE) means initialized and null means not, so callers
        // test the result for null, not its value.
        case IS_INITIALIZED: {
          byte isInitialized = memoizedIsInitialized;
          // Cached answers skip the field checks; the cache is only written when the caller asks
          // for memoization.
          if (isInitialized == 1) return DEFAULT_INSTANCE;
          if (isInitialized == 0) return null;

          // arg0 is a Boolean telling whether the outcome may be stored in memoizedIsInitialized.
          boolean shouldMemoize = ((Boolean) arg0).booleanValue();
          // Fields are checked in field-number order and the first missing one ends the check,
          // e.g. bits 0xBF (all but source) fail at hasSource and return null.
          if (!hasFromId()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (!hasChannel()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (!hasName()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (!hasType()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (!hasIsDefaultSubscribed()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (!hasIsRemovable()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (!hasSource()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          if (!hasNeedChannel()) {
            if (shouldMemoize) {
              memoizedIsInitialized = 0;
            }
            return null;
          }
          // Reaching here means all eight presence bits are set, i.e. bitField0_ has 0xFF in its
          // low byte.
          if (shouldMemoize) {
            memoizedIsInitialized = 1;
          }
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // The message has no repeated or map fields, so there is nothing to freeze and the
          // runtime gets null.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          // arg0 is the visitor and arg1 the other message; each field is passed with both
          // presence flags, and the merge visitor keeps the other message's value wherever that
          // message has the field.
          Visitor visitor = (Visitor) arg0;
          com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel other = (com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel) arg1;
          fromId_ = visitor.visitString(hasFromId(), fromId_,
              other.hasFromId(), other.fromId_);
          channel_ = visitor.visitString(hasChannel(), channel_,
              other.hasChannel(), other.channel_);
          name_ = visitor.visitString(hasName(), name_,
              other.hasName(), other.name_);
          type_ = visitor.visitString(hasType(), type_,
              other.hasType(), other.type_);
          isDefaultSubscribed_ = visitor.visitBoolean(hasIsDefaultSubscribed(), isDefaultSubscribed_,
              other.hasIsDefaultSubscribed(), other.isDefaultSubscribed_);
          isRemovable_ = visitor.visitBoolean(hasIsRemovable(), isRemovable_,
              other.hasIsRemovable(), other.isRemovable_);
          source_ = visitor.visitString(hasSource(), source_,
              other.hasSource(), other.source_);
          needChannel_ = visitor.visitBoolean(hasNeedChannel(), needChannel_,
              other.hasNeedChannel(), other.needChannel_);
          // Presence bits are ORed only for the merge visitor, so merged fields become present;
          // any other visitor leaves bitField0_ untouched.
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          // arg0 is the input stream and arg1 the extension registry; decoded fields are written
          // straight into this instance.
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // readTag returns 0 at the end of the input, which ends the loop in case 0.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                // A switch label's position does not affect matching, so this default still
                // handles only tags not listed below; parseUnknownField keeps such a field in
                // unknownFields and returns false on an end-group tag, which stops the loop.
                default: {
                  if (!parseUnknownField(tag, input)) {
                    done = true;
                  }
                  break;
                }
                // Tag 10 is field 1 with wire type 2; a repeated occurrence overwrites the earlier
                // value, so the last one wins.
                case 10: {
                  String s = input.readString();
                  bitField0_ |= 0x00000001;
                  fromId_ = s;
                  break;
                }
                case 18: {
                  String s = input.readString();
                  bitField0_ |= 0x00000002;
                  channel_ = s;
                  break;
                }
                case 26: {
                  String s = input.readString();
                  bitField0_ |= 0x00000004;
                  name_ = s;
                  break;
                }
                case 34: {
                  String s = input.readString();
                  bitField0_ |= 0x00000008;
                  type_ = s;
                  break;
                }
                // Tag 40 is field 5 with wire type 0, so the value is read as a varint bool.
                case 40: {
                  bitField0_ |= 0x00000010;
                  isDefaultSubscribed_ = input.readBool();
                  break;
                }
                case 48: {
                  bitField0_ |= 0x00000020;
                  isRemovable_ = input.readBool();
                  break;
                }
                case 58: {
                  String s = input.readString();
                  bitField0_ |= 0x00000040;
                  source_ = s;
                  break;
                }
                case 64: {
                  bitField0_ |= 0x00000080;
                  needChannel_ = input.readBool();
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Checked exceptions cannot leave dynamicMethod, so they are wrapped in a
            // RuntimeException with the partly filled message attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Other IO failures are first turned into an InvalidProtocolBufferException so every
            // parse error carries the same type and the unfinished message.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
          // fall through: a finished merge returns the default instance
        }
        // Reached directly or by falling through after a stream merge; either way it returns the
        // shared default instance.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked lazy creation: the volatile read avoids locking once the parser exists,
          // and the second read inside the lock keeps two threads from each creating one.
          com.google.protobuf.Parser<com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel> parser = PARSER;
          if (parser == null) {
            synchronized (com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel.class) {
              parser = PARSER;
              if (parser == null) {
                PARSER =
                    new com.google.protobuf.GeneratedMessageLite.DefaultInstanceBasedParser<com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel>(
                        DEFAULT_INSTANCE);
                parser = PARSER;
              }
            }
          }
          return parser;
        }
    }
      // Reached only for a MethodToInvoke value that has no case above.
      throw new UnsupportedOperationException();
    }


    /**
     * Shared prototype used for builders, parsing, defaults in clear methods and the
     * IS_INITIALIZED return value.
     */
    private static final com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel DEFAULT_INSTANCE;
    static {
      // Built before makeImmutable so it exists when the self-lookup runs; clear methods read
      // their empty defaults from this instance.
      DEFAULT_INSTANCE = new FeedsChannel();
      DEFAULT_INSTANCE.makeImmutable();
      checkPkg();
    }

    public static com.heytap.iflow.platform.proto.PbFeedsChannel.FeedsChannel getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * volatile so a parser stored under the lock in GET_PARSER is seen fully built by threads that
     * read it without locking.
     */
    private static volatile com.google.protobuf.Parser<FeedsChannel> PARSER;

    public static com.google.protobuf.Parser<FeedsChannel> parser() {
      // getParserForType reaches GET_PARSER in dynamicMethod, so this shares the one lazily
      // created parser.
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Same self-lookup as the outer class, using this message's binary nested-class name; a
     * failure exits the JVM with status 0.
     */
    public static void checkPkg() {
      try {
        Class.forName("c o m . h e y t a p . i f l o w . p l a t f o r m . p r o t o . P b F e e d s C h a n n e l $ F e e d s C h a n n e l ".replace(" ", ""));
      } catch (Exception e) {
        System.exit(0);
      }
    }
  }
}
