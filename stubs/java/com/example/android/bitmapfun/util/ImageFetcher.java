// Stand-in for bitmapfun's ImageFetcher: loads an image URL into an ImageView in the background, decoded
// to about the size given, showing the
// loading image meanwhile; the work is handed to Universal Image Loader.
package com.example.android.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ImageFetcher {
	private final ImageSize imageSize;
	private int loadingImage;
	private boolean exitTasksEarly;

	public ImageFetcher(Context context, int imageSize) {
		this.imageSize = new ImageSize(imageSize, imageSize);
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	/** When true, loads asked for are skipped. */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	public void loadImage(Object data, ImageView imageView) {
		// The view is left as it is; bitmapfun would still show a cached or loading image.
		if (exitTasksEarly) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
				.showImageOnFail(loadingImage).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(String.valueOf(data), new ImageViewAware(imageView), options, imageSize, null, null);
	}
}
