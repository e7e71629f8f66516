/*
 * Loads bitmaps from file paths on a background thread and keeps them in a path-keyed cache of
 * soft references. A caller gets a cached bitmap straight back, or gets null now and the bitmap
 * later through ImageCallback on its own thread.
 */
package com.torrelia.location.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoaderByPath {
	// 后台线程写入、界面线程读取
	private Map<String, SoftReference<Bitmap>> imageCache;
	private Context context;

	public AsyncImageLoaderByPath(Context context) {
		this.imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		this.context = context;
	}

	/**
	 * Must be called on a thread with a Looper, because the Handler below binds to it; imageLoaded
	 * then runs on that thread.
	 */
	public Bitmap loadBitmapByPath(final String imagePath,
			final ImageView imageView, final ImageCallback imageCallback) {

		if (imageCache.containsKey(imagePath)) {
			SoftReference<Bitmap> softReference = imageCache.get(imagePath);
			// A soft reference may be cleared under memory pressure, or may hold null if decoding
			// failed; in either case the image is loaded again.
			Bitmap cachedBitmap = softReference.get();
			if (cachedBitmap != null) {
				return cachedBitmap;
			}
		}

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageView,
						imagePath);
			}
		};
		// Each miss starts its own thread, so two calls for the same path made before the first
		// finishes both decode it.
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapFactory.decodeByteArray(
						ImageUtiles.decodeBitmap(imagePath), 0,
						ImageUtiles.decodeBitmap(imagePath).length);
				imageCache.put(imagePath, new SoftReference<Bitmap>(bitmap));
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, ImageView imageView,
				String imagePath);
	}

}
