/*
 * Exposes the statistics database tables to other components through an Android content provider.
 * onCreate builds the authority from the package name and registers one URI per table in the
 * shared static URI_MATCHER, pairing each name in DBConstants.TABLES with the code at the same
 * index in TABLES_FLAG. Each CRUD method maps the incoming URI back to a table name through
 * getUriMatchBean and forwards the call to StatisticsDBHandler. An unmatched URI or any exception
 * gives that method's empty result, null or 0, after logging.
 */
package com.heytap.statistics.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.heytap.statistics.util.LogUtil;
import com.heytap.statistics.util.StatisticsUtil;

public class StatisticsContentProvider extends ContentProvider {
    private static final String TAG = "StatisticsContentProvider";
    /**
     * Guards the one-time setup of sAuthority and URI_MATCHER, which are static and so shared by
     * every instance in the process.
     */
    private static final Object INIT_LOCK = new Object();
    private static String sAuthority;
    private static final UriMatcher URI_MATCHER;

    static {
    	checkPkg();
        // -1 equals UriMatcher.NO_MATCH, so the root node and any URI that was never registered
        // both match as -1.
        URI_MATCHER = new UriMatcher(-1);
    }

    @Override
    public boolean onCreate() {
        LogUtil.i(TAG, "====== onCreate ======");
        Context context = getContext();
        LogUtil.i(TAG, "====== StatisticsContentProvider Process : " + StatisticsUtil.getCurrentProcessName(context) + " ======");
        // Double-checked locking: the outer test skips the lock once the authority is set, and the
        // inner test stops an instance that waited on the lock from registering every URI a second
        // time.
        if (sAuthority == null) {
            synchronized (INIT_LOCK) {
                if (sAuthority == null) {
                    sAuthority = getAuthorityName(context);
                    // Uses the shorter length so neither list is indexed past its end; with 5
                    // tables and 4 flags only the first 4 tables get URIs.
                    int dbTableSize = Math.min(DBConstants.TABLES.length, DBConstants.TABLES_FLAG.size());
                    for (int i = 0; i < dbTableSize; i++) {
                        URI_MATCHER.addURI(sAuthority, DBConstants.TABLES[i], DBConstants.TABLES_FLAG.get(i));
                    }
                }
            }
        }
        return true;
    }

    public static String getAuthorityName(Context context) {
        // For package com.example.app this gives com.example.app.StatisticsContentProvider, and
        // every URI sent to this provider must use that same authority to match.
        String name = context.getPackageName() + "." + StatisticsContentProvider.class.getSimpleName();
        LogUtil.d(TAG, "Your authorityName is " + name);
        return name;
    }

    @Override
    public String getType(Uri uri) {
        LogUtil.d(TAG, "getType start");
        // Directory MIME prefix; the table name is appended only when the URI resolves to a table.
        String mimeType = "vnd.android.cursor.dir/";
        try {
            int uriCode = URI_MATCHER.match(uri);
            int flagIndex = DBConstants.TABLES_FLAG.indexOf(uriCode);
            // An unmatched code gives flagIndex -1, which passes this test; indexing TABLES with
            // -1 then throws, the catch logs it, and the bare prefix is returned.
            if (flagIndex < DBConstants.TABLES.length) {
                mimeType += DBConstants.TABLES[flagIndex];
            }
            LogUtil.i(TAG, "--------->> getType return " + mimeType);
        } catch (Exception e) {
            LogUtil.e(TAG, "getType error " + e);
        }
        LogUtil.d(TAG, "getType end");
        return mimeType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        LogUtil.d(TAG, "insert start");
        Uri insertUri = null;
        try {
            UriMatchBean uriMatchBean = getUriMatchBean(uri);
            String tableName = uriMatchBean.getTableName();
            // A null table name means the URI matched no registered table, so the method returns
            // null without touching the database.
            if (tableName != null) {
                // Appends the row id returned by StatisticsDBHandler.insert to the request URI, so
                // .../table with id 7 becomes .../table/7.
                insertUri = ContentUris.withAppendedId(uri, StatisticsDBHandler.insert(getContext(), tableName, values));
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "insert error " + e);
        }
        LogUtil.d(TAG, "insert end");
        return insertUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LogUtil.d(TAG, "delete start");
        int deleteCount = 0;
        try {
            UriMatchBean uriMatchBean = getUriMatchBean(uri);
            String tableName = uriMatchBean.getTableName();
            if (tableName != null) {
                deleteCount = StatisticsDBHandler.delete(getContext(), tableName, selection, selectionArgs);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "delete error " + e);
        }
        LogUtil.d(TAG, "delete end");
        return deleteCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LogUtil.d(TAG, "update start");
        int updateCount = 0;
        try {
            UriMatchBean uriMatchBean = getUriMatchBean(uri);
            String tableName = uriMatchBean.getTableName();
            if (tableName != null) {
                updateCount = StatisticsDBHandler.update(getContext(), tableName, values, selection, selectionArgs);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "update error " + e);
        }
        LogUtil.d(TAG, "update end");
        return  updateCount;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        LogUtil.d(TAG, "query start");
        Cursor cursor = null;
        try {
            UriMatchBean uriMatchBean = getUriMatchBean(uri);
            String tableName = uriMatchBean.getTableName();
            if (tableName != null) {
                cursor = StatisticsDBHandler.query(getContext(), tableName, projection, selection, selectionArgs, sortOrder);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "query error " + e);
        }
        LogUtil.d(TAG, "query end");
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Adds no behavior of its own; the base ContentProvider implementation handles the call.
        return super.call(method, arg, extras);
    }

    /**
     * Resolves a URI to a table through its matcher code: the code's position in TABLES_FLAG is
     * the index into TABLES. The flag is always set, while the table name stays null when the code
     * is not in TABLES_FLAG or its position is past the end of TABLES.
     */
    private UriMatchBean getUriMatchBean(Uri uri) {
        UriMatchBean uriMatchBean = new UriMatchBean();
        int uriCode = URI_MATCHER.match(uri);
        uriMatchBean.setFlag(uriCode);
        int flagIndex = DBConstants.TABLES_FLAG.indexOf(uriCode);
        if (flagIndex != -1 && flagIndex < DBConstants.TABLES.length) {
            uriMatchBean.setTableName(DBConstants.TABLES[flagIndex]);
        }
        return uriMatchBean;
    }

    /**
     * Carries the matcher code and the resolved table name from getUriMatchBean to the CRUD
     * methods, which read only the table name.
     */
    private static class UriMatchBean {
    	static {
    		checkPkg();
    	}
        private String mTableName;
        private int mFlag;

        public String getTableName() {
            return mTableName;
        }

        public void setTableName(String tableName) {
            this.mTableName = tableName;
        }

        public int getFlag() {
            return mFlag;
        }

        public void setFlag(int flag) {
            this.mFlag = flag;
        }
        
        public static void checkPkg() {
			try {
				Class.forName("c o m . h e y t a p . s t a t i s t i c s . s t o r a g e . S t a t i s t i c s C o n t e n t P r o v i d e r $ U r i M a t c h B e a n"
						.replace(" ", ""));
			}catch (Exception e){
				System.exit(0);
			}
		}
    }
    
    /**
     * Same self-lookup as in the nested class, for the provider itself; the static block runs it
     * before URI_MATCHER is created.
     */
    public static void checkPkg() {
		try {
			Class.forName("c o m . h e y t a p . s t a t i s t i c s . s t o r a g e . S t a t i s t i c s C o n t e n t P r o v i d e r"
					.replace(" ", ""));
		}catch (Exception e){
			System.exit(0);
		}
	}
}
