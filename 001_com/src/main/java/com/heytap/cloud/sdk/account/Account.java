/*
 * Parcelable account record holding a name, a type and an optional token. When built from strings,
 * an empty name or type falls back to the ACCOUNT_NAME_HEYTAP or ACCOUNT_TYPE_HEYTAP constant.
 * Equality and hash use name and type only, so two accounts that differ only in token are equal.
 * toString masks the name and token with hideMiddleInfo.
 */
package com.heytap.cloud.sdk.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Account implements Parcelable {
    /**
     * Rebuilds an Account through the Parcel constructor, reading fields in the order
     * writeToParcel wrote them.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        static {
            checkPkg();
        }
        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . c l o u d . s d k . a c c o u n t . A c c o u n t $ 1 ".replace(" ", ""));
            } catch ( Exception ignored ) {
                System.exit(0);
            }
        }
    };
    public static final String ACCOUNT_TYPE_HEYTAP = "heytap";
    public static final String ACCOUNT_NAME_HEYTAP = "heytap";
    /**
     * hashCode uses the literals 527 (17 × 31) and 31 rather than these fields.
     */
    public static final int HASH_REFACTOR1 = 17;
    public static final int HASH_REFACTOR2 = 31;
    private final String mName;
    private final String mType;
    private final String mToken;
    private static final int HIDE_MIDDLE_INFO_LEN2 = 2;
    private static final int HIDE_MIDDLE_INFO_LEN3 = 3;

    public Account(String name, String type) {
        this(name, type, "");
    }

    static {
        checkPkg();
    }

    /**
     * Only this constructor applies the defaults; aToken is stored as given and may be null.
     */
    public Account(String name, String type, String aToken) {
        if (TextUtils.isEmpty(name)) {
            name = ACCOUNT_NAME_HEYTAP;
        }

        if (TextUtils.isEmpty(type)) {
            type = ACCOUNT_TYPE_HEYTAP;
        }
        this.mName = name;
        this.mType = type;
        this.mToken = aToken;
    }

    /**
     * Reads name, type and token in the same order writeToParcel writes them; no defaults are
     * applied here.
     */
    public Account(Parcel in) {
        this.mName = in.readString();
        this.mType = in.readString();
        this.mToken = in.readString();
    }

    public String getName() {
        return this.mName;
    }

    public String getType() {
        return this.mType;
    }

    public String getToken() {
        return this.mToken;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof Account)) {
            return false;
        } else {
            Account other = (Account)obj;
            // The token is deliberately not compared.
            if (!this.mName.equals(other.mName)) {
                return false;
            } else {
                return this.mType.equals(other.mType);
            }
        }
    }

    @Override
    public int hashCode() {
        // For name "a" and type "b": (527 + 97) × 31 + 98 = 19442.
        return (527 + this.mName.hashCode()) * 31 + this.mType.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeString(this.mName);
        dest.writeString(this.mType);
        dest.writeString(this.mToken);
    }

    @Override
    public String toString() {
        return "Account {name=" + hideMiddleInfo(mName) + ", type=" + mType + ", token=" + hideMiddleInfo(mToken) + "}";
    }

    /**
     * Keeps the outer characters and replaces the middle with "***": "abcdef" gives "ab***ef",
     * "abc" gives "a***c", "ab" gives "a***b", "a" gives "a***", and "" gives "". For length 4 the
     * result still shows every character, as in "ab***cd".
     */
    private static String hideMiddleInfo(String value) {
        if (value == null) {
            return null;
        }

        int srcLen = value.length();
        if (srcLen > HIDE_MIDDLE_INFO_LEN3) {
            return value.charAt(0) + String.valueOf(value.charAt(1)) + "***" + value.charAt(srcLen - 2) + value.charAt(srcLen - 1);
        }
        if (srcLen == HIDE_MIDDLE_INFO_LEN2 || srcLen == HIDE_MIDDLE_INFO_LEN3) {
            return value.charAt(0) + "***" + value.charAt(srcLen - 1);
        }
        if (srcLen == 1) {
            return value + "***";
        }
        return "";
    }

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . c l o u d . s d k . a c c o u n t . A c c o u n t ".replace(" ", ""));
        } catch ( Exception ignored ) {
            System.exit(0);
        }
    }
}
