package bralerio.AppsDIY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import bralerio.AppsDIY.Controllers.MainViewController;
import bralerio.AppsDIY.Pages.Child.GallaryView_Fragment;
import bralerio.AppsDIY.Pages.Child.GalleryGridAdapter;

import java.util.concurrent.TimeUnit;

import net.bralerio.appdiy.crown.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Flippers, about pages, the product view and galleries. */
public class ContentPagesTest extends AppRun {

	/**
	 * Sends down, a midway move and up at y 100, 10 ms apart, so the horizontal travel a fling
	 * handler sees is fromX minus toX; idle then runs the flip on the main looper.
	 */
	private static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
		idle();
	}

	@Test
	public void fullScreenFlipperFlipsByItselfAndOnSwipes() throws Exception {
		MainViewController main = start();
		ViewFlipper flipper = find(shown(main), ViewFlipper.class);
		assertEquals(3, flipper.getChildCount());
		assertNotNull(((ImageView) flipper.getChildAt(0)).getDrawable());
		assertEquals(0, flipper.getDisplayedChild());
		// Robolectric's windows never tell their views that they are visible, as a device does.
		flipper.getRootView().dispatchWindowVisibilityChanged(View.VISIBLE);
		// After 3100 ms of looper time the flipper has advanced by itself from child 0 to child 1.
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		assertEquals(1, flipper.getDisplayedChild());
		// Travel 300 - 100 = 200 is over 120, so the next child, 2, shows.
		swipe(flipper, 300, 100);
		assertEquals(2, flipper.getDisplayedChild());
		// Travel 100 - 300 = -200 is under -120, so the previous child, 1, shows.
		swipe(flipper, 100, 300);
		assertEquals(1, flipper.getDisplayedChild());
		// A swipe of 120 px or less leaves the image.
		swipe(flipper, 200, 100);
		assertEquals(1, flipper.getDisplayedChild());
	}

	@Test
	public void aboutUsShowsSmallFlipperAndText() throws Exception {
		MainViewController main = start();
		showTab(main, 1);
		View page = shown(main);
		// Tab 1 is the about-us page; find answers the first TextView depth first, so the text
		// check depends on view order.
		assertEquals(3, find(page, ViewFlipper.class).getChildCount());
		assertTrue(find(page, android.widget.TextView.class).getText().toString().startsWith("Crown Furniture makes"));
	}

	@Test
	public void aboutShowsFlipperTextAndItsPdfs() throws Exception {
		MainViewController main = start();
		showTab(main, 8);
		View page = shown(main);
		assertEquals(3, find(page, ViewFlipper.class).getChildCount());
		// findText matches whole text exactly, so each string must equal a shown label.
		assertNotNull(findText(page, "Our brochures, to read on the go."));
		assertNotNull(findText(page, "Catalogue"));
		assertNotNull(findText(page, "Price list (3 credits)"));
	}

	@Test
	public void productShowsImageAndHtmlDescription() throws Exception {
		MainViewController main = start();
		main.setProductView(301);
		View page = shown(main);
		assertNotNull(find(page, ImageView.class).getDrawable());
		assertTrue(shadowOf(find(page, WebView.class)).getLastLoadDataWithBaseURL().data.contains("Oak Chair"));
	}

	@Test
	public void galleryImageOpensFullScreenGalleryAtItAndBackReturns() throws Exception {
		MainViewController main = start();
		showTab(main, 3);
		View page = shown(main);
		GridView grid = find(page, GridView.class);
		assertEquals(3, grid.getAdapter().getCount());
		assertNotNull(find(page, android.widget.LinearLayout.class).getBackground());
		// Tapping item 2 opens the full-screen gallery selected at 2, hides the grid and shows the
		// back bar; back must restore the very same page view.
		tapItem(grid, 2);
		assertEquals(2, GallaryView_Fragment.gallery.getSelectedItemPosition());
		assertTrue(find(shown(main), GridView.class) == null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.backbtnlay).getVisibility());
		tap(MainViewController.btnBack);
		assertEquals(page, shown(main));
	}

	@Test
	public void subGalleryShowsItsImages() throws Exception {
		MainViewController main = start();
		// Sub-gallery 602 goes through setMap rather than a tab.
		main.setMap(602);
		GridView grid = find(shown(main), GridView.class);
		assertEquals(3, grid.getAdapter().getCount());
		tapItem(grid, 1);
		assertEquals(1, GallaryView_Fragment.gallery.getSelectedItemPosition());
	}

	@Test
	public void sampleSizeRoundsUpAndEnds() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 700;
		options.outHeight = 700;
		// 700 x 700 over a budget of 10,000 pixels needs 7: rounded up to 8.
		assertEquals(8, GalleryGridAdapter.computeSampleSize(options, -1, 10000));
		// 490000 / 64 gives a ratio of 64, root 8, already a power of two; the full 490000 gives
		// 1; 490000 / 169 gives root 13, rounded up to 16.
		assertEquals(8, GalleryGridAdapter.computeSampleSize(options, -1, 490000 / 64.0));
		assertEquals(1, GalleryGridAdapter.computeSampleSize(options, -1, 490000));
		assertEquals(16, GalleryGridAdapter.computeSampleSize(options, -1, 490000 / 169.0));
	}
}
