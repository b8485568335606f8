/*
 * Moves a sprite along randomly generated cubic Bezier curves inside a 480 by 800 area and draws
 * it at its current position. restart picks one of two images at random and builds new control
 * points. update advances step once per call, replaces the curve every delay steps while the
 * sprite is on screen, and restarts it after some time off screen. draw translates to x and y
 * before drawing. restart must run before update or draw, because bezierPoints and activeSprite
 * stay null until it does.
 */
package com.bribenix.game.flight;

import android.graphics.PointF;

import com.bribenix.game.bubble.BubbleImageTable;
import com.bribenix.game.opengl.Sprite;
import com.bribenix.game.opengl.layout.ScaleMode;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public final class BezierSprite {

	private Sprite activeSprite;

	/**
	 * Images 51 and 52 of the table; restart chooses one of them with nextInt(2).
	 */
	private Sprite[] sprites = new Sprite[2];

	private float x = 0, y = 0;

	/**
	 * Counts update calls along the current curve; t is step / delay, so with delay 800, step 400
	 * gives t = 0.5.
	 */
	private int step = 0;

	private int ticksSinceReset = 0;

	private int delay = 800;

	private Random random = new Random();

	private boolean isForward = true;

	private ArrayList points = new ArrayList();

	/**
	 * Holds the same four PointF objects as points, not copies, so setting a point in points also
	 * moves the curve.
	 */
	private PointF[] bezierPoints = new PointF[4];

	private boolean warmedUp = false;

	private BubbleImageTable imageTable;

	public BezierSprite(BubbleImageTable imageTable) {
		this.imageTable = imageTable;
		this.sprites[0] = new Sprite(this.imageTable, 51, ScaleMode.FitScreen);
		this.sprites[1] = new Sprite(this.imageTable, 52, ScaleMode.FitScreen);

		this.points.add(new PointF());
		this.points.add(new PointF());
		this.points.add(new PointF());
		this.points.add(new PointF());
	}

	// 获取新的坐标点
	private void generateControlPoints() {

		// nextFloat is in [0, 1), so each x offset lies in [-100, 100) and each y offset in [-200,
		// 200); points[3], where the path starts at t = 0, falls in x [0, 200), y [-100, 300).
		float offsetX = (random.nextFloat() * 2 - 1) * 100;
		float offsetY = (random.nextFloat() * 2 - 1) * 200;

		((PointF) points.get(3)).set(offsetX + 100, offsetY + 100);

		offsetX = (random.nextFloat() * 2 - 1) * 100;
		offsetY = (random.nextFloat() * 2 - 1) * 200;
		((PointF) points.get(2)).set(offsetX + 800, offsetY + 400);

		offsetX = (random.nextFloat() * 2 - 1) * 100;
		offsetY = (random.nextFloat() * 2 - 1) * 200;
		((PointF) points.get(1)).set(offsetX - 500, offsetY + 400);

		// points[0], the end at t = 1, falls in x [400, 600), y [500, 900), so the far end can lie
		// beyond the 480 by 800 bounds checked in update.
		offsetX = (random.nextFloat() * 2 - 1) * 100;
		offsetY = (random.nextFloat() * 2 - 1) * 200;
		((PointF) points.get(0)).set(offsetX + 500, offsetY + 700);

		bezierPoints[0] = ((PointF) this.points.get(0));
		bezierPoints[1] = ((PointF) this.points.get(1));
		bezierPoints[2] = ((PointF) this.points.get(2));
		bezierPoints[3] = ((PointF) this.points.get(3));

	}

	public final void restart() {
		this.activeSprite = this.sprites[this.random.nextInt(2)];
		this.isForward = true;

		((PointF) this.points.get(0)).set(240, 400);
		generateControlPoints();

	}

	public final void draw(GL10 g) {
		// 首次绘制时先绘制两张图片各一次
		if (!warmedUp) {
			this.imageTable.getSprite(51).draw(g);
			this.imageTable.getSprite(52).draw(g);
			this.warmedUp = true;
		}

		g.glPushMatrix();
		{
			g.glTranslatef(this.x, this.y, 0);
			this.activeSprite.draw(g);
		}
		g.glPopMatrix();
	}

	// 更新
	public final void update() {
		this.ticksSinceReset += 1;

		boolean outside = false;

		// The bounds are strict, so a position exactly on an edge, such as x = 0, counts as
		// outside.
		if (this.x > 0 && this.x < 480 && this.y > 0 && this.y < 800) {
			outside = false;
		} else {
			outside = true;
		}

		if (outside) {
			// Off screen, each update has an even chance of resetting ticksSinceReset, so a restart
			// needs more than 8 updates since the last reset.
			if (this.random.nextBoolean()) {
				this.ticksSinceReset = 0;
			} else if (this.ticksSinceReset > 8) {
				restart();
				this.step = 0;
			}
		} else {
			// On screen, step is reset as soon as it reaches delay, so t stays in [0, 1); off
			// screen, step keeps growing and t can pass 1 until a restart.
			if (this.step >= this.delay) {
				this.isForward = !this.isForward;
				((PointF) this.points.get(0)).set(((PointF) this.points.get(3)).x,
						((PointF) this.points.get(3)).y);
				generateControlPoints();
				this.step = 0;
			}
		}

		// 计算新的位置(X)

		float t = this.step * 1.0F / this.delay;
		// The weights are t³, 3t²(1−t), 3t(1−t)² and (1−t)³. At t=0 the position is bezierPoints[3],
		// and at t=1 it is bezierPoints[0]. At t=0.5 the weights are 1/8, 3/8, 3/8 and 1/8.
		float term0 = this.bezierPoints[0].x * t * t * t;
		float term1 = this.bezierPoints[1].x * 3.0F * t * t * (1.0F - t);
		float term2 = this.bezierPoints[2].x * 3.0F * t * (1.0F - t) * (1.0F - t);
		float term3 = this.bezierPoints[3].x * (1.0F - t) * (1.0F - t);
		// term3 already holds (1 − t)², and the last factor here makes it the cubic weight.
		this.x = (term0 + term1 + term2 + term3 * (1.0F - t));
		// 计算新的位置(Y)
		t = this.step * 1.0F / this.delay;
		term0 = this.bezierPoints[0].y * t * t * t;
		term1 = this.bezierPoints[1].y * 3.0F * t * t * (1.0F - t);
		term2 = this.bezierPoints[2].y * 3.0F * t * (1.0F - t) * (1.0F - t);
		term3 = this.bezierPoints[3].y * (1.0F - t) * (1.0F - t);
		this.y = (term0 + term1 + term2 + term3 * (1.0F - t));

		// step is incremented after the position is computed, so the first update after a reset
		// places the sprite at the curve start, t = 0.
		this.step += 1;

	}

}
