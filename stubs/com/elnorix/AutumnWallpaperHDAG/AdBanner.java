package com.elnorix.AutumnWallpaperHDAG;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it takes the ad area and leaves it empty.
 */
public final class AdBanner {
	public static void load(Activity activity, LinearLayout adLayout) {
	}
}
