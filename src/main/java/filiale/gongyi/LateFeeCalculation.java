/*
 * Computes late fees for a list of billing rows and writes the results into the same row objects.
 * The first row's user type decides the path for the whole list. Household (民用) rows go through
 * calculateSingle, which spreads the fee over the billing cycle as a daily amount and charges each
 * day after the balance runs out; only the first row uses its f_balance. Other types go through
 * industryCalculate, which charges the whole fee for each day counted from one month after the
 * reading date. Rows not past their deadline are left unchanged.
 */
package filiale.gongyi;

import com.af.plugins.CommonTools;
import com.af.plugins.DateTools;
import com.telvalia.logic.LogicServer;
import com.telvalia.rs.mapper.WebException;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

import util.SaleDateUtil;

/**
 * 滞纳金计算
 */
public class LateFeeCalculation {

    /**
     * 计算滞纳金
     * @param data 数据
     * @param logicServer 服务
     * @return 返回计算完的数据
     */
    public static JSONArray calculate(JSONArray data, LogicServer logicServer){
        try {
            //获取第一条数据的抄完表时间,抄完表时间延迟一个月=民用截止日期,抄表日期延迟一个月=非民用截止日期
            JSONObject data0 = data.getJSONObject(0);
            String f_input_date0 = data0.getString("f_input_date");
            // The household deadline is one month after f_input_date and the other one month after
            // f_hand_date; both are computed for every row, though only one is used.
            String endDate = DateTools.nextMonth(f_input_date0, "1");
            String f_hand_date0 = data0.getString("f_hand_date");
            String noCivilEndDate = DateTools.nextMonth(f_hand_date0, "1");
            //获取当前日期
            String nowDate = DateTools.getNow2();
            String f_user_type = data0.getString("f_user_type");
            // f_user_type comes from the first row only, and later rows take the same branch
            // whatever their own type.
            if ("民用".equals(f_user_type)) {
                //比较当前日期与抄完表时间延迟一个月后的日期,判断是否已超期,第一条数据考虑余额
                if (DateTools.compareDate(nowDate, endDate)) {

                    calculateSingle(data0, data0.getBigDecimal("f_balance"));
                }
            } else {
                //比较当前日期与抄表日期延迟一个月后的日期,判断是否已超期
                if (DateTools.compareDate(nowDate, noCivilEndDate)) {
                    industryCalculate(data0, noCivilEndDate);
                }
            }
            // The loop starts at 1 because row 0 was handled above with its balance. Later rows
            // pass zero, so day2 is 0 and their overdue period starts at f_last_input_date.
            for (int i = 1; i < data.length(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                //第二条以后数据计算滞纳金,余额按0计算
                f_input_date0 = jsonObject.getString("f_input_date");
                endDate = DateTools.nextMonth(f_input_date0, "1");
                f_hand_date0 = jsonObject.getString("f_hand_date");
                noCivilEndDate = DateTools.nextMonth(f_hand_date0, "1");
                if ("民用".equals(f_user_type)) {
                    if (DateTools.compareDate(nowDate, endDate)) {
                        calculateSingle(jsonObject, new BigDecimal("0"));
                    }
                } else {
                    if (DateTools.compareDate(nowDate, noCivilEndDate)) {
                        industryCalculate(jsonObject, noCivilEndDate);
                    }
                }
            }

            return data;
        }catch (Exception e){
            logicServer.debug("计算滞纳金报错: ",e);
            throw new WebException(500,"计算滞纳金报错: "+e.getMessage());
        }
    }

    /**
     * 计算单个欠费数据
     * @param json 计算用数据
     * @param f_balance 余额
     * @return 计算结果
     * @throws Exception
     */
    private static JSONObject calculateSingle(JSONObject json, BigDecimal f_balance) throws Exception{
        //计算第一条数据和第N条数据的滞纳金是一样的

        //抄完表时间
        String f_input_date = json.getString("f_input_date");
        //上次抄完表时间
        String f_last_input_date = json.getString("f_last_input_date");
        //当前时间
        String nowDate = DateTools.getNow2();
        //            三、抄表周期天数：抄完表账日期-上次抄完表账日期
        int day1 = Integer.parseInt(SaleDateUtil.getDays(f_input_date, f_last_input_date));
        // Forcing at least one day keeps the division below off a zero or negative cycle length.
        if (day1 <= 0) {
            day1 = 1;
        }
        // averageMoney is the fee divided by the cycle days at scale 2, kept as a string. day2 is
        // the balance divided by it at scale 0, giving the whole days the balance covers.
        String averageMoney = String.valueOf(CommonTools.div(json.getBigDecimal("f_oughtfee"), day1, 2));
        //            一、这个用户余额用的天数：余额金额/日均用气费用
        int day2 = (int)CommonTools.div(f_balance, averageMoney, 0);
        // 二、滞纳产生时间：上次抄完表时间+余额可用的天数
        String overdueStartDate = DateTools.getDelayDate(f_last_input_date, "DAY", String.valueOf(day2));
        //            四、滞纳天数：抄完表时间-滞纳产生时间
        int day3 = Integer.parseInt(SaleDateUtil.getDays(f_input_date, overdueStartDate));
        // When getDays gives a negative count, the row is returned untouched. A zero count is
        // raised to one, so the loop always makes at least one detail row for overduedays to read.
        if (day3 < 0) {
            return json;
        }
        if (day3 == 0) {
            day3 = 1;
        }
        //五、滞纳金比率
        String zhinajinbilv = String.valueOf(json.getDouble("zhinajinbilv"));
        //            六、循环计算每天的滞纳金明细
        JSONArray overdueDetail = new JSONArray();
        BigDecimal overdue = new BigDecimal("0");
        // One detail row is made per overdue day, dated overdueStartDate plus i days, and day is
        // the span getDays gives between now and that date. For example, rate 0.005, averageMoney
        // 2.00 and day 3 give 0.030, rounded HALF_UP to 0.03.
        for (int i=0; i<day3; i++) {
            JSONObject row = new JSONObject();
            //天
            String date = DateTools.getDelayDate(overdueStartDate, "DAY", String.valueOf(i));
            row.put("date", date);
            //天数-当前时间-_产生滞纳金的时间
            String day = SaleDateUtil.getDays(nowDate, date);
            row.put("day", day);
            //金额 = 滞纳金比率*日均用气费用*天数
            BigDecimal money = new BigDecimal(zhinajinbilv).multiply(new BigDecimal(averageMoney)).multiply(new BigDecimal(day)).setScale(2, BigDecimal.ROUND_HALF_UP);
            row.put("money", money);
            String formula = averageMoney + "*" + zhinajinbilv + "*" + day;
            row.put("formula", formula);
            overdueDetail.put(row);
            //七、滞纳金总和
            overdue = CommonTools.add(overdue, money);
        }
        json.put("day1", day1);
        json.put("day2", day2);
        json.put("averageMoney", averageMoney);
        //滞纳金=计算结果中的金额和+原来滞纳金
        json.put("overdue", CommonTools.add(overdue, json.get("f_latefee_ought")));
        json.put("f_overdue", overdue);
        json.put("overdueDetail", overdueDetail);
        //计算滞纳天数=第一个滞纳金天数
        json.put("overduedays", overdueDetail.getJSONObject(0).getString("day"));
        return json;
    }
    /**
     * 计算工业用户造成滞纳金
     * @param json 用户json
     * @param endDate 下个月的法定抄表时间
     * @return 返回计算后数据
     */
    private static JSONObject industryCalculate(JSONObject json, String endDate) throws Exception{
        //抄完表时间
        String f_input_date = json.getString("f_input_date");
        //上次抄完表时间
        String f_last_input_date = json.getString("f_last_input_date");
        //工业用户应交气费
        BigDecimal f_oughtfee = json.getBigDecimal("f_oughtfee");
        //当前时间
        String nowDate = DateTools.getNow2();
        //            三、抄表周期天数：抄完表账日期-上次抄完表账日期
        int day1 = Integer.parseInt(SaleDateUtil.getDays(f_input_date, f_last_input_date));
        if (day1 <= 0) {
            day1 = 1;
        }
        // averageMoney is stored only for the output fields here, because the charge below uses
        // the full f_oughtfee.
        String averageMoney = String.valueOf(CommonTools.div(f_oughtfee, day1, 2));
        //            一、工业用户不计余额可用天数
        int day2 = 0;
        //            四、滞纳天数：当前时间-下个月的法定抄表时间+1
        int day3 = Integer.parseInt(SaleDateUtil.getDays(nowDate, endDate)) + 1;
        // The +1 above counts the deadline day itself. A result still below zero returns the row
        // untouched, and zero is raised to one.
        if (day3 < 0) {
            return json;
        }
        if (day3 == 0) {
            day3 = 1;
        }
        //五、滞纳金比率
        String zhinajinbilv = String.valueOf(json.getDouble("zhinajinbilv"));
        //            六、按应交气费计算一条滞纳金明细
        JSONArray overdueDetail = new JSONArray();
        BigDecimal overdue = new BigDecimal("0");
        String date = endDate;
        JSONObject row = new JSONObject();
        row.put("date", date);
        String day = String.valueOf(day3);
        row.put("day", day);
        //金额 = 滞纳金比率*应交气费*天数
        BigDecimal money = new BigDecimal(zhinajinbilv).multiply(f_oughtfee).multiply(new BigDecimal(day)).setScale(2, BigDecimal.ROUND_HALF_UP);
        row.put("money", money);
        String formula = f_oughtfee + "*" + zhinajinbilv + "*" + day;
        row.put("formula", formula);
        overdueDetail.put(row);
        //七、滞纳金总和
        overdue = CommonTools.add(overdue, money);
        json.put("day1", day1);
        json.put("day2", day2);
        json.put("averageMoney", averageMoney);
        //滞纳金=计算结果中的金额和+原来滞纳金
        json.put("overdue", CommonTools.add(overdue, json.get("f_latefee_ought")));
        json.put("f_overdue", overdue);
        json.put("overdueDetail", overdueDetail);
        //计算滞纳天数=第一个滞纳金天数
        json.put("overduedays", overdueDetail.getJSONObject(0).getString("day"));
        return json;

    }
}
