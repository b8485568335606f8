/*
 * Draws and handles touches for a scrollable level-selection screen that shows the 40 levels of
 * the activity's current terrain as a vertical column of bubbles. reset reads the terrain, mode
 * and screen size from the activity, then picks the matching textures, first level number and
 * layout values. The constructor calls it once, and it must run again for a terrain change to
 * show, because draw and onTouch use the values it stores. draw renders the board, each bubble
 * with its number or a lock, then the header with a mode icon and the footer. onTouch scrolls the
 * column on drags, and on a tap not dragged past 15 pixels it plays a sound and posts a start
 * message with the chosen level.
 */
package com.bribenix.game.bubble;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.bribenix.game.bubblemaniac.R;
import com.bribenix.game.opengl.Digits;
import com.bribenix.game.opengl.Sprite;
import com.bribenix.game.opengl.SpriteBatch;
import com.bribenix.game.opengl.SpriteCache;
import com.bribenix.game.opengl.layout.ScaleMode;
import com.bribenix.game.settings.Dimens;
import com.bribenix.game.settings.GamePrefs;
import com.bribenix.game.settings.Styles;

import javax.microedition.khronos.opengles.GL10;

public final class BubbleLevelRenderer implements View.OnTouchListener {
	
	private BubbleActivity activity;
	private BubbleImageTable textureSource;
	private SpriteCache spriteFactory = new SpriteCache();
	private Sprite headerTexture, footerTexture;
	private Sprite classicModeTexture, advancedModeTexture;
	private Sprite lockedTexture;
	/**
	 * boardTextures, headerTextures and footerTextures hold one entry per terrain, and reset picks
	 * one from each.
	 */
	private Sprite[] boardTextures = new Sprite[5];
	private Sprite[] headerTextures = new Sprite[5];
	private Sprite[] footerTextures = new Sprite[5];
	/**
	 * bubbleTextures and digitSprites are indexed by bubble group, so each group of five bubbles
	 * gets its own look and digit set.
	 */
	private Sprite[] bubbleTextures = new Sprite[5];
	private SpriteBatch[] digitSprites = new SpriteBatch[5];
	private int firstLevel, maxLevel;
	private Terrain terrain;
	private float digitOffsetX, digitOffsetY;
	private Sprite boardTexture;
	/**
	 * Scratch space for updateDigit; ten slots fit the decimal digits of any non-negative int.
	 */
	private int[] digitBuffer = new int[10];
	private int digitCount;
	private float bubbleStartX, bubbleStartY;
	private float counterX, counterY;
	private float rowHeight;
	private float headerX, headerY;
	/**
	 * scrollY is the vertical scroll offset in pixels, which onTouch keeps between the clamped
	 * minimum and 0; scrollDx only accumulates horizontal motion.
	 */
	private float scrollY = 0f, scrollDx = 0f;
	
	/**
	 * tapPending marks a touch that may still become a level pick; a drag of more than 15 pixels
	 * clears it.
	 */
	private boolean tapPending;
	private boolean[] selected;
	private float lastY, lastX;
	private float dragDx = 0f, dragDy = 0f;
	
	private Handler handler;
	
	public BubbleLevelRenderer(final Context context, 
			final BubbleImageTable textureSource, Handler handler) {
		// Sized to match the 40 bubbles drawn for each terrain.
		selected = new boolean[40];
		tapPending = false;
		// The context must be a BubbleActivity, or this cast throws ClassCastException.
		this.activity = (BubbleActivity) context;
		this.handler = handler;
		this.textureSource = textureSource;
		
		boardTextures[0] = spriteFactory.getSprite(this.textureSource, 
				58, ScaleMode.FitScreen);
		boardTextures[1] = spriteFactory.getSprite(this.textureSource, 
				73, ScaleMode.FitScreen);
		boardTextures[2] = spriteFactory.getSprite(this.textureSource, 
				30, ScaleMode.FitScreen);
		boardTextures[3] = spriteFactory.getSprite(this.textureSource, 
				90, ScaleMode.FitScreen);
		boardTextures[4] = spriteFactory.getSprite(this.textureSource, 
				106, ScaleMode.FitScreen);
		
		headerTextures[0] = spriteFactory.getSprite(this.textureSource, 
				184, ScaleMode.FitScreen);
		headerTextures[1] = spriteFactory.getSprite(this.textureSource, 
				186, ScaleMode.FitScreen);
		headerTextures[2] = spriteFactory.getSprite(this.textureSource, 
				188, ScaleMode.FitScreen);
		headerTextures[3] = spriteFactory.getSprite(this.textureSource, 
				190, ScaleMode.FitScreen);
		headerTextures[4] = spriteFactory.getSprite(this.textureSource, 
				192, ScaleMode.FitScreen);

		footerTextures[0] = spriteFactory.getSprite(this.textureSource, 
				183, ScaleMode.FitScreen);
		footerTextures[1] = spriteFactory.getSprite(this.textureSource, 
				185, ScaleMode.FitScreen);
		footerTextures[2] = spriteFactory.getSprite(this.textureSource, 
				187, ScaleMode.FitScreen);
		footerTextures[3] = spriteFactory.getSprite(this.textureSource, 
				189, ScaleMode.FitScreen);
		footerTextures[4] = spriteFactory.getSprite(this.textureSource, 
				191, ScaleMode.FitScreen);
		
		bubbleTextures[0] = spriteFactory.getSprite(this.textureSource, 
				21, ScaleMode.FitScreen);
		bubbleTextures[1] = spriteFactory.getSprite(this.textureSource, 
				22, ScaleMode.FitScreen);
		bubbleTextures[2] = spriteFactory.getSprite(this.textureSource, 
				87, ScaleMode.FitScreen);
		bubbleTextures[3] = spriteFactory.getSprite(this.textureSource, 
				88, ScaleMode.FitScreen);
		bubbleTextures[4] = spriteFactory.getSprite(this.textureSource, 
				89, ScaleMode.FitScreen);
		
		digitSprites[0] = new SpriteBatch(this.textureSource, 80);
		digitSprites[1] = new SpriteBatch(this.textureSource, 81);
		digitSprites[2] = new SpriteBatch(this.textureSource, 62);
		digitSprites[3] = new SpriteBatch(this.textureSource, 63);
		digitSprites[4] = new SpriteBatch(this.textureSource, 68);
		
		advancedModeTexture = spriteFactory.getSprite(this.textureSource, 76, ScaleMode.FitScreen);
		classicModeTexture = spriteFactory.getSprite(this.textureSource, 77, ScaleMode.FitScreen);
		lockedTexture = spriteFactory.getSprite(this.textureSource, 79, ScaleMode.FitScreen);
		
		// Runs last because it reads the activity and the texture arrays filled in above.
		reset();
	}
	
	/**
	 * Loads one digit set with the decimal digits of number. writeDigits returns where the digits
	 * start, and they run to the end of digitBuffer; they are moved to the front so setCells reads
	 * them from index 0. Each call overwrites the batch for group, so it must be drawn before the
	 * next call for that group.
	 */
	private void updateDigit(int group, int number) {
		int start = Digits.writeDigits(number, digitBuffer);
		digitCount = digitBuffer.length - start;
		System.arraycopy(digitBuffer, start, digitBuffer, 0, digitCount);
		digitSprites[group].setCells(digitBuffer, digitCount);
	}
	
	public final void reset() {
		// maxLevel is stored here, but draw and onTouch read the unlocked level afresh each time
		// they use it.
		maxLevel = GamePrefs.getUnlockedLevel(activity.getMode());
		terrain = activity.getTerrain();
		switch (terrain) {
		case Castle: 
			boardTexture = boardTextures[3];
			headerTexture = headerTextures[3];
			footerTexture = footerTextures[3];
			// Each terrain owns a block of 40 levels, and firstLevel is its first level number.
			// For Castle that is 40 * 3 + 1 = 121, giving levels 121 to 160.
			firstLevel = 40 * 3 + 1;
			break;
		case Glacier: 
			boardTexture = boardTextures[1];
			headerTexture = headerTextures[1];
			footerTexture = footerTextures[1];
			firstLevel = 40 * 1 + 1;
			break;
		case Gobi: 
			boardTexture = boardTextures[4];
			headerTexture = headerTextures[4];
			footerTexture = footerTextures[4];
			firstLevel = 40 * 4 + 1;
			break;
		case Sand: 
			boardTexture = boardTextures[2];
			headerTexture = headerTextures[2];
			footerTexture = footerTextures[2];
			firstLevel = 40 * 2 + 1;
			break;
		case Forest: 
			boardTexture = boardTextures[0];
			headerTexture = headerTextures[0];
			footerTexture = footerTextures[0];
			firstLevel = 1;
			break;
		default:
			boardTexture = boardTextures[0];
			headerTexture = headerTextures[0];
			footerTexture = footerTextures[0];
			firstLevel = 1;
			break;
		}
		
		// Only screen sizes 0 and 1 set layout values; any other size keeps those from an earlier
		// reset, or zero on the first.
		if (activity.getScreenSize() == 0) {
			bubbleStartX = Dimens.layoutDim70;
			bubbleStartY = Dimens.layoutDim71;
			digitOffsetX = Dimens.layoutDim83;
			digitOffsetY = Dimens.layoutDim84;
			counterX = Dimens.layoutDim85;
			counterY = Dimens.layoutDim86;
			headerX = Dimens.layoutDim87;
			headerY = Dimens.layoutDim88;
			rowHeight = Dimens.layoutDim65;
		} else if (activity.getScreenSize() == 1) {
			bubbleStartX = Dimens.layoutDim68;
			bubbleStartY = Dimens.layoutDim69;
			digitOffsetX = Dimens.layoutDim77;
			digitOffsetY = Dimens.layoutDim78;
			counterX = Dimens.layoutDim79;
			counterY = Dimens.layoutDim80;
			headerX = Dimens.layoutDim81;
			headerY = Dimens.layoutDim82;
			rowHeight = Dimens.layoutDim62;
		}
		
		// Clearing the selection and the scroll puts the list back at its top for the new terrain.
		for (int i = 0; i < selected.length; i++)
			selected[i] = false;
		
		scrollY = 0f;
		scrollDx = 0f;
	}
	
	public final void draw(GL10 gl) {
		
		boardTexture.draw(gl);
		
		// Bubble i shows level firstLevel + i, and its group i / 5 picks its textures, giving
		// eight groups of five.
		for (int i = 0; i < 40; i++) {
			int group = i / 5;
			final int level = firstLevel + i;
			// fold the group index back onto the five available backgrounds
			for (; group > 4; group -= 4) {}
			gl.glPushMatrix();
			// GL y grows upward, so each index places a bubble one levelBubbleSpacing lower from
			// the top; a negative scrollY lifts them all as the list scrolls.
			gl.glTranslatef(Dimens.levelBubbleX, activity.getLongerSide() - 
					Dimens.levelFirstBubbleY - bubbleTextures[0].getOriginY() 
					- i * Dimens.levelBubbleSpacing - scrollY, 0f);
			// Locked levels show lockedTexture instead of a number.
			if (level <= GamePrefs.getUnlockedLevel(activity.getMode())) {
				bubbleTextures[group].draw(gl);
				// Example: level 125 draws 1 at the digit offset, then 2 and 5 one spacing step
				// apart, all within the same pushed matrix.
				if (level >= 100) {
					updateDigit(group, level / 100);
					gl.glTranslatef(Dimens.levelDigitOffsetX, Dimens.levelDigitOffsetY, 0f);
					digitSprites[group].draw(gl);
				}
				// The leading digit always lands at (levelDigitOffsetX, levelDigitOffsetY), and each later
				// digit moves right by levelDigitSpacing. For numbers below 100, the offset is
				// pre-reduced by one step so the shared step below still puts the first digit
				// there.
				if (level >= 10) {
					updateDigit(group, level / 10 % 10);
					if (level < 100)
						gl.glTranslatef(Dimens.levelDigitOffsetX - Dimens.levelDigitSpacing, 
								Dimens.levelDigitOffsetY, 0f);
					gl.glTranslatef(Dimens.levelDigitSpacing, 0f, 0f);
					digitSprites[group].draw(gl);
				}
				// True for every level of zero or more, so the units digit is drawn for every
				// unlocked bubble.
				if (level/1 >= 0) {
					updateDigit(group, level % 10);
					if (level < 10)
						gl.glTranslatef(Dimens.levelDigitOffsetX - Dimens.levelDigitSpacing, 
								Dimens.levelDigitOffsetY, 0f);
					gl.glTranslatef(Dimens.levelDigitSpacing, 0f, 0f);
					digitSprites[group].draw(gl);
				}
			} else
				lockedTexture.draw(gl);
			// Popping restores the matrix, so each bubble's translations start from the same
			// origin.
			gl.glPopMatrix();
		}
		// The header is pinned to the top edge and does not scroll.
		gl.glPushMatrix();

		gl.glTranslatef(0f, activity.getLongerSide() - headerTexture.getOriginY(), 0f);
		headerTexture.draw(gl);
		gl.glTranslatef(Dimens.levelModeIconOffsetX, Dimens.levelModeIconOffsetY, 0f);
		// Mode 0 shows the classic icon and mode 1 the advanced one; any other mode shows no icon.
		if (activity.getMode() == 0)
			classicModeTexture.draw(gl);
		else if (activity.getMode() == 1)
			advancedModeTexture.draw(gl);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		gl.glTranslatef(0f, 0f, 0f);
		// The footer sits at the bottom edge, also outside the scroll.
		footerTexture.draw(gl);
		gl.glPopMatrix();
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// Records the start point and resets the drag distance, then marks each unlocked bubble
		// under the finger.
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			dragDx = dragDy = 0f;
			tapPending = true;
			
			for (int i = 0; i < selected.length; i++)
				selected[i] = false;
			
			for (int i = 0; i < 40; i++) {
				final int level = firstLevel + i;
				if (level <= GamePrefs.getUnlockedLevel(activity.getMode()) 
						&& BubbleActivity.isInRect(lastX, lastY, Dimens.levelBubbleX, 
								Dimens.levelFirstBubbleY + scrollY + i * Dimens.levelBubbleSpacing, bubbleTextures[0])) {
					tapPending = true;
					selected[i] = true;
				}
			}
			
			break;
		case MotionEvent.ACTION_UP:
			
			// A level starts only if no drag cancelled the tap and the finger is released over an
			// unlocked bubble; the level number travels in the message's obj field.
			if (tapPending) {
				lastX = event.getX();
				lastY = event.getY();
				for (int i = 0; i < 40; i++) {
					final int level = firstLevel + i;
					if (level <= GamePrefs.getUnlockedLevel(activity.getMode()) 
							&& BubbleActivity.isInRect(lastX, lastY, Dimens.levelBubbleX, 
									Dimens.levelFirstBubbleY + scrollY + i * Dimens.levelBubbleSpacing, bubbleTextures[0])) {
						tapPending = true;
						selected[i] = true;
						
						activity.dispatchBubble(Styles.DETERMINE);
						
						handler.sendMessage(handler.obtainMessage(
								R.id.msg_start, Integer.valueOf(level)));
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Every move scrolls the list, even while the gesture could still be a tap.
			scrollY += (event.getY() - lastY);
			scrollDx += (event.getX() - lastX);
			dragDx += (event.getX() - lastX);
			dragDy += (event.getY() - lastY);
			lastY = event.getY();
			lastX = event.getX();

			// Clamps scrollY between 0 (top) and levelListMinScrollY times the aspect ratio.
			if (scrollY >= 0f)
				scrollY = 0f;
			else if (scrollY <= Dimens.levelListMinScrollY * activity.getAspectRatio())
				scrollY = Dimens.levelListMinScrollY * activity.getAspectRatio();
			
			// Example: moving 12 px right and 10 px down adds up to about 15.6 px, which exceeds
			// 15, cancels the tap and clears the selection.
			if ((float) Math.sqrt(dragDx * dragDx + dragDy * dragDy) > 
					15f) {
				tapPending = false;
				for (int i = 0; i < selected.length; i++)
					selected[i] = false;
				// Both move branches return false, so move events report as unhandled, while down,
				// up and other actions return true.
				return false;
			}
			
			return false;
			
		default:
			break;
		}
		return true;
	}
}
