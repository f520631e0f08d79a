/*
 * Keeps a registry of tasks in one global queue and in per-tag queues, so all tasks under one tag
 * can have their callbacks dropped at once. addTask puts a task in both. remove takes it out of
 * both and deletes a tag's queue once it is empty. removeAllByTag only detaches callbacks and
 * leaves the tasks registered.
 */
package cn.belbefen.android.base.task;

import cn.belbefen.android.base.utils.ForEach;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 异步任务管理器<br/>
 * Description: 相当于进行资源管理器功能<br/>
 */
public class TaskManager {
    public static final String TAG = "TaskManager";
    public static final ConcurrentLinkedQueue<AsyncTask> sTasks;
    public static final ConcurrentHashMap<String, ConcurrentLinkedQueue<AsyncTask>> sMapTasks;

    static {
        sTasks = new ConcurrentLinkedQueue<>();
        sMapTasks = new ConcurrentHashMap<>();
    }

    public static int getTasksSize() {
        return sTasks.size();
    }

    public static void addTask(String tag, AsyncTask safeTask) {
        // putIfAbsent followed by a fresh get makes two threads adding the first task for a tag
        // end up with the same queue.
        ConcurrentLinkedQueue<AsyncTask> netTasks = sMapTasks.get(tag);
        if (netTasks == null) {
            sMapTasks.putIfAbsent(tag, new ConcurrentLinkedQueue<AsyncTask>());
            netTasks = sMapTasks.get(tag);
        }
        netTasks.add(safeTask);
        sTasks.add(safeTask);
    }

    public static void remove(String netTag, AsyncTask safeTask) {
        sTasks.remove(safeTask);
        safeTask.getTotalCostTime();
        ConcurrentLinkedQueue<AsyncTask> netTasks = sMapTasks.get(netTag);
        if (netTasks != null) {
            netTasks.remove(safeTask);
        }
        // A tag with no tasks left loses its map entry, which is the state isRemovedClean checks
        // for.
        if (netTasks != null && netTasks.size() == 0) {
            sMapTasks.remove(netTag);
        }
    }

    public static void removeAllByTag(String netTag) {
        ConcurrentLinkedQueue<AsyncTask> netTasks = sMapTasks.get(netTag);
        // 这里只解除回调，队列在 remove 中清空后才移除
        ForEach.forEach(netTasks, new ForEach.Visitor<AsyncTask>() {
            @Override
            public void onVisit(AsyncTask netTask) {
                netTask.removeCallBack();
            }
        });
    }

    /**
     * Checks only when assertions are enabled; otherwise it does nothing.
     */
    public static void isRemovedClean(String netTag) {
        ConcurrentLinkedQueue<AsyncTask> netTasks = sMapTasks.get(netTag);
        assert netTasks == null;
    }
}
