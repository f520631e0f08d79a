/*
 * Checks SPUtils' stored lists and caches: the target, cloud and order lists behave as sets kept
 * apart from one another, and each video URL is found only under the kind it was saved as.
 */
package cn.ar365.artime.function_util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.ar365.artime.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {
    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void setsKeepEachNameOnce() {
        // Adding the same name twice still leaves a single entry.
        SPUtils.setTargetNameList("_a000000010001");
        SPUtils.setTargetNameList("_a000000010001");
        SPUtils.setTargetNameList("_b000000020001");
        SPUtils.setCloudList("_c000000030001");
        SPUtils.setOrderNumberList("ABC123");
        assertEquals(new HashSet<>(Arrays.asList("_a000000010001", "_b000000020001")), SPUtils.getTargetNameList());
        assertEquals(new HashSet<>(Arrays.asList("_c000000030001")), SPUtils.getCloudList());
        assertEquals(new HashSet<>(Arrays.asList("ABC123")), SPUtils.getOrderNumberList());
    }

    @Test
    public void cachesReadBackByKey() {
        SPUtils.setCloudVideoUrl("v/c.mp4", "_c000000030001");
        SPUtils.setPrivateVideoUrl("v/b.mp4", "_b000000020001");
        assertEquals("v/c.mp4", SPUtils.getCloudVideoUrl("_c000000030001"));
        assertEquals("v/b.mp4", SPUtils.getPrivateVideoUrl("_b000000020001"));
        assertNull(SPUtils.getCloudVideoUrl("_b000000020001"));
        SPUtils.setSPDataCache("k", new String[]{"a", "b"});
        // Inserting "b", which is already present, moves it to the front instead of adding a copy,
        // so [a, b] becomes [b, a].
        SPUtils.insertSPDataCache("k", "b");
        assertArrayEquals(new String[]{"b", "a"}, SPUtils.getSPDataCache("k"));
    }
}
