/*
 * Wire protobuf message holding an optional result status, a repeated list of Logistic entries, an
 * INT32 pull interval and two INT64 values (server reply time and provider data version). Messages
 * are immutable: the nested Builder collects fields and build() creates the message, while ADAPTER
 * sizes, encodes, decodes and redacts it. Decoding fills a fresh Builder tag by tag, and build()
 * then creates the message. Tags it does not recognise are kept as unknown fields and written back
 * after tags 1 to 5 on encode. The message, adapter and builder each run a checkPkg lookup when
 * their class is loaded.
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
import java.util.List;

import okio.ByteString;

public final class LogisticsResponse extends Message<LogisticsResponse, LogisticsResponse.Builder> {
    /**
     * Creating the adapter loads the nested adapter class, so its static checkPkg runs while this
     * class is still initialising.
     */
    public static final ProtoAdapter<LogisticsResponse> ADAPTER = new ProtoAdapter_LogisticsResponse();
    /**
     * The DEFAULT_ constants are not applied by the constructor or the builder, so an unset field
     * stays null rather than 0.
     */
    public static final Integer DEFAULT_PULLINTERVAL = 0;
    public static final Long DEFAULT_SERVERREPLYTIME = 0L;
    /**
     * Reuses the server reply time default, so both INT64 defaults are 0L.
     */
    public static final Long DEFAULT_PROVIDERDATAVERSION = DEFAULT_SERVERREPLYTIME;
    private static final long serialVersionUID = 0;
    @WireField(adapter = "ResultStatus#ADAPTER", tag = 1)
    public final ResultStatus resultStatus;
    @WireField(adapter = "Logistic#ADAPTER", label = WireField.Label.REPEATED, tag = 2)
    public final List<Logistic> logistics;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT32",
            tag = 3
    )
    public final Integer pullInterval;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            tag = 4
    )
    public final Long serverReplyTime;
    @WireField(
            adapter = "com.squareup.wire.ProtoAdapter#INT64",
            tag = 5
    )
    public final Long providerDataVersion;

    public LogisticsResponse(ResultStatus resultStatus, List<Logistic> logistics, Integer pullInterval, Long serverReplyTime, Long providerDataVersion) {
        this(resultStatus, logistics, pullInterval, serverReplyTime, providerDataVersion, ByteString.EMPTY);
    }

    public LogisticsResponse(ResultStatus resultStatus, List<Logistic> logistics, Integer pullInterval, Long serverReplyTime, Long providerDataVersion, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.resultStatus = resultStatus;
        // The list is stored through Internal.immutableCopyOf, so equals, hashCode and toString
        // can call methods on logistics without a null check.
        this.logistics = Internal.immutableCopyOf("logistics", logistics);
        this.pullInterval = pullInterval;
        this.serverReplyTime = serverReplyTime;
        this.providerDataVersion = providerDataVersion;
    }

    public LogisticsResponse.Builder newBuilder() {
        LogisticsResponse.Builder builder = new LogisticsResponse.Builder();
        builder.resultStatus = this.resultStatus;
        // Internal.copyOf gives the builder its own list, so redact and later add calls on the
        // builder leave this message's list untouched.
        builder.logistics = Internal.copyOf("logistics", this.logistics);
        builder.pullInterval = this.pullInterval;
        builder.serverReplyTime = this.serverReplyTime;
        builder.providerDataVersion = this.providerDataVersion;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof LogisticsResponse)) {
            return false;
        } else {
            LogisticsResponse o = (LogisticsResponse) other;
            // Unknown fields count toward equality, so two messages with the same known fields but
            // different extra tags are not equal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.resultStatus, o.resultStatus) && this.logistics.equals(o.logistics) && Internal.equals(this.pullInterval, o.pullInterval) && Internal.equals(this.serverReplyTime, o.serverReplyTime) && Internal.equals(this.providerDataVersion, o.providerDataVersion);
        }
    }

    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed; a
        // message whose hash really is 0 is recomputed on every call.
        int result = this.hashCode;
        if (result == 0) {
            // Each step multiplies by 37 and adds the next field's hash, with 0 for a null field.
            result = this.unknownFields().hashCode() * 37 + (this.resultStatus != null ? this.resultStatus.hashCode() : 0);
            result = result * 37 + this.logistics.hashCode();
            result = result * 37 + (this.pullInterval != null ? this.pullInterval.hashCode() : 0);
            result = result * 37 + (this.serverReplyTime != null ? this.serverReplyTime.hashCode() : 0);
            result = result * 37 + (this.providerDataVersion != null ? this.providerDataVersion.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.resultStatus != null) {
            builder.append(", resultStatus=").append(this.resultStatus);
        }

        // An empty logistics list is left out, just like a null scalar.
        if (!this.logistics.isEmpty()) {
            builder.append(", logistics=").append(this.logistics);
        }

        if (this.pullInterval != null) {
            builder.append(", pullInterval=").append(this.pullInterval);
        }

        if (this.serverReplyTime != null) {
            builder.append(", serverReplyTime=").append(this.serverReplyTime);
        }

        if (this.providerDataVersion != null) {
            builder.append(", providerDataVersion=").append(this.providerDataVersion);
        }

        // Every part starts with ", ", and replace swaps the first two characters for the class
        // name. With only pullInterval=5 set, ", pullInterval=5" becomes
        // "LogisticsResponse{pullInterval=5}". With nothing set, the end index is clamped to the
        // empty length, giving "LogisticsResponse{}".
        return builder.replace(0, 2, "LogisticsResponse{").append('}').toString();
    }

    static {
        checkPkg();
    }

    // Exits the process when this class can't be found under its expected name.
    public static void checkPkg(){
        // Spaces are removed from the string before the lookup. Any exception, not only a missing
        // class, ends the process with status 0.
        try{
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c s R e s p o n s e ".replace(" ",""));
        }catch (Exception e){
            System.exit(0);
        }
    }

    private static final class ProtoAdapter_LogisticsResponse extends ProtoAdapter<LogisticsResponse> {
        static {
            checkPkg();
        }

        ProtoAdapter_LogisticsResponse() {
            super(FieldEncoding.LENGTH_DELIMITED, LogisticsResponse.class);
        }

        public int encodedSize(LogisticsResponse value) {
            // Must agree with encode: each non-null field adds its tag plus value size, each
            // logistics element adds a tag-2 record, and the raw unknown-field bytes are added
            // unchanged.
            return (value.resultStatus != null ? ResultStatus.ADAPTER.encodedSizeWithTag(1, value.resultStatus) : 0)
                    + Logistic.ADAPTER.asRepeated().encodedSizeWithTag(2, value.logistics)
                    + (value.pullInterval != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, value.pullInterval) : 0)
                    + (value.serverReplyTime != null ? ProtoAdapter.INT64.encodedSizeWithTag(4, value.serverReplyTime) : 0)
                    + (value.providerDataVersion != null ? ProtoAdapter.INT64.encodedSizeWithTag(5, value.providerDataVersion) : 0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, LogisticsResponse value) throws IOException {
            if (value.resultStatus != null) {
                ResultStatus.ADAPTER.encodeWithTag(writer, 1, value.resultStatus);
            }

            // Each element is written as its own tag-2 record. No null check is needed because the
            // constructor never leaves logistics null.
            Logistic.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.logistics);
            if (value.pullInterval != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 3, value.pullInterval);
            }

            if (value.serverReplyTime != null) {
                ProtoAdapter.INT64.encodeWithTag(writer, 4, value.serverReplyTime);
            }

            if (value.providerDataVersion != null) {
                ProtoAdapter.INT64.encodeWithTag(writer, 5, value.providerDataVersion);
            }

            writer.writeBytes(value.unknownFields());
        }

        public LogisticsResponse decode(ProtoReader reader) throws IOException {
            LogisticsResponse.Builder builder = new LogisticsResponse.Builder();
            // The token returned here must be passed to endMessage once nextTag reports the end.
            long token = reader.beginMessage();

            while (true) {
                while (true) {
                    int tag = reader.nextTag();
                    // nextTag returns -1 when this message's bytes are used up.
                    if (tag == -1) {
                        reader.endMessage(token);
                        return builder.build();
                    }

                    switch (tag) {
                        case 1:
                            builder.resultStatus(ResultStatus.ADAPTER.decode(reader));
                            break;
                        case 2:
                            // Repeated tag-2 records are appended in wire order, whereas a
                            // repeated scalar tag overwrites the earlier value.
                            builder.logistics.add(Logistic.ADAPTER.decode(reader));
                            break;
                        case 3:
                            builder.pullInterval(ProtoAdapter.INT32.decode(reader));
                            break;
                        case 4:
                            builder.serverReplyTime(ProtoAdapter.INT64.decode(reader));
                            break;
                        case 5:
                            builder.providerDataVersion(ProtoAdapter.INT64.decode(reader));
                            break;
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            // The field is read raw with its own wire encoding and kept on the
                            // builder, so re-encoding keeps it.
                            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
        }

        /**
         * Redacts the nested status and each Logistic through their own adapters and drops unknown
         * fields. The three numeric fields are copied unchanged.
         */
        public LogisticsResponse redact(LogisticsResponse value) {
            LogisticsResponse.Builder builder = value.newBuilder();
            if (builder.resultStatus != null) {
                builder.resultStatus = ResultStatus.ADAPTER.redact(builder.resultStatus);
            }

            Internal.redactElements(builder.logistics, Logistic.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }

        public static void checkPkg(){
            try{
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c s R e s p o n s e $ P r o t o A d a p t e r _ L o g i s t i c s R e s p o n s e".replace(" ",""));
            }catch (Exception e){
                System.exit(0);
            }
        }
    }

    public static final class Builder extends Message.Builder<LogisticsResponse, LogisticsResponse.Builder> {
        public Long providerDataVersion;
        public Integer pullInterval;
        public ResultStatus resultStatus;
        public Long serverReplyTime;
        public List<Logistic> logistics;
        static {
            checkPkg();
        }

        public Builder() {
            // Starts with an empty mutable list so decode can add elements straight away.
            this.logistics = Internal.newMutableList();
        }

        public LogisticsResponse.Builder resultStatus(ResultStatus resultStatus) {
            this.resultStatus = resultStatus;
            return this;
        }

        public LogisticsResponse.Builder logistics(List<Logistic> logistics) {
            // Rejects a list that contains a null element. The list is then held by reference
            // until build copies it.
            Internal.checkElementsNotNull(logistics);
            this.logistics = logistics;
            return this;
        }

        public LogisticsResponse.Builder pullInterval(Integer pullInterval) {
            this.pullInterval = pullInterval;
            return this;
        }

        public LogisticsResponse.Builder serverReplyTime(Long serverReplyTime) {
            this.serverReplyTime = serverReplyTime;
            return this;
        }

        public LogisticsResponse.Builder providerDataVersion(Long providerDataVersion) {
            this.providerDataVersion = providerDataVersion;
            return this;
        }

        public LogisticsResponse build() {
            // No field is required, so a builder with nothing set still builds an empty message.
            return new LogisticsResponse(this.resultStatus, this.logistics, this.pullInterval, this.serverReplyTime, this.providerDataVersion, super.buildUnknownFields());
        }

        public static void checkPkg(){
            try{
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c s R e s p o n s e $ B u i l d e r".replace(" ",""));
            }catch (Exception e){
                System.exit(0);
            }
        }
    }
}
