package com.yd.event;

/**
 * 引导界面销毁后等待还在等待
 */
public class SplashDestroyEvent {
}
