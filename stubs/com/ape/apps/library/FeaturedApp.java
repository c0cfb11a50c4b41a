// Stand-in for the maker's featured-app promotion: the promotion server is not rebuilt, a plain placeholder image shows.
package com.ape.apps.library;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

public class FeaturedApp {
	private final ImageView iv;

	public FeaturedApp(Activity a, ImageView iv, String prefix, String marketId, String platform) {
		this.iv = iv;
	}

	public void showFeaturedApp() {
		iv.setImageDrawable(new ColorDrawable(0xFFFFB300));
		iv.setVisibility(View.VISIBLE);
	}
}
