/*
 * Exercises the member features against CmsStub: sign-in and logout, paid items that ask for
 * credits, free videos, and PDF downloads that cache to disk and fetch again when cut off or
 * changed. Sign-in state lives in CommonFragment statics, so logout clears it after every test.
 * Tests that need other server answers start their own CmsStub, swap a handler, and pass it to
 * start(ownCms). Background downloads are awaited by polling the success toast and the live thread
 * stacks.
 */
package bralerio.AppsDIY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import bralerio.AppsDIY.Controllers.FileManager;
import bralerio.AppsDIY.Controllers.MainViewController;
import bralerio.AppsDIY.Controllers.PDFReaderAct;
import bralerio.AppsDIY.Controllers.YoutubePopup;
import bralerio.AppsDIY.Layout_Elements.MyDownloadThread;
import bralerio.AppsDIY.Model.CommonFragment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.bralerio.appdiy.crown.R;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cms.CmsStub;

/** Login, videos, paid items and PDFs. */
public class MembersTest extends AppRun {
	/**
	 * Set only by tests that change server behaviour. Stopped after the test so its port and
	 * threads do not outlive it.
	 */
	private CmsStub ownCms;

	@After
	public void logout() {
		// CommonFragment.email is static, so a signed-in member would otherwise carry over into
		// the next test.
		CommonFragment.email = null;
		if (ownCms != null)
			ownCms.server.stop(0);
	}

	private static void signIn(MainViewController main, String password) {
		showTab(main, 7);
		View page = shown(main);
		EditText email = find(page, EditText.class);
		email.setText("demo@example.com");
		// The password field is taken as the form's third child, by position.
		View form = (View) email.getParent();
		((EditText) ((android.view.ViewGroup) form).getChildAt(2)).setText(password);
		tap(findText(form, "Login"));
	}

	/** Whether a download's thread is still alive. */
	private static boolean downloading() {
		// Scans every thread's stack for a frame of MyDownloadThread. This works even though the
		// test holds no reference to the thread.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().equals(MyDownloadThread.class.getName()))
					return true;
		return false;
	}

	private static void waitForToast(MainViewController main) throws InterruptedException {
		// Polls up to 500 times 20 ms, about 10 s, and runs the main looper each turn so a toast
		// posted from the download thread is shown.
		for (int i = 0; i < 500 && !main.getString(R.string.downloadsucc).equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(main.getString(R.string.downloadsucc), ShadowToast.getTextOfLatestToast());
	}

	private static void yes() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is the one that accepts the purchase in this app's dialog.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
	}

	@Test
	public void memberSignsInSeesCreditsAndLogsOut() throws Exception {
		MainViewController main = start();
		signIn(main, "secret");
		View page = shown(main);
		assertNotNull(findText(page, "Demo Member\nCredits: 10\nUsed credits: 0"));
		tap(findText(page, "Logout"));
		assertNotNull(find(shown(main), EditText.class));
		assertNull(CommonFragment.email);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		MainViewController main = start();
		signIn(main, "guess");
		assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
		assertNotNull(find(shown(main), EditText.class));
		assertNull(CommonFragment.email);
	}

	@Test
	public void paidPdfAsksAndTheRefusedPurchaseOpensNothing() throws Exception {
		MainViewController main = start();
		signIn(main, "secret");
		showTab(main, 8);
		shadowOf(main).clearNextStartedActivities();
		tap(findText(shown(main), "Price list (3 credits)"));
		// The stock CmsStub refuses every purchase and returns the member's unchanged credit. So
		// after accepting, the credits stay at 10, no viewer starts and no file is written.
		yes();
		assertEquals(10, CommonFragment.availablecredit);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(new File(FileManager.SharedFileManager().getImagePathByPageID(109, "pricelist.pdf")).exists());
	}

	@Test
	public void purchaseMadePaidByTestCodeDropsCreditsAndPlaysTheVideo() throws Exception {
		ownCms = new CmsStub(new File("stubs/data"), 0);
		// Replaces the refusing purchase handler with one that accepts. It answers status 1 with
		// 10 minus the credit the app sent.
		ownCms.server.removeContext("/member/purchase");
		ownCms.server.createContext("/member/purchase", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
				// The greedy leading .* means that if the form had several credit= fields, the
				// last one's digits would be taken.
				int credit = Integer.parseInt(form.replaceAll(".*credit=(\\d+).*", "$1"));
				byte[] answer = ("{\"status\":\"1\",\"credit Remain\":" + (10 - credit) + "}").getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			}
		});
		MainViewController main = start(ownCms);
		signIn(main, "secret");
		showTab(main, 6);
		shadowOf(main).clearNextStartedActivities();
		tapItem(find(shown(main), GridView.class), 1);
		yes();
		// The second video costs 3 credits: 10 - 3 = 7. Both the static balance and the signed-in
		// text must show the new figure.
		assertEquals(7, CommonFragment.availablecredit);
		assertNotNull(findText(CommonFragment.loginLayout, "Demo Member\nCredits: 7\nUsed credits: 0"));
		assertEquals(YoutubePopup.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The started popup must target item 802, the paid video just bought.
		assertEquals(802, YoutubePopup.selId);
	}

	@Test
	public void freeVideoPlaysInYoutubePopup() throws Exception {
		MainViewController main = start();
		showTab(main, 6);
		shadowOf(main).clearNextStartedActivities();
		tapItem(find(shown(main), GridView.class), 0);
		Intent popup = shadowOf(main).getNextStartedActivity();
		// Builds the popup from the started intent, so the embed URL comes from what the grid tap
		// put in the intent.
		YoutubePopup player = Robolectric.buildActivity(YoutubePopup.class, popup).setup().get();
		assertEquals("https://www.youtube.com/embed/M7lc1UVf-VE",
				shadowOf(find(player.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
	}

	@Test
	public void freePdfDownloadsWithKbCountOpensAndOpensAgainFromDisk() throws Exception {
		MainViewController main = start();
		showTab(main, 8);
		shadowOf(main).clearNextStartedActivities();
		TextView button = findText(shown(main), "Catalogue");
		final ArrayList<String> texts = new ArrayList<String>();
		// Records every text the button takes, because the KB progress only shows briefly during
		// the download.
		button.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) {
				texts.add(s.toString());
			}
		});
		tap(button);
		waitForToast(main);
		for (int i = 0; i < 250 && downloading(); i++)
			Thread.sleep(20);
		assertFalse(downloading());
		// The progress showed 28KB at some point, and the button label came back once the download
		// ended.
		assertTrue(texts.contains("28KB"));
		assertEquals("Catalogue", button.getText().toString());
		String path = FileManager.SharedFileManager().getImagePathByPageID(109, "catalogue.pdf");
		// The file on disk matches the served PDF in length, so the download was complete.
		assertEquals(new File("stubs/data/files/catalogue.pdf").length(), new File(path).length());
		Intent viewer = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(path, viewer.getData().getPath());

		// Downloaded: opens at once; with no PDF viewer installed, in the app's own reader.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(button);
		assertEquals(PDFReaderAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(path, PDFReaderAct.pdfpath);
	}

	@Test
	public void pdfCutOffByTheNetworkIsFetchedAgain() throws Exception {
		ownCms = new CmsStub(new File("stubs/data"), 0);
		ownCms.server.createContext("/files/catalogue.pdf", new HttpHandler() {
			int requests;

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] pdf = java.nio.file.Files.readAllBytes(new File("stubs/data/files/catalogue.pdf").toPath());
				// The first answer declares length 0, which makes the JDK server send chunks. It
				// then sends 5000 bytes and throws, so the stream ends without its closing chunk.
				// Later requests get the whole file with its real length.
				exchange.sendResponseHeaders(200, requests++ == 0 ? 0 : pdf.length);
				exchange.getResponseBody().write(pdf, 0, requests == 1 ? 5000 : pdf.length);
				exchange.getResponseBody().flush();
				if (requests == 1)
					throw new IOException("connection lost");
				exchange.close();
			}
		});
		MainViewController main = start(ownCms);
		showTab(main, 8);
		TextView button = findText(shown(main), "Catalogue");
		tap(button);
		// Gives the first download time to start before waiting for its thread to end.
		Thread.sleep(100);
		for (int i = 0; i < 250 && downloading(); i++)
			Thread.sleep(20);
		// The second tap must not open the cut-off file but fetch it again until it matches the
		// source length.
		tap(button);
		waitForToast(main);
		String path = FileManager.SharedFileManager().getImagePathByPageID(109, "catalogue.pdf");
		assertEquals(new File("stubs/data/files/catalogue.pdf").length(), new File(path).length());
	}

	@Test
	public void aPageMissingFromTheOldDataTakesNoOtherPagesOldData() throws Exception {
		start();
		JSONArray pages = savedPages();
		// The page before it had the same PDF entry; the page itself is new.
		pages.getJSONObject(7).getJSONObject("en").put("PDF", pages.getJSONObject(8).getJSONObject("en").get("PDF"));
		// Page 8 is missing from the old data while page 7 now holds page 8's PDF entry. A stale
		// file at the download path must still be replaced.
		pages.put(8, JSONObject.NULL);
		keepOldPages(pages);
		String path = FileManager.SharedFileManager().getImagePathByPageID(109, "catalogue.pdf");
		new File(path).getParentFile().mkdirs();
		java.nio.file.Files.write(new File(path).toPath(), "old".getBytes());
		MainViewController main = start();
		showTab(main, 8);
		tap(findText(shown(main), "Catalogue"));
		waitForToast(main);
		// A match in length shows the file was downloaded again and not treated as current because
		// of another page's old entry.
		assertEquals(new File("stubs/data/files/catalogue.pdf").length(), new File(path).length());
	}

	@Test
	public void pdfChangedSinceTheOldDataIsFetchedAgain() throws Exception {
		MainViewController main = start();
		File stale = new File(main.getCacheDir(), "changed.pdf");
		java.nio.file.Files.write(stale.toPath(), "old".getBytes());
		java.util.HashMap<String, Object> pdf = new java.util.HashMap<String, Object>();
		pdf.put("Update", "2026-12-01");
		java.util.HashMap<String, Object> oldPdf = new java.util.HashMap<String, Object>();
		oldPdf.put("Update", "2026-11-01");
		shadowOf(main).clearNextStartedActivities();
		// The new and old entries differ in Update, so setPDF downloads over the stale file before
		// it opens it. The open runs in the background, hence the polling below.
		CommonFragment.setPDF(main, stale.getPath(), cms().url() + "/files/catalogue.pdf",
				new android.widget.Button(main), pdf, oldPdf);
		Intent opened = null;
		for (int i = 0; i < 500 && opened == null; i++) {
			Thread.sleep(20);
			opened = shadowOf(main).getNextStartedActivity();
		}
		assertEquals(stale.getPath(), opened.getData().getPath());
		assertEquals(new File("stubs/data/files/catalogue.pdf").length(), stale.length());

		// Unchanged since the old data: opens what is on disk.
		File kept = new File(main.getCacheDir(), "kept.pdf");
		java.nio.file.Files.write(kept.toPath(), "kept".getBytes());
		CommonFragment.setPDF(main, kept.getPath(), cms().url() + "/files/catalogue.pdf",
				new android.widget.Button(main), pdf, new java.util.HashMap<String, Object>(pdf));
		assertEquals(kept.getPath(), shadowOf(main).getNextStartedActivity().getData().getPath());
		// The length of "kept" is 4, which shows the file on disk was not overwritten.
		assertEquals(4, kept.length());
	}
}
