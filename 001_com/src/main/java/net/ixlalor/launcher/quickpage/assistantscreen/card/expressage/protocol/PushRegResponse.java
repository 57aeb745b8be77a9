/*
 * Defines a Wire protobuf message with a single optional field, resultStatus, a nested
 * ResultStatus message at tag 1, along with its Builder and ProtoAdapter. No field is required, so
 * build() never throws, and a null resultStatus is left out of the size, the encoding, toString
 * and the hash. The adapter sizes, encodes, decodes and redacts the nested status through
 * ResultStatus.ADAPTER, which brings in that class's own initialization and check the first time
 * it is reached. Unrecognized tags are kept as unknown fields, and each of the three types here
 * runs a static class-name check when it is initialized.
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

public final class PushRegResponse extends Message<PushRegResponse, PushRegResponse.Builder> {
    /**
     * Creating ADAPTER initializes the adapter class, and runs its check, before the static block
     * at the end of this class.
     */
    public static final ProtoAdapter<PushRegResponse> ADAPTER = new ProtoAdapter_PushRegResponse();
    private static final long serialVersionUID = 0L;
    @WireField(
            tag = 1,
            adapter = "ResultStatus#ADAPTER"
    )
    public final ResultStatus resultStatus;

    public PushRegResponse(ResultStatus resultStatus) {
        this(resultStatus, ByteString.EMPTY);
    }

    public PushRegResponse(ResultStatus resultStatus, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.resultStatus = resultStatus;
    }

    /**
     * The builder receives the same ResultStatus instance, not a copy; its fields are final.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.resultStatus = this.resultStatus;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof PushRegResponse)) {
            return false;
        } else {
            PushRegResponse o = (PushRegResponse) other;
            // Internal.equals treats two nulls as equal, so two responses without a status and
            // with equal unknown fields compare equal.
            return !this.unknownFields().equals(o.unknownFields()) ? false : Internal.equals(this.resultStatus, o.resultStatus);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            int result1 = this.unknownFields().hashCode();
            // A null status contributes 0, so with an unknown-field hash h and no status the
            // result is h*37.
            result1 = result1 * 37 + (this.resultStatus != null ? this.resultStatus.hashCode() : 0);
            this.hashCode = result1;
            return result1;
        } else {
            return result;
        }
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.resultStatus != null) {
            builder.append(", resultStatus=").append(this.resultStatus);
        }

        // When nothing was appended, replace on the empty builder simply inserts the prefix,
        // giving PushRegResponse{}.
        return builder.replace(0, 2, "PushRegResponse{").append('}').toString();
    }

    // Exits the process if this class cannot be loaded under its original name.
    public static void checkPkg() {
        try {
            // The spaces are removed before the lookup. Only an exception leads to the exit below.
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . P u s h R e g R e s p o n s e"
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * Mutable holder filled by newBuilder and decode. It has no required fields to check.
     */
    public static final class Builder extends Message.Builder<PushRegResponse, Builder> {
        public ResultStatus resultStatus;

        public Builder() {
        }

        public Builder resultStatus(ResultStatus resultStatus) {
            this.resultStatus = resultStatus;
            return this;
        }

        public PushRegResponse build() {
            // Never throws, even with a null status.
            return new PushRegResponse(this.resultStatus, this.buildUnknownFields());
        }

        public static void checkPkg() {
            try {
                // Runs from the static block below the first time Builder is initialized.
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . P u s h R e g R e s p o n s e $ B u i l d e r"
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        static {
            checkPkg();
        }
    }

    private static final class ProtoAdapter_PushRegResponse extends ProtoAdapter<PushRegResponse> {
        ProtoAdapter_PushRegResponse() {
            super(FieldEncoding.LENGTH_DELIMITED, PushRegResponse.class);
        }

        public int encodedSize(PushRegResponse value) {
            // A null status adds 0 bytes. Otherwise the size comes from ResultStatus.ADAPTER and
            // covers the tag, the length prefix and the nested message.
            return (value.resultStatus != null ? ResultStatus.ADAPTER.encodedSizeWithTag(1, value.resultStatus) : 0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, PushRegResponse value) throws IOException {
            // When the status is null the tag is omitted entirely, so decoding the bytes back
            // yields null again.
            if (value.resultStatus != null) {
                ResultStatus.ADAPTER.encodeWithTag(writer, 1, value.resultStatus);
            }

            writer.writeBytes(value.unknownFields());
        }

        public PushRegResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token must be passed to endMessage to close this message's scope; nextTag
            // returns -1 once the scope is used up.
            long token = reader.beginMessage();

            while (true) {
                int tag;
                while ((tag = reader.nextTag()) != -1) {
                    switch (tag) {
                        case 1:
                            // The nested status is decoded by its own adapter from the same
                            // reader. A second tag 1 replaces the earlier status instead of
                            // merging with it.
                            builder.resultStatus(ResultStatus.ADAPTER.decode(reader));
                            break;
                        default:
                            // Unrecognized tags are read raw and kept, so re-encoding preserves
                            // them.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }

                reader.endMessage(token);
                return builder.build();
            }
        }

        public PushRegResponse redact(PushRegResponse value) {
            Builder builder = value.newBuilder();
            // The nested status is redacted first, which for ResultStatus drops its unknown
            // fields; then this message's own unknown fields are cleared.
            if (builder.resultStatus != null) {
                builder.resultStatus = ResultStatus.ADAPTER.redact(builder.resultStatus);
            }

            builder.clearUnknownFields();
            return builder.build();
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . P u s h R e g R e s p o n s e $ P r o t o A d a p t e r _ P u s h R e g R e s p o n s e"
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        static {
            // Runs while ADAPTER is created, before the outer class's static block.
            checkPkg();
        }
    }

    static {
        // Runs after ADAPTER has been assigned.
        checkPkg();
    }
}
