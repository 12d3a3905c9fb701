// Stand-in for the ad SDK's banner view: no ad service is reached here. It is an empty View
// that takes its place in the layout, and loadAd asks for nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	// The owning activity calls this when it is destroyed; the stand-in holds nothing to free.
	public void destroy() {
	}
}
