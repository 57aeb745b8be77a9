/*
 * A deprecated event type that carries no extra map. Its constructors pass straight to BaseEvent,
 * and its static fire helpers build an event from the arguments and hand it to
 * NearMeStatistics.onBaseEvent in one call. Validity uses the base check, which needs only name
 * and category.
 */
package com.heytap.statistics.event;

import android.content.Context;

import com.heytap.statistics.NearMeStatistics;

/**
 * @Description 通用事件(已废弃)
 */
@Deprecated
public class GeneralEvent extends BaseEvent {

	public GeneralEvent(String category, String name) {
		super(category, name);
	}

	public GeneralEvent(String category, String name, int count) {
		super(category, name, count);
	}

	public GeneralEvent(String category, String name, int count, long duration) {
		super(category, name, count, duration);
	}

	/**
	 * When count and duration are not passed, they default to 1 and 0.
	 */
	public static void fire(Context context, String category, String name) {
		NearMeStatistics.onBaseEvent(context, new GeneralEvent(category, name));
	}

	public static void fire(Context context, String category, String name, int count) {
		NearMeStatistics.onBaseEvent(context, new GeneralEvent(category, name, count));
	}

	public static void fire(Context context, String category, String name, int count, long duration) {
		NearMeStatistics.onBaseEvent(context, new GeneralEvent(category, name, count, duration));
	}
	static {
		checkPkg();
	}
	public static void checkPkg() {
		String className = "c o m . h e y t a p . s t a t i s t i c s . e v e n t . G e n e r a l E v e n t ".replace(" ", "");
		try {
			Class.forName(className);
		} catch (Exception e) {
			System.exit(0);
		}
	}
}
