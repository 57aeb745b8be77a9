/*
 * Holds a protobuf-lite message type with one boolean field, number 1, read back by hasResult and
 * getResult. All parsing goes through the shared immutable DEFAULT_INSTANCE and the
 * GeneratedMessageLite static helpers, which call back into dynamicMethod to create a mutable
 * instance, fill it from the stream and check it. Builders wrap a private copy of the message and
 * reach the private setters after copyOnWrite, so messages already built are never changed. The
 * message counts as initialized only once result has been set.
 */
package com.heytap.browser.iflow.network.protobuf;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

public final class PbDislikeResult {
    private PbDislikeResult() {
    }

    /**
     * Has nothing to register, since the message declares no extensions.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {}

    public interface DislikeResultOrBuilder extends
            MessageLiteOrBuilder {

        boolean hasResult();

        boolean getResult();
    }

    public static final class DislikeResult extends
            GeneratedMessageLite<DislikeResult, DislikeResult.Builder> implements
            DislikeResultOrBuilder {

        private DislikeResult() {
        }

        static {
            // Must run before any parse or builder call, because every static entry point starts
            // from this instance.
            DEFAULT_INSTANCE = new DislikeResult();

            DislikeResult.DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Bit 0 marks whether result was explicitly set, so an explicit false can be told apart
         * from never set; both read back false from getResult.
         */
        private int bitField0_;
        public static final int RESULT_FIELD_NUMBER = 1;
        private boolean result_;

        public boolean hasResult() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        public boolean getResult() {
            return result_;
        }

        /**
         * Sets the presence bit together with the value, so writeTo and getSerializedSize include
         * the field afterwards.
         */
        private void setResult(boolean value) {
            bitField0_ |= 0x00000001;
            result_ = value;
        }

        private void clearResult() {
            // Clears the presence bit and resets the value to false, so the field is left out of
            // the serialized form.
            bitField0_ = (bitField0_ & ~0x00000001);
            result_ = false;
        }

        /**
         * Holds -1 until IS_INITIALIZED has been asked with memoizing on, then 1 for initialized
         * or 0 for not.
         */
        private byte memoizedIsInitialized = -1;

        public void writeTo(com.google.protobuf.CodedOutputStream output) throws java.io.IOException
        {
            // Fields never set are not written, so a message without result serializes as its
            // unknown fields alone.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeBool(1, result_);
            }
            unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            // The cached size stays -1 until first computed, and the cache relies on the message
            // not changing afterwards.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // A set bool at field 1 costs two bytes, one for tag 8 and one for the value, so a
                // message with result and no unknown fields totals 2.
                size += com.google.protobuf.CodedOutputStream
                        .computeBoolSize(1, result_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static DislikeResult parseFrom(java.nio.ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            // Copies the buffer's remaining bytes into a ByteString and parses that.
            return (DislikeResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, com.google.protobuf.ByteString.copyFrom(data));
        }
        public static DislikeResult parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return (DislikeResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, com.google.protobuf.ByteString.copyFrom(data), extensionRegistry);
        }
        public static DislikeResult parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return (DislikeResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static DislikeResult parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return (DislikeResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static DislikeResult parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return (DislikeResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static DislikeResult parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return (DislikeResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static DislikeResult parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return (DislikeResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static DislikeResult parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return (DislikeResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static DislikeResult parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            // Expects a varint length prefix before the message bytes, using the static helper
            // inherited from GeneratedMessageLite.
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static DislikeResult parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return (DislikeResult) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static DislikeResult parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return (DislikeResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static DislikeResult parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return (DislikeResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() { return DEFAULT_INSTANCE.toBuilder(); }
        public static Builder newBuilder(DislikeResult prototype) {
            // Starts from an empty builder and merges in the prototype's set fields, so an unset
            // result in the prototype stays unset.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }
        public static final class Builder extends
                GeneratedMessageLite.Builder<DislikeResult, DislikeResult.Builder> implements
                DislikeResultOrBuilder {
            private Builder() {
                 super(DEFAULT_INSTANCE);
            }
            public boolean hasResult() {
                return instance.hasResult();
            }
            public boolean getResult() {
                return instance.getResult();
            }
            public Builder setResult(boolean value) {
                // Copies the wrapped instance first when it has already been handed out by build,
                // so earlier results keep their value.
                copyOnWrite();
                instance.setResult(value);
                return this;
            }
            public Builder clearResult() {
                copyOnWrite();
                instance.clearResult();
                return this;
            }
        }


        @SuppressWarnings("fallthrough")
        @Override
        protected final java.lang.Object dynamicMethod(
                MethodToInvoke method,
                java.lang.Object arg1, java.lang.Object arg2) {
            switch (method) {
                // Gives the parser and builders a fresh mutable message to fill.
                case NEW_MUTABLE_INSTANCE: {
                    return new DislikeResult();
                }
                case IS_INITIALIZED: {
                    byte isInitialized = memoizedIsInitialized;
                    // Returns non-null for initialized and null for not, matching what the base
                    // class expects from this call.
                    if (isInitialized == 1) return DEFAULT_INSTANCE;
                    if (isInitialized == 0) return null;

                    // arg1 says whether the answer may be cached. Without caching, the check is
                    // redone on every call.
                    boolean shouldMemoize = ((Boolean) arg1).booleanValue();
                    // A message lacking result fails the check, so parsing bytes that omit field 1
                    // or building without setResult is reported as uninitialized.
                    if (!hasResult()) {
                        if (shouldMemoize) {
                            memoizedIsInitialized = 0;
                        }
                        return null;
                    }
                    if (shouldMemoize) {
                        memoizedIsInitialized = 1;
                    }
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // The message has only a scalar field, so there is nothing to freeze.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg1;
                    DislikeResult other = (DislikeResult) arg2;
                    // With MergeFromVisitor, a value set on other overrides this one. If this has
                    // nothing set and other has true, result_ becomes true and bitField0_ becomes
                    // 1.
                    result_ = visitor.visitBoolean(hasResult(), result_,
                            other.hasResult(), other.result_);
                    // Presence bits are combined only when merging, so fields that were set on
                    // either side stay set.
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg1;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg2;
                    boolean done = false;
                    while (!done) {
                        try {
                            // A tag of 0 means the input has ended. Any other tag packs the field
                            // number and wire type, as in (1 << 3) | 0 = 8 for field 1 as a
                            // varint.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Unrecognized fields are kept in unknownFields so writeTo can
                                    // send them out again. When parseUnknownField returns false,
                                    // the loop stops.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 8: {
                                    bitField0_ |= 0x00000001;
                                    // When field 1 appears more than once, the last value read is
                                    // kept.
                                    result_ = input.readBool();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors are wrapped in RuntimeException with the partly filled
                            // message attached, and the base class parse methods turn them back
                            // into checked exceptions.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (java.io.IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // MERGE_FROM_STREAM falls through to here once the loop finishes, so a finished
                // parse returns DEFAULT_INSTANCE, not the instance that was filled.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER:{
                    // Double-checked locking on the volatile field creates the parser once, even
                    // when several threads ask at the same time.
                    if (PARSER == null) {
                        synchronized (DislikeResult.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<DislikeResult>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Reached for any MethodToInvoke value the switch does not handle.
            throw new UnsupportedOperationException();
        }


        private static final DislikeResult DEFAULT_INSTANCE;

        public static DislikeResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile com.google.protobuf.Parser<DislikeResult> PARSER;

        public static com.google.protobuf.Parser<DislikeResult> parser() {
            // Goes through GET_PARSER in dynamicMethod, so it returns the same lazily created
            // PARSER.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
