// Stand-in for the maker's promotion helper: the store comes from the app's installer, the update
// and rate prompts from its preferences; the maker's update server is not rebuilt.
package com.ape.apps.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ApeAppsPromotion {
	// The launch at which the user is asked, once, for a rating.
	public static final int RATE_LAUNCH = 5;
	private final SharedPreferences sp;
	private final PackageManager pm;
	private final PackageInfo pi;

	public ApeAppsPromotion(Context c) {
		sp = c.getSharedPreferences("ApeAppsPromotion", Context.MODE_PRIVATE);
		pm = c.getPackageManager();
		try {
			pi = pm.getPackageInfo(c.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	// "2" Google Play, "3" Amazon Appstore, "1" the maker's own store, by the app's installer.
	public String getPlatform() {
		String installer = pm.getInstallerPackageName(pi.packageName);
		return "com.android.vending".equals(installer) ? "2" : "com.amazon.venezia".equals(installer) ? "3" : "1";
	}

	private String byStore(String gplay, String amazon, String own) {
		String platform = getPlatform();
		return platform.contentEquals("2") ? gplay : platform.contentEquals("3") ? amazon : own;
	}

	public String getMarketName() {
		return byStore("Google Play", "Amazon Appstore", "Ape Market");
	}

	public String getFeaturePrefix() {
		return byStore("gp", "amz", "ape");
	}

	public String getAppVersion() {
		return pi.versionName;
	}

	// An update check would store the newest version code under "latest_version_code".
	public boolean updateReady() {
		return sp.getInt("latest_version_code", 0) > pi.versionCode;
	}

	public void presentUpdate(Activity a) {
		ask(a, "A new version is ready", "Update");
	}

	public void presentRateIfTime(Activity a) {
		int launches = sp.getInt("launches", 0) + 1;
		sp.edit().putInt("launches", launches).apply();
		if (launches == RATE_LAUNCH) {
			ask(a, "Enjoying the app? Please rate it", "Rate");
		}
	}

	private void ask(final Activity a, String title, String button) {
		final String page = byStore("market://details?id=", "amzn://apps/android?p=", "market://details?id=");
		new AlertDialog.Builder(a).setTitle(title).setNegativeButton("Later", null)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int w) {
						a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page + pi.packageName)));
					}
				}).show();
	}
}
