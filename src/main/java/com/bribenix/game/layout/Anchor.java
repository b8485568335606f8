/*
 * Five alignment values: the four edges and a centre.
 */
package com.bribenix.game.layout;

public enum Anchor {
	Left,
	Right,
	Top,
	Bottom,
	CENTER;
}
