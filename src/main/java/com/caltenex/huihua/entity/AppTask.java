package com.caltenex.huihua.entity;

/**
 * An item of MakeMoneySoonVo's lists. Nothing reads its members yet.
 */
public class AppTask {
}
