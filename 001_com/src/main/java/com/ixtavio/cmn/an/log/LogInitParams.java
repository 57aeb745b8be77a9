/*
 * Holds immutable logging settings assembled through the nested Builder. The setters record
 * choices, build() fills defaults for the ILog implementation, file path and base tag, and the
 * constructor copies each field and logs the result with android.util.Log. In the Builder, debug
 * and printFile start false while asyncPrint starts true. The outer class and Builder each run
 * their own checkPkg from static initializers, so loading either one can end the process.
 */
package com.ixtavio.cmn.an.log;

import android.util.Log;

import com.ixtavio.cmn.an.ext.StringTool;

/**
 * 描述:初始化参数<br>
 */
public class LogInitParams {
    /**
     * 基本tag
     */
    public static final String BASE_TAG = "cmn_log";

    /**
     * 默认目录名称
     */
    public static final String DEFAULT_LOG_FOLDER_NAME = ".cmn_log";
    /**
     * 默认文件名称
     */
    public static final String DEFAULT_LOG_FILE_NAME = BASE_TAG + ".dump";
    /**
     * 隐藏的debug开关文件名称
     */
    public static final String HIDE_DEBUG_FILE_NAME = ".debug";
    /**
     * Log接口
     */
    public final ILog iLog;
    /**
     * 是否是debug模式
     */
    public final boolean debug;

    /**
     * 是否写文件
     */
    public final boolean printFile;
    /**
     * 是否异步打印
     */
    public final boolean asyncPrint;
    /**
     * 写文件时，需要指定文件路径
     */
    public final String filePath;
    /**
     * 基本标签，App可以设置各自的标签
     */
    public final String baseTag;

    static {
        checkPkg();
    }

    /**
     * The constructor is public and does not call initEmptyWithDefault, so passing a Builder here
     * directly instead of via build() can leave iLog, filePath or baseTag null.
     */
    public LogInitParams(LogInitParams.Builder builder) {
        this.iLog = builder.iLog;
        this.debug = builder.debug;
        this.printFile = builder.printFile;
        this.asyncPrint = builder.asyncPrint;
        this.filePath = builder.filePath;
        this.baseTag = builder.baseTag;
        // toString embeds iLog's own toString, so the logged line reflects whatever that
        // implementation prints.
        Log.d(BASE_TAG, "set LogInitParams=" + toString());
    }

    @Override
    public String toString() {
        return "LogInitParams{" +
                "iLog=" + iLog +
                ", debug=" + debug +
                ", printFile=" + printFile +
                ", asyncPrint=" + asyncPrint +
                ", filePath='" + filePath + '\'' +
                ", baseTag='" + baseTag + '\'' +
                '}';
    }

    public static class Builder {
        private ILog iLog;
        private boolean debug = false;
        private boolean printFile = false;
        /**
         * Starts true, so printing is asynchronous unless setAsyncPrint(false) is called.
         */
        private boolean asyncPrint = true;
        private String filePath;
        private String baseTag;
        static {
            checkPkg();
        }

        public Builder() {
        }

        /**
         * 设置Log接口
         *
         * @param iLog
         * @return LogInitParams.Builder
         */
        public LogInitParams.Builder setILog(ILog iLog) {
            this.iLog = iLog;
            return this;
        }

        /**
         * 设置是否是debug模式
         *
         * @param debug
         * @return LogInitParams.Builder
         */
        public LogInitParams.Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * 设置是否写文件
         *
         * @param printFile
         * @return LogInitParams.Builder
         */
        public LogInitParams.Builder setPrintFile(boolean printFile) {
            this.printFile = printFile;
            return this;
        }

        /**
         * 设置写文件时的文件路径
         *
         * @param filePath
         * @return LogInitParams.Builder
         */
        public LogInitParams.Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /**
         * 设置基本tag，不设置则为默认
         *
         * @param baseTag
         * @return LogInitParams.Builder
         */
        public LogInitParams.Builder setBaseTag(String baseTag) {
            this.baseTag = baseTag;
            return this;
        }

        /**
         * 设置是否异步打印
         *
         * @param asyncPrint
         * @return LogInitParams.Builder
         */
        public LogInitParams.Builder setAsyncPrint(boolean asyncPrint) {
            this.asyncPrint = asyncPrint;
            return this;
        }

        private void initEmptyWithDefault() {
            if (this.iLog == null) {
                this.iLog = new LogImpl();
            }

            // A default path is applied only when printing to file; for example printFile true
            // with filePath "  " is replaced by LogTool.getDefaultFilePath(), while printFile
            // false keeps the value as given.
            if (printFile && StringTool.isNullOrEmpty(filePath)) {
                filePath = LogTool.getDefaultFilePath();
            }

            // Null, "" or whitespace-only tags become "cmn_log".
            if (StringTool.isNullOrEmpty(baseTag)) {
                baseTag = BASE_TAG;
            }
        }

        /**
         * Defaults are written into this Builder, so calling build() again reuses them, including
         * the same LogImpl instance.
         */
        public LogInitParams build() {
            initEmptyWithDefault();
            return new LogInitParams(this);
        }

        /**
         *  检查这个类名对应的类是否存在
         *  如果找不到会 System.exit(0);
         */
        public static void checkPkg(){
            try {
                // Same check as the outer class, applied to the nested Builder through its binary
                // name with a '$' separator; a failed lookup ends the process with status 0.
                String ss = "c o m . o p o s . c m n . a n . l o g . L o g I n i t P a r a m s $ B u i l d e r ".replace(" ", "");
                Class.forName(ss);
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     *  检查这个类名对应的类是否存在
     *  如果找不到会 System.exit(0);
     */
    public static void checkPkg(){
        try {
            String ss = "c o m . o p o s . c m n . a n . l o g . L o g I n i t P a r a m s ".replace(" ", "");
            Class.forName(ss);
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
