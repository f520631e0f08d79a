/*
 * Returns target unless it is null, then falls back to origin.
 */
package cn.belbefen.android.base.utils;

public class GetterUtils {
    public static <T> T getIfNotNull(T origin, T target) {
        return target != null ? target : origin;
    }
}
