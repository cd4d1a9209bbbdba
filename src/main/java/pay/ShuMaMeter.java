/*
 * Produces eight-digit numeric codes for a gas card by running integers through a keyed mixing
 * routine. writeGasCard and writeNewCard read fields from a request JSONObject, call encrypt with
 * a key and a value, left-pad each result with zeros and return a JSONObject holding reCode and
 * the code or codes. encrypt builds twelve subkeys from the key through secretKey, then mixes the
 * value in rounds of XOR and ftnEncrypt. secretKey and ftnEncrypt both work on octal digits that
 * movs3 combines. The port-based card methods return -1 and do nothing else, and the only shared
 * state is the static logger.
 */
package pay;

import java.math.BigDecimal;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class ShuMaMeter {

    static Logger log = Logger.getLogger(ShuMaMeter.class);

    public String Test() {
        return "ShuMa";
    }

    public int checkGasCard(short com, int baud) {
        return -1;
    }

    public int formatGasCard(short com, int baud, String kmm, String kh, String dqdm) {
        return -1;
    }


    /**
     * Demo run. The second request has cardStatus 1, which matches no branch of writeNewCard, so
     * it prints a reCode and an unlock that are both empty.
     */
    public static void main(String[] args) {
        String person = "{\"cardId\":\"130563\",\"gasAmount\":\"44\",\"times\":\"30\"}";
        String person1 = "{\"cardId\":\"130563\",\"gasAmount\":\"44\",\"times\":\"30\",\"cardStatus\":\"1\"}";

        JSONObject object = new JSONObject(person);
        object = new JSONObject(person1);
        System.out.println(new ShuMaMeter().writeNewCard(object));

    }

    /**
     * Each field goes through String.valueOf before parsing, so numbers and numeric strings both
     * work. A non-numeric gasAmount or times, or a missing key, throws before the try and so
     * leaves the method.
     */
    public JSONObject writeGasCard(JSONObject json) {
        JSONObject ret = new JSONObject();
        String kh = String.valueOf(json.get("cardId"));
        int ql = Integer.parseInt(String.valueOf(json.get("gasAmount")));
        int cs = Integer.parseInt(String.valueOf(json.get("times")));

        String re = "";
        try {
            log.info("sell gas start:--kh--" + kh + "--ql--" + ql + "--cs--" + cs);
            //算出购气密钥
            String res = encrypt(Integer.parseInt(kh), cs * 1000 + ql) + "";
            // A shorter result such as 1234 becomes 00001234. Results of eight or more characters
            // are returned unchanged.
            res = padLeft(res, 8, '0');
            if(res != null){
                ret.put("reCode","0000");
                ret.put("payCode",res);
            }else{
                ret.put("reCode","9999");
            }
        } catch (Exception e) {
            log.info("sell gas exception is:" + e.getMessage(),e);
        }
        return ret;
    }

    /**
     * cardStatus chooses the output: 0 gives a setting code, 2 gives three codes and 3 gives a
     * list of unlock codes. Any other status gives an empty reCode and an empty unlock. The fields
     * are parsed before the try, so bad numbers throw to the caller.
     */
    public JSONObject writeNewCard(JSONObject json) {
        JSONObject ret = new JSONObject();
        int kzt = Integer.parseInt(String.valueOf(json.get("cardStatus")));
        int ql = Integer.parseInt(String.valueOf(json.get("gasAmount")));
        int cs = Integer.parseInt(String.valueOf(json.get("times")));
        String kh = String.valueOf(json.get("cardId"));
        String unlock = "";
        String reCode = "";
        try {
            log.info("生成设置码开始： kh is:" + kh);
            if (kzt == 0) {
                //设置码，取卡号后6位
                String kh1 = kh.substring(kh.length()-6);
                // The key is the fixed 525252, so the setting code depends only on the last six
                // card digits.
                String res = encrypt(525252, Integer.parseInt(kh1)) + "";
                res = padLeft(res, 8, '0');
                if(res == null){
                    reCode = "9999";
                }else{
                    reCode = "0000";
                    unlock = res;
                }
            } else if (kzt == 2) {
                String result1 = encrypt(Integer.parseInt(kh), 0) + ""; //清零码
                result1 = padLeft(result1,8,'0');
                String result2 = encrypt(Integer.parseInt(kh), cs * 1000 + ql) + ""; //余气量码
                result2 = padLeft(result2,8,'0');
                // This branch uses the whole card id, unlike status 0. For a six-digit id both
                // branches give the same setting code.
                String result3 = encrypt(525252, Integer.parseInt(kh)) + ""; //设置码
                result3 = padLeft(result3,8,'0');

                // The output order is clear code, setting code, then remaining-gas code, which is
                // not the order they were computed in.
                unlock = result1  +"|"  + result3 +"|" +  result2 ;
                reCode = "0000";
                log.info("清零码：" + result1 + "---" +"设置码：" + result3 +"---"+"剩余气量码:" + result2);
            } else if (kzt == 3) {
                //解锁码
                log.info("生成解锁码开始：");
                int mc = Integer.parseInt(kh);
                String codes = "";
                // The loop counts i downward and prepends each code, so the string ends up in
                // ascending i order, each code followed by "|". For card 130563 and times 2 the
                // values are 1563 and then 2563. A times value of 0 or less gives an empty string.
                for(int i = cs -1;i >=0;i--){
                    codes = (padLeft(encrypt(mc, 1000 * (i + 1) + mc % 1000) + "",8,'0') + "|" + codes);
                }
                // Drops the trailing separators left by the loop.
                String opencodes = trimEnd(codes, "|");
                log.info("解锁码：" + opencodes);
                if(opencodes == null){
                    reCode = "9999";
                }else{
                    reCode = "0000";
                    unlock = opencodes;
                }
            }
            ret.put("reCode", reCode);
            ret.put("unlock", unlock);
        } catch (Exception e) {
            // On failure nothing is put into ret, so the caller gets an object with no reCode.
            log.info("make card end:" + e.getMessage() +"--stack--:" +Arrays.toString( e.getStackTrace()));
        }
        return ret;
    }

    public String getName() {
        return "ShuMa";
    }


    public int readGasCard(short com, int baud, String kh, int ql, BigDecimal money, short cs) {

        return -1;
    }

    //加密算法
    private static int encrypt(int intMkey, int intOriginal) {
        // Key schedule: the key is split at 4096, then six rounds each feed the previous pair to
        // secretKey. Each round's result, which is in 0..4095, is split into value%64 and
        // value/64, filling byKeyt[0..11] with numbers in 0..63.
        int dwONumberL;
        short bC;
        int[] dwONumberLt = new int[10];
        int[] dwONumberHt = new int[10];
        short[] byAkey1t = new short[7];
        short[] byAkey2t = new short[7];
        short[] byAkey3t = new short[7];
        short[] byKeyt = new short[12];
        try {
            byAkey1t[0] = (short) (intMkey / 4096);
            byAkey2t[0] = (short) (intMkey % 4096);
            byAkey3t[0] = 0;
            bC = 1;
            do
            {
                byAkey3t[bC] = byAkey1t[bC - 1];
                byAkey1t[bC] = byAkey2t[bC - 1];
                byAkey2t[bC] = (short) secretKey(byAkey1t[bC - 1], byAkey2t[bC - 1] ^ byAkey3t[bC - 1]);
                byKeyt[2 * bC - 2] = (short) (byAkey2t[bC] % 64);
                byKeyt[2 * bC - 1] = (short) (byAkey2t[bC] / 64);

                bC += 1;
            } while (bC <= 6);

            // The data is split at 4096 the same way. Subkeys 4 to 7 are XORed in first, subkeys 0
            // to 3 drive the ftnEncrypt rounds and subkeys 8 to 11 are applied last.
            dwONumberLt[0] = intOriginal / 4096;
            dwONumberHt[0] = intOriginal % 4096;
            dwONumberLt[1] = dwONumberLt[0] ^ (byKeyt[4] * 64 + byKeyt[5]);
            dwONumberHt[1] = dwONumberHt[0] ^ (byKeyt[6] * 64 + byKeyt[7]);
            dwONumberLt[2] = dwONumberLt[1];
            dwONumberHt[2] = dwONumberHt[1] ^ dwONumberLt[1];
            bC = 3;
            do
            {
                dwONumberLt[bC] = dwONumberHt[bC - 1];
                // For rounds bC = 3..6 this uses byKeyt[bC-3], so it takes subkeys 0 to 3 in
                // order.
                dwONumberHt[bC] = dwONumberLt[bC - 1] ^ ftnEncrypt(dwONumberHt[bC - 1], byKeyt[bC - 3]);
                bC += 1;
            } while (bC <= 6);

            dwONumberHt[7] = dwONumberHt[6];
            dwONumberLt[7] = dwONumberLt[6] ^ dwONumberHt[6];
            dwONumberHt[8] = dwONumberHt[7] ^ (byKeyt[8] * 64 + byKeyt[9]);
            dwONumberLt[8] = dwONumberLt[7] ^ (byKeyt[10] * 64 + byKeyt[11]);
            // Division binds tighter than XOR, so the constant is split at 4096 before it is XORed
            // in.
            dwONumberHt[9] = dwONumberHt[8] ^ 525252 / 4096;
            dwONumberLt[9] = dwONumberLt[8] ^ 525252 % 4096;
            // The array named Lt holds the quotient half, so it is the one multiplied back by
            // 4096.
            dwONumberL = dwONumberLt[9] * 4096 + dwONumberHt[9];
        } catch (Exception ex) {
            // An exception yields 0, which the callers then pad to eight zeros.
            dwONumberL = 0;
        }
        return dwONumberL;
    }

    //生成key
    private static int secretKey(int intA, int intB) {
        // Each input is cut into four octal digits, with index 0 the most significant, and higher
        // digits are dropped. Each movs3 step reuses the value the step before it produced, so the
        // steps must stay in this order. The result packs four octal digits, so it lies in
        // 0..4095.
        short bC;
        short bB1;
        short[] bAtemp = new short[4];
        bAtemp[3] = (short) (intA % 8);
        intA /= 8;
        bAtemp[2] = (short) (intA % 8);
        intA /= 8;
        bAtemp[1] = (short) (intA % 8);
        intA /= 8;
        bAtemp[0] = (short) (intA % 8);
        intA /= 8;

        short[] bBtemp = new short[4];
        bBtemp[3] = (short) (intB % 8);
        intB /= 8;
        bBtemp[2] = (short) (intB % 8);
        intB /= 8;
        bBtemp[1] = (short) (intB % 8);
        intB /= 8;
        bBtemp[0] = (short) (intB % 8);
        intB /= 8;

        bC = (short) (bAtemp[1] ^ bAtemp[0]);
        bB1 = (short) (bAtemp[3] ^ bAtemp[2]);

        bC = movs3(bC, (short) (bB1 ^ bBtemp[0]), (short) 1);
        bB1 = movs3(bB1, (short) (bC ^ bBtemp[1]), (short) 0);
        //最高位和最低位的八进制数
        short bD = movs3(bAtemp[0], (short) (bC ^ bBtemp[2]), (short) 0);
        short bE = movs3(bAtemp[3], (short) (bB1 ^ bBtemp[3]), (short) 1);

        return bD * 512 + bC * 64 + bB1 * 8 + bE;


    }


    //两个三位值相加后取低三位，再循环右移两位
    //  Delta是进位
    private static short movs3(short intX1, short intX2, short intDelta) {
        // After the mod-8 sum, each of the next two lines rotates the three bits right by one. For
        // example, a sum of 5 (101) becomes 6 (110) and then 3 (011).
        short bT = (short)((intX1+intX2+intDelta) % 8);
        bT = (short)(bT / 2 + bT % 2 * 4);
        bT = (short)(bT / 2 + bT % 2 * 4);
        return bT;

    }

    //再一次加密函数,和前面加密过程非常相似
    private static int ftnEncrypt(int intX1, int intX2) {
        // The second input gives only two octal digits, which is enough for a subkey in 0..63.
        // res[1] must be computed first because each of the other three digits is built from it.
        short bT;
        short bB1;
        short[] bAtemp = new short[4];
        bAtemp[3] = (short) (intX1 % 8);
        intX1 /= 8;
        bAtemp[2] = (short) (intX1 % 8);
        intX1 /= 8;
        bAtemp[1] = (short) (intX1 % 8);
        intX1 /= 8;
        bAtemp[0] = (short) (intX1 % 8);
        intX1 /= 8;

        short[] bBtemp = new short[3];
        bBtemp[1] = (short) (intX2 % 8);
        intX2 /= 8;
        bBtemp[0] = (short) (intX2 % 8);
        intX2 /= 8;

        bT = (short) (bAtemp[1] ^ bBtemp[0] ^ bAtemp[0]);
        bB1 = (short) (bAtemp[2] ^ bBtemp[1] ^ bAtemp[3]);

        short[] res = new short[4];
        res[1] = movs3(bT, bB1, (short) 1);
        res[2] = movs3(bB1, res[1], (short) 0);
        res[3] = movs3(bAtemp[3], res[1], (short) 1);
        res[0] = movs3(bAtemp[0], res[1], (short) 0);
        //函数返回值，哈哈
        return res[0] * 512 + res[1] * 64 + res[2] * 8 + res[3];

    }

    /**
     * 字符串首部填充
     * @param src    原始字符串
     * @param len     目标字符串长度
     * @param ch       填充字符
     * @return         目标字符串
     */
    private static  String padLeft(String src, int len, char ch) {
        // src must not be null. For example, padLeft("42", 8, '0') gives "00000042".
        int diff = len - src.length();
        if (diff <= 0) {
            return src;
        }

        char[] charr = new char[len];
        System.arraycopy(src.toCharArray(), 0, charr, diff, src.length());
        for (int i = 0; i < diff; i++) {
            charr[i] = ch;
        }
        return new String(charr);
    }

    /**
     * 去掉字符串尾得指定字符
     * @param instr    原始字符串
     * @param trim     要去掉的尾部字符串
     * @return         目标字符串
     */
    private static String trimEnd(String instr, String trim) {
        // Removes every trailing copy of trim, not just one. trim must be non-empty or the loop
        // never ends, and the only caller here passes "|".
        while (instr.endsWith(trim)){
            instr = instr.substring(0, instr.length() - trim.length());
        }
        return instr;
    }


}
