/*
 * Declares an empty utility class with no fields or methods.
 */
package com.caltenex.huihua.utils;

public class EntityUtils {

}
