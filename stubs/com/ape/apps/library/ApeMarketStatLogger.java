// Stand-in for the maker's usage stat logger: the stats service is not rebuilt, each call is logged.
package com.ape.apps.library;

import android.content.Context;
import android.util.Log;

public class ApeMarketStatLogger {
	private final String id;

	public ApeMarketStatLogger(Context c, String marketId, String platform) {
		id = marketId + " on platform " + platform;
	}

	public void logStat(String version) {
		Log.i("ApeMarketStatLogger", "stat: " + id + " v" + version);
	}

	public void logSale(String price) {
		Log.i("ApeMarketStatLogger", "sale: " + id + " " + price);
	}
}
