/*
 * Defines a Wire protobuf message with a required phone (tag 1), a required uniqueId (tag 2) and a
 * list of expressNo strings (tag 3). The Builder collects the fields, and its build refuses to
 * create a message without phone and uniqueId, so decode fails on input that lacks either. The
 * adapter writes both required strings unconditionally and each list entry as its own tag 3 field;
 * decoding appends the entries back in wire order. Static initialisers call checkPkg, which can
 * end the process when a class is loaded.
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
import java.util.List;

import okio.ByteString;

public final class LogisticsRequest extends Message<LogisticsRequest, LogisticsRequest.Builder> {
    public static final ProtoAdapter<LogisticsRequest> ADAPTER = new ProtoAdapter_LogisticsRequest();
    public static final String DEFAULT_PHONE = "";
    public static final String DEFAULT_UNIQUEID = "";
    private static final long serialVersionUID = 0;
    /**
     * Repeated: each element becomes its own tag 3 field on the wire, and an empty list writes
     * nothing.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REPEATED, tag = 3)
    public final List<String> expressNo;
    /**
     * Required: encode, equals and hashCode call methods on phone and uniqueId without null
     * checks, so both must be non-null, which build enforces.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 1)
    public final String phone;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REQUIRED, tag = 2)
    public final String uniqueId;

    static {
        // Runs after ADAPTER is created, since static initialisers run in textual order.
        checkPkg();
    }

    public LogisticsRequest(String phone, String uniqueId, List<String> expressNo) {
        this(phone, uniqueId, expressNo, ByteString.EMPTY);
    }

    public LogisticsRequest(String phone, String uniqueId, List<String> expressNo, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.phone = phone;
        this.uniqueId = uniqueId;
        // An immutable copy is stored, so later changes to the caller's list do not reach the
        // message.
        this.expressNo = Internal.immutableCopyOf("expressNo", expressNo);
    }

    @Override // com.squareup.wire.Message
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.phone = this.phone;
        builder.uniqueId = this.uniqueId;
        // The builder gets its own mutable copy, so adding to it leaves this message's list
        // untouched.
        builder.expressNo = Internal.copyOf("expressNo", this.expressNo);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LogisticsRequest)) {
            return false;
        }
        LogisticsRequest o = (LogisticsRequest) other;
        // List equality is ordered, so the same numbers in a different order make the messages
        // unequal.
        if (!unknownFields().equals(o.unknownFields()) || !this.phone.equals(o.phone) || !this.uniqueId.equals(o.uniqueId) || !this.expressNo.equals(o.expressNo)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // The hash is cached in the inherited field, where 0 means not yet computed.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // Folds the unknown fields, phone, uniqueId and the list together with multiplier 37; the
        // list's hash depends on element order.
        int result2 = (((((unknownFields().hashCode() * 37) + this.phone.hashCode()) * 37) + this.uniqueId.hashCode()) * 37) + this.expressNo.hashCode();
        this.hashCode = result2;
        return result2;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // phone and uniqueId are always printed; phone "p", uniqueId "u" and expressNo [A] give
        // LogisticsRequest{phone=p, uniqueId=u, expressNo=[A]}.
        builder.append(", phone=");
        builder.append(this.phone);
        builder.append(", uniqueId=");
        builder.append(this.uniqueId);
        // An empty list is left out, giving LogisticsRequest{phone=p, uniqueId=u}.
        if (!this.expressNo.isEmpty()) {
            builder.append(", expressNo=");
            builder.append(this.expressNo);
        }
        return builder.replace(0, 2, "LogisticsRequest{").append('}').toString();
    }

    // Exits the process when this class cannot be loaded under its expected name.
    public static void checkPkg() {
        try {
            // Spaces are stripped from the literal, and any Exception from the lookup ends the
            // process with status 0.
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c s R e q u e s t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    public static final class Builder extends Message.Builder<LogisticsRequest, Builder> {
        /**
         * Starts as an empty mutable list so that decode can append to it directly.
         */
        public List<String> expressNo = Internal.newMutableList();
        public String phone;
        public String uniqueId;

        static {
            checkPkg();
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public Builder expressNo(List<String> expressNo) {
            // Null elements are rejected, then the caller's own list is kept rather than a copy,
            // so changes to it before build still show up; the constructor copies it at build
            // time.
            Internal.checkElementsNotNull(expressNo);
            this.expressNo = expressNo;
            return this;
        }

        @Override // com.squareup.wire.Message.Builder
        public LogisticsRequest build() {
            // Both required fields are checked before construction; a decoded message lacking tag
            // 1 or tag 2 fails here with the exception from missingRequiredFields, which names the
            // missing fields.
            if (this.phone == null || this.uniqueId == null) {
                throw Internal.missingRequiredFields(this.phone, "phone", this.uniqueId, "uniqueId");
            }
            return new LogisticsRequest(this.phone, this.uniqueId, this.expressNo, super.buildUnknownFields());
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c s R e q u e s t $ B u i l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    private static final class ProtoAdapter_LogisticsRequest extends ProtoAdapter<LogisticsRequest> {
        static {
            checkPkg();
        }

        ProtoAdapter_LogisticsRequest() {
            super(FieldEncoding.LENGTH_DELIMITED, LogisticsRequest.class);
        }

        @Override
        public int encodedSize(LogisticsRequest value) {
            // For example, phone "" still costs 2 bytes (a key and a zero length), and expressNo
            // ["A","B"] costs 3 bytes per element, 6 in all; unknown bytes count at their raw
            // size.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.phone) + ProtoAdapter.STRING.encodedSizeWithTag(2, value.uniqueId) + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(3, value.expressNo) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LogisticsRequest value) throws IOException {
            // Written without a null check, matching encodedSize; fields go out in tag order, but
            // decode accepts them in any order.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.phone);
            ProtoAdapter.STRING.encodeWithTag(writer, 2, value.uniqueId);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.expressNo);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LogisticsRequest decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                int tag = nextTag;
                if (nextTag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                } else if (tag == 1) {
                    // A later tag 1 replaces an earlier one, and the same holds for tag 2.
                    builder.phone(ProtoAdapter.STRING.decode(reader));
                } else if (tag == 2) {
                    builder.uniqueId(ProtoAdapter.STRING.decode(reader));
                } else if (tag != 3) {
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    // Unrecognised tags are kept with their wire encoding so that re-encoding
                    // preserves them.
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    // Each tag 3 occurrence is appended, so list order follows wire order and
                    // duplicate numbers are kept.
                    builder.expressNo.add(ProtoAdapter.STRING.decode(reader));
                }
            }
        }

        @Override
        public LogisticsRequest redact(LogisticsRequest value) {
            // No field is marked redacted, so phone, uniqueId and expressNo are kept and only the
            // unknown fields are dropped; build still checks the required fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c s R e q u e s t $ P r o t o A d a p t e r _ L o g i s t i c s R e q u e s t "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
