/*
 * Keeps a process-wide list of tasks and runs all of them when runDailyTasks is called on a later
 * date than the last run, as formatted by DateUtil. The last run time is persisted in AppSettings,
 * so the once-a-day limit holds across restarts. Registering a task does not run it.
 */
package com.dalneno.foregroundpaper.mainbundle.logic.daily;

import android.content.Context;

import com.dalneno.foregroundpaper.mainbundle.helper.DateUtil;
import com.dalneno.foregroundpaper.mainbundle.settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 每天执行的任务管理器
 */
public class DailyTaskManager {

    private static DailyTaskManager instance = null;
    private List<DailyTask> callbacks = null;

    private DailyTaskManager() {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
    }

    public static DailyTaskManager getInstance() {
        if (instance == null) {
            instance = new DailyTaskManager();
        }
        return instance;
    }

    /**
     * 日期变化后执行所有已注册的任务，并记录本次执行时间
     */
    public void runDailyTasks(Context context) {
        try {
            long lastTime = AppSettings.getDailyTaskExecuteTime();
            String lastDate = "";
            if (lastTime > 0L) {
                lastDate = DateUtil.formatDate(lastTime);
            }
            long time = System.currentTimeMillis();
            String date = DateUtil.formatDate(time);
            // A new day is decided by string comparison, which relies on DateUtil producing
            // sortable strings. A clock set back leaves the tasks unrun until the date passes the
            // stored one.
            if (lastDate != null && date != null && date.compareTo(lastDate) > 0) {
                for (DailyTask task : callbacks) {
                    task.execute(context.getApplicationContext());
                }

                // The time is stored only after every task has returned. If one throws, the catch
                // skips the later tasks and this write, so the next call runs all of them again.
                AppSettings.setDailyTaskExecuteTime(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Duplicates by equals are ignored, so registering the same task twice still runs it once per
     * run.
     */
    public void addCallback(DailyTask task) {
        if (!callbacks.contains(task)) {
            callbacks.add(task);
        }
    }

    public interface DailyTask {
        void execute(Context context);
    }
}
