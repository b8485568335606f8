/*
 * Background thread that downloads the recommended app's icon and shows it. It appends the stored
 * icon path to a fixed base URL and decodes the response into a bitmap. It then posts a
 * BitmapSetter to the view, because views must be changed on the UI thread.
 */
package com.bribenix.api.promptclient.prompt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class IconLoader extends Thread {
	private final RecommendInfo info;
	private RecommendActivity activity;
	private final ImageView iconView;

	IconLoader(RecommendActivity activity, RecommendInfo info, ImageView iconView) {
		this.activity = activity;
		this.info = info;
		this.iconView = iconView;
	}

	@Override
	public final void run() {
		String url = info.iconUrl;
		final ImageView iv = iconView;
		HttpURLConnection connection = null;
		DataInputStream dis = null;
		try {
			URL u = new URL("http://moreapps.gamestudio.example/games/" + url);
			connection = (HttpURLConnection) u.openConnection();
			connection.setConnectTimeout(5000);
			dis = new DataInputStream(new BufferedInputStream(
					connection.getInputStream()));
			final Bitmap b = BitmapFactory.decodeStream(dis);
			// A null bitmap means the data could not be decoded, and the view is left unchanged.
			if (b != null) {
				iv.post(new BitmapSetter(iv, b));
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Cleanup comes after the catch, so it runs after both a successful download and an
		// IOException.
		StreamUtils.closeQuietly(dis);
		if (connection != null) {
			connection.disconnect();
		}
	}
}
