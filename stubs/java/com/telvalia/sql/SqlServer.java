package com.telvalia.sql;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Component;

/**
 * 替身：平台的 SqlServer。客户的SQL Server不在此处，改用H2(MSSQLServer模式)，
 * 连接地址取系统属性 db.url，连接时执行 stubs/db.sql 建表
 */
@Component
public class SqlServer {

    private final Connection conn;

    public SqlServer() throws SQLException {
        conn = DriverManager.getConnection(System.getProperty("db.url",
            "jdbc:h2:./target/db/billing;MODE=MSSQLServer;DATABASE_TO_LOWER=TRUE;AUTO_SERVER=TRUE"));
        query("RUNSCRIPT FROM 'classpath:db.sql' CHARSET 'UTF-8'");
    }

    //执行语句，每行按小写列名转为JSONObject；日期时间转为文本，无结果集时返回空数组
    public JSONArray query(String sql) throws SQLException {
        JSONArray rows = new JSONArray();
        try (Statement st = conn.createStatement()) {
            if (!st.execute(sql)) {
                return rows;
            }
            ResultSet rs = st.getResultSet();
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                JSONObject row = new JSONObject();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Object value = rs.getObject(i);
                    row.put(md.getColumnLabel(i).toLowerCase(), value instanceof Date ? value.toString() : value);
                }
                rows.put(row);
            }
        }
        return rows;
    }

    //数据库函数 dbo.f_num_chn：金额转中文大写
    public static String numChn(BigDecimal amount) {
        String digits = "零壹贰叁肆伍陆柒捌玖", units = "分角元拾佰仟万拾佰仟亿拾佰仟";
        String s = amount.setScale(2, RoundingMode.HALF_UP).movePointRight(2).toBigInteger().toString();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            b.append(digits.charAt(s.charAt(i) - '0')).append(units.charAt(s.length() - 1 - i));
        }
        return b.toString();
    }
}
