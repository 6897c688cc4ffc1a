package com.yd.event;

/**
 * 首页重新登录后刷新
 */
public class HomeDetailRefreshEvent {
}
