/*
 * Pairs a view with the asset path it asked for, so a decode that finishes after the view was
 * bound to another path is dropped.
 */
package com.elnorix.AutumnWallpaperHDAG;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** A view waiting for an image. The view's tag names the path it still waits for. */
public class ImageLoadRequest {
	private final ImageView view;
	private final String path;

	public ImageLoadRequest(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	/** Called on the main thread once the image is decoded. A view rebound to another path keeps its image. */
	void deliver(BitmapDrawable drawable) {
		if (path.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			// Clearing the tag marks the view as served; a later delivery for the same path is
			// ignored.
			view.setTag(null);
		}
	}
}
