/*
 * Every ten minutes, finds e-tickets marked as timed out in the last ten minutes and retries each
 * one through two HTTP calls to the server named by serverPro in Eticket.json. combineData builds
 * the ticket data and returns an eticketid, and timeOutEticket then issues that ticket. Each row
 * runs in its own try, so a failing ticket is counted and the rest still run. The run ends by
 * printing the row count with success and failure tallies.
 */
package com.telvalia.eticketTime;

import com.af.plugins.JsonTools;
import com.af.plugins.RestTools;
import com.telvalia.logic.LogicServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class timeOutEticket {

@Autowired
private LogicServer logicServer;

/**
 * The cron fires at second 0 of minutes 0, 10, 20 and so on, the same interval the query's dateadd
 * window looks back over.
 */
@Scheduled(cron = "0 0/10 * * * ?")
public void searchEticet() {
    try {
        //初始化读取Eticket.json配置文件，获取URL地址
        JSONObject config = JsonTools.readJsonFile("Eticket.json");
        System.out.println("config" + config.getString("serverPro"));
        //查询最近10分钟内开票超时的电子发票，并求出总共的电子发票条数，一个一个执行。
        String sql = " select B.f_sell_id,A.f_charge_type,A.id from t_eticket A\n" +
            "    left join t_ticketrelated B on A.id=B.f_eticket_id\n" +
            "    where f_bill_state='开票超时' and f_operate_date > dateadd(minute,-10,GETDATE())";
        //sqlquery logicMethod
        JSONObject sqlparams = new JSONObject();
        sqlparams.put("sql", sql);
        // The sqlquery logic gets the SQL under data.sql, and its result is cast to a JSONArray;
        // any other result type throws into the outer catch.
        JSONArray getEticket = (JSONArray) logicServer.run("sqlquery", "{data: " + sqlparams + "}");
        //定义一个正确信息数量的变量
        int success = 0;
        int error = 0;
        if (getEticket.length() > 0) {
            for (int i = 0; i < getEticket.length(); i++) {
                try {
                    //循环参数
                    JSONObject param = new JSONObject();
                    // 电子发票ID
                    param.put("f_eticket_id", String.valueOf(getEticket.getJSONObject(i).getInt("id")));
                    //电子缴费订单ID
                    param.put("id", String.valueOf(getEticket.getJSONObject(i).getInt("f_sell_id")));
                    //发票类型
                    param.put("f_charge_type", getEticket.getJSONObject(i).getString("f_charge_type"));
                    //请求生成电子数据接口，并获得电子数据单据ID
                    System.out.println(config.getString("serverPro") + "/rs/logic/combineData");
                    JSONObject id = new JSONObject(
                        RestTools.post(config.getString("serverPro") + "/rs/logic/combineData", param));
                    //根据上一步获得的单据ID，执行超时开票操作。
                    JSONObject openParam = new JSONObject();
                    // getString throws if the combineData reply has no eticketid, and that row is
                    // counted as an error too.
                    openParam.put("id", id.getString("eticketid"));
                    JSONObject result = new JSONObject(
                        RestTools.post(config.getString("serverPro") + "/rs/logic/timeOutEticket", openParam));
                    System.out.println("resutl返回:" + result);
                    // A reply with no code field adds to neither counter, so success plus error
                    // can be lower than the total printed below.
                    if (result.has("code")) {
                        if (result.getInt("code") == 200) {
                            success++;
                        } else {
                            error++;
                        }
                    }
                } catch (Exception e) {
                    error++;
                }
            }
        }
        System.out.println("本次执行总共执行超时发票补开" + getEticket.length()
            + "条，成功了" + success + "条" + ",失败了" + error + "条");
    } catch (Exception e) {
        // Failures outside the per-row loop, such as an unreadable config or a failed query, print
        // only this line with no stack trace; the next scheduled run starts over.
        System.out.println("定时器出现异常");
    }
}

}
