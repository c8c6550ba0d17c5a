/*
 * Stand-in for the ad service's banner view, which is not rebuilt here: it shows nothing and
 * loadAd asks no server for an ad. Only the members that the app calls are present.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void loadAd(AdRequest request) {
	}
}
