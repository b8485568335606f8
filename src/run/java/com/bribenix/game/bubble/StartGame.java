/*
 * Logs the screen only when it changes over 400 frames, about 6.4 seconds of game time at 16 ms
 * each, and asserts nothing.
 */
package com.bribenix.game.bubble;

import org.junit.Test;

/**
 * Starts the game in its host and prints each screen it reaches. Run: mvn -q test -Dtest=StartGame
 */
public class StartGame extends GameHost {
	@Test
	public void start() throws Exception {
		launch();
		GameScreen shown = null;
		for (int frame = 0; frame < 400; frame++) {
			if (activity.getGameState() != shown) {
				shown = activity.getGameState();
				System.out.println("frame " + frame + ": screen " + shown);
			}
			frames(1);
		}
	}
}
