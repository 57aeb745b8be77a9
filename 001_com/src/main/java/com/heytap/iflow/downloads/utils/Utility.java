/*
 * Helpers for a download flow that turn a request URL, a Content-Disposition header and a MIME
 * type into a file name, an extension and a MIME type. guessFileName takes the name from the
 * header through parseContentDisposition, which decodes encoded words or URL escapes. Failing
 * that, it uses the last URL path segment, then fixes the extension with guessSuffixFromMimeType.
 * inferMimeType works the other way, from the URL's extension to a MIME type. Both rely on
 * Android's MimeTypeMap and fall back to fixed defaults such as bin, jpg and
 * application/octet-stream.
 */
package com.heytap.iflow.downloads.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.heytap.iflow.common.codec.QuotedPrintableCodec;
import com.heytap.iflow.common.util.StringUtils;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {
    private static final boolean DEBUG = false;
    private static final String TAG = "Utility";
    public static final String GENERAL_MIME_TYPE = "application/octet-stream";
    public static final String TEXT_PLAIN_MIME_TYPE = "text/plain";
    public static final String MPO_MIME_TYPE = "image/mpo";
    public static final String MPO_EXTENSION = "mpo";
    /**
     * Matches the backslash, slash, colon, asterisk, question mark, double quote, angle brackets
     * and pipe, which getValidFileName strips from names.
     */
    private static Pattern FilePattern;
    /**
     * Image extensions that guessSuffixFromMimeType keeps as given when an image MIME type has no
     * known mapping; any other extension falls back to jpg.
     */
    private static final List<String> IMAGE_SUFFIX;

    static {
        FilePattern = Pattern.compile("[\\\\/:*?\"<>|]");
        IMAGE_SUFFIX = Arrays.asList("bmp", "gif", "cur", "ico", "ief", "jpeg", "jpg", "jpe", "pcx", "png", "svg", "svgz", "tiff", "tif", "djvu", "djv", "wbmp", "ras", "cdr", "pat", "cdt", "cpt", "ico", "art", "jng", "bmp", "psd", "pnm", "pbm", "pgm", "ppm", "rgb", "xbm", "xpm", "xwd");
        // Runs during class initialization, so the first use of any member of this class triggers
        // the check.
        checkPkg();
    }

    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE. Group 1 takes an optional opening quote and group 2 the
     * text up to the next quote or the end, so filename="a.txt" and filename=a.txt both give
     * a.txt.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN = Pattern.compile("\\s*filename\\s*=\\s*(\"?)([^\"]*)", 2);

    /**
     * Infers the mime type from the request uri's extension; a specific content type is kept
     * unless the extension maps to a known type.
     */
    public static String inferMimeType(final String requestUri, final String contentType, final boolean discardUnknown) {
        if (requestUri == null) {
            return contentType;
        }
        String suffix;
        if (requestUri.startsWith("file://")) {
            suffix = getSuffix(requestUri);
        }
        else {
            suffix = MimeTypeMap.getFileExtensionFromUrl(requestUri);
        }
        final boolean isTextPlain = "text/plain".equalsIgnoreCase(contentType);
        // A generic type (text/plain, application/octet-stream) or a missing type lets the
        // extension decide; any other type is replaced only when the extension maps to a known
        // type.
        final boolean isUseContentType = isTextPlain || "application/octet-stream".equalsIgnoreCase(contentType);
        if (suffix != null) {
            suffix = suffix.toLowerCase();
        }
        String mimeType = contentType;
        // An eml extension wins whatever the content type is.
        if ("eml".equals(suffix)) {
            mimeType = "message/rfc822";
        }
        else if (isUseContentType || TextUtils.isEmpty(contentType)) {
            if (!TextUtils.isEmpty(suffix)) {
                final String type = getAttachmentExtensionMimeType(suffix);
                if (TextUtils.isEmpty(type)) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
                    if (TextUtils.isEmpty(mimeType)) {
                        if (!isTextPlain) {
                            // Unknown extension: with discardUnknown false, suffix xyz under
                            // octet-stream becomes application/xyz; under text/plain the value is
                            // left empty here and restored to text/plain below.
                            mimeType = discardUnknown ? null : ("application/" + suffix);
                        }
                    }
                }
                else {
                    mimeType = type;
                }
            }
            else {
                // No extension under a generic type: cleared so the fallback below picks the
                // default.
                mimeType = null;
            }
        }
        else {
            // Specific content type: video/mp4 for a URL ending in .pdf becomes application/pdf,
            // while an unknown extension keeps video/mp4.
            String typeExt = null;
            if (!TextUtils.isEmpty(suffix)) {
                typeExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
            }
            if (!TextUtils.isEmpty(typeExt)) {
                mimeType = typeExt;
            }
        }
        if (TextUtils.isEmpty(mimeType)) {
            // Final fallback: text/plain stays text/plain, anything else becomes octet-stream, or
            // null when discardUnknown is set.
            mimeType = (isTextPlain ? "text/plain" : (discardUnknown ? null : "application/octet-stream"));
        }
        return (mimeType == null) ? null : mimeType.toLowerCase();
    }

    public static String getAttachmentExtensionMimeType(final String extension) {
        if ("mpo".equalsIgnoreCase(extension)) {
            return "image/mpo";
        }
        return null;
    }

    public static String getFileExtension(final String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            // 46 is '.'. A dot at index 0, as in .nomedia, or a trailing dot yields null; a.TXT
            // yields txt.
            final int iExtPos = fileName.lastIndexOf(46);
            if (iExtPos > 0 && iExtPos < fileName.length() - 1) {
                return fileName.substring(iExtPos + 1).toLowerCase();
            }
        }
        return null;
    }

    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        String filename = null;
        String extension = null;
        if (contentDisposition != null) {
            // A name from the header takes precedence over the URL.
            filename = parseContentDisposition(contentDisposition);
        }
        if (filename == null) {
            // Otherwise the URL is percent-decoded, its query is dropped, and the last path
            // segment is used; a URL ending in / gives no name.
            url = Uri.decode(url);
            if (url != null) {
                final int queryIndex = url.indexOf('?');
                if (queryIndex > 0) {
                    url = url.substring(0, queryIndex);
                }
                if (!url.endsWith("/")) {
                    final int index = url.lastIndexOf('/') + 1;
                    if (index > 0) {
                        filename = url.substring(index);
                    }
                }
            }
        }
        if (filename == null) {
            filename = "downloadfile";
        }
        final int dotIndex = filename.lastIndexOf('.');
        // No dot: an extension is appended from the MIME type, so photo with image/png becomes
        // photo.png, and photo.bin when no type is known.
        if (dotIndex < 0) {
            extension = guessSuffixFromMimeType(null, mimeType);
            filename = filename + '.' + extension;
        }
        else if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")) {
            extension = guessSuffixFromMimeType(filename.substring(dotIndex + 1), mimeType);
            if (null != extension && !"bin".equals(extension) && !filename.endsWith(extension)) {
                filename = filename.subSequence(0, dotIndex) + "." + extension;
            }
        }
        final int strLen = filename.length();
        // Names longer than 100 chars keep their last 100, so the extension survives.
        if (strLen > 100) {
            filename = filename.substring(strLen - 100);
        }

        return filename;
    }

    public static String getValidFileName(final String input) {
        // Surrogate chars are dropped first, then the reserved file-system characters.
        final String validInput = filterEXTRAUICODE(input);
        if (!TextUtils.isEmpty(validInput)) {
            return Utility.FilePattern.matcher(validInput).replaceAll("");
        }
        return validInput;
    }

    public static String filterEXTRAUICODE(final String sString) {
        final StringBuffer sb = new StringBuffer();
        char c;
        for (int i = 0; i < sString.length(); ++i) {
            c = sString.charAt(i);
            // Keeps only chars outside the UTF-16 surrogate range U+D800 to U+DFFF, which removes
            // every character above the Basic Multilingual Plane, such as most emoji.
            if (c < '\ud800' || c > '\udfff') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String getSuffix(final String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        // Backslash is tried only when the path has no slash; with neither, index stays -1 and the
        // whole path is searched for a dot.
        int index = path.lastIndexOf("/");
        if (index < 0) {
            index = path.lastIndexOf("\\");
        }
        if (index < path.length() - 1) {
            final String fileName = path.substring(index + 1);
            final int dotIndex = fileName.lastIndexOf(46);
            if (dotIndex >= 0) {
                return fileName.substring(dotIndex + 1);
            }
        }
        return null;
    }

    public static String getSuffixFromContentDispitaion(final String contentDisposition) {
        String fileName = null;
        if (contentDisposition != null) {
            fileName = parseContentDisposition(contentDisposition);
            if (fileName != null) {
                return getSuffix(fileName);
            }
        }
        return null;
    }

    public static String guessSuffixFromMimeType(String type, final String mimeType) {
        if (null != type) {
            type = type.toLowerCase();
        }
        if (null != mimeType && mimeType.length() != 0) {
            final String lowerMimeType = mimeType.toLowerCase();
            // MimeTypeMap is asked first; the family rules below apply only when it has no
            // extension for the type.
            final String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(lowerMimeType);
            if (!TextUtils.isEmpty(extensionFromMimeType)) {
                return extensionFromMimeType;
            }
            if (lowerMimeType.startsWith("text/")) {
                if (lowerMimeType.equals("text/html")) {
                    return "html";
                }
                return "txt";
            }
            else if (lowerMimeType.startsWith("image/")) {
                if (lowerMimeType.equals("image/gif")) {
                    return "gif";
                }
                if (!lowerMimeType.equals("image/png") && !lowerMimeType.equals("image/x-png")) {
                    if (lowerMimeType.equals("image/jpeg")) {
                        return "jpg";
                    }
                    // Unmapped image types keep the caller's extension if it is a listed image
                    // one: image/x-foo with PSD gives psd, and with abc gives jpg.
                    return (type != null && Utility.IMAGE_SUFFIX.contains(type)) ? type : "jpg";
                }
                else {
                    return "png";
                }
            }
            else {
                // Non-text, non-image types keep the caller's extension, or bin when none is
                // given.
                return (type == null) ? "bin" : type;
            }
        }
        else {
            return (type == null) ? "bin" : type;
        }
    }

    static String parseContentDisposition(String contentDisposition) {
        if (StringUtils.isEmpty(contentDisposition)) {
            return null;
        }
        // A value with no semicolon and no filename key is treated as the file name itself and is
        // only decoded below.
        if (contentDisposition.contains(";") || contentDisposition.toLowerCase().contains("filename")) {
            final String[] par = contentDisposition.split(";");
            String tar = "";
            for (final String p : par) {
                // Only the first segment mentioning filename is matched; with none, tar stays
                // empty, the pattern fails and the result is null.
                if (p.trim().toLowerCase().contains("filename")) {
                    tar = p;
                    break;
                }
            }
            try {
                final Matcher m = Utility.CONTENT_DISPOSITION_PATTERN.matcher(tar);
                if (m.find()) {
                    contentDisposition = m.group(2);
                }
                else {
                    contentDisposition = null;
                }
            }
            catch (IllegalStateException ex) {
                contentDisposition = null;
            }
        }
        String decodeStr = parseEncodedWords(contentDisposition);
        // Encoded-word decoding is used only when it changes the text. Otherwise the name is
        // URL-decoded as UTF-8, so a%20b.txt becomes a b.txt, and a decoding failure keeps the
        // text as is.
        if (StringUtils.isNonEmpty(decodeStr) && !StringUtils.equals(decodeStr, contentDisposition)) {
            contentDisposition = decodeStr;
        }
        else if (!TextUtils.isEmpty(contentDisposition)) {
            try {
                decodeStr = URLDecoder.decode(contentDisposition, "utf-8");
                contentDisposition = decodeStr;
            }
            catch (Exception ex) {}
        }
        if (contentDisposition != null) {
            // 47 is '/'. Any path part is cut so only the last segment remains; dir/a.txt gives
            // a.txt.
            final int index = contentDisposition.lastIndexOf(47) + 1;
            if (index > 0) {
                contentDisposition = contentDisposition.substring(index);
            }
        }
        return contentDisposition;
    }

    private static String parseEncodedWords(final String encodedFileName) {
        if (encodedFileName != null) {
            final int len = encodedFileName.length();
            // Expects =?charset?encoding?text?=, where encoding is B (Base64) or Q
            // (quoted-printable); the length check leaves at least one char between the markers.
            if (encodedFileName.startsWith("=?") && encodedFileName.endsWith("?=") && len > 4) {
                final String text = encodedFileName.substring(2, encodedFileName.length() - 2);
                final String[] temp = text.split("\\?");
                // A text part containing ? or a missing part breaks the three-way split, and the
                // input is then returned unchanged.
                if (temp.length == 3) {
                    if ("b".equalsIgnoreCase(temp[1])) {
                        try {
                            final byte[] contents = Base64.decode(temp[2], Base64.DEFAULT);
                            // The decoded bytes are read with the named charset; bad Base64 or an
                            // unknown charset returns the undecoded text part.
                            return new String(contents, temp[0]);
                        }
                        catch (Throwable t) {
                            return temp[2];
                        }
                    }
                    if ("q".equalsIgnoreCase(temp[1])) {
                        try {
                            return QuotedPrintableCodec.decode(temp[2], temp[0]);
                        }
                        catch (Throwable t) {
                            return temp[2];
                        }
                    }
                }
            }
        }
        return encodedFileName;
    }

    public static boolean isSogouIMESkinFile(final String mimeType, final String filename) {
        return "application/octet-stream".equalsIgnoreCase(mimeType) && filename.endsWith(".ssf");
    }

    public static boolean isApkFile(final String mimeType, final String filename) {
        // True for either an .apk name or the Android package MIME type; with a null name only the
        // type is checked.
        return (filename != null && filename.endsWith(".apk")) || "application/vnd.android.package-archive".equalsIgnoreCase(mimeType);
    }

    public static boolean isHtmlFile(final String mimeType, final String filename) {
        return "text/html".equalsIgnoreCase(mimeType) || filename.endsWith(".html") || filename.endsWith(".htm");
    }

    // Exits the process if this class cannot be resolved under its own name.
    public static void checkPkg() {
        try {
            // Spaces are removed before lookup, giving this class's fully qualified name.
            Class.forName("c o m . h e y t a p . i f l o w . d o w n l o a d s . u t i l s . U t i l i t y ".replace(" ", ""));
        }
        catch (Exception e) {
            System.exit(0);
        }
    }
}
