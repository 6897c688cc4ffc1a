package com.yd.event;

/**
 * eventbus通知首页更个人信息
 */
public class PersonNoticeEvent {
}
