/*
 * Loads bitmaps for the photo screens through a memory cache sized at a quarter of the heap limit.
 * Media-store thumbnails are keyed by image id and fetched through MediaStore. Files on storage
 * are keyed by path. On a miss they are read from a side file in a cache folder next to the image,
 * or decoded at reduced size and written there as JPEG.
 */
package com.yunos.childwatch.account.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageUtil {
	private static LruCache<String, Bitmap> memoryCache;
	private Activity activity;

	public ImageUtil(Activity activity) {
		this.activity = activity;
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// Cache size counts bytes through sizeOf, so a 256 MB heap limit gives a 64 MB cache.
		int cacheSize = maxMemory / 4;
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	private void addBitmap2MemoryCache(String key, Bitmap bitmap) {
		// Keeps the first bitmap stored under a key and skips null results.
		if (memoryCache.get(key) == null) {
			if (bitmap != null) {
				memoryCache.put(key, bitmap);
			}
		}
	}

	private Bitmap getBitMapFromMemoryCache(String key) {
		return memoryCache.get(key);
	}

	public Bitmap loadSystemCaheImage(String imageId) {
		long id=0;
		if (getBitMapFromMemoryCache(imageId) != null) {
			Bitmap bitmap = getBitMapFromMemoryCache(imageId);
			if (bitmap != null) {
				return bitmap;
			}
		}
		// Reached only on a cache miss. The id must be numeric, because Long.parseLong throws on
		// any other text.
		id=Long.parseLong(imageId);
		ContentResolver contentResolver = activity.getContentResolver();
		Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id,
				MediaStore.Images.Thumbnails.MICRO_KIND, null);
		addBitmap2MemoryCache(imageId, bitmap);
		return bitmap;
	}

	public Bitmap loadSdcardImage(String imagePath) {
		if (getBitMapFromMemoryCache(imagePath) != null) {
			Bitmap bitmap = getBitMapFromMemoryCache(imagePath);
			if (bitmap != null) {
				return bitmap;
			}
		}
		Bitmap bitmap = loadImage(imagePath);
		addBitmap2MemoryCache(imagePath, bitmap);
		return bitmap;
	}

	private Bitmap loadImage(String imagePath) {
		Bitmap bitmap = null;
		// Any exception while reading or creating the side file is printed. The method then
		// returns null, or whatever bitmap was decoded before the failure.
		String cacheImagePath = getCacheImagePath(imagePath);
		File cacheImageFile = new File(cacheImagePath);
		try {
			if (!cacheImageFile.exists()) {
				bitmap = loadBigImage2SmallImage(imagePath);
				saveFileByBitMap(bitmap, cacheImagePath);
			} else {
				FileInputStream in = new FileInputStream(cacheImagePath);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private Bitmap loadBigImage2SmallImage(String imagePath) throws Exception {
		int[] screenVisiableBounds = ScreenUtil
				.getScreenVisiableBounds(activity);
		int w = screenVisiableBounds[0];
		int h = screenVisiableBounds[1];
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 不分配空间
		opts.inJustDecodeBounds = true;
		// The first pass fills only opts.outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the real decode.
		BitmapFactory.decodeFile(imagePath, opts);
		int inSampleSize = culcateSampleSize(opts, w, h);
		opts.inSampleSize = inSampleSize;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		// 分配空间
		opts.inJustDecodeBounds = false;
		FileInputStream in = new FileInputStream(imagePath);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
		in.close();

		return bitmap;
	}

	private int culcateSampleSize(BitmapFactory.Options opts, int w, int h) {
		int imageWidth = opts.outWidth;
		int imageHeight = opts.outHeight;
		int inSampleSize = 1;

		// Example with a 1080 by 1920 screen and a 4000 by 3000 image: the halves are 2000 and
		// 1500. The loop stops at 2 because 1000 fits within 1080, and no decrement applies, so
		// the result is 2.
		if (imageWidth > w || imageHeight > h) {
			float halfImageWidth = imageWidth / 2;
			float halfImageHeight = imageHeight / 2;
			while ((halfImageWidth / inSampleSize) > w
					|| (halfImageHeight / inSampleSize) > h) {
				inSampleSize++;
			}
			// By operator precedence the height test stands alone, so any image under 1800 pixels
			// tall is decremented. A 2000 by 1000 image leaves the loop at 1 and returns 0, which
			// BitmapFactory treats as 1.
			if ((inSampleSize > 1 && (imageWidth < 1800))
					|| (imageHeight < 1800)) {
				inSampleSize--;
			}
		}

		return inSampleSize;
	}

	private void saveFileByBitMap(Bitmap bitmap, String cacheImagePath) {
		File cacheImageFile = new File(cacheImagePath);
		try {
			FileOutputStream fOutS = new FileOutputStream(cacheImageFile);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutS)) {
				fOutS.flush();
			}
			fOutS.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getCacheImagePath(String imagePath) {
		File imageFile = new File(imagePath);
		File imageFileParent = imageFile.getParentFile();
		String parentPath = imageFileParent.getAbsolutePath();
		String cacheFilePath = parentPath + "/" + "cache" + "/";
		File cacheFileDir = new File(cacheFilePath);
		if (!cacheFileDir.exists()) {
			cacheFileDir.mkdirs();
		}
		String imageName = new File(imagePath).getName();
		// Example: /sdcard/DCIM/a.jpg maps to /sdcard/DCIM/cache/a.jpg.cache, and the cache folder
		// is created as a side effect.
		cacheFilePath = cacheFilePath + imageName + ".cache";

		return cacheFilePath;
	}

}
