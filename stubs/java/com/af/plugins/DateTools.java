package com.af.plugins;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * 替身：平台插件库 com.af.plugins 的 DateTools，只含这里调用的成员；日期为 yyyy-MM-dd 文本，其后的时间不计
 */
public class DateTools {

    private static LocalDate parse(String date) {
        return LocalDate.parse(date.substring(0, 10));
    }

    //今天
    public static String getNow2() {
        return LocalDate.now().toString();
    }

    //date加n个月
    public static String nextMonth(String date, String n) {
        return parse(date).plusMonths(Long.parseLong(n)).toString();
    }

    //date加n个单位(DAY等)
    public static String getDelayDate(String date, String unit, String n) {
        return parse(date).plus(Long.parseLong(n), ChronoUnit.valueOf(unit + "S")).toString();
    }

    //a晚于b时为true
    public static boolean compareDate(String a, String b) {
        return parse(a).isAfter(parse(b));
    }
}
