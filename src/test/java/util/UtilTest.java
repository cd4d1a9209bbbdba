/*
 * Spot-checks four helpers: splitting text by a regex into a JSON array, BigDecimal to int
 * dropping the fraction, text to int, and betweenDate listing yyyyMMdd days with both ends
 * included.
 */
package util;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

public class UtilTest {

    @Test
    public void helpers() {
        assertEquals("[\"a\",\"b\",\"c\"]", StringUtil.StringSplit2Array("a|b|c", "\\|").toString());
        // The fraction is dropped, not rounded, so 12.9 gives 12.
        assertEquals(12, DataTypeSwitch.BigDecimalToInt(new BigDecimal("12.9")));
        assertEquals(42, DataTypeSwitch.StringToInt("42"));
        //跨月末，及开始晚于结束
        assertEquals("[\"20210130\",\"20210131\",\"20210201\"]", DateUtil.betweenDate("20210130", "20210201").toString());
        assertEquals(0, DateUtil.betweenDate("20210201", "20210130").length());
    }
}
