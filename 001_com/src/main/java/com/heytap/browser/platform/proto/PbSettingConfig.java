/*
 * Defines a protocol-buffer-lite message made of a repeated list of name/value entries, together
 * with the builders that assemble it and the entry points that parse it from bytes, streams and
 * buffers. The outer SettingConfig holds field 1 as a list of nested Config messages. Each Config
 * holds two string fields, 1 and 2, and records whether each was set in a bit mask. The static
 * parseFrom overloads hand off to GeneratedMessageLite, which calls back into dynamicMethod with
 * MERGE_FROM_STREAM to fill a fresh instance and then asks IS_INITIALIZED whether every required
 * string is present. Builders wrap a private instance and copy it before each edit, so messages
 * that have already been built stay unchanged. Each class runs a checkPkg class lookup in its
 * static initializer, and each interface runs one from a static field initializer; if a lookup
 * fails, the process exits.
 */
package com.heytap.browser.platform.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.List;

/**
 * Holder for the message types that cannot be instantiated; loading it runs the package check in
 * its static block.
 */
public final class PbSettingConfig {
    static {
        com.heytap.browser.platform.proto.PbSettingConfig.checkPkg();
    }

    private PbSettingConfig() {}

    /**
     * No extensions are declared for these messages, so registering leaves the registry untouched.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {}

    /**
     * Top-level message with one repeated field of Config entries. Setters are private, so a
     * message can only be changed through a Builder, which copies the instance first, or while it
     * is being parsed.
     */
    public static final class SettingConfig extends
            GeneratedMessageLite<SettingConfig, SettingConfig.Builder> implements
            SettingConfigOrBuilder {
        private SettingConfig() {}

        /**
         * Cached result of the required-field check. The value -1 means it has not been computed
         * yet, 1 means every entry is initialized and 0 means at least one is not. IS_INITIALIZED
         * writes this field only when the caller allows it to memoize.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * One name/value entry. Both strings are required, so a Config that lacks either one fails
         * its own initialization check and also makes any SettingConfig that contains it fail.
         */
        public static final class Config extends
                GeneratedMessageLite<Config, Config.Builder> implements
                ConfigOrBuilder {
            private Config() {}

            /**
             * Presence mask. The bit with value 1 records that name_ was set or parsed, and the
             * bit with value 2 records the same for value_. A present field may still hold the
             * default string, so writeTo and getSerializedSize test these bits rather than the
             * string contents.
             */
            private int bitField0_;
            private byte memoizedIsInitialized = -1;
            public static final int NAME_FIELD_NUMBER = 1;
            private String name_ = "";

            /**
             * Presence comes only from the mask; clearName is the only path that turns it back
             * off.
             */
            public boolean hasName() {
                return ((bitField0_ & 1) == 1);
            }

            public String getName() {
                return name_;
            }

            /**
             * Encodes name_ to UTF-8 on every call; the result is not cached.
             */
            public com.google.protobuf.ByteString getNameBytes() {
                return com.google.protobuf.ByteString.copyFromUtf8(name_);
            }

            /**
             * Reachable only through Builder.setName, which calls copyOnWrite first. The statement
             * throw null raises a NullPointerException, so a null never reaches name_. The
             * presence bit is set together with the assignment.
             */
            private void setName(String value) {
                if (value == null) {
                    throw null;
                }
                bitField0_ |= 1;
                name_ = value;
            }
            /**
             * Clears the value-1 bit and restores the default instance's name, so hasName returns
             * false and writeTo omits field 1.
             */
            private void clearName() {
                bitField0_ &= ~1;
                name_ = getDefaultInstance().getName();
            }

            /**
             * Stores the UTF-8 decoding of the bytes rather than the ByteString itself, so
             * getNameBytes later encodes a new ByteString from the string.
             */
            private void setNameBytes(com.google.protobuf.ByteString value) {
                if (value == null) {
                    throw null;
                }
                bitField0_ |= 1;
                name_ = value.toStringUtf8();
            }

            public static final int VALUE_FIELD_NUMBER = 2;
            private String value_ = "";

            /**
             * Tests the value-2 bit, kept separately from name's bit, so each field's presence is
             * independent of the other.
             */
            public boolean hasValue() {
                return ((bitField0_ & 2) == 2);
            }

            public String getValue() {
                return value_;
            }

            public com.google.protobuf.ByteString getValueBytes() {
                return com.google.protobuf.ByteString.copyFromUtf8(value_);
            }

            /**
             * Same null rule as setName; sets the value-2 bit and stores the string.
             */
            private void setValue(String value) {
                if (value == null) {
                    throw null;
                }
                bitField0_ |= 2;
                value_ = value;
            }
            /**
             * Clears the value-2 bit and restores the default instance's value, so field 2 is no
             * longer written.
             */
            private void clearValue() {
                bitField0_ &= ~2;
                value_ = getDefaultInstance().getValue();
            }

            /**
             * Decodes the bytes as UTF-8 and stores the string, marking field 2 present.
             */
            private void setValueBytes(com.google.protobuf.ByteString value) {
                if (value == null) {
                    throw null;
                }
                bitField0_ |= 2;
                value_ = value.toStringUtf8();
            }

            /**
             * Writes only the fields whose presence bit is set, name before value in field-number
             * order, each as a tag, a varint length and the UTF-8 bytes. It then writes any
             * unknown fields kept from parsing, so they survive a parse-and-serialize round trip.
             */
            public void writeTo(com.google.protobuf.CodedOutputStream output)
                                throws java.io.IOException {
                if (((bitField0_ & 1) == 1)) {
                    output.writeString(1, getName());
                }
                if (((bitField0_ & 2) == 2)) {
                    output.writeString(2, getValue());
                }
                unknownFields.writeTo(output);
            }

            /**
             * The result is cached in memoizedSerializedSize, where -1 means not yet computed. The
             * cache holds because the message is not edited after a builder or parser hands it
             * out. For example, name "ab" and value "x" give 1 tag + 1 length + 2 = 4 bytes for
             * field 1 and 1 + 1 + 1 = 3 for field 2, 7 in total with no unknown fields.
             */
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                if (size != -1) return size;

                size = 0;
                if (((bitField0_ & 1) == 1)) {
                    size += com.google.protobuf.CodedOutputStream.computeStringSize(1, getName());
                }
                if (((bitField0_ & 2) == 2)) {
                    size += com.google.protobuf.CodedOutputStream.computeStringSize(2, getValue());
                }
                size += unknownFields.getSerializedSize();
                memoizedSerializedSize = size;
                return size;
            }

            /**
             * Parses one complete message. GeneratedMessageLite uses DEFAULT_INSTANCE to create
             * and fill a new instance and throws InvalidProtocolBufferException if name or value
             * is missing afterwards.
             */
            public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config parseFrom(
                    com.google.protobuf.ByteString data)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }
            public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config parseFrom(
                    com.google.protobuf.ByteString data,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return com.google.protobuf.GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, data, extensionRegistry);
            }
            /**
             * Byte-array form of the same parse; the whole array must hold exactly one message.
             */
            public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config parseFrom(byte[] data)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            }
            public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config parseFrom(
                    byte[] data,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return com.google.protobuf.GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, data, extensionRegistry);
            }
            /**
             * Reads the stream to its end as a single message; use parseDelimitedFrom when several
             * messages share one stream.
             */
            public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config parseFrom(java.io.InputStream input)
                    throws java.io.IOException {
                return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }
            public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config parseFrom(
                    java.io.InputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return com.google.protobuf.GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, input, extensionRegistry);
            }
            /**
             * Reads a varint length prefix and then exactly that many bytes, so messages written
             * one after another can be read back in turn. Returns null when the stream is already
             * at its end.
             */
            public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config parseDelimitedFrom(java.io.InputStream input)
                    throws java.io.IOException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }
            public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config parseDelimitedFrom(
                    java.io.InputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }
            public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config parseFrom(
                    com.google.protobuf.CodedInputStream input)
                    throws java.io.IOException {
                return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            }
            public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config parseFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return com.google.protobuf.GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, input, extensionRegistry);
            }

            /**
             * Copies the buffer's remaining bytes into a ByteString first, then parses that copy
             * through the ByteString path.
             */
            public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config parseFrom(java.nio.ByteBuffer data)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, com.google.protobuf.ByteString.copyFrom(data));
            }

            public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config parseFrom(java.nio.ByteBuffer data,
                    com.google.protobuf.ExtensionRegistryLite registry)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return parseFrom(DEFAULT_INSTANCE, com.google.protobuf.ByteString.copyFrom(data), registry);
            }

            /**
             * Starts from the empty default instance; the builder copies it before the first edit.
             */
            public static Builder newBuilder() {
                return (Builder) DEFAULT_INSTANCE.toBuilder();
            }
            /**
             * Merges the prototype's present fields into a fresh builder; fields absent from the
             * prototype stay at their defaults.
             */
            public static Builder newBuilder(com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config prototype) {
                return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
            }

            /**
             * Single dispatch point that the GeneratedMessageLite base calls for lifecycle
             * operations. What each case returns depends on the operation, and any operation not
             * listed falls through to UnsupportedOperationException.
             */
            @Override
            protected final Object dynamicMethod(
                    MethodToInvoke method,
                    Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE: {
                        return new com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config();
                    }
                    // Returns DEFAULT_INSTANCE to mean initialized and null to mean not
                    // initialized. arg0 is a Boolean that says whether the answer may be stored in
                    // memoizedIsInitialized. A stored 1 or 0 skips the field checks altogether.
                    case IS_INITIALIZED: {
                        byte isInitialized = memoizedIsInitialized;
                        if (isInitialized == 1) return DEFAULT_INSTANCE;
                        if (isInitialized == 0) return null;

                        boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                        // Both strings are treated as required: a Config with a name but no value
                        // passes this test and fails the next one.
                        if (!hasName()) {
                            if (shouldMemoize) {
                                memoizedIsInitialized = 0;
                            }
                            return null;
                        }
                        if (!hasValue()) {
                            if (shouldMemoize) {
                                memoizedIsInitialized = 0;
                            }
                            return null;
                        }
                        if (shouldMemoize) memoizedIsInitialized = 1;
                        return DEFAULT_INSTANCE;
                    }
                    // Config has no repeated fields to freeze, so there is nothing to do here.
                    case MAKE_IMMUTABLE: {
                        return null;
                    }
                    case NEW_BUILDER: {
                        return new Builder();
                    }
                    // Copies or merges fields from other as the visitor decides. Each visitString
                    // call receives both presence flags so the visitor can choose which string
                    // wins. Only the merge visitor ORs the presence bits: merging a name-only
                    // entry into a value-only entry leaves both bits set.
                    case VISIT: {
                        Visitor visitor = (Visitor) arg0;
                        com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config other =
                                (com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config) arg1;
                        name_ = visitor.visitString(hasName(), name_, other.hasName(), other.name_);
                        value_ = visitor.visitString(hasValue(), value_, other.hasValue(), other.value_);
                        if (visitor == MergeFromVisitor.INSTANCE) {
                            bitField0_ |= other.bitField0_;
                        }
                        return this;
                    }
                    // Fills this instance from the stream. A tag is the field number times 8 plus
                    // the wire type, so 10 is field 1 with length-delimited type 2 and 18 is field
                    // 2 with the same type. A tag of 0 means the input has ended. Any other tag
                    // goes to parseUnknownField, which keeps the field for writing back out and
                    // returns false on an end-group tag, which also stops the loop.
                    case MERGE_FROM_STREAM: {
                        CodedInputStream input = (CodedInputStream) arg0;
                        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                        boolean done = false;
                        while (!done) {
                            try {
                                int tag = input.readTag();
                                if (tag == 0) {
                                    done = true;
                                } else if (tag == 10) {
                                    String s = input.readString();
                                    // If the same field appears twice, the later string overwrites
                                    // the earlier one, so the last occurrence in the stream wins.
                                    bitField0_ |= 1;
                                    name_ = s;
                                } else if (tag == 18) {
                                    String s = input.readString();
                                    bitField0_ |= 2;
                                    value_ = s;
                                } else if (!parseUnknownField(tag, input)) {
                                    done = true;
                                }
                            } catch (InvalidProtocolBufferException e) {
                                // dynamicMethod declares no checked exceptions, so parse errors
                                // are wrapped in RuntimeException. The partly filled message is
                                // attached to show what was read before the failure.
                                throw new RuntimeException(e.setUnfinishedMessage(this));
                            } catch (IOException e) {
                                // Plain I/O failures are first turned into
                                // InvalidProtocolBufferException, keeping only the message text,
                                // so both catch paths wrap the same exception type.
                                throw new RuntimeException(
                                        new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                            }
                        }
                        return DEFAULT_INSTANCE;
                    }
                    case GET_DEFAULT_INSTANCE: {
                        return DEFAULT_INSTANCE;
                    }
                    // Creates one shared parser lazily with double-checked locking. Because PARSER
                    // is volatile, a thread that sees it as non-null sees a fully built parser.
                    // The second null check inside the lock stops two threads from each creating
                    // one.
                    case GET_PARSER: {
                        com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config> parser = PARSER;
                        if (parser == null) {
                          synchronized (com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config.class) {
                            parser = PARSER;
                            if (parser == null) {
                              parser =
                                  new DefaultInstanceBasedParser<com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config>(
                                      DEFAULT_INSTANCE);
                              PARSER = parser;
                            }
                          }
                        }
                        return parser;
                    }
                }
                throw new UnsupportedOperationException();
            }

            /**
             * Shared empty instance. It is the prototype for parsing, the starting point for
             * builders and the source of default field values. It is frozen right after it is
             * created.
             */
            private static final com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config DEFAULT_INSTANCE;
            static {
                com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config defaultInstance = new com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config();
                DEFAULT_INSTANCE = defaultInstance;
                // The instance is frozen before checkPkg runs; if that lookup fails, the process
                // exits while this class is still being initialized.
                defaultInstance.makeImmutable();
                com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config.checkPkg();
            }

            public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            /**
             * Written once by GET_PARSER and read without a lock afterwards, which is why it is
             * volatile.
             */
            private static volatile com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config> PARSER;

            /**
             * Goes through getParserForType, which reaches the GET_PARSER case above, so the
             * parser is created on the first call.
             */
            public static com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            /**
             * Builds a class name from the char array, removes any spaces and loads it with
             * Class.forName, discarding the result. Any exception is swallowed and System.exit(0)
             * then ends the whole JVM with a success status. A failed lookup during static
             * initialization therefore stops the program instead of raising an error.
             */
            public static void checkPkg() {
                try {
                    Class.forName(new String(new char[]{'c','o','m','.','h','e','y','t','a',
                      'p','.','b','r','o','w','s','e','r','.','p','l','a','t','f',
                      'o','r','m','.','p','r','o','t','o','.','P','b','S','e','t','t',
                      'i','n','g','C','o','n','f','i','g','$','S','e','t','t','i',
                      'n','g','C','o','n','f','i','g','$','C','o','n','f','i','g'}).replace(" ", ""));
                } catch (Exception ignored) {
                    System.exit(0);
                }
            }

            /**
             * Mutable front for a Config. Reads go straight to instance, and each setter calls
             * copyOnWrite first so a message already returned by build() is not changed by later
             * edits.
             */
            public static final class Builder extends
                    com.google.protobuf.GeneratedMessageLite.Builder<
                            com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config, Builder>
                    implements com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.ConfigOrBuilder {
                static {
                    com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config.Builder.checkPkg();
                }
                /**
                 * Starts from DEFAULT_INSTANCE; the base builder copies it before the first write.
                 */
                private Builder() {
                    super(DEFAULT_INSTANCE);
                }
                public boolean hasName() {
                    return instance.hasName();
                }

                public String getName() {
                    return instance.getName();
                }

                public com.google.protobuf.ByteString getNameBytes() {
                    return instance.getNameBytes();
                }

                /**
                 * With a null argument, copyOnWrite still runs and then setName throws
                 * NullPointerException, so the stored name is left as it was.
                 */
                public Builder setName(String value) {
                    copyOnWrite();
                    instance.setName(value);
                    return this;
                }

                /**
                 * Clears presence as well as the string, so a Config built after this call fails
                 * the required-field check unless the name is set again.
                 */
                public Builder clearName() {
                    copyOnWrite();
                    instance.clearName();
                    return this;
                }

                public Builder setNameBytes(com.google.protobuf.ByteString value) {
                    copyOnWrite();
                    instance.setNameBytes(value);
                    return this;
                }

                public boolean hasValue() {
                    return instance.hasValue();
                }

                public String getValue() {
                    return instance.getValue();
                }

                public com.google.protobuf.ByteString getValueBytes() {
                    return instance.getValueBytes();
                }

                /**
                 * Same copy-then-delegate pattern as setName, applied to field 2.
                 */
                public Builder setValue(String value) {
                    copyOnWrite();
                    instance.setValue(value);
                    return this;
                }

                /**
                 * Leaves the builder without a value, so build() fails until a value is set again.
                 */
                public Builder clearValue() {
                    copyOnWrite();
                    instance.clearValue();
                    return this;
                }

                public Builder setValueBytes(com.google.protobuf.ByteString value) {
                    copyOnWrite();
                    instance.setValueBytes(value);
                    return this;
                }
                /**
                 * Same lookup-or-exit check as Config.checkPkg, run from this builder's static
                 * initializer with a different char array.
                 */
                public static void checkPkg() {
                    try {
                        Class.forName(new String(new char[]{'c','o','m','.','h','e','y','t','a',
                          'p','.','b','r','o','w','s','e','r','.','p','l','a','t','f',
                          'o','r','m','.','p','r','o','t','o','.','P','b','S','e','t','t',
                          'i','n','g','C','o','n','f','i','g','$','S','e','t','t','i',
                          'n','g','C','o','n','f','i','g','$','C','o','n','f','i','g',
                          '$','B','u','i','l','d','e','r'}).replace(" ", ""));
                    } catch (Exception ignored) {
                        System.exit(0);
                    }
                }
            }
        }
        /**
         * Read-only view implemented by both Config and its Builder, so callers can read name and
         * value without knowing which one they hold. Its begin$ field initializer calls checkPkg
         * when the interface is initialized.
         */
        public interface ConfigOrBuilder extends
                com.google.protobuf.MessageLiteOrBuilder {
            boolean hasName();
            String getName();
            com.google.protobuf.ByteString getNameBytes();
            boolean hasValue();
            String getValue();
            com.google.protobuf.ByteString getValueBytes();
            /**
             * Interface fields are implicitly static and final. Initializing this one is what
             * triggers checkPkg; the stored true has no other use.
             */
            static boolean begin$ = begin$();
            static boolean begin$() {
                checkPkg();
                return true;
            }
            /**
             * Same lookup-or-exit check as the class versions, with a different char array; it
             * exits with status 0 if the lookup throws.
             */
            static void checkPkg() {
                try {
                    Class.forName(new String(new char[]{'c','o','m','.','h','e','y','t','a',
                      'p','.','b','r','o','w','s','e','r','.','p','l','a','t','f',
                      'o','r','m','.','p','r','o','t','o','.','P','b','S','e','t','t',
                      'i','n','g','C','o','n','f','i','g','$','S','e','t','t','i',
                      'n','g','C','o','n','f','i','g','$','C','o','n','f','i','g',
                      'O','r','B','u','i','l','d','e','r'}).replace(" ", ""));
                } catch (Exception ignored) {
                    java.lang.System.exit(0);
                }
            }
        }

        public static final int CONFIGS_FIELD_NUMBER = 1;
        /**
         * Starts as the shared empty list, which cannot be modified; ensureConfigsIsMutable swaps
         * in a private copy before the first change.
         */
        private com.google.protobuf.Internal.ProtobufList<com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config> configs_ = emptyProtobufList();
        /**
         * Returns the backing list itself. On a frozen message that list rejects changes, and the
         * Builder hands out an unmodifiable view of it instead.
         */
        public List<com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config> getConfigsList() {
            return configs_;
        }

        public List<? extends com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.ConfigOrBuilder>
                getConfigsOrBuilderList() {
            return configs_;
        }
        public int getConfigsCount() {
            return configs_.size();
        }

        /**
         * Index must be from 0 to count - 1; other values make the list throw
         * IndexOutOfBoundsException.
         */
        public com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config getConfigs(int index) {
            return configs_.get(index);
        }

        public com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.ConfigOrBuilder getConfigsOrBuilder(
                int index) {
            return configs_.get(index);
        }
        /**
         * Copies only when needed. The first edit after construction, after clearConfigs or after
         * makeImmutable pays for one copy, and later edits reuse it.
         */
        private void ensureConfigsIsMutable() {
            if (!configs_.isModifiable()) {
                configs_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(configs_);
            }
        }

        /**
         * Rejects null before copying the list; the index must already exist, because set replaces
         * an entry rather than growing the list.
         */
        private void setConfigs(
                int index, com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config value) {
            if (value == null) {
                throw null;
            }
            ensureConfigsIsMutable();
            configs_.set(index, value);
        }
        /**
         * The entry is built at call time, so later edits to builderForValue do not reach the
         * stored entry. build() throws if that entry lacks name or value.
         */
        private void setConfigs(
                int index, com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config.Builder builderForValue) {
            ensureConfigsIsMutable();
            configs_.set(index, builderForValue.build());
        }
        private void addConfigs(com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config value) {
            if (value == null) {
                throw null;
            }
            ensureConfigsIsMutable();
            configs_.add(value);
        }
        /**
         * Inserts at index and shifts later entries right; an index equal to the count appends.
         */
        private void addConfigs(
                int index, com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config value) {
            if (value == null) {
                throw null;
            }
            ensureConfigsIsMutable();
            configs_.add(index, value);
        }
        private void addConfigs(
                com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config.Builder builderForValue) {
            ensureConfigsIsMutable();
            configs_.add(builderForValue.build());
        }
        private void addConfigs(
                int index, com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config.Builder builderForValue) {
            ensureConfigsIsMutable();
            configs_.add(index, builderForValue.build());
        }
        /**
         * Copies the list first, then adds each element in iteration order;
         * AbstractMessageLite.addAll throws NullPointerException on a null element.
         */
        private void addAllConfigs(
                Iterable<? extends com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config> values) {
            ensureConfigsIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, configs_);
        }
        /**
         * Swaps in the shared empty list instead of clearing in place, so no copy is made until
         * the next edit.
         */
        private void clearConfigs() {
            configs_ = emptyProtobufList();
        }
        /**
         * Copies the list if it is frozen, then removes the entry at index, shifting later entries
         * left.
         */
        private void removeConfigs(int index) {
            ensureConfigsIsMutable();
            configs_.remove(index);
        }

        /**
         * Writes each entry as field 1 with a length prefix, in list order, so both order and
         * duplicates survive a round trip. Unknown fields follow.
         */
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                            throws java.io.IOException {
            for (int i = 0; i < configs_.size(); i++) {
                output.writeMessage(1, configs_.get(i));
            }
            unknownFields.writeTo(output);
        }

        /**
         * Memoized the same way as Config's size. For example, one Config with name "a" and value
         * "b" is 3 + 3 = 6 bytes, and computeMessageSize adds 1 tag byte and 1 length byte, giving
         * 8. An empty list contributes 0, leaving only the unknown-field size.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            for (int i = 0; i < configs_.size(); i++) {
                size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(1, configs_.get(i));
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Fails with InvalidProtocolBufferException if any nested Config lacks name or value,
         * because IS_INITIALIZED below checks every entry.
         */
        public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Reads a varint length prefix and then the message bytes; returns null if the stream is
         * already at its end.
         */
        public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Parses a copy of the buffer's remaining bytes.
         */
        public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig parseFrom(java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, com.google.protobuf.ByteString.copyFrom(data));
        }

        public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig parseFrom(java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite registry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return parseFrom(DEFAULT_INSTANCE, com.google.protobuf.ByteString.copyFrom(data), registry);
        }

        /**
         * Returns a builder over the empty default; the first edit triggers the copy.
         */
        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Merges the prototype's entries into a fresh builder.
         */
        public static Builder newBuilder(com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Same dispatch contract as Config.dynamicMethod, applied to the repeated field.
         */
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig();
                }
                case IS_INITIALIZED: {
                    byte isInitialized = memoizedIsInitialized;
                    if (isInitialized == 1) return DEFAULT_INSTANCE;
                    if (isInitialized == 0) return null;

                    boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                    // Stops at the first entry that is not initialized. An empty list passes and
                    // is cached as initialized when memoizing is allowed.
                    for (int i = 0; i < getConfigsCount(); i++) {
                        if (!getConfigs(i).isInitialized()) {
                            if (shouldMemoize) {
                                memoizedIsInitialized = 0;
                            }
                            return null;
                        }
                    }
                    if (shouldMemoize) memoizedIsInitialized = 1;
                    return DEFAULT_INSTANCE;
                }
                // Freezes the list so that later edits must go through a builder copy; the Config
                // entries themselves are not touched here.
                case MAKE_IMMUTABLE: {
                    configs_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig other =
                            (com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig) arg1;
                    // The visitor produces the resulting list from both lists and stores it back;
                    // there are no presence bits to merge for a repeated field.
                    configs_ = visitor.visitList(configs_, other.configs_);
                    return this;
                }
                // Each tag 10 is one Config entry, field 1 with the length-delimited type, and
                // entries are appended in stream order. No other field number is recognized, so
                // everything else is kept as unknown.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // The list may still be the shared empty one or a frozen one, so a
                                // private modifiable copy is made before the first append.
                                if (!configs_.isModifiable()) {
                                    configs_ =
                                        com.google.protobuf.GeneratedMessageLite.mutableCopy(configs_);
                                }
                                // readMessage reads the length prefix and parses exactly that many
                                // bytes with Config's parser. Whether the nested required strings
                                // are present is checked later through IS_INITIALIZED.
                                configs_.add(input.readMessage(
                                        com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config.parser(),
                                        extensionRegistry));
                            } else if (!parseUnknownField(tag, input)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapped for the same reason as in Config: this method cannot throw
                            // checked exceptions, and the partly filled list is kept on the
                            // exception.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Lazy shared parser with the same double-checked locking as Config's.
                case GET_PARSER: {
                    com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig> parser = PARSER;
                    if (parser == null) {
                      synchronized (com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.class) {
                        parser = PARSER;
                        if (parser == null) {
                          parser =
                              new DefaultInstanceBasedParser<com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig>(
                                  DEFAULT_INSTANCE);
                          PARSER = parser;
                        }
                      }
                    }
                    return parser;
                }
            }
            throw new UnsupportedOperationException();
        }

        /**
         * Shared empty SettingConfig, frozen at creation, which parsing and builders start from.
         */
        private static final com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig DEFAULT_INSTANCE;
        static {
            com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig defaultInstance = new com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig();
            DEFAULT_INSTANCE = defaultInstance;
            defaultInstance.makeImmutable();
            // Runs after freezing, as in Config; if the lookup fails, the process exits during
            // class initialization.
            com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.checkPkg();
        }

        public static com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig> PARSER;

        /**
         * Reaches GET_PARSER through getParserForType, creating the parser on first use.
         */
        public static com.google.protobuf.Parser<com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Same lookup-or-exit check, run from SettingConfig's static initializer with a different
         * char array.
         */
        public static void checkPkg() {
            try {
                Class.forName(new String(new char[]{'c','o','m','.','h','e','y','t','a',
                  'p','.','b','r','o','w','s','e','r','.','p','l','a','t','f',
                  'o','r','m','.','p','r','o','t','o','.','P','b','S','e','t','t',
                  'i','n','g','C','o','n','f','i','g','$','S','e','t','t','i',
                  'n','g','C','o','n','f','i','g'}).replace(" ", ""));
            } catch (Exception ignored) {
                System.exit(0);
            }
        }

        /**
         * Mutable front for a SettingConfig. Every list edit calls copyOnWrite before delegating
         * to the instance's private method of the same name.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig, Builder>
                implements com.heytap.browser.platform.proto.PbSettingConfig.SettingConfigOrBuilder {
            static {
                com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Builder.checkPkg();
            }
            private Builder() {
                super(DEFAULT_INSTANCE);
            }
            /**
             * Wraps the list so callers cannot bypass copyOnWrite by editing the backing list
             * directly.
             */
            public List<com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config> getConfigsList() {
                return java.util.Collections.unmodifiableList(
                        instance.getConfigsList());
            }

            public int getConfigsCount() {
                return instance.getConfigsCount();
            }
            public com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config getConfigs(int index) {
                return instance.getConfigs(index);
            }

            /**
             * Replaces the entry at an existing index; nulls and out-of-range indexes throw after
             * copyOnWrite has run.
             */
            public Builder setConfigs(
                int index, com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config value) {
                copyOnWrite();
                instance.setConfigs(index, value);
                return this;
            }

            public Builder setConfigs(
                int index, com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config.Builder builderForValue) {
                copyOnWrite();
                instance.setConfigs(index, builderForValue);
                return this;
            }

            /**
             * Appends to the end; a null value throws NullPointerException.
             */
            public Builder addConfigs(com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config value) {
                copyOnWrite();
                instance.addConfigs(value);
                return this;
            }

            /**
             * Inserts at index, shifting later entries right; an index equal to the count appends.
             */
            public Builder addConfigs(
                int index, com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config value) {
                copyOnWrite();
                instance.addConfigs(index, value);
                return this;
            }

            public Builder addConfigs(
                com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config.Builder builderForValue) {
                copyOnWrite();
                instance.addConfigs(builderForValue);
                return this;
            }

            public Builder addConfigs(
                int index, com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config.Builder builderForValue) {
                copyOnWrite();
                instance.addConfigs(index, builderForValue);
                return this;
            }

            /**
             * Appends every element in iteration order after copying the instance.
             */
            public Builder addAllConfigs(
                    Iterable<? extends com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config> values) {
                copyOnWrite();
                instance.addAllConfigs(values);
                return this;
            }

            /**
             * Leaves the builder with the shared empty list; a later add makes a fresh copy.
             */
            public Builder clearConfigs() {
                copyOnWrite();
                instance.clearConfigs();
                return this;
            }

            /**
             * Removes the entry at index; later entries shift down by one.
             */
            public Builder removeConfigs(int index) {
                copyOnWrite();
                instance.removeConfigs(index);
                return this;
            }
            /**
             * Same lookup-or-exit check, run from this builder's static initializer.
             */
            public static void checkPkg() {
                try {
                    Class.forName(new String(new char[]{'c','o','m','.','h','e','y','t','a',
                      'p','.','b','r','o','w','s','e','r','.','p','l','a','t','f',
                      'o','r','m','.','p','r','o','t','o','.','P','b','S','e','t','t',
                      'i','n','g','C','o','n','f','i','g','$','S','e','t','t','i',
                      'n','g','C','o','n','f','i','g','$','B','u','i','l','d','e',
                      'r'}).replace(" ", ""));
                } catch (Exception ignored) {
                    System.exit(0);
                }
            }
        }
    }
    /**
     * Read-only list view implemented by both SettingConfig and its Builder. Its begin$ field
     * initializer runs checkPkg when the interface is initialized.
     */
    public interface SettingConfigOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {
        List<com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config> getConfigsList();
        com.heytap.browser.platform.proto.PbSettingConfig.SettingConfig.Config getConfigs(int index);
        int getConfigsCount();
        /**
         * Initializing this implicitly static field is what runs checkPkg; the stored value has no
         * other use.
         */
        static boolean begin$ = begin$();
        static boolean begin$() {
            checkPkg();
            return true;
        }
        /**
         * Same lookup-or-exit check, with this interface's own char array.
         */
        static void checkPkg() {
            try {
                Class.forName(new String(new char[]{'c','o','m','.','h','e','y','t','a',
                  'p','.','b','r','o','w','s','e','r','.','p','l','a','t','f',
                  'o','r','m','.','p','r','o','t','o','.','P','b','S','e','t','t',
                  'i','n','g','C','o','n','f','i','g','$','S','e','t','t','i',
                  'n','g','C','o','n','f','i','g','O','r','B','u','i','l','d',
                  'e','r'}).replace(" ", ""));
            } catch (Exception ignored) {
                java.lang.System.exit(0);
            }
        }
    }

    /**
     * Runs from the outer class's static block, so loading PbSettingConfig runs the same lookup
     * and exits with status 0 if Class.forName throws.
     */
    public static void checkPkg() {
        try {
            Class.forName(new String(new char[]{'c','o','m','.','h','e','y','t','a',
              'p','.','b','r','o','w','s','e','r','.','p','l','a','t','f',
              'o','r','m','.','p','r','o','t','o','.','P','b','S','e','t','t',
              'i','n','g','C','o','n','f','i','g'}).replace(" ", ""));
        } catch (Exception ignored) {
            java.lang.System.exit(0);
        }
    }
}
