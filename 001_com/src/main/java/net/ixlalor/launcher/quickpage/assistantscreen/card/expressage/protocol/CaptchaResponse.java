/*
 * Wire protobuf message with one optional field, resultStatus (tag 1), encoded by the ResultStatus
 * adapter, plus unknown fields kept as raw bytes. Its nested adapter encodes and decodes it, and
 * its Builder assembles decoded values. build accepts a null resultStatus, so every method here
 * treats null as an absent field. newBuilder copies a message back into a Builder for changes. The
 * outer class, the adapter and the Builder each run their own checkPkg on first initialization.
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

public final class CaptchaResponse extends Message<CaptchaResponse, CaptchaResponse.Builder> {
    /**
     * Initialized before the static block below, so the adapter class and its check are loaded
     * ahead of the outer class's own check.
     */
    public static final ProtoAdapter<CaptchaResponse> ADAPTER = new ProtoAdapter_CaptchaResponse();

    private static final long serialVersionUID = 0L;

    @WireField(
            tag = 1,
            adapter = "ResultStatus#ADAPTER"
    )
    public final ResultStatus resultStatus;

    static {
        checkPkg();
    }

    public CaptchaResponse(ResultStatus resultStatus) {
        this(resultStatus, ByteString.EMPTY);
    }

    public CaptchaResponse(ResultStatus resultStatus, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.resultStatus = resultStatus;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.resultStatus = resultStatus;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CaptchaResponse)) return false;
        CaptchaResponse o = (CaptchaResponse) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(resultStatus, o.resultStatus);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // A missing status contributes 0 after the multiplication by 37.
            result = result * 37 + (resultStatus != null ? resultStatus.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // With no status nothing is appended, and replace(0, 2, ...) on the empty builder clamps
        // its end to the length, giving CaptchaResponse{}.
        if (resultStatus != null) builder.append(", resultStatus=").append(resultStatus);
        return builder.replace(0, 2, "CaptchaResponse{").append('}').toString();
    }

    /**
     * Exits the process if this class cannot be resolved by its name.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . C a p t c h a R e s p o n s e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    private static final class ProtoAdapter_CaptchaResponse extends ProtoAdapter<CaptchaResponse> {
        static {
            checkPkg();
        }

        ProtoAdapter_CaptchaResponse() {
            super(FieldEncoding.LENGTH_DELIMITED, CaptchaResponse.class);
        }

        @Override
        public int encodedSize(CaptchaResponse value) {
            // An absent status adds no bytes, so a response with no status and no unknown fields
            // encodes to zero bytes.
            return (value.resultStatus != null ? ResultStatus.ADAPTER.encodedSizeWithTag(1, value.resultStatus) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, CaptchaResponse value) throws IOException {
            if (value.resultStatus != null) ResultStatus.ADAPTER.encodeWithTag(writer, 1, value.resultStatus);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CaptchaResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // A repeated tag 1 overwrites the earlier value, so the last one read wins.
                    case 1: builder.resultStatus(ResultStatus.ADAPTER.decode(reader)); break;
                    default: {
                        // Unrecognized tags are read with the adapter for their wire encoding and
                        // kept as unknown fields, so re-encoding writes them back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // build has no required-field check, so input without tag 1 decodes to a response
            // whose resultStatus is null.
            return builder.build();
        }

        @Override
        public CaptchaResponse redact(CaptchaResponse value) {
            Builder builder = value.newBuilder();
            // The nested status is redacted through its own adapter before unknown fields are
            // cleared; a null status stays null.
            if (builder.resultStatus != null) builder.resultStatus = ResultStatus.ADAPTER.redact(builder.resultStatus);
            builder.clearUnknownFields();
            return builder.build();
        }

        public static void checkPkg() {
            try {
                final String adapter = "n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . C a p t c h a R e s p o n s e $ P r o t o A d a p t e r _ C a p t c h a R e s p o n s e "
                        .replace(" ", "");
                Class.forName(adapter);
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public static final class Builder extends Message.Builder<CaptchaResponse, Builder> {
        public ResultStatus resultStatus;

        static {
            // Calls the Builder's own checkPkg, which shadows the outer one and looks up the
            // Builder's name.
            checkPkg();
        }

        public Builder() {
        }

        public Builder resultStatus(ResultStatus resultStatus) {
            this.resultStatus = resultStatus;
            return this;
        }

        @Override
        public CaptchaResponse build() {
            // Accepts a null resultStatus; only the unknown fields gathered by the base builder
            // are added.
            return new CaptchaResponse(resultStatus, super.buildUnknownFields());
        }

        public static void checkPkg() {
            try {
                final String builder = "n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . C a p t c h a R e s p o n s e $ B u i l d e r "
                        .replace(" ", "");
                Class.forName(builder);
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
