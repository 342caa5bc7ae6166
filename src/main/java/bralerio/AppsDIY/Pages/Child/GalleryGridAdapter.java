/*
 * Supplies a grid with square, centre-cropped thumbnails whose side is deviceWidth/2.1, one per
 * image file path. getView recycles a cell's ImageView and decodes its bitmap with getBitmap.
 * getBitmap reads the file twice: first only for its size, then for pixels at a sample size from
 * computeSampleSize, which builds on computeInitialSampleSize. The static bmp is shared by every
 * instance and holds the last bitmap decoded.
 */
package bralerio.AppsDIY.Pages.Child;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import bralerio.AppsDIY.Controllers.MainViewController;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

import net.bralerio.appdiy.crown.R;

public class GalleryGridAdapter extends BaseAdapter {
	private Context context;
	private String[] images = new String[100];
	/**
	 * The constructor's argument is replaced on every getView call, so this field ends up holding
	 * the cell view built most recently.
	 */
	private ImageView imageView;
	public static Bitmap bmp = null;

	public GalleryGridAdapter(Context context, String[] images, ImageView imageView) {
		this.context = context;
		this.images = images;
		this.imageView = imageView;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			imageView = new ImageView(context);
		} else {
			imageView = (ImageView) convertView;
		}
		// The side passed in is a double; for a 1080-px-wide device it is about 514.29, and the
		// layout params below truncate it to 514.
		bmp = getBitmap(images[position], MainViewController.deviceWidth/2.1, MainViewController.deviceWidth/2.1);
		imageView.setLayoutParams(new AbsListView.LayoutParams(
				(int) (MainViewController.deviceWidth/2.1),
				(int) (MainViewController.deviceWidth/2.1)));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageBitmap(bmp);
		imageView.setBackgroundResource(R.drawable.shadow280);
		imageView.setPadding(0,0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f,
		        context.getResources().getDisplayMetrics()),(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f,
				        context.getResources().getDisplayMetrics()));
		return imageView;
	}
	
	/**
	 * d and e are multiplied into a pixel budget for the decoded bitmap. The method returns null
	 * when the second decode throws an Exception or runs out of memory.
	 */
	public static Bitmap getBitmap(String ImageName, double d, double e) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass only fills outWidth and outHeight. An IOException is printed and the method
		// carries on to the second pass.
		try (FileInputStream in = new FileInputStream(new File(ImageName))) {
			BitmapFactory.decodeStream(in,
			 null, options);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		int width_tmp = options.outWidth, height_tmp = options.outHeight;
		// minWidth is the image's shorter side, so in computeInitialSampleSize the upper bound
		// works out to 1. The result is then set by the pixel budget alone.
		int minWidth = Math.min(width_tmp, height_tmp);
		options.inSampleSize = computeSampleSize(options, minWidth, d * e);
		options.inJustDecodeBounds = false;
		options.inInputShareable = true;
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, with no alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;

		// inNativeAlloc is hidden, so it is set by reflection where it exists
		try {
			BitmapFactory.Options.class.getField("inNativeAlloc").setBoolean(options, true);
		} catch (Exception nsfe) {

		}
		try (FileInputStream in = new FileInputStream(new File(ImageName))) {
			Bitmap bm =  BitmapFactory.decodeStream(
					 in, null,
					options);
		    SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(bm);
		    // Read back at once, so the caller holds a strong reference to bm, which is null if
		    // decoding failed.
		    return softBitmap.get();
		} catch (OutOfMemoryError e1) {	
			
			Log.e("ERROR", e1.getMessage(), e1);
			return null;
		} catch (Exception e2) {	
			
			Log.e("ERROR", e2.getMessage(), e2);
			return null;
		} 
	}
	
	public static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, double d) {
		int initialSize = computeInitialSampleSize(options, minSideLength, d);

		int roundedSize;
		// At 8 or below the size rounds up to a power of two. Above 8 it rounds up to a multiple
		// of 8, so 13 gives 16 and 17 gives 24.
		if (initialSize <= 8) {
			// Rounds up to a power of two, e.g. 5 gives 8.
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}
	
	public static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, double e) {
		double w = options.outWidth;
		double h = options.outHeight;
		// -1 means no limit on either side. lowerBound is the smallest factor that keeps the pixel
		// count within e. For a 2000x1500 image and e of about 264,490, sqrt(3,000,000/264,490) is
		// about 3.37, which gives 4.
		int lowerBound = (e == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / e));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
				Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		// The pixel budget wins when the side-length bound is tighter. In the 2000x1500 example
		// the upper bound is 1 and the lower is 4, so 4 is returned, and it stays 4 after
		// rounding.
		if (upperBound < lowerBound) {
			return lowerBound;
		}

		// Both limits off gives no subsampling. Only the side limit off gives the budget-based
		// bound. Otherwise the side-length bound is used.
		if ((e == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
}
