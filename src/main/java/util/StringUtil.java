/*
 * Splits str by the regular expression reg and wraps the pieces in a JSONArray.
 */
package util;

import org.json.JSONArray;

public class StringUtil {
    public static JSONArray StringSplit2Array(String str, String reg) {

        return new JSONArray(str.split(reg));
    }
}
