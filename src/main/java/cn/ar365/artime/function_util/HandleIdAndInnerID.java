/*
 * Builds and parses names made of a two-character prefix, the content id zero-padded to 8 digits,
 * and the inner id zero-padded to 4 digits. The static builders and the instance decoders mirror
 * each other: prefix "ab", id "40921" and inner id "11" give "ab000409210011", which decodes back
 * to "40921" and "11". The decoders work by fixed offsets, so they assume exactly that layout.
 */
package cn.ar365.artime.function_util;

public class HandleIdAndInnerID {
    public static HandleIdAndInnerID handleIdAndInnerID = null;

    public HandleIdAndInnerID() {
    }

    public static HandleIdAndInnerID getInstance() {

        if (handleIdAndInnerID == null) {
            handleIdAndInnerID = new HandleIdAndInnerID();
        }

        return handleIdAndInnerID;
    }

    /**
     * 把ar_content_id左侧补0到8位，如40921转为00040921
     */
    public static String produceID(String id) {
        // Ids already 8 or more characters long come back unchanged, and a longer id moves every
        // offset decodeID and decodeInnerID rely on.
        while (id.length() < 8) {
            id = "0" + id;
        }

        return id;
    }

    /**
     * 把inner_id左侧补0到4位，如11转为0011
     */
    public static String produceInnnerID(String innner_id) {

        while (innner_id.length() < 4) {
            innner_id = "0" + innner_id;

        }

        return innner_id;
    }

    /**
     * 将前缀、ar id、inner id 合为图片名
     */
    public static String produceImgNmae(String prefer, String id, String inner_id) {
        String s = prefer + produceID(id) + produceInnnerID(inner_id);
        return s;
    }

    /**
     * 跳过前两位后取8位并去掉前面的0，例00002021 ->2021
     *
     * @param ss 前缀+ar_content_id+inner_id
     */
    public String decodeID(String ss) {
        // The input needs at least 10 characters; a shorter string makes substring throw
        // StringIndexOutOfBoundsException.
        String substring = ss.substring(2, ss.length()).substring(0, 8);
        //去除前面的0
        String s = delCharfronFirst(substring);
        return s;
    }

    private String delCharfronFirst(String s) {
        // Strips one leading zero per recursive call; an all-zero input such as "0000" shrinks to
        // "0", and an empty string is returned as is.
        if (s.length() == 1 && s.equals("0")) return "0";
        else {
            if (s.startsWith("0")) {
                String ss = s.substring(1);
                return delCharfronFirst(ss);
            } else {
                return s;
            }
        }

    }

    /**
     * 从字符串中解析inner_id，例0001 ->1
     */
    public String decodeInnerID(String ss) {
        String substring = ss.substring(2, ss.length());

        // Everything after position 10 is taken as the inner id, so "ab000409210011" yields
        // "0011", which becomes "11".
        String substring1 = substring.substring(8, substring.length());

        //去除前面的0
        String s = delCharfronFirst(substring1);

        return s;
    }

}
