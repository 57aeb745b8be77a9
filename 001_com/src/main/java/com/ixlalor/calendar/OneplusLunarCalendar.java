/*
 * Holds a lunar date as year, month, day and a leap-month flag, and formats it as a
 * Chinese-language date string.
 */
package com.ixlalor.calendar;

public class OneplusLunarCalendar {

	private int lunarYear;

	private int lunarMonth;

	private int lunarDay;

	private boolean leapMonthFlag;

	/**
	 * Values are stored exactly as given, with no range checks.
	 */
	public OneplusLunarCalendar(int lunarYear, int lunarMonth, int lunarDay, boolean leapMonthFlag) {
		this.lunarYear = lunarYear;
		this.lunarMonth = lunarMonth;
		this.lunarDay = lunarDay;
		this.leapMonthFlag = leapMonthFlag;
	}

	public int getLunarYear() {
		return lunarYear;
	}

	public void setLunarYear(int lunarYear) {
		this.lunarYear = lunarYear;
	}

	public int getLunarMonth() {
		return lunarMonth;
	}

	public int getLunarDay() {
		return lunarDay;
	}

	public void setLunarDay(int lunarDay) {
		this.lunarDay = lunarDay;
	}

	public boolean isLeapMonth() {
		return leapMonthFlag;
	}

	public void setLeapMonth(boolean leapMonthFlag) {
		this.leapMonthFlag = leapMonthFlag;
	}

	/**
	 * Appends year, 年, 闰 only for a leap month, month, 月, day and 日 with no padding; for example
	 * 2023, 2, 10 with the flag set gives 2023年闰2月10日.
	 */
	public String getYYMMDD() {
		StringBuilder dateString = new StringBuilder();
		dateString.append(lunarYear);
		dateString.append("年");
		if (leapMonthFlag) {
			dateString.append("闰");
		}
		dateString.append(lunarMonth).append("月");
		dateString.append(lunarDay).append("日");
		return dateString.toString();
	}

}
