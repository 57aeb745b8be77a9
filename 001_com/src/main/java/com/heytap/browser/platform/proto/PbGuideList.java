/*
 * Defines a protobuf-lite message, GuideList, which holds a repeated list of Guide entries and a
 * required transparent string. Each Guide carries a required style and title, an optional summary
 * and imageUrl, and a required Article taken from PbFeedList. Built messages are read-only; their
 * builders copy the wrapped instance on the first write and then call the private mutators.
 * Parsing goes from the static parseFrom overloads through GeneratedMessageLite into
 * dynamicMethod's MERGE_FROM_STREAM case. Serialization is driven by the presence bits in
 * bitField0_. Every type here has a checkPkg that looks its own name up and exits the process if
 * the lookup fails; the classes call it from static initializers and the interfaces from a begin$
 * field initializer.
 */
package com.heytap.browser.platform.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class PbGuideList {
    static {
        // Runs when PbGuideList is first initialized, so the first use of this outer holder, such
        // as a call to registerAllExtensions, performs the self-lookup.
        checkPkg();
    }

    /**
     * A holder class for the nested message types, so no instances are created.
     */
    private PbGuideList() {}

    // Exits the process when this class cannot be found under its expected name.
    public static void checkPkg() {
        // Class.forName also initializes the class it finds. When the name resolves to a class
        // that this thread is already initializing, the JVM returns at once instead of running the
        // initializer a second time, so the static block that calls this does not recurse.
        try {
            // Only spaces are stripped before the lookup. The literal must therefore equal this
            // class's binary name once its spaces are gone, and moving or renaming the class
            // without changing the string makes every load of it end the process.
            Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . p r o t o . P b G u i d e L i s t ".replace(" ", ""));
        } catch (Exception e) {
            // Ends the whole JVM with status 0, not just this class load. Only Exception
            // subclasses are caught here; an Error raised during the lookup propagates instead.
            System.exit(0);
        }
    }
    /**
     * Intentionally empty because the messages here declare no extensions; it is kept so callers
     * can register extensions uniformly across message files.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
    /**
     * Protobuf type {@code GuideList}
     */
    public static final class GuideList extends
            GeneratedMessageLite<
                    GuideList, GuideList.Builder> implements
            GuideListOrBuilder {
        /**
         * Starts with the shared empty protobuf list and an empty string, so getGuidesList and
         * getTransparent return non-null values even when nothing has been set. Instances come
         * only from DEFAULT_INSTANCE and the NEW_MUTABLE_INSTANCE case.
         */
        private GuideList() {
            guides_ = emptyProtobufList();
            transparent_ = "";
        }
        /**
         * The read-only view shared by Guide and Guide.Builder, so code can read a Guide's fields
         * without caring whether it holds a built message or a builder.
         */
        public interface GuideOrBuilder extends
                MessageLiteOrBuilder {
            /**
             * Interface fields are implicitly static final, so this initializer runs checkPkg
             * once, when the interface itself is initialized.
             */
            boolean begin$ = begin$();

            static boolean begin$() {
                checkPkg();
                return true;
            }

            /**
             * The lookup string uses $ separators because the binary name of a nested type joins
             * the names of its enclosing types with $.
             */
            static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . p r o t o . P b G u i d e L i s t $ G u i d e L i s t $ G u i d e O r B u i l d e r ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
            /**
             * <code>required int32 style = 1;</code>
             */
            boolean hasStyle();
            /**
             * <code>required int32 style = 1;</code>
             */
            int getStyle();

            /**
             * <code>required string title = 2;</code>
             */
            boolean hasTitle();
            /**
             * <code>required string title = 2;</code>
             */
            String getTitle();
            /**
             * <code>required string title = 2;</code>
             */
            ByteString
            getTitleBytes();

            /**
             * <code>optional string summary = 3;</code>
             */
            boolean hasSummary();
            /**
             * <code>optional string summary = 3;</code>
             */
            String getSummary();
            /**
             * <code>optional string summary = 3;</code>
             */
            ByteString
            getSummaryBytes();

            /**
             * <code>optional string imageUrl = 4;</code>
             */
            boolean hasImageUrl();
            /**
             * <code>optional string imageUrl = 4;</code>
             */
            String getImageUrl();
            /**
             * <code>optional string imageUrl = 4;</code>
             */
            ByteString
            getImageUrlBytes();

            /**
             * <code>required .Article article = 5;</code>
             */
            boolean hasArticle();
            /**
             * <code>required .Article article = 5;</code>
             */
            PbFeedList.Article getArticle();
        }
        /**
         * Protobuf type {@code GuideList.Guide}
         */
        public static final class Guide extends
                GeneratedMessageLite<
                        Guide, Guide.Builder> implements
                GuideOrBuilder {
            /**
             * Sets every field to its proto default. Presence is tracked separately in bitField0_,
             * which starts at 0, so none of these defaults count as set.
             */
            private Guide() {
                style_ = 0;
                title_ = "";
                summary_ = "";
                imageUrl_ = "";
            }
            /**
             * Holds presence bits: 0x01 for style, 0x02 for title, 0x04 for summary, 0x08 for
             * imageUrl and 0x10 for article. For example, a Guide with only title and article set
             * holds 0x12.
             */
            private int bitField0_;
            /**
             * Caches the IS_INITIALIZED result: -1 means not yet checked, 0 means a required field
             * is missing, and 1 means complete.
             */
            private byte memoizedIsInitialized = -1;
            public static final int STYLE_FIELD_NUMBER = 1;
            private int style_;
            /**
             * <code>required int32 style = 1;</code>
             */
            public boolean hasStyle() {
                // Presence comes from the bit, not from the value, so a style explicitly set to 0
                // reports true while the default 0 reports false.
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }
            /**
             * <code>required int32 style = 1;</code>
             */
            public int getStyle() {
                return style_;
            }
            /**
             * <code>required int32 style = 1;</code>
             */
            private void setStyle(int value) {
                // The private setters are reached only through Builder after copyOnWrite, so they
                // mutate a builder-owned copy and never a shared message.
                bitField0_ |= 0x00000001;
                style_ = value;
            }
            /**
             * <code>required int32 style = 1;</code>
             */
            private void clearStyle() {
                // Clears both the bit and the value, so writeTo and getSerializedSize skip the
                // field and hasStyle returns false.
                bitField0_ = (bitField0_ & ~0x00000001);
                style_ = 0;
            }

            public static final int TITLE_FIELD_NUMBER = 2;
            private String title_;
            /**
             * <code>required string title = 2;</code>
             */
            public boolean hasTitle() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }
            /**
             * <code>required string title = 2;</code>
             */
            public String getTitle() {
                return title_;
            }
            /**
             * <code>required string title = 2;</code>
             */
            public ByteString
            getTitleBytes() {
                // Encodes the String to UTF-8 on every call and does not cache the result, so
                // repeated calls each build a new ByteString.
                return ByteString.copyFromUtf8(title_);
            }
            /**
             * <code>required string title = 2;</code>
             */
            private void setTitle(
                    String value) {
                // The null check comes before the bit is set, so a rejected call leaves both the
                // presence bit and the old title unchanged.
                if (value == null) { throw new NullPointerException(); }
                bitField0_ |= 0x00000002;
                title_ = value;
            }
            /**
             * <code>required string title = 2;</code>
             */
            private void clearTitle() {
                bitField0_ = (bitField0_ & ~0x00000002);
                // Restores the default instance's title, which is the empty string set by the
                // constructor.
                title_ = getDefaultInstance().getTitle();
            }
            /**
             * <code>required string title = 2;</code>
             */
            private void setTitleBytes(
                    ByteString value) {
                if (value == null) { throw new NullPointerException(); }
                bitField0_ |= 0x00000002;
                // Stores the bytes decoded as UTF-8, so title_ always holds a String and the byte
                // form is rebuilt by getTitleBytes.
                title_ = value.toStringUtf8();
            }

            public static final int SUMMARY_FIELD_NUMBER = 3;
            private String summary_;
            /**
             * <code>optional string summary = 3;</code>
             */
            public boolean hasSummary() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }
            /**
             * <code>optional string summary = 3;</code>
             */
            public String getSummary() {
                return summary_;
            }
            /**
             * <code>optional string summary = 3;</code>
             */
            public ByteString
            getSummaryBytes() {
                return ByteString.copyFromUtf8(summary_);
            }
            /**
             * <code>optional string summary = 3;</code>
             */
            private void setSummary(
                    String value) {
                // Same contract as setTitle, applied to bit 0x04 for the optional summary.
                if (value == null) { throw new NullPointerException(); }
                bitField0_ |= 0x00000004;
                summary_ = value;
            }
            /**
             * <code>optional string summary = 3;</code>
             */
            private void clearSummary() {
                bitField0_ = (bitField0_ & ~0x00000004);
                summary_ = getDefaultInstance().getSummary();
            }
            /**
             * <code>optional string summary = 3;</code>
             */
            private void setSummaryBytes(
                    ByteString value) {
                if (value == null) { throw new NullPointerException(); }
                bitField0_ |= 0x00000004;
                summary_ = value.toStringUtf8();
            }

            public static final int IMAGEURL_FIELD_NUMBER = 4;
            private String imageUrl_;
            /**
             * <code>optional string imageUrl = 4;</code>
             */
            public boolean hasImageUrl() {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }
            /**
             * <code>optional string imageUrl = 4;</code>
             */
            public String getImageUrl() {
                return imageUrl_;
            }
            /**
             * <code>optional string imageUrl = 4;</code>
             */
            public ByteString
            getImageUrlBytes() {
                return ByteString.copyFromUtf8(imageUrl_);
            }
            /**
             * <code>optional string imageUrl = 4;</code>
             */
            private void setImageUrl(
                    String value) {
                // Same contract as setTitle, applied to bit 0x08 for the optional imageUrl.
                if (value == null) { throw new NullPointerException(); }
                bitField0_ |= 0x00000008;
                imageUrl_ = value;
            }
            /**
             * <code>optional string imageUrl = 4;</code>
             */
            private void clearImageUrl() {
                bitField0_ = (bitField0_ & ~0x00000008);
                imageUrl_ = getDefaultInstance().getImageUrl();
            }
            /**
             * <code>optional string imageUrl = 4;</code>
             */
            private void setImageUrlBytes(
                    ByteString value) {
                if (value == null) { throw new NullPointerException(); }
                bitField0_ |= 0x00000008;
                imageUrl_ = value.toStringUtf8();
            }

            public static final int ARTICLE_FIELD_NUMBER = 5;
            private PbFeedList.Article article_;
            /**
             * <code>required .Article article = 5;</code>
             */
            public boolean hasArticle() {
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }
            /**
             * <code>required .Article article = 5;</code>
             */
            public PbFeedList.Article getArticle() {
                // article_ is null until it is set, and again after clearArticle. The getter
                // substitutes the default Article so callers never see null; use hasArticle to
                // tell an absent article from an empty one.
                return article_ == null ? PbFeedList.Article.getDefaultInstance() : article_;
            }
            /**
             * <code>required .Article article = 5;</code>
             */
            private void setArticle(PbFeedList.Article value) {
                if (value == null) { throw new NullPointerException(); }
                // Stores the value and then marks bit 0x10. A null value is rejected before either
                // step.
                article_ = value;
                bitField0_ |= 0x00000010;
            }
            /**
             * <code>required .Article article = 5;</code>
             */
            private void setArticle(
                    PbFeedList.Article.Builder builderForValue) {
                // Uses build() rather than buildPartial(), so the builder's usual completeness
                // check applies to the Article before it is stored.
                article_ = builderForValue.build();
                bitField0_ |= 0x00000010;
            }
            /**
             * <code>required .Article article = 5;</code>
             */
            private void mergeArticle(PbFeedList.Article value) {
                // When an Article other than the default is already held, the incoming fields are
                // merged into a copy of it with buildPartial, so the result may still lack
                // required fields. Otherwise the incoming value simply replaces the field. For
                // example, an existing article with one field set merged with another carrying a
                // different field ends up holding both.
                if (article_ != null &&
                        article_ != PbFeedList.Article.getDefaultInstance()) {
                    article_ =
                            PbFeedList.Article.newBuilder(article_).mergeFrom(value).buildPartial();
                } else {
                    article_ = value;
                }
                bitField0_ |= 0x00000010;
            }
            /**
             * <code>required .Article article = 5;</code>
             */
            private void clearArticle() {
                // Sets the field to null rather than to the default instance. getArticle covers
                // the null case, and the cleared bit keeps the field out of serialization.
                article_ = null;
                bitField0_ = (bitField0_ & ~0x00000010);
            }

            @Override
            public void writeTo(CodedOutputStream output)
                    throws IOException {
                // Fields are written in field-number order, and only those whose presence bit is
                // set, so unset optional and required fields produce no bytes at all.
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    output.writeInt32(1, style_);
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    output.writeString(2, getTitle());
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    output.writeString(3, getSummary());
                }
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                    output.writeString(4, getImageUrl());
                }
                if (((bitField0_ & 0x00000010) == 0x00000010)) {
                    output.writeMessage(5, getArticle());
                }
                // Fields that were unrecognized during parsing are kept in unknownFields and
                // written back out, so a parse-and-reserialize round trip preserves them.
                unknownFields.writeTo(output);
            }

            @Override
            public int getSerializedSize() {
                // A memoized size of -1 means it has not been computed yet. Caching is sound only
                // because a built message is not mutated afterwards; builders work on their own
                // copies.
                int size = memoizedSerializedSize;
                if (size != -1) return size;

                size = 0;
                if (((bitField0_ & 0x00000001) == 0x00000001)) {
                    // An int32 field costs one tag byte plus its varint. For example, style 1
                    // costs 1 + 1 = 2 bytes.
                    size += CodedOutputStream
                            .computeInt32Size(1, style_);
                }
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    // A string costs the tag, a varint length and the UTF-8 bytes. For example,
                    // title "abc" costs 1 + 1 + 3 = 5 bytes.
                    size += CodedOutputStream
                            .computeStringSize(2, getTitle());
                }
                if (((bitField0_ & 0x00000004) == 0x00000004)) {
                    size += CodedOutputStream
                            .computeStringSize(3, getSummary());
                }
                if (((bitField0_ & 0x00000008) == 0x00000008)) {
                    size += CodedOutputStream
                            .computeStringSize(4, getImageUrl());
                }
                if (((bitField0_ & 0x00000010) == 0x00000010)) {
                    // The nested Article costs the tag, a varint length and the Article's own
                    // serialized size.
                    size += CodedOutputStream
                            .computeMessageSize(5, getArticle());
                }
                size += unknownFields.getSerializedSize();
                memoizedSerializedSize = size;
                return size;
            }

            public static Guide parseFrom(
                    ByteBuffer data)
                    throws InvalidProtocolBufferException {
                // Copies the buffer's remaining bytes into a ByteString before parsing. Like every
                // overload here, it uses DEFAULT_INSTANCE as the prototype, and it throws if the
                // bytes are malformed or the result lacks style, title or a complete article.
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, com.google.protobuf.ByteString.copyFrom(data));
            }
            public static Guide parseFrom(
                    ByteBuffer data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, com.google.protobuf.ByteString.copyFrom(data), extensionRegistry);
            }
            public static Guide parseFrom(
                    ByteString data)
                    throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, data);
            }
            public static Guide parseFrom(
                    ByteString data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, data, extensionRegistry);
            }
            public static Guide parseFrom(byte[] data)
                    throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, data);
            }
            public static Guide parseFrom(
                    byte[] data,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, data, extensionRegistry);
            }
            public static Guide parseFrom(InputStream input)
                    throws IOException {
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, input);
            }
            public static Guide parseFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, input, extensionRegistry);
            }
            public static Guide parseDelimitedFrom(InputStream input)
                    throws IOException {
                // Reads a varint length prefix and then exactly that many bytes, so several Guides
                // can be read one after another from a single stream; it returns null when the
                // stream is already at its end.
                return parseDelimitedFrom(DEFAULT_INSTANCE, input);
            }
            public static Guide parseDelimitedFrom(
                    InputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            }
            public static Guide parseFrom(
                    CodedInputStream input)
                    throws IOException {
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, input);
            }
            public static Guide parseFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                return GeneratedMessageLite.parseFrom(
                        DEFAULT_INSTANCE, input, extensionRegistry);
            }

            public static Builder newBuilder() {
                // toBuilder reaches dynamicMethod's NEW_BUILDER case, so the builder starts out
                // wrapping the shared default instance, and its first write makes a private copy.
                return (Builder) DEFAULT_INSTANCE.toBuilder();
            }
            public static Builder newBuilder(Guide prototype) {
                // Seeds a new builder from prototype by merging it field by field through the
                // VISIT case with the merge visitor.
                return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
            }

            /**
             * Protobuf type {@code GuideList.Guide}
             */
            public static final class Builder extends
                    GeneratedMessageLite.Builder<
                            Guide, Builder> implements
                    GuideOrBuilder {
                static {
                    // Runs the builder's own self-lookup the first time Guide.Builder is
                    // initialized.
                    checkPkg();
                }

                // Construct using GuideList.Guide.newBuilder()
                private Builder() {
                    // The builder starts by sharing DEFAULT_INSTANCE; copyOnWrite swaps in a
                    // mutable copy before the first change.
                    super(DEFAULT_INSTANCE);
                }


                /**
                 * <code>required int32 style = 1;</code>
                 */
                public boolean hasStyle() {
                    // Reads go straight to the current instance without copying, so they are cheap
                    // and show every change made so far through this builder.
                    return instance.hasStyle();
                }
                /**
                 * <code>required int32 style = 1;</code>
                 */
                public int getStyle() {
                    return instance.getStyle();
                }
                /**
                 * <code>required int32 style = 1;</code>
                 */
                public Builder setStyle(int value) {
                    // copyOnWrite must come before the mutation. Without it, setStyle could change
                    // the shared default instance or a message already returned by build(),
                    // altering it for every holder.
                    copyOnWrite();
                    instance.setStyle(value);
                    return this;
                }
                /**
                 * <code>required int32 style = 1;</code>
                 */
                public Builder clearStyle() {
                    copyOnWrite();
                    instance.clearStyle();
                    return this;
                }

                /**
                 * <code>required string title = 2;</code>
                 */
                public boolean hasTitle() {
                    return instance.hasTitle();
                }
                /**
                 * <code>required string title = 2;</code>
                 */
                public String getTitle() {
                    return instance.getTitle();
                }
                /**
                 * <code>required string title = 2;</code>
                 */
                public ByteString
                getTitleBytes() {
                    return instance.getTitleBytes();
                }
                /**
                 * <code>required string title = 2;</code>
                 */
                public Builder setTitle(
                        String value) {
                    copyOnWrite();
                    instance.setTitle(value);
                    return this;
                }
                /**
                 * <code>required string title = 2;</code>
                 */
                public Builder clearTitle() {
                    copyOnWrite();
                    instance.clearTitle();
                    return this;
                }
                /**
                 * <code>required string title = 2;</code>
                 */
                public Builder setTitleBytes(
                        ByteString value) {
                    copyOnWrite();
                    instance.setTitleBytes(value);
                    return this;
                }

                /**
                 * <code>optional string summary = 3;</code>
                 */
                public boolean hasSummary() {
                    return instance.hasSummary();
                }
                /**
                 * <code>optional string summary = 3;</code>
                 */
                public String getSummary() {
                    return instance.getSummary();
                }
                /**
                 * <code>optional string summary = 3;</code>
                 */
                public ByteString
                getSummaryBytes() {
                    return instance.getSummaryBytes();
                }
                /**
                 * <code>optional string summary = 3;</code>
                 */
                public Builder setSummary(
                        String value) {
                    copyOnWrite();
                    instance.setSummary(value);
                    return this;
                }
                /**
                 * <code>optional string summary = 3;</code>
                 */
                public Builder clearSummary() {
                    copyOnWrite();
                    instance.clearSummary();
                    return this;
                }
                /**
                 * <code>optional string summary = 3;</code>
                 */
                public Builder setSummaryBytes(
                        ByteString value) {
                    copyOnWrite();
                    instance.setSummaryBytes(value);
                    return this;
                }

                /**
                 * <code>optional string imageUrl = 4;</code>
                 */
                public boolean hasImageUrl() {
                    return instance.hasImageUrl();
                }
                /**
                 * <code>optional string imageUrl = 4;</code>
                 */
                public String getImageUrl() {
                    return instance.getImageUrl();
                }
                /**
                 * <code>optional string imageUrl = 4;</code>
                 */
                public ByteString
                getImageUrlBytes() {
                    return instance.getImageUrlBytes();
                }
                /**
                 * <code>optional string imageUrl = 4;</code>
                 */
                public Builder setImageUrl(
                        String value) {
                    copyOnWrite();
                    instance.setImageUrl(value);
                    return this;
                }
                /**
                 * <code>optional string imageUrl = 4;</code>
                 */
                public Builder clearImageUrl() {
                    copyOnWrite();
                    instance.clearImageUrl();
                    return this;
                }
                /**
                 * <code>optional string imageUrl = 4;</code>
                 */
                public Builder setImageUrlBytes(
                        ByteString value) {
                    copyOnWrite();
                    instance.setImageUrlBytes(value);
                    return this;
                }

                /**
                 * <code>required .Article article = 5;</code>
                 */
                public boolean hasArticle() {
                    return instance.hasArticle();
                }
                /**
                 * <code>required .Article article = 5;</code>
                 */
                public PbFeedList.Article getArticle() {
                    return instance.getArticle();
                }
                /**
                 * <code>required .Article article = 5;</code>
                 */
                public Builder setArticle(PbFeedList.Article value) {
                    copyOnWrite();
                    instance.setArticle(value);
                    return this;
                }
                /**
                 * <code>required .Article article = 5;</code>
                 */
                public Builder setArticle(
                        PbFeedList.Article.Builder builderForValue) {
                    copyOnWrite();
                    instance.setArticle(builderForValue);
                    return this;
                }
                /**
                 * <code>required .Article article = 5;</code>
                 */
                public Builder mergeArticle(PbFeedList.Article value) {
                    // Delegates to Guide.mergeArticle after copying, so an existing non-default
                    // article is combined with value rather than replaced.
                    copyOnWrite();
                    instance.mergeArticle(value);
                    return this;
                }
                /**
                 * <code>required .Article article = 5;</code>
                 */
                public Builder clearArticle() {
                    copyOnWrite();
                    instance.clearArticle();
                    return this;
                }

                /**
                 * Looks up Guide.Builder by its binary name and exits the process if the lookup
                 * fails, matching the other checkPkg methods.
                 */
                public static void checkPkg() {
                    try {
                        Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . p r o t o . P b G u i d e L i s t $ G u i d e L i s t $ G u i d e $ B u i l d e r ".replace(" ", ""));
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            }
            /**
             * A single dispatch point through which GeneratedMessageLite creates instances, checks
             * required fields, freezes, merges, parses and fetches the parser. Any operation
             * without a case here throws.
             */
            @Override
            @SuppressWarnings({"unchecked", "fallthrough"})
            protected final Object dynamicMethod(
                    MethodToInvoke method,
                    Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE: {
                        // Returns a fresh, mutable Guide in its default state, for copyOnWrite and
                        // parsing to fill.
                        return new Guide();
                    }
                    case IS_INITIALIZED: {
                        // A non-null return (DEFAULT_INSTANCE) stands for true and null for false.
                        // A cached 1 or 0 short-circuits the field checks.
                        byte isInitialized = memoizedIsInitialized;
                        if (isInitialized == 1) return DEFAULT_INSTANCE;
                        if (isInitialized == 0) return null;

                        // arg0 says whether the outcome may be cached in memoizedIsInitialized.
                        boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                        // Checks the required fields style, title and article in that order;
                        // summary and imageUrl are optional and not checked. For example, a Guide
                        // with style and title but no article returns null, and caches 0 when
                        // memoizing.
                        if (!hasStyle()) {
                            if (shouldMemoize) memoizedIsInitialized = 0;
                            return null;
                        }
                        if (!hasTitle()) {
                            if (shouldMemoize) memoizedIsInitialized = 0;
                            return null;
                        }
                        if (!hasArticle()) {
                            if (shouldMemoize) memoizedIsInitialized = 0;
                            return null;
                        }
                        // The nested Article must be complete too, so a Guide whose article lacks
                        // its own required fields also counts as uninitialized.
                        if (!getArticle().isInitialized()) {
                            if (shouldMemoize) memoizedIsInitialized = 0;
                            return null;
                        }
                        if (shouldMemoize) memoizedIsInitialized = 1;
                        return DEFAULT_INSTANCE;
                    }
                    case MAKE_IMMUTABLE: {
                        // There is nothing to freeze: Guide has no repeated fields, and its only
                        // message field holds an Article, which is itself a message.
                        return null;
                    }
                    case NEW_BUILDER: {
                        return new Builder();
                    }
                    case VISIT: {
                        // Walks the fields one by one with the visitor. For scalars and strings,
                        // the visitor chooses between this value and other's using both presence
                        // flags.
                        Visitor visitor = (Visitor) arg0;
                        Guide other = (Guide) arg1;
                        style_ = visitor.visitInt(hasStyle(),
                                style_, other.hasStyle(), other.style_);
                        title_ = visitor.visitString(hasTitle(),
                                title_, other.hasTitle(), other.title_);
                        summary_ = visitor.visitString(hasSummary(),
                                summary_, other.hasSummary(), other.summary_);
                        imageUrl_ = visitor.visitString(hasImageUrl(),
                                imageUrl_, other.hasImageUrl(), other.imageUrl_);
                        // Uses visitMessage because the nested Article is itself a message, so
                        // merging combines its fields instead of only choosing one side.
                        article_ = (PbFeedList.Article) visitor.visitMessage(article_, other.article_);
                        // Only the merge visitor ORs in other's bits, so a merged field becomes
                        // present here. For example, this 0x03 merged with other 0x10 gives 0x13.
                        if (visitor == MergeFromVisitor
                                .INSTANCE) {
                            bitField0_ |= other.bitField0_;
                        }
                        return this;
                    }
                    case MERGE_FROM_STREAM: {
                        CodedInputStream input = (CodedInputStream) arg0;
                        ExtensionRegistryLite extensionRegistry =
                                (ExtensionRegistryLite) arg1;
                        // Reads tags until readTag returns 0 at the end of the input, or until
                        // parseUnknownField reports an end-group tag.
                        boolean done = false;
                        while (!done) {
                            try {
                                // Each tag packs the field number and wire type as (field << 3) |
                                // type. So 8 is field 1 as a varint, while 18, 26, 34 and 42 are
                                // fields 2 through 5 as length-delimited values.
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        done = true;
                                        break;
                                    // default appears before the numbered cases, but a Java switch
                                    // matches by value, so its position changes nothing.
                                    // Unrecognized fields are kept in unknownFields for writeTo to
                                    // emit later.
                                    default: {
                                        if (!parseUnknownField(tag, input)) {
                                            done = true;
                                        }
                                        break;
                                    }
                                    case 8: {
                                        bitField0_ |= 0x00000001;
                                        // A style that appears more than once leaves the last
                                        // value read.
                                        style_ = input.readInt32();
                                        break;
                                    }
                                    case 18: {
                                        // The string is read before the bit is set, so a failed
                                        // read never marks title as present.
                                        String s = input.readString();
                                        bitField0_ |= 0x00000002;
                                        title_ = s;
                                        break;
                                    }
                                    case 26: {
                                        String s = input.readString();
                                        bitField0_ |= 0x00000004;
                                        summary_ = s;
                                        break;
                                    }
                                    case 34: {
                                        String s = input.readString();
                                        bitField0_ |= 0x00000008;
                                        imageUrl_ = s;
                                        break;
                                    }
                                    case 42: {
                                        PbFeedList.Article.Builder subBuilder = null;
                                        // If an article was already read earlier in the same
                                        // stream, the new one is merged into it instead of
                                        // replacing it. For example, two field-5 records that each
                                        // carry different Article fields end up combined.
                                        if (((bitField0_ & 0x00000010) == 0x00000010)) {
                                            subBuilder = article_.toBuilder();
                                        }
                                        // readMessage reads the length prefix and parses just
                                        // those bytes with Article's parser.
                                        article_ = (PbFeedList.Article) input.readMessage(
                                                PbFeedList.Article.parser(), extensionRegistry);
                                        if (subBuilder != null) {
                                            subBuilder.mergeFrom(article_);
                                            article_ = subBuilder.buildPartial();
                                        }
                                        bitField0_ |= 0x00000010;
                                        break;
                                    }
                                }
                            } catch (InvalidProtocolBufferException e) {
                                // Wraps the parse failure in an unchecked exception, because
                                // dynamicMethod declares no checked exceptions. The partly filled
                                // message is attached as the unfinished message.
                                throw new RuntimeException(e.setUnfinishedMessage(this));
                            } catch (IOException e) {
                                // Any other I/O failure is first turned into an
                                // InvalidProtocolBufferException carrying its message, so both
                                // failure paths surface the same way.
                                throw new RuntimeException(
                                        new InvalidProtocolBufferException(
                                                e.getMessage()).setUnfinishedMessage(this));
                            }
                        }
                    }
                    // MERGE_FROM_STREAM has no break after its loop and falls through to this
                    // case, so a finished parse also returns DEFAULT_INSTANCE.
                    case GET_DEFAULT_INSTANCE: {
                        return DEFAULT_INSTANCE;
                    }
                    case GET_PARSER: {
                        // Double-checked locking on the volatile PARSER, so concurrent callers
                        // create one parser for the class and every thread sees it fully
                        // published.
                        if (PARSER == null) {    synchronized (Guide.class) {
                            if (PARSER == null) {
                                // The parser is built around DEFAULT_INSTANCE and fills fresh
                                // instances through this dynamicMethod.
                                PARSER = new DefaultInstanceBasedParser
                                        (DEFAULT_INSTANCE);
                            }
                        }
                        }
                        return PARSER;
                    }
                }
                // Reached by any MethodToInvoke that the switch does not handle.
                throw new UnsupportedOperationException();
            }


            /**
             * The shared, frozen Guide behind the getters' defaults, the builders' starting state
             * and every parse.
             */
            private static final Guide DEFAULT_INSTANCE;
            static {
                // DEFAULT_INSTANCE is assigned before makeImmutable and checkPkg run, so anything
                // reached during those steps that reads the default already finds it set.
                Guide defaultInstance = new Guide();
                DEFAULT_INSTANCE = defaultInstance;
                defaultInstance.makeImmutable();
                checkPkg();
            }

            public static Guide getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            private static volatile Parser<Guide> PARSER;

            public static Parser<Guide> parser() {
                // getParserForType reaches the GET_PARSER case, so this returns the same lazily
                // created parser on every call.
                return DEFAULT_INSTANCE.getParserForType();
            }

            /**
             * Looks up Guide by its binary name when Guide is initialized, and exits the process
             * if the lookup fails.
             */
            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . p r o t o . P b G u i d e L i s t $ G u i d e L i s t $ G u i d e ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        }

        /**
         * Only bit 0x01 is used here, for transparent. The repeated guides field needs no presence
         * bit because an empty list means absent.
         */
        private int bitField0_;
        private byte memoizedIsInitialized = -1;
        public static final int GUIDES_FIELD_NUMBER = 1;
        /**
         * Starts as the shared immutable empty list and is replaced by a mutable copy before the
         * first change.
         */
        private Internal.ProtobufList<Guide> guides_;
        /**
         * <code>repeated .GuideList.Guide guides = 1;</code>
         */
        public List<Guide> getGuidesList() {
            // Returns the internal list, not a copy. Once MAKE_IMMUTABLE has run on this message,
            // the list refuses modification.
            return guides_;
        }
        /**
         * <code>repeated .GuideList.Guide guides = 1;</code>
         */
        public List<? extends GuideOrBuilder>
        getGuidesOrBuilderList() {
            return guides_;
        }
        /**
         * <code>repeated .GuideList.Guide guides = 1;</code>
         */
        public int getGuidesCount() {
            return guides_.size();
        }
        /**
         * <code>repeated .GuideList.Guide guides = 1;</code>
         */
        public Guide getGuides(int index) {
            // Follows List.get, so an index outside 0 to count - 1 throws.
            return guides_.get(index);
        }
        /**
         * <code>repeated .GuideList.Guide guides = 1;</code>
         */
        public GuideOrBuilder getGuidesOrBuilder(
                int index) {
            return guides_.get(index);
        }
        private void ensureGuidesIsMutable() {
            // mutableCopy copies the elements into a new, modifiable list, so the shared empty
            // list or a list frozen by another message is never altered in place.
            if (!guides_.isModifiable()) {
                guides_ =
                        GeneratedMessageLite.mutableCopy(guides_);
            }
        }

        /**
         * <code>repeated .GuideList.Guide guides = 1;</code>
         */
        private void setGuides(
                int index, Guide value) {
            // Null is rejected before the list is copied, so a failed call leaves guides_
            // untouched.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureGuidesIsMutable();
            guides_.set(index, value);
        }
        /**
         * <code>repeated .GuideList.Guide guides = 1;</code>
         */
        private void setGuides(
                int index, Guide.Builder builderForValue) {
            ensureGuidesIsMutable();
            // The builder is built before insertion, so an incomplete Guide is subject to the
            // builder's usual completeness check.
            guides_.set(index, builderForValue.build());
        }
        /**
         * <code>repeated .GuideList.Guide guides = 1;</code>
         */
        private void addGuides(Guide value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureGuidesIsMutable();
            guides_.add(value);
        }
        /**
         * <code>repeated .GuideList.Guide guides = 1;</code>
         */
        private void addGuides(
                int index, Guide value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureGuidesIsMutable();
            // Inserts at index and shifts later elements right; an index equal to the count
            // appends.
            guides_.add(index, value);
        }
        /**
         * <code>repeated .GuideList.Guide guides = 1;</code>
         */
        private void addGuides(
                Guide.Builder builderForValue) {
            ensureGuidesIsMutable();
            guides_.add(builderForValue.build());
        }
        /**
         * <code>repeated .GuideList.Guide guides = 1;</code>
         */
        private void addGuides(
                int index, Guide.Builder builderForValue) {
            ensureGuidesIsMutable();
            guides_.add(index, builderForValue.build());
        }
        /**
         * <code>repeated .GuideList.Guide guides = 1;</code>
         */
        private void addAllGuides(
                Iterable<? extends Guide> values) {
            ensureGuidesIsMutable();
            // The list is made mutable first, then every element of values is appended in
            // iteration order.
            AbstractMessageLite.addAll(values, guides_);
        }
        /**
         * <code>repeated .GuideList.Guide guides = 1;</code>
         */
        private void clearGuides() {
            // Swaps in the shared empty list instead of clearing in place, so a list that may be
            // shared is never emptied.
            guides_ = emptyProtobufList();
        }
        /**
         * <code>repeated .GuideList.Guide guides = 1;</code>
         */
        private void removeGuides(int index) {
            ensureGuidesIsMutable();
            // Removes the element at index and shifts later ones left; an index out of range
            // throws.
            guides_.remove(index);
        }

        public static final int TRANSPARENT_FIELD_NUMBER = 2;
        private String transparent_;
        /**
         * <code>required string transparent = 2;</code>
         */
        public boolean hasTransparent() {
            // This is bit 0x01 of GuideList's own bitField0_, which is separate from Guide's bits.
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * <code>required string transparent = 2;</code>
         */
        public String getTransparent() {
            return transparent_;
        }
        /**
         * <code>required string transparent = 2;</code>
         */
        public ByteString
        getTransparentBytes() {
            return ByteString.copyFromUtf8(transparent_);
        }
        /**
         * <code>required string transparent = 2;</code>
         */
        private void setTransparent(
                String value) {
            if (value == null) { throw new NullPointerException(); }
            bitField0_ |= 0x00000001;
            transparent_ = value;
        }
        /**
         * <code>required string transparent = 2;</code>
         */
        private void clearTransparent() {
            bitField0_ = (bitField0_ & ~0x00000001);
            // Restores the empty string from the default instance and clears the bit, so
            // transparent is no longer serialized.
            transparent_ = getDefaultInstance().getTransparent();
        }
        /**
         * <code>required string transparent = 2;</code>
         */
        private void setTransparentBytes(
                ByteString value) {
            if (value == null) { throw new NullPointerException(); }
            bitField0_ |= 0x00000001;
            transparent_ = value.toStringUtf8();
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Writes one length-delimited field-1 record for each guide, in list order, followed
            // by transparent if it is present.
            for (int i = 0; i < guides_.size(); i++) {
                output.writeMessage(1, guides_.get(i));
            }
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeString(2, getTransparent());
            }
            unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            // Each guide adds its tag, length prefix and nested size. For example, two guides of
            // nested size 10 add 2 * (1 + 1 + 10) = 24 bytes.
            for (int i = 0; i < guides_.size(); i++) {
                size += CodedOutputStream
                        .computeMessageSize(1, guides_.get(i));
            }
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream
                        .computeStringSize(2, getTransparent());
            }
            size += unknownFields.getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        public static GuideList parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            // Parsing a GuideList fails when transparent is missing or any guide is incomplete,
            // because the final check runs IS_INITIALIZED on the result.
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, com.google.protobuf.ByteString.copyFrom(data));
        }
        public static GuideList parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, com.google.protobuf.ByteString.copyFrom(data), extensionRegistry);
        }
        public static GuideList parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static GuideList parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GuideList parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }
        public static GuideList parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static GuideList parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GuideList parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GuideList parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }
        public static GuideList parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static GuideList parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }
        public static GuideList parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            // Like Guide.newBuilder, this wraps the shared default instance until the first write
            // makes a private copy.
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }
        public static Builder newBuilder(GuideList prototype) {
            return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Protobuf type {@code GuideList}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        GuideList, Builder> implements
                GuideListOrBuilder {
            static {
                checkPkg();
            }

            // Construct using GuideList.newBuilder()
            private Builder() {
                // Shares DEFAULT_INSTANCE until copyOnWrite replaces it with a mutable copy.
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>repeated .GuideList.Guide guides = 1;</code>
             */
            public List<Guide> getGuidesList() {
                // Wraps the list in an unmodifiable view so callers cannot change guides without
                // going through copyOnWrite.
                return Collections.unmodifiableList(
                        instance.getGuidesList());
            }
            /**
             * <code>repeated .GuideList.Guide guides = 1;</code>
             */
            public int getGuidesCount() {
                return instance.getGuidesCount();
            }            /**
             * <code>repeated .GuideList.Guide guides = 1;</code>
             */
            public Guide getGuides(int index) {
                return instance.getGuides(index);
            }
            /**
             * <code>repeated .GuideList.Guide guides = 1;</code>
             */
            public Builder setGuides(
                    int index, Guide value) {
                // The copy happens before the index is checked, so even a failing call replaces
                // the builder's instance with a copy.
                copyOnWrite();
                instance.setGuides(index, value);
                return this;
            }
            /**
             * <code>repeated .GuideList.Guide guides = 1;</code>
             */
            public Builder setGuides(
                    int index, Guide.Builder builderForValue) {
                copyOnWrite();
                instance.setGuides(index, builderForValue);
                return this;
            }
            /**
             * <code>repeated .GuideList.Guide guides = 1;</code>
             */
            public Builder addGuides(Guide value) {
                copyOnWrite();
                instance.addGuides(value);
                return this;
            }
            /**
             * <code>repeated .GuideList.Guide guides = 1;</code>
             */
            public Builder addGuides(
                    int index, Guide value) {
                copyOnWrite();
                instance.addGuides(index, value);
                return this;
            }
            /**
             * <code>repeated .GuideList.Guide guides = 1;</code>
             */
            public Builder addGuides(
                    Guide.Builder builderForValue) {
                copyOnWrite();
                instance.addGuides(builderForValue);
                return this;
            }
            /**
             * <code>repeated .GuideList.Guide guides = 1;</code>
             */
            public Builder addGuides(
                    int index, Guide.Builder builderForValue) {
                copyOnWrite();
                instance.addGuides(index, builderForValue);
                return this;
            }
            /**
             * <code>repeated .GuideList.Guide guides = 1;</code>
             */
            public Builder addAllGuides(
                    Iterable<? extends Guide> values) {
                copyOnWrite();
                instance.addAllGuides(values);
                return this;
            }
            /**
             * <code>repeated .GuideList.Guide guides = 1;</code>
             */
            public Builder clearGuides() {
                copyOnWrite();
                instance.clearGuides();
                return this;
            }
            /**
             * <code>repeated .GuideList.Guide guides = 1;</code>
             */
            public Builder removeGuides(int index) {
                copyOnWrite();
                instance.removeGuides(index);
                return this;
            }

            /**
             * <code>required string transparent = 2;</code>
             */
            public boolean hasTransparent() {
                return instance.hasTransparent();
            }
            /**
             * <code>required string transparent = 2;</code>
             */
            public String getTransparent() {
                return instance.getTransparent();
            }
            /**
             * <code>required string transparent = 2;</code>
             */
            public ByteString
            getTransparentBytes() {
                return instance.getTransparentBytes();
            }
            /**
             * <code>required string transparent = 2;</code>
             */
            public Builder setTransparent(
                    String value) {
                copyOnWrite();
                instance.setTransparent(value);
                return this;
            }
            /**
             * <code>required string transparent = 2;</code>
             */
            public Builder clearTransparent() {
                copyOnWrite();
                instance.clearTransparent();
                return this;
            }
            /**
             * <code>required string transparent = 2;</code>
             */
            public Builder setTransparentBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setTransparentBytes(value);
                return this;
            }

            /**
             * Looks up GuideList.Builder by its binary name and exits the process if the lookup
             * fails.
             */
            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . p r o t o . P b G u i d e L i s t $ G u i d e L i s t $ B u i l d e r ".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        }
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Returns a fresh, mutable GuideList with an empty guides list and an empty
                    // transparent string.
                    return new GuideList();
                }
                case IS_INITIALIZED: {
                    byte isInitialized = memoizedIsInitialized;
                    if (isInitialized == 1) return DEFAULT_INSTANCE;
                    if (isInitialized == 0) return null;

                    boolean shouldMemoize = ((Boolean) arg0).booleanValue();
                    // transparent is checked first, then every guide in order. For example, with
                    // three guides where the second lacks a title, the check stops at index 1 and
                    // returns null.
                    if (!hasTransparent()) {
                        if (shouldMemoize) memoizedIsInitialized = 0;
                        return null;
                    }
                    for (int i = 0; i < getGuidesCount(); i++) {
                        if (!getGuides(i).isInitialized()) {
                            if (shouldMemoize) memoizedIsInitialized = 0;
                            return null;
                        }
                    }
                    if (shouldMemoize) memoizedIsInitialized = 1;
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the guides list so that list methods such as add refuse changes on a
                    // built message; Guide has no equivalent step because it has no list.
                    guides_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    GuideList other = (GuideList) arg1;
                    // Under the merge visitor, other's guides follow this message's guides, as
                    // protobuf merging concatenates repeated fields.
                    guides_ = visitor.visitList(guides_, other.guides_);
                    transparent_ = visitor.visitString(hasTransparent(),
                            transparent_, other.hasTransparent(), other.transparent_);
                    if (visitor == MergeFromVisitor
                            .INSTANCE) {
                        // Merging ORs in other's bits, so a transparent present in other becomes
                        // present here.
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // 10 is field 1 and 18 is field 2, both length-delimited, since 10 =
                            // (1 << 3) | 2 and 18 = (2 << 3) | 2.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 10: {
                                    // Makes the same copy that ensureGuidesIsMutable makes, so
                                    // that appending never writes into the shared empty list.
                                    if (!guides_.isModifiable()) {
                                        guides_ =
                                                GeneratedMessageLite.mutableCopy(guides_);
                                    }
                                    // Each field-1 record appends one Guide. readMessage parses
                                    // nested messages partially, so an incomplete Guide is caught
                                    // only by the top-level IS_INITIALIZED check.
                                    guides_.add(
                                            input.readMessage(Guide.parser(), extensionRegistry));
                                    break;
                                }
                                case 18: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000001;
                                    // A transparent that appears more than once leaves the last
                                    // value read.
                                    transparent_ = s;
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapped in an unchecked exception for the same reason as in Guide,
                            // with this partly filled list attached as the unfinished message.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Also reached by fall-through when MERGE_FROM_STREAM's loop ends, so a finished
                // parse returns DEFAULT_INSTANCE.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Lazily creates one parser per class under the class lock; the volatile field
                    // publishes it to other threads.
                    if (PARSER == null) {    synchronized (GuideList.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser
                                    (DEFAULT_INSTANCE);
                        }
                    }
                    }
                    return PARSER;
                }
            }
            throw new UnsupportedOperationException();
        }


        private static final GuideList DEFAULT_INSTANCE;
        static {
            // Assigns DEFAULT_INSTANCE before freezing it with makeImmutable, which also freezes
            // the empty guides list, and only then runs checkPkg.
            GuideList defaultInstance = new GuideList();
            DEFAULT_INSTANCE = defaultInstance;
            defaultInstance.makeImmutable();
            checkPkg();
        }

        public static GuideList getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<GuideList> PARSER;

        /**
         * Returns the parser created on demand by the GET_PARSER case.
         */
        public static Parser<GuideList> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Looks up GuideList by its binary name when GuideList is initialized, and exits the
         * process if the lookup fails.
         */
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . p r o t o . P b G u i d e L i s t $ G u i d e L i s t ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }


    /**
     * The read-only view shared by GuideList and GuideList.Builder. It exposes the guides only as
     * built Guide messages.
     */
    public interface GuideListOrBuilder extends
            MessageLiteOrBuilder {
        /**
         * Runs checkPkg through this static field's initializer when the interface is initialized.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . b r o w s e r . p l a t f o r m . p r o t o . P b G u i d e L i s t $ G u i d e L i s t O r B u i l d e r ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
        /**
         * <code>repeated .GuideList.Guide guides = 1;</code>
         */
        List<GuideList.Guide>
        getGuidesList();
        /**
         * <code>repeated .GuideList.Guide guides = 1;</code>
         */
        GuideList.Guide getGuides(int index);
        /**
         * <code>repeated .GuideList.Guide guides = 1;</code>
         */
        int getGuidesCount();

        /**
         * <code>required string transparent = 2;</code>
         */
        boolean hasTransparent();
        /**
         * <code>required string transparent = 2;</code>
         */
        String getTransparent();
        /**
         * <code>required string transparent = 2;</code>
         */
        ByteString
        getTransparentBytes();
    }

}
