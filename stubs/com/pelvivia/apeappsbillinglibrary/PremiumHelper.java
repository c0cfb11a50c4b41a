// Billing and licence stand-in for the maker's billing library: its store answers unpaid unless a
// test's own call sets it paid, and its licence server always refuses.
package com.pelvivia.apeappsbillinglibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PremiumHelper {
	public interface onPremiumUpgradedListener {
		void onPremiumUpgraded(String s);
	}

	private static boolean storePaid = false;
	private final Activity a;
	private final SharedPreferences sp;
	private final String productId;
	private onPremiumUpgradedListener listener;

	public PremiumHelper(Activity a, String platform, String paypalId, String gplaySubId, String gplayPremiumId, String amazonPremiumId) {
		this.a = a;
		sp = a.getSharedPreferences("PremiumHelper", Context.MODE_PRIVATE);
		productId = platform.contentEquals("2") ? gplayPremiumId : platform.contentEquals("3") ? amazonPremiumId : paypalId;
	}

	// The stand-in store's answer to a purchase; only a test's own call sets it paid.
	public static void setStorePaid(boolean paid) {
		storePaid = paid;
	}

	public void setOnPremiumUpgradedListener(onPremiumUpgradedListener l) {
		listener = l;
	}

	public boolean getIsPremium() {
		return sp.getBoolean("premium", false);
	}

	public void removeAds(String price) {
		if (!storePaid) {
			tell("The purchase of premium (" + price + ") was not completed.");
			return;
		}
		sp.edit().putBoolean("premium", true).apply();
		listener.onPremiumUpgraded(productId);
	}

	public void handleLicenseKeyFile(Uri file, String marketId, String appName) {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(a.getContentResolver().openInputStream(file)))) {
			r.readLine();
			// The licence server stand-in refuses every key.
			tell("The " + appName + " license key could not be verified.");
		} catch (IOException e) {
			tell("The license key file could not be read.");
		}
	}

	private void tell(String m) {
		Toast.makeText(a, m, Toast.LENGTH_LONG).show();
	}

	public void onCreate() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
