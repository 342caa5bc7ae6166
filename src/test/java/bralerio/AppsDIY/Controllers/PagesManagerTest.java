/*
 * Checks how PagesManager.setData turns converted app data into its fields: which language's menu
 * is used, the order of the tab page IDs, when old pages are kept, and which Java types values
 * arrive as. Each test builds a new PagesManager and feeds it the same fixture through
 * LoadingActivity.toJava, so no state passes between tests.
 */
package bralerio.AppsDIY.Controllers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import bralerio.AppsDIY.AppConfig;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PagesManager's rules on the CMS data. */
@RunWith(RobolectricTestRunner.class)
public class PagesManagerTest {
	/**
	 * Single-quoted JSON, which org.json accepts. The en menu lists pages 7 then 3 while the pages
	 * array holds 3 then 7, and the de menu offers only page 3.
	 */
	private static final String DATA = "{'menu_Bar_Type':1,'title_Bar_Type':0,'isAd':false,'userId':'u',"
			+ "'defaultLanguage':'en','supportLanguage':[{'LanguageID':'en','Name':'English'}],"
			+ "'background_Image':{'Image_Name':'bg.png'},'back_Button_Image':{'Image_Name':'b.png'},"
			+ "'banner_Image_1':{'Image_Name':'1.png'},'banner_Image_2':{'Image_Name':'2.png'},"
			+ "'title_Bar_Image':{'Image_Name':'t.png'},"
			+ "'menu_Sub_Page':{'en':[{'Page_ID':7},{'Page_ID':3}],'de':[{'Page_ID':3}]},"
			+ "'pages':[{'en':{'Page_ID':3,'GoogleMap':{'lat':1.5}}},{'en':{'Page_ID':7}}]}";

	/**
	 * Converts a fresh copy on every call, so a test that passes data twice gets two separate
	 * maps.
	 */
	private static HashMap<?, ?> data() throws Exception {
		return (HashMap<?, ?>) LoadingActivity.toJava(new JSONObject(DATA));
	}

	@Test
	public void storedLanguageChoosesTheMenuElseTheDataDefault() throws Exception {
		PagesManager pages = new PagesManager();
		// A stored 'de' has its own menu_Sub_Page entry, so it beats the data's defaultLanguage.
		// The stored 'fr' has no entry and null is no choice, so both fall back to 'en'.
		pages.setData(data(), null, "de");
		assertEquals("de", pages.defaultLanguage);
		assertArrayEquals(new int[] { 3 }, pages.subpageIds);
		pages.setData(data(), null, "fr");
		assertEquals("en", pages.defaultLanguage);
		pages.setData(data(), null, null);
		assertEquals("en", pages.defaultLanguage);
		// Tabs follow the menu's order, not the pages'.
		assertArrayEquals(new int[] { 7, 3 }, pages.subpageIds);
	}

	@Test
	public void oldPagesAreThePreviousFetchOnly() throws Exception {
		PagesManager pages = new PagesManager();
		pages.setData(data(), null, null);
		assertNull(pages.oldpagesObj);
		// Giving the same data as old data lines the old array up with the new one index by index.
		pages.setData(data(), data(), null);
		assertEquals(pages.pagesObj[1], pages.oldpagesObj[1]);
	}

	@Test
	public void dataKeepsTheTypesThePagesCastTo() throws Exception {
		PagesManager pages = new PagesManager();
		pages.setData(data(), null, null);
		assertEquals(1, pages.menu_Bar_Type);
		assertEquals(false, pages.isAd);
		// toJava keeps whole numbers as Integer and 1.5 as Double, the types the pages cast them
		// to.
		HashMap<?, ?> page = (HashMap<?, ?>) ((HashMap<?, ?>) pages.pagesObj[0]).get("en");
		assertEquals(Integer.valueOf(3), page.get("Page_ID"));
		assertEquals(Double.valueOf(1.5), ((HashMap<?, ?>) page.get("GoogleMap")).get("lat"));
		assertEquals(FileManager.SharedFileManager().getImagePathByPageID(AppConfig.GLOBAL_IMAGE, "2.png"),
				pages.banner_Image_2Path);
	}
}
