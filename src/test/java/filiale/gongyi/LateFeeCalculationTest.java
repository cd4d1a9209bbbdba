/*
 * Feeds hand-built rows to LateFeeCalculation.calculate and checks the fields it adds to each row
 * in place. row builds one record whose dates are given in days before today, so every expected
 * date is computed from the current clock rather than fixed.
 */
package filiale.gongyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.telvalia.logic.LogicServer;
import com.telvalia.rs.mapper.WebException;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class LateFeeCalculationTest {

    private static String daysAgo(int n) {
        // The date is today minus n days, followed by 08:30:00, so the code under test must ignore
        // the time part.
        return LocalDate.now().minusDays(n) + " 08:30:00";
    }

    /**
     * The arguments last, input and hand are the number of days before today for
     * f_last_input_date, f_input_date and f_hand_date. The rate is stored under zhinajinbilv.
     */
    private static JSONObject row(String type, int last, int input, int hand, int oughtfee, int balance, int latefee, double rate) {
        return new JSONObject().put("f_user_type", type).put("f_last_input_date", daysAgo(last)).put("f_input_date", daysAgo(input))
            .put("f_hand_date", daysAgo(hand)).put("f_oughtfee", oughtfee).put("f_balance", balance)
            .put("f_latefee_ought", latefee).put("zhinajinbilv", rate);
    }

    //民用：第一条扣除余额可用天数，之后的余额按0计，未到期的不变
    @Test
    public void civil() {
        // The first row spans 40 to 35 days ago with fee 50, balance 20 and old fee 1. The second
        // row spans 35 to 33 days ago with fee 20. The third row's input date is only 5 days ago.
        JSONArray rows = new JSONArray().put(row("民用", 40, 35, 36, 50, 20, 1, 0.005))
            .put(row("民用", 35, 33, 34, 20, 100, 0, 0.005)).put(row("民用", 10, 5, 6, 20, 0, 0, 0.005));
        LateFeeCalculation.calculate(rows, new LogicServer());
        //日均10.0，余额够2天，滞纳从40-2=38天前起至35天前，共3天：0.005*10*(38+37+36)=5.55
        JSONObject first = rows.getJSONObject(0);
        // day1 is the span 40 - 35 = 5 days, and day2 is how long the balance lasts, 20 / 10.0 = 2
        // days.
        assertEquals(5, first.getInt("day1"));
        assertEquals(2, first.getInt("day2"));
        assertEquals("10.0", first.getString("averageMoney"));
        JSONArray detail = first.getJSONArray("overdueDetail");
        assertEquals(3, detail.length());
        // Each detail line's fine grows with its distance from today: the middle day is 37 days
        // ago and costs 0.005 * 10 * 37 = 1.85.
        assertEquals(LocalDate.now().minusDays(37).toString(), detail.getJSONObject(1).getString("date"));
        assertEquals(new BigDecimal("1.85"), detail.getJSONObject(1).getBigDecimal("money"));
        // The three daily fines of 5.55 plus the row's existing f_latefee_ought of 1 give 6.55.
        assertEquals(new BigDecimal("6.55"), first.getBigDecimal("overdue"));
        // overduedays counts from the first unpaid day, 38 days ago.
        assertEquals("38", first.getString("overduedays"));
        //0.005*10*(35+34)=3.45
        JSONObject second = rows.getJSONObject(1);
        // The balance is spent on the first row, so this row covers no days even with 100
        // recorded.
        assertEquals(0, second.getInt("day2"));
        assertEquals(new BigDecimal("3.45"), second.getBigDecimal("overdue"));
        // A row this recent is not yet due, so no overdue key is added.
        assertFalse(rows.getJSONObject(2).has("overdue"));
    }

    //非民用：从抄表日期加一个月起按应交气费算一条明细
    @Test
    public void industry() {
        JSONArray rows = new JSONArray().put(row("非民用", 68, 38, 40, 100, 0, 2, 0.001));
        LateFeeCalculation.calculate(rows, new LogicServer());
        // The charge starts one month after the reading date, and days counts both that start and
        // today; for example, a start 10 days back gives 11.
        LocalDate end = LocalDate.now().minusDays(40).plusMonths(1);
        long days = ChronoUnit.DAYS.between(end, LocalDate.now()) + 1;
        JSONObject first = rows.getJSONObject(0);
        JSONArray detail = first.getJSONArray("overdueDetail");
        assertEquals(1, detail.length());
        assertEquals(end.toString(), detail.getJSONObject(0).getString("date"));
        assertEquals(String.valueOf(days), first.getString("overduedays"));
        // The expected total is fee 100 * 0.001 = 0.1 per day plus the old fee 2. compareTo is
        // used because BigDecimal.equals also compares scale.
        assertEquals(0, new BigDecimal("0.1").multiply(BigDecimal.valueOf(days)).add(new BigDecimal(2)).compareTo(first.getBigDecimal("overdue")));
    }

    //缺少字段时报500
    @Test
    public void missingField() {
        try {
            LateFeeCalculation.calculate(new JSONArray().put(new JSONObject().put("f_input_date", daysAgo(35))), new LogicServer());
            // Reaching fail means calculate accepted a row missing its required fields.
            fail();
        } catch (WebException e) {
            assertEquals(500, e.getCode());
        }
    }
}
