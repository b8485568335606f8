/*
 * Draws a terrain-themed scene piece as a fixed back image plus a front image rotated about a
 * pivot. init must run before draw: it picks both images from a sprite cache by terrain and sets
 * the positions from Dimens according to screen size. setAngle changes the rotation used by later
 * draws.
 */
package com.bribenix.game.flight;

import com.bribenix.game.bubble.BubbleActivity;
import com.bribenix.game.bubble.BubbleImageTable;
import com.bribenix.game.bubble.Terrain;
import com.bribenix.game.opengl.Sprite;
import com.bribenix.game.opengl.SpriteCache;
import com.bribenix.game.opengl.layout.ScaleMode;
import com.bribenix.game.settings.Dimens;

import javax.microedition.khronos.opengles.GL10;

// 主题精灵.
public final class ThemedSprite {

	private BubbleActivity activity;

	// 图片资源
	private BubbleImageTable imageTable;

	// 地形
	private Terrain theme = Terrain.Forest;

	// 绘制的角度
	private float angle = 0;
	
	private float backY;

	private Sprite frontSprite;

	private Sprite backSprite;

	// 位置
	private float posX, posY;

	// 偏移位置
	private float offsetX, offsetY;

	// 精灵缓存
	private SpriteCache spriteFactory = new SpriteCache();

	// 设置角度
	public final void setAngle(float angle) {
		this.angle = angle;
	}

	//绘制之前做某些必要的初始化操作
	public final void init(BubbleActivity activity, BubbleImageTable bubbleImageTable,
			Terrain theme) {
		 this.activity=activity;
		this.theme = theme;
		this.imageTable = bubbleImageTable;
		this.angle = 0;
		
		// Image 35 is the default front image; for a terrain other than the five listed, it stays
		// in place and backSprite is left unchanged.
		frontSprite = spriteFactory.getSprite(imageTable, 35, ScaleMode.KeepRatio);

		if (theme == Terrain.Forest) {
			frontSprite = spriteFactory.getSprite(imageTable, 35,
					ScaleMode.KeepRatio);
			// 背景
			backSprite = spriteFactory.getSprite(imageTable, 131,
					ScaleMode.KeepRatio);
		} else if (theme == Terrain.Castle) {
			frontSprite = spriteFactory.getSprite(imageTable, 119,
					ScaleMode.KeepRatio);
			backSprite = spriteFactory.getSprite(imageTable, 133,
					ScaleMode.KeepRatio);
		} else if (theme == Terrain.Glacier) {
			frontSprite = spriteFactory.getSprite(imageTable, 124,
					ScaleMode.KeepRatio);
			backSprite = spriteFactory.getSprite(imageTable, 135,
					ScaleMode.KeepRatio);
		} else if (theme == Terrain.Sand) {
			frontSprite = spriteFactory.getSprite(imageTable, 136,
					ScaleMode.KeepRatio);
			backSprite = spriteFactory.getSprite(imageTable, 8, ScaleMode.KeepRatio);
		} else if (theme == Terrain.Gobi) {
			frontSprite = spriteFactory.getSprite(imageTable, 109,
					ScaleMode.KeepRatio);
			backSprite = spriteFactory.getSprite(imageTable, 114,
					ScaleMode.KeepRatio);
		}
		    frontSprite.updateBuffers();
		    // Only screen sizes 0 and 1 set the positions; for other sizes the fields keep their
		    // earlier values, starting at 0. Size 0 uses a posY 20 less than themePivotY.
		    if(activity.getScreenSize()==0){
		    	backY=Dimens.themeBackY;
			    posX = Dimens.themePivotX;
				posY = Dimens.themePivotY-20;
				offsetX = Dimens.themeFrontOffsetX;
				offsetY = Dimens.themeFrontOffsetY;
			}else if(activity.getScreenSize()==1){
				backY=Dimens.themeBackY;
				posX = Dimens.themePivotX;
				posY = Dimens.themePivotY;
				offsetX = Dimens.themeFrontOffsetX;
				offsetY = Dimens.themeFrontOffsetY;
			}
	}

	public final void draw(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(Dimens.themeBackX, backY, 0);
		backSprite.draw(gl);
		gl.glPopMatrix();
		
		gl.glPushMatrix();
		// The order is translate to the pivot, rotate, then apply the offset, so the offset is
		// rotated too and the front image swings around (posX, posY) by angle degrees about the z
		// axis.
		gl.glTranslatef(posX, posY, 0);
		gl.glRotatef(angle, 0, 0, 1);
		gl.glTranslatef(offsetX, offsetY, 0);
		frontSprite.draw(gl);
		gl.glPopMatrix();
	}

}
