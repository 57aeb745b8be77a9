/*
 * Holds one decoded reply message: a required result status, repeated express card entries, an
 * optional reply time and a repeated list of pull intervals. Bytes enter through ADAPTER.decode,
 * which fills a Builder field by field and calls build(), and messages leave through the adapter's
 * encode. The message is immutable and the Builder is the mutable stage on both paths, since
 * newBuilder copies the fields back out for edits. The class, its adapter and its Builder each run
 * a class-name lookup when first loaded and end the process if that lookup fails.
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

public final class AISceneResp extends Message<AISceneResp, AISceneResp.Builder> {
    /**
     * The one codec for this type; the Message base class is given it in the constructor and uses
     * it for serialization.
     */
    public static final ProtoAdapter<AISceneResp> ADAPTER = new ProtoAdapter_AISceneResp();
    private static final long serialVersionUID = 0L;

    /**
     * decode never applies this value, so a reply without tag 6 keeps serverReplyTime as null
     * rather than 0.
     */
    public static final Long DEFAULT_SERVERREPLYTIME = 0L;

    /**
     * 错误码信息
     */
    @WireField(
            tag = 1,
            adapter = "net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.AISceneResult#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final AISceneResult result;

    /**
     * 快递卡片信息
     */
    @WireField(
            tag = 4,
            adapter = "net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<AISceneExpressResp> expressResp;

    /**
     * Optional field: null means absent, and then encode, encodedSize and toString all skip it.
     */
    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long serverReplyTime;

    /**
     * 拉取卡片的间隔时间
     */
    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            label = WireField.Label.REPEATED
    )
    public final List<Integer> pullIntervals;

    public AISceneResp(AISceneResult result, List<AISceneExpressResp> expressResp, Long serverReplyTime, List<Integer> pullIntervals) {
        this(result, expressResp, serverReplyTime, pullIntervals, ByteString.EMPTY);
    }

    /**
     * Both lists are stored as immutable copies, so later changes to the caller's or a Builder's
     * lists do not reach this message; Wire's copy rejects a null list.
     */
    public AISceneResp(AISceneResult result, List<AISceneExpressResp> expressResp, Long serverReplyTime, List<Integer> pullIntervals, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.result = result;
        this.expressResp = Internal.immutableCopyOf("expressResp", expressResp);
        this.serverReplyTime = serverReplyTime;
        this.pullIntervals = Internal.immutableCopyOf("pullIntervals", pullIntervals);
    }

    static {
        // Runs once when the class is first loaded, before ADAPTER can be used, so any use of this
        // type depends on the lookup succeeding.
        checkPkg();
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.result = result;
        // Copies into mutable lists so a caller can add to the builder without changing this
        // immutable message.
        builder.expressResp = Internal.copyOf("expressResp", expressResp);
        builder.serverReplyTime = serverReplyTime;
        builder.pullIntervals = Internal.copyOf("pullIntervals", pullIntervals);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AISceneResp)) return false;
        AISceneResp o = (AISceneResp) other;
        // Unknown fields take part in equality, so two replies with the same known fields but
        // different unparsed tags are not equal.
        return unknownFields().equals(o.unknownFields())
                && result.equals(o.result)
                && expressResp.equals(o.expressResp)
                && Internal.equals(serverReplyTime, o.serverReplyTime)
                && pullIntervals.equals(o.pullIntervals);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed; a
        // hash that happens to be 0 is simply recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + this.result.hashCode();
            result = result * 37 + expressResp.hashCode();
            result = result * 37 + (serverReplyTime != null ? serverReplyTime.hashCode() : 0);
            result = result * 37 + pullIntervals.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each part starts with ", " and the first two characters are then replaced by the class
        // name; result is always appended, so those two characters are always ", " here, for
        // example ", result=X" becomes "AISceneResp{result=X}".
        builder.append(", result=").append(result);
        if (!expressResp.isEmpty()) builder.append(", expressResp=").append(expressResp);
        if (serverReplyTime != null) builder.append(", serverReplyTime=").append(serverReplyTime);
        if (!pullIntervals.isEmpty()) builder.append(", pullIntervals=").append(pullIntervals);
        return builder.replace(0, 2, "AISceneResp{").append('}').toString();
    }

    /**
     * Looks up a class by the literal with every space removed; if loading throws, the whole
     * process exits with status 0 instead of continuing.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e R e s p".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    private static final class ProtoAdapter_AISceneResp extends ProtoAdapter<AISceneResp> {

        static {
            checkPkg();
        }

        ProtoAdapter_AISceneResp() {
            super(FieldEncoding.LENGTH_DELIMITED, AISceneResp.class);
        }

        @Override
        public int encodedSize(AISceneResp value) {
            // Must add up to exactly what encode writes, field for field, including the raw
            // unknown-field bytes, or length prefixes of enclosing messages will be wrong.
            return AISceneResult.ADAPTER.encodedSizeWithTag(1, value.result)
                    + AISceneExpressResp.ADAPTER.asRepeated().encodedSizeWithTag(4, value.expressResp)
                    + (value.serverReplyTime != null ? ProtoAdapter.INT64.encodedSizeWithTag(6, value.serverReplyTime) : 0)
                    + ProtoAdapter.INT32.asRepeated().encodedSizeWithTag(7, value.pullIntervals)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AISceneResp value) throws IOException {
            // Fields go out in ascending tag order, and the preserved unknown bytes are written
            // last, after all known fields.
            AISceneResult.ADAPTER.encodeWithTag(writer, 1, value.result);
            AISceneExpressResp.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.expressResp);
            if (value.serverReplyTime != null) {
                ProtoAdapter.INT64.encodeWithTag(writer, 6, value.serverReplyTime);
            }
            ProtoAdapter.INT32.asRepeated().encodeWithTag(writer, 7, value.pullIntervals);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AISceneResp decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Reads tags until the end of this message; each tag 4 or 7 occurrence appends one
            // element, so repeated entries keep wire order, and unrecognized tags are stored as
            // unknown fields so re-encoding keeps them.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: {
                        builder.result(AISceneResult.ADAPTER.decode(reader));
                        break;
                    }
                    case 4: {
                        builder.expressResp.add(AISceneExpressResp.ADAPTER.decode(reader));
                        break;
                    }
                    case 6: {
                        builder.serverReplyTime(ProtoAdapter.INT64.decode(reader));
                        break;
                    }
                    case 7: {
                        builder.pullIntervals.add(ProtoAdapter.INT32.decode(reader));
                        break;
                    }
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Closes the nested message scope opened by beginMessage; build() then throws if tag 1
            // never appeared.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AISceneResp redact(AISceneResp value) {
            // No field of this message is itself redacted; redaction is passed into result and
            // each express entry, and unknown fields are dropped, while serverReplyTime and
            // pullIntervals pass through unchanged.
            Builder builder = value.newBuilder();
            builder.result = AISceneResult.ADAPTER.redact(builder.result);
            Internal.redactElements(builder.expressResp, AISceneExpressResp.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e R e s p $ P r o t o A d a p t e r _ A I S c e n e R e s p".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Public mutable fields let decode add to the lists directly; nothing is validated until
     * build().
     */
    public static final class Builder extends Message.Builder<AISceneResp, Builder> {
        public AISceneResult result;

        public List<AISceneExpressResp> expressResp;

        public Long serverReplyTime;

        public List<Integer> pullIntervals;

        static {
            checkPkg();
        }

        public Builder() {
            // The lists start empty rather than null so decode can append the first repeated
            // element without a setup step.
            this.expressResp = Internal.newMutableList();
            this.pullIntervals = Internal.newMutableList();
        }

        /**
         * 错误码信息
         */
        public Builder result(AISceneResult result) {
            this.result = result;
            return this;
        }

        /**
         * 快递卡片信息
         */
        public Builder expressResp(List<AISceneExpressResp> expressResp) {
            // The list is stored by reference without a copy after rejecting null elements, so
            // changes the caller makes before build() still show up; build() takes the copy.
            Internal.checkElementsNotNull(expressResp);
            this.expressResp = expressResp;
            return this;
        }

        public Builder serverReplyTime(Long serverReplyTime) {
            this.serverReplyTime = serverReplyTime;
            return this;
        }

        /**
         * 拉取卡片的间隔时间
         */
        public Builder pullIntervals(List<Integer> pullIntervals) {
            Internal.checkElementsNotNull(pullIntervals);
            this.pullIntervals = pullIntervals;
            return this;
        }

        @Override
        public AISceneResp build() {
            // result is the only required field; without it build fails with Wire's missing-field
            // error rather than returning a partial message.
            if (result == null) {
                throw Internal.missingRequiredFields(result, "result");
            }
            return new AISceneResp(result, expressResp, serverReplyTime, pullIntervals, super.buildUnknownFields());
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e R e s p $ B u i l d e r".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
