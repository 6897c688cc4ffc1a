/*
 * Carries one string, type, which HomeFragment parses as an integer from 0 to 4.
 */
package com.yd.event;

/**
 * 切换fragment
 */
public class ChangeFragmentEvent {
	public String type;
	public ChangeFragmentEvent(String fromFlag){
		this.type =  fromFlag;
	}
}
