/*
 * Immutable protobuf message, built on the Wire runtime, that holds three optional strings, a
 * repeated list of AISceneExpressDetail entries and an optional int32. Instances come from the
 * Builder, either directly or through the nested adapter's decode, and newBuilder turns an
 * instance back into a mutable Builder. ProtoAdapter_AISceneExpress writes fields in tag order 1
 * to 5, skips null scalars, and then appends the preserved unknown bytes. Decode reads tags until
 * it gets -1 and keeps unrecognized tags as unknown fields, so they survive a re-encode. The outer
 * class, its adapter and its Builder each call checkPkg from a static initializer, and that call
 * ends the process if its class lookup fails.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.data.protocol;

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

public final class AISceneExpress extends Message<AISceneExpress, AISceneExpress.Builder> {

    /**
     * Nothing in this class puts these defaults in place, so a field that is never set stays null
     * in the built message.
     */
    public static final String DEFAULT_COURIER = "";
    public static final String DEFAULT_EXPRESSNO = "";
    public static final String DEFAULT_TYPEID = "";
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<AISceneExpress> ADAPTER = new ProtoAdapter_AISceneExpress();
    public static final Integer DEFAULT_STATE = Integer.valueOf(0);
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String typeId;
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String expressNo;
    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String courier;
    /**
     * Repeated field: encode writes each list element as its own tag-4 record, and decode appends
     * one element for each tag-4 record it reads.
     */
    @WireField(
            tag = 4,
            adapter = "net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.AISceneExpressDetail#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<AISceneExpressDetail> statusList;
    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer state;

    static {
        checkPkg();
    }

    /**
     * Convenience constructor for a message that carries no unknown fields.
     */
    public AISceneExpress(String typeId, String expressNo, String courier, List<AISceneExpressDetail> statusList, Integer state) {
        this(typeId, expressNo, courier, statusList, state, ByteString.EMPTY);
    }

    public AISceneExpress(String typeId, String expressNo, String courier, List<AISceneExpressDetail> statusList, Integer state, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.typeId = typeId;
        this.expressNo = expressNo;
        this.courier = courier;
        // The list is stored as an immutable copy, so later changes to the caller's or the
        // Builder's list do not reach this message.
        this.statusList = Internal.immutableCopyOf("statusList", statusList);
        this.state = state;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.typeId = this.typeId;
        builder.expressNo = this.expressNo;
        builder.courier = this.courier;
        // The Builder gets a mutable copy of the list, so edits made through it cannot touch this
        // message's own list.
        builder.statusList = Internal.copyOf("statusList", this.statusList);
        builder.state = this.state;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof AISceneExpress)) {
            return false;
        } else {
            AISceneExpress o = (AISceneExpress) other;
            // Unknown fields are compared first, then each declared field in tag order. Nullable
            // fields use the null-tolerant Internal.equals, and statusList uses List.equals, so
            // entry order matters.
            return !this.unknownFields().equals(o.unknownFields()) ? false : (!Internal.equals(this.typeId, o.typeId) ? false : (!Internal.equals(this.expressNo, o.expressNo) ? false : (!Internal.equals(this.courier, o.courier) ? false : (!this.statusList.equals(o.statusList) ? false : Internal.equals(this.state, o.state)))));
        }
    }

    public int hashCode() {
        // The hash is cached in the inherited hashCode field, and zero means not yet computed, so
        // a message whose computed hash is 0 is recomputed on every call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // Each step multiplies the running value by 37 and adds the next field's hash, or 0
            // for null, so the order of these lines determines the result.
            result = result * 37 + (this.typeId != null ? this.typeId.hashCode() : 0);
            result = result * 37 + (this.expressNo != null ? this.expressNo.hashCode() : 0);
            result = result * 37 + (this.courier != null ? this.courier.hashCode() : 0);
            result = result * 37 + this.statusList.hashCode();
            result = result * 37 + (this.state != null ? this.state.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.typeId != null) {
            builder.append(", typeId=").append(this.typeId);
        }

        if (this.expressNo != null) {
            builder.append(", expressNo=").append(this.expressNo);
        }

        if (this.courier != null) {
            builder.append(", courier=").append(this.courier);
        }

        if (!this.statusList.isEmpty()) {
            builder.append(", statusList=").append(this.statusList);
        }

        if (this.state != null) {
            builder.append(", state=").append(this.state);
        }

        // Each present field added a leading ", ", and replace(0, 2, ...) swaps the first of these
        // for the header. For example, with only state=3 the text ", state=3" becomes
        // "AISceneExpress{state=3}". With nothing set, the empty builder becomes
        // "AISceneExpress{}".
        return builder.replace(0, 2, "AISceneExpress{").append('}').toString();
    }

    private static final class ProtoAdapter_AISceneExpress extends ProtoAdapter<AISceneExpress> {
        static {
            checkPkg();
        }


        ProtoAdapter_AISceneExpress() {
            // Length-delimited, so when this message is nested in another one it is written as a
            // byte-length prefix followed by its fields.
            super(FieldEncoding.LENGTH_DELIMITED, AISceneExpress.class);
        }

        public int encodedSize(AISceneExpress value) {
            // This sum must match exactly what encode writes, because a writer uses it as the
            // length prefix when the message is nested. An empty statusList contributes 0.
            return (value.typeId != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.typeId) : 0) + (value.expressNo != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.expressNo) : 0) + (value.courier != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.courier) : 0) + AISceneExpressDetail.ADAPTER.asRepeated().encodedSizeWithTag(4, value.statusList) + (value.state != null ? ProtoAdapter.INT32.encodedSizeWithTag(5, value.state) : 0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, AISceneExpress value) throws IOException {
            if (value.typeId != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.typeId);
            }

            if (value.expressNo != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.expressNo);
            }

            if (value.courier != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.courier);
            }

            // No null check is needed here, because the repeated adapter writes nothing for an
            // empty list.
            AISceneExpressDetail.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.statusList);
            if (value.state != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 5, value.state);
            }

            // Unknown fields captured during decode are written back last, so a decode/encode
            // round trip keeps tags this class does not define.
            writer.writeBytes(value.unknownFields());
        }

        public AISceneExpress decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage marks where this message's bytes end, and the same token
            // must be passed to endMessage.
            long token = reader.beginMessage();

            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch (tag) {
                    case 1:
                        // For scalar tags, a later occurrence of the same tag overwrites the
                        // earlier value through the setter.
                        builder.typeId(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.expressNo(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.courier(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        // Each tag-4 record decodes one detail and appends it, so entries keep
                        // their wire order.
                        builder.statusList.add(AISceneExpressDetail.ADAPTER.decode(reader));
                        break;
                    case 5:
                        builder.state(ProtoAdapter.INT32.decode(reader));
                        break;
                    default:
                        // An unrecognized tag is read raw by its wire encoding and stored on the
                        // builder, so encode can replay it unchanged.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
        }

        /**
         * Copies the message, applies the detail adapter's redact to each status entry, and drops
         * unknown fields. No scalar field here is marked for redaction, so those pass through
         * unchanged.
         */
        public AISceneExpress redact(AISceneExpress value) {
            Builder builder = value.newBuilder();
            Internal.redactElements(builder.statusList, AISceneExpressDetail.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }

        /**
         * Builds a class name by removing every space from the literal and loads it with
         * Class.forName. Any exception from the lookup ends the whole process through
         * System.exit(0).
         */
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e E x p r e s s $ P r o t o A d a p t e r _ A I S c e n e E x p r e s s ".replace(" ", ""));
            } catch (Exception ignored) {
                System.exit(0);
            }
        }
    }

    /**
     * Mutable counterpart of the message. Its public fields may be set directly or through the
     * chained setters below.
     */
    public static final class Builder extends Message.Builder<AISceneExpress, Builder> {
        public String typeId;
        public String expressNo;
        public String courier;
        public List<AISceneExpressDetail> statusList;
        public Integer state;

        static {
            checkPkg();
        }

        public Builder() {
            // statusList starts as an empty mutable list so that decode can append to it directly.
            this.statusList = Internal.newMutableList();
        }

        public Builder typeId(String typeId) {
            this.typeId = typeId;
            return this;
        }

        public Builder expressNo(String expressNo) {
            this.expressNo = expressNo;
            return this;
        }

        public Builder courier(String courier) {
            this.courier = courier;
            return this;
        }

        public Builder statusList(List<AISceneExpressDetail> statusList) {
            // Null elements are rejected. The given list is stored as it is, and build later
            // copies it into the message.
            Internal.checkElementsNotNull(statusList);
            this.statusList = statusList;
            return this;
        }

        public Builder state(Integer state) {
            this.state = state;
            return this;
        }

        public AISceneExpress build() {
            // Each build creates a new message with its own immutable copy of the list, so this
            // builder can keep being changed and built again.
            return new AISceneExpress(this.typeId, this.expressNo, this.courier, this.statusList, this.state, super.buildUnknownFields());
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e E x p r e s s $ B u i l d e r ".replace(" ", ""));
            } catch (Exception ignored) {
                System.exit(0);
            }
        }
    }

    /**
     * Runs from the outer class's static initializer and uses the same lookup-or-exit pattern as
     * the nested checkPkg methods.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e E x p r e s s ".replace(" ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
