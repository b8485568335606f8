package com.bribenix.api.promptclient.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class ShareHelper {
	public static void share(Activity activity, String msg, String fileUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (fileUrl != null) {
			intent.setType("image/jpeg");// 分享图片
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileUrl));
		} else
			intent.setType("text/plain");
		if (msg != null)
			intent.putExtra(Intent.EXTRA_TEXT, msg);
		activity.startActivity(intent);
	}
}
