/*
 * A request run on the calling thread, returning its result directly.
 */
package cn.belbefen.android.base.net;

public interface INetOperation<R> {
    R sync();
}
