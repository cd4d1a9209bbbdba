/*
 * Serves a temporary folder holding three dated files over a local FTP server and calls
 * DownAmountFiles.downFile directly. The test expects {"code":"0000"} when every day in the range
 * downloads, and {} when any day in the range has no file.
 */
package com.telvalia.rs;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.apache.ftpserver.FtpServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.BankFtpServer;

public class DownAmountFilesTest {

    @Rule
    public TemporaryFolder bankDir = new TemporaryFolder();

    //当天、批量与银行没有文件的日期(批量中有一天失败时不报成功)
    @Test
    public void downFile() throws Exception {
        // A random mark makes each run's file contents unique, so copies left in target/bankfiles
        // by earlier runs cannot satisfy the content check.
        String mark = UUID.randomUUID().toString();
        for (String day : new String[]{"20201212", "20201213", "20201214"}) {
            Files.write(bankDir.newFile("duizhang_" + day + ".txt").toPath(), (day + mark).getBytes());
        }
        FtpServer bank = BankFtpServer.start(bankDir.getRoot().getPath());
        try {
            assertEquals("{\"code\":\"0000\"}", DownAmountFiles.downFile("{\"startDate\":\"20201212\",\"endDate\":\"20201212\"}"));
            // The dates are given here as JSON numbers rather than strings, and both forms are
            // expected to work.
            assertEquals("{\"code\":\"0000\"}", DownAmountFiles.downFile("{\"startDate\":20201213,\"endDate\":20201214}"));
            for (String day : new String[]{"20201212", "20201213", "20201214"}) {
                // Downloads are expected under target/bankfiles, the local folder this test relies
                // on bankDown.json to name.
                assertEquals(day + mark, new String(Files.readAllBytes(new File("target/bankfiles/duizhang_" + day + ".txt").toPath())));
            }
            assertEquals("{}", DownAmountFiles.downFile("{\"startDate\":\"20201216\",\"endDate\":\"20201216\"}"));
            // The 14th exists but the 15th does not, so the whole call still answers {} even
            // though one day could be fetched.
            assertEquals("{}", DownAmountFiles.downFile("{\"startDate\":\"20201214\",\"endDate\":\"20201215\"}"));
        } finally {
            // Stopping the server in finally releases the FTP port for later tests.
            bank.stop();
        }
    }
}
