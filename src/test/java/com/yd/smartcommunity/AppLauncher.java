/*
 * main runs the single launch test through JUnitCore so that Robolectric builds the application.
 * launch then picks the first activity, builds each activity started in turn, and renders the last
 * one's decor view to a PNG. printTexts walks that view tree depth first, printing non-empty
 * texts. The launch.activity and launch.png system properties override the start activity and the
 * output file.
 */
package com.yd.smartcommunity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import com.yd.Harness;

/**
 * "Start" the app with Robolectric as its host: launches the LAUNCHER activity (or
 * -Dlaunch.activity=...), follows activities it starts, prints the visible activity and its
 * texts, and writes target/screenshots/launch.png.
 * The replacement server is started first, in the same JVM. Not a *Test class: surefire skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	/**
	 * The exit code is 0 only when launch passed; each failure's stack trace goes to standard
	 * error first.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppLauncher.class);
		for (Failure f : result.getFailures()) System.err.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);   // Robolectric leaves non-daemon threads
	}

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		Harness.server();
		String name = System.getProperty("launch.activity", "");
		// With no property set, the manifest's MAIN/LAUNCHER activity of this package is resolved;
		// if there are several, the first one the package manager returns is used.
		if (name.isEmpty()) {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(main, 0);
			if (found.isEmpty()) throw new IllegalStateException("no LAUNCHER activity in the manifest");
			name = found.get(0).activityInfo.name;
		}
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);

		Activity activity = null;
		// At most five hops. Each activity is created, started and resumed, then given 5 s of
		// delayed work. If it started another activity with an explicit component, that one is
		// built next. An implicit intent, such as a browser VIEW without a component, ends the
		// chain, and the last built activity counts as visible.
		for (int hop = 0; hop < 5 && intent != null; hop++) {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			activity = Robolectric.buildActivity(cls, intent).setup().get();
			Harness.later(5000);   // the start screen's 4 s animation, then the server's answers
			Intent next = shadowOf(activity).getNextStartedActivity();   // e.g. start -> splash
			intent = (next != null && next.getComponent() != null) ? next : null;
		}

		System.out.println("Visible activity: " + activity.getClass().getName());
		printTexts(activity.getWindow().getDecorView());

		View decor = activity.getWindow().getDecorView();
		// The width and height come from the layout done during setup; Bitmap.createBitmap throws
		// if either is 0.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("launch.png", "target/screenshots/launch.png"));
		// getAbsoluteFile comes first because a bare relative name such as launch.png has no
		// parent, and getParentFile would return null.
		png.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getPath());
	}

	/**
	 * isShown is false when the view or any ancestor is not visible, so a hidden group's whole
	 * subtree is skipped. Buttons are TextViews too, so their labels print; empty texts print
	 * nothing.
	 */
	private static void printTexts(View v) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
		}
	}
}
