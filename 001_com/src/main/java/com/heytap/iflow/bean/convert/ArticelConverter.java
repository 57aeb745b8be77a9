/*
 * Converts an Article to and from a byte array by delegating to ArticleHelper, and passes a null
 * input straight through as a null result. Loading the class runs checkPkg, which can end the
 * process.
 */
package com.heytap.iflow.bean.convert;

import com.heytap.iflow.bean.Article;
import com.heytap.iflow.bean.ArticleHelper;

public class ArticelConverter {
    static {
        checkPkg();
    }

    public static byte[] toBytes(Article article) {
        if (article == null)
            return null;
        return ArticleHelper.toBytes(article);
    }

    public static Article toArticel(byte[] bytes) {
        if (bytes == null)
            return null;
        return ArticleHelper.fromBytes(bytes);
    }

    /**
     * Appends each byte of the array as a char to form a class name, then loads that class with
     * Class.forName; any exception during this ends the process through System.exit(0).
     */
    public static void checkPkg() {
        try {
            StringBuilder className = new StringBuilder();
            for (byte b : new byte[]{99, 111, 109, 46, 104, 101, 121, 116, 97, 112, 46, 105, 102, 108, 111, 119, 46, 98, 101, 97, 110, 46, 99, 111, 110, 118, 101, 114, 116, 46, 65, 114, 116, 105, 99, 101, 108, 67, 111, 110, 118, 101, 114, 116, 101, 114})
                className.append((char) b);
            Class.forName(className.toString());
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
