/*
 * Drives the app by hand and asserts nothing. After resolving which activity to open, it
 * alternately advances the main looper and real time, opening each newly started activity so that
 * the last one becomes the foreground. It then lays out and renders either the showing dialog or
 * that activity's window into a PNG named after the activity.
 */
package com.dalrotia.antilost;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrotia.mp.MpApi;
import com.dalrotia.server.MemberServer;

/**
 * Starts the app in its host, Robolectric; not a test (surefire does not pick it up by its name).
 * It grants the manifest's permissions, starts the member server stand-in and points the app at it,
 * sends the launcher intent (or opens the activity named by -Dactivity=...), runs the main looper until
 * the app has settled, then saves target/screen.png and prints the texts of the foreground window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestSupport.grantPermissions();
		MemberServer server = MemberServer.start();
		server.useAsProxy();
		// Stores the server URL under config_ip in the MpApi preferences so the app's API calls
		// reach the local server.
		app.getSharedPreferences(MpApi.PREFS, 0).edit().putString("config_ip", server.url()).commit();

		String name = System.getProperty("activity");
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// An empty name uses the launcher activity. ".UI.Foo" becomes the package plus ".UI.Foo",
		// a bare "Foo" becomes the package plus ".Foo", and any other dotted name is taken as
		// fully qualified.
		if (name == null || name.isEmpty()) {
			name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		} else if (name.startsWith(".")) {
			name = app.getPackageName() + name;
		} else if (!name.contains(".")) {
			name = app.getPackageName() + "." + name;
		}
		Activity current = open(name, intent);
		// The settle time is -Dsettle seconds, default 8, so the loop runs about 80 rounds of
		// roughly 100 ms each.
		long end = System.currentTimeMillis() + Long.getLong("settle", 8) * 1000;
		while (System.currentTimeMillis() < end) {
			// idleFor runs posted work due within 100 ms of looper time, and the real sleep lets
			// background threads progress between rounds.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(100);
			// Each started activity is built and becomes current, so after the loop current is the
			// last one opened.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				current = open(next.getComponent().getClassName(), next);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A showing dialog is captured instead of the activity window.
		View window = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
		System.out.println("Foreground: " + current.getClass().getName() + (window == current.getWindow().getDecorView() ? "" : " (dialog)"));
		printTexts(window);
		// Width is fixed at 480 pixels and height is capped at 800.
		window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
		// createBitmap rejects a zero height, so an empty window still yields a 1-pixel-high
		// image.
		Bitmap bitmap = Bitmap.createBitmap(window.getMeasuredWidth(), Math.max(1, window.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File png = new File("target/screen-" + current.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getAbsolutePath());
		server.stop();
	}

	private static Activity open(String className, Intent intent) throws Exception {
		System.out.println("Opening " + className);
		// The intent is copied and retargeted at the class, so the extras of the starting intent
		// are kept; setup() then takes the activity through create, start and resume.
		Class<? extends Activity> type = Class.forName(className).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, new Intent(intent).setClassName(RuntimeEnvironment.getApplication(), className))
				.setup().get();
	}

	private static void printTexts(View view) {
		// Invisible and gone views are skipped together with their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text falls back to the hint, which prints as "null" when there is none.
			String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
