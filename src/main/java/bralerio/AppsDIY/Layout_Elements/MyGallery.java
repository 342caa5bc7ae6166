package bralerio.AppsDIY.Layout_Elements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The full-screen gallery of the gallery layout.
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
