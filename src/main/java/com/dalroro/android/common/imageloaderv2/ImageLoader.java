/*
 * Process-wide image loader that fills ImageViews or callbacks through Volley. Raw responses sit
 * in the RequestQueue's cache keyed by url, while decoded, resized bitmaps sit in an in-memory
 * LruCache keyed by size plus url (local files by bare path); that cache is also handed to
 * Volley's own image loader. Each ImageView is tagged with the url it last asked for, and
 * asynchronous results are shown only while the tag still matches, so a recycled view drops late
 * images. getInstance must run first, since the private constructor builds the queue from the
 * static context it sets.
 */
package com.dalroro.android.common.imageloaderv2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralvomex.barcode.R;
import com.dalroro.android.common.utils.ImageUtils;
import com.dalroro.android.common.utils.LogCat;
import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.Executors;

/**
 * 基于Volley加载指定resize的图片，解析后的图片放入LruCache内存缓存
 */
public class ImageLoader {

	private static ImageLoader imageLoader;
	private static BitmapCache bitmapCache;

	private static Context context;

	private com.android.volley.toolbox.ImageLoader imageLoaderVolley;
	private RequestQueue requestQueue;

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	/**
	 * Each call replaces the static context, but the queue keeps the context from the first call;
	 * synchronized stops two threads from building two instances.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		ImageLoader.context = context;
		if (imageLoader == null)
			imageLoader = new ImageLoader();
		return imageLoader;
	}

	private ImageLoader() {
		requestQueue = Volley.newRequestQueue(context);
		bitmapCache = new BitmapCache();
		imageLoaderVolley = new com.android.volley.toolbox.ImageLoader(requestQueue, bitmapCache);
	}
	
	
	
	public void loadImage(String url, ImageView imageView, int defImgResId) {
		loadImage(url, imageView, defImgResId, ImageUtils.getScreenWidth(context), ImageUtils.getScreenHeight(context));
	}

	/**
	 * Decodes a cached raw response in two passes to limit memory: bounds only, then with
	 * inSampleSize = floor(originW / parseW), which BitmapFactory rounds down to a power of two. A
	 * 2000x1500 image with parseW 720 gets sample 2, decodes to 1000x750, then scales by 1000/720
	 * ≈ 1.39 to 720x540. Returns null when nothing is cached under the url.
	 */
	public Bitmap readCacheBitmap(String data,int parseW){
		Cache cache = requestQueue.getCache();
		Cache.Entry entry = cache.get(data);
		if (entry != null) {
			if (entry.data != null) {
				// 表示有数据
				// 替换为从缓存去取图片
				// 简单处理取图片
				byte[] bts = entry.data;
				
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds=true;
				BitmapFactory.decodeByteArray(bts, 0, bts.length,options);
				
				
				
				int originW = options.outWidth;
				if(originW>parseW){
					options.inSampleSize = (int) (originW/Float.parseFloat(""+parseW));				
				}else{
					options.inSampleSize = 1;
				}
				options.inJustDecodeBounds=false;
				Bitmap bitmap = BitmapFactory.decodeByteArray(bts, 0, bts.length,options);
				
				int newW = bitmap.getWidth();
				float ratio = 1;
				Bitmap bitmp = bitmap;
				if (newW > parseW) {
					ratio = bitmap.getWidth() / Float.parseFloat("" + parseW);
					bitmp = Bitmap.createScaledBitmap(bitmap, parseW,
							(int) (bitmap.getHeight() / ratio), true);
				}
				
				return bitmp;
			}
		}
		return null;
	}

	@TargetApi(11)
	public void execute(AsyncTask<Object, Integer, Object> asyncTask,Object... params){
		if (Build.VERSION.SDK_INT >= 11) {
			asyncTask.executeOnExecutor(Executors.newCachedThreadPool(),
					params);

		} else {
			asyncTask.execute(params);
		}
	}
	
	
	/**
	 * Non-http urls are treated as file paths and cached under the bare path, without the size
	 * prefix used for network images; an empty url shows the default image at once.
	 */
	public void loadLocalImage(final String url, final ImageView imageView,
			final int defImgResId, final int maxWidth, int maxHeight) {

		if (!TextUtils.isEmpty(url)) {

			if (url.startsWith("http")) {
				loadImage(url, imageView, defImgResId, maxWidth, maxHeight);
			} else {
				// 本地路径

				Bitmap bitmap = bitmapCache.getBitmap(url);
				if (bitmap == null) {
					// Tagging before the task starts lets onPostExecute drop the result if the
					// view is rebound to another path meanwhile.
					imageView.setTag(R.id.img_load_tag,url);

					execute(new AsyncTask<Object, Integer, Object>() {

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							imageView.setImageResource(defImgResId);
						}

						@Override
						protected Object doInBackground(Object... params) {
							mPath = params[0].toString();
							return ImageUtils.getBitmapForPath(mPath, context,
									maxWidth);
						}

						private String mPath;

						@Override
						protected void onPostExecute(Object result) {
							Bitmap res = (Bitmap) result;
							if (res != null&&mPath.equals(imageView.getTag(R.id.img_load_tag))) {
								imageView.setImageBitmap(res);
								bitmapCache.putBitmap(mPath, res);
							} else if (mPath.equals(imageView.getTag(R.id.img_load_tag))) {
								imageView.setImageResource(defImgResId);
							}
						}
					}, url);
				} else {
					imageView.setTag(R.id.img_load_tag,url);
					imageView.setImageBitmap(bitmap);
				}
			}
		} else {
			imageView.setImageResource(defImgResId);
		}
	}

	/**
	 * Memory cache shared by all loads; sizes are counted in bytes, so the budget is about one
	 * eighth of the heap limit, e.g. 32 MB on a 256 MB heap.
	 */
	private class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			int maxSize = (int) Runtime.getRuntime().maxMemory() / 8;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Row bytes times height: a 720x540 ARGB_8888 bitmap counts 2880 * 540 =
					// 1,555,200 bytes.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}
	}

	/**
	 * Three tiers: memory cache by size key, then Volley's cached raw bytes decoded in the
	 * background, then a network fetch through Volley's loader. A url with no host, such as a
	 * relative path, goes straight to the default image.
	 */
	public void loadImage(final String url, final ImageView imageView,
			final int defImgResId, final int maxWidth, final int maxHeight) {
		if (TextUtils.isEmpty(url) || Uri.parse(url).getHost() == null) {
			imageView.setImageResource(defImgResId);
			return;
		}
		imageView.setTag(R.id.img_load_tag,url);
		final String cacheKey = getCacheKey(url, maxWidth, maxHeight);
		Cache cache = requestQueue.getCache();
		// The raw-byte lookup uses the bare url but the memory lookup uses the size key, so one
		// image at two widths is decoded twice.
		Cache.Entry entry = cache.get(url);
		if (entry != null) {
			if (entry.data != null) {
				// 表示有数据
				// 替换为从缓存去取图片
				Bitmap cache1 = bitmapCache.getBitmap(cacheKey);
				if (cache1 != null) {
					imageView.setImageBitmap(cache1);
				} else {
					execute(new AsyncTask<Object, Integer, Object>() {
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
						}

						@Override
						protected Object doInBackground(Object... params) {
							// Decodes by maxWidth only; maxHeight shapes the cache key but not
							// this bitmap.
							return readCacheBitmap(url,maxWidth);
						}

						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							Bitmap res = (Bitmap) result;
							if (res != null&&url.equals(imageView.getTag(R.id.img_load_tag))) {
								LogCat.i(res.getWidth()
										+ "x" + res.getHeight()
										+ "从缓存中读取 " + url);
								imageView.setTag(R.id.img_load_success, true);
								imageView.setImageBitmap(res);
								bitmapCache.putBitmap(cacheKey, res);
							} else if (url.equals(imageView.getTag(R.id.img_load_tag))) {
								imageView.setImageResource(defImgResId);
							}
						}
					});
				}
				return;
			}
		}

		// Volley's get calls onResponse right away with isImmediate true, with a null bitmap when
		// nothing is cached, so the default shows until the real response arrives.
		com.android.volley.toolbox.ImageLoader.ImageContainer imageContainer = imageLoaderVolley.get(url,
				new com.android.volley.toolbox.ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogCat.e("ImageLoader", "NetworkResponse Error " + url);
						if (url.equals(imageView.getTag(R.id.img_load_tag)))
							imageView.setImageResource(defImgResId);
					}

					@Override
					public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer imageContainer,
							boolean isImmediate) {
						if (imageContainer.getBitmap() != null&&imageView.getTag(R.id.img_load_tag).equals(url)) {
							Bitmap res = ImageUtils.getMoreBitmap(imageContainer.getBitmap(),
									maxWidth);
							imageView.setImageBitmap(
									ImageUtils.getMoreBitmap(imageContainer.getBitmap(),
											maxWidth));
							imageView.setTag(R.id.img_load_success, true);
							bitmapCache.putBitmap(cacheKey, res);

						} else if (url.equals(imageView.getTag(R.id.img_load_tag))) {
							imageView.setImageResource(defImgResId);
						}
					}
				}, maxWidth, maxHeight);
		// A bitmap already held in the returned container is shown synchronously; otherwise the
		// default stays until the listener fires.
		if (imageContainer != null && imageContainer.getBitmap() != null) {
			Bitmap res = ImageUtils.getMoreBitmap(imageContainer.getBitmap(),
					maxWidth);
			imageView.setImageBitmap(res);
			imageView.setTag(R.id.img_load_success, true);
			bitmapCache.putBitmap(cacheKey, res);
		} else {
			imageView.setImageResource(defImgResId);
		}

	}

	/** 请求一个网络图片 */
	public void loadNetImage(final String url, int maxWidth, int maxHeight,
			final OnResult onResult) {
		// Zero or negative sizes fall back to the screen dimensions before the cache key is built,
		// so a 0x0 call shares entries with a call passing the screen size.
		if (maxWidth <= 0) {
			maxWidth = ImageUtils.getScreenWidth(context);
		}
		if (maxHeight <= 0) {
			maxHeight = ImageUtils.getScreenHeight(context);
		}
		if (TextUtils.isEmpty(url)) {
			if (onResult != null)
				onResult.loadDone(null);
		} else {
			Cache cache = requestQueue.getCache();
			Cache.Entry entry = cache.get(url);
			final String cacheKey = getCacheKey(url, maxWidth, maxHeight);
			if (entry != null) {
				if (entry.data != null) {
					// 表示有数据
					// 替换为从缓存去取图片
					// 询问缓存是否已经被解析
					Bitmap cache1 = bitmapCache.getBitmap(cacheKey);

					if (cache1 != null) {
						// This path checks onResult for null, as the network path does.
						if (onResult != null)
							onResult.loadDone(cache1);
					} else {
						// 从原始图片中读取
						execute(new AsyncTask<Object, Integer, Object>() {

							@Override
							protected void onPreExecute() {
								super.onPreExecute();

							}

							@Override
							protected Object doInBackground(Object... params) {
								// maxWidth arrives as the task parameter and is unboxed here.
								int parseW = (Integer) params[0];
								return readCacheBitmap(url,parseW);
							}

							@Override
							protected void onPostExecute(Object result) {
								super.onPostExecute(result);
								Bitmap res = (Bitmap) result;
								if (res != null) {
									LogCat.i(res.getWidth()
											+ "x" + res.getHeight()
											+ "从缓存中读取 " + url);
									onResult.loadDone(res);
									bitmapCache.putBitmap(cacheKey, res);
								} else {
									onResult.loadDone(null);
								}
							}

						}, maxWidth);

					}
					return;
				}
			}

			// Network images decode as RGB_565, two bytes per pixel and no alpha channel, half the
			// memory of ARGB_8888.
			ImageRequest imageRequest = new ImageRequest(url,
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap bitmap) {
							if (onResult != null) {
								// On success loadDone is called once, after the cache put.
								if (bitmap != null) {
									// 放入cache
									bitmapCache.putBitmap(cacheKey, bitmap);
								}
								onResult.loadDone(bitmap);
							}
						}
					}, maxWidth, maxHeight, Bitmap.Config.RGB_565,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							LogCat.e("ImageLoader", volleyError.getMessage(),
									volleyError);
							if (onResult != null) {
								onResult.loadDone(null);
							}
						}
					});

			requestQueue.add(imageRequest);
		}
	}

	/**
	 * Gets the bitmap, or null for an empty url, a request error or a failed decode.
	 */
	public interface OnResult {
		public abstract void loadDone(Bitmap bitmap);
	}

	// 缓存KEY：宽、高加url
	private String getCacheKey(String url, int maxWidth, int maxHeight) {
		// Width and height prefix the url: url img at 720x540 gives #W720#H540img; the +12 only
		// sets the builder's starting capacity.
		return new StringBuilder(url.length() + 12).append("#W").append(
				maxWidth).append("#H").append(maxHeight).append(url).toString();
	}
}
