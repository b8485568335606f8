/*
 * Checks startup. The loading screen is still up after 120 frames and gives way to the main menu
 * by 240. On a screen the game does not accept, a toast is shown and the activity finishes.
 */
package com.bribenix.game.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends GameTest {
	@Test
	public void launcherActivityShowsLoadingThenMainMenu() throws Exception {
		launch();
		assertEquals(GameScreen.GameLoading, activity.getGameState());
		frames(120);
		assertEquals(GameScreen.GameLoading, activity.getGameState());
		frames(120);
		assertEquals(GameScreen.GameStart, activity.getGameState());
	}

	@Test
	@Config(qualifiers = "w500dp-h500dp")
	public void anUnsupportedScreenIsToldSoAndTheGameCloses() throws Exception {
		// The w500dp-h500dp qualifier gives a 500 by 500 dp screen, which the game refuses; the
		// toast text must match exactly.
		launch();
		assertEquals("DONOT SUPPORT YOUR DEVICE!", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
