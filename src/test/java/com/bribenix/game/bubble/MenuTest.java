/*
 * Walks the menu screens by tapping fixed screen points: the style screen's mode band and terrain
 * rows, the stage list, Back from each screen, and the banner's visibility. Unlock state is
 * written through GamePrefs mid-test so each lock check is tried both ways.
 */
package com.bribenix.game.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bribenix.game.bubblemaniac.R;
import com.bribenix.game.flight.GameMode;
import com.bribenix.game.settings.GamePrefs;
import com.kyview.AdViewStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MenuTest extends GameTest {
	/**
	 * Points in pixels of the 480x800 surface; LEVEL_2 lies 90 below LEVEL_1, the distance the
	 * stage test scrolls.
	 */
	static final float[] BAND_LEFT = { 100, 70 }, BAND_RIGHT = { 380, 70 }, FOREST = { 240, 200 },
			GLACIER = { 240, 420 }, LEVEL_1 = { 240, 170 }, LEVEL_2 = { 240, 260 }, EXIT_YES = { 175, 440 },
			EXIT_NO = { 308, 440 };

	BubbleActivity styleScreen() throws Exception {
		launchToMenu();
		tap(PICK_STYLE);
		frames(2);
		return activity;
	}

	@Test
	public void theStyleBandPicksTheModeAndATerrainRowOpensItsStagesOnceUnlocked() throws Exception {
		styleScreen();
		assertEquals(GameScreen.GameStyleChoose, activity.getGameState());
		tap(BAND_RIGHT);
		assertEquals(GameMode.CLASSIC.ordinal(), activity.getMode());
		tap(BAND_LEFT);
		assertEquals(GameMode.ADVANCED.ordinal(), activity.getMode());

		// Glacier stays locked while only level 1 is open, so this tap leaves the screen in place.
		tap(GLACIER);
		frames(2);
		assertEquals(GameScreen.GameStyleChoose, activity.getGameState());
		// Level 41 unlocked in Advanced, the mode the band just chose, opens the Glacier row.
		GamePrefs.setUnlockedLevel(activity, 41, GameMode.ADVANCED.ordinal());
		frames(1);
		tap(GLACIER);
		frames(2);
		assertEquals(GameScreen.GameStageChoose, activity.getGameState());
		assertEquals(Terrain.Glacier, activity.getTerrain());
	}

	@Test
	public void aDragOnTheStyleScreenScrollsTheRowsAndIsNoTap() throws Exception {
		styleScreen();
		touch(MotionEvent.ACTION_DOWN, 240, 200);
		// A 50-pixel move up turns the gesture into a drag, so the release is not taken as a tap
		// on the forest row.
		touch(MotionEvent.ACTION_MOVE, 240, 150);
		touch(MotionEvent.ACTION_UP, 240, 150);
		frames(2);
		assertEquals(GameScreen.GameStyleChoose, activity.getGameState());
		// the forest row now starts 50 higher, at 80
		tap(240, 120);
		frames(2);
		assertEquals(GameScreen.GameStageChoose, activity.getGameState());
	}

	@Test
	public void theStageScreenStartsOnlyUnlockedLevelsAndScrollsOnADrag() throws Exception {
		styleScreen();
		tap(FOREST);
		frames(2);
		// Level 2 is still locked, so this tap stays on the stage screen.
		tap(LEVEL_2);
		frames(2);
		assertEquals(GameScreen.GameStageChoose, activity.getGameState());

		GamePrefs.setUnlockedLevel(activity, 2, activity.getMode());
		touch(MotionEvent.ACTION_DOWN, 240, 170);
		touch(MotionEvent.ACTION_MOVE, 240, 80);
		touch(MotionEvent.ACTION_UP, 240, 80);
		frames(2);
		assertEquals(GameScreen.GameStageChoose, activity.getGameState());
		// scrolled up by 90, level 2 stands where level 1 stood
		tap(LEVEL_1);
		frames(2);
		assertEquals(GameScreen.Game, activity.getGameState());
		assertEquals(2, activity.getLevel());
	}

	@Test
	public void backStepsUpFromEachScreenToTheExitDialog() throws Exception {
		styleScreen();
		tap(FOREST);
		frames(2);
		back();
		assertEquals(GameScreen.GameStyleChoose, activity.getGameState());
		back();
		assertEquals(GameScreen.GameStart, activity.getGameState());

		play(CLASSIC);
		// Slot 90 lies one row below the tenth row holding slot 80, past the line, so the level
		// ends within these frames and Back then leads to the main menu.
		board(new int[] { 90 }, new int[] { 1 });
		frames(2);
		back();
		assertEquals(GameScreen.GameStart, activity.getGameState());

		// Back on the main menu opens the exit dialog; No closes it and the menu still takes taps.
		back();
		tap(EXIT_NO);
		frames(2);
		tap(PICK_STYLE);
		frames(2);
		assertEquals(GameScreen.GameStyleChoose, activity.getGameState());
		back();
		// Two Backs from the style screen: first the main menu, then the exit dialog.
		back();
		tap(EXIT_YES);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theBannerShowsOnMenusAndHidesInPlayAndTheAggregatorIsAskedAtStart() throws Exception {
		launchToMenu();
		View banner = activity.findViewById(R.id.adLayoutCustom);
		assertEquals(View.VISIBLE, banner.getVisibility());
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The last child of the content view must be the ad stream view added at start.
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdViewStream);
		// ShadowLog keeps log lines by tag; the test needs an onDisplayAd message logged under
		// AdBannerActivity.
		assertTrue(ShadowLog.getLogsForTag("AdBannerActivity").stream().anyMatch(log -> log.msg.equals("onDisplayAd")));

		play(CLASSIC);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		board(new int[] { 90 }, new int[] { 1 });
		frames(2);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertFalse(activity.isFinishing());
	}
}
