/*
 * Field-less marker class, so only its type means anything to a receiver.
 */
package com.yd.event;

public class ActDetailEvent {
}
