/*
 * Static, stateless helpers for a 24-hour time axis. They find the entry nearest to, or just
 * before, a given time and test whether a time falls inside a segment. They also convert a compact
 * timestamp to milliseconds since midnight and map times to four-hour labels or to a fraction of
 * the day. The int-based nearest lookup works in two steps: a sorting binary search finds the
 * closest value, then a scan maps that value back to an index.
 */
package com.solvivo.qianliyan.view.timeaxis;

import android.util.Log;

import com.solvivo.qianliyan.view.timershaft.TimerShaftRegionItem;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeAxisUtil {

    /**
     * One hour in milliseconds, 3,600,000; the bucket bounds below are multiples of it.
     */
    public static final int HOUR_TIME_MILLIS = 60 * 60 * 1000;

    /**
     * Returns -1 for a null or empty list. The index points into the sorted copy, so it matches
     * the list position only when the list is already in ascending start order.
     */
    public static int getNearPosition(List<TimeAxisBean> timeAxisBeanList,int time){
        if (timeAxisBeanList==null||timeAxisBeanList.size()==0){
            return -1;
        }
        Integer[] timeArray = new Integer[timeAxisBeanList.size()];
        for (int i = 0; i < timeAxisBeanList.size(); i++) {
            timeArray[i] = timeAxisBeanList.get(i).startTimeMillis;
        }
        int nearValue = getNearValue(timeArray, time);
        return getNearPosition(timeArray,nearValue);
    }

    /**
     * Linear scan by absolute distance; the strict comparison makes a tie keep the earlier index.
     */
    public static int getNearPosition(ArrayList<TimerShaftRegionItem> timerShaftRegionItems, Calendar calendar){
        if (timerShaftRegionItems==null||timerShaftRegionItems.size()==0){
            return -1;
        }
        long time = calendar.getTimeInMillis();
        int minPosition = 0;
        long min = -1;
        for (int i = 0; i < timerShaftRegionItems.size(); i++) {
            long itemTime = timerShaftRegionItems.get(i).getStartCalendar().getTimeInMillis();
            long currTime = Math.abs(time - itemTime);
            if (min==-1){
                min = currTime;
            }
            if (currTime < min) {
                min = currTime;
                minPosition = i;
            }
        }
        return minPosition;
    }

    /**
     * Last index, in list order, whose start is strictly earlier than the time; it returns 0 both
     * when only entry 0 qualifies and when none does.
     */
    public static int getBeforeNearPosition(ArrayList<TimerShaftRegionItem> timerShaftRegionItems, Calendar calendar){
        if (timerShaftRegionItems==null||timerShaftRegionItems.size()==0){
            return -1;
        }
        long time = calendar.getTimeInMillis();
        int maxPosition = 0;
        for (int i = 0; i < timerShaftRegionItems.size(); i++) {
            long itemTime = timerShaftRegionItems.get(i).getStartCalendar().getTimeInMillis();
            if (time>itemTime) {
               maxPosition = i;
            }
        }


        return maxPosition;
    }

    /**
     * Bounds are exclusive: a time equal to the chosen segment's start or end counts as outside.
     */
    public static boolean isInVideoArea(ArrayList<TimerShaftRegionItem> timerShaftRegionItems,Calendar calendar){
        int nearPosition = getBeforeNearPosition(timerShaftRegionItems, calendar);
        Calendar startCalendar = timerShaftRegionItems.get(nearPosition).getStartCalendar();
        Calendar endCalendar = timerShaftRegionItems.get(nearPosition).getEndCalendar();
        if (calendar.getTimeInMillis() < endCalendar.getTimeInMillis() &&
                calendar.getTimeInMillis() > startCalendar.getTimeInMillis()){
            return true;
        }
       return false;
    }

    /**
     * First index holding the exact value, or 0 when it is absent.
     */
    public static int getNearPosition(Integer[] array, int time){
        for (int i = 0; i < array.length; i++) {
            if (array[i]==time){
                return i;
            }
        }
        return 0;
    }

    /**
     * Sorts the caller's array in place. Example with {10, 20, 40} and time 33: the search ends
     * with bounds 20 and 40, half the gap is 10 and 40 is 7 away, so 40 is returned; for time 25,
     * 40 is 15 away and 20 is returned.
     */
    public static int getNearValue(Integer[] array ,int time){
        Arrays.sort(array);
        for (int i = 0; i < array.length; i++) {
            System.out.println(array[i]);
        }
        if (time>=array[array.length-1]){
            return array[array.length-1];
        }
        int bigger=array.length-1;
        int samller=0;
        int mid;//索引
        while(bigger!=samller){
            mid=(bigger+samller)/2;
            int subValue = bigger - samller;
            if(time == array[mid]){
                return array[mid];
            }
            if(time > array[mid]){
                samller=mid;
            }
            else {
                bigger=mid;
            }
            // This ends the loop: with adjacent bounds mid equals the lower bound, so a larger
            // time would leave the bounds unchanged forever.
            if (subValue<=1){
                break;
            }
        }
        // At the exact midpoint the lower value wins, because the comparison is strict.
        int near_value = Math.abs((array[bigger] - array[samller]) / 2) > Math.abs(array[bigger] - time)
                ? array[bigger] : array[samller];
        System.out.println("和要查找的数：" + time + "最接近的数：" +near_value);
        return near_value;
    }

    public static int getTimeMillis(String time){
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(time, pos);
        SimpleDateFormat formatter1 = new SimpleDateFormat ("HH:mm:ss");
        String dateString = formatter1.format(strtodate);
        return formatTurnSecond(dateString);
    }

    /**
     * Example: "04:30:05" gives 14400 + 1800 + 5 = 16205 seconds, returned as 16,205,000 ms.
     */
    public static int formatTurnSecond(String time){
        int f_index = time.indexOf(":");
        int l_index = time.indexOf(":", f_index+1);
        String fstr = time.substring(0,f_index);
        String lstr = time.substring(l_index+1);
        String mstr = time.substring(f_index+1,l_index);
        int f = Integer.parseInt(fstr);
        int m = Integer.parseInt(mstr);
        int l = Integer.parseInt(lstr);
        f =f*60*60;
        m =m*60;
        Log.e("TAG", "formatTurnSecond: 时间== "+ f + m +  l);
        return (f+m+l)*1000;
    }


    /**
     * Upper bounds are exclusive except the last: exactly 4 h gives "04:00-08:00", exactly 24 h
     * still gives "20:00-24:00", and anything beyond returns null.
     */
    public static String getTimeMapKey(int timeMillis){
        if (timeMillis<4*HOUR_TIME_MILLIS){
            return "00:00-04:00";
        }
        if (timeMillis<8*HOUR_TIME_MILLIS){
            return "04:00-08:00";
        }
        if (timeMillis<12*HOUR_TIME_MILLIS){
            return "08:00-12:00";
        }
        if (timeMillis<16*HOUR_TIME_MILLIS){
            return "12:00-16:00";
        }
        if (timeMillis<20*HOUR_TIME_MILLIS){
            return "16:00-20:00";
        }
        if (timeMillis<=24*HOUR_TIME_MILLIS){
            return "20:00-24:00";
        }
        return null;
    }

    public static String getTimeMapKeyWithHour(int timeHour){
        if (timeHour<4){
            return "00:00-04:00";
        }
        if (timeHour<8){
            return "04:00-08:00";
        }
        if (timeHour<12){
            return "08:00-12:00";
        }
        if (timeHour<16){
            return "12:00-16:00";
        }
        if (timeHour<20){
            return "16:00-20:00";
        }
        if (timeHour<=24){
            return "20:00-24:00";
        }
        return null;
    }

    /**
     * 6 h, that is 21,600,000 ms, gives 0.25.
     */
    public static float getTimeProportion(int timeMillis){
        return timeMillis*1.0f/(24*HOUR_TIME_MILLIS);
    }
}
