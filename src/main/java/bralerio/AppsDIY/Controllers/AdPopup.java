package bralerio.AppsDIY.Controllers;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * The ad shown on start when the CMS data asks for it: the second banner image. A tap closes it.
 */
public class AdPopup extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView ad = new ImageView(this);
		ad.setAdjustViewBounds(true);
		ad.setImageDrawable(Drawable.createFromPath(PagesManager.SharedPagesManager().banner_Image_2Path));
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(ad);
	}
}
