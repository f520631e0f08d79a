/*
 * Null-tolerant iteration helpers that pass each element of an array or Iterable to a Visitor; a
 * null container visits nothing.
 */
package cn.belbefen.android.base.utils;

import java.util.Iterator;

public class ForEach {
    private ForEach() {}

    public interface Visitor<T> {
        void onVisit(T item);
    }

    public static <T> void forEach(T[] ts, Visitor<T> visitor) {
        if (ts != null) {
            for (T t : ts) {
                visitor.onVisit(t);
            }
        }
    }

    public static <V, T extends Iterable<V>> void forEach(T t, Visitor<V> visitor) {
        if (t != null) {
            Iterator<V> iterator = t.iterator();
            while (iterator.hasNext()) {
                // Null elements are still passed to the visitor.
                V v = iterator.next();
                visitor.onVisit(v);
            }
        }
    }
}
