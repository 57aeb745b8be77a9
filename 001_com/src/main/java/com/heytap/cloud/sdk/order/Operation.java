/*
 * Holds four values (module, type, order and extra) that can be sent across processes as a
 * Parcelable and sorted by order. The Parcel constructor and writeToParcel must use the same field
 * sequence: module, type, order, extra. The static block calls checkPkg when the class is
 * initialized, and the CREATOR class does the same.
 */
package com.heytap.cloud.sdk.order;

import android.os.Parcel;
import android.os.Parcelable;

public class Operation implements Comparable<Operation>,Parcelable {
    /**
     * Looks up the class named by the string once its spaces are stripped. If that lookup throws,
     * the whole process ends through System.exit(0).
     */
    public static void checkPkg(){try{Class.forName("c o m . h e y t a p . c l o u d . s d k . o r d e r . O p e r a t i o n "
            .replace(" ",""));
            }catch(Exception e){System.exit(0);}}
    static {
        checkPkg();
    }

    private String module;
    private int type;
    private int order;
    private String extra;

    public Operation(String module, int type, int order, String extra) {
        this.module = module;
        this.type = type;
        this.order = order;
        this.extra = extra;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later read and corrupts the object.
     */
    protected Operation(Parcel in) {
        module = in.readString();
        type = in.readInt();
        order = in.readInt();
        extra = in.readString();
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int compareTo(Operation si) {
        // A null argument compares as equal and returns 0 instead of throwing.
        if (si == null) {
            return 0;
        }
        if (!(si instanceof Operation)) {
            return 0;
        }
        // Sorts ascending by order alone and ignores module, type and extra. For example, orders 1
        // and 5 give -1, and two orders of 3 give 0. Explicit comparisons avoid the int overflow
        // that subtracting the two values could cause.
        if (this.order > si.getOrder()) {
            return 1;
        } else if (this.order < si.getOrder()) {
            return -1;
        } else {
            return 0;
        }
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(module);
        dest.writeInt(type);
        dest.writeInt(order);
        dest.writeString(extra);
    }

    /**
     * Parcel readers rebuild instances through the protected Parcel constructor, and newArray
     * supplies typed arrays when arrays are read.
     */
    public static final Creator<Operation> CREATOR = new Creator<Operation>() {
        public static void checkPkg(){try{Class.forName("c o m . h e y t a p . c l o u d . s d k . o r d e r . O p e r a t i o n $ 1 "
            .replace(" ",""));
            }catch(Exception e){System.exit(0);}}
        static {
            checkPkg();
        }

        @Override
        public Operation createFromParcel(Parcel in) {
            return new Operation(in);
        }

        @Override
        public Operation[] newArray(int size) {
            return new Operation[size];
        }
    };
}
