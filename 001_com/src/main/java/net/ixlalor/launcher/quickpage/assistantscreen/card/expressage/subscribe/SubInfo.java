/*
 * Holds one phone subscription record: a tel, a unique id, a verification code and a settable push
 * id, built only through static factories that leave either the code or the unique id empty.
 * Equality and hash both use tel plus unique id. Loading the class runs checkPkg, which can end
 * the process.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe;

import android.text.TextUtils;

/**
 * Used to describe the basic information of a bound tel
 **/
public class SubInfo {

    /**
     * boud receiver telephone num
     */
    private final  String mTel;
    /**
     * termial uniqueId
     */
    private final  String mUniqueId;
    /**
     * vreification code received from expressage server
     */
    private final  String mVerificationCode;

    private  String mPushId;

    static {
        // Runs once at class load, before any factory can return an instance.
        checkPkg();
    }

    private SubInfo(String tel, String verificationCode, String uniqueId) {
        this.mTel = tel;
        this.mUniqueId = uniqueId;
        this.mVerificationCode = verificationCode;
    }

    public String getTel() {
        return mTel;
    }

    public String getVerificationCode() {
        return mVerificationCode;
    }

    public String getUniqueId() {
        return mUniqueId;
    }

    public void setPushId(String pushId){
        this.mPushId = pushId;
    }

    public String getPushId(){
        return  mPushId;
    }

    /**
     * buildBean and buildUnbindInfo set tel and unique id with an empty code; buildBindInfo and
     * buildReqVerInfo set tel and code with an empty unique id.
     */
    public static SubInfo buildBean(String tel, String uniqueId){
        return new SubInfo(tel, "", uniqueId);
    }

    public static SubInfo buildBindInfo(String tel, String verificationCode){
        return new SubInfo(tel, verificationCode, "");
    }

    public static SubInfo buildUnbindInfo(String tel, String uniqueId){
        return new SubInfo(tel, "", uniqueId);
    }

    public static SubInfo buildReqVerInfo(String tel, String verificationCode){
        return new SubInfo(tel, verificationCode, "");
    }

    @Override
    public boolean equals(Object o) {
        SubInfo info;
        if (o instanceof SubInfo) {
            info = (SubInfo) o;
            // Both fields must be non-empty and match, so an info from buildBindInfo never equals
            // anything, not even itself.
            if (!TextUtils.isEmpty(mUniqueId) && mUniqueId.equals(info.getUniqueId())
                    && !TextUtils.isEmpty(mTel) && mTel.equals(info.getTel())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Plain concatenation, so tel "123" with id "4" hashes like tel "12" with id "34".
        return (mTel + mUniqueId).hashCode();
    }

    /**
     * exit the process if this class can not be loaded by its name
     */
    public static void checkPkg() {
        try {
            // Strips every space to form the class name, then exits with status 0 if the lookup
            // throws.
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . s u b s c r i b e . S u b I n f o "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
