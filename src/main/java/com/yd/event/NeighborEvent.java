package com.yd.event;

/**
 * 个人中心跳转到邻里说板块
 */
public class NeighborEvent {
}
