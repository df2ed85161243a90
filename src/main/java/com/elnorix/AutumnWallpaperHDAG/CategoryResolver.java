/*
 * Always returns category 0, whatever context is passed.
 */
package com.elnorix.AutumnWallpaperHDAG;

import android.content.Context;

public final class CategoryResolver {
	/** The app has one category, gallery_0. */
	public static int getCategoryId(Context context) {
		return 0;
	}
}
