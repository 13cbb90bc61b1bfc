package com.caltenex.huihua.event;

/**
 * 空事件类
 */
public class EmptyEvent {}
