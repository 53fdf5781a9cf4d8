package com.github.tornero.materialhijricalendarview;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import java.util.Calendar;

/**
 * One day of the Hijri (Umm al-Qura) calendar. Month is 0-based, as in Calendar.MONTH.
 */
public final class CalendarDay {

    private final int year;
    private final int month;
    private final int day;

    private CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * All three fields come from one calendar instance, so they describe the same moment.
     */
    public static CalendarDay today() {
        UmmalquraCalendar calendar = new UmmalquraCalendar();
        return from(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Values are stored as given, with no range check; month is 0-based, so 0 is the first Hijri
     * month.
     */
    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(year, month, day);
    }

    /** A new calendar set to this day, so callers can not change it. */
    public UmmalquraCalendar getCalendar() {
        return new UmmalquraCalendar(year, month, day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
