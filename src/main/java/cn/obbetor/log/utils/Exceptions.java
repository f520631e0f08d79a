/*
 * Reports a throwable in one of two ways: hand it to L.exception, or print its stack and log its
 * text.
 */
package cn.obbetor.log.utils;

import cn.obbetor.log.L;

public final class Exceptions {

    private Exceptions() {
    }

    public static void printStackTrace(Throwable e) {
        L.exception(e);
    }

    public static void printExceptionStackTrace(Throwable e) {
        e.printStackTrace();
        L.debugV("Utils.printExceptionStackTrace,e=%s", e.toString());
    }

}
