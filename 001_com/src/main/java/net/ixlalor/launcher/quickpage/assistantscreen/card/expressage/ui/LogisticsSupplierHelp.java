/*
 * Keeps a local table of logistics suppliers in step with a server and turns supplier logos into
 * small cached thumbnails. updateSupportLogisticsSupplierList fetches and decodes the server list.
 * saveLogisticsSupplierListToDb then compares it with the rows read by
 * querySupportLogisticsSupplierMap and sends a single batch of updates and inserts through the
 * content provider. The list version goes to default shared preferences only when that batch
 * returns results. downLogoFile downloads an image, decodes it subsampled toward a 63-pixel
 * thumbnail and returns it, while a background thread writes a PNG copy under the app's files
 * directory and stores that path in the supplier row. Both static initializers run checkPkg, which
 * can end the process.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.ui;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert.ScenesProvider;
import net.ixlalor.launcher.quickpage.assistantscreen.base.network.NetworkTask;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.DebugLog;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.FileUtils;
import net.ixlalor.launcher.quickpage.assistantscreen.base.utils.Utils;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.network.ExpressageWebRequest;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.network.HttpUrlFactory;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.ContentProvider;
import net.ixlalor.launcher.quickpage.assistantscreen.card.expressage.protocol.ContentProviderResponse;

/**
 * Helper for querying, storing and updating the logistics suppliers
 * of the expressage card.
 */
public class LogisticsSupplierHelp {
    private static final String TAG = "LogisticsSupplierHelp";
    /**
     * Passed to the sample-size code as the minimum side length in pixels that the decoded logo
     * should keep.
     */
    public static final int TARGET_SIZE_MICRO_THUMBNAIL = 63;
    /**
     * Pixel budget for a decoded logo (3969 pixels), used to derive the lower bound of the sample
     * size.
     */
    public static final int MAX_NUM_PIXELS_MICRO_THUMBNAIL = 63 * 63;
    /**
     * Sentinel with two roles: BitmapFactory reports -1 as width or height when bounds decoding
     * fails, and the sample-size code reads -1 as "no limit" for either bound.
     */
    private static final int UNCONSTRAINED = -1;
    /**
     * Logo files live at getFilesDir() + "/logo/" + name + ".png"; downLogoFile and
     * saveBitmapToFile must build the folder the same way.
     */
    private static final String LOGO_FILE_FOLDER = "/logo/";
    private static final String LOGO_FILE_SUFFIX = ".png";

    /**
     * Shared-preferences key under which the server's supplier list version is stored and read
     * back.
     */
    private static final String LOGISTICS_SUPPLIERS_LIST_VERSION = "logistics_supplier_list_version";

    static {
        // Runs when the class is first initialized, so loading this class can terminate the
        // process if checkPkg fails.
        checkPkg();
    }

    /**
     * Holds one supplier row read from the provider. Every field is set once in the constructor
     * and has no setter. A field is null when its column is null in the database.
     */
    public static class LogisticsSupplier {
        private String mSupplierCode;
        private String mSupplierLogoUri;
        private String mSupplierLogoPath;
        private String mSupplierShowTitle;
        private String mSupplierPackageName;
        private String mSupplierGuideDesc;
        private String mSupplierGuideDetail;

        static {
            checkPkg();
        }

        public LogisticsSupplier(String supplierCode, String supplierLogoUri, String supplierLogoPath,
                String supplierShowTitle, String supplierPackageName, String supplierGuideDesc,
                String supplierGuideDetail) {
            mSupplierCode = supplierCode;
            mSupplierLogoUri = supplierLogoUri;
            mSupplierLogoPath = supplierLogoPath;
            mSupplierShowTitle = supplierShowTitle;
            mSupplierPackageName = supplierPackageName;
            mSupplierGuideDesc = supplierGuideDesc;
            mSupplierGuideDetail = supplierGuideDetail;
        }

        public String getSupplierCode() {
            return mSupplierCode;
        }

        public String getSupplierLogoUri() {
            return mSupplierLogoUri;
        }

        public String getSupplierLogoPath() {
            return mSupplierLogoPath;
        }

        public String getSupplierShowTitle() {
            return mSupplierShowTitle;
        }

        public String getSupplierPackageName() {
            return mSupplierPackageName;
        }


        public String getSupplierGuideDesc() {
            return mSupplierGuideDesc;
        }

        public String getSupplierGuideDetail() {
            return mSupplierGuideDetail;
        }

        /**
         * Removes the spaces from the literal and loads the class with that name. If loading
         * throws any exception, System.exit(0) stops the whole process rather than just failing
         * the call.
         */
        public static void checkPkg() {
            try {
                Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . L o g i s t i c s S u p p l i e r H e l p $ L o g i s t i c s S u p p l i e r "
                        .replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    /**
     * Query all supported Supplier list from database.
     *
     * @return the HashMap object of supported Supplier Map .
     */
    public static HashMap<String, LogisticsSupplier> querySupportLogisticsSupplierMap(Context context) {
        // Returns null, not an empty map, when the cursor is null, has no rows, or the query
        // throws before the first row. An exception in the middle of the loop returns the rows
        // read so far. If two rows share a supplier_code, the later row replaces the earlier one.
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        HashMap<String, LogisticsSupplier> supLogisticsSupplierMap = null;
        try {
            // No projection is given, so all columns come back. The selection keeps only rows with
            // data_type 0, the same value the save path writes.
            cursor = cr.query(ScenesProvider.DATA_SUPPLIER_URI, null, "data_type=0", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                supLogisticsSupplierMap = new HashMap<String, LogisticsSupplier>(cursor.getCount());
                // Column indices are resolved once before the loop. A missing column gives -1,
                // getString then throws, and the catch returns a partial map.
                int logisticsSupplierLogoUriIndex = cursor.getColumnIndex("logo_uri");
                int logisticsSupplierLogoPathIndex = cursor.getColumnIndex("logo_path");
                int supplierGuideDescIndex = cursor.getColumnIndex("guide_desc");
                int supplierGuideDetailIndex = cursor.getColumnIndex("guide_detail");
                int supplierPackageNameIndex = cursor.getColumnIndex("package_name");
                int supplierShowTitleIndex = cursor.getColumnIndex("show_title");
                int logisticsSupplierCodeIndex = cursor.getColumnIndex("supplier_code");
                do {
                    String supplierCode = cursor.getString(logisticsSupplierCodeIndex);
                    String logo_path = cursor.getString(logisticsSupplierLogoPathIndex);
                    String logo_uri = cursor.getString(logisticsSupplierLogoUriIndex);
                    String supplierGuideDesc = cursor.getString(supplierGuideDescIndex);
                    String supplierGuideDetail = cursor.getString(supplierGuideDetailIndex);
                    String supplierPackageName = cursor.getString(supplierPackageNameIndex);
                    String supplierShowTitle = cursor.getString(supplierShowTitleIndex);
                    LogisticsSupplier logisticsSupplier = new LogisticsSupplier(supplierCode, logo_uri, logo_path,
                            supplierShowTitle, supplierPackageName, supplierGuideDesc, supplierGuideDetail);
                    supLogisticsSupplierMap.put(supplierCode, logisticsSupplier);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Return whatever has been read so far.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return supLogisticsSupplierMap;
    }

    /**
     * Query the supplier info according to the logistics supplier code.
     *
     * @return LogisticsSupplier.
     */
    public static LogisticsSupplier querySupportLogisticsSupplierByCode(Context context, String logisticsSupplierCode) {
        // Reads only the first matching row and returns null on no match or any exception. The
        // supplier code in the result is the argument, not a value read from the cursor.
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        // Both values are bound as selection arguments, so data_type is compared against the
        // string "0".
        String[] code = {"0", logisticsSupplierCode};
        try {
            cursor = cr.query(
                    ScenesProvider.DATA_SUPPLIER_URI,
                    null,
                    "data_type=? AND supplier_code=?", code, null);
            if (cursor != null && cursor.moveToFirst()) {
                int logisticsSupplierLogoUriIndex = cursor.getColumnIndex("logo_uri");
                int logisticsSupplierLogoPathIndex = cursor.getColumnIndex("logo_path");
                int supplierGuideDescIndex = cursor.getColumnIndex("guide_desc");
                int supplierGuideDetailIndex = cursor.getColumnIndex("guide_detail");
                int supplierPackageNameIndex = cursor.getColumnIndex("package_name");
                int supplierShowTitleIndex = cursor.getColumnIndex("show_title");
                String logo_path = cursor.getString(logisticsSupplierLogoPathIndex);
                String logo_uri = cursor.getString(logisticsSupplierLogoUriIndex);
                String supplierGuideDesc = cursor.getString(supplierGuideDescIndex);
                String supplierGuideDetail = cursor.getString(supplierGuideDetailIndex);
                String supplierPackageName = cursor.getString(supplierPackageNameIndex);
                String supplierShowTitle = cursor.getString(supplierShowTitleIndex);
                LogisticsSupplier logisticsSupplier = new LogisticsSupplier(logisticsSupplierCode, logo_uri,
                        logo_path, supplierShowTitle, supplierPackageName, supplierGuideDesc, supplierGuideDetail);
                return logisticsSupplier;
            }
        } catch (Exception e) {
            // Do nothing.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns false at once for a null context or a null or empty list. Rows that exist locally
     * but are missing from the server list are neither updated nor deleted.
     */
    private static boolean saveLogisticsSupplierListToDb(Context context, List<ContentProvider> cps) {
        boolean updateResult = false;
        if (context == null || cps == null || cps.size() < 1) {
            return updateResult;
        }
        // Snapshot of the existing rows, taken once before the loop. When it is null (empty table
        // or query failure), every server entry becomes an insert.
        HashMap<String, LogisticsSupplierHelp.LogisticsSupplier> LogisticsSuppliers = querySupportLogisticsSupplierMap(context);
        ContentResolver resolver = context.getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (ContentProvider sp : cps) {
            String supplierCode = sp.cpCode;
            String supplierLogoUri = sp.iconUrl;
            // A known code becomes an update and an unknown one becomes an insert. If the server
            // list repeats a new code, both inserts are queued.
            if (LogisticsSuppliers != null && LogisticsSuppliers.containsKey(supplierCode)) {
                ContentValues values = new ContentValues();
                values.put("logo_uri", sp.iconUrl);

                LogisticsSupplierHelp.LogisticsSupplier logisticsSupplier = LogisticsSuppliers.get(supplierCode);
                // A non-empty icon URL that differs from the stored one, ignoring case, deletes
                // the old file right away, before the batch is applied. It also clears logo_path
                // so the row no longer points to a stale image. An empty URL leaves logo_path as
                // it was, but logo_uri is still overwritten.
                if (!TextUtils.isEmpty(supplierLogoUri)
                        && !supplierLogoUri.equalsIgnoreCase(logisticsSupplier.getSupplierLogoUri())) {
                    // When Logo URL is updated, delete the old logo file.
                    LogisticsSupplierHelp.deleteLogoFile(logisticsSupplier.getSupplierLogoPath());
                    values.put("logo_path", "");
                }
                values.put("data_type", Integer.valueOf(0));
                values.put("show_title", sp.title);
                values.put("package_name", sp.package_);
                values.put("guide_desc", sp.externDesc);
                values.put("guide_detail", sp.externDetail);
                operations.add(ContentProviderOperation
                        .newUpdate(ScenesProvider.DATA_SUPPLIER_URI)
                        .withValues(values)
                        .withSelection(
                                "supplier_code=?",
                                new String[] { supplierCode }).build());
            } else {
                // Inserted rows get no logo_path; saveBitmapToFile fills it in after a logo is
                // downloaded.
                ContentValues values = new ContentValues();
                values.put("logo_uri", supplierLogoUri);
                values.put("data_type", Integer.valueOf(0));
                values.put("supplier_code", supplierCode);
                values.put("show_title", sp.title);
                values.put("package_name", sp.package_);
                values.put("guide_desc", sp.externDesc);
                values.put("guide_detail", sp.externDetail);
                operations.add(ContentProviderOperation
                        .newInsert(ScenesProvider.DATA_SUPPLIER_URI)
                        .withValues(values).build());
            }
        }
        // All queued operations go to the provider in one applyBatch call. A non-null result array
        // counts as success; an exception is printed and leaves the result false.
        if (operations.size() > 0) {
            try {
                ContentProviderResult[] results = resolver.applyBatch("net.ixlalor.launcher.scenes", operations);
                if (null != results) {
                    updateResult = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return updateResult;
    }

    /**
     * Returns the decoded thumbnail, or null on a missing context or URL, a non-200 reply,
     * undecodable data or any exception. logoName is used both as the file name and as the
     * supplier_code when saveBitmapToFile updates the row.
     */
    public static Bitmap downLogoFile(final Context context, String logoUrl, String logoName) {
        Bitmap newSizeBitmap = null;
        if (context == null || TextUtils.isEmpty(logoUrl)) {
            return newSizeBitmap;
        }

        final String logoPath = context.getFilesDir() + LOGO_FILE_FOLDER + logoName + LOGO_FILE_SUFFIX;
        // Any old file at this path is removed before downloading, so a failed download leaves no
        // stale logo behind.
        deleteLogoFile(logoPath);
        InputStream fis = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(logoUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Only a connect timeout is set here; the body is then read to the end.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");

            if (connection.getResponseCode() == 200) {
                fis = connection.getInputStream();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;

                // The whole body is buffered in memory in 1 KB chunks because BitmapFactory
                // decodes it twice: once for bounds and once for pixels.
                while ((len = fis.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }

                outputStream.close();
                byte[] data = outputStream.toByteArray();

                // Decode the bounds first to pick a sample size for the thumbnail.
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inSampleSize = 1;
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, o);

                // A bounds-only decode leaves outWidth or outHeight at -1 when the bytes are not
                // an image. Returning here skips the file save; the finally block still closes the
                // stream.
                if (o.mCancel || o.outWidth == LogisticsSupplierHelp.UNCONSTRAINED
                        || o.outHeight == LogisticsSupplierHelp.UNCONSTRAINED) {
                    return null;
                }

                final int recordSize = LogisticsSupplierHelp.TARGET_SIZE_MICRO_THUMBNAIL;
                // Worked example: a 500x300 logo gives a lower bound of ceil(sqrt(150000/3969)) =
                // 7 and an upper bound of min(7, 4) = 4. The lower bound wins, and
                // computeSampleSize rounds 7 up to 8.
                int sampleSize = LogisticsSupplierHelp.computeSampleSize(o, recordSize, MAX_NUM_PIXELS_MICRO_THUMBNAIL);
                o.inSampleSize = sampleSize;
                o.inJustDecodeBounds = false;

                // If this decode returns null, the copy call below throws NullPointerException,
                // which the catch swallows, and the method returns null.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, o);
                newSizeBitmap = bitmap;
                // The background save gets its own mutable ARGB_8888 copy and recycles it
                // afterwards, so the bitmap returned to the caller stays usable.
                Bitmap tempSizeBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                saveBitmapToFile(context, logoName, tempSizeBitmap, logoPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return newSizeBitmap;
    }

    /**
     * lowerBound is the smallest factor s with (w/s)*(h/s) <= maxNumOfPixels. upperBound is the
     * largest factor that keeps both sides at or above minSideLength. When the two conflict, the
     * pixel budget wins. Example: 200x200 gives lower = ceil(3.17) = 4 and upper = floor(3.17) =
     * 3, so the result is 4. A 40x40 logo gives lower 1 and upper 0, so it is decoded at full
     * size.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == LogisticsSupplierHelp.UNCONSTRAINED) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == LogisticsSupplierHelp.UNCONSTRAINED) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            return lowerBound;
        }
        // Reached only when upperBound >= lowerBound. With both limits set, upperBound is
        // returned; for example, 126x126 gives 2 for both bounds.
        if ((maxNumOfPixels == LogisticsSupplierHelp.UNCONSTRAINED) && (minSideLength == LogisticsSupplierHelp.UNCONSTRAINED)) {
            return 1;
        } else if (minSideLength == LogisticsSupplierHelp.UNCONSTRAINED) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Up to 8, the initial size is rounded up to a power of two (3 becomes 4, 5 becomes 8). Above
     * 8, it is rounded up to a multiple of 8 (9 becomes 16, 17 becomes 24).
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * Each call starts a new thread, so downLogoFile returns before the file exists. Concurrent
     * saves to the same path are not ordered against each other.
     */
    private static void saveBitmapToFile(final Context context, final String supplierCode,
            final Bitmap bitmap, final String path) {
        Thread saveFileThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null && !TextUtils.isEmpty(path)) {
                    BufferedOutputStream outputStream = null;

                    // When FileUtils.mkdirs reports false, nothing is written and the row is not
                    // updated, but the bitmap is still recycled.
                    if (FileUtils.mkdirs(new File(context.getFilesDir() + LOGO_FILE_FOLDER))) {
                        try {
                            outputStream = new BufferedOutputStream(new FileOutputStream(
                                    new File(path)));
                            // PNG is lossless, so the quality value 80 has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 80, outputStream);
                            outputStream.flush();

                            // The row's logo_path is updated only after the PNG has been written
                            // and flushed. A checked exception during the write skips this update
                            // and leaves the row unchanged.
                            ContentResolver contentResolver = context.getContentResolver();
                            ContentValues values = new ContentValues();
                            values.put("logo_path", path);
                            contentResolver.update(ScenesProvider.DATA_SUPPLIER_URI, values,
                                    "supplier_code=?",
                                    new String[]{supplierCode});
                        } catch (RuntimeException e) {
                            // Runtime exceptions are rethrown and end the thread after the stream
                            // is closed. This also skips the recycle call below.
                            throw e;
                        } catch (Exception e) {
                            // Do nothing.
                        } finally {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    bitmap.recycle();
                }
            }
        });
        saveFileThread.start();
    }

    /**
     * Delete Logo file.
     *
     * @param logoPath to delete
     */
    public static void deleteLogoFile(String logoPath) {
        // A null or empty path is ignored; the deletion itself is delegated to FileUtils.
        if (!TextUtils.isEmpty(logoPath)) {
            FileUtils.deleteFileSafely(new File(logoPath));
        }
    }

    /**
     * Query supplier info from server then save it to database.
     */
    public static boolean updateSupportLogisticsSupplierList(Context context) {
        // Runs the whole sync on the calling thread: it fetches bytes, decodes them, checks the
        // status and saves. It returns false for an empty response, a decode failure that leaves
        // resp null, or a missing status.
        ContentProviderResponse resp = null;
        String url = HttpUrlFactory.getInstance().getDataProviderUrl();
        ExpressageWebRequest request = new ExpressageWebRequest(context, url, null, null);
        byte[] responseContent = NetworkTask.executeGetInfoFromServer(request);
        if (responseContent == null || responseContent.length == 0) {
            DebugLog.d(TAG, "updateSupportLogisticsSupplierList, responseContent is empty, return");
            return false;
        }
        try {
            resp = ContentProviderResponse.ADAPTER.decode(responseContent);
        } catch (IOException e) {
            DebugLog.d(TAG, "updateSupportLogisticsSupplierList decode responseContent e = " + e);
        }
        DebugLog.d(TAG, "updateSupportLogisticsSupplierList result = " + resp);
        if (resp == null || resp.resultStatus == null) {
            DebugLog.d(TAG, "updateSupportLogisticsSupplierList resp is null ");
            return false;
        }
        // Only status code 7000 leads to saving. Any other code returns false without touching the
        // database or the stored version.
        if (Utils.checkIntegerNull(resp.resultStatus.code).intValue() == 7000) {
            DebugLog.d(TAG, "updateSupportLogisticsSupplierList result = " + resp.resultStatus);
            boolean success = saveLogisticsSupplierListToDb(context, resp.cps);
            // The version is recorded only after the database batch succeeds, so a failed write
            // keeps the previous version.
            if (success) {
                saveSupplierListVersion(context, resp.providerDataVersion);
            }
            return success;
        } else {
            return false;
        }
    }

    /**
     * Save Logistics Suppliers list version to shared preference.
     */
    private static void saveSupplierListVersion(Context context, long supplierListVersion) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(LOGISTICS_SUPPLIERS_LIST_VERSION, supplierListVersion);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Get Logistics Suppliers list version from shared preference.
     */
    public static long getSupplierListVersion(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns 0 when no version has been saved yet.
        return sharedPreferences.getLong(LOGISTICS_SUPPLIERS_LIST_VERSION, 0);
    }

    /**
     * Same check as LogisticsSupplier.checkPkg, with a literal naming the outer class. Any failure
     * to load that class calls System.exit(0).
     */
    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . e x p r e s s a g e . u i . L o g i s t i c s S u p p l i e r H e l p "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
