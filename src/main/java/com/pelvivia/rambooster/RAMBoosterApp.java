/*
 * Creates one ApeAppsPromotion and one AnalyticsHelper when the application starts, and hands
 * those same instances to callers through the two getters.
 */
package com.pelvivia.rambooster;

import android.app.Application;

import com.ape.apps.library.AnalyticsHelper;
import com.ape.apps.library.ApeAppsPromotion;

public class RAMBoosterApp extends Application {
	private ApeAppsPromotion aap;
	private AnalyticsHelper ah;

	@Override
	public void onCreate() {
		super.onCreate();
		aap = new ApeAppsPromotion(this);
		ah = new AnalyticsHelper(this);
	}

	public ApeAppsPromotion getApeAppsPromotion() {
		return aap;
	}

	public AnalyticsHelper getAnalyticsHelper() {
		return ah;
	}
}
