/*
 * Formats a millisecond timestamp as year-month-day hour:minute in the default time zone.
 */
package com.fenromex.april.myapplication.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeStamp2Time {
    /**
     * 毫秒时间戳转成 yyyy-MM-dd HH:mm
     */
    public static String timeStamp2Time(long timeStamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timeStamp));
    }
}
