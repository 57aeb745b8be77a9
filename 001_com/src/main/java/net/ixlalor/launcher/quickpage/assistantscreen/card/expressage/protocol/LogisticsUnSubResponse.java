/*
 * Models a protobuf response with a single optional ResultStatus in field 1, encoded with the Wire
 * runtime. The nested Builder gathers the field, build() makes an immutable instance, and the
 * private adapter sizes, writes, reads and redacts it. Unrecognised tags are kept as raw unknown
 * bytes. A null resultStatus is valid throughout: it is skipped on the wire, hashed as 0 and left
 * out of toString.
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

public final class LogisticsUnSubResponse extends Message<LogisticsUnSubResponse, LogisticsUnSubResponse.Builder> {
    /**
     * Shared codec passed to each instance through the constructor; the base Message class uses it
     * for serialization.
     */
    public static final ProtoAdapter<LogisticsUnSubResponse> ADAPTER = new ProtoAdapter_LogisticsUnSubResponse();

    private static final long serialVersionUID = 0L;

    /**
     * Optional field 1. Null means the sender did not include it.
     */
    @WireField(
            adapter = "ResultStatus#ADAPTER",
            tag = 1
    )
    public final ResultStatus resultStatus;

    /**
     * Builds a message with no unknown fields.
     */
    public LogisticsUnSubResponse(ResultStatus resultStatus) {
        this(resultStatus, ByteString.EMPTY);
    }

    /**
     * unknownFields keeps the bytes of tags not modelled here, so re-encoding reproduces them.
     */
    public LogisticsUnSubResponse(ResultStatus resultStatus, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.resultStatus = resultStatus;
    }

    @Override
    public Builder newBuilder() {
        // Copies the status and unknown bytes into a new Builder, leaving this instance untouched.
        Builder builder = new Builder();
        builder.resultStatus = resultStatus;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LogisticsUnSubResponse)) return false;
        LogisticsUnSubResponse o = (LogisticsUnSubResponse) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(resultStatus, o.resultStatus);
    }

    @Override
    public int hashCode() {
        // Cached in the inherited field, where 0 means unset. With a null status the hash is
        // unknownFields().hashCode() * 37.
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
        // With a null status the buffer is empty, and replace(0, 2, ...) just inserts the prefix,
        // giving LogisticsUnSubResponse{}.
        StringBuilder builder = new StringBuilder();
        if (resultStatus != null) builder.append(", resultStatus=").append(resultStatus);
        return builder.replace(0, 2, "LogisticsUnSubResponse{").append('}').toString();
    }
    public static final class Builder extends Message.Builder<LogisticsUnSubResponse, Builder> {
        public ResultStatus resultStatus;

        public Builder resultStatus(ResultStatus resultStatus) {
            this.resultStatus = resultStatus;
            return this;
        }

        @Override
        public LogisticsUnSubResponse build() {
            // Nothing is checked, so resultStatus may be null in the result.
            return new LogisticsUnSubResponse(resultStatus, super.buildUnknownFields());
        }
        static  {checkPkg();}
        public static void checkPkg(){
            try {Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c s U n S u b R e s p o n s e $ B u i l d e r".replace(" ", ""));
            } catch (Exception e) {System.exit(0);}
        }
    }
    static  {Builder.checkPkg();}
    private static final class ProtoAdapter_LogisticsUnSubResponse extends ProtoAdapter<LogisticsUnSubResponse> {
        static  {checkPkg();}
        public static void checkPkg(){
            try {Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c s U n S u b R e s p o n s e $ P r o t o A d a p t e r _ L o g i s t i c s U n S u b R e s p o n s e".replace(" ", ""));
            } catch (Exception e) {System.exit(0);}
        }
        ProtoAdapter_LogisticsUnSubResponse() {
            // LENGTH_DELIMITED because a nested message is written with a length prefix.
            super(FieldEncoding.LENGTH_DELIMITED, LogisticsUnSubResponse.class);
        }

        @Override
        public int encodedSize(LogisticsUnSubResponse value) {
            // Must match encode: 0 bytes for a null status, plus the length of the unknown bytes.
            return (value.resultStatus != null ? ResultStatus.ADAPTER.encodedSizeWithTag(1, value.resultStatus) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LogisticsUnSubResponse value) throws IOException {
            if (value.resultStatus != null) ResultStatus.ADAPTER.encodeWithTag(writer, 1, value.resultStatus);
            // Unknown bytes go after the status, unchanged.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LogisticsUnSubResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage bracket the read so it stops at this message's end.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    // If tag 1 repeats, the last value read replaces the earlier one.
                    case 1: builder.resultStatus(ResultStatus.ADAPTER.decode(reader)); break;
                    default: {
                        // Any other tag is read with the raw adapter for its wire type and kept
                        // for re-encoding.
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
        public LogisticsUnSubResponse redact(LogisticsUnSubResponse value) {
            // Returns a copy whose status is redacted by its own adapter and whose unknown fields
            // are removed.
            Builder builder = value.newBuilder();
            if (builder.resultStatus != null) builder.resultStatus = ResultStatus.ADAPTER.redact(builder.resultStatus);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
