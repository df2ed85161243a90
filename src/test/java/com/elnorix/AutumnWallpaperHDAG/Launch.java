/*
 * Launches whatever activity the manifest names as the launcher and lets background image decoding
 * settle for about a second. It then draws the whole window into an ARGB bitmap, writes it out as
 * a PNG, and prints the title and the number of grid cells. It asserts nothing, so it fails only
 * on an exception.
 */
package com.elnorix.AutumnWallpaperHDAG;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as a launcher would, inside Robolectric: mvn test -Dtest=Launch. Saves target/launch.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is resolved by name, so the run follows whatever the manifest declares.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		// 100 rounds of a 10 ms sleep plus a main-looper drain give the posted thumbnail
		// deliveries time to land before the snapshot.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View window = activity.getWindow().getDecorView();
		// Sized from the decor view that setup() has laid out; a zero width or height would make
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// A relative path, so a target folder must already exist in the working directory.
		try (OutputStream out = new FileOutputStream("target/launch.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		RecyclerView grid = activity.findViewById(R.id.recycler);
		// A launcher layout without R.id.recycler leaves grid null, and this line then throws.
		System.out.println("Title: " + activity.getTitle() + "; cells: " + grid.getChildCount());
	}
}
