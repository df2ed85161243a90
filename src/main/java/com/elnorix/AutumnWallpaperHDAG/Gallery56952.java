/*
 * Shows the bundled asset photos in a grid and lets the user open one, or long-press it to set it
 * as wallpaper or share it. onCreate sizes square thumbnails from the display and hands them to
 * PhotoAdapter, whose view holders report taps back through onPhotoClick and build a context menu
 * whose item id is the photo position. Choosing wallpaper first checks write-storage permission
 * and keeps the position in pendingItemId, so onRequestPermissionsResult can resume the same
 * request. setAsWallpaper then either streams the asset straight to WallpaperManager or copies it
 * to the public Pictures folder, registers it with MediaStore and offers a "set as" chooser.
 * wallpaperPending is shared with WallpaperReceiver so that a success toast appears only after a
 * wallpaper change this activity started.
 */
package com.elnorix.AutumnWallpaperHDAG;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery56952 extends AndromoActivity implements PhotoClickListener {

	/**
	 * Static so the static nested PhotoViewHolder can read both flags when deciding whether to
	 * attach a context menu and which entries to add to it.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;

	private static AndromoActivity.NavigationChecker navigationHelper = new AndromoActivity.NavigationChecker();

	/**
	 * Set to true just before a stream is handed to WallpaperManager, and cleared either on an
	 * IOException or by WallpaperReceiver once the change broadcast arrives.
	 */
	private boolean wallpaperPending = false;
	/**
	 * One instance is kept so that the registerReceiver call in onCreate and the
	 * unregisterReceiver call in onDestroy refer to the same receiver.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * -1 means the category is not yet resolved; onCreate fills it in from CategoryResolver only
	 * while it still holds -1.
	 */
	int categoryId = -1;

	private int lastPosition = -1;

	/**
	 * Both values are computed in onCreate from the display size; thumbnailSize is the side of
	 * each square cell in pixels.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	/**
	 * 1 selects a grid with spacing between cells; 0 or any other value selects a plain vertical
	 * list.
	 */
	private int layoutMode = 1;

	private Uri saveWallpaperFile(int itemId, boolean isWallpaper) {
		String assetPath = getAssetPath(itemId);
		if (assetPath == "")
			return null;
		Uri assetUri = Uri.parse(assetPath);
		if (assetUri == null)
			return null;
		String fileName = assetUri.getLastPathSegment();
		// The extension keeps its dot, so an asset named "leaf.jpg" gives ".jpg".
		String fileExtension = fileName.substring(fileName.lastIndexOf("."));
		if (isWallpaper) {
			if (fileName != null && !"".equals(fileName)) {
				fileExtension = fileName.substring(fileName.lastIndexOf("."));
				fileName = "wallpaper";
			} else {
				fileName = "wallpaper";
				fileExtension = ".jpg";
			}
		} else {
			if (fileName == null || "".equals(fileName)) {
				fileName = "image";
				fileExtension = ".jpg";
			}
		}
		File downloadDir = null;

		// From FROYO on, the public Pictures directory comes from the platform call; before that
		// the same path is built by hand under external storage. Both branches end in the same
		// subfolder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			downloadDir = new File(
				Environment
				.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), File.separator +
			"Autumn Wallpaper HD..");
		} else {
			downloadDir = new File(Environment.getExternalStorageDirectory() +
									   File.separator +
									   Environment.DIRECTORY_PICTURES +
									   File.separator +
									   "Autumn Wallpaper HD..");
		}

		if (!downloadDir.exists())
			downloadDir.mkdirs();
		String destinationFilePath = downloadDir.getAbsolutePath();
		if (destinationFilePath != null) {
			destinationFilePath = uniqueFilePath(destinationFilePath, fileName, fileExtension);
		}
		Uri destinationUri = null;
		File destinationFile = null;
		if (destinationFilePath != null) {
			destinationUri = Uri.parse(destinationFilePath);
			if (destinationUri != null)
				destinationFile = new File(destinationUri.getPath());
		}
		if (destinationFile != null) {
			try {
				AssetFileDescriptor assetFd = getResources()
					.getAssets().openFd(assetPath);
				copyAsset(assetFd, destinationFile);
				// The media scanner broadcast lets gallery apps index the new copy.
				sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return destinationUri;
	}

	/**
	 * Returns a content URI for the image. An existing MediaStore row is looked up by its DATA
	 * path; a row is inserted only if the file exists. Returns null when there is no row and no
	 * file, or when the file can't be copied into the new row.
	 */
	private static Uri findOrInsertMediaUri(Context context, File destinationFile) {
		String path = destinationFile.getAbsolutePath();
		Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = {MediaStore.MediaColumns._ID};
		String selection = MediaStore.Images.Media.DATA + "=? ";
		String[] selArgs = {path};
		Cursor cursor = contentResolver.query(baseUri, projection, selection, selArgs, null);
		int id;
		// The first row whose DATA equals the path is reused; for example, _ID 42 gives the images
		// URI with "/42" appended.
		if (cursor != null && cursor.moveToFirst()) {
			id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			baseUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
		} else {
			if (cursor != null)
				cursor.close();
			if (destinationFile.exists()) {
				ContentValues values = new ContentValues();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					// From API 29 MediaStore refuses a DATA path and picks the file itself: the row is
					// named after the copy, in the copy's folder, and gets the copy's bytes.
					values.put(MediaStore.MediaColumns.DISPLAY_NAME, destinationFile.getName());
					// For example, a copy in the folder "Pictures/X" gets the RELATIVE_PATH
					// "Pictures/X", which matches where saveWallpaperFile wrote it.
					values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES +
						File.separator + destinationFile.getParentFile().getName());
					baseUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					try (OutputStream outStream = contentResolver.openOutputStream(baseUri)) {
						java.nio.file.Files.copy(destinationFile.toPath(), outStream);
					} catch (IOException e) {
						e.printStackTrace();
						// The row was inserted before the copy, so it is deleted here to leave no
						// empty image entry behind.
						contentResolver.delete(baseUri, null, null);
						return null;
					}
				} else {
					// Before API 29 the new row just points at the existing file through its DATA
					// path, and no bytes are copied.
					values.put(MediaStore.Images.Media.DATA, path);
					baseUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
			} else {
				return null;
			}
		}
		return baseUri;
	}

	private static String uniqueFilePath(String basePath, String baseName, String ext) {
		int index = 0;
		String fullName = baseName + ext;
		File testFile = new File(basePath, fullName);
		while (testFile.exists()) {
			index++;
			fullName = baseName + index + ext;
			testFile = new File(basePath, fullName);
		}
		return "file://" + basePath + File.separator + fullName;
	}

	/**
	 * Streams the asset to destFile in 8 KB chunks through buffered streams. Any IOException is
	 * logged and rethrown so saveWallpaperFile can return null. Both streams are closed in the
	 * finally block, the input first.
	 */
	private static void copyAsset(AssetFileDescriptor srcAssetFd, File destFile) throws IOException {
		InputStream inStream = null;
		OutputStream outStream = null;
		try {
			byte[] buffer = new byte[8192];
			inStream = new BufferedInputStream(srcAssetFd.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(destFile));
			int bytesRead = 0;
			while ((bytesRead = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inStream != null)
					inStream.close();
				if (outStream != null)
					outStream.close();
			} catch (IOException eClose) {
				eClose.printStackTrace();
				throw eClose;
			}
		}
	}

	/**
	 * Maps a list position to its full asset path using the photo_files array, so itemId must be
	 * within that array's bounds. This array must stay aligned with the photo_index_files array
	 * that PhotoAdapter uses for thumbnails, since both are indexed by the same position. An empty
	 * entry yields "".
	 */
	private String getAssetPath(int itemId) {
		String[] filePaths = getResources()
			.getStringArray(R.array.Gallery56952_photo_files);
		if(filePaths[itemId] != "") {
			return "Gallery56952/gallery_0/" + filePaths[itemId];
		}
		return "";
	}

	/**
	 * On GINGERBREAD and later, or when WallpaperCompat forces it, the chooser path is used;
	 * otherwise the asset stream goes straight to WallpaperManager. wallpaperPending is set before
	 * setStream so that the change broadcast finds it already true.
	 */
	private void setAsWallpaper(int itemId) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ||
				WallpaperCompat.isChooserForced()) {
				openSetWallpaperChooser(itemId);
			} else {
				String assetPath = getAssetPath(itemId);
				if(assetPath != "") {
					try (InputStream ins = getResources().getAssets().open(assetPath)) {
						wallpaperPending = true;
						WallpaperManager wm =
							WallpaperManager.getInstance(this);
						wm.setStream(ins);
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
									   Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Saves a copy of the photo, turns it into a MediaStore content URI and offers an
	 * ACTION_ATTACH_DATA chooser, which grants the chosen app read and write access to that URI.
	 * If no activity can handle the chooser, WallpaperCompat's fallback runs when one exists;
	 * otherwise the asset is streamed directly to WallpaperManager, as in setAsWallpaper.
	 */
	private void openSetWallpaperChooser(int itemId) {
		if (wallpaperEnabled) {
			String assetPath = getAssetPath(itemId);
			if(assetPath != "") {
				// wallpaperEnabled is true inside this branch, so the copy is always named
				// "wallpaper" plus the asset's extension.
				Uri destinationUri = saveWallpaperFile(itemId, wallpaperEnabled);
				if (destinationUri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				File destinationFile = new File(destinationUri.getPath());
				Uri contentUri = findOrInsertMediaUri(this, destinationFile);
				if (contentUri != null) {
					Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					setAsIntent.setDataAndType(contentUri, "image/*");
					setAsIntent.putExtra("mimeType", "image/*");
					setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
										 Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserIntent =
						Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chooser start as its own task.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
						if (WallpaperCompat.hasFallback()) {
							WallpaperCompat.runFallback(this);
						} else {
							try {
								if(assetPath != "") {
									try (InputStream ins = getResources().getAssets().open(assetPath)) {
										wallpaperPending = true;
										WallpaperManager wm =
											WallpaperManager.getInstance(this);
										wm.setStream(ins);
									} catch (IOException eIO) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper,
													   Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException eNull) {}
						}
					}
				}
			}
		}
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.canReachParent(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Request code 2 marks the wallpaper permission request; onRequestPermissionsResult matches on
	 * it.
	 */
	int permissionRequestCode;
	/**
	 * The photo position is kept across the asynchronous permission request so that setAsWallpaper
	 * can run on the same photo once permission is granted.
	 */
	private int pendingItemId;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// NO_POSITION is the position a holder reports when it is not bound to an item, so there
		// is no photo to act on.
		if (itemId == RecyclerView.NO_POSITION)
			return super.onContextItemSelected(item);
		// The group ids match those added in onCreateContextMenu, 1 for wallpaper and 3 for share,
		// and the item id carries the adapter position. Group 2 is consumed without any action.
		switch (item.getGroupId()) {
			case 1://Set as wallpaper
				if (wallpaperEnabled) {
					permissionRequestCode = 2;
					pendingItemId = itemId;
					// With permission already granted the wallpaper is set at once. Otherwise a
					// rationale dialog or a direct request is shown, and the flow continues in
					// onRequestPermissionsResult.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
						PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
																				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String dialogMessage = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener requesterListener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The same listener serves both buttons, but only the positive
									// button requests the permission; cancel just dismisses the
									// dialog.
									if (which == DialogInterface.BUTTON_POSITIVE) {
										ActivityCompat.requestPermissions(Gallery56952.this, new String[]{Manifest.permission
											.WRITE_EXTERNAL_STORAGE},
																		  permissionRequestCode);
									}
								}
							};
							new AlertDialog.Builder(this).
								setMessage(dialogMessage).
								setPositiveButton(android.R.string.ok, requesterListener).
								setNegativeButton(android.R.string.cancel, requesterListener).
								create().
								show();
						} else {
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
								.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
						}
					} else {
						setAsWallpaper(pendingItemId);
					}
				}
				break;

			case 2:
				break;

			case 3://Share
				if (shareEnabled) {
					Intent shareIntent = null;
					if(shareEnabled) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						String assetPath = null;
						// The MIME type is always image/jpeg, whatever the asset's extension.
						shareIntent.setType("image/jpeg");
						assetPath = getAssetPath(itemId);
						if (assetPath != "") {
							//Share the asset through the app's asset content provider
							shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse("content://com.elnorix.AutumnWallpaperHDAG.provider.FileAssetProvider/".concat(String.valueOf(assetPath))));
							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));

						} else {
							shareIntent = null;
						}
					}
					if(shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;

			default:
				return super.onContextItemSelected(item);
		}
		// Returning true marks the menu item as handled for every group that reaches this point.
		return true;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources()
			.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// grantResults can be empty when the request is interrupted, so its length is
				// checked before the first entry is read.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingItemId);
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, perms, grantResults);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter wallpaperIntentFilter =
			new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);
		if (categoryId == -1)
			categoryId = CategoryResolver.getCategoryId(this);
		setToolbarTitle(R.string.Gallery56952_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// The width is split into whole cells whose side fits about a third of the shorter
			// display edge, rounding the column count up. On a 1080x1920 display: min(360, 640) =
			// 360, which gives 3 columns of 360. On a 1000x1920 display: 333 gives 1000/333 = 3,
			// but 1000/333.0 is about 3.003, so there are 4 columns and each cell becomes 250.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / thumbnailSize;
			if(spanCount < (double)display.getWidth() / thumbnailSize) {
				spanCount++;
			}
			thumbnailSize = display.getWidth() / spanCount;
			recyclerView.setHasFixedSize(true);
			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			// The activity itself is passed as the click listener, so taps on cells arrive in
			// onPhotoClick.
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			if (layoutMode == 1) {
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);
		}
		// The banner is loaded here and loaded again in onDelayedAdLoad into the same layout.
		final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdBanner.load(this, contentAdLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdBanner.load(this, contentAdLayout);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery56952_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	/**
	 * Provides one cell per entry in the photo_index_files array and loads each thumbnail through
	 * the shared ImageCache, using the asset path as the key.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		private ImageCache imageLoader =
			null;

		Resources resources;
		String[] photoFiles;
		int photoIndexArrayRes = R.array.Gallery56952_photo_index_files;
		private int thumbSize;
		private PhotoClickListener clickListener;

		public PhotoAdapter(Context context, int size, PhotoClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageLoader =
				ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoIndexArrayRes);
			thumbSize = size;
			clickListener = listener;
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder pvh = (PhotoViewHolder) holder;
			if (pvh != null) {
				if (pvh.thumbnail != null) {
					// The view is tagged with the path before loading. When loadBitmap returns a
					// drawable at once, the drawable is shown and the tag is cleared. Otherwise
					// the tag stays set, and imageLoadRequest, which holds the view and the path,
					// is left with ImageCache.
					String filePath = "Gallery56952/gallery_0/" + photoFiles[position];
					ImageLoadRequest imageLoadRequest = new ImageLoadRequest(pvh.thumbnail, filePath);
					pvh.thumbnail.setTag(filePath);
					BitmapDrawable drawable = imageLoader.loadBitmap(filePath, imageLoadRequest);
					if (drawable != null) {
						pvh.thumbnail.setImageDrawable(drawable);
						pvh.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			final View v = layoutInflater.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(v, thumbSize, clickListener);
		}

		/**
		 * Each holder sizes its thumbnail as a thumbSize square, forwards taps to the listener and
		 * builds the long-press menu only when wallpaper or share is enabled.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener, View.OnCreateContextMenuListener {

			private PhotoClickListener clickListener;
			ImageView thumbnail = null;

			public PhotoViewHolder(View v, int thumbSize,
								   final PhotoClickListener clickListener) {
				super(v);
				this.clickListener = clickListener;
				v.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled)
					v.setOnCreateContextMenuListener(this);
				thumbnail = v.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					// pos is NO_POSITION when the holder is not bound to an item, and it is passed
					// on unchanged.
					int pos = getAdapterPosition();
					clickListener.onPhotoClick(pos);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int pos = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				// Each entry uses the adapter position as its item id, and onContextItemSelected
				// reads that position back together with the group id.
				if (wallpaperEnabled)
					menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
				if (shareEnabled)
					menu.add(3, pos, 0, R.string.photo_context_menu_share);
			}
		}
	}

	@Override
	public final void onPhotoClick(int photoIndex) {
		Class<?> returnClass = null;
		try {
			returnClass = Class.forName("com.elnorix.AutumnWallpaperHDAG.Gallery56952_Content");
			final Intent intent = new Intent(this, returnClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", photoIndex);
			ActivityLauncher.start(this, intent);
		} catch (ClassNotFoundException e) {}
	}

	/**
	 * As an inner class it reads and clears the activity's wallpaperPending flag, so a wallpaper
	 * change made elsewhere while no request is pending shows no toast.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		private WallpaperReceiver() {}

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
