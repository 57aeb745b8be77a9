/*
 * Defines a Wire protobuf message holding one optional ResultStatus on tag 3. It has the same
 * Builder, adapter and unknown-field round trip as PushInfoReq, and delegates the nested value to
 * ResultStatus.ADAPTER for size, encode, decode and redact. All three classes run checkPkg during
 * class initialization, which exits the process when its lookup throws.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.push;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class PushInfoResp extends Message<PushInfoResp, PushInfoResp.Builder> {
    public static final ProtoAdapter<PushInfoResp> ADAPTER = new ProtoAdapter_PushInfoResp();

    private static final long serialVersionUID = 0L;

    /**
     * Only tag 3 is known here. Any other tag found while decoding, including 1 and 2, is kept in
     * unknownFields.
     */
    @WireField(
            tag = 3,
            adapter = "com.coloros.assistantscreen.card.news.net.pb.ResultStatus#ADAPTER"
    )
    public final ResultStatus resultStatus;

    static {
        checkPkg();
    }

    public PushInfoResp(ResultStatus resultStatus) {
        this(resultStatus, ByteString.EMPTY);
    }

    /**
     * Stores the unknown bytes in the Message base, so they take part in equality and are written
     * again by encode.
     */
    public PushInfoResp(ResultStatus resultStatus, ByteString unknownFields) {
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
        if (!(other instanceof PushInfoResp)) return false;
        PushInfoResp o = (PushInfoResp) other;
        // Unknown bytes must match as well as resultStatus. Equality of resultStatus depends on
        // ResultStatus's own equals.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(resultStatus, o.resultStatus);
    }

    @Override
    public int hashCode() {
        // Uses the same cache as PushInfoReq: 0 means not computed, so a true hash of 0 is
        // recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (resultStatus != null ? resultStatus.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (resultStatus != null) builder.append(", resultStatus=").append(resultStatus);
        // With resultStatus null the builder is empty, and the result is "PushInfoResp{}".
        return builder.replace(0, 2, "PushInfoResp{").append('}').toString();
    }

    /**
     * Loads the class named by the literal with its spaces removed. If an Exception is thrown,
     * System.exit(0) ends the process.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . p u s h . P u s h I n f o R e s p".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    private static final class ProtoAdapter_PushInfoResp extends ProtoAdapter<PushInfoResp> {
        static {
            checkPkg();
        }

        ProtoAdapter_PushInfoResp() {
            super(FieldEncoding.LENGTH_DELIMITED, PushInfoResp.class);
        }

        @Override
        public int encodedSize(PushInfoResp value) {
            // encodedSizeWithTag on the nested adapter counts the tag, the length prefix and the
            // nested bytes. This has to match what encode writes.
            return (value.resultStatus != null ? ResultStatus.ADAPTER.encodedSizeWithTag(3, value.resultStatus) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, PushInfoResp value) throws IOException {
            if (value.resultStatus != null) {
                ResultStatus.ADAPTER.encodeWithTag(writer, 3, value.resultStatus);
            }
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public PushInfoResp decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // The nested value is decoded by ResultStatus.ADAPTER from the bytes of this
                    // field.
                    case 3: builder.resultStatus(ResultStatus.ADAPTER.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public PushInfoResp redact(PushInfoResp value) {
            Builder builder = value.newBuilder();
            // Unlike PushInfoReq, redaction also passes the nested ResultStatus through its
            // adapter's redact before the unknown fields are cleared.
            if (builder.resultStatus != null) builder.resultStatus = ResultStatus.ADAPTER.redact(builder.resultStatus);
            builder.clearUnknownFields();
            return builder.build();
        }

        /**
         * Checks the adapter's nested name, which uses the "$" separator.
         */
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . p u s h . P u s h I n f o R e s p $ P r o t o A d a p t e r _ P u s h I n f o R e s p".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public static final class Builder extends Message.Builder<PushInfoResp, Builder> {
        public ResultStatus resultStatus;

        static {
            checkPkg();
        }

        public Builder resultStatus(ResultStatus resultStatus) {
            this.resultStatus = resultStatus;
            return this;
        }

        @Override
        public PushInfoResp build() {
            // resultStatus may be null, and build() accepts that.
            return new PushInfoResp(resultStatus, super.buildUnknownFields());
        }

        /**
         * Checks the Builder's nested name. A thrown Exception ends the process.
         */
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . p u s h . P u s h I n f o R e s p $ B u i l d e r".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
