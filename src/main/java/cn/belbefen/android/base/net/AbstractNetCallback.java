/*
 * Gives NetAsyncCallback empty onStart and onStop, so subclasses need only implement onSuccess.
 */
package cn.belbefen.android.base.net;

public abstract class AbstractNetCallback<R extends IResponse> implements NetAsyncCallback<R> {

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
