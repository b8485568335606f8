/*
 * Plays whole turns in the level screen: starting at the stored unlocked level, popping a group
 * and dropping what hung from it, clearing a board, the board's timed drop to a fail, the pause
 * panel, a wall bounce, and the advanced bomb and fire shots. Each test reads the shooter's colour
 * before setting the board by hand, so shots meet known colours; frames stand in for time, 16 ms
 * each.
 */
package com.bribenix.game.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bribenix.api.promptclient.more.MoreActivity;
import com.bribenix.game.flight.Bubble;
import com.bribenix.game.flight.BubbleFlag;
import com.bribenix.game.flight.BubblePhase;
import com.bribenix.game.flight.BubbleType;
import com.bribenix.game.flight.GameMode;
import com.bribenix.game.flight.GameState;
import com.bribenix.game.settings.Dimens;
import com.bribenix.game.settings.GamePrefs;

import org.junit.Test;
import org.robolectric.Shadows;

public class PlayTest extends GameTest {
	/** Result panel buttons and pause panel buttons, in screen pixels. */
	static final float[] RESULT_HOME = { 100, 494 }, RESULT_NEXT = { 240, 494 }, PAUSE = { 45, 765 },
			RESUME = { 240, 310 }, RESTART = { 104, 470 }, HOME = { 240, 470 }, PAUSE_MORE = { 376, 470 };

	@Test
	public void classicAndAdvancedStartAtTheStoredUnlockedLevel() throws Exception {
		launchToMenu();
		// Stored before the taps, 7 and 12 are the levels each mode must open at.
		GamePrefs.setUnlockedLevel(activity, 7, GameMode.CLASSIC.ordinal());
		GamePrefs.setUnlockedLevel(activity, 12, GameMode.ADVANCED.ordinal());
		tap(CLASSIC);
		frames(3);
		assertEquals(GameScreen.Game, activity.getGameState());
		assertEquals(GameMode.CLASSIC.ordinal(), activity.getMode());
		assertEquals(7, activity.getLevel());
		// 26 is the count of a freshly loaded board here, as it is for levels 1 and 2 below.
		assertEquals(26, count(screen().getBoardBubbles()));

		// Back pauses play, and the pause panel's Home returns to the main menu.
		back();
		tap(HOME);
		frames(3);
		tap(ADVANCED);
		frames(3);
		assertEquals(GameMode.ADVANCED.ordinal(), activity.getMode());
		assertEquals(12, activity.getLevel());
	}

	@Test
	public void aShotCompletingThreePopsThemAndWhatHungFromThemFalls() throws Exception {
		launchToMenu();
		BubbleLevelScreen screen = play(CLASSIC);
		int colour = shooter().getColorIndex();
		// Any colour other than the shot's among eight, wrapping 7 to 0.
		int other = (colour + 1) % 8;
		// A straight-up shot settles in 12 under 4, making three with 4 and 5; 14 hangs only from
		// 5, so it falls when 5 pops, while 0 stays.
		board(new int[] { 0, 4, 5, 14 }, new int[] { other, colour, colour, other });
		Bubble next = (Bubble) get(screen, "queuedBubble");
		int nextColour = next.getColorIndex();
		Bubble hanging = screen.getBoardBubbles()[14];

		fire(240, 300);

		Bubble[] board = screen.getBoardBubbles();
		assertNotNull(board[0]);
		assertNull(board[4]);
		assertNull(board[5]);
		assertNull(board[12]);
		assertNull(board[14]);
		assertEquals(BubbleFlag.DROP, hanging.getState());
		// The queued bubble moves up to become the next shooter.
		assertEquals(nextColour, shooter().getColorIndex());
		assertEquals(GameState.Playing, screen.getGameState());
	}

	@Test
	public void aClearedBoardUnlocksAndGoesOnToTheNextLevel() throws Exception {
		launchToMenu();
		BubbleLevelScreen screen = play(CLASSIC);
		int colour = shooter().getColorIndex();
		// Only 4 and 5, both the shot's colour, so the shot into 12 pops all three and empties the
		// board.
		board(new int[] { 4, 5 }, new int[] { colour, colour });

		fire(240, 300);
		// 200 frames, about 3.2 seconds, let the success panel come up.
		frames(200);

		assertEquals(GameState.Success, screen.getGameState());
		// Clearing level 1 unlocks level 2 in Classic only.
		assertEquals(2, GamePrefs.getUnlockedLevel(GameMode.CLASSIC.ordinal()));
		assertEquals(1, GamePrefs.getUnlockedLevel(GameMode.ADVANCED.ordinal()));
		tap(RESULT_NEXT);
		frames(2);
		assertEquals(2, activity.getLevel());
		assertEquals(GameState.Waiting, screen.getGameState());
		assertEquals(26, count(screen.getBoardBubbles()));

		// a new process finds the unlock stored
		setStatic(GamePrefs.class, "preferences", null);
		// The relaunch reads the unlock back from the stored preferences, not from the cleared
		// cache.
		launchToMenu();
		tap(CLASSIC);
		frames(2);
		assertEquals(2, activity.getLevel());
	}

	@Test
	public void theBoardDropsOverTimeAndFailsPastTheLineThenRestartReloads() throws Exception {
		launchToMenu();
		BubbleLevelScreen screen = play(CLASSIC);
		int colour = shooter().getColorIndex();
		// slot 80 is in the tenth row, one drop above the line
		board(new int[] { 0, 80 }, new int[] { colour, colour });
		// 60 frames, under a second, pass with no drop: the board top is still at its margin.
		frames(60);
		assertEquals(GameState.Playing, screen.getGameState());
		assertEquals(Dimens.boardTopMargin, screen.getBoardTopY(), 0.01f);

		// Up to 1000 frames, 16 seconds, for the timed drop to push slot 80 past the line.
		for (int i = 0; i < 1000 && screen.getGameState() == GameState.Playing; i++) {
			frames(1);
		}
		assertEquals(GameState.Fail, screen.getGameState());
		// Exactly one drop step came before the fail.
		assertEquals(Dimens.boardTopMargin + Dimens.boardDropStep, screen.getBoardTopY(), 0.01f);

		frames(200);
		// After a fail the panel's middle button reloads the same level, back at the top margin
		// with its 26 bubbles.
		tap(RESULT_NEXT);
		frames(2);
		assertEquals(GameState.Waiting, screen.getGameState());
		assertEquals(Dimens.boardTopMargin, screen.getBoardTopY(), 0.01f);
		assertEquals(26, count(screen.getBoardBubbles()));
		assertEquals(1, activity.getLevel());

		board(new int[] { 80 }, new int[] { colour });
		tap(240, 300);
		frames(200);
		// After 200 frames a result panel is up, and its Home button returns to the main menu.
		tap(RESULT_HOME);
		frames(2);
		assertEquals(GameScreen.GameStart, activity.getGameState());
	}

	@Test
	public void pauseStopsPlayAndThePanelResumesRestartsGoesHomeOrOpensMore() throws Exception {
		launchToMenu();
		BubbleLevelScreen screen = play(CLASSIC);
		tap(PAUSE);
		assertTrue(activity.renderer.isPaused());
		// getTotalTime must not advance while paused: 30 frames later it is unchanged.
		long paused = activity.renderer.getTotalTime();
		frames(30);
		assertEquals(paused, activity.renderer.getTotalTime());
		tap(RESUME);
		assertFalse(activity.renderer.isPaused());

		back();
		// Back during play opens the same pause panel.
		assertTrue(activity.renderer.isPaused());
		// A one-bubble board makes the restart's reload show as 26 bubbles again.
		board(new int[] { 3 }, new int[] { 1 });
		tap(RESTART);
		frames(2);
		assertFalse(activity.renderer.isPaused());
		assertEquals(GameState.Waiting, screen.getGameState());
		assertEquals(26, count(screen.getBoardBubbles()));

		// The tap starts play again so that Back can pause it.
		tap(240, 300);
		back();
		tap(PAUSE_MORE);
		// More starts MoreActivity and leaves the panel open, so Home still works afterwards.
		Intent more = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
		tap(HOME);
		frames(2);
		assertEquals(GameScreen.GameStart, activity.getGameState());
	}

	@Test
	public void aShotOffTheRightWallLandsInTheMirroredTopCell() throws Exception {
		launchToMenu();
		BubbleLevelScreen screen = play(CLASSIC);
		int other = (shooter().getColorIndex() + 1) % 8;
		board(new int[] { 0 }, new int[] { other });
		// 180 across for 300 up: the unfolded path meets the top row at x 516, mirrored to 348
		fire(420, 380);
		// 348 lies nearest the centre of slot 6, 48 + 6·48 = 336, so the shot snaps there.
		assertNotNull(screen.getBoardBubbles()[6]);
		// The hand-placed bubble in 0 plus the landed shot; nothing pops since their colours
		// differ.
		assertEquals(2, count(screen.getBoardBubbles()));
	}

	@Test
	public void advancedBombAndFireShotsAlsoTakeTheirNeighbours() throws Exception {
		launchToMenu();
		BubbleLevelScreen screen = play(ADVANCED);
		// a shot straight up settles in slot 12, under 4; slot 11 hangs from 2 and touches 12
		board(new int[] { 2, 4, 5, 11 }, new int[] { 6, 2, 2, 6 });
		// A bomb of colour 2 at the shooter's start position, ready to fire.
		shooter().init(textures(), 2, BubbleType.Bomb.ordinal() + 14, BubblePhase.Ready, Dimens.shooterX,
				Dimens.shooterYLarge);
		fire(240, 300);
		Bubble[] board = screen.getBoardBubbles();
		assertNotNull(board[2]);
		assertNull(board[4]);
		// 11 differs in colour from the bomb, so only the bomb's reach into its neighbour 12
		// explains its removal.
		assertNull(board[11]);

		// Here 4 and 5 are colour 1 against the shot's 2, so nothing matches: the fire shot takes
		// its neighbour 4, and 5, which does not touch 12, stays.
		board(new int[] { 2, 4, 5 }, new int[] { 6, 1, 1 });
		shooter().init(textures(), 2, BubbleType.Fire.ordinal() + 14, BubblePhase.Ready, Dimens.shooterX,
				Dimens.shooterYLarge);
		fire(240, 300);
		// board still names the same array, since board() clears and refills it in place.
		assertNotNull(board[2]);
		assertNotNull(board[5]);
		assertNull(board[4]);
		assertNull(board[12]);
	}

	/**
	 * Counts occupied slots; a null entry is an empty slot.
	 */
	static int count(Bubble[] board) {
		int n = 0;
		for (Bubble bubble : board) {
			if (bubble != null) {
				n++;
			}
		}
		return n;
	}
}
