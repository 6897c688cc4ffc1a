package com.yd.event;

/**
 * 点击预约商家带过来预约状态成功信息
 */
public class ShopEvent {
}
