/*
 * Free RAM comes from the host machine; the test then walks the settled decor view tree twice,
 * once to print the shown texts and once to draw it into a bitmap. The walk and the drawing use
 * the views' laid-out state, so both must follow the looper idle.
 */
package com.pelvivia.rambooster;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;

// The start: sends the launcher intent to the app in its host, Robolectric, prints the screen's
// visible texts and writes target/screen.png. Run: mvn -B test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// Robolectric's ActivityManager knows no free RAM: it is given this machine's.
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		Scanner s = new Scanner(new File("/proc/meminfo"));
		// A horizon of 0 searches the whole file, and match() throws if no MemAvailable line was
		// found.
		s.findWithinHorizon("MemAvailable: +(\\d+)", 0);
		// /proc/meminfo gives kB, so for example 2048000 kB * 1024 = 2097152000 bytes.
		mi.availMem = Long.parseLong(s.match().group(1)) * 1024;
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(mi);
		Intent i = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.pelvivia.rambooster");
		RAMBoosterActivity a = Robolectric.buildActivity(RAMBoosterActivity.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View d = a.getWindow().getDecorView();
		print(d);
		// The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw()
		// render real pixels.
		Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888);
		d.draw(new Canvas(b));
		// The path is relative to the working directory, so the target folder must exist there.
		try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	private void print(View v) {
		// isShown() also requires every ancestor to be visible, so text inside hidden containers
		// is skipped.
		if (v instanceof TextView && v.isShown()) {
			System.out.println(((TextView) v).getText());
		}
		// A view that is not a ViewGroup runs zero iterations, which keeps the walk depth-first
		// and in order.
		for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
			print(((ViewGroup) v).getChildAt(k));
		}
	}
}
