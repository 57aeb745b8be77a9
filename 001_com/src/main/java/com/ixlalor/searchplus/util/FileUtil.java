/*
 * Sorts file extensions into media and document categories, pulls the extension out of a path, and
 * renders byte counts in 1024-based units. The image, video and audio checks look the extension up
 * in lists filled once in the static block, and those lookups are case-sensitive against lowercase
 * entries. The zip, APK, Office and PDF checks compare with equalsIgnoreCase instead.
 * getExtensionOfFile returns the extension without its dot, which is the form isImage and isVideo
 * expect.
 */
package com.ixlalor.searchplus.util;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility for detect file type and convert file unit.
 */
public class FileUtil {

    private static final String LOG_TAG = FileUtil.class.getSimpleName();

    /**
     * These lists are filled only in the static block below and read with contains(), so each
     * lookup scans its list in order; image and video entries are lowercase with no leading dot.
     */
    private static final List<String> IMAGE_EXTENSION = new ArrayList<>();
    private static final List<String> VIDEO_EXTENSION = new ArrayList<>();
    private static final List<String> AUDIO_EXTENSION = new ArrayList<>();

    static {
        IMAGE_EXTENSION.add("bmp");
        IMAGE_EXTENSION.add("jpg");
        IMAGE_EXTENSION.add("jpeg");
        IMAGE_EXTENSION.add("png");
        IMAGE_EXTENSION.add("gif");
        IMAGE_EXTENSION.add("wbmp");

        IMAGE_EXTENSION.add("dng");
        IMAGE_EXTENSION.add("cr2");
        IMAGE_EXTENSION.add("nef");
        IMAGE_EXTENSION.add("nrw");
        IMAGE_EXTENSION.add("arw");
        IMAGE_EXTENSION.add("rw2");
        IMAGE_EXTENSION.add("orf");
        IMAGE_EXTENSION.add("raf");
        IMAGE_EXTENSION.add("pef");
        IMAGE_EXTENSION.add("srw");
        IMAGE_EXTENSION.add("tiff");
        IMAGE_EXTENSION.add("webp");

        VIDEO_EXTENSION.add("3gp");
        VIDEO_EXTENSION.add("avi");
        VIDEO_EXTENSION.add("flv");
        VIDEO_EXTENSION.add("mkv");
        VIDEO_EXTENSION.add("mp4");
        VIDEO_EXTENSION.add("mpeg");
        VIDEO_EXTENSION.add("rmvb");
        VIDEO_EXTENSION.add("wmv");
        VIDEO_EXTENSION.add("mpg");
        VIDEO_EXTENSION.add("m4v");
        VIDEO_EXTENSION.add("3gpp");
        VIDEO_EXTENSION.add("3g2");
        VIDEO_EXTENSION.add("3gpp2");
        VIDEO_EXTENSION.add("webm");
        VIDEO_EXTENSION.add("ts");
        VIDEO_EXTENSION.add("asf");
        VIDEO_EXTENSION.add("divx");
        VIDEO_EXTENSION.add("swf");
        VIDEO_EXTENSION.add("mov");

        // Audio entries keep a leading dot, unlike the image and video lists; isAudio matches
        // arguments with or without the dot. Some entries are listed twice, which does not
        // change contains().
        AUDIO_EXTENSION.add(".wma");
        AUDIO_EXTENSION.add(".mp3");
        AUDIO_EXTENSION.add(".wav");
        AUDIO_EXTENSION.add(".mid");
        AUDIO_EXTENSION.add(".ogg");
        AUDIO_EXTENSION.add(".ape");

        AUDIO_EXTENSION.add(".flac");
        AUDIO_EXTENSION.add(".amr");
        AUDIO_EXTENSION.add(".aac");
        AUDIO_EXTENSION.add(".qcp");
        AUDIO_EXTENSION.add(".ac3");
        AUDIO_EXTENSION.add(".ec3");
        AUDIO_EXTENSION.add(".aif");
        AUDIO_EXTENSION.add(".aiff");
        AUDIO_EXTENSION.add(".dsf");
        AUDIO_EXTENSION.add(".dff");
        AUDIO_EXTENSION.add(".dsd");
        AUDIO_EXTENSION.add(".m3u");
        AUDIO_EXTENSION.add(".pls");
        AUDIO_EXTENSION.add(".m3u8");
        AUDIO_EXTENSION.add(".aac");
        AUDIO_EXTENSION.add(".mka");

        AUDIO_EXTENSION.add(".midi");
        AUDIO_EXTENSION.add(".xmf");
        AUDIO_EXTENSION.add(".rtttl");
        AUDIO_EXTENSION.add(".smf");
        AUDIO_EXTENSION.add(".imy");

        AUDIO_EXTENSION.add(".rtx");
        AUDIO_EXTENSION.add(".ota");
        AUDIO_EXTENSION.add(".mxmf");
        AUDIO_EXTENSION.add(".mpga");
        AUDIO_EXTENSION.add(".m4a");

        AUDIO_EXTENSION.add(".wav");
        AUDIO_EXTENSION.add(".ra");
        AUDIO_EXTENSION.add(".mod");
        AUDIO_EXTENSION.add(".awb");
    }

    /**
     * The dot is searched across the whole string, so "a/b.tar.gz" gives "gz" and "photo." gives
     * "". ".nomedia" gives "" because a dot at index 0 is not treated as a separator. A dot in a
     * folder name, with none in the file name, yields the text after it, slashes included.
     */
    public static String getExtensionOfFile(String path) {
        Log.d(LOG_TAG, "getExtensionOfFile - " + path);
        return (path.contains(".") && path.lastIndexOf(".") != 0) ?
                path.substring(path.lastIndexOf(".") + 1) : "";
    }

    /**
     * "#.##" keeps at most two decimals and drops trailing zeros, so 1.5 prints as "1.5" and 2.0
     * as "2". DecimalFormat uses the default locale, so the separator may be a comma.
     */
    private static String floatForm(double d) {
        return new DecimalFormat("#.##").format(d);
    }

    /**
     * Each unit is 1024 times the previous one, and Eb is 2^60, which still fits in a long.
     * Example: 1536 is at least Kb and below Mb, so it prints 1536 / 1024 as "1.5 KB". 5000000
     * gives 4.768... and prints as "4.77 MB".
     */
    public static String bytesToHuman(long size) {
        long Kb = 1024;
        long Mb = Kb * Kb;
        long Gb = Mb * Kb;
        long Tb = Gb * Kb;
        long Pb = Tb * Kb;
        long Eb = Pb * Kb;

        // Negative sizes also fall into this branch and print as bytes.
        if (size < Kb) {
            return floatForm(size) + " byte";
        }
        if (size < Mb) {
            return floatForm((double) size / Kb) + " KB";
        }
        if (size >= Mb && size < Gb) {
            return floatForm((double) size / Mb) + " MB";
        }
        if (size >= Gb && size < Tb) {
            return floatForm((double) size / Gb) + " GB";
        }
        if (size >= Tb && size < Pb) {
            return floatForm((double) size / Tb) + " TB";
        }
        if (size >= Pb && size < Eb) {
            return floatForm((double) size / Pb) + " PB";
        }
        if (size >= Eb) {
            return floatForm((double) size / Eb) + " EB";
        }
        return "???";
    }

    /**
     * "JPG" or ".jpg" does not match; the argument must be the lowercase bare extension.
     */
    public static boolean isImage(String extension) {
        return IMAGE_EXTENSION.contains(extension);
    }

    public static boolean isVideo(String extension) {
        return VIDEO_EXTENSION.contains(extension);
    }

    /**
     * The match is case-sensitive, so "MP3" fails both with and without the dot.
     */
    public static boolean isAudio(String extension) {
        return AUDIO_EXTENSION.contains(extension) || AUDIO_EXTENSION.contains("." + extension);
    }

    /**
     * These checks ignore case, so "ZIP" and "zip" both match.
     */
    public static boolean isZip(String extension) {
        return ("rar".equalsIgnoreCase(extension) || "zip".equalsIgnoreCase(extension));
    }

    public static boolean isAPK(String extension) {
        return "apk".equalsIgnoreCase(extension);
    }

    public static boolean isWord(String extension) {
        return ("doc".equalsIgnoreCase(extension) || "docx".equalsIgnoreCase(extension));
    }

    public static boolean isPPT(String extension) {
        return ("ppt".equalsIgnoreCase(extension) || "pptx".equalsIgnoreCase(extension)
                || "pps".equalsIgnoreCase(extension) || "ppsx".equalsIgnoreCase(extension));
    }

    public static boolean isXls(String extension) {
        return ("xls".equalsIgnoreCase(extension) || "xlsx".equalsIgnoreCase(extension) || "csv".equalsIgnoreCase(extension));
    }

    public static boolean isPdf(String extension) {
        return "pdf".equalsIgnoreCase(extension);
    }
}
