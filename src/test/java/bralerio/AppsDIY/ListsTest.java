/*
 * Drives the running app through its list pages: product grids fed by a category choice, map-list
 * buttons that open a map page, menu and content-link pages, and the search that replaces a page
 * with matching results. Each test starts the app with AppRun.start, opens a tab or a page ID,
 * then taps views and checks what the shown page holds. The expected counts and texts come from
 * the data that CmsStub serves.
 */
package bralerio.AppsDIY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import bralerio.AppsDIY.Controllers.MainViewController;
import bralerio.AppsDIY.Controllers.YoutubePopup;

import java.io.InputStream;
import java.util.Scanner;

import net.bralerio.appdiy.crown.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Product lists, map lists and the map page, menu and content links, and search. */
public class ListsTest extends AppRun {

	/**
	 * Asks the adapter for a fresh item view and reads its R.id.gridtitle text, so the title is
	 * checked without a laid-out grid.
	 */
	private static String title(GridView grid, int position) {
		Adapter adapter = grid.getAdapter();
		return ((TextView) adapter.getView(position, null, grid).findViewById(R.id.gridtitle)).getText().toString();
	}

	/**
	 * Returns the first child of the page's ScrollView, the layout that holds the list rows.
	 */
	private static ViewGroup list(View page) {
		return (ViewGroup) find(page, ScrollView.class).getChildAt(0);
	}

	@Test
	public void categoryFillsProductGridAndProductOpensWithBack() throws Exception {
		MainViewController main = start();
		showTab(main, 2);
		View page = shown(main);
		GridView grid = find(page, GridView.class);
		assertNotNull(findText(page, "Chairs"));
		// The first category shows two products. Tapping the second category at 120 must refill
		// the same grid, not build a new one.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Pine Chair", title(grid, 1));
		tap(findText(page, "Tables and Lamps"));
		assertEquals("Glass Table", title(grid, 0));

		// Opening a product puts a WebView page on top and shows the back button.
		tapItem(grid, 1);
		assertTrue(shadowOf(find(shown(main), WebView.class)).getLastLoadDataWithBaseURL().data.contains("Steel Lamp"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.backbtnlay).getVisibility());
		// Back must return the exact grid page instance. A toast here would mean back took the
		// press-again-to-exit path instead.
		main.onBackPressed();
		assertEquals(page, shown(main));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void productListWithoutNamesOpensProducts() throws Exception {
		MainViewController main = start();
		// Opens page 601 by its ID. Its products have no names, so the grid shows empty titles,
		// yet a tap must still open the product.
		main.setMap(601);
		GridView grid = find(shown(main), GridView.class);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("", title(grid, 0));
		tapItem(grid, 0);
		assertTrue(shadowOf(find(shown(main), WebView.class)).getLastLoadDataWithBaseURL().data.contains("Oak Chair"));
	}

	@Test
	public void mapListButtonOpensMapPageAboveItsDescription() throws Exception {
		MainViewController main = start();
		showTab(main, 4);
		ViewGroup buttons = list(shown(main));
		// The map list has two stores, and each button carries a background image.
		assertEquals(2, buttons.getChildCount());
		assertNotNull(buttons.getChildAt(0).getBackground());
		tap(buttons.getChildAt(0));

		View page = shown(main);
		// The map is taken as the first child of the layout holding the page's WebView, and the
		// description as the second, so the map is checked to sit above its text.
		WebView map = (WebView) ((ViewGroup) find(page, WebView.class).getParent()).getChildAt(0);
		WebView description = (WebView) ((ViewGroup) map.getParent()).getChildAt(1);
		ShadowWebView shadowMap = shadowOf(map);
		assertEquals("file:///android_asset/map_v3.html", shadowMap.getLastLoadedUrl());
		// Robolectric does not finish page loads, so the test fires onPageFinished itself. The app
		// then calls javascript:initialize().
		shadowMap.getWebViewClient().onPageFinished(map, shadowMap.getLastLoadedUrl());
		assertEquals("javascript:initialize()", shadowMap.getLastLoadedUrl());
		assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("1 Harbour Road"));
		assertEquals("Harbour Store", main.banner.getText().toString());

		// The \A delimiter makes Scanner return the whole asset as one token. The check makes sure
		// the functions the app calls through javascript: URLs exist in the page.
		InputStream html = main.getAssets().open("map_v3.html");
		String source = new Scanner(html, "UTF-8").useDelimiter("\\A").next();
		assertTrue(source.contains("function mark(") && source.contains("function centerAt(")
				&& source.contains("function initialize("));
	}

	@Test
	public void subMapListButtonOpensItsPage() throws Exception {
		MainViewController main = start();
		showTab(main, 9);
		ViewGroup buttons = list(shown(main));
		// Tab 9 lists three sub-maps. The second one opens a page with a three-item grid.
		assertEquals(3, buttons.getChildCount());
		tap(buttons.getChildAt(1));
		assertEquals(3, find(shown(main), GridView.class).getAdapter().getCount());
	}

	@Test
	public void menuEntriesAndContentLinksOpenWhatTheyName() throws Exception {
		MainViewController main = start();
		showTab(main, 5);
		View page = shown(main);
		assertNotNull(find(page, ViewFlipper.class));
		// The page has a flipper above a list of three rows, and tapping the store row opens that
		// store's page.
		assertEquals(3, list(page).getChildCount());
		tap(findText(list(page), "Hill Store"));
		assertEquals("Hill Store", main.banner.getText().toString());

		main.onBackPressed();
		tap(findText(page, "Intro video"));
		// A video link starts YoutubePopup and leaves the video ID in the static
		// YoutubePopup.VIDEO.
		assertEquals(YoutubePopup.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("M7lc1UVf-VE", YoutubePopup.VIDEO);
		// The link row's second child is a separate control that opens a product page.
		tap(((ViewGroup) findText(page, "Intro video").getParent()).getChildAt(1));
		assertTrue(shadowOf(find(shown(main), WebView.class)).getLastLoadDataWithBaseURL().data.contains("Oak Chair"));
	}

	@Test
	public void contentLinksPageShowsItsLinks() throws Exception {
		MainViewController main = start();
		main.setMap(701);
		View page = shown(main);
		assertNotNull(findText(page, "Intro video"));
		assertNotNull(findText(page, "Oak Chair"));
	}

	@Test
	public void searchListsMatchingProductsAndOpensOne() throws Exception {
		MainViewController main = start();
		showTab(main, 2);
		tap(MainViewController.btnSearch);
		SearchView search = find(shown(main), SearchView.class);
		// Upper-case CHAIR still finds both chairs, so matching ignores case. setQuery with submit
		// false shows the results update as the text changes.
		search.setQuery("CHAIR", false);
		GridView results = find(shown(main), GridView.class);
		assertEquals(2, results.getAdapter().getCount());
		search.setQuery("sofa", false);
		// A query with no match leaves an empty adapter, not a missing grid.
		assertEquals(0, find(shown(main), GridView.class).getAdapter().getCount());
		search.setQuery("glass", false);
		tapItem(find(shown(main), GridView.class), 0);
		assertTrue(shadowOf(find(shown(main), WebView.class)).getLastLoadDataWithBaseURL().data.contains("Glass Table"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.backbtnlay).getVisibility());
	}

	@Test
	public void searchOnMapListListsMatchingStores() throws Exception {
		MainViewController main = start();
		showTab(main, 4);
		tap(MainViewController.btnSearch);
		SearchView search = find(shown(main), SearchView.class);
		search.setQuery("harb", false);
		// On a map list, results are buttons in the view just after the SearchView within its
		// parent, not a grid.
		ViewGroup results = (ViewGroup) ((ViewGroup) search.getParent()).getChildAt(1);
		assertEquals(1, results.getChildCount());
		tap(results.getChildAt(0));
		assertEquals("Harbour Store", main.banner.getText().toString());

		// A map page with Search, as a tab offers it, has no sub-pages to list.
		main.setSearchButton(37, 501);
		tap(MainViewController.btnSearch);
		search = find(shown(main), SearchView.class);
		search.setQuery("harb", false);
		// Page 501 set as the search source yields no rows for a query that matched on the list.
		assertEquals(0, ((ViewGroup) ((ViewGroup) search.getParent()).getChildAt(1)).getChildCount());
	}
}
