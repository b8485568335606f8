/*
 * Rating prompt screen with rate, share and cancel buttons, all wired in onCreate to this activity
 * as listener. The share text and file path come from the msg and file intent extras. Rating opens
 * the app's market page. Rate and share both record a click as true in RatePrefs, cancel records
 * false, and each one closes the screen.
 */
package com.bribenix.api.promptclient.prompt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.bribenix.api.promptclient.common.ShareHelper;
import com.bribenix.game.bubblemaniac.R;

public class RateActivity extends Activity implements View.OnClickListener {

	private String shareMessage;
	private String shareFile;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_rate_btn:
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + getPackageName()));
			startActivity(intent);
			RatePrefs.setRateClicked(getApplicationContext(), true);
			finish();
			break;
		case R.id.dialog_share_btn:
			ShareHelper.share(this, shareMessage, shareFile);
			RatePrefs.setRateClicked(getApplicationContext(), true);
			finish();
			break;
		case R.id.dialog_cancel_btn:
			RatePrefs.setRateClicked(getApplicationContext(), false);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it is in effect when the window is
		// created.
		setTheme(com.kyview.demo.R.style.AppBaseTheme);
		super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            shareMessage = intent.getStringExtra("msg");
            // Either extra may be null; ShareHelper then leaves out the message or falls back to a
            // plain-text share.
            shareFile = intent.getStringExtra("file");
        }

		this.setContentView(com.kyview.demo.R.layout.activity_adbanner);
		ImageButton btnRate = (ImageButton) findViewById(R.id.dialog_rate_btn);
		btnRate.setOnClickListener(this);
		ImageButton btnShare = (ImageButton) findViewById(R.id.dialog_share_btn);
		btnShare.setOnClickListener(this);
		ImageButton btnCancel = (ImageButton) findViewById(R.id.dialog_cancel_btn);
		btnCancel.setOnClickListener(this);
	}
}
