/*
 * Runs three fetches in a fixed order (tasks, then ads, then profit), each with asynchronous
 * execution turned off, and stops at the first failure. Only when all three succeed does it set
 * Config to auto-login and no longer first startup, then start LockService. The shared Result
 * holds the outcome of the last step that ran.
 */
package com.caltenex.huihua.cmd;

import android.content.Intent;

import com.caltenex.huihua.MyApp;
import com.caltenex.huihua.bll.ConfigManager;
import com.caltenex.huihua.entity.Ad;
import com.caltenex.huihua.entity.Config;
import com.caltenex.huihua.entity.HomeData;
import com.caltenex.huihua.entity.Profit;
import com.caltenex.huihua.entity.Task;
import com.caltenex.huihua.services.LockService;

import java.util.List;

/**
 * 获取必要信息，全部成功后启动锁屏服务，返回结果中标记是否成功
 * 该命令同步执行。
 */
public class FetchNecessaryCmd {
    public Result execute() {
        // Declared final so the anonymous callbacks can write to it. Each step's callback
        // overwrites isSuccess.
        final Result result = new Result();

        //获取任务列表
        FetchTaskListCmd fetchTaskListCmd = new FetchTaskListCmd(FetchTaskListCmd.TYPE_ALL);
        // With async execution off, BaseCmd also parses inline. The checks below rely on the
        // callback having run before execute returns, which is the synchronous behaviour the class
        // comment describes.
        fetchTaskListCmd.setIsAsyncExecute(false);
        fetchTaskListCmd.execute(new Cmd.ExecuteResult<List<Task>>() {
            @Override
            public void onSuccess(List<Task> taskList) {
                result.setIsSuccess(true);
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                result.setIsSuccess(false);
            }
        });


        //获取广告列表
        if (result.isSuccess()) {
            // Reached only after the task list succeeded. A failure at any step skips every later
            // step and leaves isSuccess false.
            FetchAdListCmd fetchAdListCmd = new FetchAdListCmd();
            fetchAdListCmd.setIsAsyncExecute(false);
            fetchAdListCmd.execute(new Cmd.ExecuteResult<List<Ad>>() {
                @Override
                public void onSuccess(List<Ad> ads) {
                    result.setIsSuccess(true);
                }

                @Override
                public void onFailure(String message, Throwable throwable) {
                    result.setIsSuccess(false);
                }
            });
        }

        //获取首页金额
        if (result.isSuccess()) {
            // Profit is saved inside FetchProfitCmd.processSuccess, so the callback only records
            // the outcome.
            FetchProfitCmd fetchProfitCmd = new FetchProfitCmd();
            fetchProfitCmd.setIsAsyncExecute(false);
            fetchProfitCmd.execute(new Cmd.ExecuteResult<Profit>() {
                @Override
                public void onSuccess(Profit profit) {
                    result.setIsSuccess(true);
                }

                @Override
                public void onFailure(String message, Throwable throwable) {
                    result.setIsSuccess(false);
                }
            });
        }

        //启动服务
        if (result.isSuccess()) {
            if (result.isSuccess()) {
                // Example: tasks and ads succeed but profit fails, so isSuccess is false, Config
                // keeps its flags and the service is not started.
                Config config = ConfigManager.getInstance().load();
                config.setIsAutoLogin(true);
                config.setIsFirstStartup(false);//首次启动变为非首次启动，并自动登录
                ConfigManager.getInstance().update(config);
                MyApp.context.startService(new Intent(MyApp.context, LockService.class));
            }
        }

        return result;
    }

    /**
     * A non-static inner class. isSuccess starts false, so if no callback ran at all, the result
     * reads as failed.
     */
    public class Result {
        HomeData homeData;
        boolean isSuccess;

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setIsSuccess(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }
    }
}
