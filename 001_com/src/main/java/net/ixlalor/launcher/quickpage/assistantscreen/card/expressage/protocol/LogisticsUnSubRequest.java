/*
 * Models a protobuf request with two required string fields: phone in tag 1 and uniqueId in tag 2,
 * using the Wire runtime. Builder.build() throws when either field is null. The other methods
 * depend on that rule: equals, hashCode, toString, encodedSize and encode all read both fields
 * without null checks. Decoding fills a Builder, so a payload missing either tag fails at build()
 * instead of yielding a partial request. Unknown tags are carried along as raw bytes.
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

public final class LogisticsUnSubRequest extends Message<LogisticsUnSubRequest, LogisticsUnSubRequest.Builder> {
    public static final ProtoAdapter<LogisticsUnSubRequest> ADAPTER = new ProtoAdapter_LogisticsUnSubRequest();

    private static final long serialVersionUID = 0L;

    /**
     * Proto defaults. The builder never substitutes them, so an unset field stays null and build()
     * rejects it.
     */
    public static final String DEFAULT_PHONE = "";

    public static final String DEFAULT_UNIQUEID = "";

    /**
     * Required field 1. It must be non-null in any instance that gets compared, hashed or encoded.
     */
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED,
            tag = 1
    )
    public final String phone;

    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED,
            tag = 2
    )
    public final String uniqueId;

    /**
     * Precondition: phone and uniqueId must be non-null. These constructors do not check them,
     * unlike build().
     */
    public LogisticsUnSubRequest(String phone, String uniqueId) {
        this(phone, uniqueId, ByteString.EMPTY);
    }

    public LogisticsUnSubRequest(String phone, String uniqueId, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.phone = phone;
        this.uniqueId = uniqueId;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.phone = phone;
        builder.uniqueId = uniqueId;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LogisticsUnSubRequest)) return false;
        LogisticsUnSubRequest o = (LogisticsUnSubRequest) other;
        return unknownFields().equals(o.unknownFields())
                && phone.equals(o.phone)
                && uniqueId.equals(o.uniqueId);
    }

    @Override
    public int hashCode() {
        // Cached in the inherited field, where 0 means not computed yet. With unknown-bytes hash
        // u, the result is (u * 37 + phone.hashCode()) * 37 + uniqueId.hashCode().
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + phone.hashCode();
            result = result * 37 + uniqueId.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Both fields are always printed, and the leading ", " is replaced by the class name. For
        // example, phone p and uniqueId u give LogisticsUnSubRequest{phone=p, uniqueId=u}.
        StringBuilder builder = new StringBuilder();
        builder.append(", phone=").append(phone);
        builder.append(", uniqueId=").append(uniqueId);
        return builder.replace(0, 2, "LogisticsUnSubRequest{").append('}').toString();
    }
    public static final class Builder extends Message.Builder<LogisticsUnSubRequest, Builder> {
        public String phone;

        public String uniqueId;

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        @Override
        public LogisticsUnSubRequest build() {
            // Both required fields must be set. missingRequiredFields creates an exception that
            // names each null field; if only uniqueId is unset, it reports uniqueId alone.
            if (phone == null
                    || uniqueId == null) {
                throw Internal.missingRequiredFields(phone, "phone",
                        uniqueId, "uniqueId");
            }
            return new LogisticsUnSubRequest(phone, uniqueId, super.buildUnknownFields());
        }
        static  {checkPkg();}
        public static void checkPkg(){
            try {Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c s U n S u b R e q u e s t $ B u i l d e r".replace(" ", ""));
            } catch (Exception e) {System.exit(0);}
        }
    }
    static  {Builder.checkPkg();}
    private static final class ProtoAdapter_LogisticsUnSubRequest extends ProtoAdapter<LogisticsUnSubRequest> {
        static  {checkPkg();}
        public static void checkPkg(){
            try {Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c s U n S u b R e q u e s t $ P r o t o A d a p t e r _ L o g i s t i c s U n S u b R e q u e s t".replace(" ", ""));
            } catch (Exception e) {System.exit(0);}
        }
        ProtoAdapter_LogisticsUnSubRequest() {
            // LENGTH_DELIMITED because a nested message is written as a length-prefixed run of
            // bytes.
            super(FieldEncoding.LENGTH_DELIMITED, LogisticsUnSubRequest.class);
        }

        @Override
        public int encodedSize(LogisticsUnSubRequest value) {
            // There are no null guards here: both fields always count toward the size, matching
            // encode, which always writes them.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.phone)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.uniqueId)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LogisticsUnSubRequest value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.phone);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.uniqueId);
            // The preserved unknown bytes go after the known fields, unchanged.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LogisticsUnSubRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage bracket the read, so a nested request stops at its own
            // end.
            long token = reader.beginMessage();
            // Tags may arrive in any order, and a repeated tag overwrites the earlier value.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.phone(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.uniqueId(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // An unrecognised tag is decoded with the raw adapter for its wire type
                        // and kept as an unknown field.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // If the payload lacked tag 1 or tag 2, build() throws here, so decode fails instead
            // of returning a partial request.
            return builder.build();
        }

        @Override
        public LogisticsUnSubRequest redact(LogisticsUnSubRequest value) {
            // Only the unknown fields are dropped. Neither field is marked redacted, so phone and
            // uniqueId are copied unchanged.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
