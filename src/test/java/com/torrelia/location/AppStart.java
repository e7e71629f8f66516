/*
 * Runs the app end to end under Robolectric with native graphics. It starts LocationServer from a
 * data file, launches MainActivity, and then follows each Activity that the current one starts,
 * drawing each screen to a PNG. The walk stops when no next Activity is started within the wait
 * time or after ten screens.
 */
package com.torrelia.location;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.torrelia.location.activity.MainActivity;
import com.torrelia.server.LocationServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app the way its host does. The server stand-in comes up on the port that the
 * bundled config.properties names, Robolectric creates the manifest's Application and the launcher
 * activity, and each screen that opens is followed, printed and drawn to target/screens/.
 * Run by name: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// A fixed port of 8088 instead of 0, so that the server address from the app's bundled
		// config reaches this server.
		LocationServer server = LocationServer.start(8088, new File("stubs/server/server-data.txt"));
		try {
			Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Caps the walk at ten screens so that a pair of screens that keep starting each other
			// cannot loop forever.
			for (int n = 1; screen != null && n <= 10; n++) {
				show(n, screen);
				// Waits up to 4000ms of main-looper time; null ends the loop.
				Intent next = waitForNextScreen(4000);
				// The started Intent is passed to the new controller so the next screen receives
				// its extras, and setup runs it through create, start and resume.
				screen = next == null ? null : (Activity) Robolectric
						.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
						.setup().get();
			}
		} finally {
			// In finally, so the port is freed even when a screen fails to build or draw.
			server.stop();
		}
	}

	private static Intent waitForNextScreen(long millis) throws InterruptedException {
		// Each pass advances the main looper by 100ms, so 4000 gives 40 passes.
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Intents without a component, such as implicit ones, are skipped rather than
			// followed.
			if (next != null && next.getComponent() != null) {
				return next;
			}
			// A short real sleep lets work on other threads, such as network replies, finish
			// before the next pass.
			Thread.sleep(20);
		}
		return null;
	}

	private static void show(int n, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Fixed 480x800 measure and layout, because no real window has sized the view tree.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Names such as 01-MainActivity.png keep the files in screen order.
		File file = new File("target/screens", String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen " + n + ": " + activity.getClass().getName() + " -> " + file);
	}
}
