/*
 * Shows the device's total and currently available memory and, when the kill button is tapped,
 * ends other apps' background processes and then shows the new free figure. onCreate builds the
 * ad, interstitial, premium and stat helpers from string resources and the platform code from the
 * application object, then builds the screen and locks its orientation. The lifecycle callbacks
 * and activity results are passed on to those helpers. A tap runs this chain: click, a 200 ms
 * delay, fetchRunningTasks filling taskList, deleteTask for each entry, then a 3 s delay before
 * the memory text is refreshed.
 */
package com.pelvivia.rambooster;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ape.apps.library.AnalyticsHelper;
import com.ape.apps.library.ApeAppsPromotion;
import com.ape.apps.library.ApeMarketStatLogger;
import com.ape.apps.library.BannerAdHelper;
import com.ape.apps.library.FeaturedApp;
import com.ape.apps.library.InterstitialHelper;
import com.ape.apps.library.LaunchFileHelper;
import com.ape.apps.library.ThemeSetter;
import com.pelvivia.apeappsbillinglibrary.PremiumHelper;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class RAMBoosterActivity extends AppCompatActivity {
	private TextView tvTotal;
	private TextView tvAvailable;
	private TextView tvBoosting;
	/**
	 * Replaced with a new list on each fetchRunningTasks call, so entries from one boost never
	 * carry over to the next.
	 */
	private ArrayList<TaskItem> taskList;
	private PremiumHelper ph;
	private AnalyticsHelper ah;
	private ApeAppsPromotion aap;
	private RelativeLayout adContainer;
	private BannerAdHelper bah;
	private InterstitialHelper ih;
	private ApeMarketStatLogger amsl;
	/**
	 * Holds a colour string from app_color, which Color.parseColor and ThemeSetter both read, so
	 * it must be set before the theme or background is applied.
	 */
	private String THEME_COLOR = "0";
	/**
	 * Set only when the launch file's extension is "amk", and cleared just before that file is
	 * handed to the premium helper at the end of onCreate.
	 */
	private boolean launchedWithLicenseKey = false;
	
	@Override
	@SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState)
    {
		// ifi stays in scope until the end of onCreate, because its file is only processed after
		// the UI and helpers exist.
		LaunchFileHelper.FileInformationHolder ifi = LaunchFileHelper.getFileFromIntent(this, this.getIntent());
		if (ifi.hasFile) {
			if (ifi.ext.contentEquals("amk")) {
				Log.d(getString(R.string.app_name), "Premium Upgrade Key Detected!");
				launchedWithLicenseKey = true;
			}
		}

		String BANNER_ID = getString(R.string.admob_banner);
		String INTERSTITIAL_ID = getString(R.string.admob_interstitial);
		String AMAZON_KEY = getString(R.string.amazon);
		String MOBFOX_KEY = getString(R.string.mobfox);
		String PPPID = getString(R.string.paypal_premium);
		String GPSID = getString(R.string.gplay_sub);
		THEME_COLOR = getString(R.string.app_color);
		String GPPID = getString(R.string.gplay_premium);
		String APPID = getString(R.string.amazon_premium);
		RAMBoosterApp rba = (RAMBoosterApp) getApplication();
		String aid = getString(R.string.admob_app);

		aap = rba.getApeAppsPromotion();
		ah = rba.getAnalyticsHelper();
		Log.d(getString(R.string.app_name), "Launching for Platform #" + aap.getPlatform());

		// Every helper below is given the same platform code, which later branches compare against
		// "2" and "3".
		bah = new BannerAdHelper(this, aap.getPlatform(), getString(R.string.ape_market_id), aid, BANNER_ID, false);
		ih = new InterstitialHelper(this, aap.getPlatform(), INTERSTITIAL_ID, "0", getString(R.string.ape_market_id));
		ph = new PremiumHelper(this, aap.getPlatform(), PPPID, GPSID, GPPID, APPID);
		amsl = new ApeMarketStatLogger(this, getString(R.string.ape_market_id), aap.getPlatform());

		// A value of "0" marks a key as unset, so the ad helpers are only given ids that hold some
		// other value.
		if (!AMAZON_KEY.contentEquals("0")) {
			bah.setAmazonId(AMAZON_KEY);
			ih.setAmazonId(AMAZON_KEY);
		}

		if (!MOBFOX_KEY.contentEquals("0")) {
			bah.setMobfoxId(MOBFOX_KEY);
			ih.setMobfoxId(MOBFOX_KEY);
		}

		amsl.logStat(aap.getAppVersion());
		// On upgrade, records a 1.99 transaction and sale, clears the banner and hides the
		// featured image; it uses adContainer, which setupElements assigns later in onCreate.
		ph.setOnPremiumUpgradedListener(new PremiumHelper.onPremiumUpgradedListener() {
			@Override
			public void onPremiumUpgraded(String s) {
				ah.trackProductTransaction(getString(R.string.app_name) + " Premium Upgrade", s, 1.99);
				adContainer.removeAllViews();
				findViewById(R.id.featuredImage).setVisibility(View.GONE);
				amsl.logSale("1.99");
			}
		});

		ah.trackInstall(aap.getMarketName());
    	ah.trackScreen(getString(R.string.app_name) + " v" + aap.getAppVersion() + " for Android", true);

		ih.onCreate();
		ih.setShowNoMessages(true);
		ph.onCreate();

		// Applied before super.onCreate so that the theme is already set when the activity creates
		// its window and views.
		ThemeSetter.setThemeNoShadow(this, THEME_COLOR);

        super.onCreate(savedInstanceState);
		ThemeSetter.setActionBarNoElevation(this, THEME_COLOR);
        setContentView(R.layout.main);
		lockOrientation();
		findViewById(R.id.rl_base).setBackgroundColor(Color.parseColor(THEME_COLOR));

        // Must run before setupAdvertising and the setText calls, since it assigns adContainer and
        // the text views they use.
        setupElements();
		setupAdvertising();
		tvTotal.setText(getTotalRAM());
		tvAvailable.setText(availableRam());

		// setupElements makes both labels dark grey; they are switched to white only when the
		// theme colour calls for a light foreground.
		if (!ThemeSetter.getForegroundDark(THEME_COLOR)) {
			tvTotal.setTextColor(Color.WHITE);
			tvAvailable.setTextColor(Color.WHITE);
		}
		
		//check for new version of app
		if (aap.updateReady()) {
			aap.presentUpdate(this);
		}

		//show rate me box
		aap.presentRateIfTime(this);

		// The flag is cleared before handling, so the key file is processed once for this
		// instance.
		if (launchedWithLicenseKey) {
			launchedWithLicenseKey = false;
			ph.handleLicenseKeyFile(ifi.file, getString(R.string.ape_market_id), getString(R.string.app_name));
		}
    }
	
	/**
	 * Each helper that was built in onCreate is sent the matching lifecycle event before the
	 * superclass call.
	 */
	@Override
	public void onDestroy() {
		bah.onDestroy();
		ph.onDestroy();
		super.onDestroy();
	}
	
	@Override
    public void onPause() {
        bah.onPause();
		ih.onPause();
        super.onPause();
    }
	
	@Override
    public void onResume() {
		bah.onResume();
		ih.onResume();
		ph.onResume();
        super.onResume();
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Purchase results are passed to the premium helper first, so it can finish a pending
		// upgrade.
		ph.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Clears any earlier ad. A premium user gets no featured image and no banner. On platform "2"
	 * the featured app is skipped but the banner is still shown, blended with a darker shade of
	 * the theme colour.
	 */
	private void setupAdvertising() {
		adContainer.removeAllViews();
		ImageView fa = findViewById(R.id.featuredImage);

		if (ph.getIsPremium()) {
			fa.setVisibility(View.GONE);
			return;
		}

		if (!aap.getPlatform().contentEquals("2")) {
			FeaturedApp fap = new FeaturedApp(this, fa, aap.getFeaturePrefix(), getString(R.string.ape_market_id), aap.getPlatform());
			fap.showFeaturedApp();
		}

		bah.showBannerAndBlend(adContainer, ThemeSetter.darkenColor(THEME_COLOR));
	}
	
	private void setupElements() {
		Typeface tf = Typeface.createFromAsset(getAssets(), "slab.ttf");
		tvTotal = findViewById(R.id.tvTotal);
		tvAvailable = findViewById(R.id.tvAvailable);
		tvBoosting = findViewById(R.id.tvBoosting);
		ImageView killButton = findViewById(R.id.killButton);
		adContainer = findViewById(R.id.adContainer);
		tvTotal.setTextColor(Color.DKGRAY);
		tvAvailable.setTextColor(Color.DKGRAY);
		tvTotal.setTypeface(tf);
		tvAvailable.setTypeface(tf);
		tvBoosting.setTypeface(tf);
		tvBoosting.setVisibility(View.GONE);
		killButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvAvailable.setTextColor(Color.DKGRAY);
				tvBoosting.setVisibility(View.VISIBLE);
				// Posting the kill 200 ms later lets the newly visible "boosting" label be drawn
				// before deleteAllTasks runs on this same thread.
				new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							deleteAllTasks();
						}
					}, 200);
			}
	    });
	}

	/**
	 * The premium item is hidden when the user is already premium, on platform "2" when both the
	 * one-time and subscription ids are "0", and on platform "3" when its premium id is "0".
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		MenuItem rai = menu.findItem(R.id.menu_premium);

		if (ph.getIsPremium()) {
			rai.setVisible(false);
		}

		//Do not offer to remove ads if no ID
		if (aap.getPlatform().contentEquals("2")) {
			if (getString(R.string.gplay_premium).contentEquals("0") && getString(R.string.gplay_sub).contentEquals("0")) {
				rai.setVisible(false);
			}

		} else if (aap.getPlatform().contentEquals("3")) {
			if (getString(R.string.amazon_premium).contentEquals("0")) {
				rai.setVisible(false);
			}
		}

		return true;
	}
	
	//Get Total System RAM using Linux Kernel
	public static String getTotalRAM() { 
        RandomAccessFile reader = null; 
        String load = null; 
        try { 
            reader = new RandomAccessFile("/proc/meminfo", "r"); 
            load = reader.readLine(); 
            reader.close();
        } catch (IOException ex) { 
            ex.printStackTrace(); 
        } 
        return load; 
    }

	//Get current free system RAM
	public String availableRam () {
		ActivityManager mi = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mif = new ActivityManager.MemoryInfo();
		mi.getMemoryInfo(mif);
		// Divides by 1024 to give kB as meminfo does. For example, 2,097,152,000 bytes
		// shows as 2048000 kB.
		return "MemAvailable: \t" + (mif.availMem / 1024) + " kB";
	}
	
	//Delete a task from the active task memory
	private void deleteTask(TaskItem item) {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Works by package name, so every background process of that package is targeted at once.
		mActivityManager.killBackgroundProcesses(item.PackageName);
	}
	
	//Fetch list of currently running tasks
	private void fetchRunningTasks() {
		taskList = new ArrayList<TaskItem>();
		ActivityManager mActivityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		PackageManager pm = getApplicationContext().getPackageManager();
		List<ActivityManager.RunningAppProcessInfo> m_list = mActivityManager.getRunningAppProcesses();
		String EMAIL_PACKAGE = "com.android.email";
		
		// A null process list leaves taskList empty, so deleteAllTasks kills nothing.
		if (m_list != null) {
			for (int i = 0; i < m_list.size(); i++) {
				// A process whose name matches the email package is killed directly by pid and is
				// never added to taskList.
				if (EMAIL_PACKAGE.matches(m_list.get(i).processName)) {
					android.os.Process.killProcess(m_list.get(i).pid);
		        }  else {
		        	// Process names that are not package names, such as those with a ":service"
		        	// suffix, make getPackageInfo throw, and the empty catch skips them.
		        	try {
		        		PackageInfo packageInfo = pm.getPackageInfo(m_list.get(i).processName, 0);
		        		ApplicationInfo applicationInformation = packageInfo.applicationInfo;
		        		TaskItem item = new TaskItem();
		        		item.ApplicationName = applicationInformation.loadLabel(pm).toString();
		        		item.PackageName = packageInfo.packageName;
		        		taskList.add(item);
		        	} catch (Exception e) {
					}
		        }
		    }
		}
	}

	//Kill all running background tasks
	private void deleteAllTasks() {
		fetchRunningTasks();
		
		for (TaskItem item : taskList) {
			deleteTask(item);
		}

		// Waits 3 s after the kill requests before reading free memory again, then hides the label
		// and turns the figure green, undoing the dark grey set on click.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				tvBoosting.setVisibility(View.GONE);
				tvAvailable.setText(availableRam());
				tvAvailable.setTextColor(Color.GREEN);
			}
		}, 3000);
	}

	//Show an interstitial
	public void showInterstitial(MenuItem item) {
		// The request is tracked even when ih is null and no interstitial can be shown.
		ah.trackEvent("Interstitial", "Requested", getString(R.string.app_name), true);
		if (ih != null) {
			ih.showInterstitial();
		}
	}

	//Menu
	public void goToBlog(MenuItem item) {
		ah.trackEvent("Menu Option", "Selected", "Developers Blog", false);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.developer-blog.example/viewpage.php?p=3"));
		startActivity(intent);
	}

	public void removeAds(MenuItem item) {
		ah.trackEvent("Menu Option", "Selected", "Remove Ads", false);
		if (ph.getIsPremium()) {
			Toast.makeText(this, "You are already using the premium version!", Toast.LENGTH_LONG).show();
			return;
		}

		// The label defaults to the first value and is replaced for platforms "2" and "3". It is
		// only used for the impression event, while the purchase itself is always started at
		// "1.99".
		String platform = "PayPal";
		if (aap.getPlatform().contentEquals("2")) {
			platform = "Google Play";
		}

		if (aap.getPlatform().contentEquals("3")) {
			platform = "Amazon Appstore";
		}

		ah.trackProductImpression(getString(R.string.app_name), platform);
		ph.removeAds("1.99");
	}

	//Lock the screen to its current orientation
	@SuppressLint("NewApi")
	private void lockOrientation() {
		// Compares the current rotation with the current width and height to work out which way
		// the device is held. For example, at ROTATION_90 with a width of 1920 and a height of
		// 1080, landscape is locked. At ROTATION_90 with the width smaller than the height, the
		// device's natural orientation is landscape, so reverse portrait is chosen.
		Display rd = getWindowManager().getDefaultDisplay();
		int or = rd.getRotation();
		Point p = new Point();
		rd.getSize(p);
		int ss = p.y;
		int sw = p.x;

		switch (or) {
			case Surface.ROTATION_90:
				if (sw > ss) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				} else {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				}
				break;
			case Surface.ROTATION_180:
				if (ss > sw) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);

				} else {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
				break;
			case Surface.ROTATION_270:
				if (sw > ss) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

				} else {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				break;
			// Covers ROTATION_0: a taller screen locks portrait, and any other shape locks
			// landscape.
			default:
				if (ss > sw) {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				} else {
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				break;
		}
	}
}
