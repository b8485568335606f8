/*
 * Runnable that sets a decoded bitmap on an image view; it is posted to that view so the change
 * runs on the UI thread.
 */
package com.bribenix.api.promptclient.prompt;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class BitmapSetter implements Runnable {
	private final ImageView view;
	private final Bitmap bitmap;

	BitmapSetter(ImageView view, Bitmap bitmap) {
		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		view.setImageBitmap(bitmap);
	}
}
