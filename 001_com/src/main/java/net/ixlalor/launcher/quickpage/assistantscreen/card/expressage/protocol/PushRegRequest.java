/*
 * Defines an immutable Wire protobuf message with three required string fields, phone, uniqueId
 * and pushId, at tags 1, 2 and 3, along with its Builder and the ProtoAdapter that sizes, encodes,
 * decodes and redacts it. Decoding fills a Builder tag by tag and finishes with build(), which
 * throws while any of the three is still null, so bytes that lack one of the tags fail to decode.
 * Unrecognized tags are kept as unknown fields and written back after the known ones. Each of the
 * three types runs a static class-name check when it is initialized, and that check can end the
 * process.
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

public final class PushRegRequest extends Message<PushRegRequest, PushRegRequest.Builder> {
    /**
     * Static initializers run in textual order, so creating ADAPTER initializes the adapter class,
     * and runs its check, before the static block at the end of this class runs.
     */
    public static final ProtoAdapter<PushRegRequest> ADAPTER = new ProtoAdapter_PushRegRequest();
    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_PHONE = "";
    public static final String DEFAULT_UNIQUEID = "";
    public static final String DEFAULT_PUSHID = "";

    /**
     * Marked REQUIRED, so Builder.build() throws while this is null; equals, hashCode and encode
     * use it without a null check.
     */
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
    public final String uniqueId;
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String pushId;

    /**
     * Bypasses the Builder, so the required-field check in build() is not applied to values passed
     * here.
     */
    public PushRegRequest(String phone, String uniqueId, String pushId) {
        this(phone, uniqueId, pushId, ByteString.EMPTY);
    }

    public PushRegRequest(String phone, String uniqueId, String pushId, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.phone = phone;
        this.uniqueId = uniqueId;
        this.pushId = pushId;
    }

    /**
     * Copies the three fields and the unknown fields, so building the result without calling a
     * setter yields a message equal to this one; redact starts from this copy.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.phone = this.phone;
        builder.uniqueId = this.uniqueId;
        builder.pushId = this.pushId;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof PushRegRequest)) {
            return false;
        } else {
            PushRegRequest o = (PushRegRequest) other;
            // The chain compares unknown fields first and stops at the first difference, so two
            // messages are equal only when the unknown fields and all three strings match.
            return !this.unknownFields().equals(o.unknownFields()) ? false : (!this.phone.equals(o.phone) ? false : (!this.uniqueId.equals(o.uniqueId) ? false : this.pushId.equals(o.pushId)));
        }
    }

    /**
     * The inherited hashCode field caches the result, with 0 meaning not yet computed, so a hash
     * that really is 0 is recomputed on every call. For example, if the unknown-field hash is 0
     * and the three strings hash to 1, 2 and 3, the result is ((0*37+1)*37+2)*37+3 = 1446.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            int result1 = this.unknownFields().hashCode();
            result1 = result1 * 37 + this.phone.hashCode();
            result1 = result1 * 37 + this.uniqueId.hashCode();
            result1 = result1 * 37 + this.pushId.hashCode();
            this.hashCode = result1;
            return result1;
        } else {
            return result;
        }
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(", phone=").append(this.phone);
        builder.append(", uniqueId=").append(this.uniqueId);
        builder.append(", pushId=").append(this.pushId);
        // Each field is appended with a leading ", ", and the first two characters are then
        // replaced by the type name, giving a result like PushRegRequest{phone=a, uniqueId=b,
        // pushId=c}.
        return builder.replace(0, 2, "PushRegRequest{").append('}').toString();
    }

    // Exits the process if this class cannot be loaded under its original name.
    public static void checkPkg() {
        try {
            // The spaces are stripped before the lookup. A successful lookup returns normally; any
            // exception leads to exit status 0.
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . P u s h R e g R e q u e s t"
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * A mutable holder whose public fields are filled by newBuilder and decode. Nothing is
     * validated until build().
     */
    public static final class Builder extends Message.Builder<PushRegRequest, Builder> {
        public String phone;
        public String uniqueId;
        public String pushId;

        public Builder() {
        }

        /**
         * The setters accept null and return this for chaining; a null is caught only in build().
         */
        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public Builder pushId(String pushId) {
            this.pushId = pushId;
            return this;
        }

        public PushRegRequest build() {
            if (this.phone == null || this.uniqueId == null || this.pushId == null) {
                // Each value is passed paired with its field name, so the thrown exception can
                // name the fields that are null.
                throw Internal.missingRequiredFields(this.phone, "phone", this.uniqueId, "uniqueId", this.pushId, "pushId");
            }

            return new PushRegRequest(this.phone, this.uniqueId, this.pushId, this.buildUnknownFields());
        }

        /**
         * The same check for the nested Builder name. Its static block runs it the first time
         * Builder is initialized, for example on the first newBuilder() or decode.
         */
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . P u s h R e g R e q u e s t $ B u i l d e r"
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        static {
            checkPkg();
        }
    }

    /**
     * LENGTH_DELIMITED because a message embedded in another message is written as a
     * length-prefixed run of bytes.
     */
    private static final class ProtoAdapter_PushRegRequest extends ProtoAdapter<PushRegRequest> {
        ProtoAdapter_PushRegRequest() {
            super(FieldEncoding.LENGTH_DELIMITED, PushRegRequest.class);
        }

        public int encodedSize(PushRegRequest value) {
            // Must match exactly what encode writes, which is three tagged strings plus the raw
            // unknown-field bytes, because the value is used as the length prefix when this
            // message is nested.
            return STRING.encodedSizeWithTag(1, value.phone) + STRING.encodedSizeWithTag(2, value.uniqueId) + STRING.encodedSizeWithTag(3, value.pushId) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, PushRegRequest value) throws IOException {
            // Fields are written in tag order 1, 2, 3 with no null check, followed by the
            // preserved unknown-field bytes, unchanged.
            STRING.encodeWithTag(writer, 1, value.phone);
            STRING.encodeWithTag(writer, 2, value.uniqueId);
            STRING.encodeWithTag(writer, 3, value.pushId);
            writer.writeBytes(value.unknownFields());
        }

        public PushRegRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token returned here must be handed to endMessage to close this message's scope;
            // nextTag returns -1 at the end of that scope.
            long token = reader.beginMessage();

            // The body runs once: the inner loop consumes every tag, and then the method returns.
            while (true) {
                int tag;
                // A repeated tag overwrites the earlier value, so the last occurrence wins.
                while ((tag = reader.nextTag()) != -1) {
                    switch (tag) {
                        case 1:
                            builder.phone(STRING.decode(reader));
                            break;
                        case 2:
                            builder.uniqueId(STRING.decode(reader));
                            break;
                        case 3:
                            builder.pushId(STRING.decode(reader));
                            break;
                        default:
                            // For an unrecognized tag, the value is read with the raw adapter for
                            // its wire encoding and stored, so re-encoding keeps it.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }

                reader.endMessage(token);
                // Throws if any of the three required tags never appeared.
                return builder.build();
            }
        }

        public PushRegRequest redact(PushRegRequest value) {
            // Redaction drops only the unknown fields; phone, uniqueId and pushId are kept as they
            // are.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . P u s h R e g R e q u e s t $ P r o t o A d a p t e r _ P u s h R e g R e q u e s t"
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        static {
            // Runs while ADAPTER is being created, before the outer class's own static block.
            checkPkg();
        }
    }

    static {
        // By this point ADAPTER already exists, because it is declared above this block.
        checkPkg();
    }
}
