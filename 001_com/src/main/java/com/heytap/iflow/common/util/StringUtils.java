/*
 * Static helpers for null-tolerant string checks, trimming with a wider whitespace rule, joining,
 * number parsing with fallback values, case-insensitive comparison and search, escaping of control
 * characters, whole-stream and asset reading, and bounded stack-trace text. Methods take their
 * data from their arguments; the only mutable shared state is a regex pattern compiled lazily
 * under the class lock. Many methods build on isEmpty, isNonEmpty, isWhitespace and readStream, so
 * changes there also alter trimming, parsing, joining and file reading. Initializing the class
 * runs checkPkg, which ends the process if loading the class named in its literal fails.
 */
package com.heytap.iflow.common.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.heytap.iflow.common.codec.Charsets;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 最大的堆栈打印行数
     */
    private static final int STACK_MAX_LINE     = 200;

    /**
     * 单例类，完成静态替换以及避免重复创建开销
     */
    private static Pattern   sReplaceEscapeCharPattern;

    /**
     * 检测包名
     */
    static {
        // Runs during class initialization, so the check happens before the first use of any
        // static member; if it fails, the process exits instead of finishing initialization.
        checkPkg();
    }

    /**
     * 检测字符串是否为 空字符串
     *
     * @param cs 要检测的字符串
     * @return 布尔值
     */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * 检测字符串是否为 非空字符串
     *
     * @param cs 要检测的字符串
     * @return 布尔值
     */
    public static boolean isNonEmpty(CharSequence cs) {
        return cs != null && cs.length() > 0;
    }

    /**
     * 判断字符串是否为空白字符串
     *
     * @param cs 要检测的字符串
     * @return 布尔值
     */
    public static boolean isBlank(CharSequence cs) {
        int strLen;
        // Null and zero-length input count as blank; the assignment inside the condition stores
        // the length for the loop.
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            // Uses this class's isWhitespace, so U+E412 and Unicode separators such as U+3000 also
            // count as blank.
            if (!isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 同{@link Character#isWhitespace(char)}
     * 特殊处理了 0xe412
     *
     * @param c char
     * @return 布尔值
     */
    public static boolean isWhitespace(char c) {
        // Adds the private-use character U+E412 to the JDK whitespace test; trim and isBlank
        // depend on this, while filterEmoji removes the same character as private use.
        return c == '\ue412' || Character.isWhitespace(c);
    }

    /**
     * 对象转化成字符串,避免 null 转化成"null" 字符串
     *
     * @param cs 输入对象
     * @return 结果
     */
    public static String toString(CharSequence cs) {
        return cs != null ? cs.toString() : null;
    }

    /**
     * Trim字符串
     *
     * @param input 输入字符串
     * @return 处理结果
     */
    public static String trim(String input) {
        // Null and empty input return null, but input made only of whitespace returns an empty
        // string, so callers must handle both results.
        if (input == null || input.length() == 0) {
            return null;
        }

        // String.trim removes only characters up to U+0020; the two scans below then strip
        // anything isWhitespace accepts at either end. Example: U+3000, space, "ab", U+E412 passes
        // trim() unchanged, pos1 moves from 0 to 2, pos2 moves from 4 to 3, and substring(2, 4)
        // gives "ab".
        String orig = input.trim();
        int pos1 = 0;
        int pos2 = orig.length() - 1;
        while (pos1 <= pos2 && isWhitespace(orig.charAt(pos1))) {
            ++pos1;
        }
        while (pos2 >= pos1 && isWhitespace(orig.charAt(pos2))) {
            --pos2;
        }
        // pos1 passing pos2 means every remaining character was whitespace.
        if (pos1 > pos2) {
            return "";
        }
        // Returns the trimmed string itself when the scans removed nothing, without building a new
        // substring.
        if (pos1 == 0 && pos2 == orig.length() - 1) {
            return orig;
        }
        return orig.substring(pos1, pos2 + 1);
    }

    /**
     * 字符串空处理，为空的时候，设置为null
     *
     * @param input 输入字符串
     * @return 转换结果
     */
    public static String emptyToNull(String input) {
        return isEmpty(input) ? null : input;
    }

    /**
     * 读取Assets中的文件
     *
     * @param ctx  上下文
     * @param name 名称
     * @return 结果
     */
    public static String getAssetString(Context ctx, String name) {
        InputStream inputStream = null;
        // An empty or null name returns null before ctx is used; otherwise ctx must be non-null.
        // Any failure to open or read leaves result null, and the finally block closes the stream
        // if it was opened.
        if (isEmpty(name)) {
            return null;
        }
        AssetManager am = ctx.getAssets();
        String result = null;
        try {
            inputStream = am.open(name);
            byte[] read = readStream(inputStream);
            // new String(byte[]) decodes with the platform default charset.
            result = new String(read);
        } catch (Exception e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Decodes the whole stream with the platform default charset; a read error gives an empty
     * string because readStream then returns an empty array.
     */
    public static String getString(InputStream inputStream) {
        byte[] read = readStream(inputStream);
        if (null != read) {
            return new String(read);
        }
        return "";
    }

    /**
     * Unlike getAssetString, returns an empty string rather than null for an empty path or when
     * opening or reading the file fails; close errors are ignored.
     */
    public static String getString(String filePath) {
        InputStream is = null;
        if (isEmpty(filePath)) {
            return "";
        }

        File file = new File(filePath);
        String result = "";
        try {
            is = new FileInputStream(file);
            byte[] read = readStream(is);
            result = new String(read);
        } catch (Exception e) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
        return result;
    }

    /**
     * 读取流中的所有字节
     *
     * @param inputStream 输入流
     * @return 结果
     */
    public static byte[] readStream(InputStream inputStream) {
        // Copies the stream in 1024-byte chunks until read returns -1 and leaves the stream open
        // for the caller. An IOException discards the bytes read so far and returns an empty
        // array, so callers cannot tell a failed read from an empty stream; a null stream throws
        // NullPointerException outside the catch.
        int readLen = 0;
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            while ((readLen = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, readLen);
            }
        } catch (IOException e) {
            return "".getBytes();
        }
        return bos.toByteArray();
    }

    /**
     * 拼接字符串数组
     *
     * @param strArray  字符串数组
     * @param separator 分隔符
     * @return 拼接结果
     **/
    public static String join(String[] strArray, String separator) {
        // A null separator becomes a comma, but an empty separator is kept. The flag stays false
        // until the first element is appended, so separators go only between elements:
        // {"a","b","c"} with "-" gives "a-b-c". Null elements append as the text null; a null or
        // empty array gives an empty string.
        StringBuilder sb = new StringBuilder("");
        boolean first = false;
        if (separator == null) {
            separator = ",";
        }
        if (strArray != null && strArray.length > 0) {
            for (String value : strArray) {
                if (first) {
                    sb.append(separator);
                } else {
                    first = true;
                }
                sb.append(value);
            }
        }
        return sb.toString();
    }

    /**
     * 拼接字符串数组
     *
     * @param strList   字符串数组
     * @param separator 分隔符
     * @return 拼接结果
     **/
    public static String join(List<String> strList, String separator) {
        StringBuilder sb = new StringBuilder("");
        boolean first = false;
        // Here both null and empty separators fall back to a comma, so an empty separator gives
        // "a,b" for [a, b], while the array overload would give "ab".
        if (!isNonEmpty(separator)) {
            separator = ",";
        }
        if (strList != null && strList.size() > 0) {
            for (String value : strList) {
                if (first) {
                    sb.append(separator);
                } else {
                    first = true;
                }
                sb.append(value);
            }
        }
        return sb.toString();
    }

    /**
     * 字符串转换成整数
     *
     * @param input        输入字符串
     * @param defaultValue 空或者异常时候的默认值
     * @return 转换结果
     */
    public static int parseInt(String input, int defaultValue) {
        // Null or empty input returns the default without throwing; every NumberFormatException,
        // including out-of-range text such as "2147483648" or text with surrounding spaces, also
        // returns the default.
        if (isEmpty(input)) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(input);
        } catch (final NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 字符串转换成整数
     *
     * @param input        输入字符串
     * @param basic        基数，一般是 10
     * @param defaultValue 空或者异常时候的默认值
     * @return 转换结果
     */
    public static int parseInt(String input, int basic, int defaultValue) {
        // An invalid radix also makes Integer.parseInt throw NumberFormatException, so it returns
        // the default too; ("ff", 16, -1) gives 255 and ("ff", 10, -1) gives -1.
        if (isEmpty(input)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(input, basic);
        } catch (final NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 字符串转换成长整数
     *
     * @param input        输入字符串
     * @param defaultValue 空或者异常时候的默认值
     * @return 转换结果
     */
    public static long parseLong(String input, long defaultValue) {
        // Same fallback rules as parseInt within the long range; "9223372036854775808" exceeds
        // Long.MAX_VALUE and returns the default.
        if (isEmpty(input)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(input);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 字符串转换成长整数
     *
     * @param input        输入字符串
     * @param basic        基数，一般是 10
     * @param defaultValue 空或者异常时候的默认值
     * @return 转换结果
     */
    public static long parseLong(String input, int basic, long defaultValue) {
        if (isEmpty(input)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(input, basic);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 双精度数字转换
     *
     * @param input        输入字符串
     * @param defaultValue 输出默认值
     * @return 转换结果
     */
    public static double parseDouble(String input, double defaultValue) {
        // Double.parseDouble accepts surrounding whitespace and forms such as "NaN" or "1e3", so
        // these parse instead of falling back; only empty input or a NumberFormatException gives
        // the default.
        if (isEmpty(input)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(input);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 比较字符串是否相等
     *
     * @param cs1 对象1
     * @param cs2 对象2
     * @return 布尔结果
     */
    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        // Identical references, including two nulls, are equal; a single null is not.
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        int length = cs1.length();
        if (length != cs2.length()) {
            return false;
        }
        // Two Strings use String.equals; any other mix is compared char by char, so a
        // StringBuilder holding "ab" equals the String "ab".
        if (cs1 instanceof String && cs2 instanceof String) {
            return cs1.equals(cs2);
        }
        for (int i = 0; i < length; i++) {
            if (cs1.charAt(i) != cs2.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 比较字符串是否相等，忽略大小写
     *
     * @param a 对象1
     * @param b 对象2
     * @return 布尔结果
     */
    public static boolean equalsIgnoreCase(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        } else if (a == null || b == null) {
            return false;
        }

        int length = a.length();
        if (length != b.length()) {
            return false;
        }
        // String pairs use String.equalsIgnoreCase, which folds case across Unicode; the loop
        // below for other CharSequence types folds only ASCII letters, so non-ASCII letters can
        // compare differently depending on the argument types.
        if (a instanceof String && b instanceof String) {
            String as = (String)a;
            String bs = (String)b;
            return as.equalsIgnoreCase(bs);
        }

        for (int i = 0; i < length; i++) {
            char ca = a.charAt(i);
            char cb = b.charAt(i);
            if (ca == cb) {
                continue;
            }

            // ASCII upper and lower case differ by 32: 'A' is 65 and 'a' is 97, so ca + 32 == cb
            // pairs an upper-case ca with its lower-case cb.
            if (ca >= 'A' && ca <= 'Z' && ca + 32 == cb) {
                continue;
            }
            if (ca >= 'a' && ca <= 'z' && ca - 32 == cb) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * 统计{@code subString}字符串在{@code inputStr}字符串中出现的次数。
     *
     * @param inputStr  输入字符串
     * @param subString 子串
     * @return 次数
     */
    public static int countMatches(String inputStr, String subString) {
        // An empty subString returns 0 rather than counting every position.
        if (isEmpty(inputStr) || isEmpty(subString)) {
            return 0;
        }
        int count = 0;
        int index = 0;
        while ((index = inputStr.indexOf(subString, index)) != -1) {
            ++count;
            // Jumping past the whole match makes counts non-overlapping: "aaaa" with "aa" finds
            // index 0, then 2, then none, giving 2, not 3.
            index += subString.length();
        }
        return count;
    }

    /**
     * 字符串回车，换行，制表符处理
     *
     * @param input         输入字符串
     * @param needUnescape  是否需要处理转义符号
     * @param breakLettersY Y方向的极限字符个数
     * @param callback      字符回调
     */
    public static void stringCountBreak(String input,
                                        boolean needUnescape,
                                        int breakLettersY,
                                        IStringBreakCallback callback) {
        if (input == null) {
            return;
        }
        final int inputLen = input.length();
        int y = 0;
        // Splits input into consecutive chunks of breakLettersY characters and reports each with
        // row index y from 0. Example: length 10 with breakLettersY 4 gives [0,4), [4,8), [8,10)
        // as rows 0, 1, 2. breakLettersY must be positive for begin to advance, and callback must
        // be non-null whenever input is non-empty.
        for (int begin = 0; begin < inputLen; begin += breakLettersY) {
            int end = Math.min(begin + breakLettersY, inputLen);
            final String sub = input.substring(begin, end);
            // Escaping happens after splitting, so row boundaries follow the raw text, and each
            // escaped control character adds one character, which lets a row exceed breakLettersY.
            final String unescape = needUnescape ? replaceEscapedCharacters(sub) : sub;
            callback.onBreakLine(y, unescape);
            ++y;
        }
    }

    /**
     * 字符串中 \n \r \b \t 的格式化输出
     *
     * @param str 输入字符
     * @return 格式化处理后的字符串
     */
    @SuppressWarnings("ConstantConditions")
    public static String replaceEscapedCharacters(String str) {
        if (null == str) {
            return str;
        }
        StringBuilder sb = null;
        int len = str.length();
        int last = 0;
        final Pattern pattern;
        // The pattern is compiled once, on first use, under the class lock; a Pattern is immutable
        // and shareable, while each call creates its own Matcher.
        synchronized (StringUtils.class) {
            if (sReplaceEscapeCharPattern == null) {
                sReplaceEscapeCharPattern = Pattern.compile("(\n|\r|\b|\t)");
            }
            pattern = sReplaceEscapeCharPattern;
        }

        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            char ch = matcher.group(1).charAt(0);
            // The builder is created only on the first match, so input without these four
            // characters is returned as the same instance.
            if (sb == null) {
                sb = new StringBuilder();
            }

            // Copies the unmatched text between the previous match end and this match, then
            // appends a backslash plus letter; a tab in "a", tab, "b" becomes backslash and t,
            // giving four characters.
            sb.append(str, last, matcher.start());
            switch (ch) {
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                // Unreachable while the pattern matches only these four characters; the pattern
                // and the cases must change together.
                default:
                    throw new IllegalStateException();
            }

            last = matcher.end();
        }
        // Appends the text after the last match.
        return sb == null ? str : sb.append(str, last, len).toString();
    }

    /**
     * 判断输入字符 是否是字母或数字
     *
     * @param ch 要判断的字符
     * @return 布尔值
     */
    public static boolean isLetterOrNumeric(char ch) {
        return Character.isLetterOrDigit(ch);
    }

    /**
     * 判断输入字符 是否是中文
     *
     * @param ch 要判断的字符
     * @return 布尔值
     */
    public static final boolean isChinese(char ch) {
        // Checks one UTF-16 char against three CJK blocks; a surrogate half is in none of them, so
        // ideographs outside the Basic Multilingual Plane give false.
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);
        return unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
            || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
            || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A;
    }

    /**
     * 获取堆栈信息
     *
     * @param ex 要转化的错误
     * @return 堆栈
     */
    public static String getStackTrace(Throwable ex) {
        if (ex == null) {
            return "";
        }
        // When any throwable in the cause chain is a StackOverflowError, the bounded printer is
        // used instead: at most six throwables (levels 0 to 5) and at most STACK_MAX_LINE frames
        // each.
        if (isStackOverFlow(ex)) {
            StringBuilder sb = new StringBuilder();
            printStackTrace(sb, null, ex, 5, 0);
            return sb.toString();
        }
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        // stack stays null if printing throws, so a non-null ex can still give null.
        String stack = null;
        try {
            ex.printStackTrace(pw);
            stack = writer.toString();
        } catch (Throwable ignored) {
            // ignore
        }
        pw.close();
        return stack;
    }

    /**
     * 打印解决栈的深度问题
     *
     * @param sb       SB
     * @param prefix   前缀
     * @param error    错误
     * @param maxLine  当前最大的深度
     * @param curLevel 当前的层级
     */
    private static void printStackTrace(StringBuilder sb,
                                        String prefix,
                                        Throwable error,
                                        int maxLine,
                                        int curLevel) {
        // Recursion ends at a null cause or once curLevel exceeds maxLine; with maxLine 5, levels
        // 0 through 5 are printed.
        if (error == null || curLevel > maxLine) {
            return;
        }
        if (isNonEmpty(prefix)) {
            sb.append(prefix);
        }
        // A null message appends the text null, and the throwable's class name is not written.
        sb.append(error.getMessage()).append("\n");
        StackTraceElement[] elements = error.getStackTrace();
        if (elements != null && elements.length > 0) {
            int minLen = elements.length;
            // Keeps the last STACK_MAX_LINE frames: with 1024 frames the loop starts at 824 and
            // prints 824 to 1023, the outermost calls; with 50 frames it prints all 50.
            int line = elements.length <= STACK_MAX_LINE ? elements.length : STACK_MAX_LINE;
            for (int i = minLen - line; i < minLen; i++) {
                sb.append("\tat ").append(elements[i]).append("\n");
            }
        }
        // Only causes get a prefix; the top-level call passes null, so the first throwable has
        // none.
        printStackTrace(sb, "Caused by: ", error.getCause(), maxLine, curLevel + 1);
    }

    /**
     * 判断 输入异常是否存在StackOverFlow异常
     *
     * @param ex 异常对象
     * @return 布尔值
     */
    private static boolean isStackOverFlow(Throwable ex) {
        // Walks the cause chain recursively and stops at the first null; Throwable.getCause
        // returns null when a throwable's cause is itself.
        if (ex == null) {
            return false;
        }

        if (ex instanceof StackOverflowError) {
            return true;
        } else {
            return isStackOverFlow(ex.getCause());
        }
    }

    /**
     * 获取US ASCII 集合的字节数组
     *
     * @param string 输入字符串
     * @return 结果
     */
    public static byte[] getBytesUsAscii(final String string) {
        // A null string gives null instead of throwing.
        return getBytes(string, Charsets.US_ASCII);
    }

    /**
     * 创建US ASCII 集合的字符串
     *
     * @param bytes 输入字节数组
     * @return 结果
     */
    public static String newStringUsAscii(final byte[] bytes) {
        // Decodes with the charset held in Charsets.US_ASCII; a null array throws from the String
        // constructor.
        return new String(bytes, Charsets.US_ASCII);
    }

    /**
     * 获取字符集的字节数组
     *
     * @param string  字符串
     * @param charset 字符集
     * @return 结果
     */
    private static byte[] getBytes(final String string, Charset charset) {
        return string == null ? null : string.getBytes(charset);
    }

    /**
     * 是否是emoji字符
     *
     * @param codePoint 输入字符
     * @return 结果
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Always returns false, so filterEmoji removes only private-use characters.
        return false;
    }

    /**
     * 判断字符是否属于私有使用区
     * <p>
     * '\uE000'; //<private use, first>
     * <p>
     * '\uF8FF'; //<private use, last>
     */
    private static boolean isPrivateUseCharacter(char ch) {
        // Covers the Basic Multilingual Plane private use area, which includes U+E412; surrogate
        // halves U+D800 to U+DFFF lie outside it, so supplementary characters pass through
        // filterEmoji.
        return ch >= '\uE000' && ch <= '\uF8FF';
    }

    /**
     * 过滤字符串中的emoji字符
     *
     * @param input 字符串
     * @return 结果
     */
    public static String filterEmoji(String input) {
        if (isEmpty(input)) {
            return input;
        }

        final int len = input.length();
        StringBuilder buf = null;

        // Copies each character that is not private-use into buf; the builder is created at the
        // first character, so after the empty check it is never null at the end.
        for (int i = 0; i < len; i++) {
            char codePoint = input.charAt(i);

            if (isPrivateUseCharacter(codePoint) || isEmojiCharacter(codePoint)) {
                if (buf == null) {
                    buf = new StringBuilder(len);
                }
                continue;
            } else {
                if (buf == null) {
                    buf = new StringBuilder(len);
                }
                buf.append(codePoint);
            }
        }
        if (buf == null) {
            return "";
        } else {
            // Returning input when lengths match keeps the same instance; "a", U+E412, "b" instead
            // gives a new "ab".
            if (buf.length() == len) {
                //所有字符通过发现安全字符表，无emoji字符
                return input;
            } else {
                return buf.toString();
            }
        }
    }

    /**
     * 判断{@code str}是否包含{@code searchStr}，忽略大小写
     *
     * @param str       One CharSequence to be checked
     * @param searchStr The CharSequence to find (may be <code>null</code>)
     * @return The start position of the substring, -1 if not found
     */
    public static int indexOfIgnoreCase(CharSequence str, CharSequence searchStr) {
        return indexOfIgnoreCase(str, searchStr, 0);
    }

    public static int indexOfIgnoreCase(CharSequence str, CharSequence searchStr, int startPos) {
        if (str == null || searchStr == null) {
            return -1;
        }
        // A negative startPos is treated as 0.
        if (startPos < 0) {
            startPos = 0;
        }
        // endLimit is the first start index where searchStr no longer fits: for "Hello" and "LL"
        // it is 4, so i runs from 0 to 3 and the match is found at 2.
        int endLimit = str.length() - searchStr.length() + 1;
        if (startPos > endLimit) {
            return -1;
        }
        // An empty searchStr matches at startPos once startPos has passed the endLimit check.
        if (searchStr.length() == 0) {
            return startPos;
        }

        for (int i = startPos; i < endLimit; i++) {
            if (regionMatches(str, true, i, searchStr, 0, searchStr.length())) {
                return i;
            }
        }
        return -1;
    }

    public static boolean regionMatches(CharSequence cs,
                                        boolean ignoreCase,
                                        int thisStart,
                                        CharSequence substring,
                                        int start,
                                        int length) {
        // String pairs delegate to String.regionMatches; other CharSequence types use the loop
        // below with matching bounds and case rules.
        if (cs instanceof String && substring instanceof String) {
            return ((String)cs).regionMatches(ignoreCase, thisStart, (String)substring, start,
                                              length);
        }
        int index1 = thisStart;
        int index2 = start;
        int tmpLen = length;

        int srcLen = cs.length() - thisStart;
        int otherLen = substring.length() - start;

        // Extract these first so we detect NPEs the same as the java.lang.String version
        if (index1 < 0 || index2 < 0 || tmpLen < 0) {
            // Negative offsets or length return false instead of throwing.
            return false;
        }
        // A region running past the end of either sequence returns false; thisStart 3 with length
        // 3 on a five-character cs leaves srcLen 2, which is less than 3.
        if (srcLen < tmpLen || otherLen < tmpLen) {
            return false;
        }
        while (tmpLen-- > 0) {
            char c1 = cs.charAt(index1++);
            char c2 = substring.charAt(index2++);

            if (c1 == c2) {
                continue;
            }
            if (!ignoreCase) {
                return false;
            }
            // The same check as in String.regionMatches():
            if (Character.toUpperCase(c1) != Character.toUpperCase(c2)
                && Character.toLowerCase(c1) != Character.toLowerCase(c2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 解析字符器，通过换行的方式来解析
     *
     * @param input 输入
     * @return 结果
     */
    public static String[] parseListByLine(String input) {
        // Null or empty input returns null rather than an empty array.
        if (input == null || input.length() == 0) {
            return null;
        }

        // Splits on LF or CRLF, so a lone CR stays inside a line. String.split drops trailing
        // empty strings, so "a\n\n" gives ["a"], while a leading break keeps an empty first entry:
        // "\na" gives ["", "a"].
        String[] lines = input.split("\\r?\\n");
        // Input made only of line breaks, such as "\n\n", splits to an empty array and returns
        // null.
        if (lines.length == 0) {
            return null;
        }
        return lines;
    }

    /**
     * 字符器断行回调
     */
    public interface IStringBreakCallback {

        /**
         * Interface fields are static and final, so this initializer runs begin$, and with it
         * checkPkg, when the interface itself is initialized.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        /**
         * 检测包名
         */
        static void checkPkg() {
            try {
                // Removes the spaces from the literal and loads the class of that name; any
                // Exception, such as ClassNotFoundException, exits the process with status 0.
                String clsName = "c o m . h e y t a p . i f l o w . c o m m o n . u t i l . S t r i n g U t i l s $ I S t r i n g B r e a k C a l l b a c k"
                    .replace(" ", "");
                Class.forName(clsName);
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * 断行回调
         *
         * @param y 起始Y
         * @param s 输出字符串
         */
        void onBreakLine(int y, String s);
    }

    public static String nullToEmpty(String str) {
        // Only null is replaced; an empty string is returned unchanged.
        return null == str ? "" : str;
    }

    public static String nullToFallback(String str, String fallback) {
        // Only null takes the fallback; an empty string is returned as is, unlike emptyToNull.
        return null == str ? fallback : str;
    }

    /**
     * 检测包名
     */
    public static void checkPkg() {
        try {
            // Class.forName loads and initializes the named class; if it throws any Exception the
            // process exits with status 0, and the check repeats on every call because no earlier
            // success is recorded.
            String clsName = "c o m . h e y t a p . i f l o w . c o m m o n . u t i l . S t r i n g U t i l s"
                .replace(" ", "");
            Class.forName(clsName);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
