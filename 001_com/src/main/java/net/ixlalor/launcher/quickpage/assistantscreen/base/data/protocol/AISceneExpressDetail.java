/*
 * Immutable Wire protobuf message with two optional string fields, tag 1 and tag 2, used as the
 * element type of AISceneExpress's repeated statusList. The nested adapter encodes each present
 * string in tag order and then any preserved unknown bytes. Its decode fills a Builder and keeps
 * unrecognized tags as unknown fields. Builder and newBuilder convert between the mutable and
 * immutable forms. The outer class, its adapter and its Builder each call checkPkg from a static
 * initializer, and that call exits the process if its class lookup fails.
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

public final class AISceneExpressDetail extends Message<AISceneExpressDetail, AISceneExpressDetail.Builder> {

    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<AISceneExpressDetail> ADAPTER = new ProtoAdapter_AISceneExpressDetail();
    /**
     * These defaults are never put in place by this class, so an unset time or status stays null.
     */
    public static final String DEFAULT_TIME = "";
    public static final String DEFAULT_STATUS = "";
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String time;
    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String status;

    static {
        checkPkg();
    }

    /**
     * Convenience constructor for an entry that carries no unknown fields.
     */
    public AISceneExpressDetail(String time, String status) {
        this(time, status, ByteString.EMPTY);
    }

    public AISceneExpressDetail(String time, String status, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.time = time;
        this.status = status;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.time = this.time;
        builder.status = this.status;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof AISceneExpressDetail)) {
            return false;
        } else {
            AISceneExpressDetail o = (AISceneExpressDetail) other;
            // Unknown fields are compared first, then time, then status, each with the
            // null-tolerant Internal.equals.
            return !this.unknownFields().equals(o.unknownFields()) ? false : (!Internal.equals(this.time, o.time) ? false : Internal.equals(this.status, o.status));
        }
    }

    public int hashCode() {
        // The hash is cached in the inherited field, and zero means not yet computed, so a
        // computed hash of 0 is worked out again on every call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // Starts from the unknown-field hash, then multiplies by 37 and adds the hashes of
            // time and then status, with 0 for a null value.
            result = result * 37 + (this.time != null ? this.time.hashCode() : 0);
            result = result * 37 + (this.status != null ? this.status.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.time != null) {
            builder.append(", time=").append(this.time);
        }

        if (this.status != null) {
            builder.append(", status=").append(this.status);
        }

        // Drops the first leading ", " in favour of the header. For example, with only time
        // "10:00" set the result is "AISceneExpressDetail{time=10:00}", and with neither field set
        // it is "AISceneExpressDetail{}".
        return builder.replace(0, 2, "AISceneExpressDetail{").append('}').toString();
    }

    private static final class ProtoAdapter_AISceneExpressDetail extends ProtoAdapter<AISceneExpressDetail> {
        static {
            checkPkg();
        }

        ProtoAdapter_AISceneExpressDetail() {
            // Length-delimited, because each entry is embedded in AISceneExpress as a
            // length-prefixed tag-4 record.
            super(FieldEncoding.LENGTH_DELIMITED, AISceneExpressDetail.class);
        }

        public int encodedSize(AISceneExpressDetail value) {
            // This total must equal what encode writes, since the enclosing message uses it as the
            // length prefix for each entry.
            return (value.time != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.time) : 0) + (value.status != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.status) : 0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, AISceneExpressDetail value) throws IOException {
            if (value.time != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.time);
            }

            if (value.status != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.status);
            }

            // Unknown bytes kept from decode are appended after the known fields so a round trip
            // preserves them.
            writer.writeBytes(value.unknownFields());
        }

        public AISceneExpressDetail decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token marks the end of this entry's bytes within the enclosing message and must
            // be passed back to endMessage.
            long token = reader.beginMessage();

            while (true) {
                int tag = reader.nextTag();
                // -1 means this entry's bytes are used up, so the builder is finished here.
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch (tag) {
                    case 1:
                        builder.time(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.status(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // An unrecognized tag is read raw by its wire encoding and kept on the
                        // builder for later re-encoding.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
        }

        /**
         * No field is marked for redaction, so only the unknown fields are dropped.
         * AISceneExpress's redact applies this to each status entry.
         */
        public AISceneExpressDetail redact(AISceneExpressDetail value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        /**
         * Removes the spaces from the literal, loads the resulting class name, and calls
         * System.exit(0) if the lookup throws.
         */
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e E x p r e s s D e t a i l $ P r o t o A d a p t e r _ A I S c e n e E x p r e s s D e t a i l ".replace(" ", ""));
            } catch (Exception ignored) {
                System.exit(0);
            }
        }
    }

    /**
     * Mutable holder for time and status, whose public fields can be set directly or through the
     * chained setters.
     */
    public static final class Builder extends Message.Builder<AISceneExpressDetail, Builder> {
        public String time;
        public String status;

        static {
            checkPkg();
        }

        public Builder() {
        }

        public Builder time(String time) {
            this.time = time;
            return this;
        }

        public Builder status(String status) {
            this.status = status;
            return this;
        }

        public AISceneExpressDetail build() {
            // Each call produces a new immutable entry carrying the unknown fields gathered on
            // this builder.
            return new AISceneExpressDetail(this.time, this.status, super.buildUnknownFields());
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e E x p r e s s D e t a i l $ B u i l d e r ".replace(" ", ""));
            } catch (Exception ignored) {
                System.exit(0);
            }
        }
    }

    /**
     * Called from the outer class's static initializer, with the same lookup-or-exit behaviour as
     * the nested versions.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e E x p r e s s D e t a i l ".replace(" ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
