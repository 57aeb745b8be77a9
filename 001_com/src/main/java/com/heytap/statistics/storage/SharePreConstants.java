/*
 * Holds the key names and default values used with a preferences store, grouped into two nested
 * interfaces, Key and DefaultValue. Each of the three types runs a checkPkg step when it is
 * initialized: the outer class from its static block, and each interface through its begin$ field,
 * whose initializer calls begin$() and through it checkPkg(). checkPkg looks up the type's own
 * binary name and ends the process if that lookup throws.
 */
package com.heytap.statistics.storage;

public class SharePreConstants {
	static {
		checkPkg();
	}
    /**
     * Strips the spaces from the literal to get this class's binary name and loads it with
     * Class.forName; any exception from the lookup calls System.exit(0), which stops the whole
     * process, not just this call.
     */
    public static void checkPkg() {
		try {
			Class.forName("c o m . h e y t a p . s t a t i s t i c s . s t o r a g e .  S h a r e P r e C o n s t a n t s"
					.replace(" ", ""));
		}catch (Exception e){
			System.exit(0);
		}
	}
    public interface Key {
        String KEY_CONFIG_UPDATE_TIME = "config_update_time";
        String KEY_CHECKSUM = "config_checksum";
        String KEY_ENV = "env";
        String KEY_APP_CODE = "app_code";
        String KEY_CHANNEL = "channel";
        String KEY_OPEN_ID = "open_id";
        String KEY_APP_PAUSE_TIMEOUT = "appPauseTimeout";
        String KEY_CONFIG_UPLOAD_PERIOD = "keyConfigUpdatePeriod";
        String KEY_GLOBAL_CONFIG_UPLOAD_PERIOD = "globalConfigUpdatePeriod";
        String KEY_DATA_CONFIG_UPLOAD_PERIOD = "dataConfigUpdatePeriod";
        String KEY_EVENT_START = "event.start";
        String KEY_KV_EVENT_START = "kv.start";
        String KEY_UPLOAD_PERIOD = "uploadPeriod";
        String KEY_KEEP_DATA_DURATION = "keepDataDuration";
        String KEY_SESSION_TIMEOUT_SECONDS = "session.timeout.seconds";
        String KEY_PAGE_VISIT_START_TIME = "pagevisit.start.time";
        String KEY_ACTIVITY_START_TIME = "activity.start.time";
        String KEY_ACTIVITY_END_TIME = "activity.end.time";
        String KEY_UPLOAD_DELAY_TIME = "upload.delay.time";
        String KEY_PAGE_VISIT_DURATION = "pagevisit.duration";
        String KEY_PAGE_VISIT_ROUTES = "pagevisit.routes";
        String KEY_CURRENT_ACTIVITY = "current.activity";
        String KEY_DATA_UPLOAD_TIME = "data.upload.time";
        String KEY_SPECIAL_LOGTAG = "special_logtag";
        String KEY_LIMIT = "limit";
        String KEY_HOST_NAME = "hostName";
        String KEY_REGION_FILTER = "regionFilter";
        String KEY_REGION_FILTER_NEW = "regionFilter_new";
        String KEY_REALTIME_DATA = "realtime_data";
        String KEY_DATA_FILTER = "data_filter";
        String KEY_SECRET_KEY = "sk";
        String KEY_SECRET_KEY_ID = "sk_id";
        String KEY_HAS_MULTI_UPLOAD_HOST_CONFIG = "has_multi_upload_host_config";
        
        String KEY_LAST_NET_BLOCK_TIME = "last_net_block_time";
        
        String OID_KEY = "oid_key";
        String TS_KEY = "ts_key";        
        String DIGEST_KEY_1 = "digest_key_1";  // key1是各种硬件信息的摘要
        String DIGEST_KEY_2 = "digest_key_2";  // key2是oid的摘要
        String LAST_CHECK_TIME_LOCAL_KEY = "last_check_time_local_key";
        String LAST_CHECK_TIME_REMOTE_KEY = "last_check_time_key";
        String LAST_REG_TIME_KEY = "last_reg_time_key";
        String SP_KEY_LAST_CHECK_BAN_TIME = "last_check_ban_time";
        String SP_KEY_BANLANCE_SPACE = "banlance_space";
        /**
         * Interface fields are implicitly static final, so this initializer runs when Key itself
         * is initialized and calls checkPkg for Key; reading only the String constants above does
         * not trigger it, because compile-time constants are inlined without initializing the
         * interface.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
			try {
				Class.forName("c o m . h e y t a p . s t a t i s t i c s . s t o r a g e . S h a r e P r e C o n s t a n t s $ K e y"
						.replace(" ", ""));
			}catch (Exception e){
				System.exit(0);
			}
		}
    }

    public interface DefaultValue {
        String CONFIG_MD5_DEFAULT = "";
        long CONFIG_UPDATE_TIME_DEFAULT = 0;
        String CHANNEL_DEFAULT = "_channel_default";
        /**
         * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
         */
        long BALANCE_SPACE_TIME = 60 * 60 * 1000;
        int SESSION_TIMEOUT_SECONDS_DEFAULT = 30;
        int UPLOAD_DELAY_TIME_DEFAULT = 0;
        int DEFAULT_UPDATE_CONFIG_PERIOD = 12;
        /**
         * Same initialization hook as in Key, here resolving DefaultValue's own binary name.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            checkPkg();
            return true;
        }

        static void checkPkg() {
			try {
				Class.forName("c o m . h e y t a p . s t a t i s t i c s . s t o r a g e . S h a r e P r e C o n s t a n t s $ D e f a u l t V a l u e"
						.replace(" ", ""));
			}catch (Exception e){
				System.exit(0);
			}
		}
    }

}
