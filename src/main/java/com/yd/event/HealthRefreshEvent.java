/*
 * Field-less event that HomeFragment posts when it shows an existing health fragment again.
 */
package com.yd.event;

public class HealthRefreshEvent {
}
