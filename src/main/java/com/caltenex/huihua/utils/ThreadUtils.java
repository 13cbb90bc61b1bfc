package com.caltenex.huihua.utils;

public class ThreadUtils {

    public static StackTraceElement getCallerStackTraceElement() {
        // Fixed depth: the frame of whoever called this method's caller
        return Thread.currentThread().getStackTrace()[4];
    }
}
