package bralerio.AppsDIY.Controllers;

import bralerio.AppsDIY.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the app data fetched from the CMS. Every page of pagesObj is a map of language id to that
 * page's data in the language.
 */
public class PagesManager {
	private static PagesManager sharedPagesManager;

	public int menu_Bar_Type;
	public int title_Bar_Type;
	public boolean isAd;
	public String userId;
	public String defaultLanguage;
	/** Language id to the list of menu entries {Page_ID, Page_Name, Normal_Icon_Image, Selected_Icon_Image}. */
	public HashMap<?, ?> menu_Sub_Page;
	public Object[] supportLanguageObj;
	public Object[] pagesObj;
	/** The pages of the previous fetch, null on the first start. */
	public Object[] oldpagesObj;
	/** Page_ID of each menu entry of the current language: tab i shows subpageIds[i]. */
	public int[] subpageIds;
	/** The images of the full-screen gallery, set by the gallery grid. */
	public Object[] contentImagesObj = new Object[0];
	public String background_ImagePath;
	public String back_Button_ImagePath;
	public String banner_Image_1Path;
	public String banner_Image_2Path;
	public String title_Bar_ImagePath;

	public static PagesManager SharedPagesManager() {
		if (sharedPagesManager == null)
			sharedPagesManager = new PagesManager();
		return sharedPagesManager;
	}

	/**
	 * Takes the app data and the previous fetch's data (null if none). language is the stored
	 * choice; when it is null or the data has no menu in it, the data's default language is used.
	 */
	public void setData(HashMap<?, ?> data, HashMap<?, ?> oldData, String language) {
		menu_Bar_Type = (Integer) data.get("menu_Bar_Type");
		title_Bar_Type = (Integer) data.get("title_Bar_Type");
		isAd = (Boolean) data.get("isAd");
		userId = (String) data.get("userId");
		menu_Sub_Page = (HashMap<?, ?>) data.get("menu_Sub_Page");
		defaultLanguage = menu_Sub_Page.containsKey(language) ? language
				: (String) data.get("defaultLanguage");
		supportLanguageObj = ((ArrayList<?>) data.get("supportLanguage")).toArray();
		pagesObj = ((ArrayList<?>) data.get("pages")).toArray();
		oldpagesObj = oldData == null ? null : ((ArrayList<?>) oldData.get("pages")).toArray();

		ArrayList<?> menu = (ArrayList<?>) menu_Sub_Page.get(defaultLanguage);
		subpageIds = new int[menu.size()];
		for (int i = 0; i < menu.size(); i++)
			subpageIds[i] = (Integer) ((HashMap<?, ?>) menu.get(i)).get("Page_ID");

		background_ImagePath = globalImagePath(data, "background_Image");
		back_Button_ImagePath = globalImagePath(data, "back_Button_Image");
		banner_Image_1Path = globalImagePath(data, "banner_Image_1");
		banner_Image_2Path = globalImagePath(data, "banner_Image_2");
		title_Bar_ImagePath = globalImagePath(data, "title_Bar_Image");
	}

	private static String globalImagePath(HashMap<?, ?> data, String key) {
		HashMap<?, ?> image = (HashMap<?, ?>) data.get(key);
		return FileManager.SharedFileManager().getImagePathByPageID(AppConfig.GLOBAL_IMAGE,
				(String) image.get("Image_Name"));
	}
}
