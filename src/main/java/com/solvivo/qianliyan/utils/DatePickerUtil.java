package com.solvivo.qianliyan.utils;

import android.app.DatePickerDialog;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Date dialog helper. */
public class DatePickerUtil {

    /** Shows a date picker set to date ("yyyy-MM-dd"; today when it does not parse). */
    public static void showDataPicker(Context context, String date, DatePickerDialog.OnDateSetListener listener) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException | NullPointerException e) {
            // keep today
        }
        new DatePickerDialog(context, listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)).show();
    }
}
