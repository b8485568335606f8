/*
 * Checks board rules through the real game objects: slot geometry, which bubbles count as attached
 * to the top, the unlocked-level store, bomb chains and lazy texture loading. Each board test
 * first reaches play, then rebuilds the board with GameTest.board so only the named slots are
 * filled.
 */
package com.bribenix.game.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bribenix.game.flight.Bubble;
import com.bribenix.game.flight.BubbleGroupFinder;
import com.bribenix.game.flight.BubblePhase;
import com.bribenix.game.flight.BubblePositioner;
import com.bribenix.game.flight.BubbleType;
import com.bribenix.game.flight.GameMode;
import com.bribenix.game.flight.MatchResolver;
import com.bribenix.game.opengl.Texture;
import com.bribenix.game.settings.GamePrefs;

import org.junit.Test;

import java.util.ArrayList;

import standin.gl.GLDevice;

public class BoardRulesTest extends GameTest {
	@Test
	public void rowsOfNineAndEightSitHalfABubbleApart() throws Exception {
		launchToMenu();
		play(CLASSIC);
		BubblePositioner positions = new BubblePositioner(screen());
		// Rows of touching 48-wide bubbles sit 24·√3 apart, about 41.57, the height of an
		// equilateral triangle of side 48.
		float rowHeight = (float) (24 * Math.sqrt(3));
		// Each entry is {slot, x, y}: slot 0 centres at 48, slot 8 ends the row of nine at 48 +
		// 8·48 = 432, and the row of eight starts half a bubble in, at 72.
		float[][] expected = { { 0, 48, 604 }, { 8, 432, 604 }, { 9, 72, 604 - rowHeight },
				{ 16, 408, 604 - rowHeight }, { 17, 48, 604 - 2 * rowHeight } };
		for (float[] slot : expected) {
			float[] at = positions.getPosition((int) slot[0]);
			assertEquals(slot[1], at[0], 0.01f);
			assertEquals(slot[2], at[1], 0.01f);
		}
	}

	@Test
	public void slotsAtTheRowEndsDoNotTouchTheNextRowsOtherEnd() throws Exception {
		launchToMenu();
		play(CLASSIC);
		// 16 ends the row of eight under 8; 17 starts the next row of nine, under 9 only
		board(new int[] { 8, 16, 17 }, new int[] { 1, 1, 1 });
		Bubble[] board = screen().getBoardBubbles();
		// 17 touches only 9, which is empty, so it is not joined to the top and the finder returns
		// just 8 and 16.
		ArrayList attached = new BubbleGroupFinder(screen()).findAttached(new ArrayList());
		assertEquals(2, attached.size());
		assertTrue(attached.contains(board[8]));
		assertTrue(attached.contains(board[16]));
	}

	@Test
	public void theUnlockedLevelOnlyRisesAndStopsAt200() {
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		int classic = GameMode.CLASSIC.ordinal();
		// After 5, the lower 3 is dropped; 201 is refused as out of range while 200 is kept, and
		// ADVANCED, never set, reads 1.
		GamePrefs.setUnlockedLevel(context, 5, classic);
		GamePrefs.setUnlockedLevel(context, 3, classic);
		assertEquals(5, GamePrefs.getUnlockedLevel(classic));
		GamePrefs.setUnlockedLevel(context, 201, classic);
		assertEquals(5, GamePrefs.getUnlockedLevel(classic));
		GamePrefs.setUnlockedLevel(context, 200, classic);
		assertEquals(200, GamePrefs.getUnlockedLevel(classic));
		assertEquals(1, GamePrefs.getUnlockedLevel(GameMode.ADVANCED.ordinal()));
	}

	@Test
	public void aBombBesideABlastGoesWithIt() throws Exception {
		launchToMenu();
		play(ADVANCED);
		// the bomb in 12 completes three with 4 and 5; the bomb in 3 touches it
		board(new int[] { 3, 4, 5, 12 }, new int[] { 6, 2, 2, 2 });
		Bubble[] board = screen().getBoardBubbles();
		for (int slot : new int[] { 3, 12 }) {
			float[] at = new BubblePositioner(screen()).getPosition(slot);
			// Re-inits both bubbles as bombs in place, keeping their colour and their slot
			// position.
			board[slot].init(textures(), board[slot].getColorIndex(), BubbleType.Bomb.ordinal() + 14,
					BubblePhase.Adhesion, at[0], at[1]);
		}
		MatchResolver resolver = new MatchResolver(screen());
		// 4 counts 4, 5 and 12 plus the bomb in 3 pulled in beside the bomb in 12.
		assertEquals(4, resolver.resolve(board[12]));
		assertTrue(resolver.getMatched().contains(board[3]));
	}

	@Test
	public void aNewBubbleLoadsTheBubbleImagesOnItsFirstDraw() throws Exception {
		launchToMenu();
		play(CLASSIC);
		board(new int[] { 0 }, new int[] { 0 });
		Texture brown = textures().getTexture(1);
		// Marking the texture unloaded makes the assertion depend on the draw loading it again.
		brown.loaded = false;
		screen().getBoardBubbles()[0].draw(new GLDevice().create());
		assertTrue(brown.loaded);
	}
}
