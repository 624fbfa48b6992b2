package com.obderen.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Helpful static methods that help with drawing.
 *
 */
class DrawingUtils {
	private static final String TAG = "com.obderen.sdk";
	
	public static int SHADE_OF_YELLOW = Color.parseColor("#FFBB33");
	public enum ScaleType {
		WIDTH,
		HEIGHT,
		NONE
	};
	
    private static final String RESOURCE_PATH ="/com/obderen/res";
    private static final String DRAWABLE_RESOURCE_CLOSE_BUTTON = "close_active.png";
    
    /**
     * Returns the screen size.
     * @param context the context
     * @return the screen size, x for width, y for height
     */
    @SuppressLint("NewApi")
	public static Point getScreenSize(Context context) {
		int w = 0;
		int h = 0;
    	// Find the dimensions of the screen.
		final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// getSize only exists from API 13 on. This branch keeps older devices on the deprecated
		// getters, which is why the NewApi lint warning is suppressed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			// The new (pretty) way to get width and height
			final Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			w = size.x;
			h = size.y;
		} else {
			// The old (ugly) way to get width and height
			final Display display = wm.getDefaultDisplay();
			w = display.getWidth();  // Deprecated
			h = display.getHeight();  // Deprecated
		}
		ObderenLogger.v(TAG, String.format("Screen size: width=%d height=%d", w, h));
		return new Point(w, h);
	}

    
	/**
	 * Get the image scaling type.
	 * 
	 * @param iw image width
	 * @param ih image height
	 * @param sw screen width
	 * @param sh screen height
	 * @return scaling type.
	 */
	public static ScaleType getScaleType(int iw, int ih, int sw, int sh) {
		// Returns NONE only when the image is strictly smaller than the screen in both dimensions.
		// Otherwise it picks the side to fit: an 800x600 image (ratio 1.33) on a 480x800 screen
		// (0.6) gives WIDTH, and a 600x1200 image (0.5) gives HEIGHT.
		ScaleType ret = ScaleType.NONE;
		
		if ( (sw > iw) && (sh > ih)) {
			return ScaleType.NONE;
		}
		
		// A zero height gives a ratio of 0. With sh 0, any image with a positive ratio scales by
		// WIDTH. With ih 0, the result is HEIGHT for any non-negative screen size.
		final float screen_ratio = (sh > 0) ? ((float) sw / sh) : 0;
		final float image_ratio = (ih > 0) ? ((float) iw / ih) : 0;
		
		if (image_ratio > screen_ratio) {
			ret = ScaleType.WIDTH;
		} else {
			ret = ScaleType.HEIGHT;
		}
		return ret;
	}

	/** 
	 * Attempt to find the URL for a drawable resource, choosing the correct resource based on the current density.
	 * @param activity current activity
	 * @param drawableResource the name of the drawable resource
	 * @return URL for the drawable requested
	 */
	private static URL urlForDrawableResource(Activity activity, String drawableResource) {
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = activity.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		String subPath = "/drawable/";

		// Only high, extra-high and extra-extra-high (480 dpi) have their own folders. Every other
		// density uses /drawable/.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			subPath = "/drawable-hdpi/";
			break;
		case DisplayMetrics.DENSITY_XHIGH: 
			subPath = "/drawable-xhdpi/";
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			subPath = "/drawable-xxhdpi/";
			break;
		default: 
			subPath = "/drawable/";
		}
		// For example, an xhdpi device asking for close_active.png looks up
		// /com/obderen/res/drawable-xhdpi/close_active.png.
		String path = RESOURCE_PATH + subPath + drawableResource;
		
		// The leading slash makes getResource resolve from the classpath root rather than the
		// class's package. A null result means the resource was not found.
		URL retval = DrawingUtils.class.getResource(path);
		
		if (null == retval) {
			ObderenLogger.e(TAG, "Cannot find resource " + drawableResource + " at path: " + path);
		}
		return retval;
	}
	
	/**
	 * Returns null when the resource is missing, unreadable or not decodable, so callers must
	 * handle a null bitmap.
	 */
	public static Bitmap getCloseButton(Activity activity) {
		Bitmap bm = null;
		InputStream is = null;
		try {
			final URL url = urlForDrawableResource(activity, DRAWABLE_RESOURCE_CLOSE_BUTTON);
			if (null == url) {
				return null;
			}
			
			// Load the resource as an resource
			ObderenLogger.d(TAG, String.format("Use high res close button: %s", url.toString()));
			is = url.openStream();
			bm = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			ObderenLogger.e(TAG, "Error loading close button resource: " + e.getMessage());
		} finally {
			// Once the stream is opened it is closed on every path. A close failure is only
			// logged, so an already decoded bitmap is still returned.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					ObderenLogger.w(TAG, "Error closing input stream. " + e.getMessage());
				}
			}
		}
		return bm;
	}
	
    /**
     * Drawable for a border around a View
     * @param color border color
     * @return drawable for a border around a View
     */
	public static LayerDrawable getBorder(int color) {
		
		final RectShape rect = new RectShape();
		final ShapeDrawable border = new ShapeDrawable(rect);
		
		border.getPaint().setColor(color);
		border.getPaint().setStyle(Paint.Style.STROKE);
		// Stroke width is in pixels, not dp, so the border looks thinner on denser screens.
		border.getPaint().setStrokeWidth(2);
		
		return new LayerDrawable(new Drawable[] { border });
	}

}
