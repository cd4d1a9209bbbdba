/*
 * Seeds four timed-out invoice rows, three stamped now and one 20 minutes old, and links every row
 * with id above 1 to a charge record. It then runs the scheduled job by hand twice, with the
 * e-ticket HTTP server up and after stopping it, and checks the summary line the job prints.
 * printed captures that output by swapping System.out for a buffer around a single call.
 */
package com.telvalia.eticketTime;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.telvalia.sql.SqlServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.scheduling.config.ScheduledTaskHolder;

import standin.EticketServer;

public class timeOutEticketTest {

    //每10分钟执行；电子发票服务器在线时补开成功，停止后全部失败；10分钟以前的超时发票不计；没有缴费记录的发票记为失败，其余照常补开
    @Test
    public void searchEticet() throws Exception {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.telvalia")) {
            context.getBean(SqlServer.class).query("insert into t_eticket (f_charge_type, f_bill_state, f_operate_date) values "
                + "('燃气费', '开票超时', GETDATE()), ('燃气费', '开票超时', GETDATE()), "
                + "('燃气费', '开票超时', GETDATE()), ('燃气费', '开票超时', dateadd(minute, -20, GETDATE()));"
                + "insert into t_ticketrelated select id + 100, id from t_eticket where id > 1");
            timeOutEticket job = context.getBean(timeOutEticket.class);
            // Spring's scheduled-method task prints as the declaring class name plus the method
            // name, so this checks that searchEticet is registered with the scheduler.
            assertTrue(context.getBean(ScheduledTaskHolder.class).getScheduledTasks().stream()
                .anyMatch(task -> task.getTask().toString().endsWith("timeOutEticket.searchEticet")));
            HttpServer eticket = EticketServer.start();
            try {
                assertTrue(printed(job).contains("本次执行总共执行超时发票补开3条，成功了2条,失败了1条"));
            } finally {
                // Stopping the server in finally with no delay frees the port even when the first
                // assertion fails.
                eticket.stop(0);
            }
            // With the server stopped, each of the three requests fails, so the count becomes 0 of
            // 3.
            assertTrue(printed(job).contains("本次执行总共执行超时发票补开3条，成功了0条,失败了3条"));
        }
    }

    private static String printed(timeOutEticket job) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush and UTF-8 on both sides keep the Chinese summary text intact when it is read
        // back.
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            job.searchEticet();
        } finally {
            // Restoring System.out in finally keeps later output visible even if the job throws.
            System.setOut(out);
        }
        return bytes.toString("UTF-8");
    }
}
