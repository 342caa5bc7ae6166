package bralerio.AppsDIY;

import android.content.Context;

import net.bralerio.appdiy.crown.R;

/**
 * App-wide settings: the page id that app-wide images are stored under, and the CMS address.
 */
public class AppConfig {
	/** Page id of the images that belong to no page: background, banners, bars and tab icons. */
	public static final int GLOBAL_IMAGE = 0;

	/**
	 * The CMS address is the "CMS" entry of the "Setting" preferences, or the cms_url string when
	 * that is not set.
	 */
	public static String getCmsUrl(Context context) {
		return context.getSharedPreferences("Setting", 0).getString("CMS",
				context.getString(R.string.cms_url));
	}
}
