/*
 * Contract for a runnable command whose single outcome arrives through an ExecuteResult callback.
 */
package com.caltenex.huihua.cmd;

public interface Cmd<T> {
    void execute(ExecuteResult<T> cb);

    public static interface ExecuteResult<T> {
        public void onSuccess(T result);

        public void onFailure(String message, Throwable throwable);
    }
}
