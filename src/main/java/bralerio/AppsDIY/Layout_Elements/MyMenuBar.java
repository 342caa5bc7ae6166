/*
 * Builds a ViewGroup whose first child, added in the constructor at index 0, is an ImageView; its
 * layout pass positions no children.
 */
package bralerio.AppsDIY.Layout_Elements;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

public class MyMenuBar extends ViewGroup {

	private ImageView background;
	
	public MyMenuBar(Context context) {
		super(context);

		this.background = new ImageView(context);
		addView(this.background, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}

}
