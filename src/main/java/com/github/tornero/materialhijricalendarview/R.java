package com.github.tornero.materialhijricalendarview;

public final class R {
    public static final class attr {
        public static final int mcv_arrowColor = 2130772225;
        public static final int mcv_dateTextAppearance = 2130772222;
        public static final int mcv_firstDayOfWeek = 2130772233;
        public static final int mcv_headerTextAppearance = 2130772224;
        public static final int mcv_leftArrowMask = 2130772226;
        public static final int mcv_monthLabels = 2130772231;
        public static final int mcv_rightArrowMask = 2130772227;
        public static final int mcv_selectionColor = 2130772228;
        public static final int mcv_showOtherDates = 2130772229;
        public static final int mcv_tileSize = 2130772232;
        public static final int mcv_weekDayLabels = 2130772230;
        public static final int mcv_weekDayTextAppearance = 2130772223;
    }

    public static final class color {
        public static final int mcv_text_date_dark = 2131558553;
        public static final int mcv_text_date_light = 2131558554;
    }

    public static final class drawable {
        public static final int mcv_action_next = 2130837650;
        public static final int mcv_action_previous = 2130837651;
    }

    public static final class id {
        public static final int all = 2131625974;
        public static final int decorated_disabled = 2131625980;
        public static final int defaults = 2131625981;
        public static final int friday = 2131625984;
        public static final int mcv_pager = 2131623942;
        public static final int monday = 2131625985;
        public static final int none = 2131625940;
        public static final int other_months = 2131625982;
        public static final int out_of_range = 2131625983;
        public static final int saturday = 2131625986;
        public static final int sunday = 2131625987;
        public static final int thursday = 2131625988;
        public static final int tuesday = 2131625989;
        public static final int wednesday = 2131625990;
    }

    public static final class styleable {
        public static final int[] MaterialHijriCalendarView;
        public static final int MaterialHijriCalendarView_mcv_arrowColor = 3;
        public static final int MaterialHijriCalendarView_mcv_dateTextAppearance = 0;
        public static final int MaterialHijriCalendarView_mcv_firstDayOfWeek = 11;
        public static final int MaterialHijriCalendarView_mcv_headerTextAppearance = 2;
        public static final int MaterialHijriCalendarView_mcv_leftArrowMask = 4;
        public static final int MaterialHijriCalendarView_mcv_monthLabels = 9;
        public static final int MaterialHijriCalendarView_mcv_rightArrowMask = 5;
        public static final int MaterialHijriCalendarView_mcv_selectionColor = 6;
        public static final int MaterialHijriCalendarView_mcv_showOtherDates = 7;
        public static final int MaterialHijriCalendarView_mcv_tileSize = 10;
        public static final int MaterialHijriCalendarView_mcv_weekDayLabels = 8;
        public static final int MaterialHijriCalendarView_mcv_weekDayTextAppearance = 1;

        static {
            MaterialHijriCalendarView = new int[]{R.attr.mcv_dateTextAppearance, R.attr.mcv_weekDayTextAppearance, R.attr.mcv_headerTextAppearance, R.attr.mcv_arrowColor, R.attr.mcv_leftArrowMask, R.attr.mcv_rightArrowMask, R.attr.mcv_selectionColor, R.attr.mcv_showOtherDates, R.attr.mcv_weekDayLabels, R.attr.mcv_monthLabels, R.attr.mcv_tileSize, R.attr.mcv_firstDayOfWeek};
        }
    }

    public static final class style {
        public static final int TextAppearance_MaterialCalendarWidget_Date = 2131362070;
        public static final int TextAppearance_MaterialCalendarWidget_Header = 2131362071;
        public static final int TextAppearance_MaterialCalendarWidget_WeekDay = 2131362072;
    }
}
