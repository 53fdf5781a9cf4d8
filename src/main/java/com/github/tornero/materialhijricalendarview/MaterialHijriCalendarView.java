/*
 * Builds a one-month Hijri grid entirely in code. The constructor lays out a header with two
 * arrows around a title, a fixed row of weekday names and an empty container for week rows. It
 * then sets currentMonth to day 1 of today's month and calls update. The arrow listeners and
 * setTitleFormatter also end in update, which clears and refills the week rows from currentMonth.
 * That makes currentMonth the one piece of state the arrows, title and grid share. Months are
 * 0-based, as CalendarDay keeps them.
 */
package com.github.tornero.materialhijricalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.github.tornero.materialhijricalendarview.format.DateFormatTitleFormatter;
import com.github.tornero.materialhijricalendarview.format.TitleFormatter;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Shows one Hijri month: a header with the previous arrow, the title and the next arrow, a row of
 * week-day names (Sun..Sat) and the days in week rows. Today is drawn bold on a coloured
 * background. The arrows move one month back or forward.
 */
public class MaterialHijriCalendarView extends LinearLayout {

    /**
     * Opaque ARGB colour (alpha byte FF) painted behind today's cell.
     */
    private static final int TODAY_COLOR = 0xFF00695C;

    private final TextView title;
    private final LinearLayout weeks;
    /**
     * Swapped through setTitleFormatter, which redraws straight away.
     */
    private TitleFormatter titleFormatter = new DateFormatTitleFormatter();
    /**
     * Always day 1 of the shown month, so update can count leading blanks from this day's weekday
     * and compare months by year and month alone.
     */
    private CalendarDay currentMonth;

    public MaterialHijriCalendarView(Context context) {
        this(context, null);
    }

    public MaterialHijriCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // The last argument is the step the arrow adds to the month on each click: -1 goes back, 1
        // goes forward.
        header.addView(arrow(R.drawable.mcv_action_previous, "Previous month", -1));
        // Zero width with weight 1 lets the title take all the room left between the two arrows.
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(arrow(R.drawable.mcv_action_next, "Next month", 1));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout names = row();
        // The array is indexed by the Calendar day constants with index 0 unused, so the loop runs
        // from SUNDAY (1) to SATURDAY (7) in the default locale's names.
        String[] shortWeekdays = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            cell(names, shortWeekdays[i]).setTypeface(Typeface.DEFAULT_BOLD);
        }
        addView(names, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        weeks = new LinearLayout(context);
        weeks.setOrientation(VERTICAL);
        addView(weeks, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        CalendarDay today = CalendarDay.today();
        // Kept as day 1 so that getCurrentMonth and the blank count in update hold from the first
        // draw.
        currentMonth = CalendarDay.from(today.getYear(), today.getMonth(), 1);
        update();
    }

    /** The shown month, as its first day. */
    public CalendarDay getCurrentMonth() {
        return currentMonth;
    }

    /**
     * Must not be null, since update calls format on it at once.
     */
    public void setTitleFormatter(TitleFormatter titleFormatter) {
        this.titleFormatter = titleFormatter;
        update();
    }

    private ImageView arrow(int drawable, String description, final int months) {
        ImageView arrow = new ImageView(getContext());
        arrow.setImageResource(drawable);
        arrow.setContentDescription(description);
        arrow.setClickable(true);
        int padding = dp(8);
        arrow.setPadding(padding, padding, padding, padding);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns year and month into one month count, adds the step, then splits it back so
                // the year rolls over: year 1445, month 11, +1 gives 17352, which is year 1446,
                // month 0; month 0 of 1446 minus 1 gives 17351, which is 1445 and 11.
                int month = currentMonth.getYear() * 12 + currentMonth.getMonth() + months;
                currentMonth = CalendarDay.from(month / 12, month % 12, 1);
                update();
            }
        });
        return arrow;
    }

    /** Rebuilds the title and the day rows for currentMonth. */
    private void update() {
        title.setText(titleFormatter.format(currentMonth));
        // The old rows go first, or the new month would be appended below the previous one.
        weeks.removeAllViews();

        UmmalquraCalendar first = currentMonth.getCalendar();
        // Empty cells before day 1, since DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7: a month
        // starting on a Tuesday (3) gets 2 blanks, lining up with the Sun..Sat header.
        int blanks = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int length = first.lengthOfMonth();
        CalendarDay today = CalendarDay.today();
        // Only in today's month can a cell take the today style.
        boolean thisMonth = today.getYear() == currentMonth.getYear() && today.getMonth() == currentMonth.getMonth();

        LinearLayout week = null;
        // i counts grid positions, blanks first and then days, and a new row starts every seventh
        // position: 2 blanks and 30 days give 32 positions with rows starting at 0, 7, 14, 21 and
        // 28, so 5 rows.
        for (int i = 0; i < blanks + length; i++) {
            if (i % 7 == 0) {
                week = row();
                weeks.addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // With 2 blanks, positions 0 and 1 give days -1 and 0 and show empty text, and
            // position 2 is day 1.
            int day = i - blanks + 1;
            TextView cell = cell(week, day < 1 ? "" : String.valueOf(day));
            if (thisMonth && day == today.getDay()) {
                cell.setTypeface(Typeface.DEFAULT_BOLD);
                cell.setTextColor(Color.WHITE);
                cell.setBackgroundColor(TODAY_COLOR);
            }
        }
        // fill the last week so its cells keep the column widths
        while (week != null && week.getChildCount() < 7) {
            cell(week, "");
        }
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    /**
     * Zero width with weight 1 gives each of a row's cells an equal share, which is why a short
     * last row must be padded to seven.
     */
    private TextView cell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, dp(8), 0, dp(8));
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return cell;
    }

    /**
     * Converts dp to pixels with the display density and rounds: 8 dp at density 2.0 gives 16 px.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
