package com.yd.event;

/**
 * 侧边栏调用首页监听
 */
public class HomeRefreshEvent {
}
