/*
 * Each run starts the app's launcher activity, then spends 50 rounds of 100 ms looper time picking
 * up whatever activity was started last, and prints that activity's visible texts. Only the
 * activity held after the final run is drawn into the PNG.
 */
package com.prinerex.carpool.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app from its launcher intent in this host, with the server stand-in of stubs/.
 * The host builds each activity the app starts and the service it asks for, gives the device a GPS fix
 * (-Dfix=latitude,longitude, 天安门 by default) and lets the main looper run; then it prints the texts on
 * screen and writes a screenshot to target/start.png. A new device takes the first start for a first run
 * (the guide); -Druns=2, the default, opens the app a second time, as a user would, which goes through the
 * welcome screen to the main tabs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppHost {

	@Test
	public void start() throws Exception {
		// Latitude comes first and longitude second; a value with no comma fails when at[1] is
		// read.
		String[] at = System.getProperty("fix", "39.9087,116.3975").split(",");
		int runs = Integer.parseInt(System.getProperty("runs", "2"));
		Activity shown = null;
		for (int run = 1; run <= runs; run++) {
			// The launcher intent is fetched again on every run, so each run is a fresh start of
			// the same entry activity.
			Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			app.startActivity(launcher);
			if (run == 1) {
				// service() is called only on the first run; later runs only repeat the GPS fix.
				service();
			}
			fix(Double.parseDouble(at[0]), Double.parseDouble(at[1]));
			// the app's own timers (the welcome screen waits 3 s) run on the looper clock
			for (int i = 0; i < 50; i++) {
				Activity a = next();
				if (a != null) {
					shown = a;
				}
				later(100);
				// The real 20 ms sleep gives work on other threads about 1 s of wall time in
				// total.
				Thread.sleep(20);
			}
			// If no round of any run picked up an activity, shown is still null and this line
			// throws.
			System.out.println("== start " + run + ": " + shown.getClass().getSimpleName());
			for (TextView t : texts(shown.getWindow().getDecorView())) {
				// Empty texts and views with no part on screen, where getGlobalVisibleRect returns
				// false, are skipped.
				if (t.getText().length() > 0 && t.getGlobalVisibleRect(new Rect())) {
					System.out.println(t.getText());
				}
			}
		}
		View root = shown.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if target/
		// does not exist.
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		// For PNG the quality argument is ignored, since the format is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
