package com.yd.event;

/**
 *进入我的预约附近的商家后返回按钮监听事件
 */
public class YuyueShopEvent {
}
