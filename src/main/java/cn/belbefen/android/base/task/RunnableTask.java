/*
 * Runs the first Runnable passed at execution inside doInBackground and returns no result; the
 * one-argument constructor tags the task RunnableTask.
 */
package cn.belbefen.android.base.task;

public class RunnableTask extends SafeTask<Runnable, Void> {

    private static final String TAG = "RunnableTask";

    public RunnableTask(String tag, String taskDesc) {
        super(tag, taskDesc);
    }

    public RunnableTask(String taskDesc) {
        this(TAG, taskDesc);
    }

    @Override
    protected Void doInBackground(Runnable... runnables) {
        runnables[0].run();
        return null;
    }
}
