/*
 * Holds fixed report values. ContentType maps the numeric content types 0 to 4 to the labels used
 * in reports, and STYLE names item layouts as Chinese strings. Each class checks on initialization
 * that it can be loaded by its own name and ends the process if not.
 */
package com.heytap.iflow.business.stat;

public final class StatValues {
    static {
        checkPkg();
    }

    public static final String EMPTY = "";

    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t V a l u e s".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * 内容类型.
     */
    public static final class ContentType {
        static {
            // Runs only when ContentType is initialized, for example on the first getValue call,
            // because its int and String constants are inlined at compile time.
            checkPkg();
        }

        // 0文字
        // 1海报
        // 2视频
        // 3笑话
        // 4图集
        public static final int TYPE_TEXT = 0;
        public static final String ARTICLE = "Article";
        public static final int TYPE_POSTER = 1;
        public static final int TYPE_VIDEO = 2;
        public static final int TYPE_JOKES = 3;
        public static final int TYPE_ATLAS = 4;
        public static final String JOKES = "Joke";
        public static final String ATLAS = "Pic";
        public static final String VIDEO = "Video";
        public static final String ADVERT = "Adv";

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t V a l u e s $ C o n t e n t T y p e".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        /**
         * Poster and text both map to "Article", while video, jokes and atlas each map to their
         * own label. For example, getValue(1) gives "Article" and getValue(4) gives "Pic". Any
         * other number, such as 5 or -1, takes the default branch and returns the initial value
         * unchanged. ADVERT is never returned here.
         */
        public static String getValue(int type) {
            String value = "";
            switch (type) {
                case TYPE_POSTER:
                case TYPE_TEXT:
                    value = ARTICLE;
                    break;
                case TYPE_VIDEO:
                    value = VIDEO;
                    break;
                case TYPE_JOKES:
                    value = JOKES;
                    break;
                case TYPE_ATLAS:
                    value = ATLAS;
                    break;
                default:
                    break;
            }
            return value;
        }
    }

    /**
     * 样式类型.
     */
    public static final class STYLE {
        static {
            checkPkg();
        }

        /**
         * The labels are stored as Chinese text and go into reports unchanged, so any comparison
         * must use the exact same strings.
         */
        public static final String ONLY_TEXT = "单文字";
        public static final String RIGHT_IMAGE = "左文右图";
        public static final String LARGE_IMAGE = "大图";
        public static final String THREE_IMAGE = "多图";
        public static final String LOCAL_CUSTOM = "本地自定义";

        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . b u s i n e s s . s t a t . S t a t V a l u e s $ S T Y L E".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }
}
