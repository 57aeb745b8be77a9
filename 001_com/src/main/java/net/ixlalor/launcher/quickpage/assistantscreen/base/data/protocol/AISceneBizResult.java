/*
 * An immutable Wire protobuf message with two optional fields, resultCode (tag 1, int32) and
 * resultDesc (tag 2, string), plus any unrecognised fields kept as raw bytes. The nested Builder
 * collects values and build() creates the message, while the nested adapter, shared through
 * ADAPTER, sizes, encodes, decodes and redacts it. Decoding fills a Builder tag by tag, so a tag
 * repeated on the wire keeps its last value. Each of the three classes runs its own checkPkg when
 * it loads.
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

public final class AISceneBizResult extends Message<AISceneBizResult, AISceneBizResult.Builder> {
    /**
     * The single adapter every instance passes to Message, which uses it for encoding.
     */
    public static final ProtoAdapter<AISceneBizResult> ADAPTER = new ProtoAdapter_AISceneBizResult();
    /**
     * Protobuf defaults only; a decoded message without tag 1 or 2 holds null in that field, not
     * these values.
     */
    public static final Integer DEFAULT_RESULTCODE = Integer.valueOf(0);
    public static final String DEFAULT_RESULTDESC = "";
    private static final long serialVersionUID = 0;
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

    static {
        checkPkg();
    }

    public AISceneBizResult(Integer resultCode, String resultDesc) {
        // Starts with no unknown fields.
        this(resultCode, resultDesc, ByteString.EMPTY);
    }

    public AISceneBizResult(Integer resultCode, String resultDesc, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
    }

    @Override
    public AISceneBizResult.Builder newBuilder() {
        AISceneBizResult.Builder builder = new AISceneBizResult.Builder();
        builder.resultCode = this.resultCode;
        builder.resultDesc = this.resultDesc;
        // Copying unknown fields lets a builder round trip keep data this class does not
        // understand.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof AISceneBizResult)) {
            return false;
        } else {
            AISceneBizResult o = (AISceneBizResult) other;
            // Equal only when unknown fields, code and description all match; Internal.equals
            // treats two nulls as equal.
            return !this.unknownFields().equals(o.unknownFields()) ? false : (!Internal.equals(this.resultCode, o.resultCode) ? false : Internal.equals(this.resultDesc, o.resultDesc));
        }
    }

    @Override
    public int hashCode() {
        // The cached value lives in Message's hashCode field; 0 means not yet computed, so a hash
        // that truly is 0 is recomputed on each call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.resultCode != null ? this.resultCode.hashCode() : 0);
            result = result * 37 + (this.resultDesc != null ? this.resultDesc.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.resultCode != null) {
            builder.append(", resultCode=");
            builder.append(this.resultCode);
        }

        if (this.resultDesc != null) {
            builder.append(", resultDesc=");
            builder.append(this.resultDesc);
        }

        // Every part starts with ", ", and replacing the first two characters turns that into the
        // prefix; code 7000 alone gives "AISceneBizResult{resultCode=7000}", and no fields give
        // "AISceneBizResult{}".
        return builder.replace(0, 2, "AISceneBizResult{").append('}').toString();
    }

    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e B i z R e s u l t ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    private static final class ProtoAdapter_AISceneBizResult extends ProtoAdapter<AISceneBizResult> {

        static {
            checkPkg();
        }

        ProtoAdapter_AISceneBizResult() {
            // LENGTH_DELIMITED is the wire encoding used when this message is nested in another.
            super(FieldEncoding.LENGTH_DELIMITED, AISceneBizResult.class);
        }

        @Override
        public int encodedSize(AISceneBizResult value) {
            // Must agree with encode: null fields add no bytes, and unknown fields add their raw
            // length.
            return (value.resultCode != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.resultCode) : 0) + (value.resultDesc != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.resultDesc) : 0) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AISceneBizResult value) throws IOException {
            if (value.resultCode != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.resultCode);
            }

            if (value.resultDesc != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.resultDesc);
            }

            // Unknown fields are written after the known ones, unchanged.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AISceneBizResult decode(ProtoReader reader) throws IOException {
            AISceneBizResult.Builder builder = new AISceneBizResult.Builder();

            // The token from beginMessage must be handed to endMessage once the tags run out.
            long token = reader.beginMessage();

            while (true) {
                int tag;
                // nextTag returns -1 at the end of this message; the outer loop body returns on
                // its first pass.
                while ((tag = reader.nextTag()) != -1) {
                    switch (tag) {
                        case 1:
                            builder.resultCode(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 2:
                            builder.resultDesc(ProtoAdapter.STRING.decode(reader));
                            break;
                        default:
                            // Unknown tags are decoded with the raw adapter for their wire
                            // encoding and stored, so re-encoding keeps them.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }

                reader.endMessage(token);
                return builder.build();
            }
        }

        @Override
        public AISceneBizResult redact(AISceneBizResult value) {
            // Both known fields are kept; only unknown fields are dropped.
            AISceneBizResult.Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        /**
         * Same check as the outer class, for the nested adapter's own name.
         */
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e B i z R e s u l t $ P r o t o A d a p t e r _ A I S c e n e B i z R e s u l t ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<AISceneBizResult, AISceneBizResult.Builder> {
        /**
         * Public, mutable and null until set; build() copies whatever they hold at that moment.
         */
        public Integer resultCode;
        public String resultDesc;

        static {
            checkPkg();
        }

        public Builder() {
        }

        public AISceneBizResult.Builder resultCode(Integer resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public AISceneBizResult.Builder resultDesc(String resultDesc) {
            this.resultDesc = resultDesc;
            return this;
        }

        @Override
        public AISceneBizResult build() {
            // buildUnknownFields gathers whatever addUnknownField and addUnknownFields collected
            // during decode or newBuilder.
            return new AISceneBizResult(this.resultCode, this.resultDesc, super.buildUnknownFields());
        }

        /**
         * Same check, for the Builder's own name.
         */
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e B i z R e s u l t $ B u i l d e r ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
