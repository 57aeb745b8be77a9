package com.ixlalor.calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OneplusLunarCalendarTest {

    @Test
    public void lunarDateIsWrittenWithTheLeapMonthMarker() {
        // The leap flag puts 闰 before the month. Day and month are not zero-padded.
        assertEquals("2023年闰2月10日", new OneplusLunarCalendar(2023, 2, 10, true).getYYMMDD());
        assertEquals("2024年1月1日", new OneplusLunarCalendar(2024, 1, 1, false).getYYMMDD());
    }
}
