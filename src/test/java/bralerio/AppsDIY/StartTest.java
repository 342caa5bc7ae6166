/*
 * Covers the app's main screen after a start through AppRun: the title bar, banner and ten tabs,
 * switching tabs, the language panel that stores a choice and restarts, back navigation and exit,
 * the ad popup, and a failed first fetch. Tests read views through the R ids and check visibility,
 * texts and started intents. The language test blocks System.exit with a temporary
 * SecurityManager, so the test JVM survives the app's restart.
 */
package bralerio.AppsDIY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import bralerio.AppsDIY.Controllers.AdPopup;
import bralerio.AppsDIY.Controllers.LoadingActivity;
import bralerio.AppsDIY.Controllers.MainViewController;
import bralerio.AppsDIY.Controllers.PagesManager;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import net.bralerio.appdiy.crown.R;

import org.json.JSONArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Start, tabs, language, back and exit, and the ad. */
public class StartTest extends AppRun {

	@Test
	public void startShowsTitleBarBannerAndTabsWithTheFirstPage() throws Exception {
		MainViewController main = start();
		// Ten tabs come from the default language's menu. The French menu seen later has only
		// four.
		assertEquals(10, ((RadioGroup) main.findViewById(R.id.menubar)).getChildCount());
		assertNotNull(main.findViewById(R.id.topbbar).getBackground());
		assertNotNull(main.findViewById(R.id.banner).getBackground());
		// Only the first tab's page is shown, and it holds the home page's flipper.
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.realtabcontent);
		assertEquals(View.VISIBLE, pages.getChildAt(0).getVisibility());
		for (int i = 1; i < pages.getChildCount(); i++)
			assertEquals(View.GONE, pages.getChildAt(i).getVisibility());
		// The home page's flipper holds three slides.
		assertEquals(3, find(pages.getChildAt(0), ViewFlipper.class).getChildCount());
	}

	@Test
	public void tabShowsItsPageTitleCoverAndSearchButton() throws Exception {
		MainViewController main = start();
		// Taps the tab button directly instead of using showTab, so the menu bar's own click
		// handling is checked.
		tap(((RadioGroup) main.findViewById(R.id.menubar)).getChildAt(2));
		assertEquals("Products", main.banner.getText().toString());
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.realtabcontent);
		assertEquals(View.GONE, pages.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, pages.getChildAt(2).getVisibility());
		assertNotNull(((ImageView) main.findViewById(R.id.cover)).getDrawable());
		assertEquals(View.VISIBLE, main.findViewById(R.id.searchbtnlay).getVisibility());
	}

	@Test
	public void languageButtonStoresChoiceAndNextStartShowsItsTabs() throws Exception {
		MainViewController main = start();
		tap(main.findViewById(R.id.filter));
		// Runs a second of queued main-looper work so the panel's slide-in finishes before it is
		// measured.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View panel = main.findViewById(R.id.filter_layout);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The root view moves right by the panel's width, within half a pixel.
		assertEquals(panel.getWidth(), main.findViewById(R.id.root).getTranslationX(), 0.5);

		Button french = (Button) findText(panel, "Francais");
		SecurityManager before = System.getSecurityManager();
		// checkExit throws so the app's System.exit call does not end the test JVM. The empty
		// checkPermission lets every other check pass, and the old manager comes back in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			french.performClick();
		} catch (SecurityException exited) {
			// The app exits with status 2 after storing the choice. The catch accepts that exit,
			// and the asserts below still run.
			assertEquals("exit 2", exited.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// The choice is saved under Language in the Setting preferences, and LoadingActivity is
		// started to fetch again.
		assertEquals("fr", main.getSharedPreferences("Setting", 0).getString("Language", null));
		assertEquals(LoadingActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		MainViewController relaunched = start();
		RadioGroup menuBar = (RadioGroup) relaunched.findViewById(R.id.menubar);
		// The relaunch reads the stored fr and builds the French menu.
		assertEquals(4, menuBar.getChildCount());
		tap(menuBar.getChildAt(1));
		assertEquals("A propos", relaunched.banner.getText().toString());
		// The second start keeps the first start's fetch as old pages.
		assertNotNull(PagesManager.SharedPagesManager().oldpagesObj);
	}

	@Test
	public void touchOnALanguageLeftWithoutChoosingKeepsTheTabThatBackReturnsTo() throws Exception {
		MainViewController main = start();
		showTab(main, 2);
		View products = shown(main);
		tapItem(find(products, GridView.class), 0);
		View french = findText(main.findViewById(R.id.filter_layout), "Francais");
		// A press followed by a cancel touches the language button without clicking it. No
		// language may be chosen, and the open product page and its back path must stay as they
		// were.
		french.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		french.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		main.onBackPressed();
		assertEquals(products, shown(main));
		assertEquals("Products", main.banner.getText().toString());
	}

	@Test
	public void pagesAddedSinceTheOldDataShowTheirContent() throws Exception {
		start();
		// Old data with no pages, so every current page is new compared with it.
		keepOldPages(new JSONArray());
		MainViewController main = start();
		for (int tab = 0; tab < 10; tab++) {
			showTab(main, tab);
			// No tab may fall into the loading-error view when its page has no old counterpart.
			assertNull(findText(shown(main), "Loading Error, Please Press me to restart"));
		}
		showTab(main, 2);
		tapItem(find(shown(main), GridView.class), 0);
		assertNotNull(find(shown(main), WebView.class));
	}

	@Test
	public void backShowsToastThenSecondBackExits() throws Exception {
		MainViewController main = start();
		main.onBackPressed();
		// The first back on the top page only warns with a toast. The second one finishes the
		// activity.
		assertEquals(main.getString(R.string.backpress), ShadowToast.getTextOfLatestToast());
		assertTrue(!main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void adInTheDataOpensAdPopup() throws Exception {
		MainViewController main = start();
		// The fixture sets isAd, so the first activity the start launches is AdPopup, which shows
		// an image.
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(AdPopup.class.getName(), ad.getComponent().getClassName());
		AdPopup popup = Robolectric.buildActivity(AdPopup.class, ad).setup().get();
		assertNotNull(find(popup.getWindow().getDecorView(), ImageView.class).getDrawable());
	}

	@Test
	public void unreachableCmsIsToldInsteadOfCrashing() throws Exception {
		// Launches against a local address where the connection fails, to check that the failure
		// is reported on screen.
		LoadingActivity loading = launch("http://127.0.0.1:9");
		TextView message = (TextView) ((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0);
		// Polls up to about 10 s, running queued work each turn, until the connect-failure message
		// appears.
		for (int i = 0; i < 500 && !message.getText().toString().equals(loading.getString(R.string.connectfail)); i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(loading.getString(R.string.connectfail), message.getText().toString());
		// After a failed fetch the main screen must not be started.
		assertEquals(null, shadowOf(loading).getNextStartedActivity());
	}
}
