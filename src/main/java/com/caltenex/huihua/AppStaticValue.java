/*
 * One mutable static timestamp, zero until something assigns it.
 */
package com.caltenex.huihua;

//保存一些静态变量
public class AppStaticValue {
    public static long lastCheckAppUpdateTime = 0;

}
