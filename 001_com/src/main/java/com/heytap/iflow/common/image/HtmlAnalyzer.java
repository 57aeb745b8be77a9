/*
 * Collects image URLs from HTML text with regular expressions, in three passes: style text with
 * background:, then background-image:, then img tags. Inside each match, IMG_URL_REG finds runs
 * that begin with http: and end at a quote, closing parenthesis, angle bracket or whitespace, and
 * that final delimiter is cut off. Results keep pass order and are not deduplicated, so a URL
 * matched twice appears twice.
 */
package com.heytap.iflow.common.image;

import com.heytap.iflow.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlAnalyzer {
    private static boolean DEBUG = false;

    /**
     * Without DOTALL these patterns stay within one line, and the greedy .* lets one match span
     * several tags on that line.
     */
    private static final String BACKGROUND_IMAGE_REG = "background-image:.*url(.*?)[^>]*?>";
    private static final String BACKGROUND_REG = "background:.*url(.*?)[^>]*?>";
    private static final String IMG_TAG_REG = "<img.*src=(.*?)[^>]*?>";
    /**
     * Only text starting with http: matches, so https URLs are not found; the lazy group stops at
     * the first delimiter.
     */
    private static final String IMG_URL_REG = "http:\"?(.*?)('|\"|>|\\)|\\s+)";

    public static void main(String[] args) {
        long start = System.currentTimeMillis();
        String filePath = "D:\\NP_HEADLINE.html";
        List<String> content = analyzeImageUrls(filePath);
        System.out.println();
        System.out.println("cost time: " + (System.currentTimeMillis() - start));
        for (String url : content) {
            System.out.println("image url: " + url);
        }
    }

    /**
     * 设置是否打开调试模式
     */
    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    /**
     * 提取html内容中的image url
     * 
     */
    public static List<String> analyzeImageUrls(String content) {
        String biu = StringUtils.getString(content);
        return getImageUrls(biu);
    }

    private static List<String> getImageUrls(String biu) {
        List<String> result = new ArrayList<String>();
        Pattern backPattern = Pattern.compile(BACKGROUND_REG);
        Matcher backMatcher = backPattern.matcher(biu);
        Pattern urlPattern = Pattern.compile(IMG_URL_REG);
        while (backMatcher.find()) {
            try {
                Matcher g = urlPattern.matcher(backMatcher.group());
                while (g.find()) {
                    try {
                        String url = g.group();
                        // Dropping the last character removes the delimiter that IMG_URL_REG ends
                        // on.
                        result.add(url.substring(0, url.length() - 1));
                    } catch (IllegalStateException e) {
                        continue;
                    }
                }
            } catch (IllegalStateException e) {
                continue;
            }
        }

        backPattern = Pattern.compile(BACKGROUND_IMAGE_REG);
        backMatcher = backPattern.matcher(biu);
        urlPattern = Pattern.compile(IMG_URL_REG);
        while (backMatcher.find()) {
            try {
                Matcher g = urlPattern.matcher(backMatcher.group());
                while (g.find()) {
                    try {
                        String url = g.group();
                        result.add(url.substring(0, url.length() - 1));
                    } catch (IllegalStateException e) {
                        continue;
                    }
                }
            } catch (IllegalStateException e) {
                continue;
            }
        }

        Pattern p = Pattern.compile(IMG_TAG_REG);
        Matcher m = p.matcher(biu);
        while (m.find()) {
            // This third pass reuses the URL pattern compiled for the second one.
            Matcher g = urlPattern.matcher(m.group());
            while (g.find()) {
                String url = g.group();
                result.add(url.substring(0, url.length() - 1));
            }
        }
        return result;
    }

    static {
        checkPkg();
    }
    public static void checkPkg(){
    try {
                String className = "c o m . h e y t a p . i f l o w . c o m m o n . i m a g e . H t m l A n a l y z e r ";
                Class.forName(className.replace(" ",""));
            } catch (Exception e) {
                System.exit(0);
            }
    }
}
