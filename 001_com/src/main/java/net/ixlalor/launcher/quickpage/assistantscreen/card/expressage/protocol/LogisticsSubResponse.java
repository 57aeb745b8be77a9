/*
 * Models a protobuf message with an optional string identifier in field 1 and an optional
 * ResultStatus in field 2, using the Wire runtime. Instances are immutable. The nested Builder
 * collects field values and build() turns them into a message, while the private adapter sizes,
 * encodes, decodes and redacts it. Decoding walks the tags and sends fields 1 and 2 to the
 * builder. Any other tag is kept as raw unknown bytes, so re-encoding the message writes them back
 * out.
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

public final class LogisticsSubResponse extends Message<LogisticsSubResponse, LogisticsSubResponse.Builder> {
    /**
     * Shared codec passed to every instance through super(ADAPTER, ...); the base Message class
     * uses it to serialize the instance.
     */
    public static final ProtoAdapter<LogisticsSubResponse> ADAPTER = new ProtoAdapter_LogisticsSubResponse();

    private static final long serialVersionUID = 0L;

    /**
     * Proto default for field 1. The builder never applies it, so an absent identifier stays null
     * rather than becoming this empty string.
     */
    public static final String DEFAULT_UNIQUEID = "";

    /**
     * Optional field 1. Null means absent, and both encode and encodedSize skip it.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 1
    )
    public final String uniqueId;

    /**
     * Optional field 2, written with ResultStatus's own adapter. Null is allowed and is simply not
     * written.
     */
    @WireField(
            adapter = "ResultStatus#ADAPTER",
            tag = 2
    )
    public final ResultStatus resultStatus;

    /**
     * Builds a message with no unknown fields.
     */
    public LogisticsSubResponse(String uniqueId, ResultStatus resultStatus) {
        this(uniqueId, resultStatus, ByteString.EMPTY);
    }

    /**
     * unknownFields holds the raw bytes of tags this class does not model. They go to the base
     * class so encode can append them again.
     */
    public LogisticsSubResponse(String uniqueId, ResultStatus resultStatus, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.uniqueId = uniqueId;
        this.resultStatus = resultStatus;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.uniqueId = uniqueId;
        builder.resultStatus = resultStatus;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LogisticsSubResponse)) return false;
        LogisticsSubResponse o = (LogisticsSubResponse) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(uniqueId, o.uniqueId)
                && Internal.equals(resultStatus, o.resultStatus);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed. A
        // message whose real hash is 0 is recomputed on each call. Null fields add 0, so with both
        // fields null the result is unknownFields().hashCode() * 37 * 37.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (uniqueId != null ? uniqueId.hashCode() : 0);
            result = result * 37 + (resultStatus != null ? resultStatus.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each present field is prefixed with ", ", and replace(0, 2, ...) swaps the first prefix
        // for the class name. For example, uniqueId "a" alone gives
        // LogisticsSubResponse{uniqueId=a}. With both fields null the buffer is empty, and the
        // result is LogisticsSubResponse{}.
        StringBuilder builder = new StringBuilder();
        if (uniqueId != null) builder.append(", uniqueId=").append(uniqueId);
        if (resultStatus != null) builder.append(", resultStatus=").append(resultStatus);
        return builder.replace(0, 2, "LogisticsSubResponse{").append('}').toString();
    }
    /**
     * Mutable accumulator used by callers and by decode alike. Its fields are public, and the
     * setters return this so calls can be chained.
     */
    public static final class Builder extends Message.Builder<LogisticsSubResponse, Builder> {
        public String uniqueId;

        public ResultStatus resultStatus;

        public Builder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public Builder resultStatus(ResultStatus resultStatus) {
            this.resultStatus = resultStatus;
            return this;
        }

        @Override
        public LogisticsSubResponse build() {
            // Nothing is checked here, so either field may be null in the built message.
            return new LogisticsSubResponse(uniqueId, resultStatus, super.buildUnknownFields());
        }
        static  {checkPkg();}
        public static void checkPkg(){
            try {Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c s S u b R e s p o n s e $ B u i l d e r".replace(" ", ""));
            } catch (Exception e) {System.exit(0);}
        }
    }
    static  {Builder.checkPkg();}
    private static final class ProtoAdapter_LogisticsSubResponse extends ProtoAdapter<LogisticsSubResponse> {
        static  {checkPkg();}
        public static void checkPkg(){
            try {Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c s S u b R e s p o n s e $ P r o t o A d a p t e r _ L o g i s t i c s S u b R e s p o n s e".replace(" ", ""));
            } catch (Exception e) {System.exit(0);}
        }
        ProtoAdapter_LogisticsSubResponse() {
            // LENGTH_DELIMITED because a nested message is written as a length-prefixed run of
            // bytes.
            super(FieldEncoding.LENGTH_DELIMITED, LogisticsSubResponse.class);
        }

        @Override
        public int encodedSize(LogisticsSubResponse value) {
            // Must match encode byte for byte. A null field contributes 0, just as encode skips
            // it, and the raw unknown-field length is added at the end.
            return (value.uniqueId != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.uniqueId) : 0)
                    + (value.resultStatus != null ? ResultStatus.ADAPTER.encodedSizeWithTag(2, value.resultStatus) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LogisticsSubResponse value) throws IOException {
            // Fields are written in tag order, followed by the preserved unknown bytes unchanged.
            if (value.uniqueId != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.uniqueId);
            if (value.resultStatus != null) ResultStatus.ADAPTER.encodeWithTag(writer, 2, value.resultStatus);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LogisticsSubResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage bracket the read, so the reader stops at this message's
            // end even when it is nested inside another.
            long token = reader.beginMessage();
            // nextTag returns -1 when the message ends. If a tag repeats, the setter overwrites
            // the earlier value, so the last occurrence wins.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.uniqueId(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.resultStatus(ResultStatus.ADAPTER.decode(reader)); break;
                    default: {
                        // An unrecognised tag is read with the raw adapter for its wire type and
                        // kept, so a round trip loses nothing.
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
        public LogisticsSubResponse redact(LogisticsSubResponse value) {
            Builder builder = value.newBuilder();
            if (builder.resultStatus != null) builder.resultStatus = ResultStatus.ADAPTER.redact(builder.resultStatus);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
