/*
 * Lists every calendar day from a start date to an end date, both included, as yyyyMMdd strings in
 * a JSONArray. main prints one sample range.
 */
package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;

public class DateUtil {



    //调试
    public static void main(String[] args) {
        String startTime = "20211010";
        String endTime = "20211111";
        JSONArray tmp = betweenDate(startTime, endTime);
        for (int i = 0; i < tmp.length(); i++) {
            System.out.println(tmp.get(i));
        }

    }
    //返回两个日期之间（含两端）的每一天，格式yyyyMMdd
    public static JSONArray betweenDate(String beginDate, String endDate) {
        JSONArray arr = new JSONArray();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar st = Calendar.getInstance();
        Calendar ed = Calendar.getInstance();
        try {
            st.setTime(sdf.parse(beginDate));
            ed.setTime(sdf.parse(endDate));

            // A begin date after the end date gives an empty array. Both dates are parsed at
            // midnight in the default time zone.
            while (st.after(ed) == false) {
                arr.put(sdf.format(st.getTime()));
                st.add(Calendar.DAY_OF_YEAR, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return arr;
    }


}
