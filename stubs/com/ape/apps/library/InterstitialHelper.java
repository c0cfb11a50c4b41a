// Stand-in for the maker's interstitial ad helper: no ad network is rebuilt, a shown interstitial is logged.
package com.ape.apps.library;

import android.app.Activity;
import android.util.Log;

public class InterstitialHelper {
	public InterstitialHelper(Activity a, String platform, String id, String other, String marketId) {
	}

	public void setAmazonId(String id) {
	}

	public void setMobfoxId(String id) {
	}

	public void setShowNoMessages(boolean b) {
	}

	public void showInterstitial() {
		Log.i("InterstitialHelper", "interstitial shown");
	}

	public void onCreate() {
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
