/*
 * Builds a full-screen layout whose only child is an indeterminate ProgressBar, placed in the
 * middle by a CENTER_IN_PARENT rule.
 */
package com.quadetia.engine.android;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * The activity indicator: an indeterminate progress bar in the middle of the screen.
 */
public class ProgressView extends RelativeLayout {
	private ProgressBar mProgressBar;
	
	public ProgressView(Context context) {
		super(context);
		// FILL_PARENT on both axes makes the layout cover its parent, so centring the bar centres
		// it on the screen.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		mProgressBar = new ProgressBar(context);
		mProgressBar.setIndeterminate(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mProgressBar, params);
	}
	
	/**
	 * Takes only the spinner out; the layout itself stays wherever it was added.
	 */
	public void removeView() {
		removeView(mProgressBar);
	}
}
