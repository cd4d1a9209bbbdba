/*
 * Static one-line conversions among BigDecimal, Integer, String and int.
 */
package util;

import java.math.BigDecimal;

public class DataTypeSwitch {

    public static int BigDecimalToInt(BigDecimal bigDecimal) {
        // intValue drops any fraction and keeps only the low 32 bits of large values.
        return bigDecimal.intValue();
    }

    public static int IntegerToInt(Integer integer) {
        return integer;
    }

    public static int StringToInt(String str) {
        return Integer.parseInt(str);
    }


    public static String intToString(int i) {
        return String.valueOf(i);
    }
}
