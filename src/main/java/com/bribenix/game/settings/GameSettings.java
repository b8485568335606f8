/*
 * Holds global game settings as mutable statics: an enabled flag, a vertical offset starting at
 * −80, and two alignments that default to CENTER.
 */
package com.bribenix.game.settings;

import com.bribenix.game.layout.Anchor;

public final class GameSettings {
	public static boolean enabled;

	public static float offsetY = -80.0F;

	private static Anchor titleAlign = Anchor.CENTER;

	private static Anchor bodyAlign = Anchor.CENTER;


}
