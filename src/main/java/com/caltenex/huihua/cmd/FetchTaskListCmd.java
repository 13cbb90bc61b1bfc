/*
 * Fetches the task list for one parent key and writes it through TaskManager before returning it,
 * so the local store holds what the server sent. The parent string becomes the last URL segment.
 */
package com.caltenex.huihua.cmd;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltenex.huihua.AppConfiguration;
import com.caltenex.huihua.bll.TaskManager;
import com.caltenex.huihua.engine.gson.MyGson;
import com.caltenex.huihua.entity.Task;

import java.lang.reflect.Type;
import java.util.List;

public class FetchTaskListCmd extends BaseCmd<List<Task>> {

    private String mParent;

    /**
     * Example: new FetchTaskListCmd(TYPE_ALL) requests BASE_API + /me/task/all.
     */
    public final static String TYPE_ALL = "all";
    public final static String TYPE_NEW_USER = "0";

    public FetchTaskListCmd(String parent) {
        mParent = parent;
    }

    @Override
    public String getUrl() {
        return String.format("%s%s%s", AppConfiguration.BASE_API, "/me/task/", mParent);
    }

    @Override
    public List<Task> processSuccess(String content) {

        Type taskListType = new TypeToken<List<Task>>() {
        }.getType();
        Gson gson = MyGson.build();
        // MyGson decodes the array into Task entities; the same list object is stored and then
        // returned.
        List<Task> taskList = gson.fromJson(content, taskListType);
        TaskManager.getInstance().insertOrReplace(taskList);
        return taskList;

    }

}
