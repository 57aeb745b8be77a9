/*
 * Holds a status made of an optional integer code and an optional text description, and encodes it
 * as a protobuf message with Wire, with the code in field 1 and the description in field 2. The
 * nested adapter decodes bytes into a message through the Builder and encodes a message back to
 * bytes. Fields it does not recognise are kept as unknown fields, so decoding and then encoding
 * keeps them. The two data fields are final; newBuilder copies a message into a Builder for
 * changes, and build makes a new message. The message, its adapter and its Builder each run a name
 * check when loaded and end the process if it fails.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.push;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class ResultStatus extends Message<ResultStatus, ResultStatus.Builder> {

    /**
     * One adapter shared by every instance; the constructor hands it to the Message base class,
     * which uses it for serialization.
     */
    public static final ProtoAdapter<ResultStatus> ADAPTER = new ProtoAdapter_ResultStatus();
    private static final long serialVersionUID = 0L;
    /**
     * Decode does not apply these defaults: a field absent from the input stays null on the
     * decoded message.
     */
    public static final Integer DEFAULT_RESULTCODE = 0;
    public static final String DEFAULT_RESULTDESC = "";

    /**
     * Null means the field was not set, and encode and encodedSize then skip tag 1 entirely.
     */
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
        // Runs during class initialization, after the static fields above are set, so a failed
        // check stops the process before the class finishes loading.
        checkPkg();
    }

    public ResultStatus(Integer resultCode, String resultDesc) {
        // Messages made this way carry no unknown fields.
        this(resultCode, resultDesc, ByteString.EMPTY);
    }

    public ResultStatus(Integer resultCode, String resultDesc, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
    }

    public ResultStatus.Builder newBuilder() {
        ResultStatus.Builder builder = new ResultStatus.Builder();
        builder.resultCode = this.resultCode;
        builder.resultDesc = this.resultDesc;
        // Unknown fields are copied too, so a message rebuilt from this builder encodes them again
        // unchanged.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof ResultStatus)) {
            return false;
        } else {
            ResultStatus status = (ResultStatus)other;
            // Unknown fields count toward equality, so two messages with the same code and
            // description differ if only one was decoded with extra fields.
            return this.unknownFields().equals(status.unknownFields()) && Internal.equals(this.resultCode, status.resultCode) && Internal.equals(this.resultDesc, status.resultDesc);
        }
    }

    public int hashCode() {
        // The hashCode field is a cache from the Message base class, and 0 means not yet computed,
        // so a hash that comes out as 0 is recomputed on each call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // Worked example: with unknown-field hash h, code 5 and no description, the result is
            // ((h*37)+5)*37+0.
            int partial = result * 37;
            Integer code = this.resultCode;
            result = code != null ? code.hashCode() : 0;
            result = (partial + result) * 37;
            String desc = this.resultDesc;
            partial = desc != null ? desc.hashCode() : 0;
            this.hashCode = result + partial;
            result = this.hashCode;
        }

        return result;
    }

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

        // Each present field adds a leading ", ", and replacing the first two characters swaps it
        // for the prefix. For example, ", resultCode=3" becomes "ResultStatus{resultCode=3}" after
        // the closing brace. With both fields null the buffer is empty and the output is
        // "ResultStatus{}".
        builder.replace(0, 2, "ResultStatus{");
        builder.append('}');
        return builder.toString();
    }

    // Exits the process if this class cannot be loaded under its expected name.
    public static void checkPkg() {
        try {
            // Any Exception from the lookup ends the process with status 0; Errors thrown by it
            // are not caught here.
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . p u s h . R e s u l t S t a t u s ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }

    }

    private static final class ProtoAdapter_ResultStatus extends ProtoAdapter<ResultStatus> {

        static {
            checkPkg();
        }

        ProtoAdapter_ResultStatus() {
            super(FieldEncoding.LENGTH_DELIMITED, ResultStatus.class);
        }

        /**
         * Must agree with encode: both skip null fields and count the unknown bytes as they are.
         */
        public int encodedSize(ResultStatus status) {
            return (status.resultCode != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, status.resultCode) : 0) + (status.resultDesc != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, status.resultDesc) : 0) + status.unknownFields().size();
        }

        public void encode(ProtoWriter writer, ResultStatus status) throws IOException {
            if (status.resultCode != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 1, status.resultCode);
            }

            if (status.resultDesc != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, status.resultDesc);
            }

            writer.writeBytes(status.unknownFields());
        }

        public ResultStatus decode(ProtoReader reader) throws IOException {
            ResultStatus.Builder builder = new ResultStatus.Builder();
            // beginMessage returns a token that endMessage needs to close this message, and
            // nextTag returns -1 when the message's bytes are used up.
            long token = reader.beginMessage();

            while(true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                // If a tag repeats in the input, the later value replaces the earlier one in the
                // builder.
                if (tag != 1) {
                    if (tag != 2) {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Unrecognised tags are read with the raw adapter for their wire encoding
                        // and stored, so encoding writes them back out.
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    } else {
                        builder.resultDesc(ProtoAdapter.STRING.decode(reader));
                    }
                } else {
                    builder.resultCode(ProtoAdapter.INT32.decode(reader));
                }
            }
        }

        public ResultStatus redact(ResultStatus status) {
            // Neither field counts as sensitive, so redaction only drops unknown fields.
            ResultStatus.Builder builder = status.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . p u s h . R e s u l t S t a t u s $ P r o t o A d a p t e r _ R e s u l t S t a t u s ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<ResultStatus, ResultStatus.Builder> {

        public Integer resultCode;
        public String resultDesc;

        static {
            checkPkg();
        }

        public Builder() {
        }

        public ResultStatus.Builder resultCode(Integer resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public ResultStatus.Builder resultDesc(String resultDesc) {
            this.resultDesc = resultDesc;
            return this;
        }

        public ResultStatus build() {
            // buildUnknownFields gathers what addUnknownField collected during decode or what
            // newBuilder copied in.
            return new ResultStatus(this.resultCode, this.resultDesc, super.buildUnknownFields());
        }

        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . p u s h . R e s u l t S t a t u s $ B u i l d e r ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }

        }
    }
}
