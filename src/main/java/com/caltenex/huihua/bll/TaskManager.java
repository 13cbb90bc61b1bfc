/*
 * Reads and writes task rows keyed by String through a single cached manager that getInstance
 * rebuilds when none exists or Db reports the database closed. Bulk insertion writes each task one
 * at a time. The three queries filter on valid status plus the parent and type columns. The two
 * single-task lookups return the first match or null.
 */
package com.caltenex.huihua.bll;

import android.content.Context;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.dao.Db;
import com.caltenex.huihua.dao.TaskDao;
import com.caltenex.huihua.entity.Task;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 任务 业务逻辑
 */

public class TaskManager extends BaseManager<Task, String> {
    private static TaskManager sInstance = null;

    protected TaskManager(AbstractDao<Task, String> abstractDao) {
        super(abstractDao);
    }

    public static TaskManager getInstance(Context context) {
        if (sInstance == null || Db.isClosed()) {
            if (context == null) {
                context = MyApp.context;
            } else {
                context = context.getApplicationContext();
            }
            sInstance = new TaskManager(Db.getDefaultDaoSession(context).getTaskDao());
        }

        return sInstance;
    }

    public static TaskManager getInstance() {
        return getInstance(null);
    }

    public static void close() {
        sInstance = null;
    }

    public void insertOrReplace(List<Task> tasks) {
        // A null or empty list is a no-op, not an error.
        if (tasks == null || tasks.isEmpty())
            return;
        for (Task task : tasks)
            insertOrReplace(task);
    }

    /**
     * 根据父任务获取子任务
     */
    public List<Task> loadByParent(int parent) {
        QueryBuilder<Task> qb = queryBuilder();
        // Only valid tasks are returned, and a parent id with no valid children gives an empty
        // list rather than null.
        qb.where(qb.and(TaskDao.Properties.Status.eq(Task.STATUS_VALID), TaskDao.Properties.Parent.eq(parent)));
        return qb.list();
    }

    /**
     * 加载新人任务
     *
     * @param tp 任务类型
     */
    public Task loadNewUserTask(long tp) {
        QueryBuilder<Task> qb = queryBuilder();
        qb.where(qb.and(TaskDao.Properties.Status.eq(Task.STATUS_VALID),
                TaskDao.Properties.Parent.eq(0),
                TaskDao.Properties.Tp.eq(tp)));
        List<Task> tasks = qb.list();
        // The query sets no order, so when several tasks match, which one comes first is up to the
        // database.
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    public Task loadInviteTask() {
        QueryBuilder<Task> qb = queryBuilder();
        // Invite tasks are looked up under parent 1 rather than parent 0, unlike loadNewUserTask.
        qb.where(qb.and(TaskDao.Properties.Status.eq(Task.STATUS_VALID),
                TaskDao.Properties.Parent.eq(1),
                TaskDao.Properties.Tp.eq(Task.TP_INVITE_MEMBER)));
        List<Task> tasks = qb.list();
        return tasks.isEmpty() ? null : tasks.get(0);
    }
}
