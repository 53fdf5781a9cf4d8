/*
 * Builds a calendar header title from a CalendarDay: format points the held DateFormat at the
 * day's calendar, then returns that calendar's long month name in the default locale, a space, and
 * the day's year.
 */
package com.github.tornero.materialhijricalendarview.format;

import com.github.tornero.materialhijricalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateFormatTitleFormatter implements TitleFormatter {

    private final DateFormat dateFormat;

    public DateFormatTitleFormatter() {
        // Default pattern is the full month name then a four-digit year in the device locale.
        this.dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
    }

    public DateFormatTitleFormatter(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public CharSequence format(CalendarDay day) {
        dateFormat.setCalendar(day.getCalendar());
        // Month name is taken from the calendar itself rather than from dateFormat
        return day.getCalendar().getDisplayName(Calendar.MONTH,Calendar.LONG, Locale.getDefault())+" "+day.getYear();
    }
}
