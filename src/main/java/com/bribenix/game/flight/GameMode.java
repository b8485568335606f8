/*
 * Lists the two play modes, classic and advanced.
 */
package com.bribenix.game.flight;

public enum GameMode {
	CLASSIC, ADVANCED;
}
