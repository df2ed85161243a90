/*
 * After the base class sets the layout, reads index_position from the intent, using 0 when it is
 * absent. That index picks a name from the full-size photo list, and the name is joined to the
 * gallery_0 asset folder. The path is put in the view's tag before ImageCache is asked, so a later
 * asynchronous delivery finds the view still waiting. A cache hit is shown at once and the tag is
 * cleared. Up navigation leads to the first loadable class in activity_000_classes.
 */
package com.elnorix.AutumnWallpaperHDAG;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** The detail screen: the full photo at the gallery's index_position. */
public class Gallery56952_Content extends AndromoActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery56952_activity_title);
		String[] photoFiles = getResources().getStringArray(R.array.Gallery56952_photo_files);
		// An index outside the photo list throws ArrayIndexOutOfBoundsException here.
		String filePath = "Gallery56952/gallery_0/" + photoFiles[getIntent().getIntExtra("index_position", 0)];
		ImageView photo = findViewById(R.id.photo);
		// The tag must be set before loadBitmap: without it, ImageLoadRequest.deliver would drop
		// the decoded image.
		photo.setTag(filePath);
		BitmapDrawable drawable = ImageCache.getInstance(this).loadBitmap(filePath, new ImageLoadRequest(photo, filePath));
		if (drawable != null) {
			photo.setImageDrawable(drawable);
			photo.setTag(null);
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_content_main);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery56952_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Detail";
	}
}
