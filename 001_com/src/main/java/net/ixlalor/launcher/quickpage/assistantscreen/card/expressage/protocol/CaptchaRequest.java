/*
 * Wire protobuf message carrying two required strings, phone (tag 1) and captchaSign (tag 2), plus
 * any unknown fields kept as raw bytes. The nested adapter turns messages to and from the wire
 * format, and its decode collects fields into the nested Builder. That Builder's build refuses to
 * create a message while either string is null. newBuilder copies a message back into a Builder so
 * it can be changed and rebuilt. The outer class, the adapter and the Builder each run their own
 * checkPkg when first initialized.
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

public final class CaptchaRequest extends Message<CaptchaRequest, CaptchaRequest.Builder> {
    /**
     * Created during static initialization before the static block below runs, so the adapter
     * class is initialized, and its own check runs, before the outer class's check.
     */
    public static final ProtoAdapter<CaptchaRequest> ADAPTER = new ProtoAdapter_CaptchaRequest();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_PHONE = "";

    public static final String DEFAULT_CAPTCHASIGN = "";

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String phone;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String captchaSign;

    static {
        checkPkg();
    }

    public CaptchaRequest(String phone, String captchaSign) {
        // Unknown fields default to the empty ByteString, so a message built here encodes only
        // tags 1 and 2.
        this(phone, captchaSign, ByteString.EMPTY);
    }

    public CaptchaRequest(String phone, String captchaSign, ByteString unknownFields) {
        // Neither constructor checks for null; equals, hashCode and the adapter rely on both
        // strings being non-null, which Builder.build ensures.
        super(ADAPTER, unknownFields);
        this.phone = phone;
        this.captchaSign = captchaSign;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.phone = phone;
        builder.captchaSign = captchaSign;
        // Unknown fields are carried over so that rebuilding from this builder keeps them.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CaptchaRequest)) return false;
        CaptchaRequest o = (CaptchaRequest) other;
        return unknownFields().equals(o.unknownFields())
                && phone.equals(o.phone)
                && captchaSign.equals(o.captchaSign);
    }

    @Override
    public int hashCode() {
        // hashCode is a cache field inherited from Message, where 0 means not yet computed, so a
        // message whose hash really is 0 recomputes it on every call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + phone.hashCode();
            result = result * 37 + captchaSign.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", phone=").append(phone);
        builder.append(", captchaSign=").append(captchaSign);
        // Each field is appended with a leading comma and space. Replacing the first two
        // characters with the class name gives, for phone 123 and captchaSign s,
        // CaptchaRequest{phone=123, captchaSign=s}.
        return builder.replace(0, 2, "CaptchaRequest{").append('}').toString();
    }

    /**
     * Exits the process if this class cannot be resolved by its name.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . C a p t c h a R e q u e s t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    private static final class ProtoAdapter_CaptchaRequest extends ProtoAdapter<CaptchaRequest> {
        static {
            checkPkg();
        }

        ProtoAdapter_CaptchaRequest() {
            super(FieldEncoding.LENGTH_DELIMITED, CaptchaRequest.class);
        }

        @Override
        public int encodedSize(CaptchaRequest value) {
            // Each string costs its tag, its length prefix and its bytes; the retained
            // unknown-field bytes are counted as they are because encode writes them unchanged.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.phone)
                    + ProtoAdapter.STRING.encodedSizeWithTag(2, value.captchaSign)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, CaptchaRequest value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.phone);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.captchaSign);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public CaptchaRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of the message bounded by beginMessage.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.phone(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.captchaSign(ProtoAdapter.STRING.decode(reader)); break;
                    // Unrecognized tags are read with the adapter for their wire encoding and kept
                    // as unknown fields, so re-encoding the message writes them back.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // build throws if tag 1 or tag 2 was absent from the input.
            return builder.build();
        }

        @Override
        public CaptchaRequest redact(CaptchaRequest value) {
            Builder builder = value.newBuilder();
            // Only unknown fields are dropped; phone and captchaSign are kept as they are.
            builder.clearUnknownFields();
            return builder.build();
        }

        public static void checkPkg() {
            try {
                final String adapter = "n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . C a p t c h a R e q u e s t $ P r o t o A d a p t e r _ C a p t c h a R e q u e s t "
                        .replace(" ", "");
                Class.forName(adapter);
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public static final class Builder extends Message.Builder<CaptchaRequest, Builder> {
        public String phone;

        public String captchaSign;

        static {
            checkPkg();
        }

        public Builder() {
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder captchaSign(String captchaSign) {
            this.captchaSign = captchaSign;
            return this;
        }

        @Override
        public CaptchaRequest build() {
            // Internal.missingRequiredFields reports whichever of the two is null, so a builder
            // with only phone set fails naming captchaSign.
            if (phone == null
                    || captchaSign == null) {
                throw Internal.missingRequiredFields(phone, "phone",
                        captchaSign, "captchaSign");
            }
            return new CaptchaRequest(phone, captchaSign, super.buildUnknownFields());
        }

        public static void checkPkg() {
            try {
                final String builder = "n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . C a p t c h a R e q u e s t $ B u i l d e r "
                        .replace(" ", "");
                Class.forName(builder);
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

}
