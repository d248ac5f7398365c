package com.solvivo.qianliyan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtil {

    /** True when the date ("yyyy-MM-dd", anything after it is ignored) is today. */
    public static boolean IsToday(String day) throws ParseException {
        return isDaysAgo(day, 0);
    }

    /** True when the date ("yyyy-MM-dd...") is yesterday. */
    public static boolean IsYesterday(String day) throws ParseException {
        return isDaysAgo(day, 1);
    }

    private static boolean isDaysAgo(String day, int days) throws ParseException {
        Calendar date = Calendar.getInstance();
        date.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day));
        Calendar want = Calendar.getInstance();
        want.add(Calendar.DAY_OF_YEAR, -days);
        return date.get(Calendar.YEAR) == want.get(Calendar.YEAR)
                && date.get(Calendar.DAY_OF_YEAR) == want.get(Calendar.DAY_OF_YEAR);
    }
}
