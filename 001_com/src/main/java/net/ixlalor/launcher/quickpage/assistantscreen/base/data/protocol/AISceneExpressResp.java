/*
 * A Wire protobuf message for a response that carries three optional nested messages: a result at
 * tag 1, a request type at tag 2 and express data at tag 3. Instances are immutable, and changes
 * go through newBuilder, the setters and build, which also carries over any unknown fields. The
 * nested adapter writes the set fields in tag order followed by the raw unknown bytes, and reads
 * through a fresh Builder. The message, its Builder and its adapter each run their own checkPkg
 * when their class is first initialized, so loading any of them can end the process.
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

import okio.ByteString;

public final class AISceneExpressResp extends Message<AISceneExpressResp, AISceneExpressResp.Builder> {
    /**
     * Static initializers run in textual order, so building this adapter initializes the adapter
     * class, and runs its checkPkg, before the message's own static block does.
     */
    public static final ProtoAdapter<AISceneExpressResp> ADAPTER = new ProtoAdapter_AISceneExpressResp();

    private static final long serialVersionUID = 0L;

    /**
     * A null field counts as absent: encodedSize, encode and toString all skip it.
     */
    @WireField(
            tag = 1,
            adapter = "net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.AISceneBizResult#ADAPTER"
    )
    public final AISceneBizResult result;

    @WireField(
            tag = 2,
            adapter = "net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.AISceneReqType#ADAPTER"
    )
    public final AISceneReqType reqType;

    @WireField(
            tag = 3,
            adapter = "com.coloros.assistantscreen.base.data.protocol.AISceneExpress#ADAPTER"
    )
    public final AISceneExpress data;

    static {
        checkPkg();
    }

    public AISceneExpressResp(AISceneBizResult result, AISceneReqType reqType, AISceneExpress data) {
        this(result, reqType, data, ByteString.EMPTY);
    }

    /**
     * The references are stored as given, with no null checks, so any field may be null.
     */
    public AISceneExpressResp(AISceneBizResult result, AISceneReqType reqType, AISceneExpress data, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.result = result;
        this.reqType = reqType;
        this.data = data;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.result = result;
        builder.reqType = reqType;
        builder.data = data;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AISceneExpressResp)) return false;
        AISceneExpressResp o = (AISceneExpressResp) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(result, o.result)
                && Internal.equals(reqType, o.reqType)
                && Internal.equals(data, o.data);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning "not yet computed"; a
        // hash that really is 0 is recomputed on every call. The formula is ((u*37 + r)*37 + t)*37
        // + d, where null fields count as 0.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (this.result != null ? this.result.hashCode() : 0);
            result = result * 37 + (this.reqType != null ? this.reqType.hashCode() : 0);
            result = result * 37 + (this.data != null ? this.data.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each set field adds a ", name=value" part; replace(0, 2, ...) then swaps the first ", "
        // for the class prefix. With no fields set the builder is empty, replace clamps to length
        // 0, and the result is "AISceneExpressResp{}".
        StringBuilder builder = new StringBuilder();
        if (this.result != null) builder.append(", result=").append(this.result);
        if (this.reqType != null) builder.append(", reqType=").append(this.reqType);
        if (this.data != null) builder.append(", data=").append(this.data);
        return builder.replace(0, 2, "AISceneExpressResp{").append('}').toString();
    }

    // Exits the process if this class can't be found under its expected name.
    public static void checkPkg() {
        // Spaces are stripped from the literal before lookup. Only Exception is caught, so an
        // Error raised during the lookup propagates instead of exiting.
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e E x p r e s s R e s p "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * A mutable holder with public fields; each setter returns this for chaining and performs no
     * validation.
     */
    public static final class Builder extends Message.Builder<AISceneExpressResp, Builder> {
        public AISceneBizResult result;

        public AISceneReqType reqType;

        public AISceneExpress data;

        static {
            checkPkg();
        }

        public Builder() {
        }

        public Builder result(AISceneBizResult result) {
            this.result = result;
            return this;
        }

        public Builder reqType(AISceneReqType reqType) {
            this.reqType = reqType;
            return this;
        }

        public Builder data(AISceneExpress data) {
            this.data = data;
            return this;
        }

        @Override
        public AISceneExpressResp build() {
            // buildUnknownFields gathers whatever addUnknownField or addUnknownFields collected,
            // so decoded unknown tags survive into the built message.
            return new AISceneExpressResp(result, reqType, data, super.buildUnknownFields());
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e E x p r e s s R e s p $ B u i l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * LENGTH_DELIMITED because this message is written as a length-prefixed block when it is
     * nested inside another message.
     */
    private static final class ProtoAdapter_AISceneExpressResp extends ProtoAdapter<AISceneExpressResp> {
        static {
            checkPkg();
        }

        ProtoAdapter_AISceneExpressResp() {
            super(FieldEncoding.LENGTH_DELIMITED, AISceneExpressResp.class);
        }

        @Override
        public int encodedSize(AISceneExpressResp value) {
            // Must agree byte-for-byte with encode, because a parent message uses this size as the
            // length prefix. Null fields add 0, and the unknown bytes add their raw size.
            return (value.result != null ? AISceneBizResult.ADAPTER.encodedSizeWithTag(1, value.result) : 0)
                    + (value.reqType != null ? AISceneReqType.ADAPTER.encodedSizeWithTag(2, value.reqType) : 0)
                    + (value.data != null ? AISceneExpress.ADAPTER.encodedSizeWithTag(3, value.data) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AISceneExpressResp value) throws IOException {
            if (value.result != null) AISceneBizResult.ADAPTER.encodeWithTag(writer, 1, value.result);
            if (value.reqType != null) AISceneReqType.ADAPTER.encodeWithTag(writer, 2, value.reqType);
            if (value.data != null) AISceneExpress.ADAPTER.encodeWithTag(writer, 3, value.data);
            // Unknown fields are written back verbatim after the known tags, so a decode followed
            // by an encode keeps fields this class does not model.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AISceneExpressResp decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be passed to endMessage so the reader can confirm
            // the nested length was consumed exactly; nextTag returns -1 at the end of this
            // message.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                // If a tag appears more than once, the setter overwrites the earlier value, so the
                // last occurrence wins.
                switch (tag) {
                    case 1:
                        builder.result(AISceneBizResult.ADAPTER.decode(reader));
                        break;
                    case 2:
                        builder.reqType(AISceneReqType.ADAPTER.decode(reader));
                        break;
                    case 3:
                        builder.data(AISceneExpress.ADAPTER.decode(reader));
                        break;
                    default:
                        // An unrecognized tag is read with the raw adapter for its wire encoding
                        // and kept along with that encoding, so it can be re-encoded unchanged.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AISceneExpressResp redact(AISceneExpressResp value) {
            // Works on a builder copy, redacts each nested message through its own adapter and
            // drops all unknown fields, leaving the original value untouched.
            Builder builder = value.newBuilder();
            if (builder.result != null) builder.result = AISceneBizResult.ADAPTER.redact(builder.result);
            if (builder.reqType != null) builder.reqType = AISceneReqType.ADAPTER.redact(builder.reqType);
            if (builder.data != null) builder.data = AISceneExpress.ADAPTER.redact(builder.data);
            builder.clearUnknownFields();
            return builder.build();
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e E x p r e s s R e s p $ P r o t o A d a p t e r _ A I S c e n e E x p r e s s R e s p "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
