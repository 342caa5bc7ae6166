/*
 * Supplies a Gallery with one ImageView per entry of images, each filling the gallery and showing
 * the bitmap that GalleryGridAdapter.getBitmap decodes for that entry at the device size kept by
 * MainViewController. getCount is the array length, and both items and ids are just the position.
 */
package bralerio.AppsDIY.Pages.Child;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import bralerio.AppsDIY.Controllers.MainViewController;

/**
 * One full-screen image per item of the gallery.
 */
@SuppressWarnings("deprecation")
public class GalleryAdapter extends BaseAdapter {
	private Context context;
	private String[] images;

	public GalleryAdapter(Context context, String[] images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// Answers the position itself, not the image path.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes the gallery only hands back views this adapter made.
		ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The bitmap is decoded again on each call, reused view or not, bounded by deviceWidth and
		// deviceHeight.
		imageView.setImageBitmap(GalleryGridAdapter.getBitmap(images[position],
				MainViewController.deviceWidth, MainViewController.deviceHeight));
		return imageView;
	}
}
