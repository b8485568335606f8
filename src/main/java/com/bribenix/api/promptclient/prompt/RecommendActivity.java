/*
 * Full-screen prompt that recommends another app using the record saved by RecommendPrefs. It
 * fills in the title and description and wires download to open the stored link and cancel to
 * close. It starts an IconLoader thread so the icon is fetched off the UI thread.
 */
package com.bribenix.api.promptclient.prompt;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyview.demo.R;

/**
 * More Apps预设展示界面
 * 
 * 
 */
public class RecommendActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these steps come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.main_activity);

		// If nothing has been saved, the strings are empty and the views show blank text.
		RecommendInfo info = RecommendPrefs.load(this);
		TextView title = (TextView) findViewById(com.bribenix.game.bubblemaniac.R.id.r_dlg_title);
		TextView desc = (TextView) findViewById(com.bribenix.game.bubblemaniac.R.id.r_dlg_desc);
		ImageView icon = (ImageView) findViewById(com.bribenix.game.bubblemaniac.R.id.r_dlg_icon);
		ImageView download = (ImageView) findViewById(com.bribenix.game.bubblemaniac.R.id.r_dlg_download);
		ImageView cancel = (ImageView) findViewById(com.bribenix.game.bubblemaniac.R.id.r_dlg_cancel);

		title.setText(info.title);
		desc.setText(info.desc);

		download.setOnClickListener(new OpenLinkListener(this, info));
		cancel.setOnClickListener(new CloseListener(this));
        
		new IconLoader(this, info, icon).start();

	}
}
