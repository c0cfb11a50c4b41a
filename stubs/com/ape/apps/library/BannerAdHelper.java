// Stand-in for the maker's banner ad helper: no ad network is rebuilt, a plain placeholder view stands for the banner.
package com.ape.apps.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

public class BannerAdHelper {
	private final Activity a;

	public BannerAdHelper(Activity a, String platform, String marketId, String appId, String bannerId, boolean b) {
		this.a = a;
	}

	public void setAmazonId(String id) {
	}

	public void setMobfoxId(String id) {
	}

	public void showBannerAndBlend(RelativeLayout container, String color) {
		View banner = new View(a);
		banner.setBackgroundColor(Color.parseColor(color));
		container.addView(banner, RelativeLayout.LayoutParams.MATCH_PARENT, (int) (50 * a.getResources().getDisplayMetrics().density));
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
