/*
 * Reports that no chooser is forced and no fallback exists; runFallback still opens an untitled
 * chooser over ACTION_SET_WALLPAPER.
 */
package com.elnorix.AutumnWallpaperHDAG;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperCompat {
	public static boolean isChooserForced() {
		return false;
	}

	public static boolean hasFallback() {
		return false;
	}

	/** Opens the system's wallpaper picker. */
	public static void runFallback(Activity activity) {
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
	}
}
