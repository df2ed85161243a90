/*
 * The wallpaper feature is always reported as enabled, since the flag is fixed at false.
 */
package com.elnorix.AutumnWallpaperHDAG;

public final class FeatureFlags {
	public static boolean isWallpaperDisabled() {
		return false;
	}
}
