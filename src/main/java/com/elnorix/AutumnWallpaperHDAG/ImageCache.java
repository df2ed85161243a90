/*
 * Hands out one process-wide cache, built from the application context so the singleton holds no
 * activity. loadBitmap answers from the LruCache at once when it can. Otherwise a single
 * background thread opens the asset, decodes it, stores it and posts the drawable to the main
 * thread. There the ImageLoadRequest decides whether its view still wants it. Decodes run one at a
 * time, in the order they were queued.
 */
package com.elnorix.AutumnWallpaperHDAG;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Decodes the app's image assets off the main thread and keeps them in memory. */
public class ImageCache {
	private static ImageCache instance;

	private final Resources resources;
	private final AssetManager assets;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService decoder = Executors.newSingleThreadExecutor();
	private final LruCache<String, BitmapDrawable> cache =
		new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return value.getBitmap().getByteCount();
			}
		};

	private ImageCache(Context context) {
		resources = context.getResources();
		assets = context.getAssets();
	}

	public static synchronized ImageCache getInstance(Context context) {
		// The method is synchronized so two first callers cannot each build a cache.
		if (instance == null)
			instance = new ImageCache(context.getApplicationContext());
		return instance;
	}

	/**
	 * Returns the cached drawable of the asset, or null after queueing its decoding; the request then
	 * gets the drawable on the main thread.
	 */
	public BitmapDrawable loadBitmap(final String assetPath, final ImageLoadRequest request) {
		BitmapDrawable cached = cache.get(assetPath);
		if (cached != null)
			return cached;
		// Each miss queues its own decode, even for a path already queued; the later result
		// replaces the cached entry.
		decoder.execute(new Runnable() {
			public void run() {
				try (InputStream in = assets.open(assetPath)) {
					final BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
					cache.put(assetPath, drawable);
					mainHandler.post(new Runnable() {
						public void run() {
							request.deliver(drawable);
						}
					});
				} catch (IOException e) {
					// A missing asset is only logged: the request is never delivered, so the view
					// keeps its tag and shows no image.
					e.printStackTrace();
				}
			}
		});
		return null;
	}
}
