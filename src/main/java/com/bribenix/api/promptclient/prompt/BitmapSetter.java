package com.bribenix.api.promptclient.prompt;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Runs on the view's thread to set a bitmap that was decoded on another thread.
 */
final class BitmapSetter implements Runnable {
	private final ImageView v;
	private final Bitmap b;

	BitmapSetter(ImageView v, Bitmap b) {
		this.v = v;
		this.b = b;
	}

	@Override
	public final void run() {
		v.setImageBitmap(b);
	}
}
