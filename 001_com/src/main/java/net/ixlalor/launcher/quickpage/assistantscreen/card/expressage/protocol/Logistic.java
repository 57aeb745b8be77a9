/*
 * Defines an immutable Wire protocol-buffer message holding twelve optional string fields and a
 * repeated list of LogisticDetail entries, each bound to a tag from 1 to 13. Instances come from
 * the constructors, from Builder.build, or from ProtoAdapter_Logistic.decode, which reads tagged
 * fields from a ProtoReader into a Builder. encode and encodedSize walk the same tags in ascending
 * order, and tags the adapter does not know travel along as unknownFields bytes. hashCode caches
 * its result in the inherited hashCode field. The outer class and both nested classes each run a
 * checkPkg from a static initialiser that ends the process if a class lookup fails.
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

/**
 * Message is parameterised with this type and its Builder so that newBuilder and build stay typed;
 * every field is public and final, so an instance cannot change after construction.
 */
public final class Logistic extends Message<Logistic, Logistic.Builder> {
    /**
     * Assigned in the static block below; static blocks run in textual order, so it is set before
     * the outer checkPkg block near the end of the class runs.
     */
    public static final ProtoAdapter<Logistic> ADAPTER;
    /**
     * These empty-string defaults are not substituted anywhere shown: a field that was never set
     * stays null, and the null checks in encode, encodedSize and toString depend on that.
     */
    public static final String DEFAULT_ALIPAYAPPURL = "";
    public static final String DEFAULT_CAINIAOAPPURL = "";
    public static final String DEFAULT_CONTENTPROVIDER = "";
    public static final String DEFAULT_COURIER = "";
    public static final String DEFAULT_CPCODE = "";
    public static final String DEFAULT_EXPRESSNO = "";
    public static final String DEFAULT_H5URL = "";
    public static final String DEFAULT_PROVIDERACTION = "";
    public static final String DEFAULT_QUICKAPPURL = "";
    public static final String DEFAULT_STATUS = "";
    public static final String DEFAULT_STATUSDESC = "";
    public static final String DEFAULT_TBAPPURL = "";
    private static final long serialVersionUID = 0;
    /**
     * Each tag in these annotations must match the tag used for the same field in encode,
     * encodedSize and decode; changing one place alone makes encoded data decode into the wrong
     * field or into unknownFields.
     */
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 13)
    public final String aliPayAppUrl;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 11)
    public final String caiNiaoAppUrl;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 3)
    public final String contentProvider;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 2)
    public final String courier;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 9)
    public final String cpCode;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 1)
    public final String expressNo;
    /**
     * Marked REPEATED, so each element is written as its own tag-4 record rather than as a single
     * list value.
     */
    @WireField(adapter = "com.coloros.assistantscreen.card.expressage.protocol.LogisticDetail#ADAPTER", label = WireField.Label.REPEATED, tag = 4)
    public final List<LogisticDetail> details;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 10)
    public final String h5Url;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 7)
    public final String providerAction;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 8)
    public final String quickAppUrl;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 6)
    public final String statusDesc;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 5)
    public final String status;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#STRING", tag = 12)
    public final String tbAppUrl;

    static {
        // Constructing the adapter initialises ProtoAdapter_Logistic, so its own static checkPkg
        // runs here, before this class's checkPkg block.
        ADAPTER = new ProtoAdapter_Logistic();
    }

    /**
     * Convenience form for building by hand: it supplies ByteString.EMPTY, so the message carries
     * no unknown fields.
     */
    public Logistic(String expressNo, String courier, String contentProvider, List<LogisticDetail> list, String status, String statusDesc,
            String providerAction, String quickAppUrl, String cpCode, String h5Url, String caiNiaoAppUrl, String tbAppUrl, String aliPayAppUrl) {
        this(expressNo, courier, contentProvider, list, status, statusDesc, providerAction, quickAppUrl, cpCode, h5Url, caiNiaoAppUrl, tbAppUrl, aliPayAppUrl, ByteString.EMPTY);
    }

    /**
     * byteString carries the raw bytes of unrecognised tags; Message keeps it so that encode can
     * write them back unchanged.
     */
    public Logistic(String expressNo, String courier, String contentProvider, List<LogisticDetail> list, String status, String statusDesc,
            String providerAction, String quickAppUrl, String cpCode, String h5Url, String caiNiaoAppUrl, String tbAppUrl, String aliPayAppUrl,
            ByteString byteString) {
        super(ADAPTER, byteString);
        this.expressNo = expressNo;
        this.courier = courier;
        this.contentProvider = contentProvider;
        // Copies into an immutable list, so later edits to the caller's or a builder's list do not
        // reach this message; hashCode, equals, toString and the adapter call methods on details
        // without a null check and rely on this being non-null.
        this.details = Internal.immutableCopyOf("details", list);
        this.status = status;
        this.statusDesc = statusDesc;
        this.providerAction = providerAction;
        this.quickAppUrl = quickAppUrl;
        this.cpCode = cpCode;
        this.h5Url = h5Url;
        this.caiNiaoAppUrl = caiNiaoAppUrl;
        this.tbAppUrl = tbAppUrl;
        this.aliPayAppUrl = aliPayAppUrl;
    }

    /**
     * Returns a mutable copy of this message: details gets a fresh mutable list so builder edits
     * leave this instance untouched, and unknown fields are carried over so a rebuilt message
     * re-encodes them.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.expressNo = this.expressNo;
        builder.courier = this.courier;
        builder.contentProvider = this.contentProvider;
        builder.details = Internal.copyOf("details", this.details);
        builder.status = this.status;
        builder.statusDesc = this.statusDesc;
        builder.providerAction = this.providerAction;
        builder.quickAppUrl = this.quickAppUrl;
        builder.cpCode = this.cpCode;
        builder.h5Url = this.h5Url;
        builder.caiNiaoAppUrl = this.caiNiaoAppUrl;
        builder.tbAppUrl = this.tbAppUrl;
        builder.aliPayAppUrl = this.aliPayAppUrl;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Compares unknown fields first, then each field with the null-tolerant Internal.equals;
     * details uses List.equals, so element order counts, and two messages that differ only in
     * unrecognised tags are not equal.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Logistic)) {
            return false;
        }
        boolean equal;
        Logistic logistic = (Logistic) obj;
        // All fourteen checks are chained with &&, so the first mismatch stops the remaining
        // comparisons.
        if (unknownFields().equals(logistic.unknownFields()) && Internal.equals(this.expressNo, logistic.expressNo) && Internal.equals(this.courier, logistic.courier) && Internal.equals(this.contentProvider, logistic.contentProvider) && this.details.equals(logistic.details) && Internal.equals(this.status, logistic.status) && Internal.equals(this.statusDesc, logistic.statusDesc) && Internal.equals(this.providerAction, logistic.providerAction) && Internal.equals(this.quickAppUrl, logistic.quickAppUrl) && Internal.equals(this.cpCode, logistic.cpCode) && Internal.equals(this.h5Url, logistic.h5Url) && Internal.equals(this.caiNiaoAppUrl, logistic.caiNiaoAppUrl) && Internal.equals(this.tbAppUrl, logistic.tbAppUrl) && Internal.equals(this.aliPayAppUrl, logistic.aliPayAppUrl)) {
            equal = true;
        } else {
            equal = false;
        }
        return equal;
    }

    /**
     * Zero doubles as "not computed yet", so a message whose hash really comes out as 0 recomputes
     * it on every call; the result is still correct.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            int hashCode;
            // Each step multiplies the running total by 37 and adds the next field's hash,
            // counting null as 0; two fields with hashes a then b give a*37+b, so field order
            // matters, and int overflow simply wraps.
            int hashCode2 = ((unknownFields().hashCode() * 37) + (this.expressNo != null ? this.expressNo.hashCode() : 0)) * 37;
            if (this.courier != null) {
                hashCode = this.courier.hashCode();
            } else {
                hashCode = 0;
            }
            hashCode2 = (hashCode2 + hashCode) * 37;
            if (this.contentProvider != null) {
                hashCode = this.contentProvider.hashCode();
            } else {
                hashCode = 0;
            }
            // details is folded in with no null check, relying on the constructor's non-null list;
            // an empty list adds List's own empty hash rather than 0.
            hashCode = ((hashCode2 + hashCode) * 37) + this.details.hashCode();
            hashCode2 = hashCode * 37;
            if (this.status != null) {
                hashCode = this.status.hashCode();
            } else {
                hashCode = 0;
            }
            hashCode = (hashCode2 + hashCode) * 37;
            if (this.statusDesc != null) {
                hashCode2 = this.statusDesc.hashCode();
            } else {
                hashCode2 = 0;
            }
            // The two temporaries keep swapping roles from here on; each still holds the running
            // total in the order unknown fields, expressNo, courier and onward to aliPayAppUrl.
            hashCode2 = (hashCode + hashCode2) * 37;
            if (this.providerAction != null) {
                hashCode = this.providerAction.hashCode();
            } else {
                hashCode = 0;
            }
            hashCode = (hashCode2 + hashCode) * 37;
            if (this.quickAppUrl != null) {
                hashCode2 = this.quickAppUrl.hashCode();
            } else {
                hashCode2 = 0;
            }
            hashCode2 = (hashCode + hashCode2) * 37;
            if (this.cpCode != null) {
                hashCode = this.cpCode.hashCode();
            } else {
                hashCode = 0;
            }
            hashCode = (hashCode2 + hashCode) * 37;
            if (this.h5Url != null) {
                hashCode2 = this.h5Url.hashCode();
            } else {
                hashCode2 = 0;
            }
            hashCode2 = (hashCode + hashCode2) * 37;
            if (this.caiNiaoAppUrl != null) {
                hashCode = this.caiNiaoAppUrl.hashCode();
            } else {
                hashCode = 0;
            }
            hashCode = (hashCode2 + hashCode) * 37;
            if (this.tbAppUrl != null) {
                hashCode2 = this.tbAppUrl.hashCode();
            } else {
                hashCode2 = 0;
            }
            // The last field, aliPayAppUrl, is added without a further multiplication, closing the
            // chain.
            result = ((hashCode2 + hashCode) * 37) + (this.aliPayAppUrl != null ? this.aliPayAppUrl.hashCode() : 0);
            // Caching is sound because every field is final, so the computed hash cannot go stale.
            this.hashCode = result;
        }
        return result;
    }

    /**
     * Every present field is appended with a leading ", ", and the final replace swaps the first
     * two characters for "Logistic{"; with only courier "x" set this gives ", courier=x" and then
     * "Logistic{courier=x}".
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (this.expressNo != null) {
            stringBuilder.append(", expressNo=");
            stringBuilder.append(this.expressNo);
        }
        if (this.courier != null) {
            stringBuilder.append(", courier=");
            stringBuilder.append(this.courier);
        }
        if (this.contentProvider != null) {
            stringBuilder.append(", contentProvider=");
            stringBuilder.append(this.contentProvider);
        }
        // details is skipped when empty rather than when null, since the constructor never leaves
        // it null.
        if (!this.details.isEmpty()) {
            stringBuilder.append(", details=");
            stringBuilder.append(this.details);
        }
        if (this.status != null) {
            stringBuilder.append(", status=");
            stringBuilder.append(this.status);
        }
        if (this.statusDesc != null) {
            stringBuilder.append(", statusDesc=");
            stringBuilder.append(this.statusDesc);
        }
        if (this.providerAction != null) {
            stringBuilder.append(", providerAction=");
            stringBuilder.append(this.providerAction);
        }
        if (this.quickAppUrl != null) {
            stringBuilder.append(", quickAppUrl=");
            stringBuilder.append(this.quickAppUrl);
        }
        if (this.cpCode != null) {
            stringBuilder.append(", cpCode=");
            stringBuilder.append(this.cpCode);
        }
        if (this.h5Url != null) {
            stringBuilder.append(", h5Url=");
            stringBuilder.append(this.h5Url);
        }
        if (this.caiNiaoAppUrl != null) {
            stringBuilder.append(", caiNiaoAppUrl=");
            stringBuilder.append(this.caiNiaoAppUrl);
        }
        if (this.tbAppUrl != null) {
            stringBuilder.append(", tbAppUrl=");
            stringBuilder.append(this.tbAppUrl);
        }
        if (this.aliPayAppUrl != null) {
            stringBuilder.append(", aliPayAppUrl=");
            stringBuilder.append(this.aliPayAppUrl);
        }
        // If nothing was appended the builder is empty; StringBuilder.replace clamps the end index
        // to the length, so the result is "Logistic{}" rather than an exception.
        return stringBuilder.replace(0, 2, "Logistic{").append('}').toString();
    }

    /**
     * Mutable counterpart of Logistic: fields are public, every setter stores its value as given
     * and returns this for chaining, and build copies the values into a new immutable message.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<Logistic, Builder> {
        public String aliPayAppUrl;
        public String caiNiaoAppUrl;
        public String contentProvider;
        public String courier;
        public String cpCode;
        public String expressNo;
        public String h5Url;
        public String providerAction;
        public String quickAppUrl;
        public String statusDesc;
        public String status;
        public String tbAppUrl;
        /**
         * Starts as a mutable list so decode can add elements to it directly without calling the
         * details setter.
         */
        public List<LogisticDetail> details = Internal.newMutableList();

        public Builder expressNo(String expressNo) {
            this.expressNo = expressNo;
            return this;
        }

        public Builder courier(String courier) {
            this.courier = courier;
            return this;
        }

        public Builder contentProvider(String contentProvider) {
            this.contentProvider = contentProvider;
            return this;
        }

        /**
         * Internal.checkElementsNotNull rejects a list containing null; the setter then keeps a
         * reference to the caller's list, so later adds to builder.details change that list until
         * build copies it.
         */
        public Builder details(List<LogisticDetail> list) {
            Internal.checkElementsNotNull(list);
            this.details = list;
            return this;
        }

        public Builder status(String status) {
            this.status = status;
            return this;
        }

        public Builder statusDesc(String statusDesc) {
            this.statusDesc = statusDesc;
            return this;
        }

        public Builder providerAction(String providerAction) {
            this.providerAction = providerAction;
            return this;
        }

        public Builder quickAppUrl(String quickAppUrl) {
            this.quickAppUrl = quickAppUrl;
            return this;
        }

        public Builder cpCode(String cpCode) {
            this.cpCode = cpCode;
            return this;
        }

        public Builder h5Url(String h5Url) {
            this.h5Url = h5Url;
            return this;
        }

        public Builder caiNiaoAppUrl(String caiNiaoAppUrl) {
            this.caiNiaoAppUrl = caiNiaoAppUrl;
            return this;
        }

        public Builder tbAppUrl(String tbAppUrl) {
            this.tbAppUrl = tbAppUrl;
            return this;
        }

        public Builder aliPayAppUrl(String aliPayAppUrl) {
            this.aliPayAppUrl = aliPayAppUrl;
            return this;
        }

        /**
         * Passes along the unknown fields collected by addUnknownField or addUnknownFields;
         * because the constructor copies details, the builder can keep being edited or built again
         * afterwards.
         */
        public Logistic build() {
            return new Logistic(this.expressNo, this.courier, this.contentProvider, this.details, this.status,
                    this.statusDesc, this.providerAction, this.quickAppUrl, this.cpCode, this.h5Url,
                    this.caiNiaoAppUrl, this.tbAppUrl, this.aliPayAppUrl, super.buildUnknownFields());
        }

        static {
            // Runs once, when Builder is first initialised, for example on the first newBuilder or
            // decode call.
            checkPkg();
        }

        // Exits the process if this class cannot be found under its expected name.
        public static void checkPkg() {
            try {
                // The spaces are stripped from the literal before the lookup; any exception thrown
                // here, not only a missing class, leads to the exit below.
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c $ B u i l d e r".replace(" ", ""));
            } catch (Exception e) {
                // The process exits with status 0, so this failure looks like a normal exit from
                // outside.
                System.exit(0);
            }
        }
    }

    /**
     * Links Logistic to the Wire runtime: it computes sizes, writes and reads the binary form, and
     * produces redacted copies.
     */
    private static final class ProtoAdapter_Logistic extends ProtoAdapter<Logistic> {
        static {
            // Runs when Logistic's static initialiser constructs ADAPTER; the unqualified name
            // resolves to this nested class's own checkPkg.
            checkPkg();
        }

        ProtoAdapter_Logistic() {
            // LENGTH_DELIMITED because a nested Logistic is written as a byte length followed by
            // its encoded bytes.
            super(FieldEncoding.LENGTH_DELIMITED, Logistic.class);
        }

        /**
         * Wire uses this size to write the length prefix when the message is nested, so it must
         * count exactly what encode writes; a string at tag 1 holding "AB" counts one tag byte,
         * one length byte and two data bytes, four in all.
         */
        public int encodedSize(Logistic logistic) {
            int encodedSizeWithTag;
            int aliPayAppUrlSize = 0;
            int encodedSizeWithTag2 = (logistic.expressNo != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, logistic.expressNo)
                    : 0)
                    + (logistic.courier != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, logistic.courier) : 0);
            if (logistic.contentProvider != null) {
                encodedSizeWithTag = ProtoAdapter.STRING.encodedSizeWithTag(3, logistic.contentProvider);
            } else {
                encodedSizeWithTag = 0;
            }
            // details adds the size of every element's tag-4 record; an empty list adds 0.
            encodedSizeWithTag2 = ((encodedSizeWithTag + encodedSizeWithTag2)
                    + LogisticDetail.ADAPTER.asRepeated().encodedSizeWithTag(4, logistic.details))
                    + (logistic.status != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, logistic.status) : 0);
            if (logistic.statusDesc != null) {
                encodedSizeWithTag = ProtoAdapter.STRING.encodedSizeWithTag(6, logistic.statusDesc);
            } else {
                encodedSizeWithTag = 0;
            }
            encodedSizeWithTag2 = encodedSizeWithTag2 + encodedSizeWithTag;
            if (logistic.providerAction != null) {
                encodedSizeWithTag = ProtoAdapter.STRING.encodedSizeWithTag(7, logistic.providerAction);
            } else {
                encodedSizeWithTag = 0;
            }
            encodedSizeWithTag += encodedSizeWithTag2;
            if (logistic.quickAppUrl != null) {
                encodedSizeWithTag2 = ProtoAdapter.STRING.encodedSizeWithTag(8, logistic.quickAppUrl);
            } else {
                encodedSizeWithTag2 = 0;
            }
            encodedSizeWithTag2 = encodedSizeWithTag + encodedSizeWithTag2;
            if (logistic.cpCode != null) {
                encodedSizeWithTag = ProtoAdapter.STRING.encodedSizeWithTag(9, logistic.cpCode);
            } else {
                encodedSizeWithTag = 0;
            }
            encodedSizeWithTag2 += encodedSizeWithTag;
            if (logistic.h5Url != null) {
                encodedSizeWithTag = ProtoAdapter.STRING.encodedSizeWithTag(10, logistic.h5Url);
            } else {
                encodedSizeWithTag = 0;
            }
            encodedSizeWithTag2 = encodedSizeWithTag + encodedSizeWithTag2;
            if (logistic.caiNiaoAppUrl != null) {
                encodedSizeWithTag = ProtoAdapter.STRING.encodedSizeWithTag(11, logistic.caiNiaoAppUrl);
            } else {
                encodedSizeWithTag = 0;
            }
            encodedSizeWithTag2 = encodedSizeWithTag + encodedSizeWithTag2;
            if (logistic.tbAppUrl != null) {
                encodedSizeWithTag = ProtoAdapter.STRING.encodedSizeWithTag(12, logistic.tbAppUrl);
            } else {
                encodedSizeWithTag = 0;
            }
            encodedSizeWithTag = encodedSizeWithTag2 + encodedSizeWithTag;
            if (logistic.aliPayAppUrl != null) {
                aliPayAppUrlSize = ProtoAdapter.STRING.encodedSizeWithTag(13, logistic.aliPayAppUrl);
            }
            // unknownFields are added at their raw byte size because encode writes them out
            // verbatim.
            return (encodedSizeWithTag + aliPayAppUrlSize) + logistic.unknownFields().size();
        }

        /**
         * Null fields are skipped entirely, so they decode back as null; an empty string is still
         * written, so "" and null stay distinct across a round trip.
         */
        public void encode(ProtoWriter protoWriter, Logistic logistic) throws IOException {
            if (logistic.expressNo != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 1, logistic.expressNo);
            }
            if (logistic.courier != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 2, logistic.courier);
            }
            if (logistic.contentProvider != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 3, logistic.contentProvider);
            }
            // Writes one tag-4 record per element in list order; an empty list writes nothing.
            LogisticDetail.ADAPTER.asRepeated().encodeWithTag(protoWriter, 4, logistic.details);
            if (logistic.status != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 5, logistic.status);
            }
            if (logistic.statusDesc != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 6, logistic.statusDesc);
            }
            if (logistic.providerAction != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 7, logistic.providerAction);
            }
            if (logistic.quickAppUrl != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 8, logistic.quickAppUrl);
            }
            if (logistic.cpCode != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 9, logistic.cpCode);
            }
            if (logistic.h5Url != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 10, logistic.h5Url);
            }
            if (logistic.caiNiaoAppUrl != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 11, logistic.caiNiaoAppUrl);
            }
            if (logistic.tbAppUrl != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 12, logistic.tbAppUrl);
            }
            if (logistic.aliPayAppUrl != null) {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 13, logistic.aliPayAppUrl);
            }
            // Unrecognised tags are written after all known fields, exactly as they were received.
            protoWriter.writeBytes(logistic.unknownFields());
        }

        /**
         * Reads tags until nextTag returns -1 at the end of this message; a string tag seen twice
         * keeps the last value, while each tag-4 record appends one more detail.
         */
        public Logistic decode(ProtoReader protoReader) throws IOException {
            Builder builder = new Builder();
            long beginMessage = protoReader.beginMessage();
            while (true) {
                int nextTag = protoReader.nextTag();
                if (nextTag != -1) {
                    switch (nextTag) {
                        case 1:
                            builder.expressNo(ProtoAdapter.STRING.decode(protoReader));
                            break;
                        case 2:
                            builder.courier(ProtoAdapter.STRING.decode(protoReader));
                            break;
                        case 3:
                            builder.contentProvider(ProtoAdapter.STRING.decode(protoReader));
                            break;
                        case 4:
                            // Adds to the builder's list directly, relying on the mutable list the
                            // field initialiser creates.
                            builder.details.add(LogisticDetail.ADAPTER.decode(protoReader));
                            break;
                        case 5:
                            builder.status(ProtoAdapter.STRING.decode(protoReader));
                            break;
                        case 6:
                            builder.statusDesc(ProtoAdapter.STRING.decode(protoReader));
                            break;
                        case 7:
                            builder.providerAction(ProtoAdapter.STRING.decode(protoReader));
                            break;
                        case 8:
                            builder.quickAppUrl(ProtoAdapter.STRING.decode(protoReader));
                            break;
                        case 9:
                            builder.cpCode(ProtoAdapter.STRING.decode(protoReader));
                            break;
                        case 10:
                            builder.h5Url(ProtoAdapter.STRING.decode(protoReader));
                            break;
                        case 11:
                            builder.caiNiaoAppUrl(ProtoAdapter.STRING.decode(protoReader));
                            break;
                        case 12:
                            builder.tbAppUrl(ProtoAdapter.STRING.decode(protoReader));
                            break;
                        case 13:
                            builder.aliPayAppUrl(ProtoAdapter.STRING.decode(protoReader));
                            break;
                        // An unrecognised tag is decoded by its own wire encoding and stored with
                        // that encoding, so encode can later write it back unchanged.
                        default:
                            FieldEncoding peekFieldEncoding = protoReader.peekFieldEncoding();
                            builder.addUnknownField(nextTag, peekFieldEncoding,
                                    peekFieldEncoding.rawProtoAdapter().decode(protoReader));
                            break;
                    }
                } else {
                    // endMessage must receive the token from beginMessage to close this message's
                    // bounds in the reader before returning.
                    protoReader.endMessage(beginMessage);
                    return builder.build();
                }
            }
        }

        /**
         * Makes a copy in which each LogisticDetail is redacted by its own adapter and unknown
         * fields are dropped; the string fields are copied unchanged because none of their
         * annotations marks them as redacted.
         */
        public Logistic redact(Logistic logistic) {
            Builder newBuilder = logistic.newBuilder();
            Internal.redactElements(newBuilder.details, LogisticDetail.ADAPTER);
            // Unknown fields are cleared because their content is not described, so there is no
            // way to tell which parts would need redacting.
            newBuilder.clearUnknownFields();
            return newBuilder.build();
        }

        // Exits the process if this class cannot be found under its expected name.
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c $ P r o t o A d a p t e r _ L o g i s t i c".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    static {
        // Runs after the ADAPTER block above by textual order, and so after the adapter's own
        // check has already run.
        checkPkg();
    }

    // Exits the process if this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            // Like the nested checks, any exception from this lookup ends the process with status
            // 0.
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . p r o t o c o l . L o g i s t i c".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
