/*
 * Shows the app name while a background thread fetches app.json from the CMS and turns it into
 * maps and lists. The same thread downloads every image the data names into one folder per page,
 * saves the JSON, and hands the new and previous data to PagesManager. On success the UI thread
 * starts MainViewController and closes this screen. On any exception it keeps this screen and
 * shows the connection-failure text instead. rootPath must be set before load runs, because every
 * file path is built from it.
 */
package bralerio.AppsDIY.Controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import bralerio.AppsDIY.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.bralerio.appdiy.crown.R;

/**
 * The launcher. Fetches the app data and its images from the CMS, fills PagesManager and starts
 * MainViewController. The data of each fetch is kept to be the next start's old data.
 */
public class LoadingActivity extends Activity {
	private TextView message;
	/**
	 * Created on the UI thread, so the runnables the worker thread posts through it run there,
	 * where views may be changed and activities started.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		message = new TextView(this);
		message.setGravity(Gravity.CENTER);
		message.setText(R.string.app_name);
		setContentView(message);

		// Must come before the worker starts, because the data file and every image path are built
		// from rootPath.
		FileManager.SharedFileManager().rootPath = getExternalFilesDir(null).getPath();
		final String cmsUrl = AppConfig.getCmsUrl(this);
		// Read here and passed to the worker. It is null when no language was stored, and setData
		// then uses the data's default language.
		final String language = getSharedPreferences("Setting", 0).getString("Language", null);
		// Network I/O is not allowed on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on the worker thread. Any IOException or JSONException it throws lands
					// in the catch below.
					load(cmsUrl, language);
					handler.post(new Runnable() {
						@Override
						public void run() {
							startActivity(new Intent(LoadingActivity.this, MainViewController.class));
							finish();
						}
					});
				} catch (Exception e) {
					Log.e("", "Loading failed", e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The activity is not finished, so the user stays on this screen with
							// the failure text and no retry is made.
							message.setText(R.string.connectfail);
						}
					});
				}
			}
		}).start();
	}

	private void load(String cmsUrl, String language) throws IOException, JSONException {
		// A network or parse failure throws here, before app.json on disk is touched, so the
		// previous data survives for the next start.
		String json = new String(read(new URL(cmsUrl + "/app.json").openStream()), "UTF-8");
		HashMap<?, ?> data = (HashMap<?, ?>) toJava(new JSONObject(json));
		File dataFile = new File(FileManager.SharedFileManager().rootPath, "app.json");
		// Read before the new JSON is written over it, so oldData is the previous fetch's data. It
		// stays null on the first start.
		HashMap<?, ?> oldData = null;
		if (dataFile.exists())
			oldData = (HashMap<?, ?>) toJava(new JSONObject(new String(
					read(new FileInputStream(dataFile)), "UTF-8")));

		// App-wide images go under GLOBAL_IMAGE, each page's images under its Page_ID.
		for (Object key : data.keySet())
			if (!key.equals("pages"))
				downloadImages(data.get(key), AppConfig.GLOBAL_IMAGE);
		// Each page maps a language id to that language's data. Every language's data is walked
		// with its own Page_ID, so its images land in that page's folder.
		for (Object page : (ArrayList<?>) data.get("pages"))
			for (Object pageLanguage : ((HashMap<?, ?>) page).values())
				downloadImages(pageLanguage,
						(Integer) ((HashMap<?, ?>) pageLanguage).get("Page_ID"));

		// Written only after all image downloads succeed. A failed image leaves the previous
		// app.json in place as old data.
		write(new FileOutputStream(dataFile), json.getBytes("UTF-8"));
		PagesManager.SharedPagesManager().setData(data, oldData, language);
	}

	/** Downloads each image that node names (Download_Path and Image_Name) once. */
	private void downloadImages(Object node, int pageId) throws IOException {
		if (node instanceof HashMap) {
			HashMap<?, ?> map = (HashMap<?, ?>) node;
			// Only a map where both keys hold strings names an image. The URL is Download_Path
			// followed directly by Image_Name, so a path ending in a slash plus "a.png" gives a
			// ".../a.png" URL.
			if (map.get("Download_Path") instanceof String && map.get("Image_Name") instanceof String) {
				File file = new File(FileManager.SharedFileManager().getImagePathByPageID(
						pageId, (String) map.get("Image_Name")));
				// A file already present is kept, even if the CMS now serves a different image
				// under the same name.
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					byte[] image = read(new URL((String) map.get("Download_Path")
							+ map.get("Image_Name")).openStream());
					write(new FileOutputStream(file), image);
				}
			}
			// Recurses into every value of the map as well, so images nested deeper in an image
			// entry or a page are found too.
			for (Object value : map.values())
				downloadImages(value, pageId);
		} else if (node instanceof ArrayList) {
			for (Object value : (ArrayList<?>) node)
				downloadImages(value, pageId);
		}
	}

	/** JSON as the HashMap, ArrayList, Integer, Double, Boolean and String values that the pages read. */
	static Object toJava(Object json) throws JSONException {
		if (json instanceof JSONObject) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			JSONObject object = (JSONObject) json;
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, toJava(object.get(key)));
			}
			return map;
		} else if (json instanceof JSONArray) {
			ArrayList<Object> list = new ArrayList<Object>();
			JSONArray array = (JSONArray) json;
			for (int i = 0; i < array.length(); i++)
				list.add(toJava(array.get(i)));
			return list;
		}
		// JSONObject.NULL becomes Java null, so callers can test entries with == null. Numbers,
		// booleans and strings pass through unchanged.
		return json == JSONObject.NULL ? null : json;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// Stops at end of stream, where read returns -1. The > 0 test also stops on 0, which read
		// returns only for an empty buffer.
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static void write(OutputStream out, byte[] bytes) throws IOException {
		out.write(bytes);
		out.close();
	}
}
