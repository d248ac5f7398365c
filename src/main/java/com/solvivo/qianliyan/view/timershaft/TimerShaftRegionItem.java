/*
 * Holds one recorded span as a start and an end Calendar, each set from epoch milliseconds in the
 * default time zone.
 */
package com.solvivo.qianliyan.view.timershaft;

import java.util.Calendar;

/**
 * One recorded span on the time shaft.
 */
public class TimerShaftRegionItem {

    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();

    public TimerShaftRegionItem(long startMillis, long endMillis) {
        startCalendar.setTimeInMillis(startMillis);
        endCalendar.setTimeInMillis(endMillis);
    }

    /**
     * Returns the stored Calendar itself, so a caller that changes it changes this span.
     */
    public Calendar getStartCalendar() {
        return startCalendar;
    }

    public Calendar getEndCalendar() {
        return endCalendar;
    }
}
