// Stand-in for the ad service's banner view: the ad SDK is not served by any registry and ad
// services are not rebuilt here. It is an empty view
// that shows and loads nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
