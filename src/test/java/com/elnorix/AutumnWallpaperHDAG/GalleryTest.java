/*
 * Robolectric tests that start the app through its launcher intent and check four things: the
 * gallery grid, thumbnail loading through ImageCache, the detail screen and the up arrow. Native
 * graphics mode gives bitmaps real pixels, so images are compared by their centre pixel. Decoding
 * runs on a background thread, so idleUntil alternates short sleeps with draining the main looper
 * until the posted deliveries have run. PhotoMenuTest reuses the static helpers.
 */
package com.elnorix.AutumnWallpaperHDAG;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The gallery, its thumbnails, the detail screen and up navigation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	static Gallery56952 startGallery() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The test fails early if the manifest's launcher is some other activity, so every test
		// starts the screen a user would see first.
		assertEquals(Gallery56952.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start, post-create, resume and visible, so the grid is laid out
		// before the test reads it.
		return Robolectric.buildActivity(Gallery56952.class, intent).setup().get();
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 s in all, before the final assert fails the test.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Deliveries are posted to the main looper, and Robolectric runs them only when the
			// looper is idled.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static View itemView(Gallery56952 gallery, int position) {
		RecyclerView grid = gallery.findViewById(R.id.recycler);
		// Throws NullPointerException when the position has no bound holder, for example a cell
		// that is off screen.
		return grid.findViewHolderForAdapterPosition(position).itemView;
	}

	static ImageView cell(Gallery56952 gallery, int position) {
		return itemView(gallery, position).findViewById(R.id.thumbnail);
	}

	static Bitmap bitmap(ImageView view) {
		// Returns null when nothing is shown yet; any drawable other than a BitmapDrawable makes
		// the cast throw.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static Bitmap asset(Context context, String name) throws Exception {
		return BitmapFactory.decodeStream(context.getAssets().open("Gallery56952/gallery_0/" + name));
	}

	static int center(Bitmap bitmap) {
		// The centre pixel serves as a cheap fingerprint: equal centres mean the same picture, and
		// different ones tell neighbouring photos apart.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void galleryShowsOneSquareCellPerThumbnailInASpacedGrid() {
		Gallery56952 gallery = startGallery();
		assertEquals(gallery.getString(R.string.Gallery56952_activity_title), gallery.getSupportActionBar().getTitle());
		RecyclerView grid = gallery.findViewById(R.id.recycler);
		// Robolectric's 320x470 display: cells of min(320/3, 470/3) = 106 px, 320/106 rounded up = 4 columns.
		assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		// The spacing decoration must be the first one added to the grid.
		assertTrue(grid.getItemDecorationAt(0) instanceof SpacingItemDecoration);
		String[] thumbnails = gallery.getResources().getStringArray(R.array.Gallery56952_photo_index_files);
		// Every thumbnail must have an attached cell at once, which means the whole list fits on
		// the 4-column screen.
		assertEquals(thumbnails.length, grid.getChildCount());
		for (int i = 0; i < thumbnails.length; i++)
			assertEquals(cell(gallery, i).getWidth(), cell(gallery, i).getHeight());
	}

	@Test
	public void eachCellGetsItsOwnThumbnailAndACachedOneAtOnce() throws Exception {
		Gallery56952 gallery = startGallery();
		String[] thumbnails = gallery.getResources().getStringArray(R.array.Gallery56952_photo_index_files);
		// Waits until every cell shows an image; on the first pass most cells are still waiting
		// for their decode.
		idleUntil(() -> {
			for (int i = 0; i < thumbnails.length; i++)
				if (bitmap(cell(gallery, i)) == null) return false;
			return true;
		});
		for (int i = 0; i < thumbnails.length; i++) {
			assertEquals(center(asset(gallery, thumbnails[i])), center(bitmap(cell(gallery, i))));
			// A cleared tag shows that either a cache hit or ImageLoadRequest.deliver set the
			// image.
			assertNull(cell(gallery, i).getTag());
		}
		// Fails if every cell shows the same picture.
		assertNotEquals(center(bitmap(cell(gallery, 0))), center(bitmap(cell(gallery, 1))));
		// A second start finds every thumbnail in the cache while binding.
		Gallery56952 again = startGallery();
		for (int i = 0; i < thumbnails.length; i++)
			assertSame(bitmap(cell(gallery, i)), bitmap(cell(again, i)));
	}

	@Test
	public void tapOpensTheFullPhotoWhoseUpArrowReturnsToTheGallery() throws Exception {
		Gallery56952 gallery = startGallery();
		// The launcher screen must show no up arrow.
		assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		// Taps the third cell; the gallery must pass 2 as index_position.
		itemView(gallery, 2).performClick();
		Intent started = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery56952_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("index_position", -1));

		// The detail screen is built from the captured intent, since Robolectric only records
		// startActivity and launches nothing.
		Gallery56952_Content content = Robolectric.buildActivity(Gallery56952_Content.class, started).setup().get();
		ImageView photo = content.findViewById(R.id.photo);
		idleUntil(() -> bitmap(photo) != null);
		// The full-size file at the same index must be shown, not the thumbnail: width, height and
		// centre must all match.
		Bitmap expected = asset(content, content.getResources().getStringArray(R.array.Gallery56952_photo_files)[2]);
		assertEquals(expected.getWidth(), bitmap(photo).getWidth());
		assertEquals(expected.getHeight(), bitmap(photo).getHeight());
		assertEquals(center(expected), center(bitmap(photo)));
		// The shown image must differ from photo_2.jpg, so a name built from the index instead of
		// read from the list would fail here.
		assertNotEquals(center(asset(content, "photo_2.jpg")), center(bitmap(photo)));

		// The detail screen finds a parent, so its up arrow must be on.
		assertNotEquals(0, content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		// clickMenuItem goes through onOptionsItemSelected with the home id, as a tap on the up
		// arrow would.
		shadowOf(content).clickMenuItem(android.R.id.home);
		assertEquals(Gallery56952.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
		// The detail screen must finish as well as start the gallery.
		assertTrue(content.isFinishing());
	}
}
