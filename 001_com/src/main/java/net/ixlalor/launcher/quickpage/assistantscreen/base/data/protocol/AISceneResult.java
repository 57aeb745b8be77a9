/*
 * Carries a status code and its description as a small message nested inside a reply. Both fields
 * are optional, so the Builder's build() never fails and an absent field stays null through
 * decode, equals, hashCode, encode and toString. The class, its adapter and its Builder each run a
 * class-name lookup on load and end the process if the lookup fails.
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

/**
 * 错误码信息
 */
public final class AISceneResult extends Message<AISceneResult, AISceneResult.Builder> {
    public static final ProtoAdapter<AISceneResult> ADAPTER = new ProtoAdapter_AISceneResult();
    private static final long serialVersionUID = 0L;
    /**
     * Neither default is applied by decode or build; a missing code or description stays null.
     */
    public static final Integer DEFAULT_RESULTCODE = 0;
    public static final String DEFAULT_RESULTDESC = "";

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer resultCode;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String resultDesc;

    public AISceneResult(Integer resultCode, String resultDesc) {
        this(resultCode, resultDesc, ByteString.EMPTY);
    }

    public AISceneResult(Integer resultCode, String resultDesc, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
    }

    static {
        // Runs on first load of the class, so every use of this type first depends on the lookup
        // succeeding.
        checkPkg();
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.resultCode = resultCode;
        builder.resultDesc = resultDesc;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AISceneResult)) return false;
        AISceneResult o = (AISceneResult) other;
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(resultCode, o.resultCode)
                && Internal.equals(resultDesc, o.resultDesc);
    }

    @Override
    public int hashCode() {
        // Cached in the inherited hashCode field with 0 as the not-computed marker; a null field
        // adds 0 to the sum.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (resultCode != null ? resultCode.hashCode() : 0);
            result = result * 37 + (resultDesc != null ? resultDesc.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // With both fields null the builder is empty, and replace(0, 2, ...) on an empty builder
        // still works, giving "AISceneResult{}".
        if (resultCode != null) builder.append(", resultCode=").append(resultCode);
        if (resultDesc != null) builder.append(", resultDesc=").append(resultDesc);
        return builder.replace(0, 2, "AISceneResult{").append('}').toString();
    }

    /**
     * Loads a class by the space-stripped literal and exits the process with status 0 if the load
     * throws.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e R e s u l t".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    private static final class ProtoAdapter_AISceneResult extends ProtoAdapter<AISceneResult> {

        static {
            checkPkg();
        }

        ProtoAdapter_AISceneResult() {
            super(FieldEncoding.LENGTH_DELIMITED, AISceneResult.class);
        }

        @Override
        public int encodedSize(AISceneResult value) {
            // Null fields add nothing, matching encode, which writes nothing for them.
            return (value.resultCode != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.resultCode) : 0)
                    + (value.resultDesc != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.resultDesc) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AISceneResult value) throws IOException {
            if (value.resultCode != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.resultCode);
            }
            if (value.resultDesc != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.resultDesc);
            }
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AISceneResult decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // A repeated tag 1 or 2 overwrites the earlier value, so the last occurrence wins;
            // other tags are kept as unknown fields.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: {
                        builder.resultCode(ProtoAdapter.INT32.decode(reader));
                        break;
                    }
                    case 2: {
                        builder.resultDesc(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    default: {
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
        public AISceneResult redact(AISceneResult value) {
            // Neither field is redacted, so the result keeps both values and only loses its
            // unknown fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e R e s u l t $ P r o t o A d a p t e r _ A I S c e n e R e s u l t".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public static final class Builder extends Message.Builder<AISceneResult, Builder> {
        public Integer resultCode;

        public String resultDesc;

        static {
            checkPkg();
        }

        public Builder() {
        }

        public Builder resultCode(Integer resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public Builder resultDesc(String resultDesc) {
            this.resultDesc = resultDesc;
            return this;
        }

        @Override
        public AISceneResult build() {
            // No required fields, so this never throws; unknown fields gathered during decode are
            // attached here.
            return new AISceneResult(resultCode, resultDesc, super.buildUnknownFields());
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e R e s u l t $ B u i l d e r".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
