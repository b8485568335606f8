/*
 * Shows a web page of more games and passes along which related apps are already installed. It
 * scans the installed packages for names that start with any prefix in AppConfig.allPackages and
 * joins the matches with semicolons into the exclude value. It then appends the app's own package
 * and the SDK level. A WebView fills the vertical layout by weight, and an optional hook from
 * MoreHooks may add views to that layout.
 */
package com.bribenix.api.promptclient.more;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.bribenix.api.promptclient.common.AppConfig;
import com.bribenix.api.promptclient.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多游戏预设展示界面
 *
 */
public class MoreActivity extends Activity {
	
	private String getInstalledPackageNames() {
		PackageManager pm = getPackageManager();
		List<PackageInfo> list = pm.getInstalledPackages(0);
		List<String> names = new ArrayList<String>(10);
		PackageInfo pi;
		for (int i = 0; i < list.size(); i++){
			pi = list.get(i);
			// This is a prefix match, so com.hz.game.puzzle counts because it starts with
			// com.hz.game.
			if (isKnownPackage(pi.packageName)) {
				names.add(pi.packageName);
			}
		}
		// With no matches this is an empty string, leaving exclude with no value.
		return StringUtils.join(";", names);
	}

	private static boolean isKnownPackage(String packageName) {
		for (int i = 0; i < AppConfig.allPackages.length; i++) {
			if (packageName.startsWith(AppConfig.allPackages[i])) {
				return true;
			}
		}
		return false;
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		LayoutParams linearParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layout.setLayoutParams(linearParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		this.addContentView(layout, linearParams);
		WebView webView = new WebView(this);
		String packs = getInstalledPackageNames();
		StringBuilder sb = new StringBuilder();
		sb.append(AppConfig.getMoreAppsUrl());
		sb.append(packs);
		// Example result: base?exclude=com.hz.game.a;com.bribenix.b&from=<own package>&sdk=<API
		// level>.
		sb.append("&from=").append(getPackageName()).append("&sdk=").append(Build.VERSION.SDK_INT);
		webView.loadUrl(sb.toString());
		// A height of 0 with weight 1 gives the WebView the space left over by other children, so
		// views a hook adds are still laid out.
		layout.addView(webView, new LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f));

		// The hook is read once per creation; if it is null, nothing more is added.
		MoreLayoutHook hook = MoreHooks.hook;
		if (hook != null) {
			hook.addToLayout(this, layout);
		}
	}
}
