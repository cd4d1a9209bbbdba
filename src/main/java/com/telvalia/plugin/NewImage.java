/*
 * Renders a table as a JPEG on a white canvas of fixed width, with one line of text above the grid
 * and one row of equal-width boxed cells per table row. When a row holds the exact text 用户签名, the
 * picture at signPath is scaled into the next cell. That cell is added when the marker is the
 * row's last entry; otherwise the picture covers the following cell's text. The height grows by
 * one ROW per table row, and IO errors leave the method unchecked.
 */
package com.telvalia.plugin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * 生成抄表单图片：表格上方为用户信息，用户签名后一格为签名图片
 */
public class NewImage {

    static final int WIDTH = 900;
    static final int ROW = 50;
    static final int TOP = 50;
    static final int LEFT = 20;

    public void myGraphicsGeneration(String[][] table, String imagePath, String signPath, String userLine) {
        try {
            // The height is the top margin, plus one ROW per row, plus LEFT reused as the bottom
            // margin; for example, 4 rows give 50 + 200 + 20 = 270 px.
            BufferedImage image = new BufferedImage(WIDTH, TOP + ROW * table.length + LEFT, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.setColor(Color.BLACK);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(new Font("WenQuanYi Zen Hei", Font.PLAIN, 16));
            // The baseline TOP - 15 = 35 keeps the user line inside the 50-px band above the first
            // row.
            g.drawString(userLine, LEFT, TOP - 15);
            for (int r = 0; r < table.length; r++) {
                //每行的单元格平分宽度，用户签名后多留一格
                int sign = Arrays.asList(table[r]).indexOf("用户签名") + 1;
                // indexOf returns -1 when there is no marker, so sign becomes 0. With the marker
                // last in a 3-cell row, sign is 3 and cells is max(3, 4) = 4, leaving one empty
                // cell for the picture.
                int cells = Math.max(table[r].length, sign + 1);
                // Integer division leaves the remainder unused at the right edge; for example, 860
                // / 4 = 215 with nothing left over, but 860 / 3 = 286 leaves 2 px.
                int w = (WIDTH - 2 * LEFT) / cells;
                int y = TOP + r * ROW;
                for (int c = 0; c < cells; c++) {
                    g.drawRect(LEFT + c * w, y, w, ROW);
                    if (c < table[r].length) {
                        g.drawString(table[r][c], LEFT + c * w + 8, y + ROW / 2 + 6);
                    }
                }
                if (sign > 0) {
                    // The file is read again for every row that has the marker, and the picture is
                    // inset 2 px on each side so the cell border stays visible.
                    g.drawImage(ImageIO.read(new File(signPath)), LEFT + sign * w + 2, y + 2, w - 4, ROW - 4, null);
                }
            }
            g.dispose();
            ImageIO.write(image, "jpg", new File(imagePath));
        } catch (IOException e) {
            // Wrapping the error as UncheckedIOException lets callers use the method without a
            // throws clause.
            throw new UncheckedIOException(e);
        }
    }
}
