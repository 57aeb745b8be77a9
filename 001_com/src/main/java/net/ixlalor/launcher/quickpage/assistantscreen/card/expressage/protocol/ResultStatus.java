/*
 * Defines a Wire protobuf message with an optional int32 code at tag 1 and an optional string
 * message at tag 2, which PushRegResponse carries as its nested resultStatus. Either field may be
 * null; null fields are skipped in the size, the encoding, toString, equals and hashCode. The
 * Builder builds without any validation, and the adapter decodes into a Builder, keeps
 * unrecognized tags as unknown fields, and redacts by dropping only those unknown fields. Each of
 * the three types runs a static class-name check when it is initialized.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class ResultStatus extends Message<ResultStatus, ResultStatus.Builder> {
    /**
     * Creating this instance initializes the adapter class, and runs its check, before the static
     * block at the end of this class.
     */
    public static final ProtoAdapter<ResultStatus> ADAPTER = new ProtoAdapter_ResultStatus();
    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_CODE = 0;
    public static final String DEFAULT_MESSAGE = "";

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer code;
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String message;

    public ResultStatus(Integer code, String message) {
        this(code, message, ByteString.EMPTY);
    }

    public ResultStatus(Integer code, String message, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.code = code;
        this.message = message;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.code = this.code;
        builder.message = this.message;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof ResultStatus)) {
            return false;
        } else {
            ResultStatus o = (ResultStatus) other;
            // Unknown fields are compared first, then code and message through Internal.equals,
            // which treats two nulls as equal.
            return !this.unknownFields().equals(o.unknownFields()) ? false : (!Internal.equals(this.code, o.code) ? false : Internal.equals(this.message, o.message));
        }
    }

    /**
     * Nulls contribute 0, and 0 also marks the cache as empty. For example, an unknown-field hash
     * of 0, code 5 and a null message give (0*37+5)*37+0 = 185.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.code != null ? this.code.hashCode() : 0);
            result = result * 37 + (this.message != null ? this.message.hashCode() : 0);
            this.hashCode = result;
            return result;
        } else {
            return result;
        }
    }

    /**
     * Only non-null fields are listed. Both null gives ResultStatus{}, and code 5 alone gives
     * ResultStatus{code=5}.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.code != null) {
            builder.append(", code=").append(this.code);
        }

        if (this.message != null) {
            builder.append(", message=").append(this.message);
        }

        return builder.replace(0, 2, "ResultStatus{").append('}').toString();
    }

    // Exits the process if this class cannot be loaded under its original name.
    public static void checkPkg() {
        try {
            // The spaces are removed before the lookup. Only an exception causes the exit.
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . R e s u l t S t a t u s"
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Mutable holder; both fields may stay null, and build() accepts that.
     */
    public static final class Builder extends Message.Builder<ResultStatus, Builder> {
        public Integer code;
        public String message;

        public Builder() {
        }

        public Builder code(Integer code) {
            this.code = code;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public ResultStatus build() {
            return new ResultStatus(this.code, this.message, this.buildUnknownFields());
        }

        public static void checkPkg() {
            try {
                // Runs from the static block below the first time Builder is initialized.
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . R e s u l t S t a t u s $ B u i l d e r"
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        static {
            checkPkg();
        }
    }

    private static final class ProtoAdapter_ResultStatus extends ProtoAdapter<ResultStatus> {
        ProtoAdapter_ResultStatus() {
            super(FieldEncoding.LENGTH_DELIMITED, ResultStatus.class);
        }

        public int encodedSize(ResultStatus value) {
            // Each non-null field adds its tag plus its value. For example, code 5 takes 2 bytes,
            // one tag byte and one varint byte, while a negative code is sign-extended to a
            // 10-byte varint, so -1 takes 11 bytes.
            return (value.code != null ? INT32.encodedSizeWithTag(1, value.code) : 0) + (value.message != null ? STRING.encodedSizeWithTag(2, value.message) : 0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, ResultStatus value) throws IOException {
            // Null fields are not written at all, so decoding yields null for them again.
            if (value.code != null) {
                INT32.encodeWithTag(writer, 1, value.code);
            }

            if (value.message != null) {
                STRING.encodeWithTag(writer, 2, value.message);
            }

            writer.writeBytes(value.unknownFields());
        }

        public ResultStatus decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token must reach endMessage to close this message's scope; nextTag returns -1 at
            // the end of that scope.
            long token = reader.beginMessage();

            while (true) {
                int tag;
                while ((tag = reader.nextTag()) != -1) {
                    switch (tag) {
                        case 1:
                            // A repeated tag overwrites the earlier value, so the last occurrence
                            // wins.
                            builder.code(INT32.decode(reader));
                            break;
                        case 2:
                            builder.message(STRING.decode(reader));
                            break;
                        default:
                            // An unrecognized tag is read with the raw adapter for its wire
                            // encoding and kept, so re-encoding keeps it.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }

                reader.endMessage(token);
                return builder.build();
            }
        }

        public ResultStatus redact(ResultStatus value) {
            // Keeps code and message and drops only the unknown fields. PushRegResponse's redact
            // relies on this for its nested status.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . R e s u l t S t a t u s $ P r o t o A d a p t e r _ R e s u l t S t a t u s"
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        static {
            // Runs while ADAPTER is being created, before the outer class's static block.
            checkPkg();
        }
    }

    static {
        // Runs after ADAPTER has been assigned, because static initializers follow textual order.
        checkPkg();
    }
}
