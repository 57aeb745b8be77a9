/*
 * Defines an immutable Wire protobuf message with nine optional string fields on tags 1 to 9.
 * Values are set on Builder, whose build() creates the message, and ADAPTER converts messages to
 * and from bytes; decode fills a Builder and calls build(). Tags the adapter does not know are
 * kept as unknownFields and written back out after the known fields, so bytes survive a decode and
 * encode round trip, while redact drops them. The message, its adapter and its Builder each call a
 * checkPkg method from a static initializer, which ends the process when its class lookup throws.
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

public final class PushInfoReq extends Message<PushInfoReq, PushInfoReq.Builder> {
    /**
     * Static initializers run in source order, so this field runs before the static block that
     * calls checkPkg. Creating the adapter first initializes ProtoAdapter_PushInfoReq, so the
     * adapter's own check runs before this class's check.
     */
    public static final ProtoAdapter<PushInfoReq> ADAPTER = new ProtoAdapter_PushInfoReq();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_IMEI = "";

    public static final String DEFAULT_REGID = "";

    public static final String DEFAULT_ANDROIDVERSION = "";

    public static final String DEFAULT_COLOROSVERSION = "";

    public static final String DEFAULT_OTAVERSION = "";

    public static final String DEFAULT_ROMVERSION = "";

    public static final String DEFAULT_MCSVERSION = "";

    public static final String DEFAULT_DEVICE = "";

    public static final String DEFAULT_REGION = "";

    /**
     * A null field means the field is absent: encodedSize and encode skip it, and toString leaves
     * it out. Decoding a message that lacks tag 1 leaves imei null, not an empty string.
     */
    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String imei;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String regId;

    @WireField(
            tag = 3,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String androidVersion;

    @WireField(
            tag = 4,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String colorosVersion;

    @WireField(
            tag = 5,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String otaVersion;

    @WireField(
            tag = 6,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String romVersion;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String mcsVersion;

    @WireField(
            tag = 8,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String device;

    @WireField(
            tag = 9,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String region;

    static {
        checkPkg();
    }

    /**
     * Use this when there are no unknown fields to carry over; it passes ByteString.EMPTY.
     */
    public PushInfoReq(String imei, String regId, String androidVersion, String colorosVersion, String otaVersion, String romVersion, String mcsVersion, String device, String region) {
        this(imei, regId, androidVersion, colorosVersion, otaVersion, romVersion, mcsVersion, device, region, ByteString.EMPTY);
    }

    /**
     * The unknownFields bytes go to the Message base, where they take part in equals, hashCode and
     * encoding.
     */
    public PushInfoReq(String imei, String regId, String androidVersion, String colorosVersion, String otaVersion, String romVersion, String mcsVersion, String device, String region, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.imei = imei;
        this.regId = regId;
        this.androidVersion = androidVersion;
        this.colorosVersion = colorosVersion;
        this.otaVersion = otaVersion;
        this.romVersion = romVersion;
        this.mcsVersion = mcsVersion;
        this.device = device;
        this.region = region;
    }

    /**
     * Copies all nine fields and the unknown fields, so a message rebuilt from an unchanged
     * builder equals the original.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.imei = imei;
        builder.regId = regId;
        builder.androidVersion = androidVersion;
        builder.colorosVersion = colorosVersion;
        builder.otaVersion = otaVersion;
        builder.romVersion = romVersion;
        builder.mcsVersion = mcsVersion;
        builder.device = device;
        builder.region = region;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PushInfoReq)) return false;
        PushInfoReq o = (PushInfoReq) other;
        // Unknown fields are compared first, so two messages with the same nine strings but
        // different unknown bytes are not equal. Internal.equals treats two nulls as equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(imei, o.imei)
                && Internal.equals(regId, o.regId)
                && Internal.equals(androidVersion, o.androidVersion)
                && Internal.equals(colorosVersion, o.colorosVersion)
                && Internal.equals(otaVersion, o.otaVersion)
                && Internal.equals(romVersion, o.romVersion)
                && Internal.equals(mcsVersion, o.mcsVersion)
                && Internal.equals(device, o.device)
                && Internal.equals(region, o.region);
    }

    @Override
    public int hashCode() {
        // hashCode is a field inherited from Message that caches the result, with 0 meaning "not
        // yet computed". A message whose real hash is 0 is recomputed on every call, which is
        // correct but not cached.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the field's hash, with 0 for null. Overflow
            // wraps silently as int arithmetic, which is fine for a hash.
            result = result * 37 + (imei != null ? imei.hashCode() : 0);
            result = result * 37 + (regId != null ? regId.hashCode() : 0);
            result = result * 37 + (androidVersion != null ? androidVersion.hashCode() : 0);
            result = result * 37 + (colorosVersion != null ? colorosVersion.hashCode() : 0);
            result = result * 37 + (otaVersion != null ? otaVersion.hashCode() : 0);
            result = result * 37 + (romVersion != null ? romVersion.hashCode() : 0);
            result = result * 37 + (mcsVersion != null ? mcsVersion.hashCode() : 0);
            result = result * 37 + (device != null ? device.hashCode() : 0);
            result = result * 37 + (region != null ? region.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each present field is appended with a leading ", ". The first two characters are then
        // replaced by "PushInfoReq{". With only imei="a" the text ", imei=a" becomes
        // "PushInfoReq{imei=a}". With every field null the builder is empty, and replace clamps
        // its end to length 0, giving "PushInfoReq{}".
        StringBuilder builder = new StringBuilder();
        if (imei != null) builder.append(", imei=").append(imei);
        if (regId != null) builder.append(", regId=").append(regId);
        if (androidVersion != null) builder.append(", androidVersion=").append(androidVersion);
        if (colorosVersion != null) builder.append(", colorosVersion=").append(colorosVersion);
        if (otaVersion != null) builder.append(", otaVersion=").append(otaVersion);
        if (romVersion != null) builder.append(", romVersion=").append(romVersion);
        if (mcsVersion != null) builder.append(", mcsVersion=").append(mcsVersion);
        if (device != null) builder.append(", device=").append(device);
        if (region != null) builder.append(", region=").append(region);
        return builder.replace(0, 2, "PushInfoReq{").append('}').toString();
    }

    /**
     * Removes every space from the literal, then loads the class of that name with Class.forName.
     * An Exception such as ClassNotFoundException ends the JVM with status 0. Errors such as
     * LinkageError are not caught and propagate. Because it is called from a static initializer,
     * it runs once, when the class is initialized.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . p u s h . P u s h I n f o R e q".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    private static final class ProtoAdapter_PushInfoReq extends ProtoAdapter<PushInfoReq> {
        static {
            checkPkg();
        }

        ProtoAdapter_PushInfoReq() {
            // LENGTH_DELIMITED means that when this message is nested in another, it is written as
            // a length prefix followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, PushInfoReq.class);
        }

        @Override
        public int encodedSize(PushInfoReq value) {
            // This must equal the number of bytes encode writes. It uses the same null checks and
            // the same tags, and adds the raw size of the unknown fields. A mismatch would corrupt
            // the length prefix of an enclosing message.
            return (value.imei != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.imei) : 0)
                    + (value.regId != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.regId) : 0)
                    + (value.androidVersion != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.androidVersion) : 0)
                    + (value.colorosVersion != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.colorosVersion) : 0)
                    + (value.otaVersion != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.otaVersion) : 0)
                    + (value.romVersion != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.romVersion) : 0)
                    + (value.mcsVersion != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.mcsVersion) : 0)
                    + (value.device != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.device) : 0)
                    + (value.region != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.region) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, PushInfoReq value) throws IOException {
            // Fields are written in tag order, each only when non-null, followed by the unknown
            // field bytes exactly as they were stored.
            if (value.imei != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.imei);
            }
            if (value.regId != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.regId);
            }
            if (value.androidVersion != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.androidVersion);
            }
            if (value.colorosVersion != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.colorosVersion);
            }
            if (value.otaVersion != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.otaVersion);
            }
            if (value.romVersion != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.romVersion);
            }
            if (value.mcsVersion != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.mcsVersion);
            }
            if (value.device != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 8, value.device);
            }
            if (value.region != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 9, value.region);
            }
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public PushInfoReq decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // beginMessage and endMessage bracket the read of one message. nextTag returns -1 when
            // the message's bytes are used up.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // If a tag appears more than once, the later value overwrites the earlier one
                    // through the builder setter, so the last one wins.
                    case 1: builder.imei(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.regId(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.androidVersion(ProtoAdapter.STRING.decode(reader)); break;
                    case 4: builder.colorosVersion(ProtoAdapter.STRING.decode(reader)); break;
                    case 5: builder.otaVersion(ProtoAdapter.STRING.decode(reader)); break;
                    case 6: builder.romVersion(ProtoAdapter.STRING.decode(reader)); break;
                    case 7: builder.mcsVersion(ProtoAdapter.STRING.decode(reader)); break;
                    case 8: builder.device(ProtoAdapter.STRING.decode(reader)); break;
                    case 9: builder.region(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // For an unrecognised tag, the wire encoding is read first so the raw
                        // value can be decoded and stored. Without this, those bytes would be lost
                        // on re-encode.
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
        public PushInfoReq redact(PushInfoReq value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        /**
         * Works the same way as the outer checkPkg, but for the adapter's name. The "$" separates
         * a nested class in its binary name.
         */
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . p u s h . P u s h I n f o R e q $ P r o t o A d a p t e r _ P u s h I n f o R e q".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * A mutable builder whose public fields start as null. Setters return this so calls can be
     * chained, and the same builder can be reused to build several messages.
     */
    public static final class Builder extends Message.Builder<PushInfoReq, Builder> {
        public String imei;

        public String regId;

        public String androidVersion;

        public String colorosVersion;

        public String otaVersion;

        public String romVersion;

        public String mcsVersion;

        public String device;

        public String region;

        static {
            // Runs when Builder is first initialized, for example on the first newBuilder() call
            // or the first decode.
            checkPkg();
        }

        public Builder imei(String imei) {
            this.imei = imei;
            return this;
        }

        public Builder regId(String regId) {
            this.regId = regId;
            return this;
        }

        public Builder androidVersion(String androidVersion) {
            this.androidVersion = androidVersion;
            return this;
        }

        public Builder colorosVersion(String colorosVersion) {
            this.colorosVersion = colorosVersion;
            return this;
        }

        public Builder otaVersion(String otaVersion) {
            this.otaVersion = otaVersion;
            return this;
        }

        public Builder romVersion(String romVersion) {
            this.romVersion = romVersion;
            return this;
        }

        public Builder mcsVersion(String mcsVersion) {
            this.mcsVersion = mcsVersion;
            return this;
        }

        public Builder device(String device) {
            this.device = device;
            return this;
        }

        public Builder region(String region) {
            this.region = region;
            return this;
        }

        @Override
        public PushInfoReq build() {
            // No field is required, so build() never fails because a value is missing.
            // super.buildUnknownFields() collects the fields added by addUnknownField or
            // addUnknownFields.
            return new PushInfoReq(imei, regId, androidVersion, colorosVersion, otaVersion,
                    romVersion, mcsVersion, device, region, super.buildUnknownFields());
        }

        /**
         * Same check, applied to the name of the nested Builder class.
         */
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . p u s h . P u s h I n f o R e q $ B u i l d e r".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
