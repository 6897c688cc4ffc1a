package com.yd.event;

/**
 * eventbus通知
 */
public class NeighborsRefreshEvent {
}
