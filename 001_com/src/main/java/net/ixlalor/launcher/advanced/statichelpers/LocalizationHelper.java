package net.ixlalor.launcher.advanced.statichelpers;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * Localization helper
 * 本地化帮助程序
 */
public class LocalizationHelper {
    private static final String LOG_TAG = "GLMHook::LocalizationHelper";

    private static LocalizationHelper sInstance = null;
    private static AssetManager mAssetManager = null;
    private static Locale mLocale = null;
    /**
     * English fallback file, used when no file matches the locale or a key is missing there.
     */
    private static String mLangFileName = "lang/en-US.lang";

    static {
        checkPkg();
    }

    /**
     * Init localization service
     * 初始化本地化服务
     */
    protected LocalizationHelper() {
        // Static fields are filled only once, so a new instance keeps the first asset manager and
        // locale.
        if (mAssetManager == null)
            mAssetManager = ReflectHelper.getApplicationContext().getAssets();

        if (mLocale == null)
            mLocale = Locale.getDefault();
        Log.i(LOG_TAG, "LocalizationHelper init success");
    }

    public static LocalizationHelper getInstance() {
        if (sInstance == null)
            sInstance = new LocalizationHelper();
        return sInstance;
    }

    /**
     * Parse a line from lang file
     * 解析语言文件中的一行
     *
     * @param line      Source of that line
     *                  line的代码行
     * @param lookingFor String(or Array) name in lang file
     * @return true/false
     */
    private boolean parseLine(String line, String lookingFor) {
        int commaIndex;
        String strName;
        boolean foundFilter;

        // An index of zero means an empty key, and negative means no '='. Neither can match, so
        // both are rejected.
        if ((commaIndex = line.indexOf("=", 0)) <= 0) {
            return false; // smaller ones can't contain name(s)
        }

        strName = line.substring(0, commaIndex);
        // Exact, case-sensitive match on the text before the first '='.
        if (strName.equals(lookingFor)) {
            foundFilter = true;
        } else {
            return false;
        }

        return foundFilter;
    }

    /**
     * Parse only needed localized string(s)
     * 仅解析需要的本地化字符串
     *
     * @param filename   FileName of lang file
     *                   语言文件路径
     * @param lookingFor String(or Array) name in lang file
     * @return value of the source string(or array)
     * @throws IOException Error
     */
    private String parseLocalizedString(String filename, String lookingFor) throws IOException {
        InputStream is = mAssetManager.open(filename);
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);

        String foundLine = null;

        // Reads the whole file before scanning, and the first matching line wins.
        Object[] lines = br.lines().toArray();
        for (Object line : lines) {
            if (parseLine((String) line, lookingFor)) {
                foundLine = (String) line;
                break;
            }
        }

        br.close();

        // If the string wasn't found in that file, return the name itself
        if (StringHelper.textIsEmpty(foundLine)) {
            return lookingFor;
        }

        boolean escape = false;
        StringBuilder strBuild = new StringBuilder();
        // Skips the key and the '=' that follows it, e.g. "a=b" looking for "a" gives "b".
        String gotName = foundLine.substring(lookingFor.length() + 1);

        for (char cl : gotName.toCharArray()) {
            String i = String.valueOf(cl);

            // A backslash plus an unknown character drops both; for example "\q" yields nothing.
            if (escape) {
                escape = false;
                switch (i) {
                    case "b":
                        strBuild.append("\b");
                        break;

                    case "f":
                        strBuild.append("\f");
                        break;

                    case "n":
                        strBuild.append("\n");
                        break;

                    case "r":
                        strBuild.append("\r");
                        break;

                    case "t":
                        strBuild.append("\t");
                        break;

                    case "\\":
                        strBuild.append("\\");
                        break;

                    default:
                        break;
                }
                i = "";
            } else if (String.valueOf(cl).equals("\\")) {
                escape = true;
            }

            // Clears the backslash itself so it is never appended; a trailing backslash is simply
            // dropped.
            if (escape) {
                i = "";
            }

            strBuild.append(i);
        }

        return strBuild.toString();
    }

    /**
     * Get localized string value
     * 获取本地化字符串值
     *
     * @param sectionName String(or Array) name in lang file
     * @return string(array) value
     *         字符串（数组）值
     */
    public String getLocalizedString(String sectionName) {
        try {
            // Builds a name like "en-US.lang"; the directory listing is matched
            // case-insensitively.
            String langFileName = "lang/" + getLocaleName() + ".lang";
            boolean found = false;
            String[] localizationList = mAssetManager.list("lang");
            for (String item : localizationList) {
                if (item.equalsIgnoreCase(getLocaleName() + ".lang")) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                langFileName = LocalizationHelper.mLangFileName;
            }
            String returnString = parseLocalizedString(langFileName, sectionName);
            // A value equal to the key counts as missing, so the English file is tried as well.
            if (returnString.equals(sectionName)) {
                returnString = parseLocalizedString(LocalizationHelper.mLangFileName, sectionName);
            }
            return returnString;
        } catch (IOException e) {
            // On read failure the key is returned, the same as a missing entry.
            return sectionName;
        }
    }

    /**
     * Get current language locale
     * 获取当前语言语言环境
     *
     * @return the Locale that we are using
     *         Locale 当前语言环境
     *
     */
    public Locale getLocale() {
        return mLocale;
    }

    /**
     * Get current language locale name
     *
     * @return Name of that Locale
     */
    public String getLocaleName() {
        // Country is upper-cased, so a "zh" locale with country "cn" maps to "zh-CN".
        final String tLanguage = mLocale.getLanguage();
        final String tCountry = mLocale.getCountry();

        if (StringHelper.textIsEmpty(tCountry)) {
            return tLanguage;
        }

        return tLanguage + "-" + tCountry.toUpperCase();
    }

    /**
     * Set new locale configuration
     * 设置新的语言环境配置
     *
     * @param locale Locale in your string resource
     *               字符串资源中的语言环境
     *
     */
    public void setLocale(Locale locale) {
        // Stored statically, so it affects every caller of getInstance.
        mLocale = locale;
    }

    /**
     * Exits the process if this class cannot be loaded under the reconstructed name.
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . s t a t i c h e l p e r s . L o c a l i z a t i o n H e l p e r".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
