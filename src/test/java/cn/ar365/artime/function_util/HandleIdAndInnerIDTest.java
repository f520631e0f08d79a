/*
 * Checks that a target name built from a prefix, an id and an inner id decodes back to the same id
 * and inner id, for inner ids of one to four digits.
 */
package cn.ar365.artime.function_util;

import static org.junit.Assert.assertEquals;

import cn.ar365.artime.static_variable.Constant;

import org.junit.Test;

public class HandleIdAndInnerIDTest {
    @Test
    public void targetNameRoundTripsIdAndInnerId() {
        for (String inner : new String[]{"1", "12", "123", "1234"}) {
            String name = HandleIdAndInnerID.produceImgNmae(Constant.Pre_B, "40921", inner);
            assertEquals("40921", HandleIdAndInnerID.getInstance().decodeID(name));
            assertEquals(inner, HandleIdAndInnerID.getInstance().decodeInnerID(name));
        }
    }
}
