/*
 * A Wire protobuf request message whose only field is a repeated list of AISceneReqType entries at
 * tag 1. The constructor keeps an immutable copy of the list, and newBuilder hands out a mutable
 * copy, so a built message never shares a modifiable list. Decoding appends each tag-1 element to
 * the Builder's list in wire order. As in the sibling message classes, the message, Builder and
 * adapter each run checkPkg during class initialization.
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

public final class AISceneReq extends Message<AISceneReq, AISceneReq.Builder> {
    /**
     * Creating this adapter initializes ProtoAdapter_AISceneReq, so its checkPkg runs before the
     * message's static block.
     */
    public static final ProtoAdapter<AISceneReq> ADAPTER = new ProtoAdapter_AISceneReq();

    private static final long serialVersionUID = 0L;

    /**
     * Marked REPEATED: the field is a list rather than a nullable value, and an absent field
     * decodes to an empty list.
     */
    @WireField(
            tag = 1,
            adapter = "net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.AISceneReqType#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<AISceneReqType> reqTypes;

    static {
        checkPkg();
    }

    public AISceneReq(List<AISceneReqType> reqTypes) {
        this(reqTypes, ByteString.EMPTY);
    }

    public AISceneReq(List<AISceneReqType> reqTypes, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Stores an immutable copy, so later changes to the caller's list or the Builder's list
        // cannot reach this message. The "reqTypes" label names the field in any error this
        // raises.
        this.reqTypes = Internal.immutableCopyOf("reqTypes", reqTypes);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // A mutable copy, so the Builder and redact can add to or replace elements without
        // touching this instance.
        builder.reqTypes = Internal.copyOf("reqTypes", reqTypes);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AISceneReq)) return false;
        AISceneReq o = (AISceneReq) other;
        // List equality depends on order: [a, b] and [b, a] are different requests.
        return unknownFields().equals(o.unknownFields())
                && reqTypes.equals(o.reqTypes);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Because List.hashCode depends on order, the same elements in a different order
            // usually hash differently. The cached value follows the same 0 = "not computed" rule
            // as the other messages.
            result = result * 37 + reqTypes.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // An empty list is left out, so a request with no entries prints as "AISceneReq{}".
        if (!reqTypes.isEmpty()) builder.append(", reqTypes=").append(reqTypes);
        return builder.replace(0, 2, "AISceneReq{").append('}').toString();
    }

    // Exits the process if this class can't be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e R e q "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    public static final class Builder extends Message.Builder<AISceneReq, Builder> {
        public List<AISceneReqType> reqTypes;

        static {
            checkPkg();
        }

        /**
         * Starts with an empty mutable list so that decode can add elements to it directly without
         * calling the setter.
         */
        public Builder() {
            reqTypes = Internal.newMutableList();
        }

        public Builder reqTypes(List<AISceneReqType> reqTypes) {
            // Rejects lists that contain null elements. The list is then held by reference and
            // copied only when build runs, so changes made to it before build still take effect.
            Internal.checkElementsNotNull(reqTypes);
            this.reqTypes = reqTypes;
            return this;
        }

        @Override
        public AISceneReq build() {
            return new AISceneReq(reqTypes, super.buildUnknownFields());
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e R e q $ B u i l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    private static final class ProtoAdapter_AISceneReq extends ProtoAdapter<AISceneReq> {
        static {
            checkPkg();
        }

        ProtoAdapter_AISceneReq() {
            super(FieldEncoding.LENGTH_DELIMITED, AISceneReq.class);
        }

        @Override
        public int encodedSize(AISceneReq value) {
            // asRepeated sizes each element as its own tag-1, length-delimited record; an empty
            // list contributes 0 bytes.
            return AISceneReqType.ADAPTER.asRepeated().encodedSizeWithTag(1, value.reqTypes)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AISceneReq value) throws IOException {
            AISceneReqType.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.reqTypes);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AISceneReq decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Each tag-1 record adds one element, so two such records in the input give a
            // two-element list in the same order.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.reqTypes.add(AISceneReqType.ADAPTER.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AISceneReq redact(AISceneReq value) {
            Builder builder = value.newBuilder();
            // Replaces each element in the Builder's own copy with its redacted form, so the
            // original message's list is unchanged.
            Internal.redactElements(builder.reqTypes, AISceneReqType.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e R e q $ P r o t o A d a p t e r _ A I S c e n e R e q "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
