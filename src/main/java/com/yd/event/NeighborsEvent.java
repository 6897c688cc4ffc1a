package com.yd.event;

/**
 * eventbus通知邻里说
 * 1、进入主界面调用
 * 2、从其他界面返回到邻里说界面调用</br>
 * 3、侧边栏进入邻里说界面调用
 */
public class NeighborsEvent {

}
