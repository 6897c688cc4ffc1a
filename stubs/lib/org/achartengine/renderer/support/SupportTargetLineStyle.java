/*
 * Stand-in for org.achartengine.renderer.support.SupportTargetLineStyle, a member of the customised
 * build of achartengine the health charts use (no registry serves it). Own code, written from the
 * caller (BrokenLineAll), which uses only Line_Dotted.
 */
package org.achartengine.renderer.support;

/** How the target lines are drawn. */
public enum SupportTargetLineStyle {
	Line_Dotted
}
