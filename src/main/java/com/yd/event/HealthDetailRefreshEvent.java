package com.yd.event;

/**
 * eventbus通知
 * 1、进入主界面调用
 * 2、从其他界面返回到健康界面调用</br>
 * 3、侧边栏进入健康界面调用
 */
public class HealthDetailRefreshEvent {
}
