/*
 * Robolectric tests that launch RAMBoosterActivity from a launcher or file intent and feed it free
 * RAM, running processes and installer names through shadows. They then check its views, toasts,
 * started intents and the log lines that the helper classes in the stubs folder write.
 * PremiumHelper's paid flag is static, and preferences persist within a test, so a second launch
 * in the same test sees what the first one saved.
 */
package com.pelvivia.rambooster;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Menu;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ape.apps.library.ApeAppsPromotion;
import com.pelvivia.apeappsbillinglibrary.PremiumHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RAMBoosterActivityTest {
	/**
	 * This is the application the launched activity runs in, so shadows set on its system services
	 * are what the activity reads.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void unpaid() {
		// storePaid is a static field and would otherwise stay true for every later test in the
		// same JVM.
		PremiumHelper.setStorePaid(false);
	}

	private RAMBoosterActivity launch(Intent i) {
		// setup() drives the activity through create, start and resume, and idle() then runs
		// whatever those steps posted to the main looper, so assertions see the settled screen.
		RAMBoosterActivity a = Robolectric.buildActivity(RAMBoosterActivity.class, i).setup().get();
		shadowOf(getMainLooper()).idle();
		return a;
	}

	private RAMBoosterActivity launch() {
		// This is the intent a home-screen tap sends; with no installer set, ApeAppsPromotion
		// reports platform "1" and the market name "Ape Market".
		return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	private void setFreeRam(long bytes) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// Only availMem is set, given in bytes; the other MemoryInfo fields keep their defaults.
		mi.availMem = bytes;
		shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(mi);
	}

	private String logs(String tag) {
		// The messages for one tag are joined with newlines, so contains() finds a line logged
		// anywhere in the test.
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
	}

	private Menu menu(RAMBoosterActivity a) {
		return ((Toolbar) a.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
	}

	private void select(RAMBoosterActivity a, int id) {
		// This dispatches the item as a tap would, with flags 0, and idles so toasts, dialogs and
		// started activities are in place afterwards.
		menu(a).performIdentifierAction(id, 0);
		shadowOf(getMainLooper()).idle();
	}

	private String text(RAMBoosterActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private int adCount(RAMBoosterActivity a) {
		// This is 1 while the banner view is added and 0 once the ads are removed.
		return ((ViewGroup) a.findViewById(R.id.adContainer)).getChildCount();
	}

	private boolean shown(RAMBoosterActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void startShowsThemedScreenWithRam() throws Exception {
		// 2097152000 bytes / 1024 = 2048000 kB, which is the figure expected in the available text
		// below.
		setFreeRam(2097152000L);
		RAMBoosterActivity a = launch();
		int theme = Color.parseColor(a.getString(R.string.app_color));
		assertEquals(theme, ((ColorDrawable) a.findViewById(R.id.rl_base).getBackground()).getColor());
		assertEquals(0, a.getSupportActionBar().getElevation(), 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		// The total comes from the host's own /proc/meminfo, so this test needs a host that has
		// that file.
		assertEquals(Files.readAllLines(new File("/proc/meminfo").toPath()).get(0), text(a, R.id.tvTotal));
		assertEquals("MemAvailable: \t2048000 kB", text(a, R.id.tvAvailable));
		assertEquals(Color.WHITE, ((TextView) a.findViewById(R.id.tvAvailable)).getCurrentTextColor());
		assertFalse(shown(a, R.id.tvBoosting));
		// The ApeMarketStatLogger stub logs "stat: <id> on platform <p> v<version>", so this
		// checks that the version name reached it.
		assertTrue(logs("ApeMarketStatLogger").contains("3.10.4"));
		assertTrue(logs("AnalyticsHelper").contains("install: Ape Market"));
		assertTrue(logs("AnalyticsHelper").contains("screen: RAM Booster v3.10.4 for Android"));
		// Fresh preferences bump the launch count only to 1, not RATE_LAUNCH, and leave
		// latest_version_code at 0, so no rate or update dialog opens.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void boostKillsKnownBackgroundAppsAndShowsNewFreeRam() {
		ActivityManager.RunningAppProcessInfo known = new ActivityManager.RunningAppProcessInfo();
		// This name matches the package installed below; the ":remote" process name does not match
		// it.
		known.processName = "com.example.game";
		ActivityManager.RunningAppProcessInfo unknown = new ActivityManager.RunningAppProcessInfo();
		unknown.processName = "com.example.game:remote";
		// Only this process is given a pid, 4321, which the assertions expect to be killed
		// directly.
		ActivityManager.RunningAppProcessInfo mail = new ActivityManager.RunningAppProcessInfo("com.android.email", 4321, null);
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(unknown, known, mail));
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.example.game";
		shadowOf(app.getPackageManager()).installPackage(pi);
		RAMBoosterActivity a = launch();

		a.findViewById(R.id.killButton).performClick();
		// The label shows as soon as the button is clicked, before any delayed work runs.
		assertTrue(shown(a, R.id.tvBoosting));
		// Free RAM is raised before the delayed work runs, so the refreshed reading gives
		// 4194304000 / 1024 = 4096000 kB.
		setFreeRam(4194304000L);
		// After 200 ms the kills have happened but the label still shows; getBackgroundPackage
		// gives the last package passed to killBackgroundProcesses.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("com.example.game", shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
		assertTrue(ShadowProcess.wasKilled(4321));
		assertTrue(shown(a, R.id.tvBoosting));
		// Only after a further 3 s is the label hidden and the free RAM text redrawn, now in green
		// rather than the white seen at start.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(shown(a, R.id.tvBoosting));
		assertEquals("MemAvailable: \t4096000 kB", text(a, R.id.tvAvailable));
		assertEquals(Color.GREEN, ((TextView) a.findViewById(R.id.tvAvailable)).getCurrentTextColor());
	}

	@Test
	public void adsShowBannerInDarkenedThemeAndFeaturedImage() {
		RAMBoosterActivity a = launch();
		assertEquals(1, adCount(a));
		View banner = ((ViewGroup) a.findViewById(R.id.adContainer)).getChildAt(0);
		int color = ((ColorDrawable) banner.getBackground()).getColor();
		// The BannerAdHelper stub paints its view with whatever colour it is handed, so a lower
		// luminance shows that the activity passed a darker shade than the theme colour.
		assertTrue(Color.valueOf(color).luminance() < Color.valueOf(Color.parseColor(a.getString(R.string.app_color))).luminance());
		assertTrue(shown(a, R.id.featuredImage));
	}

	@Test
	public void menuOffersPremium() {
		assertTrue(menu(launch()).findItem(R.id.menu_premium).isVisible());
	}

	@Test
	public void menuShowsInterstitial() {
		RAMBoosterActivity a = launch();
		select(a, R.id.menu_interstitial);
		assertTrue(logs("AnalyticsHelper").contains("event: Interstitial / Requested / RAM Booster"));
		// The joined log must be exactly this one message, so the interstitial was shown once.
		assertEquals("interstitial shown", logs("InterstitialHelper"));
	}

	@Test
	public void menuOpensBlog() {
		RAMBoosterActivity a = launch();
		select(a, R.id.menu_blog);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The blog is opened as an ACTION_VIEW intent on a fixed page address.
		assertEquals("https://www.developer-blog.example/viewpage.php?p=3", i.getDataString());
	}

	@Test
	public void premiumPurchaseUnpaidChangesNothing() {
		RAMBoosterActivity a = launch();
		select(a, R.id.menu_premium);
		// While unpaid, removeAds toasts "...was not completed." and returns without calling the
		// listener, so the banner stays.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("not completed"));
		assertTrue(logs("AnalyticsHelper").contains("impression: RAM Booster on PayPal"));
		assertEquals(1, adCount(a));
	}

	@Test
	public void premiumPurchasePaidRemovesAdsForGood() {
		// Set before launch so the purchase succeeds; unpaid() resets it after the test.
		PremiumHelper.setStorePaid(true);
		RAMBoosterActivity a = launch();
		select(a, R.id.menu_premium);
		assertEquals(0, adCount(a));
		assertFalse(shown(a, R.id.featuredImage));
		// With platform "1", the PayPal id rambooster_premium is the product id, and 1.99 is the
		// price passed to removeAds.
		assertTrue(logs("ApeMarketStatLogger").contains("sale: rambooster on platform 1 1.99"));
		assertTrue(logs("AnalyticsHelper").contains("transaction: RAM Booster Premium Upgrade (rambooster_premium) 1.99"));

		// The second launch reads the "premium" flag that the purchase saved in PremiumHelper's
		// preferences, so it starts without ads and with the premium item hidden.
		a = launch();
		assertEquals(0, adCount(a));
		assertFalse(shown(a, R.id.featuredImage));
		assertFalse(menu(a).findItem(R.id.menu_premium).isVisible());
		// The hidden item is still dispatched, which checks that the activity answers with a toast
		// rather than buying again.
		select(a, R.id.menu_premium);
		assertEquals("You are already using the premium version!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storesDecideFeaturedImageAndStoreName() {
		// ApeAppsPromotion maps these installers to platform "2" and "3"; any other installer
		// gives "1".
		String[][] stores = {{"com.android.vending", "Google Play"}, {"com.amazon.venezia", "Amazon Appstore"}};
		for (String[] s : stores) {
			app.getPackageManager().setInstallerPackageName(app.getPackageName(), s[0]);
			RAMBoosterActivity a = launch();
			// The featured image is expected only for the Amazon Appstore.
			assertEquals(s[1].equals("Amazon Appstore"), shown(a, R.id.featuredImage));
			assertEquals(1, adCount(a));
			assertTrue(menu(a).findItem(R.id.menu_premium).isVisible());
			select(a, R.id.menu_premium);
			// Logs pile up across iterations, but each store's impression line is still found with
			// contains().
			assertTrue(logs("AnalyticsHelper").contains("impression: RAM Booster on " + s[1]));
		}
	}

	@Test
	public void keyFileOpensAppAndIsRefused() throws Exception {
		// The LaunchFileHelper stub takes the lowercased text after the last dot of the file name,
		// here "amk".
		File key = File.createTempFile("premium", ".amk");
		Files.write(key.toPath(), "KEY-1234".getBytes());
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.fromFile(key));
		// This checks that the manifest's intent filter routes a file view intent to the activity.
		assertEquals(RAMBoosterActivity.class.getName(), app.getPackageManager().resolveActivity(i, 0).activityInfo.name);
		RAMBoosterActivity a = launch(i);
		// The PremiumHelper stub reads one line of the key, then refuses every key, naming the app
		// as "RAM Booster".
		assertEquals("The RAM Booster license key could not be verified.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, adCount(a));

		launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(key.getParent(), "missing.amk"))));
		// For a file that does not exist, openInputStream throws, and the catch toasts the read
		// failure instead.
		assertEquals("The license key file could not be read.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateAndRatePromptsOpenStorePage() {
		// commit() writes before launch. Launches start at RATE_LAUNCH - 1 = 4, so this launch
		// raises them to 5 and the rate dialog opens; 27 only triggers the update dialog if the
		// app's versionCode is below it.
		app.getSharedPreferences("ApeAppsPromotion", 0).edit().putInt("latest_version_code", 27)
				.putInt("launches", ApeAppsPromotion.RATE_LAUNCH - 1).commit();
		RAMBoosterActivity a = launch();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("market://details?id=com.pelvivia.rambooster", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void totalRamIsMeminfoFirstLine() {
		// The first line must be "MemTotal:", then whitespace, digits and " kB".
		assertTrue(RAMBoosterActivity.getTotalRAM().matches("MemTotal:\\s+\\d+ kB"));
	}

	@Test
	public void orientationLocksToRotatedDisplay() {
		ShadowDisplay d = shadowOf(ShadowDisplay.getDefaultDisplay());
		// 800 x 480 at ROTATION_90 should lock landscape, and the later ROTATION_270 on the same
		// display should lock reverse landscape.
		d.setRotation(Surface.ROTATION_90);
		d.setWidth(800);
		d.setHeight(480);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launch().getRequestedOrientation());
		d.setRotation(Surface.ROTATION_270);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, launch().getRequestedOrientation());
	}
}
