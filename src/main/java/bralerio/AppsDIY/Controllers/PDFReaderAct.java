/*
 * Renders every page of the PDF at the static pdfpath into a screen-wide bitmap and stacks the
 * bitmaps in a vertical scrolling list. pdfpath must be set before the activity starts. If the
 * file cannot be opened, the error is logged and the screen stays empty.
 */
package bralerio.AppsDIY.Controllers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.IOException;

/**
 * The app's own PDF reader, used when no PDF viewer is installed: shows the pages of pdfpath one
 * under the other, each as wide as the screen.
 */
public class PDFReaderAct extends Activity {
	/**
	 * Static so that CommonFragment.setPDF can set it just before starting this activity.
	 */
	public static String pdfpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout pages = new LinearLayout(this);
		pages.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(pages);
		setContentView(scrollView);
		int width = getResources().getDisplayMetrics().widthPixels;
		try {
			PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(pdfpath),
					ParcelFileDescriptor.MODE_READ_ONLY));
			for (int i = 0; i < renderer.getPageCount(); i++) {
				PdfRenderer.Page page = renderer.openPage(i);
				// The height keeps the page's aspect ratio. For example, a 612×792 page on a 1080
				// px wide screen gives 1080 × 792 / 612 = 1397 px with integer division.
				Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(),
						Bitmap.Config.ARGB_8888);
				// The renderer draws onto the bitmap as it is, so transparent parts of a page show
				// this white fill instead of nothing.
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				// PdfRenderer allows only one open page at a time, so each page is closed before
				// the next openPage.
				page.close();
				ImageView imageView = new ImageView(this);
				imageView.setImageBitmap(bitmap);
				pages.addView(imageView);
			}
			renderer.close();
		} catch (IOException e) {
			Log.e("", "Cannot open " + pdfpath, e);
		}
	}
}
