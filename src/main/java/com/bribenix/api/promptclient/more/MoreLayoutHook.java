/*
 * Callback that lets other code append views to the more-games layout.
 */
package com.bribenix.api.promptclient.more;

import android.app.Activity;
import android.widget.LinearLayout;

import java.io.Serializable;

public interface MoreLayoutHook extends Serializable {
	public void addToLayout(Activity activity, LinearLayout layout);
}
