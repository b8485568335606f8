package com.bribenix.game.flight;

import android.graphics.PointF;

import com.bribenix.game.bubble.BubbleImageTable;
import com.bribenix.game.opengl.Sprite;
import com.bribenix.game.opengl.layout.ScaleMode;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * A sprite that wanders along random curves and restarts after leaving the 480×800 area.
 */
public final class BezierSprite {

	private Sprite activeSprite;

	private Sprite[] sprites = new Sprite[2];

	private float x = 0, y = 0;

	private int step = 0;

	private int isDie = 0;

	/**
	 * Update steps per curve segment; t = step/delay runs from 0 toward 1.
	 */
	private int delay = 800;

	private Random random = new Random();

	private boolean isForward = true;

	private ArrayList points = new ArrayList();

	private PointF[] berziers = new PointF[4];

	private boolean notDraw = false;

	private BubbleImageTable context;

	public BezierSprite(BubbleImageTable context) {
		this.context = context;
		this.sprites[0] = new Sprite(this.context, 51, ScaleMode.FitScreen);
		this.sprites[1] = new Sprite(this.context, 52, ScaleMode.FitScreen);

		this.points.add(new PointF());
		this.points.add(new PointF());
		this.points.add(new PointF());
		this.points.add(new PointF());
	}

	// 获取新的坐标点
	private void generateControlPoints() {

		// Each point is a base plus a random offset within ±100 in x and ±200 in y. For example,
		// point 3 lands in x 0..200 and y -100..300.
		float xD0 = (float) ((random.nextFloat() * 2 - 1) * 100);
		float yD0 = (float) ((random.nextFloat() * 2 - 1) * 200);

		PointF p3 = ((PointF) points.get(3));
		p3.set(xD0 + 100, yD0 + 100);

		xD0 = (float) ((random.nextFloat() * 2 - 1) * 100);
		yD0 = (float) ((random.nextFloat() * 2 - 1) * 200);
		((PointF) points.get(2)).set(xD0 + 800, yD0 + 400);

		xD0 = (float) ((random.nextFloat() * 2 - 1) * 100);
		yD0 = (float) ((random.nextFloat() * 2 - 1) * 200);
		((PointF) points.get(1)).set(xD0 - 500, yD0 + 400);

		xD0 = (float) ((random.nextFloat() * 2 - 1) * 100);
		yD0 = (float) ((random.nextFloat() * 2 - 1) * 200);
		((PointF) points.get(0)).set(xD0 + 500, yD0 + 700);

		// These are the same PointF objects as in points, so set() on points changes the curve.
		berziers[0] = ((PointF) this.points.get(0));
		berziers[1] = ((PointF) this.points.get(1));
		berziers[2] = ((PointF) this.points.get(2));
		berziers[3] = ((PointF) this.points.get(3));

	}

	public final void restart() {
		int i = this.random.nextInt(2);
		this.activeSprite = this.sprites[i];
		this.isForward = true;

		((PointF) this.points.get(0)).set(240, 400);
		generateControlPoints();

	}

	public final void draw(GL10 g) {
		// 首次绘制时先绘制两张图片各一次
		if (!notDraw) {
			// This runs only on the first draw call, at the current matrix rather than at (x, y).
			this.context.getSprite(51).draw(g);
			this.context.getSprite(52).draw(g);
			this.notDraw = true;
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
		this.isDie += 1;

		boolean outside = false;

		// Only positions strictly inside 0<x<480 and 0<y<800 count as on screen.
		if (this.x > 0 && this.x < 480 && this.y > 0 && this.y < 800) {
			outside = false;
		} else {
			outside = true;
		}

		if (outside) {
			// Off screen, each update has an even chance of resetting isDie, so a restart needs
			// more than 8 updates since the last reset.
			if (this.random.nextBoolean()) {
				this.isDie = 0;
			} else if (this.isDie > 8) {
				restart();
				this.step = 0;
			}
		} else {
			// After delay steps a new segment starts, isForward flips, and step restarts at 0.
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
		// The weights are t³, 3t²(1−t), 3t(1−t)² and (1−t)³. At t=0 the position is berziers[3],
		// and at t=1 it is berziers[0]. At t=0.5 the weights are 1/8, 3/8, 3/8 and 1/8.
		float term0 = this.berziers[0].x * t * t * t;
		float term1 = this.berziers[1].x * 3.0F * t * t * (1.0F - t);
		float term2 = this.berziers[2].x * 3.0F * t * (1.0F - t) * (1.0F - t);
		float term3 = this.berziers[3].x * (1.0F - t) * (1.0F - t);
		// term3 holds only (1−t)²; the last factor is applied here.
		this.x = (term0 + term1 + term2 + term3 * (1.0F - t));
		// 计算新的位置(Y)
		t = this.step * 1.0F / this.delay;
		term0 = this.berziers[0].y * t * t * t;
		term1 = this.berziers[1].y * 3.0F * t * t * (1.0F - t);
		term2 = this.berziers[2].y * 3.0F * t * (1.0F - t) * (1.0F - t);
		term3 = this.berziers[3].y * (1.0F - t) * (1.0F - t);
		this.y = (term0 + term1 + term2 + term3 * (1.0F - t));

		this.step += 1;

	}

}
