package com.af.plugins;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 替身：平台插件库 com.af.plugins 的 CommonTools，只含这里调用的成员
 */
public class CommonTools {

    //a除以b，四舍五入保留scale位小数
    public static double div(Object a, Object b, int scale) {
        return new BigDecimal(String.valueOf(a)).divide(new BigDecimal(String.valueOf(b)), scale, RoundingMode.HALF_UP).doubleValue();
    }

    //两数相加
    public static BigDecimal add(Object a, Object b) {
        return new BigDecimal(String.valueOf(a)).add(new BigDecimal(String.valueOf(b)));
    }
}
