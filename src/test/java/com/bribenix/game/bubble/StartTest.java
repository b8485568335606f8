package com.bribenix.game.bubble;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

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
}
