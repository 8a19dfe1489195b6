package com.velvovan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.velvovan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gallery adapter that appears endless. Each item's bitmap is shown with a faded reflection below
 * it. Bitmaps are cached by item index, not by gallery position.
 */
public class MainImageAdapter extends BaseAdapter {

	public List items = new ArrayList();

	Context context;

	private ImageView[] imageViews;

	private int galleryWidth;

	private int galleryHeight;

	Map<Integer, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<Integer, Bitmap>());

	public Handler handler = new MainImageHandler(this);

	public MainImageAdapter(Context context, List items, int width, int height) {
		this.context = context;
		this.items = items;
		this.galleryWidth = width;
		this.galleryHeight = height;
		// This array is sized from the item count at construction. Every index passed to
		// createReflectedImage must stay below that count.
		imageViews = new ImageView[this.items.size()];
		// Loading starts at once: a background thread fetches every item's image in order.
		loadBitmaps();
	}

	public void loadBitmaps() {

		new Thread(new BitmapLoaderRunnable(this)).start();
	}

	/**
	 * Builds a new ImageView on each call and replaces imageViews[pos]. It must run on the UI
	 * thread, because it creates a View.
	 */
	public void createReflectedImage(int pos, Bitmap bit) {

		Log.i("MainImageAdapter", "createReflectedImages()==");
		// Load the bitmap that we're going to add reflection to.
		Bitmap originalImage = bit;
		// Get the Width and Height of the Bitmap to work with.
		int width = originalImage.getWidth();
		// Worked example for a 300px tall source: the flipped strip covers rows 50-200 and the
		// canvas is 350 tall. The strip is drawn at y=304, so 46 rows of it are visible. A source
		// under 2px tall makes height / 2 zero, and createBitmap then throws.
		int height = originalImage.getHeight();
		// Create a Matrix which we'll User to Scale the Original Image
		// (Flip it) to create the reflection.
		Matrix matrix = new Matrix();
		// Pre-Scale the Matric by -1 in the Y axis
		// that will Flip the image.
		matrix.preScale(1, -1);
		// Create a Bitmap for the Reflection, that is 1/2 the Height of the
		// original image.
		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 6, width,
				height / 2, matrix, false);
		// Create a Bitmap with the Width of the original image and its Height
		// plus one sixth for the reflection.
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, height / 6 + height,
				Bitmap.Config.ARGB_8888);
		// Create a new Canvas with the bitmap that's big enough for
		// the image plus gap plus reflection
		Canvas canvas = new Canvas(bitmapWithReflection);
		// Draw in the original image
		canvas.drawBitmap(originalImage, 0, 0, null);
		Paint defaultPaint = new Paint();
		defaultPaint.setAntiAlias(false);
		// Draw in the reflection
		canvas.drawBitmap(reflectionImage, 0, height + 4, null);
		// Create a Shader that goes from translucent white to transparent to
		// add the "fade" effect
		Paint paint = new Paint();
		paint.setAntiAlias(false);
		// The gradient runs from the original's bottom edge to 4px past the canvas. With DST_IN it
		// scales the reflection's alpha from 0x70 down to fully transparent.
		LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0, bitmapWithReflection.getHeight() + 4,
				0x70ffffff, 0x00ffffff, Shader.TileMode.MIRROR);
		paint.setShader(shader);
		// Set the Transfer mode to be porter duff and destination in
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Draw a rectangle using the paint with our linear gradient
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + 4, paint);

		ImageView imageView = new ImageView(context);

		imageView.setImageBitmap(bitmapWithReflection);

		// For example, a 700x350 gallery gives each image 580x120.
		imageView.setLayoutParams(new Gallery.LayoutParams(galleryWidth * 29 / 35, galleryHeight * 12 / 35));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		imageViews[pos] = imageView;
	}

	@Override
	public int getCount() {
		// Endless gallery; positions wrap around the item list
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Positions wrap onto the list. An empty list makes the modulo throw ArithmeticException.
		return items.get(position % items.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused: each bind rebuilds the reflected view. For example, with 5
		// items, position 12 maps to item 2.
		if (bitmapCache.get(position % items.size()) != null) {
			createReflectedImage(position % items.size(), bitmapCache.get(position % items.size()));
			return imageViews[position % items.size()];
		} else {

			String imageUrl = (String) ((HashMap) items.get(position % items.size())).get("imageUrl");
			// On a miss, a load task starts on every bind while error1 is shown. The loader thread
			// may still fill this same entry as well.
			new PositionImageTask(this, position % items.size()).execute(imageUrl);
			Bitmap bit = BitmapFactory.decodeResource(context.getResources(), R.drawable.error1);
			createReflectedImage(position % items.size(), bit);
			return imageViews[position % items.size()];
		}
	}

}
