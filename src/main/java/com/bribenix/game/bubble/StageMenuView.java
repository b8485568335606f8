/*
 * Draws the style-choose screen, a vertically scrolling list of terrain rows under a mode bar, and
 * turns touches on it into mode changes or a level-pick message. drawScreen and onTouch share
 * scrollY, the pressed flags and unlockedRows, so a row's drawn spot, its lock and its hit test
 * stay in step. The renderer calls updateUnlockedRows each tick before drawing; until then
 * unlockedRows is 0, locking every row but the first. A press is tentative on ACTION_DOWN and acts
 * on ACTION_UP only if the gesture never moved more than 10 units; a row pick sends msg_picklevel
 * with its Terrain.
 */
package com.bribenix.game.bubble;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.bribenix.game.bubblemaniac.R;
import com.bribenix.game.flight.GameMode;
import com.bribenix.game.opengl.Sprite;
import com.bribenix.game.opengl.SpriteCache;
import com.bribenix.game.opengl.layout.ScaleMode;
import com.bribenix.game.settings.Dimens;
import com.bribenix.game.settings.GamePrefs;
import com.bribenix.game.settings.Styles;

import javax.microedition.khronos.opengles.GL10;

/**
 * The  game style choose view. 
 * User can choose 
 * bubble style and scroll levels.
 *
 */
public final class StageMenuView implements android.view.View.OnTouchListener {

	private BubbleImageTable imageTable;
	private BubbleActivity activity;
	private Sprite background;	
	private Sprite advancedModeBar;
	private Sprite classicModeBar;
	private Sprite forestButton;
	private Sprite castleButton;
	private Sprite glacierButton;
	private Sprite sandButton;
	private Sprite gobiButton;
	private Sprite lastRowButton;
	private Sprite lockIcon;
	private Sprite titleBar;
	private Sprite footer;
	private Sprite selectionGlow;
	
	private Handler handler;
	private SpriteCache spriteFactory = new SpriteCache();	

	// drag support
	private float bandTop;
	/**
	 * Vertical range, in touch coordinates, of the top mode band; set by resetTouchState.
	 */
	private float bandBottom;
	/**
	 * Kept between Dimens.stageListMinScrollY and 0 by ACTION_MOVE. At 0 the first row is at its home
	 * position, and every row's drawn and hit position is shifted by this value.
	 */
	private float scrollY = 0;
	/**
	 * Net x and y movement since ACTION_DOWN, used to tell a tap from a drag.
	 */
	private float dragSlopX = 0f;
	private float dragSlopY = 0f;
	/**
	 * Last touch position; each ACTION_MOVE step is measured from it.
	 */
	private float touchX = 0f;
	private float touchY = 0f;
	private float totalDragX = 0f;
	/**
	 * True from ACTION_DOWN until the drag passes the tolerance; ACTION_UP acts only while it
	 * holds.
	 */
	private boolean tapPending = false;
	
	// selected level button
	private boolean forestPressed = false;
	/**
	 * At most one press flag is set at a time, since the hit tests are chained with else-if.
	 */
	private boolean glacierPressed = false;
	private boolean sandPressed = false;
	private boolean castlePressed = false;
	private boolean gobiPressed = false;
	
	/**
	 * Row n (n from 2 to 5, counting from the top) is locked while unlockedRows <= n.
	 */
	private int unlockedRows;
	
	public StageMenuView(Context context, BubbleImageTable imageTable, Handler handler) {
		
		activity = (BubbleActivity)context;
		this.handler = handler;

		this.imageTable = imageTable;
		
		// background
		background = spriteFactory.getSprite(imageTable, 105, ScaleMode.FitScreen);
		
		// chip shortcuts
		advancedModeBar = spriteFactory.getSprite(imageTable, 104, ScaleMode.KeepRatio);
		classicModeBar = spriteFactory.getSprite(imageTable, 107, ScaleMode.KeepRatio);	
		
		forestButton = spriteFactory.getSprite(imageTable, 82, ScaleMode.KeepRatio);
		castleButton = spriteFactory.getSprite(imageTable, 83, ScaleMode.KeepRatio);		
		glacierButton = spriteFactory.getSprite(imageTable, 84, ScaleMode.KeepRatio);
		sandButton = spriteFactory.getSprite(imageTable, 85, ScaleMode.KeepRatio);
		gobiButton = spriteFactory.getSprite(imageTable, 91, ScaleMode.KeepRatio);
		lastRowButton = spriteFactory.getSprite(imageTable, 103, ScaleMode.KeepRatio);
		lockIcon = spriteFactory.getSprite(imageTable, 108, ScaleMode.KeepRatio);
		
		titleBar = spriteFactory.getSprite(imageTable, 143, ScaleMode.KeepRatio);
		footer = spriteFactory.getSprite(imageTable, 144, ScaleMode.KeepRatio);
		selectionGlow = spriteFactory.getSprite(imageTable, 39, ScaleMode.KeepRatio);
		
	    resetTouchState();
	}
	
	public void resetTouchState() {

		forestPressed = false;
		glacierPressed = false;
		sandPressed = false;
		castlePressed = false;
		gobiPressed = false;

		bandTop = Dimens.stageModeBandTop;
		bandBottom = Dimens.stageModeBandBottom;

		// =============== set height for top and bottom chip buttons per screen 
		if(activity.getLongerSide()==1280){
			// Only a longer side of exactly 1280 moves the band up by 40; other sizes keep the
			// defaults.
			bandTop = Dimens.stageModeBandTop - 40f;
			bandBottom = Dimens.stageModeBandBottom - 40f;
		}
	}
	
	/**
	 * Draw the menu screen. 
	 */
	public void drawScreen(GL10 gl) {
		
		gl.glPushMatrix();
		background.draw(gl);
		gl.glPopMatrix();
		
		// forest (1st)
		gl.glPushMatrix();
		// GL y grows upward, so row k is placed down from the top edge, k*stageRowSpacing below the
		// first row. Subtracting scrollY (<= 0) moves rows up as the list scrolls. The touch tests
		// use the same offsets in y-down coordinates and add scrollY instead.
		gl.glTranslatef(Dimens.stageRowX, (activity.getLongerSide()-Dimens.stageFirstRowY-forestButton.getOriginY())-
				(scrollY), 0f);
		forestButton.draw(gl);
		if(forestPressed) {
			// The glow offset is applied on top of the row's translation, so the glow follows the
			// row as it scrolls.
			gl.glTranslatef(Dimens.stageGlowOffsetX, Dimens.stageGlowOffsetY, 0f);
			selectionGlow.draw(gl);
		}
		gl.glPopMatrix();
		
		// glacier (2nd)
		gl.glPushMatrix();
		gl.glTranslatef(Dimens.stageRowX, (activity.getLongerSide()-Dimens.stageFirstRowY-forestButton.getOriginY()-Dimens.stageRowSpacing)-
				(scrollY), 0f);
		glacierButton.draw(gl);
		if(glacierPressed) {
			gl.glTranslatef(Dimens.stageGlowOffsetX, Dimens.stageGlowOffsetY, 0f);
			selectionGlow.draw(gl);
		}
		if(unlockedRows <= 2){
			if(glacierPressed) {
				// Undoing the glow offset keeps the lock at the same spot whether or not the row
				// is pressed.
				gl.glTranslatef(-Dimens.stageGlowOffsetX, -Dimens.stageGlowOffsetY, 0f);
			}
			gl.glTranslatef(Dimens.stageLockOffsetX, Dimens.stageLockOffsetY, 0f);
			lockIcon.draw(gl);
		}
		gl.glPopMatrix();
		
		// sand (3rd)
		gl.glPushMatrix();
		gl.glTranslatef(Dimens.stageRowX, (activity.getLongerSide()-Dimens.stageFirstRowY-forestButton.getOriginY()-2*Dimens.stageRowSpacing)-
				(scrollY), 0f);
		sandButton.draw(gl);
		if(sandPressed) {
			gl.glTranslatef(Dimens.stageGlowOffsetX, Dimens.stageGlowOffsetY, 0f);
			selectionGlow.draw(gl);
		}
		if(unlockedRows <= 3){
			if(sandPressed) {
				gl.glTranslatef(-Dimens.stageGlowOffsetX, -Dimens.stageGlowOffsetY, 0f);
			}
			gl.glTranslatef(Dimens.stageLockOffsetX, Dimens.stageLockOffsetY, 0f);
			lockIcon.draw(gl);
		}
		gl.glPopMatrix();
		
		// castle (4th)
		gl.glPushMatrix();
		gl.glTranslatef(Dimens.stageRowX, (activity.getLongerSide()-Dimens.stageFirstRowY-forestButton.getOriginY()-3*Dimens.stageRowSpacing)-
				(scrollY), 0f);
		castleButton.draw(gl);
		if(castlePressed) {
			gl.glTranslatef(Dimens.stageGlowOffsetX, Dimens.stageGlowOffsetY, 0f);
			selectionGlow.draw(gl);
		}
		if(unlockedRows <= 4){
			if(castlePressed) {
				gl.glTranslatef(-Dimens.stageGlowOffsetX, -Dimens.stageGlowOffsetY, 0f);
			}
			gl.glTranslatef(Dimens.stageLockOffsetX, Dimens.stageLockOffsetY, 0f);
			lockIcon.draw(gl);
		}
		gl.glPopMatrix();
		
		// gobi (5th)
		gl.glPushMatrix();
		gl.glTranslatef(Dimens.stageRowX, (activity.getLongerSide()-Dimens.stageFirstRowY-forestButton.getOriginY()-4*Dimens.stageRowSpacing)-
				(scrollY), 0f);
		gobiButton.draw(gl);
		if(gobiPressed) {
			gl.glTranslatef(Dimens.stageGlowOffsetX, Dimens.stageGlowOffsetY, 0f);
			selectionGlow.draw(gl);
		}
		if(unlockedRows <= 5){
			gl.glTranslatef(Dimens.stageLockOffsetX, Dimens.stageLockOffsetY, 0f);
			lockIcon.draw(gl);
		}
		gl.glPopMatrix();
		
		// locked (6th)
		gl.glPushMatrix();
		gl.glTranslatef(Dimens.stageRowX, (activity.getLongerSide()-Dimens.stageFirstRowY-forestButton.getOriginY()-5*Dimens.stageRowSpacing)-
				(scrollY), 0f);
		// The sixth row has no lock, press state or hit test; it only scrolls with the list.
		lastRowButton.draw(gl);
		gl.glPopMatrix();

		// top-bar
		gl.glPushMatrix();
		gl.glTranslatef(0f, activity.getLongerSide()-titleBar.getOriginY(), 0f);
		titleBar.draw(gl);

		// Mode 0 shows the classic bar and mode 1 the advanced bar; any other mode shows neither.
		if(activity.getMode()==0) {
			classicModeBar.draw(gl);
		} else if(activity.getMode()==1) {
			advancedModeBar.draw(gl);
		}
		gl.glPopMatrix();
		
		// footer
		gl.glPushMatrix();
		gl.glTranslatef(0f, 0f, 0f);
		footer.draw(gl);
		gl.glPopMatrix();
	}

	/**
	 * Update the number of unlocked rows from the unlocked level of the current mode.
	 */
	public void updateUnlockedRows() {
		// Integer division groups unlocked levels by 40: level 1 gives 0 + 2 = 2 (only the first
		// row open), level 41 gives 3 (second row opens), level 161 gives 6 (all five open).
		unlockedRows = ((GamePrefs.getUnlockedLevel(activity.getMode()) - 1) / 40) + 2;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		
	    // Any other action, such as ACTION_CANCEL, changes nothing and returns true.
	    switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			touchX = ev.getX();
			touchY = ev.getY();
			// A new gesture starts with no movement counted and as a possible tap.
			dragSlopX = 0f;
			dragSlopY = 0f;
			tapPending = true;
			
			forestPressed = false;
			glacierPressed = false;
			sandPressed = false;
			castlePressed = false;
			gobiPressed = false;
					
			// Row hit tests run only between 12.5% and 91.45% of the longer side; on a 1280 longer
			// side that is 160 to about 1170.6.
			if(touchY >= activity.getLongerSide()*0.125 && touchY <= activity.getLongerSide()*0.9145) {
				// determining (selected) level button:
				// forest 
				if(BubbleActivity.isInRect(touchX, touchY, 
						Dimens.stageRowX, Dimens.stageFirstRowY + scrollY, forestButton)) {
					// Rows are tested top to bottom and the first hit wins; a locked row fails its
					// unlockedRows check, so a touch on it presses nothing.
					forestPressed = true;
				}
				// glacier
				else if(BubbleActivity.isInRect(touchX, touchY, 
						Dimens.stageRowX, Dimens.stageFirstRowY + Dimens.stageRowSpacing + scrollY, glacierButton)
						&& unlockedRows > 2) {
					glacierPressed = true;
				}
				// sand
				else if(BubbleActivity.isInRect(touchX, touchY, Dimens.stageRowX,
						Dimens.stageFirstRowY + 2*Dimens.stageRowSpacing + scrollY, sandButton)
						&& unlockedRows > 3) {
					sandPressed = true;
				}
				// castle
				else if(BubbleActivity.isInRect(touchX, touchY, 
						Dimens.stageRowX, Dimens.stageFirstRowY + 3*Dimens.stageRowSpacing + scrollY, castleButton)
						&& unlockedRows > 4) {
					castlePressed = true;
				}
				// gobi
				else if(BubbleActivity.isInRect(touchX, touchY, 
						Dimens.stageRowX, Dimens.stageFirstRowY + 4*Dimens.stageRowSpacing + scrollY, gobiButton)
						&& unlockedRows > 5) {
					gobiPressed = true;
				}
			}
			
			break;
			
		case MotionEvent.ACTION_UP:
			// Only a tap acts, and the mode band is tested first, so a touch inside it is never
			// tested against the rows.
			if(tapPending) {
				// The top band is split at stageModeSplitX: left picks advanced, right picks classic.
				// x equal to stageModeSplitX takes the left branch, since it is tested first.
				touchX = ev.getX();
				touchY = ev.getY();

				// select bubble top band buttons
				if(touchX >= 0f && touchX <= Dimens.stageModeSplitX && touchY >= bandTop && touchY <= bandBottom) {
					// Switching mode sends no message; drawScreen shows the new bar and the next
					// updateUnlockedRows recomputes the locks for that mode.
					activity.dispatchBubble(Styles.DETERMINE);
					activity.setMode(GameMode.ADVANCED.ordinal());
				}
				// select bubble top band buttons
				else if(touchX >= Dimens.stageModeSplitX && touchX <= activity.getShorterSide() 
						&& touchY >= bandTop && touchY <= bandBottom) {
					activity.dispatchBubble(Styles.DETERMINE);
					activity.setMode(GameMode.CLASSIC.ordinal());
				}
				// select style & level
				else if(touchY >= activity.getLongerSide()*0.125 && touchY <= activity.getLongerSide()*0.9145) {					
					// forest
					if(BubbleActivity.isInRect(touchX, touchY, 
							Dimens.stageRowX, Dimens.stageFirstRowY + scrollY, forestButton)) {
						forestPressed = true;
						activity.dispatchBubble(Styles.DETERMINE);
						BubbleActivity.busyWait();
						// The handler stores this Terrain and switches to the stage-choose screen.
						handler.sendMessage(handler.obtainMessage(R.id.msg_picklevel, Terrain.Forest));
					}
					// glacier
					else if(BubbleActivity.isInRect(touchX, touchY, 
							Dimens.stageRowX, Dimens.stageFirstRowY + Dimens.stageRowSpacing + scrollY, glacierButton)
							&& unlockedRows > 2) {
						glacierPressed = true;
						activity.dispatchBubble(Styles.DETERMINE);
						BubbleActivity.busyWait();
						handler.sendMessage(handler.obtainMessage(R.id.msg_picklevel, Terrain.Glacier));
					}
					// sand
					else if(BubbleActivity.isInRect(touchX, touchY, 
							Dimens.stageRowX, Dimens.stageFirstRowY + 2*Dimens.stageRowSpacing + scrollY, sandButton)
							&& unlockedRows > 3) {
						sandPressed = true;
						activity.dispatchBubble(Styles.DETERMINE);
						BubbleActivity.busyWait();
						handler.sendMessage(handler.obtainMessage(R.id.msg_picklevel, Terrain.Sand));
					}
					// castle
					else if(BubbleActivity.isInRect(touchX, touchY, 
							Dimens.stageRowX, Dimens.stageFirstRowY + 3*Dimens.stageRowSpacing + scrollY, castleButton)
							&& unlockedRows > 4) {
						castlePressed = true;
						activity.dispatchBubble(Styles.DETERMINE);
						BubbleActivity.busyWait();
						handler.sendMessage(handler.obtainMessage(R.id.msg_picklevel, Terrain.Castle));
					}
					// gobi
					else if(BubbleActivity.isInRect(touchX, touchY, 
							Dimens.stageRowX, Dimens.stageFirstRowY + 4*Dimens.stageRowSpacing + scrollY, gobiButton)
							&& unlockedRows > 5) {
						gobiPressed = true;
						activity.dispatchBubble(Styles.DETERMINE);
						BubbleActivity.busyWait();
						handler.sendMessage(handler.obtainMessage(R.id.msg_picklevel, Terrain.Gobi));
					}
				}
			}
			// of release touch
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Steps are measured from the last position, so scrollY follows the finger: moving up
			// 30 lowers scrollY by 30 and lifts the rows by 30.
			scrollY += ev.getY()-touchY;
			totalDragX += ev.getX()-touchX;
			dragSlopX += ev.getX()-touchX;
			dragSlopY += ev.getY()-touchY;
			touchY = ev.getY();
			touchX = ev.getX();
			
			// Example: scrollY at -5 plus a downward step of 20 would give 15, which is clamped to
			// 0.
			if(scrollY >= 0f) {
				// cannot scroll over first row
				scrollY = 0f;
			}
			else if(scrollY <= Dimens.stageListMinScrollY) {
				scrollY = Dimens.stageListMinScrollY;
			}
			
			// tell a tap from a drag
			float distance = (float) Math.sqrt(dragSlopX*dragSlopX + dragSlopY*dragSlopY);
			final float CLICK_DRAG_TOLERANCE = 10f; // dragged across more than tolerance are regarded as drag not click
			// Net movement of 6 by 8 gives a distance of 10, not over the tolerance, so it stays a
			// tap; 6 by 9 gives about 10.8 and becomes a drag. Once cleared, tapPending stays
			// false until the next ACTION_DOWN, even if the finger returns.
			if(distance > CLICK_DRAG_TOLERANCE ) {
				tapPending = false;
			
				// Clearing the highlights stops a row looking selected once the gesture has become
				// a scroll.
				forestPressed = false;
				glacierPressed = false;
				sandPressed = false;
				castlePressed = false;
				gobiPressed = false;
			}
			
			// Move returns false; down, up and other actions return true.
			return false;
		}
		
		return true;
	}
}
