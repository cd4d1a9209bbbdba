package com.telvalia.logic;

import com.telvalia.sql.SqlServer;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 替身：平台的 LogicServer，只含这里用到的两个logic：sqlquery 与 backtohandplan
 */
@Component
public class LogicServer {

    static Logger log = Logger.getLogger(LogicServer.class);

    @Autowired
    private SqlServer sqlServer;

    //执行logic，params为 {data: {...}}
    public Object run(String logic, String params) throws Exception {
        JSONObject data = new JSONObject(params).getJSONObject("data");
        if ("sqlquery".equals(logic)) {
            return sqlServer.query(data.getString("sql"));
        }
        if ("backtohandplan".equals(logic)) {
            return sqlServer.query("update t_handplan set f_hand_path = '" + data.getString("f_hand_path")
                + "' where id = " + data.getInt("handplanid"));
        }
        throw new IllegalArgumentException("没有logic: " + logic);
    }

    public void debug(String msg, Exception e) {
        log.info(msg, e);
    }
}
