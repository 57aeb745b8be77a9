/*
 * Defines a Wire protobuf message with two optional strings, time under tag 1 and desc under tag
 * 2, plus a Builder and a ProtoAdapter that sizes, encodes, decodes and redacts it. Decoding runs
 * the adapter's tag loop, which fills a Builder and then calls build. Encoding reads the message
 * fields straight back out. Each of the three classes calls checkPkg from a static initialiser, so
 * loading any of them can end the process before it is used.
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

public final class LogisticDetail extends Message<LogisticDetail, LogisticDetail.Builder> {
    /**
     * Created before the static block below runs, since static initialisers run in textual order;
     * the `new` here first loads the adapter class and runs its own check.
     */
    public static final ProtoAdapter<LogisticDetail> ADAPTER = new ProtoAdapter_LogisticDetail();
    public static final String DEFAULT_DESC = "";
    public static final String DEFAULT_TIME = "";
    private static final long serialVersionUID = 0;
    /**
     * desc uses tag 2 and time uses tag 1; encode, encodedSize and decode hard-code these same
     * numbers, so changing one here means changing the adapter too.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 2)
    public final String desc;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1)
    public final String time;

    static {
        checkPkg();
    }

    public LogisticDetail(String time, String desc) {
        this(time, desc, ByteString.EMPTY);
    }

    /**
     * Either string may be null, meaning the field is absent; unknownFields carries bytes of tags
     * this class does not know, so they survive a decode and re-encode.
     */
    public LogisticDetail(String time, String desc, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.time = time;
        this.desc = desc;
    }

    @Override // com.squareup.wire.Message
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.time = this.time;
        builder.desc = this.desc;
        // Carrying the unknown bytes over lets build on an unchanged builder return a message
        // equal to this one.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LogisticDetail)) {
            return false;
        }
        LogisticDetail o = (LogisticDetail) other;
        // The strings are compared null-safely and the unknown bytes count, so two messages with
        // the same time and desc but different unknown tags are not equal.
        if (!unknownFields().equals(o.unknownFields()) || !Internal.equals(this.time, o.time) || !Internal.equals(this.desc, o.desc)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed; a
        // message whose hash works out to 0 is recomputed on every call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // Each step multiplies by 37 and adds the next field's hash, with a null field adding 0.
        int result2 = (unknownFields().hashCode() * 37) + (this.time != null ? this.time.hashCode() : 0);
        int result3 = (result2 * 37) + (this.desc != null ? this.desc.hashCode() : 0);
        this.hashCode = result3;
        return result3;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each present field is prefixed by a comma and a space. The replace below swaps the first
        // two characters for the class name, so time "09:00" and desc "Signed" give
        // LogisticDetail{time=09:00, desc=Signed}.
        if (this.time != null) {
            builder.append(", time=");
            builder.append(this.time);
        }
        if (this.desc != null) {
            builder.append(", desc=");
            builder.append(this.desc);
        }
        // With both fields null the builder is empty and replace clamps its end to length 0, so
        // the result is LogisticDetail{}.
        return builder.replace(0, 2, "LogisticDetail{").append('}').toString();
    }

    // Exits the process when this class cannot be loaded under its expected name.
    public static void checkPkg() {
        // The class name comes from the literal with every space removed; any Exception from the
        // lookup, such as ClassNotFoundException, ends the process with status 0 instead of
        // propagating.
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c D e t a i l "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    public static final class Builder extends Message.Builder<LogisticDetail, Builder> {
        /**
         * Nothing is checked here: either field may stay null, and build accepts that.
         */
        public String desc;
        public String time;

        static {
            checkPkg();
        }

        public Builder time(String time) {
            this.time = time;
            return this;
        }

        public Builder desc(String desc) {
            this.desc = desc;
            return this;
        }

        @Override // com.squareup.wire.Message.Builder
        public LogisticDetail build() {
            // buildUnknownFields gathers any unknown tags added by decode or copied in by
            // newBuilder.
            return new LogisticDetail(this.time, this.desc, super.buildUnknownFields());
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c D e t a i l $ B u i l d e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    private static final class ProtoAdapter_LogisticDetail extends ProtoAdapter<LogisticDetail> {
        static {
            checkPkg();
        }

        ProtoAdapter_LogisticDetail() {
            // LENGTH_DELIMITED means this message is written as a length-prefixed field when
            // embedded in another message.
            super(FieldEncoding.LENGTH_DELIMITED, LogisticDetail.class);
        }

        @Override
        public int encodedSize(LogisticDetail value) {
            // Sums only the present fields, matching encode; for example, time "ab" costs one key
            // byte, one length byte and two data bytes, 4 in all.
            return (value.time != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.time) : 0) + (value.desc != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.desc) : 0) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LogisticDetail value) throws IOException {
            if (value.time != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.time);
            }
            if (value.desc != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.desc);
            }
            // Unknown bytes are written last, after the known fields.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public LogisticDetail decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                // nextTag returns -1 at the end of this message's bytes, where endMessage closes
                // the message and the builder builds.
                int nextTag = reader.nextTag();
                int tag = nextTag;
                if (nextTag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                } else if (tag == 1) {
                    // If tag 1 appears twice, the later value overwrites the earlier one, so the
                    // last value read wins.
                    builder.time(ProtoAdapter.STRING.decode(reader));
                } else if (tag != 2) {
                    // Any other tag is read with its own wire encoding and kept as an unknown
                    // field, so re-encoding writes it back.
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    builder.desc(ProtoAdapter.STRING.decode(reader));
                }
            }
        }

        @Override
        public LogisticDetail redact(LogisticDetail value) {
            // No field is marked redacted, so time and desc are kept and only the unknown fields
            // are dropped.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c D e t a i l $ P r o t o A d a p t e r _ L o g i s t i c D e t a i l "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
