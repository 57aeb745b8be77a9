// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.os.ParcelWrapper (not in
// android-all): calls the host's hidden Parcel members.
package com.ixlalor.inner.os;

import android.os.Parcel;

public class ParcelWrapper {
    public static String readStringNoHelper(Parcel p) {
        return p.readStringNoHelper();
    }

    public static void writeStringNoHelper(Parcel p, String value) {
        p.writeStringNoHelper(value);
    }

    public static byte[] readBlob(Parcel p) {
        return p.readBlob();
    }

    public static void writeBlob(Parcel p, byte[] bytes) {
        p.writeBlob(bytes);
    }
}
