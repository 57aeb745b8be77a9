/*
 * Holds one ad action: an int type code plus a number string and a content string. It converts
 * that action between four forms: JSON through toJson and fmJson, the protobuf AdNewStyle message
 * through from, the local AdNewStyle bean through parse, and an Android Parcel through the Parcel
 * constructor and writeToParcel. The Parcel reader and writer share one field order: type, number,
 * content. isInformationSubmitType checks whether the type is one of the three user-form codes.
 */
package com.heytap.iflow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.browser.platform.proto.PbFeedList;
import com.heytap.iflow.common.util.IJsonParcel;
import com.heytap.iflow.common.util.IPbObjectParcel;
import com.heytap.iflow.common.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 广告动作数据，来源于 {@link PbFeedList.AdNewStyle}
 */
public class ActionObjectModel implements IJsonParcel, IPbObjectParcel<PbFeedList.AdNewStyle>,
        Parcelable {
    /**
     * 自定义用户表单-信息提交
     */
    public static final int TYPE_INFORMATION_SUBMIT = 1;
    /**
     * 自定义用户表单-电话拨打
     */
    public static final int TYPE_PHONE_CALL = 2;
    /**
     * 自定义用户表单-发送短信
     */
    public static final int TYPE_SEND_SMS = 3;

    /**
     * Compared against the TYPE_ constants. Other values are stored and serialized unchanged, but
     * isInformationSubmitType returns false for them.
     */
    public int mType;

    public String mNumber;
    public String mContent;

    static {
        // Runs once when the class is loaded, before any constructor or CREATOR is used, so a
        // failing checkPkg stops the process before any instance exists.
        checkPkg();
    }

    public ActionObjectModel(int type, String number, String content) {
        mType = type;
        mNumber = number;
        mContent = content;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing the order on only
     * one side would shift every later value.
     */
    protected ActionObjectModel(Parcel in) {
        mType = in.readInt();
        mNumber = in.readString();
        mContent = in.readString();
    }

    public static final Creator<ActionObjectModel> CREATOR = new Creator<ActionObjectModel>() {
        static {
            checkPkg();
        }

        @Override
        public ActionObjectModel createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which assumes the Parcel is
            // positioned at the start of data written by writeToParcel.
            return new ActionObjectModel(in);
        }

        @Override
        public ActionObjectModel[] newArray(int size) {
            return new ActionObjectModel[size];
        }

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b e a n . A c t i o n O b j e c t M o d e l $ 1 "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    };

    @Override
    public void toJson(JSONStringer js) throws JSONException {
        js.object();
        js.key("type").value(mType);
        js.key("number").value(mNumber);
        js.key("content").value(mContent);
        js.endObject();
    }

    @Override
    public void fmJson(JSONObject json) throws JSONException {
        // Uses the same keys that toJson writes, so a toJson/fmJson round trip restores type,
        // number and content.
        mType = JsonUtils.getInt(json, "type");
        mNumber = JsonUtils.getNullableString(json, "number");
        mContent = JsonUtils.getNullableString(json, "content");
    }

    @Override
    public boolean from(PbFeedList.AdNewStyle object) {
        // Copies the three protobuf fields as they are and always reports success. No value is
        // checked.
        mType = object.getType();
        mNumber = object.getNumber();
        mContent = object.getContent();
        return true;
    }

    /**
     * 解析
     *
     * @param adNewStyle 广告样式数据
     * @return 相应的Model
     */
    public static ActionObjectModel parse(AdNewStyle adNewStyle) {
        // Returns null for null input instead of an empty model. It reads the package-private
        // fields of AdNewStyle, which works because both classes are in the same package.
        if (adNewStyle == null) {
            return null;
        }
        int type = adNewStyle.type;
        String tel = adNewStyle.number;
        String content = adNewStyle.content;
        return new ActionObjectModel(type, tel, content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mNumber);
        dest.writeString(mContent);
    }

    /**
     * 是否为信息提交相关组件
     *
     * @return 类型为信息提交、电话拨打或发送短信时返回true
     */
    public boolean isInformationSubmitType() {
        // Example: type 2 (phone call) returns true; type 0 or 4 returns false.
        return mType == ActionObjectModel.TYPE_INFORMATION_SUBMIT
                || mType == ActionObjectModel.TYPE_PHONE_CALL
                || mType == ActionObjectModel.TYPE_SEND_SMS;
    }

    /**
     * Resolves a class by name through Class.forName after removing the spaces from the literal.
     * If that throws, the process ends with System.exit(0).
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b e a n . A c t i o n O b j e c t M o d e l "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
