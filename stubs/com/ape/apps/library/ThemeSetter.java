// Stand-in for the maker's theme helper: colours the window and the action bar with the theme colour.
package com.ape.apps.library;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class ThemeSetter {
	// True when the colour is light enough for dark text (perceived brightness over half).
	public static boolean getForegroundDark(String color) {
		int c = Color.parseColor(color);
		return Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 > 128000;
	}

	public static String darkenColor(String color) {
		float[] hsv = new float[3];
		Color.colorToHSV(Color.parseColor(color), hsv);
		hsv[2] *= 0.75f;
		return String.format("#%06X", Color.HSVToColor(hsv) & 0xFFFFFF);
	}

	public static void setThemeNoShadow(Activity a, String color) {
		a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		a.getWindow().setStatusBarColor(Color.parseColor(darkenColor(color)));
	}

	public static void setActionBarNoElevation(AppCompatActivity a, String color) {
		ActionBar ab = a.getSupportActionBar();
		ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
		ab.setElevation(0);
	}
}
