/*
 * Adds to GameHost the steps tests repeat: reach the menu, press Back, start a level, rebuild the
 * board, fire. Private game fields are read by reflection by name, so renaming gameScreen,
 * settings, shooterBubble or the cleared statics breaks these helpers at run time, not at compile
 * time.
 */
package com.bribenix.game.bubble;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.bribenix.api.promptclient.prompt.RatePrefs;
import com.bribenix.api.promptclient.prompt.RecommendPrefs;
import com.bribenix.game.audio.SoundPlayer;
import com.bribenix.game.audio.SoundSettings;
import com.bribenix.game.flight.Bubble;
import com.bribenix.game.flight.BubblePhase;
import com.bribenix.game.settings.DeviceSetup;
import com.bribenix.game.settings.GamePrefs;

import org.junit.Before;

import java.lang.reflect.Field;

/**
 * Base of the game's tests. Robolectric keeps the game's process-wide caches from one test to the
 * next, so each test starts with them cleared, as a new process would.
 */
public abstract class GameTest extends GameHost {
	/** Main menu buttons, in screen pixels of the 480x800 screen. */
	static final float[] CLASSIC = { 390, 190 }, ADVANCED = { 80, 130 }, PICK_STYLE = { 116, 406 },
			SHARE = { 290, 590 }, MORE = { 360, 390 };

	@Before
	public void clearProcessState() throws Exception {
		// Runs before each test; without it a preferences handle or sound player left by an
		// earlier test would carry its state into the next.
		setStatic(GamePrefs.class, "preferences", null);
		setStatic(RatePrefs.class, "prefs", null);
		setStatic(RecommendPrefs.class, "prefs", null);
		setStatic(SoundSettings.class, "prefs", null);
		setStatic(SoundPlayer.class, "instance", null);
		setStatic(DeviceSetup.class, "initialized", false);
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// getDeclaredField sees only fields declared on that exact class; a wrong name throws
		// NoSuchFieldException.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	static Object get(Object owner, String name) throws Exception {
		// The lookup uses owner's runtime class, so a field declared in a superclass is not found.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Launches the game and draws frames until the main menu shows. */
	BubbleActivity launchToMenu() throws Exception {
		launch();
		// Gives up after 400 frames even if the menu never shows, leaving the failure to the
		// caller's own asserts.
		for (int i = 0; i < 400 && activity.getGameState() != GameScreen.GameStart; i++) {
			frames(1);
		}
		// Two more frames after the switch, so the menu has drawn before any tap arrives.
		frames(2);
		return activity;
	}

	/** The Back key, as the activity gets it. */
	void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// Two frames let the screen change take effect before the caller asserts.
		frames(2);
	}

	void tap(float[] point) {
		tap(point[0], point[1]);
	}

	BubbleLevelScreen screen() throws Exception {
		return (BubbleLevelScreen) get(activity.renderer, "gameScreen");
	}

	BubbleImageTable textures() throws Exception {
		return (BubbleImageTable) get(activity, "settings");
	}

	Bubble shooter() throws Exception {
		return (Bubble) get(screen(), "shooterBubble");
	}

	/** From the main menu, starts a level with the given button; the first press begins play. */
	BubbleLevelScreen play(float[] button) throws Exception {
		tap(button);
		frames(3);
		// A press with no release begins play.
		touch(MotionEvent.ACTION_DOWN, 240, 300);
		return screen();
	}

	/** Empties the board and puts bubbles of the given colours at the given slots. */
	void board(int[] slots, int[] colours) throws Exception {
		Bubble[] board = screen().getBoardBubbles();
		for (int i = 0; i < board.length; i++) {
			// Every slot is cleared first, so slots not listed end up empty.
			board[i] = null;
		}
		for (int i = 0; i < slots.length; i++) {
			Bubble bubble = new Bubble(activity.renderer, screen());
			// Each bubble is placed in the Adhesion phase at its slot, as a settled board bubble.
			bubble.initAt(textures(), colours[i], BubblePhase.Adhesion, slots[i]);
			board[slots[i]] = bubble;
		}
	}

	/** Fires at a screen point and draws frames until the shot has settled. */
	void fire(float x, float y) throws Exception {
		tap(x, y);
		// 60 frames, about 960 ms of game time, are taken as enough for one shot to fly and
		// settle.
		frames(60);
	}
}
