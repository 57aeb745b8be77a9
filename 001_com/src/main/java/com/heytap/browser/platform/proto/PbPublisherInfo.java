/*
 * Defines one protobuf-lite message, FeedsMediaInfo, with thirteen optional fields: eleven
 * strings, two booleans and one int32. It also defines its Builder and a read-only interface that
 * both of them implement. The message keeps field values in plain fields and records which fields
 * are present in one int bit mask, bitField0_. Setters, parsing, serialization and size
 * computation all read or update that mask. A Builder edits a private copy of a message through
 * copyOnWrite and then calls the message's private setters. Parsing goes through dynamicMethod,
 * which reads tags from a CodedInputStream and stores each recognized field. Several static
 * initializers look up a class by name and end the process if the lookup fails.
 */
package com.heytap.browser.platform.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Holder class for the message types. The private constructor below means no instance of the
 * holder itself is ever created.
 */
public final class PbPublisherInfo {
    private PbPublisherInfo() {}

    static {
        // Runs the class-name lookup once, when the holder class is first initialized.
        checkPkg();
    }
    public static void checkPkg() {
        try {
            // The string names this same holder class once its spaces are removed. Class.forName
            // throws if no class by that name can be loaded, and the catch below handles that
            // case.
            Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . p r o t o . P b P u b l i s h e r I n f o ".replace(" ", ""));
        } catch (Exception e) {
            // Ends the whole JVM with status 0 rather than throwing, so a caller never sees an
            // exception from a failed lookup.
            System.exit(0);
        }
    }
    /**
     * Read-only view shared by FeedsMediaInfo and its Builder. Code that only reads values can
     * accept either type through this interface.
     */
    public interface FeedsMediaInfoOrBuilder extends
        MessageLiteOrBuilder {
        /**
         * Interface fields are implicitly static and final. This initializer calls begin$, so the
         * lookup runs when the interface itself is initialized, and the stored value is always
         * true.
         */
        boolean begin$ = begin$();

        /**
         * Runs the interface's name lookup and then returns true, so it can serve as the
         * initializer of begin$.
         */
        static boolean begin$() {
            checkPkg();
            return true;
        }

        /**
         * Same lookup-and-exit pattern as the holder's checkPkg, applied to the nested interface.
         * The '$' in the name separates the nested type from its enclosing class.
         */
        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . p r o t o . P b P u b l i s h e r I n f o $ F e e d s M e d i a I n f o O r B u i l d e r ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Each field gets a has method, which reports the presence bit, and a get method, which
         * returns the stored value. When has is false, get returns the default: an empty string,
         * false or 0.
         */
        boolean hasFromId();
        String getFromId();
        ByteString
        getFromIdBytes();
        boolean hasName();
        String getName();
        ByteString
        getNameBytes();
        boolean hasImage();
        String getImage();
        ByteString
        getImageBytes();
        
        boolean hasCover();
        String getCover();
        ByteString
        getCoverBytes();
        boolean hasSummary();
        String getSummary();
        ByteString
        getSummaryBytes();
        boolean hasInterestId();
        String getInterestId();
        ByteString
        getInterestIdBytes();
        boolean hasArticles();
        String getArticles();
        ByteString
        getArticlesBytes();
        boolean hasFollowers();
        String getFollowers();
        ByteString
        getFollowersBytes();
        boolean hasFollowStatus();
        /**
         * Boolean and int fields have no Bytes accessor; only string fields expose a UTF-8
         * ByteString form.
         */
        boolean getFollowStatus();
        boolean hasMediaUrl();
        String getMediaUrl();
        ByteString
        getMediaUrlBytes();
        boolean hasOff();
        boolean getOff();
        boolean hasMediaAuthority();
        int getMediaAuthority();
        boolean hasSource();
        String getSource();
        ByteString
        getSourceBytes();
    }
    /**
     * Protobuf type {@code FeedsMediaInfo}
     */
    public  static final class FeedsMediaInfo extends
        GeneratedMessageLite<
                FeedsMediaInfo, FeedsMediaInfo.Builder> implements
        
        FeedsMediaInfoOrBuilder {
        private FeedsMediaInfo() {
        }
        /**
         * Presence mask with one bit per field, in field-number order: fromId is 0x1, name 0x2,
         * image 0x4, and so on up to source at 0x1000. Setters and parsing set bits, clear methods
         * reset them, and has, writeTo and getSerializedSize read them.
         */
        private int bitField0_;
        /**
         * Field number 1. writeTo uses the same numbers, and the parser's tags are built from
         * them: a tag is the field number shifted left by 3, ORed with the wire type.
         */
        public static final int FROMID_FIELD_NUMBER = 1;
        /**
         * Starts as an empty string, so getFromId never returns null, even on the default
         * instance.
         */
        private String fromId_ = "";
        /**
         * <code>optional string fromId = 1;</code>
         */
        public boolean hasFromId() {
            // Presence depends only on the bit, not on the value. Setting fromId to "" still makes
            // hasFromId return true, and writeTo then emits the field.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * <code>optional string fromId = 1;</code>
         */
        public String getFromId() {
            return fromId_;
        }
        /**
         * <code>optional string fromId = 1;</code>
         */
        public ByteString
            getFromIdBytes() {
            // Encodes the current string as UTF-8 into a new ByteString on every call. Nothing is
            // cached.
            return ByteString.copyFromUtf8(fromId_);
        }
        /**
         * <code>optional string fromId = 1;</code>
         */
        private void setFromId(
            String value) {
            // A null value is rejected before the mask is touched, so a failed call leaves both
            // the bit and the old value unchanged.
            if (value == null) {
                // Throwing null makes the JVM raise a NullPointerException at this point.
                throw null;
            }
            // The presence bit is set together with the value, so a set field is written by
            // writeTo even when its value equals the default.
            bitField0_ |= 0x00000001;
            fromId_ = value;
        }
        /**
         * <code>optional string fromId = 1;</code>
         */
        private void clearFromId() {
            bitField0_ = (bitField0_ & ~0x00000001);
            // Resets to the default instance's value, which is the initial empty string. The
            // presence bit is cleared first, so hasFromId reports false afterwards.
            fromId_ = getDefaultInstance().getFromId();
        }
        /**
         * <code>optional string fromId = 1;</code>
         */
        private void setFromIdBytes(
            ByteString value) {
            if (value == null) {
                throw null;
            }
            bitField0_ |= 0x00000001;
            // Decodes the bytes as UTF-8 and stores the resulting string. The bytes themselves are
            // not kept.
            fromId_ = value.toStringUtf8();
        }

        public static final int NAME_FIELD_NUMBER = 2;
        private String name_ = "";
        /**
         * <code>optional string name = 2;</code>
         */
        public boolean hasName() {
            // Bit 0x2 marks name as present.
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        /**
         * <code>optional string name = 2;</code>
         */
        public String getName() {
            return name_;
        }
        /**
         * <code>optional string name = 2;</code>
         */
        public ByteString
            getNameBytes() {
            // Builds a fresh UTF-8 ByteString from name_ on each call.
            return ByteString.copyFromUtf8(name_);
        }
        /**
         * <code>optional string name = 2;</code>
         */
        private void setName(
            String value) {
            // Null check placed before any state change, as in setFromId.
            if (value == null) {
                throw null;
            }
            bitField0_ |= 0x00000002;
            name_ = value;
        }
        /**
         * <code>optional string name = 2;</code>
         */
        private void clearName() {
            bitField0_ = (bitField0_ & ~0x00000002);
            // Clears bit 0x2 and puts back the default empty string.
            name_ = getDefaultInstance().getName();
        }
        /**
         * <code>optional string name = 2;</code>
         */
        private void setNameBytes(
            ByteString value) {
            if (value == null) {
                throw null;
            }
            bitField0_ |= 0x00000002;
            // Stores the UTF-8-decoded text of the given bytes and marks name present.
            name_ = value.toStringUtf8();
        }

        public static final int IMAGE_FIELD_NUMBER = 3;
        private String image_ = "";
        /**
         * <code>optional string image = 3;</code>
         */
        public boolean hasImage() {
            // Bit 0x4 marks image as present.
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }
        /**
         * <code>optional string image = 3;</code>
         */
        public String getImage() {
            return image_;
        }
        /**
         * <code>optional string image = 3;</code>
         */
        public ByteString
            getImageBytes() {
            return ByteString.copyFromUtf8(image_);
        }
        /**
         * <code>optional string image = 3;</code>
         */
        private void setImage(
            String value) {
            if (value == null) {
                throw null;
            }
            // Marks image present even if the value is an empty string.
            bitField0_ |= 0x00000004;
            image_ = value;
        }
        /**
         * <code>optional string image = 3;</code>
         */
        private void clearImage() {
            bitField0_ = (bitField0_ & ~0x00000004);
            // Clears bit 0x4 and restores the default empty string.
            image_ = getDefaultInstance().getImage();
        }
        /**
         * <code>optional string image = 3;</code>
         */
        private void setImageBytes(
            ByteString value) {
            if (value == null) {
                throw null;
            }
            bitField0_ |= 0x00000004;
            // Decodes the UTF-8 bytes into image_.
            image_ = value.toStringUtf8();
        }

        public static final int COVER_FIELD_NUMBER = 4;
        private String cover_ = "";
        /**
         * <code>optional string cover = 4;</code>
         */
        public boolean hasCover() {
            // Bit 0x8 marks cover as present.
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }
        /**
         * <code>optional string cover = 4;</code>
         */
        public String getCover() {
            return cover_;
        }
        /**
         * <code>optional string cover = 4;</code>
         */
        public ByteString
            getCoverBytes() {
            return ByteString.copyFromUtf8(cover_);
        }
        /**
         * <code>optional string cover = 4;</code>
         */
        private void setCover(
            String value) {
            if (value == null) {
                throw null;
            }
            // Sets bit 0x8 and then stores the value.
            bitField0_ |= 0x00000008;
            cover_ = value;
        }
        /**
         * <code>optional string cover = 4;</code>
         */
        private void clearCover() {
            bitField0_ = (bitField0_ & ~0x00000008);
            // Clearing drops bit 0x8 and returns cover to the empty default.
            cover_ = getDefaultInstance().getCover();
        }
        /**
         * <code>optional string cover = 4;</code>
         */
        private void setCoverBytes(
            ByteString value) {
            if (value == null) {
                throw null;
            }
            bitField0_ |= 0x00000008;
            // Decodes the UTF-8 bytes into cover_.
            cover_ = value.toStringUtf8();
        }

        public static final int SUMMARY_FIELD_NUMBER = 5;
        private String summary_ = "";
        /**
         * <code>optional string summary = 5;</code>
         */
        public boolean hasSummary() {
            // Bit 0x10, the fifth bit, marks summary as present.
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }
        /**
         * <code>optional string summary = 5;</code>
         */
        public String getSummary() {
            return summary_;
        }
        /**
         * <code>optional string summary = 5;</code>
         */
        public ByteString
            getSummaryBytes() {
            return ByteString.copyFromUtf8(summary_);
        }
        /**
         * <code>optional string summary = 5;</code>
         */
        private void setSummary(
            String value) {
            if (value == null) {
                throw null;
            }
            // Sets bit 0x10 for summary.
            bitField0_ |= 0x00000010;
            summary_ = value;
        }
        /**
         * <code>optional string summary = 5;</code>
         */
        private void clearSummary() {
            bitField0_ = (bitField0_ & ~0x00000010);
            // Clears bit 0x10 and restores the empty default.
            summary_ = getDefaultInstance().getSummary();
        }
        /**
         * <code>optional string summary = 5;</code>
         */
        private void setSummaryBytes(
            ByteString value) {
            if (value == null) {
                throw null;
            }
            bitField0_ |= 0x00000010;
            // Decodes the UTF-8 bytes into summary_.
            summary_ = value.toStringUtf8();
        }

        public static final int INTERESTID_FIELD_NUMBER = 6;
        private String interestId_ = "";
        /**
         * <code>optional string interestId = 6;</code>
         */
        public boolean hasInterestId() {
            // Bit 0x20 marks interestId as present.
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }
        /**
         * <code>optional string interestId = 6;</code>
         */
        public String getInterestId() {
            return interestId_;
        }
        /**
         * <code>optional string interestId = 6;</code>
         */
        public ByteString
            getInterestIdBytes() {
            return ByteString.copyFromUtf8(interestId_);
        }
        /**
         * <code>optional string interestId = 6;</code>
         */
        private void setInterestId(
            String value) {
            if (value == null) {
                throw null;
            }
            // Sets bit 0x20 for interestId.
            bitField0_ |= 0x00000020;
            interestId_ = value;
        }
        /**
         * <code>optional string interestId = 6;</code>
         */
        private void clearInterestId() {
            bitField0_ = (bitField0_ & ~0x00000020);
            // Clears bit 0x20 and restores the empty default.
            interestId_ = getDefaultInstance().getInterestId();
        }
        /**
         * <code>optional string interestId = 6;</code>
         */
        private void setInterestIdBytes(
            ByteString value) {
            if (value == null) {
                throw null;
            }
            bitField0_ |= 0x00000020;
            // Decodes the UTF-8 bytes into interestId_.
            interestId_ = value.toStringUtf8();
        }

        public static final int ARTICLES_FIELD_NUMBER = 7;
        private String articles_ = "";
        /**
         * <code>optional string articles = 7;</code>
         */
        public boolean hasArticles() {
            // Bit 0x40 marks articles as present. The field is a string, not a count.
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }
        /**
         * <code>optional string articles = 7;</code>
         */
        public String getArticles() {
            return articles_;
        }
        /**
         * <code>optional string articles = 7;</code>
         */
        public ByteString
            getArticlesBytes() {
            return ByteString.copyFromUtf8(articles_);
        }
        /**
         * <code>optional string articles = 7;</code>
         */
        private void setArticles(
            String value) {
            if (value == null) {
                throw null;
            }
            // Sets bit 0x40 for articles.
            bitField0_ |= 0x00000040;
            articles_ = value;
        }
        /**
         * <code>optional string articles = 7;</code>
         */
        private void clearArticles() {
            bitField0_ = (bitField0_ & ~0x00000040);
            // Clears bit 0x40 and restores the empty default.
            articles_ = getDefaultInstance().getArticles();
        }
        /**
         * <code>optional string articles = 7;</code>
         */
        private void setArticlesBytes(
            ByteString value) {
            if (value == null) {
                throw null;
            }
            bitField0_ |= 0x00000040;
            // Decodes the UTF-8 bytes into articles_.
            articles_ = value.toStringUtf8();
        }

        public static final int FOLLOWERS_FIELD_NUMBER = 8;
        private String followers_ = "";
        /**
         * <code>optional string followers = 8;</code>
         */
        public boolean hasFollowers() {
            // Bit 0x80 marks followers as present. Like articles, the value is held as a string.
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }
        /**
         * <code>optional string followers = 8;</code>
         */
        public String getFollowers() {
            return followers_;
        }
        /**
         * <code>optional string followers = 8;</code>
         */
        public ByteString
            getFollowersBytes() {
            return ByteString.copyFromUtf8(followers_);
        }
        /**
         * <code>optional string followers = 8;</code>
         */
        private void setFollowers(
            String value) {
            if (value == null) {
                throw null;
            }
            // Sets bit 0x80 for followers.
            bitField0_ |= 0x00000080;
            followers_ = value;
        }
        /**
         * <code>optional string followers = 8;</code>
         */
        private void clearFollowers() {
            bitField0_ = (bitField0_ & ~0x00000080);
            // Clears bit 0x80 and restores the empty default.
            followers_ = getDefaultInstance().getFollowers();
        }
        /**
         * <code>optional string followers = 8;</code>
         */
        private void setFollowersBytes(
            ByteString value) {
            if (value == null) {
                throw null;
            }
            bitField0_ |= 0x00000080;
            // Decodes the UTF-8 bytes into followers_.
            followers_ = value.toStringUtf8();
        }

        public static final int FOLLOWSTATUS_FIELD_NUMBER = 9;
        /**
         * Primitive field with no initializer, so it starts as false. Only bit 0x100 tells an
         * explicit false apart from an unset field.
         */
        private boolean followStatus_;
        /**
         * <code>optional bool followStatus = 9;</code>
         */
        public boolean hasFollowStatus() {
            // Bit 0x100, the ninth bit, marks followStatus as present.
            return ((bitField0_ & 0x00000100) == 0x00000100);
        }
        /**
         * <code>optional bool followStatus = 9;</code>
         */
        public boolean getFollowStatus() {
            return followStatus_;
        }
        /**
         * <code>optional bool followStatus = 9;</code>
         */
        private void setFollowStatus(boolean value) {
            // No null check is needed because the parameter is a primitive boolean.
            bitField0_ |= 0x00000100;
            followStatus_ = value;
        }
        /**
         * <code>optional bool followStatus = 9;</code>
         */
        private void clearFollowStatus() {
            bitField0_ = (bitField0_ & ~0x00000100);
            // Resets to false directly instead of asking the default instance, because a boolean's
            // default is a language constant.
            followStatus_ = false;
        }

        public static final int MEDIAURL_FIELD_NUMBER = 10;
        private String mediaUrl_ = "";
        /**
         * <code>optional string mediaUrl = 10;</code>
         */
        public boolean hasMediaUrl() {
            // Bit 0x200 marks mediaUrl as present.
            return ((bitField0_ & 0x00000200) == 0x00000200);
        }
        /**
         * <code>optional string mediaUrl = 10;</code>
         */
        public String getMediaUrl() {
            return mediaUrl_;
        }
        /**
         * <code>optional string mediaUrl = 10;</code>
         */
        public ByteString
            getMediaUrlBytes() {
            return ByteString.copyFromUtf8(mediaUrl_);
        }
        /**
         * <code>optional string mediaUrl = 10;</code>
         */
        private void setMediaUrl(
            String value) {
            if (value == null) {
                throw null;
            }
            // Sets bit 0x200 for mediaUrl.
            bitField0_ |= 0x00000200;
            mediaUrl_ = value;
        }
        /**
         * <code>optional string mediaUrl = 10;</code>
         */
        private void clearMediaUrl() {
            bitField0_ = (bitField0_ & ~0x00000200);
            // Clears bit 0x200 and restores the empty default.
            mediaUrl_ = getDefaultInstance().getMediaUrl();
        }
        /**
         * <code>optional string mediaUrl = 10;</code>
         */
        private void setMediaUrlBytes(
            ByteString value) {
            // A null ByteString is rejected before any state change.
            if (value == null) {

                throw null;
            }
            bitField0_ |= 0x00000200;
            // Decodes the UTF-8 bytes into mediaUrl_.
            mediaUrl_ = value.toStringUtf8();
        }

        public static final int OFF_FIELD_NUMBER = 11;
        /**
         * Starts as false; bit 0x400 records whether off was actually set.
         */
        private boolean off_;
        /**
         * <code>optional bool off = 11;</code>
         */
        public boolean hasOff() {
            // Bit 0x400 marks off as present.
            return ((bitField0_ & 0x00000400) == 0x00000400);
        }
        /**
         * <code>optional bool off = 11;</code>
         */
        public boolean getOff() {
            return off_;
        }
        /**
         * <code>optional bool off = 11;</code>
         */
        private void setOff(boolean value) {
            // Sets bit 0x400 and stores the flag. A primitive parameter needs no null check.
            bitField0_ |= 0x00000400;
            off_ = value;
        }
        /**
         * <code>optional bool off = 11;</code>
         */
        private void clearOff() {
            bitField0_ = (bitField0_ & ~0x00000400);
            // Returns off to false and clears its bit.
            off_ = false;
        }

        public static final int MEDIAAUTHORITY_FIELD_NUMBER = 12;
        /**
         * Starts as 0. Any int value is accepted, including negatives; there is no range check.
         */
        private int mediaAuthority_;
        /**
         * <code>optional int32 mediaAuthority = 12;</code>
         */
        public boolean hasMediaAuthority() {
            // Bit 0x800 marks mediaAuthority as present.
            return ((bitField0_ & 0x00000800) == 0x00000800);
        }
        /**
         * <code>optional int32 mediaAuthority = 12;</code>
         */
        public int getMediaAuthority() {
            return mediaAuthority_;
        }
        /**
         * <code>optional int32 mediaAuthority = 12;</code>
         */
        private void setMediaAuthority(int value) {
            bitField0_ |= 0x00000800;
            // Stores the value as given after setting bit 0x800.
            mediaAuthority_ = value;
        }
        /**
         * <code>optional int32 mediaAuthority = 12;</code>
         */
        private void clearMediaAuthority() {
            bitField0_ = (bitField0_ & ~0x00000800);
            // Resets to 0 and clears bit 0x800.
            mediaAuthority_ = 0;
        }

        public static final int SOURCE_FIELD_NUMBER = 13;
        /**
         * Source is field 13, the last field, and uses the highest bit, 0x1000.
         */
        private String source_ = "";
        /**
         * <code>optional string source = 13;</code>
         */
        public boolean hasSource() {
            // Bit 0x1000 marks source as present.
            return ((bitField0_ & 0x00001000) == 0x00001000);
        }
        /**
         * <code>optional string source = 13;</code>
         */
        public String getSource() {
            return source_;
        }
        /**
         * <code>optional string source = 13;</code>
         */
        public ByteString
            getSourceBytes() {
            return ByteString.copyFromUtf8(source_);
        }
        /**
         * <code>optional string source = 13;</code>
         */
        private void setSource(
            String value) {
            if (value == null) {
                throw null;
            }
            // Sets bit 0x1000 for source.
            bitField0_ |= 0x00001000;
            source_ = value;
        }
        /**
         * <code>optional string source = 13;</code>
         */
        private void clearSource() {
            bitField0_ = (bitField0_ & ~0x00001000);
            // Clears bit 0x1000 and restores the empty default.
            source_ = getDefaultInstance().getSource();
        }
        /**
         * <code>optional string source = 13;</code>
         */
        private void setSourceBytes(
            ByteString value) {
            if (value == null) {
                throw null;
            }
            bitField0_ |= 0x00001000;
            // Decodes the UTF-8 bytes into source_.
            source_ = value.toStringUtf8();
        }

        /**
         * Writes only fields whose presence bit is set, in ascending field-number order, and then
         * appends any unknown fields kept from parsing. A message with no bits set and no unknown
         * fields writes zero bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                            throws java.io.IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // Each string field is written as a tag, a varint length and the UTF-8 bytes.
                output.writeString(1, getFromId());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeString(2, getName());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeString(3, getImage());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeString(4, getCover());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeString(5, getSummary());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeString(6, getInterestId());
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.writeString(7, getArticles());
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.writeString(8, getFollowers());
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                // Boolean fields are read straight from the field, not through the getter. Each is
                // written as a one-byte varint after its tag.
                output.writeBool(9, followStatus_);
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                output.writeString(10, getMediaUrl());
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                output.writeBool(11, off_);
            }
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
                // writeInt32 uses a plain varint, so a negative mediaAuthority is sign-extended
                // and takes ten bytes after the tag, while 5 takes one.
                output.writeInt32(12, mediaAuthority_);
            }
            if (((bitField0_ & 0x00001000) == 0x00001000)) {
                output.writeString(13, getSource());
            }
            // Re-emits unrecognized fields captured during parsing, so data from fields unknown to
            // this code survives a parse-and-write round trip.
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // A stored size of -1 means no size has been computed yet; any other value is returned
            // at once without recomputing.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // Adds the encoded size of each present field, mirroring the checks in writeTo so the
            // total matches the bytes writeTo produces.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // A string's size is tag bytes plus length varint plus UTF-8 bytes. For example,
                // fromId "abc" costs 1 + 1 + 3 = 5 bytes.
                size += CodedOutputStream
                        .computeStringSize(1, getFromId());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream
                        .computeStringSize(2, getName());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream
                        .computeStringSize(3, getImage());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream
                        .computeStringSize(4, getCover());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream
                        .computeStringSize(5, getSummary());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream
                        .computeStringSize(6, getInterestId());
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += CodedOutputStream
                        .computeStringSize(7, getArticles());
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += CodedOutputStream
                        .computeStringSize(8, getFollowers());
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                // A boolean always costs 2 bytes here: one tag byte for field 9 and one value
                // byte.
                size += CodedOutputStream
                        .computeBoolSize(9, followStatus_);
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                size += CodedOutputStream
                        .computeStringSize(10, getMediaUrl());
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                size += CodedOutputStream
                        .computeBoolSize(11, off_);
            }
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
                // For example, mediaAuthority 5 costs 1 tag byte + 1 value byte = 2 bytes, while
                // -1 costs 1 + 10 = 11 bytes because negatives are sign-extended to 64 bits.
                size += CodedOutputStream
                        .computeInt32Size(12, mediaAuthority_);
            }
            if (((bitField0_ & 0x00001000) == 0x00001000)) {
                // Field 13 still fits in a one-byte tag, because 13 << 3 | 2 = 106 is below 128.
                size += CodedOutputStream
                        .computeStringSize(13, getSource());
            }
            // Unknown fields add their own encoded size, matching what writeTo appends at the end.
            size += unknownFields.getSerializedSize();
            // Stores the total so later calls return it at once. Setters do not reset this stored
            // value.
            memoizedSerializedSize = size;
            return size;
        }

        public static FeedsMediaInfo parseFrom(
                ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            // Copies the buffer's remaining bytes into a ByteString and parses them, using
            // DEFAULT_INSTANCE as the prototype of the result type.
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, com.google.protobuf.ByteString.copyFrom(data));
        }
        public static FeedsMediaInfo parseFrom(
                ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            // Same as above, but with an extension registry passed to the library parser.
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, com.google.protobuf.ByteString.copyFrom(data), extensionRegistry);
        }
        public static FeedsMediaInfo parseFrom(
                ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            // Parses from an existing ByteString. Malformed input raises
            // InvalidProtocolBufferException.
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static FeedsMediaInfo parseFrom(
                ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static FeedsMediaInfo parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            // Parses the whole byte array as one message, with no length prefix expected.
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static FeedsMediaInfo parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static FeedsMediaInfo parseFrom(InputStream input)
                throws java.io.IOException {
            // Reads the stream up to its end as a single message.
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static FeedsMediaInfo parseFrom(
                InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static FeedsMediaInfo parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            // Expects a varint length prefix first and reads only that many bytes, so several
            // messages can be read one after another from the same stream.
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static FeedsMediaInfo parseDelimitedFrom(
                InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            // Delimited form that also takes an extension registry.
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static FeedsMediaInfo parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            // Parses from a CodedInputStream that the caller has already set up.
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static FeedsMediaInfo parseFrom(
                CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // Starts from the empty default instance, so a new builder has no presence bits set.
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(FeedsMediaInfo prototype) {
            // Merges the prototype into a fresh builder: fields present in the prototype are
            // copied, and absent ones stay unset.
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Protobuf type {@code FeedsMediaInfo}
         */
        public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    FeedsMediaInfo, Builder> implements
                
                FeedsMediaInfoOrBuilder {
            // Construct using PbPublisherInfo.FeedsMediaInfo.newBuilder()
            private Builder() {
                // The builder starts out holding the immutable default instance. The first
                // mutating call copies it before any change.
                super(DEFAULT_INSTANCE);
            }

            static {
                // Runs the Builder's own name lookup when the Builder class is first initialized.
                checkPkg();
            }
            public static void checkPkg() {
                try {
                    // Names the nested Builder class once spaces are removed, and ends the process
                    // if it cannot be loaded.
                    Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . p r o t o . P b P u b l i s h e r I n f o $ F e e d s M e d i a I n f o $ B u i l d e r ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

            /**
             * <code>optional string fromId = 1;</code>
             */
            public boolean hasFromId() {
                // Every getter on the builder reads through to the message it currently holds in
                // the inherited instance field.
                return instance.hasFromId();
            }
            /**
             * <code>optional string fromId = 1;</code>
             */
            public String getFromId() {
                return instance.getFromId();
            }
            /**
             * <code>optional string fromId = 1;</code>
             */
            public ByteString
                getFromIdBytes() {
                return instance.getFromIdBytes();
            }
            /**
             * <code>optional string fromId = 1;</code>
             */
            public Builder setFromId(
                    String value) {
                // copyOnWrite runs before each mutation, so the message being edited is the
                // builder's own copy and not the default or prototype it started from.
                copyOnWrite();
                // A null value reaches the message's setter, which throws NullPointerException
                // after the copy has been made.
                instance.setFromId(value);
                // Returns the same builder so calls can be chained.
                return this;
            }
            /**
             * <code>optional string fromId = 1;</code>
             */
            public Builder clearFromId() {
                copyOnWrite();
                // Delegates to the private clear method, which resets both the value and its
                // presence bit.
                instance.clearFromId();
                return this;
            }
            /**
             * <code>optional string fromId = 1;</code>
             */
            public Builder setFromIdBytes(
                    ByteString value) {
                copyOnWrite();
                // Stores the decoded UTF-8 text of the bytes and marks fromId present.
                instance.setFromIdBytes(value);
                return this;
            }

            /**
             * <code>optional string name = 2;</code>
             */
            public boolean hasName() {
                return instance.hasName();
            }
            /**
             * <code>optional string name = 2;</code>
             */
            public String getName() {
                return instance.getName();
            }
            /**
             * <code>optional string name = 2;</code>
             */
            public ByteString
                getNameBytes() {
                return instance.getNameBytes();
            }
            /**
             * <code>optional string name = 2;</code>
             */
            public Builder setName(
                    String value) {
                copyOnWrite();
                // Same copy-then-delegate pattern as setFromId, applied to name.
                instance.setName(value);
                return this;
            }
            /**
             * <code>optional string name = 2;</code>
             */
            public Builder clearName() {
                copyOnWrite();
                instance.clearName();
                return this;
            }
            /**
             * <code>optional string name = 2;</code>
             */
            public Builder setNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setNameBytes(value);
                return this;
            }

            /**
             * <code>optional string image = 3;</code>
             */
            public boolean hasImage() {
                return instance.hasImage();
            }
            /**
             * <code>optional string image = 3;</code>
             */
            public String getImage() {
                return instance.getImage();
            }
            /**
             * <code>optional string image = 3;</code>
             */
            public ByteString
                getImageBytes() {
                return instance.getImageBytes();
            }
            /**
             * <code>optional string image = 3;</code>
             */
            public Builder setImage(
                    String value) {
                copyOnWrite();
                // Copies if needed, then sets image and bit 0x4.
                instance.setImage(value);
                return this;
            }
            /**
             * <code>optional string image = 3;</code>
             */
            public Builder clearImage() {
                copyOnWrite();
                instance.clearImage();
                return this;
            }
            /**
             * <code>optional string image = 3;</code>
             */
            public Builder setImageBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setImageBytes(value);
                return this;
            }

            /**
             * <code>optional string cover = 4;</code>
             */
            public boolean hasCover() {
                return instance.hasCover();
            }
            /**
             * <code>optional string cover = 4;</code>
             */
            public String getCover() {
                return instance.getCover();
            }
            /**
             * <code>optional string cover = 4;</code>
             */
            public ByteString
                getCoverBytes() {
                return instance.getCoverBytes();
            }
            /**
             * <code>optional string cover = 4;</code>
             */
            public Builder setCover(
                    String value) {
                copyOnWrite();
                // Copies if needed, then sets cover and bit 0x8.
                instance.setCover(value);
                return this;
            }
            /**
             * <code>optional string cover = 4;</code>
             */
            public Builder clearCover() {
                copyOnWrite();
                instance.clearCover();
                return this;
            }
            /**
             * <code>optional string cover = 4;</code>
             */
            public Builder setCoverBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setCoverBytes(value);
                return this;
            }

            /**
             * <code>optional string summary = 5;</code>
             */
            public boolean hasSummary() {
                return instance.hasSummary();
            }
            /**
             * <code>optional string summary = 5;</code>
             */
            public String getSummary() {
                return instance.getSummary();
            }
            /**
             * <code>optional string summary = 5;</code>
             */
            public ByteString
                getSummaryBytes() {
                return instance.getSummaryBytes();
            }
            /**
             * <code>optional string summary = 5;</code>
             */
            public Builder setSummary(
                    String value) {
                copyOnWrite();
                // Copies if needed, then sets summary and bit 0x10.
                instance.setSummary(value);
                return this;
            }
            /**
             * <code>optional string summary = 5;</code>
             */
            public Builder clearSummary() {
                copyOnWrite();
                instance.clearSummary();
                return this;
            }
            /**
             * <code>optional string summary = 5;</code>
             */
            public Builder setSummaryBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSummaryBytes(value);
                return this;
            }

            /**
             * <code>optional string interestId = 6;</code>
             */
            public boolean hasInterestId() {
                return instance.hasInterestId();
            }
            /**
             * <code>optional string interestId = 6;</code>
             */
            public String getInterestId() {
                return instance.getInterestId();
            }
            /**
             * <code>optional string interestId = 6;</code>
             */
            public ByteString
                getInterestIdBytes() {
                return instance.getInterestIdBytes();
            }
            /**
             * <code>optional string interestId = 6;</code>
             */
            public Builder setInterestId(
                    String value) {
                copyOnWrite();
                // Copies if needed, then sets interestId and bit 0x20.
                instance.setInterestId(value);
                return this;
            }
            /**
             * <code>optional string interestId = 6;</code>
             */
            public Builder clearInterestId() {
                copyOnWrite();
                instance.clearInterestId();
                return this;
            }
            /**
             * <code>optional string interestId = 6;</code>
             */
            public Builder setInterestIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setInterestIdBytes(value);
                return this;
            }

            /**
             * <code>optional string articles = 7;</code>
             */
            public boolean hasArticles() {
                return instance.hasArticles();
            }
            /**
             * <code>optional string articles = 7;</code>
             */
            public String getArticles() {
                return instance.getArticles();
            }
            /**
             * <code>optional string articles = 7;</code>
             */
            public ByteString
                getArticlesBytes() {
                return instance.getArticlesBytes();
            }
            /**
             * <code>optional string articles = 7;</code>
             */
            public Builder setArticles(
                    String value) {
                copyOnWrite();
                // Copies if needed, then sets articles and bit 0x40.
                instance.setArticles(value);
                return this;
            }
            /**
             * <code>optional string articles = 7;</code>
             */
            public Builder clearArticles() {
                copyOnWrite();
                instance.clearArticles();
                return this;
            }
            /**
             * <code>optional string articles = 7;</code>
             */
            public Builder setArticlesBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setArticlesBytes(value);
                return this;
            }

            /**
             * <code>optional string followers = 8;</code>
             */
            public boolean hasFollowers() {
                return instance.hasFollowers();
            }
            /**
             * <code>optional string followers = 8;</code>
             */
            public String getFollowers() {
                return instance.getFollowers();
            }
            /**
             * <code>optional string followers = 8;</code>
             */
            public ByteString
                getFollowersBytes() {
                return instance.getFollowersBytes();
            }
            /**
             * <code>optional string followers = 8;</code>
             */
            public Builder setFollowers(
                    String value) {
                copyOnWrite();
                // Copies if needed, then sets followers and bit 0x80.
                instance.setFollowers(value);
                return this;
            }
            /**
             * <code>optional string followers = 8;</code>
             */
            public Builder clearFollowers() {
                copyOnWrite();
                instance.clearFollowers();
                return this;
            }
            /**
             * <code>optional string followers = 8;</code>
             */
            public Builder setFollowersBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setFollowersBytes(value);
                return this;
            }

            /**
             * <code>optional bool followStatus = 9;</code>
             */
            public boolean hasFollowStatus() {
                return instance.hasFollowStatus();
            }
            /**
             * <code>optional bool followStatus = 9;</code>
             */
            public boolean getFollowStatus() {
                return instance.getFollowStatus();
            }
            /**
             * <code>optional bool followStatus = 9;</code>
             */
            public Builder setFollowStatus(boolean value) {
                copyOnWrite();
                // Passing false still marks followStatus as present, so it is serialized.
                instance.setFollowStatus(value);
                return this;
            }
            /**
             * <code>optional bool followStatus = 9;</code>
             */
            public Builder clearFollowStatus() {
                copyOnWrite();
                instance.clearFollowStatus();
                return this;
            }

            /**
             * <code>optional string mediaUrl = 10;</code>
             */
            public boolean hasMediaUrl() {
                return instance.hasMediaUrl();
            }
            /**
             * <code>optional string mediaUrl = 10;</code>
             */
            public String getMediaUrl() {
                return instance.getMediaUrl();
            }
            /**
             * <code>optional string mediaUrl = 10;</code>
             */
            public ByteString
                getMediaUrlBytes() {
                return instance.getMediaUrlBytes();
            }
            /**
             * <code>optional string mediaUrl = 10;</code>
             */
            public Builder setMediaUrl(
                    String value) {
                copyOnWrite();
                // Copies if needed, then sets mediaUrl and bit 0x200.
                instance.setMediaUrl(value);
                return this;
            }
            /**
             * <code>optional string mediaUrl = 10;</code>
             */
            public Builder clearMediaUrl() {
                copyOnWrite();
                instance.clearMediaUrl();
                return this;
            }
            /**
             * <code>optional string mediaUrl = 10;</code>
             */
            public Builder setMediaUrlBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setMediaUrlBytes(value);
                return this;
            }

            /**
             * <code>optional bool off = 11;</code>
             */
            public boolean hasOff() {
                return instance.hasOff();
            }
            /**
             * <code>optional bool off = 11;</code>
             */
            public boolean getOff() {
                return instance.getOff();
            }
            /**
             * <code>optional bool off = 11;</code>
             */
            public Builder setOff(boolean value) {
                copyOnWrite();
                // Like followStatus, off becomes present even when set to false.
                instance.setOff(value);
                return this;
            }
            /**
             * <code>optional bool off = 11;</code>
             */
            public Builder clearOff() {
                copyOnWrite();
                instance.clearOff();
                return this;
            }

            /**
             * <code>optional int32 mediaAuthority = 12;</code>
             */
            public boolean hasMediaAuthority() {
                return instance.hasMediaAuthority();
            }
            /**
             * <code>optional int32 mediaAuthority = 12;</code>
             */
            public int getMediaAuthority() {
                return instance.getMediaAuthority();
            }
            /**
             * <code>optional int32 mediaAuthority = 12;</code>
             */
            public Builder setMediaAuthority(int value) {
                copyOnWrite();
                // Stores any int. Negative values enlarge the encoded size, as getSerializedSize
                // shows.
                instance.setMediaAuthority(value);
                return this;
            }
            /**
             * <code>optional int32 mediaAuthority = 12;</code>
             */
            public Builder clearMediaAuthority() {
                copyOnWrite();
                instance.clearMediaAuthority();
                return this;
            }

            /**
             * <code>optional string source = 13;</code>
             */
            public boolean hasSource() {
                return instance.hasSource();
            }
            /**
             * <code>optional string source = 13;</code>
             */
            public String getSource() {
                return instance.getSource();
            }
            /**
             * <code>optional string source = 13;</code>
             */
            public ByteString
                getSourceBytes() {
                return instance.getSourceBytes();
            }
            /**
             * <code>optional string source = 13;</code>
             */
            public Builder setSource(
                    String value) {
                copyOnWrite();
                // Copies if needed, then sets source and bit 0x1000.
                instance.setSource(value);
                return this;
            }
            /**
             * <code>optional string source = 13;</code>
             */
            public Builder clearSource() {
                copyOnWrite();
                instance.clearSource();
                return this;
            }
            /**
             * <code>optional string source = 13;</code>
             */
            public Builder setSourceBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setSourceBytes(value);
                return this;
            }
        }

        /**
         * Single entry point the library calls for creation, merging, parsing and parser lookup;
         * it chooses its behavior from the MethodToInvoke value.
         */
        @Override
        @SuppressWarnings("unchecked")
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // A fresh mutable message, used as the target for parsing and as a builder's
                    // copy.
                    return new FeedsMediaInfo();
                }
                case IS_INITIALIZED: {
                    // Returns a non-null value. The message has no required fields, so it counts
                    // as initialized whatever its content.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Nothing needs freezing, because every field is an immutable String or a
                    // primitive.
                    return null;
                }
                case NEW_BUILDER: {
                    // Builder construction goes through here, so the Builder's private constructor
                    // is reached only by the library.
                    return new Builder();
                }
                case VISIT: {
                    // The visitor decides, field by field, which of this and other's values to
                    // keep. For the merge visitor, each field present in other replaces this
                    // message's value.
                    Visitor visitor = (Visitor) arg0;
                    FeedsMediaInfo other = (FeedsMediaInfo) arg1;
                    fromId_ = visitor.visitString(hasFromId(), fromId_, other.hasFromId(), other.fromId_);
                    name_ = visitor.visitString(hasName(), name_, other.hasName(), other.name_);
                    image_ = visitor.visitString(hasImage(), image_, other.hasImage(), other.image_);
                    cover_ = visitor.visitString(hasCover(), cover_, other.hasCover(), other.cover_);
                    summary_ = visitor.visitString(hasSummary(), summary_, other.hasSummary(), other.summary_);
                    interestId_ = visitor.visitString(hasInterestId(), interestId_, other.hasInterestId(),
                            other.interestId_);
                    articles_ = visitor.visitString(hasArticles(), articles_, other.hasArticles(), other.articles_);
                    followers_ = visitor.visitString(hasFollowers(), followers_, other.hasFollowers(),
                            other.followers_);
                    followStatus_ = visitor.visitBoolean(hasFollowStatus(), followStatus_, other.hasFollowStatus(),
                            other.followStatus_);
                    mediaUrl_ = visitor.visitString(hasMediaUrl(), mediaUrl_, other.hasMediaUrl(), other.mediaUrl_);
                    off_ = visitor.visitBoolean(hasOff(), off_, other.hasOff(), other.off_);
                    mediaAuthority_ = visitor.visitInt(hasMediaAuthority(), mediaAuthority_,
                            other.hasMediaAuthority(), other.mediaAuthority_);
                    source_ = visitor.visitString(hasSource(), source_, other.hasSource(), other.source_);
                    // Presence bits are combined only for a merge, so a field set in either
                    // message ends up marked present.
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            // readTag returns 0 at the end of the input, which ends the loop
                            // through case 0.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Unrecognized tags are kept as unknown fields. A false
                                    // result, such as on an end-group tag, also stops the loop.
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 10 is field 1 with wire type 2 (length-delimited): 1 << 3 |
                                // 2 = 10. Each later string case follows the same rule.
                                case 10: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000001;
                                    // Later occurrences of the same field overwrite earlier ones,
                                    // so the last value in the input wins.
                                    fromId_ = s;
                                    break;
                                }
                                case 18: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000002;
                                    name_ = s;
                                    break;
                                }
                                case 26: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000004;
                                    image_ = s;
                                    break;
                                }
                                case 34: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000008;
                                    cover_ = s;
                                    break;
                                }
                                case 42: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000010;
                                    summary_ = s;
                                    break;
                                }
                                case 50: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000020;
                                    interestId_ = s;
                                    break;
                                }
                                case 58: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000040;
                                    articles_ = s;
                                    break;
                                }
                                case 66: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000080;
                                    followers_ = s;
                                    break;
                                }
                                // Tag 72 is field 9 with wire type 0 (varint): 9 << 3 | 0 = 72.
                                case 72: {
                                    bitField0_ |= 0x00000100;
                                    followStatus_ = input.readBool();
                                    break;
                                }
                                case 82: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000200;
                                    mediaUrl_ = s;
                                    break;
                                }
                                // Tag 88 is field 11 as a varint: 11 << 3 = 88.
                                case 88: {
                                    bitField0_ |= 0x00000400;
                                    off_ = input.readBool();
                                    break;
                                }
                                // Tag 96 is field 12 as a varint: 12 << 3 = 96.
                                case 96: {
                                    bitField0_ |= 0x00000800;
                                    mediaAuthority_ = input.readInt32();
                                    break;
                                }
                                // Tag 106 is field 13, length-delimited: 13 << 3 | 2 = 106.
                                case 106: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00001000;
                                    source_ = s;
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wraps the parse error in an unchecked exception and attaches this partly
                        // filled message, so callers can inspect what was read before the failure.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // A plain IOException is turned into an InvalidProtocolBufferException
                        // carrying the same message and the partial result, then wrapped the same
                        // way.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // fall through
                case GET_DEFAULT_INSTANCE: {
                    // After a stream merge ends normally, control arrives here and returns
                    // DEFAULT_INSTANCE; the parsed data lives in this message, not in the returned
                    // value.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Creates the parser lazily. The re-check inside the synchronized block makes
                    // sure only one parser is stored, even when threads race to get it.
                    com.google.protobuf.Parser<FeedsMediaInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (FeedsMediaInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                    new DefaultInstanceBasedParser<FeedsMediaInfo>(
                                        DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
            }
            // Any other MethodToInvoke value is not handled and ends in
            // UnsupportedOperationException.
            throw new UnsupportedOperationException();
        }

        /**
         * Shared empty message. It serves as the parse prototype, the builder starting point and
         * the source of default values in the clear methods.
         */
        private static final FeedsMediaInfo DEFAULT_INSTANCE;

        static {
            // The instance is assigned before makeImmutable and checkPkg run, so DEFAULT_INSTANCE
            // is never null once this class is initialized.
            FeedsMediaInfo defaultInstance = new FeedsMediaInfo();
            DEFAULT_INSTANCE = defaultInstance;
            defaultInstance.makeImmutable();
            checkPkg();
        }

        public static FeedsMediaInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Volatile, so a parser published by one thread inside GET_PARSER is fully visible to
         * threads that read it without taking the lock.
         */
        private static volatile com.google.protobuf.Parser<FeedsMediaInfo> PARSER;

        public static com.google.protobuf.Parser<FeedsMediaInfo> parser() {
            // Goes through getParserForType, which leads to the GET_PARSER case and creates the
            // parser on first use.
            return DEFAULT_INSTANCE.getParserForType();
        }
        public static void checkPkg() {
            try {
                // Names the FeedsMediaInfo class itself once spaces are removed, and exits the
                // process if it cannot be loaded.
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . p r o t o . P b P u b l i s h e r I n f o $ F e e d s M e d i a I n f o ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }


    /**
     * No extensions are declared, so the registry is left unchanged.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }
}
