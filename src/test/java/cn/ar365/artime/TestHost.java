package cn.ar365.artime;

import java.io.File;

/** Host settings a phone would have, shared by the tests (DESIGN.md section 1). */
public class TestHost {
    public static final String DATA_DIR = "/data/user/0/cn.ar365.artime";

    public static void setUp() {
        new File(DATA_DIR).mkdirs();
    }
}
