/*
 * A callback that receives the index of the tapped photo.
 */
package com.elnorix.AutumnWallpaperHDAG;

public interface PhotoClickListener {
	void onPhotoClick(int photoIndex);
}
