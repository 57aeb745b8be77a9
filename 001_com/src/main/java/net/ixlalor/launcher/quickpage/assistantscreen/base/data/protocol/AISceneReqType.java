/*
 * A Wire protobuf message with four optional string fields: type, key, date and language at tags 1
 * to 4. It follows the same pattern as the other messages: an immutable instance, a Builder for
 * changes, and a nested adapter that sizes, writes and reads the set fields in tag order, keeping
 * unknown tags. A field absent from the input stays null after decoding. The message, Builder and
 * adapter each call checkPkg from their static initializers.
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

public final class AISceneReqType extends Message<AISceneReqType, AISceneReqType.Builder> {
    /**
     * Built before the static block, so the adapter class's checkPkg runs first.
     */
    public static final ProtoAdapter<AISceneReqType> ADAPTER = new ProtoAdapter_AISceneReqType();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_TYPE = "";

    public static final String DEFAULT_KEY = "";

    public static final String DEFAULT_DATE = "";

    public static final String DEFAULT_LANGUAGE = "";

    /**
     * A null field is treated as absent. An empty string, however, is not null, so it is still
     * written as a tag with a zero-length value.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String type;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String key;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String date;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String language;

    static {
        checkPkg();
    }

    public AISceneReqType(String type, String key, String date, String language) {
        this(type, key, date, language, ByteString.EMPTY);
    }

    /**
     * The strings are stored as given, with no null checks or copying.
     */
    public AISceneReqType(String type, String key, String date, String language, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.type = type;
        this.key = key;
        this.date = date;
        this.language = language;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.type = type;
        builder.key = key;
        builder.date = date;
        builder.language = language;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AISceneReqType)) return false;
        AISceneReqType o = (AISceneReqType) other;
        // Internal.equals treats two nulls as equal, so two messages with the same unset fields
        // and the same unknown bytes compare equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(type, o.type)
                && Internal.equals(key, o.key)
                && Internal.equals(date, o.date)
                && Internal.equals(language, o.language);
    }

    @Override
    public int hashCode() {
        // The cached hash is (((u*37 + h(type))*37 + h(key))*37 + h(date))*37 + h(language), with
        // 0 for any null string. A computed value of 0 is not cached in practice and is recomputed
        // on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (key != null ? key.hashCode() : 0);
            result = result * 37 + (date != null ? date.hashCode() : 0);
            result = result * 37 + (language != null ? language.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // For example, with only type = "t" set, the builder holds ", type=t", and the replace
        // call turns it into "AISceneReqType{type=t}". The values are printed without quotes or
        // escaping.
        StringBuilder builder = new StringBuilder();
        if (type != null) builder.append(", type=").append(type);
        if (key != null) builder.append(", key=").append(key);
        if (date != null) builder.append(", date=").append(date);
        if (language != null) builder.append(", language=").append(language);
        return builder.replace(0, 2, "AISceneReqType{").append('}').toString();
    }

    // Exits the process if this class can't be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e R e q T y p e "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * A mutable holder; the setters accept null, which clears that field in the next build.
     */
    public static final class Builder extends Message.Builder<AISceneReqType, Builder> {
        public String type;

        public String key;

        public String date;

        public String language;

        static {
            checkPkg();
        }

        public Builder() {
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder date(String date) {
            this.date = date;
            return this;
        }

        public Builder language(String language) {
            this.language = language;
            return this;
        }

        @Override
        public AISceneReqType build() {
            // Takes the unknown fields collected on this Builder, so tags read during decoding are
            // kept.
            return new AISceneReqType(type, key, date, language, super.buildUnknownFields());
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e R e q T y p e $ B u i l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    private static final class ProtoAdapter_AISceneReqType extends ProtoAdapter<AISceneReqType> {
        static {
            checkPkg();
        }

        ProtoAdapter_AISceneReqType() {
            super(FieldEncoding.LENGTH_DELIMITED, AISceneReqType.class);
        }

        @Override
        public int encodedSize(AISceneReqType value) {
            // Must match encode exactly, since a parent such as AISceneReq uses this size as the
            // length prefix. Only null fields are skipped, so an empty string still adds its tag
            // and length byte.
            return (value.type != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.type) : 0)
                    + (value.key != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.key) : 0)
                    + (value.date != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.date) : 0)
                    + (value.language != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.language) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AISceneReqType value) throws IOException {
            // The fields are written in ascending tag order, then the unknown bytes are written
            // unchanged.
            if (value.type != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.type);
            if (value.key != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.key);
            if (value.date != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.date);
            if (value.language != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.language);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AISceneReqType decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                // A repeated tag overwrites the earlier value through the setter, so the last
                // string read for that tag is kept.
                switch (tag) {
                    case 1:
                        builder.type(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.key(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.date(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.language(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // An unrecognized tag is read raw and kept with its encoding, so
                        // re-encoding preserves it.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public AISceneReqType redact(AISceneReqType value) {
            // No field is marked for redaction, so redaction only drops unknown fields and keeps
            // all four strings.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . p r o t o c o l . A I S c e n e R e q T y p e $ P r o t o A d a p t e r _ A I S c e n e R e q T y p e "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
