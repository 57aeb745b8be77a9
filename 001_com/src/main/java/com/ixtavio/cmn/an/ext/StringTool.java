/*
 * String helpers: a blank test that treats null and whitespace-only text alike, and a
 * tokenizer-based splitter that uses it to reject unusable input up front. Loading the class runs
 * checkPkg, which may end the process.
 */
package com.ixtavio.cmn.an.ext;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 描述:字符串工具类<br>
 */
public class StringTool {
    /**
     * 默认字符串为空
     */
    public static final String DEFAULT_EMPTY_STRING = "";

    static {
        checkPkg();
    }

    /**
     * 判断字符串是否空或者去预处理后的结果为空<br>
     * null 或 空字符串("") 或 只有换行或多个空格''\n" "\n '符合条件
     *
     * @param src 源字符串
     * @return 是否为空或者处理后的空
     */
    public static boolean isNullOrEmpty(String src) {
        // trim strips leading and trailing characters up to U+0020, so " \n " becomes "" and
        // counts as empty, while "a " does not.
        return (null == src) || DEFAULT_EMPTY_STRING.equals(src.trim());
    }


    /**
     * 根据切分符（多个）切法字符串<br>
     * 分隔符字符串中的每个字符都作为切分符<br>
     *
     * @param src       原字符串
     * @param separator 分隔符
     * @return 切分后字符串列表（null表示无法切分）
     */
    public static List<String> parseBySeparator(String src, String separator) {
        List<String> splitStrings = null;
        // Returns null rather than an empty list, so callers must tell null apart from no tokens;
        // a separator made only of spaces counts as empty here.
        if (isNullOrEmpty(src) || isNullOrEmpty(separator)) {
            return splitStrings;
        }

         splitStrings = new ArrayList<String>();
        // Each character of separator acts as a delimiter and empty tokens are skipped, so
        // "a,,b;c" with ",;" yields [a, b, c].
        StringTokenizer st = new StringTokenizer(src, separator);
        while (st.hasMoreTokens()) {
            splitStrings.add(st.nextToken());
        }
        return splitStrings;
    }

    /**
     *  检查这个类名对应的类是否存在
     *  如果找不到会 System.exit(0);
     */
    public static void checkPkg(){
        try {
            String ss = "c o m . o p o s . c m n . a n . e x t . S t r i n g T o o l ".replace(" ", "");
            Class.forName(ss);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
