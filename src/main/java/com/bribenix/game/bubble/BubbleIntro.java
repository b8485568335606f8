/*
 * Plays an intro in which six bubble sprites bounce one after another over a backdrop, frame and
 * bottom bar, then asks the handler to go to the home screen. The renderer calls draw each frame;
 * progress holds the index of the bubble now bouncing, and checkFinished sends R.id.msg_home once
 * it reaches 6.
 */
package com.bribenix.game.bubble;

import android.content.Context;
import android.os.Handler;

import com.bribenix.game.bubblemaniac.R;
import com.bribenix.game.opengl.Sprite;
import com.bribenix.game.opengl.layout.ScaleMode;
import com.bribenix.game.settings.Dimens;

import javax.microedition.khronos.opengles.GL10;

public final class BubbleIntro {

	private BubbleActivity activity;
	private Handler handler;
	private Sprite backdrop;
	private Sprite frame;
	private Sprite bottomBar;
	private Sprite[] bubbles = new Sprite[6];
	private BubbleImageTable textures;
	/**
	 * Ranges 0 to 6; at 6 no loop index in draw matches, so every bubble is drawn at rest.
	 */
	private int progress;
	private float offset;
	private boolean rising = true;
	private float step = 0.0f;
	
	private boolean loaded;
	
	public BubbleIntro(Context context, BubbleImageTable textures, Handler handler) {
		activity = (BubbleActivity)context;
		this.textures = textures;
		this.handler = handler;
		backdrop = new Sprite(textures, 23, ScaleMode.FitScreen);
		bottomBar = new Sprite(textures, 67, ScaleMode.KeepRatio);
		frame = new Sprite(textures, 117, ScaleMode.FitScreen);
		bubbles[0] = new Sprite(textures, 3, ScaleMode.KeepRatio);
		bubbles[1] = new Sprite(textures, 7, ScaleMode.KeepRatio);
		bubbles[2] = new Sprite(textures, 2, ScaleMode.KeepRatio);
		bubbles[3] = new Sprite(textures, 0, ScaleMode.KeepRatio);
		bubbles[4] = new Sprite(textures, 5, ScaleMode.KeepRatio);
		bubbles[5] = new Sprite(textures, 4, ScaleMode.KeepRatio);
		progress = 0;
		step = 0.0f;
		rising = true;
	}
	
	public void checkFinished() {
		// Every call made while progress is 6 sends another message.
		if(progress == 6) {
			handler.sendMessage(handler.obtainMessage(R.id.msg_home));
		}
	}
	
	public void draw(GL10 gl) {
		// Textures are loaded on the first frame because loading needs the gl passed to draw.
		if(!loaded) {
			textures.getTexture(23).load(gl);
			textures.getTexture(117).load(gl);
			textures.getTexture(67).load(gl);
			textures.getTexture(3).load(gl);
			textures.getTexture(7).load(gl);
			textures.getTexture(2).load(gl);
			textures.getTexture(0).load(gl);
			textures.getTexture(5).load(gl);
			textures.getTexture(4).load(gl);
			loaded = true;
		}
		backdrop.draw(gl);
		frame.draw(gl);

		gl.glPushMatrix();
		// Places the bar at bottom-left: y is the longer screen side minus the bar's origin and
		// the bottom margin.
		gl.glTranslatef(Dimens.introBarMarginX, activity.getLongerSide() - bottomBar.getOriginY() - Dimens.introBarMarginBottom, 0);
		bottomBar.draw(gl);
		gl.glPopMatrix();
		for (int i = 0; i < 6; i++) {
			gl.glPushMatrix();
			gl.glTranslatef(Dimens.introBubbleStartX + Dimens.introBubbleSpacing * i, activity.getLongerSide() - Dimens.introBubbleTop, 0);
			// only the current bubble bounces; once it has dropped far enough the next one starts
			if(i == progress) {
				if(rising) {
					step = Dimens.introBounceStep;
					offset += step;
				} else {
					step = Dimens.introBounceStep;
					offset -= step;
				}
				// With a bounce height of 30, offset climbs past 30, falls, and below -50 it
				// resets and the next bubble starts.
				if(offset >= Dimens.introBounceHeight) {
					rising = false;
				}
				if(offset <-Dimens.introBounceHeight - 20) {
					offset = 0.0f;
					rising = true;
					progress ++;
				}
				// While offset is below zero, the translation is skipped and the bubble is drawn
				// at its resting position.
				if(offset >= 0.0f && offset < Dimens.introBounceHeight + 10) {
					gl.glTranslatef(0, offset, 0);
				}
			}
			gl.glScalef(0.66666667f, 0.66666667f, 0);
			bubbles[i].draw(gl);
			gl.glPopMatrix();
		}
	}
	
}
