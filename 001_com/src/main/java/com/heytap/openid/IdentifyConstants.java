/*
 * Constants for binding to an identity service. Information holds the intent action, package,
 * service class and minimum version code, Result holds the value for an empty result, and Type
 * lists the ID type keys. The String and int fields are compile-time constants inlined where used,
 * so reading them does not initialize the interface. checkPkg therefore runs only when a begin$
 * field is read or the interface is otherwise initialized.
 */
package com.heytap.openid;

/**
 * IdentifyService 的常量列表
 */
public interface IdentifyConstants {
	boolean begin$ = begin$();

	static boolean begin$() {
		checkPkg();
		return true;
	}

	/** 校验本类能否按名字加载，否则退出进程 */
	static void checkPkg() {
		// Spaces are stripped from the string before lookup; any exception, including
		// ClassNotFoundException, ends the process through System.exit(0).
		try {
			Class.forName("c o m . h e y t a p . o p e n i d . I d e n t i f y C o n s t a n t s ".replace(" ", ""));
		} catch (Exception e) {
			System.exit(0);
		}
	}

	/**
	 * OpenID_Service的参数列表
	 */
	interface Information{
		int OpenID_min_VersionCode = 1;// 最低支持的版本号
		String OpenID_Service_Action = "action.com.heytap.openid.OPEN_ID_SERVICE";// Action
		String OpenID_PackageName = "com.heytap.openid";// OPEN_ID_SERVICE 的 包名
		String OpenID_ServiceClass = "com.heytap.openid.IdentifyService";// OPEN_ID_SERVICE的 类名
		/**
		 * Each nested interface is initialized separately from the outer one, so it needs its own
		 * begin$ field to run its own checkPkg.
		 */
		boolean begin$ = begin$();

		static boolean begin$() {
			checkPkg();
			return true;
		}

		static void checkPkg() {
			try {
				Class.forName("c o m . h e y t a p . o p e n i d . I d e n t i f y C o n s t a n t s $ I n f o r m a t i o n "
						.replace(" ", ""));
			} catch (Exception e) {
				System.exit(0);
			}
		}
	}


	/**
	 * IdentifyService 会返回给调用方的常量
	 */
	interface Result {
		String RESULT_EMPTY = "";// 返回的结果为空时的默认值
		boolean begin$ = begin$();

		static boolean begin$() {
			checkPkg();
			return true;
		}

		static void checkPkg() {
			try {
				Class.forName("c o m . h e y t a p . o p e n i d . I d e n t i f y C o n s t a n t s $ R e s u l t "
						.replace(" ", ""));
			} catch (Exception e) {
				System.exit(0);
			}
		}
	}

	/**
	 * 需要从ServiceInterface获取的几个类型OpenID Type
	 */
	interface Type {
		String Type_OUID = "OUID";
		String Type_GUID = "GUID";
		String Type_DUID = "DUID";
		String Type_APID = "APID";
		String Type_AUID = "AUID";
		boolean begin$ = begin$();

		static boolean begin$() {
			checkPkg();
			return true;
		}

		static void checkPkg() {
			try {
				Class.forName("c o m . h e y t a p . o p e n i d . I d e n t i f y C o n s t a n t s $ T y p e "
						.replace(" ", ""));
			} catch (Exception e) {
				System.exit(0);
			}
		}
	}
}
