package com.bribenix.game.bubble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bribenix.game.bubblemaniac.R;
import com.bribenix.game.opengl.GL2DView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import standin.gl.GLDevice;

/**
 * Hosts the game. Robolectric launches the activity that the manifest's launcher intent names,
 * and this class plays the GL thread's part with the GL stand-in: the surface is created and
 * sized, then frames are drawn, with the main looper's messages run after each one.
 */
@RunWith(RobolectricTestRunner.class)
// The game's clock (GameLoop, Bubble) reads the host's clock, which advances a frame at a time.
@Config(qualifiers = "w480dp-h800dp", instrumentedPackages = { "com.bribenix.game.opengl",
		"com.bribenix.game.flight" })
public abstract class GameHost {
	// Made once per test instance and handed to every GL callback, so the view always sees the
	// same device.
	private final GL10 gl = new GLDevice().create();
	ActivityController<? extends Activity> controller;
	BubbleActivity activity;
	GL2DView view;

	/**
	 * Launches the game and gives it a GL surface of the screen's size.
	 */
	public BubbleActivity launch() throws Exception {
		// The host's part: media info for the players that the game creates. The tunes last ten
		// minutes, so a run never sees the host's player loop.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// get(0) takes the first match and throws if the manifest declares no launcher activity.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
		intent.setClassName(app, launcher.activityInfo.name);
		Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		// setup drives the activity through create, start and resume and makes it visible; the
		// cast below fails if the launcher is not a BubbleActivity.
		controller = Robolectric.buildActivity(type, intent).setup();
		activity = (BubbleActivity) controller.get();
		controller.windowFocusChanged(true);
		// The GL view must be the first child of the instl container; any other layout makes this
		// cast fail.
		view = (GL2DView) ((ViewGroup) activity.findViewById(R.id.instl)).getChildAt(0);
		view.onSurfaceCreated(gl, null);
		// The shorter side goes in as width and the longer as height, so the surface is always
		// portrait.
		view.onSurfaceChanged(gl, activity.getShorterSide(), activity.getLongerSide());
		return activity;
	}

	/**
	 * Draws frames as the GL thread does, 60 a second, running the handler's messages after each.
	 */
	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			view.onDrawFrame(gl);
			// Each frame advances the main looper's clock by 16 ms and runs the messages due by
			// then; 60 frames cover 960 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/**
	 * Touches the GL view at (x, y) with the given action, then draws a frame.
	 */
	public void touch(int action, float x, float y) {
		// Down time, event time and meta state are all 0; the event is recycled right after
		// dispatch, so handlers must not keep it.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		frames(1);
	}

	/**
	 * A press and release at (x, y).
	 */
	public void tap(float x, float y) {
		// Two touches, so a tap draws two frames.
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}
}
