/*
 * Counts whole days from b to a and returns them as text; for example, a of 2021-03-01 08:00 and b
 * of 2021-02-27 give "2", and a earlier than b gives a negative count.
 */
package util;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

public class SaleDateUtil {

    //两个日期(yyyy-MM-dd，其后的时间不计)相差的天数a-b
    public static String getDays(String a, String b) {
        return String.valueOf(ChronoUnit.DAYS.between(LocalDate.parse(b.substring(0, 10)), LocalDate.parse(a.substring(0, 10))));
    }
}
