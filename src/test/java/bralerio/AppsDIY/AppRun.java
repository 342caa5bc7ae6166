package bralerio.AppsDIY;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import bralerio.AppsDIY.Controllers.FileManager;
import bralerio.AppsDIY.Controllers.LoadingActivity;
import bralerio.AppsDIY.Controllers.MainViewController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import net.bralerio.appdiy.crown.R;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cms.CmsStub;

/** Runs the app as a user does: the launcher starts LoadingActivity against the CMS stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
	protected static CmsStub cms;

	protected static CmsStub cms() throws IOException {
		if (cms == null)
			cms = new CmsStub(new File("stubs/data"), 0);
		return cms;
	}

	/** Launches the app on the CMS at cmsUrl and answers the LoadingActivity. */
	protected static LoadingActivity launch(String cmsUrl) {
		RuntimeEnvironment.getApplication().getSharedPreferences("Setting", 0).edit()
				.putString("CMS", cmsUrl).commit();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
	}

	/** Launches the app on the stand-in and answers the MainViewController that it starts. */
	protected static MainViewController start() throws Exception {
		return start(cms());
	}

	protected static MainViewController start(CmsStub cms) throws Exception {
		LoadingActivity loading = launch(cms.url());
		Intent next = waitForStart(loading);
		return Robolectric.buildActivity(MainViewController.class, next).setup().get();
	}

	/** The next activity that activity starts, waiting for the app's own threads. */
	protected static Intent waitForStart(Activity activity) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(20);
		}
		throw new AssertionError("nothing started");
	}

	/** The pages of the data that the last start kept. */
	protected static JSONArray savedPages() throws Exception {
		File saved = new File(FileManager.SharedFileManager().rootPath, "app.json");
		return new JSONObject(new String(Files.readAllBytes(saved.toPath()), "UTF-8")).getJSONArray("pages");
	}

	/** Makes pages the pages of the kept data, which the next start reads as its old data. */
	protected static void keepOldPages(JSONArray pages) throws Exception {
		File saved = new File(FileManager.SharedFileManager().rootPath, "app.json");
		JSONObject data = new JSONObject(new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
		data.put("pages", pages);
		Files.write(saved.toPath(), data.toString().getBytes("UTF-8"));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view of that type under root, depth first, or null. */
	protected static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The first TextView (or Button) under root that shows text, or null. */
	protected static TextView findText(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The page that MainViewController shows now. */
	protected static View shown(MainViewController main) {
		idle();
		ViewGroup pages = (ViewGroup) main.findViewById(R.id.realtabcontent);
		for (int i = 0; i < pages.getChildCount(); i++)
			if (pages.getChildAt(i).getVisibility() == View.VISIBLE)
				return pages.getChildAt(i);
		return null;
	}

	protected static void showTab(MainViewController main, int tab) {
		tap(((ViewGroup) main.findViewById(R.id.menubar)).getChildAt(tab));
	}

	protected static void tapItem(AdapterView<?> grid, int position) {
		idle();
		grid.performItemClick(grid.getChildAt(position), position, position);
		idle();
	}

	protected static void tap(View view) {
		view.performClick();
		idle();
	}
}
