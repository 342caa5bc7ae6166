/*
 * Supplies a grid of square product cells, each an image with a title. getView inflates grid_item
 * when no recycled view is offered and decodes the thumbnail through CommonFragment.getBitmap into
 * the shared static CommonFragment.bmp. It then fills the gridimage and gridtitle children. The
 * caller's ImageView array receives each position's image view, so it and titles must be at least
 * as long as images.
 */
package bralerio.AppsDIY.Pages.Child;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bralerio.AppsDIY.Controllers.MainViewController;
import bralerio.AppsDIY.Model.CommonFragment;

import net.bralerio.appdiy.crown.R;

public class ProductGridAdapter extends BaseAdapter {
	private Context context;
	private String[] images = new String[100];
	private String[] titles = new String[100];
	private ImageView[] imageView = new ImageView[100];
	private TextView imageDescrip = null;
	
	
	public ProductGridAdapter(Context context, String[] images,String[] descriptions,ImageView[] imageView) {
		this.context = context;
		this.images = images;
		this.titles = descriptions;
		this.imageView = imageView;
	}

	@Override
	public int getCount() {
		// Count comes from images alone; a shorter titles or imageView array throws
		// ArrayIndexOutOfBoundsException at the highest positions.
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

			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate( R.layout.grid_item, parent ,false);				
			} 
			try {
				// If decoding runs out of memory, the error is swallowed and bmp keeps its
				// previous value, which is then shown in this cell.
				CommonFragment.bmp = CommonFragment.getBitmap(images[position], MainViewController.deviceWidth/2.1, MainViewController.deviceWidth/2.1);
			}catch (OutOfMemoryError e){};

			
			// Recycled views mean one ImageView can end up stored under several positions.
			imageView[position] = (ImageView) convertView.findViewById(R.id.gridimage);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					(int) (MainViewController.deviceWidth/2.1),
					(int) (MainViewController.deviceWidth/2.1)));
			imageView[position].setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView[position].setImageBitmap(CommonFragment.bmp);
			convertView.setBackgroundResource(R.drawable.shadow280);
			imageView[position].setPadding(0,0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.1f,
			        context.getResources().getDisplayMetrics()),(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.1f,
					        context.getResources().getDisplayMetrics()));		
			imageDescrip = (TextView) convertView.findViewById(R.id.gridtitle);
			imageDescrip.setText(titles[position]);
		return convertView;
	}

}
