/*
 * Drives NewImageTimer.doJob against a seeded hand plan, first with the NewImage switch off and
 * then with it restored. It checks the image file count, the saved name and a pixel colour. The
 * switch is flipped by rewriting the config file that GetResourceURL locates, and the saved bytes
 * are written back in finally. images() lists files in the working folder whose names start with
 * the literal text E:\readmeter\. Outside Windows a backslash is an ordinary file-name character,
 * so such a path becomes a single file name.
 */
package com.telvalia.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvalia.sql.SqlServer;

import file.ReadFile;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class NewImageTimerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    //关闭时不生成；开启时生成抄表单图片并回写f_hand_path，下次跳过该计划
    @Test
    public void doJob() throws Exception {
        // A solid red picture lets the later pixel test tell the signature apart from black lines
        // and the white background.
        BufferedImage red = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        Graphics g = red.getGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 40, 20);
        File sign = folder.newFile("sign.png");
        ImageIO.write(red, "png", sign);
        Path config = new File(new ReadFile().GetResourceURL("/applicationConfig/timerConfig.json")).toPath();
        byte[] on = Files.readAllBytes(config);
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.telvalia")) {
            SqlServer sqlServer = context.getBean(SqlServer.class);
            // The plan row points to price id 7 and to the file key sign1, which t_files maps to
            // the red PNG's path.
            sqlServer.query("insert into t_files values ('sign1', '" + sign.getPath() + "');"
                + "insert into t_detailprice values (7, '1', 3.5);"
                + "insert into t_handplan (f_user_name, f_userinfo_code, f_hand_date, f_oughtfee, f_last_tablebase, f_oughtamount,"
                + " f_tablebase, f_inputtor, f_stairprice_id, f_sign_path) values ('张三', 'U001', '2026-12-01', 35, 100, 10, 110, '李四', 7, 'sign1')");
            NewImageTimer timer = context.getBean(NewImageTimer.class);
            Files.write(config, "{\"NewImage\": false}".getBytes());
            try {
                timer.doJob();
            } finally {
                // Writing back the original bytes in finally keeps the switch on for later runs
                // even if doJob throws.
                Files.write(config, on);
            }
            assertEquals(0, images().length);
            timer.doJob();
            // The second run must not add a file, so exactly one image is expected after both
            // runs.
            timer.doJob();
            File[] made = images();
            assertEquals(1, made.length);
            // The file name must equal the prefix plus the value written back to f_hand_path.
            assertEquals("E:\\readmeter\\" + sqlServer.query("select f_hand_path from t_handplan").getJSONObject(0).getString("f_hand_path"),
                made[0].getName());
            //签名图片画在“用户签名”后一格
            Color signed = new Color(ImageIO.read(made[0]).getRGB(772, 225));
            // Requiring red above 200 and green below 60 rejects black, white and grey, so only
            // the pasted picture passes.
            assertTrue(signed.getRed() > 200 && signed.getGreen() < 60);
        } finally {
            // Deleting in finally keeps leftover images from breaking the count on the next run.
            for (File image : images()) {
                image.delete();
            }
        }
    }

    private static File[] images() {
        return new File(".").listFiles((dir, name) -> name.startsWith("E:\\readmeter\\"));
    }
}
