package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.subscribe;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;

/**
 * provide a tool for the SubInfo to store the bound tel, unbind tel...
 **/
public class SubInfoUtils {

    private final static  String TAG = "SubInfoUtils";

    public  static final String KEY_SUB_INFOS = "key_sub_infos";

    public  static final String KEY_SUB_TEL = "key_sub_tel";

    public  static final String KEY_SUB_UNIQUEID = "key_sub_uniqueid";

    /**
     * stored the subbeans which need to be re-subscribed
     */
    public static final String PREF_KEY_NEED_UPDATE = "pref_key_need_update";

    static {
        checkPkg();
    }

    /**
     * save the subInfo which has bound already
     * @param context
     * @param subInfo
     */
    public static void saveBoundSubInfoToXml(Context context, SubInfo subInfo){
        if (subInfo == null) {
            DebugLog.w(TAG, "saveBoundSubInfoToXml,subInfo is null.return it.");
            return;
        }

        // Reads the whole stored list, appends, and writes the whole list back; two concurrent
        // savers can each overwrite the other's addition.
        ArrayList<SubInfo> subInfos = getBoundSubInfos(context);

        if (subInfos == null) {
            subInfos = new ArrayList<>();
        }

        // Duplicates are detected with SubInfo.equals, so an info with an empty tel or unique id
        // is never found and is appended again on every call.
        if (!subInfos.contains(subInfo)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            subInfos.add(subInfo);
            editor.putString(KEY_SUB_INFOS, new Gson().toJson(subInfos).toString());
            editor.apply();
        }
    }

    /**
     * save the subInfo which has bound already
     * @param context
     * @param tel
     * @param uniqueId
     */
    public static void saveBoundSubInfoToXml(Context context, String tel, String uniqueId){
        // Unlike the overload above, a null context is rejected here; the other overload passes it
        // straight to getBoundSubInfos, which then returns null and a new list is stored.
        if (context == null || context.getApplicationContext() == null) {
            DebugLog.w(TAG, "saveBoundSubInfoToXml,context is null.return it.");
            return;
        }

        SubInfo bindInfo = SubInfo.buildBean(tel, uniqueId);
        ArrayList<SubInfo> subInfos = getBoundSubInfos(context);

        if (subInfos == null) {
            subInfos = new ArrayList<>();
        }

        if (!subInfos.contains(bindInfo)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            subInfos.add(bindInfo);
            editor.putString(KEY_SUB_INFOS, new Gson().toJson(subInfos).toString());
            editor.apply();
        }
    }

    /**
     * get the bound SubInfo list
     * @param context
     * @return
     */
    public static ArrayList<SubInfo> getBoundSubInfos(Context context){
        // Returns null, not an empty list, both for a missing context and when nothing has been
        // stored yet; callers must check for null.
        if (context == null || context.getApplicationContext() == null) {
            DebugLog.w(TAG, "getBoundSubInfos,context is null.return it.");
            return  null;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The list is stored as one JSON string under KEY_SUB_INFOS; an empty string means no
        // list.
        String subInfosStr = sp.getString(KEY_SUB_INFOS, "");
        ArrayList<SubInfo> subInfos = null;

        if (!TextUtils.isEmpty(subInfosStr)) {
            subInfos = new Gson().fromJson(
                    subInfosStr, new TypeToken<ArrayList<SubInfo>>() {}.getType());
        }
        return  subInfos;
    }

    /**
     * get the specified SubInfo
     * @param context
     * @param tel
     * @param uniqueid
     * @return
     */
    public static SubInfo getBoundSubInfo(Context context, String tel, String uniqueid){
        if (context == null ) {
            DebugLog.w(TAG, "getBoundSubInfo,context is null.return it.");
            return  null;
        }

        // At least one of tel or uniqueid must be non-empty; either one matching, ignoring case,
        // is enough.
        if (TextUtils.isEmpty(tel) && TextUtils.isEmpty(uniqueid)) {
            DebugLog.w(TAG, "getBoundSubInfo,tel and uniqueId is null.return it.");
            return  null;
        }

        SubInfo subInfo = null;
        ArrayList<SubInfo> subInfos = getBoundSubInfos(context);
        if ((subInfos != null) && (subInfos.size() > 0)) {
            for (SubInfo subInfoNode : subInfos) {
                String telNode = subInfoNode.getTel();
                String uniqueIdNode = subInfoNode.getUniqueId();
                // Entries are scanned in stored order and the first entry matching by tel or by
                // unique id wins, so an earlier tel match can hide a later exact unique-id match.
                if (!TextUtils.isEmpty(telNode) && !TextUtils.isEmpty(tel) &&
                        telNode.equalsIgnoreCase(tel)) {
                    subInfo = subInfoNode;
                    break;
                }
                if (!TextUtils.isEmpty(uniqueIdNode) && !TextUtils.isEmpty(uniqueid) &&
                        uniqueIdNode.equalsIgnoreCase(uniqueid)) {
                    subInfo = subInfoNode;
                    break;
                }
            }
        }
        return subInfo;
    }

    /**
     * remove the specified SubInfo
     * @param context
     * @param tel
     * @param uniqueid
     */
    public static void removeBoundSubInfo(Context context, String tel, String uniqueid){
        Log.i(TAG, "+++removeBoundSubInfo");
        if (context == null || context.getApplicationContext() == null) {
            DebugLog.w(TAG, "removeBoundSubInfo,context is null.return it.");
            return;
        }

        if (TextUtils.isEmpty(tel) && TextUtils.isEmpty(uniqueid)) {
            DebugLog.w(TAG, "removeBoundSubInfo,tel and uniqueId is null.return it.");
            return;
        }

        ArrayList<SubInfo> subInfos = getBoundSubInfos(context);

        if (subInfos == null) {
            DebugLog.d(TAG, "subInfos == null tel = " + tel + " uniqueId = " + uniqueid);
            return;
        }

        // Removal uses SubInfo.equals, so it needs both tel and unique id to match exactly;
        // passing only one of them removes nothing, yet the list is still rewritten.
        SubInfo bindInfo = SubInfo.buildBean(tel, uniqueid);
        // if there is the bean in the list,it will be removed.
        subInfos.remove(bindInfo);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // The list is written back even when nothing was removed.
        editor.putString(KEY_SUB_INFOS, new Gson().toJson(subInfos).toString());
        editor.apply();
    }

    /**
     * remove the specified SubInfo
     * @param context
     * @param subinfo
     */
    public static void removeBoundSubInfo(Context context, SubInfo subinfo){
        if (context == null || context.getApplicationContext() == null) {
            DebugLog.w(TAG, "removeBoundSubInfo,context is null.return it.");
            return;
        }

        if (subinfo == null) {
            DebugLog.w(TAG, "removeBoundSubInfo,subInfo is null.return it.");
            return;
        }

        ArrayList<SubInfo> subInfos = getBoundSubInfos(context);
        if (subInfos == null) {
            return;
        }
        subInfos.remove(subinfo);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_SUB_INFOS, new Gson().toJson(subInfos).toString());
        editor.apply();
    }

    /**
     * check whether the SubInfos is empty
     * @param context
     * @return
     */
    public static boolean hasBoundSubInfos(Context context) {
        if (context == null) {
            DebugLog.w(TAG, "hasBoundSubInfos,context is null.return it.");
            return  false;
        }
        ArrayList<SubInfo> subInfos = getBoundSubInfos(context);
        if (subInfos != null && subInfos.size() > 0) {
            return  true;
        }
        return  false;
    }

    /**
     * clear all the subInfos stored in the xml
     * @param context
     */
    public static void clearSubInfos(Context context){
        // Also clears two keys written elsewhere, so the bound list and those server-state flags
        // are reset together.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(KEY_SUB_INFOS);
        editor.remove("key_sub_online_convert_time");
        editor.remove("key_server_offline");
        editor.apply();
    }

    /**
     * if the expressage server is offline,it will
     * call {@link #addNeedUpdateSoonSubInfo} to add the sub which need to be re-subscribed
     * @param bean
     */
    public static void addNeedUpdateSoonSubInfo(Context context, final SubInfo bean) {
        if (context == null) {
            DebugLog.e(TAG, "addNeedUpdateSoonSubInfo, context is null.");
            return;
        }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Appends to any existing pending list unless an equal info is already there; a null
        // bean is stored as a null element.
        ArrayList<SubInfo> subList = getNeedUpdateSoonSubInfo(context);
        if (subList == null) {
            subList = new ArrayList<>();
        }
        if (!subList.contains(bean)) {
            subList.add(bean);
        }
        editor.putString(PREF_KEY_NEED_UPDATE, new Gson().toJson(subList).toString());
        editor.apply();
    }

    /**
     * get a sub which need to be re-subscribed
     * @param context
     * @return
     */
    public static ArrayList<SubInfo> getNeedUpdateSoonSubInfo(Context context) {
        if (context == null) {
            DebugLog.e(TAG, "getNeedUpdateSoonSubInfo, context is null.");
            return  null;
        }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null when nothing is pending, like getBoundSubInfos.
        String subS = sharedPrefs.getString(PREF_KEY_NEED_UPDATE, "");
        ArrayList<SubInfo> subInfos = null;
        if (!TextUtils.isEmpty(subS)) {

            subInfos = new Gson().fromJson(
                    subS, new TypeToken<ArrayList<SubInfo>>() {}.getType());
        }
        return subInfos;
    }

    /**
     * remove a sub which need to be re-subscribed
     * @param context
     * @param bean
     */
    public static void removeNeedUpdateSubInfo(Context context, final SubInfo bean) {

        if (context == null) {
            DebugLog.e(TAG, "removeNeedUpdateSubInfo, context is null.return it.");
            return;
        }
        if (bean == null) {
            DebugLog.e(TAG, "removeNeedUpdateSubInfo, subInfo is null.return it.");
            return;
        }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String subS = sharedPrefs.getString(PREF_KEY_NEED_UPDATE, "");
        if (!TextUtils.isEmpty(subS)) {
            Gson gson = new Gson();
            ArrayList<SubInfo> subList = gson.fromJson(
                    subS, new TypeToken<ArrayList<SubInfo>>() {}.getType());
            // Matches with SubInfo.equals, so the bean must have the same non-empty tel and unique
            // id as the stored one to be removed.
            subList.remove(bean);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(PREF_KEY_NEED_UPDATE, gson.toJson(subList).toString());
            editor.apply();
        }
    }

    /**
     * check whether it is necessary to re-subscribe
     * @param context
     * @return
     */
    public static boolean hasNeedUpdateSubInfos(Context context) {
        if (context == null) {
            DebugLog.e(TAG, "hasNeedUpdateSubInfos, context is null.");
            return false;
        }
        final ArrayList<SubInfo> needUpdateBeans = getNeedUpdateSoonSubInfo(context);
        if (needUpdateBeans != null &&
                needUpdateBeans.size() > 0) {
            return  true;
        }
        return  false;
    }

    /**
     *  Check whether the phone number has already been bound
     * @param context
     * @param tel
     * @return
     */
    public static boolean isBound(Context context, String tel) {
        if (TextUtils.isEmpty(tel)) {
            return false;
        }
        ArrayList<SubInfo> subInfos = SubInfoUtils.getBoundSubInfos(context);

        if (subInfos == null || subInfos.isEmpty()) {
            return false;
        }

        for (SubInfo info : subInfos) {
            // Exact, case-sensitive comparison, unlike getBoundSubInfo which ignores case.
            if (info != null && tel.equals(info.getTel())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Judge cell-phone number format
     * @param telephone the cell-phone number which needs to be judged
     * @return the value is true if it is right. otherwise it it is wrong
     */
    public static boolean isMobile(String telephone) {
        // Accepts exactly 11 digits starting with 1 whose second digit is 3 to 9, e.g.
        // "13812345678"; a null telephone throws from matcher.
        Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$");
        Matcher m = p.matcher(telephone);
        return m.matches();
    }

    /**
     * exit the process if this class can not be loaded by its name
     */
    public static void checkPkg() {
        // Exits the process if this class's own name, with spaces removed, cannot be loaded.
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . s u b s c r i b e . S u b I n f o U t i l s "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
