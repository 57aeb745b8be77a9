/*
 * Wire protobuf message with two required strings, phone (tag 1) and smsCode (tag 2), plus an
 * optional pushId (tag 3). Builder.build refuses to create a message when either required string
 * is null. Because decode ends with build, any input missing tag 1 or tag 2 fails during decode.
 * ADAPTER writes the required tags unconditionally, writes pushId only when it is set, and then
 * copies out the unknown fields collected during decode. Loading the message, the adapter or the
 * builder runs the same kind of checkPkg lookup.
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

public final class LogisticsSubRequest extends Message<LogisticsSubRequest, LogisticsSubRequest.Builder> {
    public static final ProtoAdapter<LogisticsSubRequest> ADAPTER = new ProtoAdapter_LogisticsSubRequest();
    /**
     * These empty-string defaults are never applied automatically; an absent pushId stays null.
     */
    public static final String DEFAULT_PUSHID = "";
    public static final String DEFAULT_SMSCODE = "";
    public static final String DEFAULT_PHONE = "";
    private static final long serialVersionUID = 0;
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
    public final String smsCode;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            tag = 3
    )
    public final String pushId;

    public LogisticsSubRequest(String phone, String smsCode, String pushId) {
        this(phone, smsCode, pushId, ByteString.EMPTY);
    }

    /**
     * Stores the strings without checking them. equals, hashCode, encode and toString assume phone
     * and smsCode are non-null, which Builder.build ensures.
     */
    public LogisticsSubRequest(String phone, String smsCode, String pushId, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.phone = phone;
        this.smsCode = smsCode;
        this.pushId = pushId;
    }

    public LogisticsSubRequest.Builder newBuilder() {
        LogisticsSubRequest.Builder builder = new LogisticsSubRequest.Builder();
        builder.phone = this.phone;
        builder.smsCode = this.smsCode;
        builder.pushId = this.pushId;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof LogisticsSubRequest)) {
            return false;
        } else {
            LogisticsSubRequest o = (LogisticsSubRequest) other;
            // phone and smsCode are compared with a direct equals call, while the optional pushId
            // goes through the null-tolerant Internal.equals.
            return this.unknownFields().equals(o.unknownFields()) && this.phone.equals(o.phone) && this.smsCode.equals(o.smsCode) && Internal.equals(this.pushId, o.pushId);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // Unlike LogisticsResponse, the required strings add their hashes without a null test;
            // pushId adds 0 when absent.
            result = this.unknownFields().hashCode();
            result = result * 37 + this.phone.hashCode();
            result = result * 37 + this.smsCode.hashCode();
            result = result * 37 + (this.pushId != null ? this.pushId.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        // phone is always written, so the string always starts with ", phone=" and the later
        // replace always removes a real leading separator. For example, ", phone=a, smsCode=b"
        // becomes "LogisticsSubRequest{phone=a, smsCode=b}".
        builder.append(", phone=").append(this.phone);
        builder.append(", smsCode=").append(this.smsCode);
        if (this.pushId != null) {
            builder.append(", pushId=").append(this.pushId);
        }

        return builder.replace(0, 2, "LogisticsSubRequest{").append('}').toString();
    }

    static {
        checkPkg();
    }

    // Exits the process when this class can't be found under its expected name.
    public static void checkPkg(){
        try{
            // Spaces are stripped before Class.forName. Any exception from the lookup calls
            // System.exit(0).
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c s S u b R e q u e s t ".replace(" ",""));
        }catch (Exception e){
            System.exit(0);
        }
    }

    private static final class ProtoAdapter_LogisticsSubRequest extends ProtoAdapter<LogisticsSubRequest> {
        static {
            checkPkg();
        }

        ProtoAdapter_LogisticsSubRequest() {
            super(FieldEncoding.LENGTH_DELIMITED, LogisticsSubRequest.class);
        }

        public int encodedSize(LogisticsSubRequest value) {
            // Both required strings are always counted. Only pushId is skipped when null, matching
            // the writes in encode.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.phone) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.smsCode) + (value.pushId != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.pushId) : 0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, LogisticsSubRequest value) throws IOException {
            // Written without a null check; a message built by the public constructor with a null
            // phone or smsCode cannot be encoded.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.phone);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.smsCode);
            if (value.pushId != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.pushId);
            }

            writer.writeBytes(value.unknownFields());
        }

        public LogisticsSubRequest decode(ProtoReader reader) throws IOException {
            LogisticsSubRequest.Builder builder = new LogisticsSubRequest.Builder();
            long token = reader.beginMessage();

            while (true) {
                int tag;
                // The outer loop runs only once: this inner loop reads tags until -1, and then the
                // method returns.
                while ((tag = reader.nextTag()) != -1) {
                    switch (tag) {
                        case 1:
                            // If tag 1 occurs more than once, the last value read wins.
                            builder.phone(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 2:
                            builder.smsCode(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 3:
                            builder.pushId(ProtoAdapter.STRING.decode(reader));
                            break;
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            // Unrecognised tags are kept with their wire encoding so they survive
                            // re-encoding.
                            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }

                reader.endMessage(token);
                return builder.build();
            }
        }

        public LogisticsSubRequest redact(LogisticsSubRequest value) {
            LogisticsSubRequest.Builder builder = value.newBuilder();
            // Only unknown fields are removed; phone, smsCode and pushId are kept as they are.
            builder.clearUnknownFields();
            return builder.build();
        }

        public static void checkPkg(){
            try{
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c s S u b R e q u e s t $ P r o t o A d a p t e r _ L o g i s t i c s S u b R e q u e s t".replace(" ",""));
            }catch (Exception e){
                System.exit(0);
            }
        }
    }

    public static final class Builder extends Message.Builder<LogisticsSubRequest, LogisticsSubRequest.Builder> {
        public String pushId;
        public String phone;
        public String smsCode;

        static {
            checkPkg();
        }

        public Builder() {
        }

        public LogisticsSubRequest.Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public LogisticsSubRequest.Builder smsCode(String smsCode) {
            this.smsCode = smsCode;
            return this;
        }

        public LogisticsSubRequest.Builder pushId(String pushId) {
            this.pushId = pushId;
            return this;
        }

        public LogisticsSubRequest build() {
            // Both required strings must be set. If phone is set and smsCode is null, the thrown
            // exception names smsCode only. pushId may stay null.
            if (this.phone != null && this.smsCode != null) {
                return new LogisticsSubRequest(this.phone, this.smsCode, this.pushId, super.buildUnknownFields());
            } else {
                throw Internal.missingRequiredFields(this.phone, "phone", this.smsCode, "smsCode");
            }
        }

        public static void checkPkg(){
            try{
                // Same lookup as the other checkPkg methods, here for the nested Builder class,
                // and a failure exits the process.
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c s S u b R e q u e s t $ B u i l d e r".replace(" ",""));
            }catch (Exception e){
                System.exit(0);
            }
        }
    }
}
