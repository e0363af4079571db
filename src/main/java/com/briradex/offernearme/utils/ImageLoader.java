package com.briradex.offernearme.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads offer logos and marker images from the server. Each image is kept as a file in the app's
 * cache folder and, once shown, in memory.
 */
public class ImageLoader
{
	/**
	 * Keyed by URL. Nothing here removes an entry, so every bitmap shown stays for the loader's
	 * life.
	 */
	Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// The last URL asked for each view, so that a recycled list row shows only its latest image.
	Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	File cacheDir;

	public ImageLoader(Context context)
	{
		cacheDir = new File(context.getCacheDir(), "images");
		// The result is ignored: mkdirs returns false when the folder is already there.
		cacheDir.mkdirs();
	}

	/**
	 * Shows the image in the view: at once from memory, else after loading it off the main thread.
	 */
	public void DisplayImage(final String url, final ImageView imageView)
	{
		// Recorded before the cache lookup, so a load still running for an older URL will not
		// overwrite this view.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if(bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
			return;
		}
		// THREAD_POOL_EXECUTOR lets several images load at once, not one by one.
		new AsyncTask<Object, Object, Bitmap>()
		{
			@Override
			protected Bitmap doInBackground(Object... params)
			{
				return getBitmap(url);
			}

			@Override
			protected void onPostExecute(Bitmap loaded)
			{
				// A failed load leaves the view showing what it had.
				if(loaded == null)
					return;
				memoryCache.put(url, loaded);
				// Skipped when the view has since been given another URL. The bitmap is cached
				// either way.
				if(url.equals(imageViews.get(imageView)))
					imageView.setImageBitmap(loaded);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Returns the image from the cache folder, else downloads it there first; null when it can't.
	 */
	public Bitmap getBitmap(String url)
	{
		// Named by the URL's hash code, so the same URL finds the same file on every run.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if(!file.exists())
		{
			try
			{
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(3000);
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int count;
				while((count = in.read(buffer)) != -1)
					out.write(buffer, 0, count);
				out.close();
				in.close();
			}
			catch(IOException e)
			{
				// A partly written file would count as cached next time, so it is removed.
				file.delete();
				return null;
			}
		}
		// decodeFile returns null when the file is not an image.
		return BitmapFactory.decodeFile(file.getPath());
	}
}
