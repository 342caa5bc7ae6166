package bralerio.AppsDIY.Controllers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.HashMap;

/**
 * Plays a YouTube video in a WebView: VIDEO when setYouTubeByYID set it, else the Youtube_ID of
 * the page whose Page_ID is selId.
 */
public class YoutubePopup extends Activity {
	public static String VIDEO;
	public static int selId;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String video = VIDEO;
		// VIDEO serves one opening; the next one by page id finds it cleared.
		VIDEO = null;
		if (video == null) {
			for (int i = 0; i < PagesManager.SharedPagesManager().pagesObj.length; i++) {
				HashMap<?, ?> pageLanguage = (HashMap<?, ?>) ((HashMap<?, ?>) PagesManager
						.SharedPagesManager().pagesObj[i]).get(PagesManager.SharedPagesManager().defaultLanguage);
				if ((Integer) pageLanguage.get("Page_ID") == selId)
					video = (String) pageLanguage.get("Youtube_ID");
			}
		}
		WebView player = new WebView(this);
		player.getSettings().setJavaScriptEnabled(true);
		player.loadUrl("https://www.youtube.com/embed/" + video);
		setContentView(player);
	}
}
