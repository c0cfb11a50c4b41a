// Stand-in for the maker's analytics helper: the analytics service is not rebuilt, each call is logged.
package com.ape.apps.library;

import android.content.Context;
import android.util.Log;

public class AnalyticsHelper {
	public AnalyticsHelper(Context c) {
	}

	private void log(String m) {
		Log.i("AnalyticsHelper", m);
	}

	public void trackInstall(String market) {
		log("install: " + market);
	}

	public void trackScreen(String screen, boolean b) {
		log("screen: " + screen);
	}

	public void trackEvent(String category, String action, String label, boolean b) {
		log("event: " + category + " / " + action + " / " + label);
	}

	public void trackProductImpression(String product, String store) {
		log("impression: " + product + " on " + store);
	}

	public void trackProductTransaction(String product, String id, double price) {
		log("transaction: " + product + " (" + id + ") " + price);
	}
}
