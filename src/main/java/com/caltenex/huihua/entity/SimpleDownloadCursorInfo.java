/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package com.caltenex.huihua.entity;

public class SimpleDownloadCursorInfo {
}
