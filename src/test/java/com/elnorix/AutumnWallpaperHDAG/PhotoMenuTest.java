/*
 * Robolectric tests of the gallery's long-press menu, driven through GalleryTest's helpers. Each
 * test long-presses a cell, picks an entry in the AlertDialog and idles the main looper. It then
 * checks what the activity did: permission requests, files saved under the public Pictures folder,
 * started chooser intents, the WallpaperManager shadow's bitmap and toasts. The wallpaper tests
 * cover three paths. Without the permission, the app requests it, may show a rationale, and
 * resumes after the grant. With the permission, a chooser opens. When no app can take the chooser,
 * the wallpaper is set directly.
 */
package com.elnorix.AutumnWallpaperHDAG;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.elnorix.AutumnWallpaperHDAG.GalleryTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The long-press menu, set as wallpaper and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoMenuTest {

	static AlertDialog longPress(Gallery56952 gallery, int position) {
		// performLongClick returns false when no listener handled the long press, which fails the
		// test before the dialog is read.
		assertTrue(itemView(gallery, position).performLongClick());
		// Takes Robolectric's most recently shown dialog to be the menu.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Long-presses the cell and picks the menu's entry: 0 is "set as wallpaper", 1 "share". */
	static void choose(Gallery56952 gallery, int position, int entry) {
		shadowOf(longPress(gallery, position)).clickOnItem(entry);
		// Runs whatever the item click posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static byte[] photoBytes(Gallery56952 gallery, int position) throws Exception {
		String name = gallery.getResources().getStringArray(R.array.Gallery56952_photo_files)[position];
		// Reads the full-size photo, not its thumbnail, from the same asset folder the app uses.
		try (InputStream in = gallery.getAssets().open("Gallery56952/gallery_0/" + name)) {
			return in.readAllBytes();
		}
	}

	static byte[] savedWallpaper(String name) throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The folder name must match exactly as written, trailing dots included.
		return Files.readAllBytes(new File(pictures, "Autumn Wallpaper HD../" + name).toPath());
	}

	static Intent chooserTarget(Intent chooser, String action) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The real request travels inside the chooser as EXTRA_INTENT.
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(action, target.getAction());
		return target;
	}

	@Test
	public void longPressOffersWallpaperAndShareForThatPhoto() {
		Gallery56952 gallery = startGallery();
		AlertDialog menu = longPress(gallery, 1);
		assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
		// Entries are read from the dialog's list adapter, so their order is part of what is
		// checked.
		MenuItem wallpaper = (MenuItem) menu.getListView().getAdapter().getItem(0);
		MenuItem share = (MenuItem) menu.getListView().getAdapter().getItem(1);
		assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle().toString());
		assertEquals(1, wallpaper.getGroupId());
		assertEquals(1, wallpaper.getItemId());
		assertEquals(gallery.getString(R.string.photo_context_menu_share), share.getTitle().toString());
		// Both entries have item id 1 and differ only by group: 1 for wallpaper, 3 for share.
		assertEquals(3, share.getGroupId());
		assertEquals(1, share.getItemId());
	}

	@Test
	public void wallpaperAsksForThePermissionAndResumesWithTheSamePhotoOnceGranted() throws Exception {
		Gallery56952 refused = startGallery();
		choose(refused, 1, 0);
		// Without the permission, choosing wallpaper requests WRITE_EXTERNAL_STORAGE with request
		// code 2.
		assertEquals(2, shadowOf(refused).getLastRequestedPermission().requestCode);
		assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, shadowOf(refused).getLastRequestedPermission().requestedPermissions);
		// Drains an activity already recorded, if any, so the next check sees only what the denial
		// starts.
		shadowOf(refused).getNextStartedActivity();
		refused.onRequestPermissionsResult(2, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
		// A denial must start nothing.
		assertNull(shadowOf(refused).getNextStartedActivity());

		// From here on the app must explain first; this rationale flag stays set for the rest of
		// the test.
		shadowOf(refused.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		Gallery56952 gallery = startGallery();
		choose(gallery, 2, 0);
		android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		TextView message = rationale.findViewById(android.R.id.message);
		assertEquals(gallery.getString(R.string.file_save_permission_request), message.getText().toString());
		rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Declining the explanation must not request the permission.
		assertNull(shadowOf(gallery).getLastRequestedPermission());
		// Choosing again shows the rationale again, and its positive button must lead to the
		// request.
		choose(gallery, 2, 0);
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);

		// The shadow grant comes before the callback, so the resumed save finds the permission
		// held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		gallery.onRequestPermissionsResult(2, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		// Cell 2's photo, chosen before the grant, must be saved byte for byte as wallpaper.jpg,
		// so the pending choice survives the dialog and the permission round trip.
		assertArrayEquals(photoBytes(gallery, 2), savedWallpaper("wallpaper.jpg"));
		// chooserTarget fails unless the started intent is a chooser wrapping ACTION_ATTACH_DATA.
		chooserTarget(shadowOf(gallery).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
	}

	@Test
	public void withThePermissionEachCopyGetsAFreeNameAndTheSetAsChooserOpens() throws Exception {
		// Granted before the activity starts, so no dialog or request comes between the choice and
		// the save.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		Gallery56952 gallery = startGallery();
		choose(gallery, 1, 0);
		// A second save of the same photo must not overwrite the first; it becomes wallpaper1.jpg.
		choose(gallery, 1, 0);
		assertArrayEquals(photoBytes(gallery, 1), savedWallpaper("wallpaper.jpg"));
		assertArrayEquals(photoBytes(gallery, 1), savedWallpaper("wallpaper1.jpg"));
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(gallery.getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Uri data = chooserTarget(chooser, Intent.ACTION_ATTACH_DATA).getData();
		// The data is a content URI rather than a file path, so the receiving app reads it through
		// a provider.
		assertEquals("content", data.getScheme());
		// Reading the URI back through the resolver must give the photo's exact bytes.
		try (InputStream in = gallery.getContentResolver().openInputStream(data)) {
			assertArrayEquals(photoBytes(gallery, 1), in.readAllBytes());
		}
	}

	@Test
	public void withoutAChooserAppTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		// checkActivities(true) makes startActivity throw when no activity resolves the intent,
		// which sends the app down its direct-set path.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Gallery56952 gallery = startGallery();
		choose(gallery, 3, 0);
		String photo = gallery.getResources().getStringArray(R.array.Gallery56952_photo_files)[3];
		// The system wallpaper must show photo 3, judged by its centre pixel.
		assertEquals(center(asset(gallery, photo)), center(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// Two WALLPAPER_CHANGED broadcasts in a row must still produce only one toast.
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareStreamsThePhotoThroughTheAppsProvider() throws Exception {
		Gallery56952 gallery = startGallery();
		// Entry 1 is share.
		choose(gallery, 2, 1);
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(gallery.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooserTarget(chooser, Intent.ACTION_SEND);
		// The MIME type set on the send intent must agree with the one the provider reports below.
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		try (InputStream in = gallery.getContentResolver().openInputStream(stream)) {
			assertArrayEquals(photoBytes(gallery, 2), in.readAllBytes());
		}
		// Here the resolver asks the provider that serves the stream URI, which derives the type
		// from the .jpg extension.
		assertEquals("image/jpeg", gallery.getContentResolver().getType(stream));
	}
}
