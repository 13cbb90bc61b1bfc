/*
 * Declares a public class with no fields or methods.
 */
package com.caltenex.huihua.bll;

public class AppInfoService {

}
