/*
 * Gson-mapped pair of an item id and its MIME type, serialized under the keys uuId and mimeType.
 * The annotations keep those keys if the fields are renamed, and the static block runs checkPkg
 * when the class is initialized.
 */
package com.heytap.cloud.sdk.stream;

import com.google.gson.annotations.SerializedName;

public class ExtraInfoRecord {
    public static void checkPkg(){try{Class.forName("c o m . h e y t a p . c l o u d . s d k . s t r e a m . E x t r a I n f o R e c o r d "
            .replace(" ",""));
            }catch(Exception e){System.exit(0);}}
    static {
        checkPkg();
    }

    @SerializedName("uuId")
    private String uuId;

    @SerializedName("mimeType")
    private String mimeType;

    public ExtraInfoRecord(String uuId, String mimeType) {
        this.uuId = uuId;
        this.mimeType = mimeType;
    }

    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
