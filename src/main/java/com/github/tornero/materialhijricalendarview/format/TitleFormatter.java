package com.github.tornero.materialhijricalendarview.format;

import com.github.tornero.materialhijricalendarview.CalendarDay;

/**
 * Gives the header title for the shown month.
 */
public interface TitleFormatter {

    /**
     * Gets the shown month's first day; returns the header text.
     */
    CharSequence format(CalendarDay day);
}
