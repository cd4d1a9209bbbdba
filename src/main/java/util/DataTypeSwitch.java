package util;

import java.math.BigDecimal;

public class DataTypeSwitch {

    public static int BigDecimalToInt(BigDecimal bigDecimal) {
        return bigDecimal.intValue();
    }

    public static int IntegerToInt(Integer integer) {
        return integer;
    }

    public static int StringToInt(String String) {
        return Integer.parseInt(String);
    }


    public static String intToString(int i) {
        return String.valueOf(i);
    }
}
