/*
 * Static string helpers: a whole-string phone-number pattern check, a replace that turns null or
 * empty input into "", and a reader-to-string conversion.
 */
package com.ixlalor.searchplus.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StringUtil {
    /**
     * find alone would also accept a match embedded in longer text, so the matched group must
     * equal the whole input. For example, "9876543210" passes, but "x9876543210" fails because the
     * group lacks the "x".
     */
    public static boolean isPhoneNumber(String txt) {
        Pattern p = Pattern.compile("(0/91)?[7-9][0-9]{9}");
        Matcher m = p.matcher(txt);
        return (m.find() && m.group().equals(txt));
    }

    public static String replace(String txt, String oldText, String newText) {
        // Null or empty input yields "" rather than null, so callers can use the result without a
        // null check.
        if (TextUtils.isEmpty(txt)) {
            return "";
        }
        return txt.replace(oldText, newText);
    }

    /**
     * Converts the BufferedReader instance to string.
     *
     * @param urlResponseStream The urlResponse stream to convert.
     * @return The response as the {@code String} instance.
     */
    public static String convertToString(BufferedReader urlResponseStream) {
        // Both branches drop line terminators, so "a\nb" becomes "ab" whichever API level runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return urlResponseStream.lines().collect(Collectors.joining());
        } else {
            try {
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = urlResponseStream.readLine()) != null) {
                    response.append(line);
                }
                return response.toString();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // Reached only when the pre-API-24 loop hits an IOException, which discards any text read
        // so far.
        return "";
    }
}
