/*
 * Lets a task drop its callback so later results reach nothing.
 */
package cn.belbefen.android.base.task;

public interface CallBackReference {
    void removeCallBack();
}
