/*
 * Defines a protocol buffer lite message holding one user's profile as nine optional fields (eight
 * strings plus a 32-bit and a 64-bit integer), along with its Builder and a shared read interface.
 * Each field's value is stored in its own member, and a single int bit mask records which fields
 * were explicitly set. That mask decides what writeTo emits and what getSerializedSize counts. The
 * protobuf runtime drives parsing, merging, equality and builder creation through dynamicMethod,
 * keyed on a MethodToInvoke constant. Callers read through the message or the Builder and mutate
 * only through the Builder, which copies its backing instance before each change. Every class here
 * runs a static check at initialization that looks up its own class name by string and ends the
 * process if that lookup throws.
 */
package com.heytap.iflow.platform.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Holder class with no state of its own; the private constructor below keeps it from being
 * instantiated, so it only namespaces the nested message, builder and interface.
 */
public final class PbUserinfo {
    private PbUserinfo() {
    }

    /**
     * The body is empty, so passing any registry here leaves it unchanged; the message declares no
     * extensions to register.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }


    /**
     * Protobuf type {@code UserInfo}
     */
    public static final class UserInfo extends
            GeneratedMessageLite<UserInfo,
                    UserInfo.Builder> implements
            // @@protoc_insertion_point(message_implements:UserInfo)
            UserInfoOrBuilder {
        static {
            // Runs during class initialization, before the DEFAULT_INSTANCE static block further
            // down, because Java runs static initializers in textual order; if the check exits the
            // process, no instance is ever created.
            checkPkg();
        }

        /**
         * Every string field starts as "" rather than null, so all String getters return a
         * non-null value even for fields never set; userType_, buuid_ and bitField0_ rely on
         * Java's zero defaults.
         */
        private UserInfo() {
            avatar_ = "";
            uID_ = "";
            username_ = "";
            nickname_ = "";
            session_ = "";
            domainList_ = "";
            source_ = "";
        }

        /**
         * Presence mask with one bit per field in field-number order: avatar is 0x1, UID 0x2,
         * username 0x4, nickname 0x8, userType 0x10, session 0x20, domainList 0x40, source 0x80,
         * buuid 0x100. Only these nine low bits are used. A field is serialized only when its bit
         * is set, whatever its stored value.
         */
        private int bitField0_;
        public static final int AVATAR_FIELD_NUMBER = 1;
        /**
         * Holds the avatar text; "" both when unset and when explicitly set to empty, so only bit
         * 0x1 tells those two cases apart.
         */
        private String avatar_;

        /**
         * <pre>
         *头像
         * </pre>
         *
         * <code>optional string avatar = 1;</code>
         */
        @Override
        public boolean hasAvatar() {
            // Reports presence from the mask, not the value: after setAvatar("") this returns true
            // even though getAvatar still yields "".
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * <pre>
         *头像
         * </pre>
         *
         * <code>optional string avatar = 1;</code>
         */
        @Override
        public String getAvatar() {
            // Returns the stored string directly, which is "" when the field was never set or was
            // cleared.
            return avatar_;
        }

        /**
         * <pre>
         *头像
         * </pre>
         *
         * <code>optional string avatar = 1;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getAvatarBytes() {
            // Encodes the current string as UTF-8 on every call, producing a new ByteString each
            // time rather than a cached one.
            return com.google.protobuf.ByteString.copyFromUtf8(avatar_);
        }

        /**
         * <pre>
         *头像
         * </pre>
         *
         * <code>optional string avatar = 1;</code>
         */
        private void setAvatar(
                String value) {
            // Null is rejected before the mask changes, so a failed call leaves both the presence
            // bit and the old value untouched.
            if (value == null) {
                throw new NullPointerException();
            }
            // Marks the field present before storing it; writeTo and getSerializedSize consult
            // this bit, not the string.
            bitField0_ |= 0x00000001;
            avatar_ = value;
        }

        /**
         * <pre>
         *头像
         * </pre>
         *
         * <code>optional string avatar = 1;</code>
         */
        private void clearAvatar() {
            // Clearing drops bit 0x1 so the field disappears from output, then restores the value
            // from the default instance, which is "".
            bitField0_ = (bitField0_ & ~0x00000001);
            avatar_ = getDefaultInstance().getAvatar();
        }

        /**
         * <pre>
         *头像
         * </pre>
         *
         * <code>optional string avatar = 1;</code>
         */
        private void setAvatarBytes(
                com.google.protobuf.ByteString value) {
            // Same null rule as the String setter: the exception is thrown before any state
            // changes.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000001;
            // The bytes are decoded to a String at set time, so the field is held only in String
            // form and re-encoded on each getAvatarBytes call.
            avatar_ = value.toStringUtf8();
        }

        /**
         * Wire field number for UID; it appears in the tag 18 handled by the stream parser (2 << 3
         * | 2 for a length-delimited value).
         */
        public static final int UID_FIELD_NUMBER = 2;
        private String uID_;

        /**
         * <pre>
         *uid
         * </pre>
         *
         * <code>optional string UID = 2;</code>
         */
        @Override
        public boolean hasUID() {
            // Presence test for UID uses bit 0x2, the second lowest bit of the mask.
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * <pre>
         *uid
         * </pre>
         *
         * <code>optional string UID = 2;</code>
         */
        @Override
        public String getUID() {
            // Returns "" unless UID was set or parsed.
            return uID_;
        }

        /**
         * <pre>
         *uid
         * </pre>
         *
         * <code>optional string UID = 2;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getUIDBytes() {
            // Fresh UTF-8 encoding of the UID string on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(uID_);
        }

        /**
         * <pre>
         *uid
         * </pre>
         *
         * <code>optional string UID = 2;</code>
         */
        private void setUID(
                String value) {
            // A null UID is refused before the presence bit is touched.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000002;
            uID_ = value;
        }

        /**
         * <pre>
         *uid
         * </pre>
         *
         * <code>optional string UID = 2;</code>
         */
        private void clearUID() {
            // Removes UID's bit and resets the value to the default instance's "".
            bitField0_ = (bitField0_ & ~0x00000002);
            uID_ = getDefaultInstance().getUID();
        }

        /**
         * <pre>
         *uid
         * </pre>
         *
         * <code>optional string UID = 2;</code>
         */
        private void setUIDBytes(
                com.google.protobuf.ByteString value) {
            // Null check precedes the mask update, as in the other byte setters.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000002;
            uID_ = value.toStringUtf8();
        }

        /**
         * Wire field number for username; its stream tag is 26 (3 << 3 | 2).
         */
        public static final int USERNAME_FIELD_NUMBER = 3;
        private String username_;

        /**
         * <pre>
         *用户名
         * </pre>
         *
         * <code>optional string username = 3;</code>
         */
        @Override
        public boolean hasUsername() {
            // Username presence is bit 0x4.
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * <pre>
         *用户名
         * </pre>
         *
         * <code>optional string username = 3;</code>
         */
        @Override
        public String getUsername() {
            return username_;
        }

        /**
         * <pre>
         *用户名
         * </pre>
         *
         * <code>optional string username = 3;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getUsernameBytes() {
            // Encodes username as UTF-8 on demand; nothing is cached.
            return com.google.protobuf.ByteString.copyFromUtf8(username_);
        }

        /**
         * <pre>
         *用户名
         * </pre>
         *
         * <code>optional string username = 3;</code>
         */
        private void setUsername(
                String value) {
            // Refuses null so the field can never hold a null string.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000004;
            username_ = value;
        }

        /**
         * <pre>
         *用户名
         * </pre>
         *
         * <code>optional string username = 3;</code>
         */
        private void clearUsername() {
            // Clears bit 0x4 and resets username to "".
            bitField0_ = (bitField0_ & ~0x00000004);
            username_ = getDefaultInstance().getUsername();
        }

        /**
         * <pre>
         *用户名
         * </pre>
         *
         * <code>optional string username = 3;</code>
         */
        private void setUsernameBytes(
                com.google.protobuf.ByteString value) {
            // The ByteString is decoded to text immediately after the null check.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000004;
            username_ = value.toStringUtf8();
        }

        /**
         * Wire field number for nickname; its stream tag is 34 (4 << 3 | 2).
         */
        public static final int NICKNAME_FIELD_NUMBER = 4;
        private String nickname_;

        /**
         * <pre>
         *昵称
         * </pre>
         *
         * <code>optional string nickname = 4;</code>
         */
        @Override
        public boolean hasNickname() {
            // Nickname presence is bit 0x8.
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        /**
         * <pre>
         *昵称
         * </pre>
         *
         * <code>optional string nickname = 4;</code>
         */
        @Override
        public String getNickname() {
            return nickname_;
        }

        /**
         * <pre>
         *昵称
         * </pre>
         *
         * <code>optional string nickname = 4;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getNicknameBytes() {
            // UTF-8 bytes of the nickname, recomputed per call.
            return com.google.protobuf.ByteString.copyFromUtf8(nickname_);
        }

        /**
         * <pre>
         *昵称
         * </pre>
         *
         * <code>optional string nickname = 4;</code>
         */
        private void setNickname(
                String value) {
            // Null is rejected so getNickname keeps returning a non-null string.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000008;
            nickname_ = value;
        }

        /**
         * <pre>
         *昵称
         * </pre>
         *
         * <code>optional string nickname = 4;</code>
         */
        private void clearNickname() {
            // Drops bit 0x8 and restores nickname to "".
            bitField0_ = (bitField0_ & ~0x00000008);
            nickname_ = getDefaultInstance().getNickname();
        }

        /**
         * <pre>
         *昵称
         * </pre>
         *
         * <code>optional string nickname = 4;</code>
         */
        private void setNicknameBytes(
                com.google.protobuf.ByteString value) {
            // Null check before marking nickname present.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000008;
            nickname_ = value.toStringUtf8();
        }

        /**
         * Wire field number for userType; its stream tag is 40 (5 << 3 | 0, a varint).
         */
        public static final int USERTYPE_FIELD_NUMBER = 5;
        /**
         * Primitive int with no separate empty marker; 0 is both the default and a legal set
         * value, so hasUserType is the only way to tell them apart.
         */
        private int userType_;

        /**
         * <pre>
         *用户类型
         * </pre>
         *
         * <code>optional int32 userType = 5;</code>
         */
        @Override
        public boolean hasUserType() {
            // userType presence is bit 0x10.
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        /**
         * <pre>
         *用户类型
         * </pre>
         *
         * <code>optional int32 userType = 5;</code>
         */
        @Override
        public int getUserType() {
            // Returns 0 when the field was never set.
            return userType_;
        }

        /**
         * <pre>
         *用户类型
         * </pre>
         *
         * <code>optional int32 userType = 5;</code>
         */
        private void setUserType(int value) {
            // A primitive cannot be null, so there is no check; any int, negative included, is
            // accepted and marks bit 0x10.
            bitField0_ |= 0x00000010;
            userType_ = value;
        }

        /**
         * <pre>
         *用户类型
         * </pre>
         *
         * <code>optional int32 userType = 5;</code>
         */
        private void clearUserType() {
            // Clears bit 0x10; the value is reset to the literal 0 rather than read from the
            // default instance, which gives the same result.
            bitField0_ = (bitField0_ & ~0x00000010);
            userType_ = 0;
        }

        /**
         * Wire field number for session; its stream tag is 50 (6 << 3 | 2).
         */
        public static final int SESSION_FIELD_NUMBER = 6;
        private String session_;

        /**
         * <pre>
         *用户session
         * </pre>
         *
         * <code>optional string session = 6;</code>
         */
        @Override
        public boolean hasSession() {
            // Session presence is bit 0x20.
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        /**
         * <pre>
         *用户session
         * </pre>
         *
         * <code>optional string session = 6;</code>
         */
        @Override
        public String getSession() {
            return session_;
        }

        /**
         * <pre>
         *用户session
         * </pre>
         *
         * <code>optional string session = 6;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getSessionBytes() {
            // UTF-8 bytes of the session string, built fresh per call.
            return com.google.protobuf.ByteString.copyFromUtf8(session_);
        }

        /**
         * <pre>
         *用户session
         * </pre>
         *
         * <code>optional string session = 6;</code>
         */
        private void setSession(
                String value) {
            // Null is refused before bit 0x20 is set.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000020;
            session_ = value;
        }

        /**
         * <pre>
         *用户session
         * </pre>
         *
         * <code>optional string session = 6;</code>
         */
        private void clearSession() {
            // Clears bit 0x20 and resets session to "".
            bitField0_ = (bitField0_ & ~0x00000020);
            session_ = getDefaultInstance().getSession();
        }

        /**
         * <pre>
         *用户session
         * </pre>
         *
         * <code>optional string session = 6;</code>
         */
        private void setSessionBytes(
                com.google.protobuf.ByteString value) {
            // Null check precedes decoding and marking present.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000020;
            session_ = value.toStringUtf8();
        }

        /**
         * Wire field number for domainList; its stream tag is 58 (7 << 3 | 2).
         */
        public static final int DOMAINLIST_FIELD_NUMBER = 7;
        /**
         * Stored as a single string; nothing here splits or validates it as a list.
         */
        private String domainList_;

        /**
         * <pre>
         *业务域列表
         * </pre>
         *
         * <code>optional string domainList = 7;</code>
         */
        @Override
        public boolean hasDomainList() {
            // domainList presence is bit 0x40.
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }

        /**
         * <pre>
         *业务域列表
         * </pre>
         *
         * <code>optional string domainList = 7;</code>
         */
        @Override
        public String getDomainList() {
            return domainList_;
        }

        /**
         * <pre>
         *业务域列表
         * </pre>
         *
         * <code>optional string domainList = 7;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getDomainListBytes() {
            // UTF-8 bytes of domainList, recomputed on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(domainList_);
        }

        /**
         * <pre>
         *业务域列表
         * </pre>
         *
         * <code>optional string domainList = 7;</code>
         */
        private void setDomainList(
                String value) {
            // Null is rejected so domainList_ stays non-null.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000040;
            domainList_ = value;
        }

        /**
         * <pre>
         *业务域列表
         * </pre>
         *
         * <code>optional string domainList = 7;</code>
         */
        private void clearDomainList() {
            // Drops bit 0x40 and restores domainList to "".
            bitField0_ = (bitField0_ & ~0x00000040);
            domainList_ = getDefaultInstance().getDomainList();
        }

        /**
         * <pre>
         *业务域列表
         * </pre>
         *
         * <code>optional string domainList = 7;</code>
         */
        private void setDomainListBytes(
                com.google.protobuf.ByteString value) {
            // Null check before the bytes are decoded and bit 0x40 is set.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000040;
            domainList_ = value.toStringUtf8();
        }

        /**
         * Wire field number for source; its stream tag is 66 (8 << 3 | 2).
         */
        public static final int SOURCE_FIELD_NUMBER = 8;
        private String source_;

        /**
         * <pre>
         *来源
         * </pre>
         *
         * <code>optional string source = 8;</code>
         */
        @Override
        public boolean hasSource() {
            // Source presence is bit 0x80.
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }

        /**
         * <pre>
         *来源
         * </pre>
         *
         * <code>optional string source = 8;</code>
         */
        @Override
        public String getSource() {
            return source_;
        }

        /**
         * <pre>
         *来源
         * </pre>
         *
         * <code>optional string source = 8;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getSourceBytes() {
            // Encodes source as UTF-8 each time it is asked for.
            return com.google.protobuf.ByteString.copyFromUtf8(source_);
        }

        /**
         * <pre>
         *来源
         * </pre>
         *
         * <code>optional string source = 8;</code>
         */
        private void setSource(
                String value) {
            // A null source is rejected before any state change.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000080;
            source_ = value;
        }

        /**
         * <pre>
         *来源
         * </pre>
         *
         * <code>optional string source = 8;</code>
         */
        private void clearSource() {
            // Clears bit 0x80 and resets source to "".
            bitField0_ = (bitField0_ & ~0x00000080);
            source_ = getDefaultInstance().getSource();
        }

        /**
         * <pre>
         *来源
         * </pre>
         *
         * <code>optional string source = 8;</code>
         */
        private void setSourceBytes(
                com.google.protobuf.ByteString value) {
            // Null check precedes decoding and marking source present.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0_ |= 0x00000080;
            source_ = value.toStringUtf8();
        }

        /**
         * Wire field number for buuid; its stream tag is 72 (9 << 3 | 0, a varint).
         */
        public static final int BUUID_FIELD_NUMBER = 9;
        /**
         * 64-bit value defaulting to 0L; as with userType, hasBuuid is the only way to tell an
         * explicit 0 from an unset field.
         */
        private long buuid_;

        /**
         * <code>optional int64 buuid = 9;</code>
         */
        @Override
        public boolean hasBuuid() {
            // buuid presence is bit 0x100, the highest bit the mask uses.
            return ((bitField0_ & 0x00000100) == 0x00000100);
        }

        /**
         * <code>optional int64 buuid = 9;</code>
         */
        @Override
        public long getBuuid() {
            // Returns 0L when buuid was never set.
            return buuid_;
        }

        /**
         * <code>optional int64 buuid = 9;</code>
         */
        private void setBuuid(long value) {
            // Any long is accepted and bit 0x100 is set.
            bitField0_ |= 0x00000100;
            buuid_ = value;
        }

        /**
         * <code>optional int64 buuid = 9;</code>
         */
        private void clearBuuid() {
            // Clears bit 0x100 and zeroes the value.
            bitField0_ = (bitField0_ & ~0x00000100);
            buuid_ = 0L;
        }

        /**
         * Emits only the fields whose presence bit is set, in ascending field-number order, then
         * any unknown fields kept from parsing. For example, with only avatar set to "ab" the
         * output is tag byte 10, length byte 2, then the two UTF-8 bytes: four bytes in all. An
         * unset field writes nothing, even if its stored value is non-default.
         */
        @Override
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeString(1, getAvatar());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeString(2, getUID());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeString(3, getUsername());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeString(4, getNickname());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                // int32 is written as a varint, so a negative userType is sign-extended and takes
                // ten bytes, while 0 through 127 take one.
                output.writeInt32(5, userType_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeString(6, getSession());
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.writeString(7, getDomainList());
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.writeString(8, getSource());
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                // buuid is written as a plain varint, not zigzag, so negative values also take ten
                // bytes.
                output.writeInt64(9, buuid_);
            }
            // Fields parsed from the stream under unrecognized tags are re-emitted here, so a
            // read-then-write round trip keeps them.
            unknownFields.writeTo(output);
        }

        /**
         * Computes the exact byte count writeTo will produce, using the same presence tests in the
         * same order.
         */
        @Override
        public int getSerializedSize() {
            // memoizedSerializedSize holds -1 until the first computation; after that, this call
            // returns the stored total without recomputing.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // computeStringSize counts the tag, the varint length prefix and the UTF-8
                // payload: "ab" in field 1 gives 1 + 1 + 2 = 4.
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(1, getAvatar());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(2, getUID());
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(3, getUsername());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(4, getNickname());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                // Tag byte plus varint body: a userType of 300 costs 1 + 2 = 3 bytes, and -1 costs
                // 1 + 10 = 11.
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(5, userType_);
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(6, getSession());
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(7, getDomainList());
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(8, getSource());
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                // Tag byte plus the int64 varint: a buuid of 1 costs 2 bytes, while a negative one
                // costs 11.
                size += com.google.protobuf.CodedOutputStream
                        .computeInt64Size(9, buuid_);
            }
            // Unknown fields count toward the total so the figure matches what writeTo emits.
            size += unknownFields.getSerializedSize();
            // Stores the total so later calls return at the early exit above.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Copies the buffer's remaining bytes into a ByteString and then parses them as a full
         * message. Input that is not valid protobuf raises InvalidProtocolBufferException.
         */
        public static UserInfo parseFrom(
                ByteBuffer data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, com.google.protobuf.ByteString.copyFrom(data));
        }

        /**
         * Same as the ByteBuffer overload, but consults the given registry; with no extensions
         * declared, nothing in the registry matches this message's fields.
         */
        public static UserInfo parseFrom(
                ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, com.google.protobuf.ByteString.copyFrom(data), extensionRegistry);
        }

        /**
         * Parses a complete ByteString as one message; absent fields keep their defaults and their
         * presence bits stay clear.
         */
        public static UserInfo parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        /**
         * ByteString parse with a registry, otherwise identical to the overload above.
         */
        public static UserInfo parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Parses the whole byte array as one message; an empty array yields a message with every
         * field unset.
         */
        public static UserInfo parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        /**
         * Byte array parse with an extension registry.
         */
        public static UserInfo parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads the stream to its end as one message, so concatenated messages would merge into
         * one, with later scalar values overwriting earlier ones.
         */
        public static UserInfo parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        /**
         * Stream parse with an extension registry; it reads to end of stream as well.
         */
        public static UserInfo parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and then exactly that many bytes, so several messages
         * can share one stream. The runtime returns null when the stream is already at its end.
         */
        public static UserInfo parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        /**
         * Length-delimited read with an extension registry.
         */
        public static UserInfo parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Parses from an already positioned CodedInputStream, consuming tags until a zero tag or
         * an end-group tag is seen.
         */
        public static UserInfo parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        /**
         * CodedInputStream parse with an extension registry.
         */
        public static UserInfo parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts a builder backed by the immutable default instance; the first mutation copies it,
         * so the default itself is never altered.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Builder pre-filled with every field present in prototype; the merge copies only fields
         * whose presence bit is set there.
         */
        public static Builder newBuilder(UserInfo prototype) {
            // mergeFrom runs the VISIT case with the merge visitor, so the prototype's presence
            // bits are ORed into the new builder's mask.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Protobuf type {@code UserInfo}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        UserInfo, Builder>
                implements
                // @@protoc_insertion_point(builder_implements:UserInfo)
                UserInfoOrBuilder {
            static {
                // Same class-load check as the message, run once when the Builder class
                // initializes.
                checkPkg();
            }

            // Construct using UserInfo.newBuilder()
            private Builder() {
                // The builder starts over DEFAULT_INSTANCE; GeneratedMessageLite.Builder holds the
                // working copy in its instance field.
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             *头像
             * </pre>
             *
             * <code>optional string avatar = 1;</code>
             */
            @Override
            public boolean hasAvatar() {
                // Read methods delegate to the current instance without copying, so reads reflect
                // every change made so far.
                return instance.hasAvatar();
            }

            /**
             * <pre>
             *头像
             * </pre>
             *
             * <code>optional string avatar = 1;</code>
             */
            @Override
            public String getAvatar() {
                return instance.getAvatar();
            }

            /**
             * <pre>
             *头像
             * </pre>
             *
             * <code>optional string avatar = 1;</code>
             */
            @Override
            public com.google.protobuf.ByteString
            getAvatarBytes() {
                return instance.getAvatarBytes();
            }

            /**
             * <pre>
             *头像
             * </pre>
             *
             * <code>optional string avatar = 1;</code>
             */
            public Builder setAvatar(
                    String value) {
                // copyOnWrite runs before each mutation so a message already handed out by build()
                // is not changed by further builder calls.
                copyOnWrite();
                // A null value throws from the private setter after copyOnWrite has run, leaving
                // the working copy's fields unchanged.
                instance.setAvatar(value);
                return this;
            }

            /**
             * <pre>
             *头像
             * </pre>
             *
             * <code>optional string avatar = 1;</code>
             */
            public Builder clearAvatar() {
                // Copy first, then clear the presence bit and value on the working instance only.
                copyOnWrite();
                instance.clearAvatar();
                return this;
            }

            /**
             * <pre>
             *头像
             * </pre>
             *
             * <code>optional string avatar = 1;</code>
             */
            public Builder setAvatarBytes(
                    com.google.protobuf.ByteString value) {
                // The ByteString is decoded into the working copy; a null argument throws before
                // any field changes.
                copyOnWrite();
                instance.setAvatarBytes(value);
                return this;
            }

            /**
             * <pre>
             *uid
             * </pre>
             *
             * <code>optional string UID = 2;</code>
             */
            @Override
            public boolean hasUID() {
                return instance.hasUID();
            }

            /**
             * <pre>
             *uid
             * </pre>
             *
             * <code>optional string UID = 2;</code>
             */
            @Override
            public String getUID() {
                return instance.getUID();
            }

            /**
             * <pre>
             *uid
             * </pre>
             *
             * <code>optional string UID = 2;</code>
             */
            @Override
            public com.google.protobuf.ByteString
            getUIDBytes() {
                return instance.getUIDBytes();
            }

            /**
             * <pre>
             *uid
             * </pre>
             *
             * <code>optional string UID = 2;</code>
             */
            public Builder setUID(
                    String value) {
                // Copies on write, then delegates to the message's null-checking UID setter.
                copyOnWrite();
                instance.setUID(value);
                return this;
            }

            /**
             * <pre>
             *uid
             * </pre>
             *
             * <code>optional string UID = 2;</code>
             */
            public Builder clearUID() {
                // Clears UID on the working copy, leaving earlier built messages as they were.
                copyOnWrite();
                instance.clearUID();
                return this;
            }

            /**
             * <pre>
             *uid
             * </pre>
             *
             * <code>optional string UID = 2;</code>
             */
            public Builder setUIDBytes(
                    com.google.protobuf.ByteString value) {
                // Sets UID from UTF-8 bytes on the working copy.
                copyOnWrite();
                instance.setUIDBytes(value);
                return this;
            }

            /**
             * <pre>
             *用户名
             * </pre>
             *
             * <code>optional string username = 3;</code>
             */
            @Override
            public boolean hasUsername() {
                return instance.hasUsername();
            }

            /**
             * <pre>
             *用户名
             * </pre>
             *
             * <code>optional string username = 3;</code>
             */
            @Override
            public String getUsername() {
                return instance.getUsername();
            }

            /**
             * <pre>
             *用户名
             * </pre>
             *
             * <code>optional string username = 3;</code>
             */
            @Override
            public com.google.protobuf.ByteString
            getUsernameBytes() {
                return instance.getUsernameBytes();
            }

            /**
             * <pre>
             *用户名
             * </pre>
             *
             * <code>optional string username = 3;</code>
             */
            public Builder setUsername(
                    String value) {
                // Username setters follow the same copy-then-delegate pattern; each returns this
                // so calls can be chained.
                copyOnWrite();
                instance.setUsername(value);
                return this;
            }

            /**
             * <pre>
             *用户名
             * </pre>
             *
             * <code>optional string username = 3;</code>
             */
            public Builder clearUsername() {
                copyOnWrite();
                instance.clearUsername();
                return this;
            }

            /**
             * <pre>
             *用户名
             * </pre>
             *
             * <code>optional string username = 3;</code>
             */
            public Builder setUsernameBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setUsernameBytes(value);
                return this;
            }

            /**
             * <pre>
             *昵称
             * </pre>
             *
             * <code>optional string nickname = 4;</code>
             */
            @Override
            public boolean hasNickname() {
                return instance.hasNickname();
            }

            /**
             * <pre>
             *昵称
             * </pre>
             *
             * <code>optional string nickname = 4;</code>
             */
            @Override
            public String getNickname() {
                return instance.getNickname();
            }

            /**
             * <pre>
             *昵称
             * </pre>
             *
             * <code>optional string nickname = 4;</code>
             */
            @Override
            public com.google.protobuf.ByteString
            getNicknameBytes() {
                return instance.getNicknameBytes();
            }

            /**
             * <pre>
             *昵称
             * </pre>
             *
             * <code>optional string nickname = 4;</code>
             */
            public Builder setNickname(
                    String value) {
                // Nickname is changed only on the copied instance.
                copyOnWrite();
                instance.setNickname(value);
                return this;
            }

            /**
             * <pre>
             *昵称
             * </pre>
             *
             * <code>optional string nickname = 4;</code>
             */
            public Builder clearNickname() {
                copyOnWrite();
                instance.clearNickname();
                return this;
            }

            /**
             * <pre>
             *昵称
             * </pre>
             *
             * <code>optional string nickname = 4;</code>
             */
            public Builder setNicknameBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setNicknameBytes(value);
                return this;
            }

            /**
             * <pre>
             *用户类型
             * </pre>
             *
             * <code>optional int32 userType = 5;</code>
             */
            @Override
            public boolean hasUserType() {
                return instance.hasUserType();
            }

            /**
             * <pre>
             *用户类型
             * </pre>
             *
             * <code>optional int32 userType = 5;</code>
             */
            @Override
            public int getUserType() {
                return instance.getUserType();
            }

            /**
             * <pre>
             *用户类型
             * </pre>
             *
             * <code>optional int32 userType = 5;</code>
             */
            public Builder setUserType(int value) {
                // userType accepts any int; the delegate marks bit 0x10 on the working copy.
                copyOnWrite();
                instance.setUserType(value);
                return this;
            }

            /**
             * <pre>
             *用户类型
             * </pre>
             *
             * <code>optional int32 userType = 5;</code>
             */
            public Builder clearUserType() {
                // Drops userType's presence so it is no longer serialized from this builder.
                copyOnWrite();
                instance.clearUserType();
                return this;
            }

            /**
             * <pre>
             *用户session
             * </pre>
             *
             * <code>optional string session = 6;</code>
             */
            @Override
            public boolean hasSession() {
                return instance.hasSession();
            }

            /**
             * <pre>
             *用户session
             * </pre>
             *
             * <code>optional string session = 6;</code>
             */
            @Override
            public String getSession() {
                return instance.getSession();
            }

            /**
             * <pre>
             *用户session
             * </pre>
             *
             * <code>optional string session = 6;</code>
             */
            @Override
            public com.google.protobuf.ByteString
            getSessionBytes() {
                return instance.getSessionBytes();
            }

            /**
             * <pre>
             *用户session
             * </pre>
             *
             * <code>optional string session = 6;</code>
             */
            public Builder setSession(
                    String value) {
                // Session is set on the working copy after copyOnWrite.
                copyOnWrite();
                instance.setSession(value);
                return this;
            }

            /**
             * <pre>
             *用户session
             * </pre>
             *
             * <code>optional string session = 6;</code>
             */
            public Builder clearSession() {
                copyOnWrite();
                instance.clearSession();
                return this;
            }

            /**
             * <pre>
             *用户session
             * </pre>
             *
             * <code>optional string session = 6;</code>
             */
            public Builder setSessionBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSessionBytes(value);
                return this;
            }

            /**
             * <pre>
             *业务域列表
             * </pre>
             *
             * <code>optional string domainList = 7;</code>
             */
            @Override
            public boolean hasDomainList() {
                return instance.hasDomainList();
            }

            /**
             * <pre>
             *业务域列表
             * </pre>
             *
             * <code>optional string domainList = 7;</code>
             */
            @Override
            public String getDomainList() {
                return instance.getDomainList();
            }

            /**
             * <pre>
             *业务域列表
             * </pre>
             *
             * <code>optional string domainList = 7;</code>
             */
            @Override
            public com.google.protobuf.ByteString
            getDomainListBytes() {
                return instance.getDomainListBytes();
            }

            /**
             * <pre>
             *业务域列表
             * </pre>
             *
             * <code>optional string domainList = 7;</code>
             */
            public Builder setDomainList(
                    String value) {
                // domainList is set on the working copy; a null argument throws.
                copyOnWrite();
                instance.setDomainList(value);
                return this;
            }

            /**
             * <pre>
             *业务域列表
             * </pre>
             *
             * <code>optional string domainList = 7;</code>
             */
            public Builder clearDomainList() {
                copyOnWrite();
                instance.clearDomainList();
                return this;
            }

            /**
             * <pre>
             *业务域列表
             * </pre>
             *
             * <code>optional string domainList = 7;</code>
             */
            public Builder setDomainListBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setDomainListBytes(value);
                return this;
            }

            /**
             * <pre>
             *来源
             * </pre>
             *
             * <code>optional string source = 8;</code>
             */
            @Override
            public boolean hasSource() {
                return instance.hasSource();
            }

            /**
             * <pre>
             *来源
             * </pre>
             *
             * <code>optional string source = 8;</code>
             */
            @Override
            public String getSource() {
                return instance.getSource();
            }

            /**
             * <pre>
             *来源
             * </pre>
             *
             * <code>optional string source = 8;</code>
             */
            @Override
            public com.google.protobuf.ByteString
            getSourceBytes() {
                return instance.getSourceBytes();
            }

            /**
             * <pre>
             *来源
             * </pre>
             *
             * <code>optional string source = 8;</code>
             */
            public Builder setSource(
                    String value) {
                // Source is set on the working copy after copyOnWrite.
                copyOnWrite();
                instance.setSource(value);
                return this;
            }

            /**
             * <pre>
             *来源
             * </pre>
             *
             * <code>optional string source = 8;</code>
             */
            public Builder clearSource() {
                copyOnWrite();
                instance.clearSource();
                return this;
            }

            /**
             * <pre>
             *来源
             * </pre>
             *
             * <code>optional string source = 8;</code>
             */
            public Builder setSourceBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                instance.setSourceBytes(value);
                return this;
            }

            /**
             * <code>optional int64 buuid = 9;</code>
             */
            @Override
            public boolean hasBuuid() {
                return instance.hasBuuid();
            }

            /**
             * <code>optional int64 buuid = 9;</code>
             */
            @Override
            public long getBuuid() {
                return instance.getBuuid();
            }

            /**
             * <code>optional int64 buuid = 9;</code>
             */
            public Builder setBuuid(long value) {
                // buuid accepts any long and marks bit 0x100 on the working copy.
                copyOnWrite();
                instance.setBuuid(value);
                return this;
            }

            /**
             * <code>optional int64 buuid = 9;</code>
             */
            public Builder clearBuuid() {
                // Clears buuid's presence and resets it to 0L on the working copy.
                copyOnWrite();
                instance.clearBuuid();
                return this;
            }

            /**
             * Removes the spaces from the literal to form a fully qualified class name and loads
             * it with Class.forName. Once spaces are removed, the name matches this Builder's own
             * binary name, so the lookup succeeds as long as the class keeps that name and
             * package; if it throws, System.exit(0) ends the whole JVM with status 0.
             */
            public static void checkPkg() {
                try {
                    Class.forName("c o m . h e y t a p . i f l o w . p l a t f o r m . p r o t o . P b U s e r i n f o $ U s e r I n f o $ B u i l d e r".replace(" ", ""));
                } catch (Exception e) {
                    System.exit(0);
                }
            }

            // @@protoc_insertion_point(builder_scope:UserInfo)
        }

        /**
         * Single entry point the lite runtime calls for instance creation, initialization checks,
         * merging, parsing and parser access; arg0 and arg1 mean different things for each
         * MethodToInvoke value.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Gives the runtime a fresh, empty, mutable message to parse into or to copy a
                    // builder's state into.
                    return new UserInfo();
                }
                case IS_INITIALIZED: {
                    // Any non-null result tells the runtime the message is initialized; every
                    // field is optional, so this never reports missing fields.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // The message has no repeated or map fields that need freezing, so making it
                    // immutable needs no extra work.
                    return null;
                }
                case NEW_BUILDER: {
                    // Backs toBuilder and newBuilder; the new Builder starts over
                    // DEFAULT_INSTANCE.
                    return new Builder();
                }
                // Walks every field with the supplied visitor, given this object's and other's
                // presence and values. The same code serves merging and comparison, depending on
                // the visitor. With the merge visitor, a field present in other replaces this
                // one's value: merging other's nickname "b" into this one's "a" leaves "b", while
                // a nickname absent in other leaves "a" in place.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    UserInfo other = (UserInfo) arg1;
                    avatar_ = visitor.visitString(
                            hasAvatar(), avatar_,
                            other.hasAvatar(), other.avatar_);
                    uID_ = visitor.visitString(
                            hasUID(), uID_,
                            other.hasUID(), other.uID_);
                    username_ = visitor.visitString(
                            hasUsername(), username_,
                            other.hasUsername(), other.username_);
                    nickname_ = visitor.visitString(
                            hasNickname(), nickname_,
                            other.hasNickname(), other.nickname_);
                    userType_ = visitor.visitInt(
                            hasUserType(), userType_,
                            other.hasUserType(), other.userType_);
                    session_ = visitor.visitString(
                            hasSession(), session_,
                            other.hasSession(), other.session_);
                    domainList_ = visitor.visitString(
                            hasDomainList(), domainList_,
                            other.hasDomainList(), other.domainList_);
                    source_ = visitor.visitString(
                            hasSource(), source_,
                            other.hasSource(), other.source_);
                    buuid_ = visitor.visitLong(
                            hasBuuid(), buuid_,
                            other.hasBuuid(), other.buuid_);
                    // Only a merge should change presence, so other's bits are ORed in just for
                    // the merge visitor; other visitors leave this object's mask as it was.
                    if (visitor == MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                // Reads tags until the end of input, dispatching on the full tag value (field
                // number << 3 | wire type), so a known field number arriving with an unexpected
                // wire type goes to the unknown-field path.
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                            (com.google.protobuf.ExtensionRegistryLite) arg1;
                    boolean done = false;
                    try {
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                // A zero tag is what readTag returns at the end of input, which
                                // ends the loop normally.
                                case 0:
                                    done = true;
                                    break;
                                // Unrecognized tags are kept as unknown fields for writeTo to
                                // re-emit; parseUnknownField returns false on an end-group tag,
                                // which also stops the loop. Its position before the numbered
                                // cases does not matter, since switch matches by value.
                                default: {
                                    if (!parseUnknownField(tag, input)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 10: {
                                    // The string is read before the presence bit is set; if the
                                    // same field occurs twice in the input, the later value
                                    // overwrites the earlier one.
                                    String s = input.readString();
                                    bitField0_ |= 0x00000001;
                                    avatar_ = s;
                                    break;
                                }
                                case 18: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000002;
                                    uID_ = s;
                                    break;
                                }
                                case 26: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000004;
                                    username_ = s;
                                    break;
                                }
                                case 34: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000008;
                                    nickname_ = s;
                                    break;
                                }
                                case 40: {
                                    bitField0_ |= 0x00000010;
                                    // Varint read of userType: the 40 here is field 5 with wire
                                    // type 0.
                                    userType_ = input.readInt32();
                                    break;
                                }
                                case 50: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000020;
                                    session_ = s;
                                    break;
                                }
                                case 58: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000040;
                                    domainList_ = s;
                                    break;
                                }
                                case 66: {
                                    String s = input.readString();
                                    bitField0_ |= 0x00000080;
                                    source_ = s;
                                    break;
                                }
                                case 72: {
                                    bitField0_ |= 0x00000100;
                                    // Varint read of buuid: the 72 here is field 9 with wire type
                                    // 0.
                                    buuid_ = input.readInt64();
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod cannot throw checked exceptions, so the parse error is
                        // wrapped in a RuntimeException with the partially filled message
                        // attached; the runtime unwraps it back into an
                        // InvalidProtocolBufferException for the caller.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O failures are turned into InvalidProtocolBufferException too,
                        // so callers see a single exception type with the unfinished message
                        // attached.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                    // After a completed parse, control leaves the switch and reaches the shared
                    // return of DEFAULT_INSTANCE; the parsed data lives in this object, not in the
                    // return value.
                    break;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Creates the shared parser lazily with double-checked locking; PARSER is
                // volatile, so a thread that sees it non-null also sees it fully built.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (UserInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<UserInfo>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    // Any MethodToInvoke value without a case above is rejected here.
                    throw new UnsupportedOperationException();
            }
            // Reached only from the stream-merge case; the runtime ignores the value it returns.
            return DEFAULT_INSTANCE;
        }

        // @@protoc_insertion_point(class_scope:UserInfo)
        private static final UserInfo DEFAULT_INSTANCE;

        static {
            // Built after the class's earlier static block has run checkPkg, then frozen with
            // makeImmutable; it serves as the starting point for every builder, parser and clear
            // method.
            DEFAULT_INSTANCE = new UserInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Returns the shared empty instance: every field is unset, strings are "" and numbers are
         * zero.
         */
        public static UserInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Starts null and is filled at most once by the GET_PARSER case; later reads return that
         * same parser.
         */
        private static volatile Parser<UserInfo> PARSER;

        /**
         * Asks the default instance for its parser, which goes through dynamicMethod's GET_PARSER
         * case.
         */
        public static com.google.protobuf.Parser<UserInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Builds this message class's own name by removing the spaces from the literal and loads
         * it; if that throws, the JVM exits with status 0, so renaming or moving the class ends
         * the process the first time it is loaded.
         */
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . p l a t f o r m . p r o t o . P b U s e r i n f o $ U s e r I n f o".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Read-only contract shared by UserInfo and its Builder, so code that only inspects fields can
     * accept either one. Each field has a has method for presence and a getter; each string field
     * also has a bytes getter.
     */
    public interface UserInfoOrBuilder extends
            // @@protoc_insertion_point(interface_extends:UserInfo)
            com.google.protobuf.MessageLiteOrBuilder {
        // Runs the package check when the interface is initialized
        boolean begin$ = begin$();

        /**
         * <pre>
         *头像
         * </pre>
         *
         * <code>optional string avatar = 1;</code>
         */
        boolean hasAvatar();

        /**
         * <pre>
         *头像
         * </pre>
         *
         * <code>optional string avatar = 1;</code>
         */
        String getAvatar();

        /**
         * <pre>
         *头像
         * </pre>
         *
         * <code>optional string avatar = 1;</code>
         */
        com.google.protobuf.ByteString
        getAvatarBytes();

        /**
         * <pre>
         *uid
         * </pre>
         *
         * <code>optional string UID = 2;</code>
         */
        boolean hasUID();

        /**
         * <pre>
         *uid
         * </pre>
         *
         * <code>optional string UID = 2;</code>
         */
        String getUID();

        /**
         * <pre>
         *uid
         * </pre>
         *
         * <code>optional string UID = 2;</code>
         */
        com.google.protobuf.ByteString
        getUIDBytes();

        /**
         * <pre>
         *用户名
         * </pre>
         *
         * <code>optional string username = 3;</code>
         */
        boolean hasUsername();

        /**
         * <pre>
         *用户名
         * </pre>
         *
         * <code>optional string username = 3;</code>
         */
        String getUsername();

        /**
         * <pre>
         *用户名
         * </pre>
         *
         * <code>optional string username = 3;</code>
         */
        com.google.protobuf.ByteString
        getUsernameBytes();

        /**
         * <pre>
         *昵称
         * </pre>
         *
         * <code>optional string nickname = 4;</code>
         */
        boolean hasNickname();

        /**
         * <pre>
         *昵称
         * </pre>
         *
         * <code>optional string nickname = 4;</code>
         */
        String getNickname();

        /**
         * <pre>
         *昵称
         * </pre>
         *
         * <code>optional string nickname = 4;</code>
         */
        com.google.protobuf.ByteString
        getNicknameBytes();

        /**
         * <pre>
         *用户类型
         * </pre>
         *
         * <code>optional int32 userType = 5;</code>
         */
        boolean hasUserType();

        /**
         * <pre>
         *用户类型
         * </pre>
         *
         * <code>optional int32 userType = 5;</code>
         */
        int getUserType();

        /**
         * <pre>
         *用户session
         * </pre>
         *
         * <code>optional string session = 6;</code>
         */
        boolean hasSession();

        /**
         * <pre>
         *用户session
         * </pre>
         *
         * <code>optional string session = 6;</code>
         */
        String getSession();

        /**
         * <pre>
         *用户session
         * </pre>
         *
         * <code>optional string session = 6;</code>
         */
        com.google.protobuf.ByteString
        getSessionBytes();

        /**
         * <pre>
         *业务域列表
         * </pre>
         *
         * <code>optional string domainList = 7;</code>
         */
        boolean hasDomainList();

        /**
         * <pre>
         *业务域列表
         * </pre>
         *
         * <code>optional string domainList = 7;</code>
         */
        String getDomainList();

        /**
         * <pre>
         *业务域列表
         * </pre>
         *
         * <code>optional string domainList = 7;</code>
         */
        com.google.protobuf.ByteString
        getDomainListBytes();

        /**
         * <pre>
         *来源
         * </pre>
         *
         * <code>optional string source = 8;</code>
         */
        boolean hasSource();

        /**
         * <pre>
         *来源
         * </pre>
         *
         * <code>optional string source = 8;</code>
         */
        String getSource();

        /**
         * <pre>
         *来源
         * </pre>
         *
         * <code>optional string source = 8;</code>
         */
        com.google.protobuf.ByteString
        getSourceBytes();

        /**
         * <code>optional int64 buuid = 9;</code>
         */
        boolean hasBuuid();

        /**
         * <code>optional int64 buuid = 9;</code>
         */
        long getBuuid();
        /**
         * Initializes the interface constant begin$, which is how the interface runs checkPkg when
         * it is initialized; if the check does not exit, it returns true.
         */
        public static boolean begin$(){
            checkPkg();
            return true;
        }

        /**
         * Loads the interface's own binary name, formed by removing the spaces from the literal,
         * and exits the JVM with status 0 if the lookup throws.
         */
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . p l a t f o r m . p r o t o . P b U s e r i n f o $ U s e r I n f o O r B u i l d e r".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    static{
        // Runs when the outer holder class initializes, before any nested class needs it.
        checkPkg();
    }

    /**
     * Removes the spaces from the literal to get the holder class's fully qualified name and loads
     * it; any exception from the lookup ends the process through System.exit(0).
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . p l a t f o r m . p r o t o . P b U s e r i n f o".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
