package com.solvivo.qianliyan.view.timeaxis;

/**
 * Both fields are milliseconds from the start of the day, 0 to 86400000.
 */
public class TimeAxisBean {
    public int startTimeMillis;//开始的时间   是该天开始到现在的毫秒值   比如4点钟  传入是4*60*60*1000
    public int endTimeMillis;//结束的时间 也是毫秒值 可以传0
}
