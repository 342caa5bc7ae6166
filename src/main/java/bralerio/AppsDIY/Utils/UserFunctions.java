package bralerio.AppsDIY.Utils;

import android.app.Activity;

import bralerio.AppsDIY.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

/**
 * Calls of the CMS member service. Each call answers the service's JSON, with "status" "1" when
 * it agreed.
 */
public class UserFunctions {

	/** Answers the member's "name", "credit" and "use credit" when email and password match. */
	public static JSONObject loginUser(Activity activity, String email, String password)
			throws Exception {
		return post(activity, "/member/login", "email=" + URLEncoder.encode(email, "UTF-8")
				+ "&password=" + URLEncoder.encode(password, "UTF-8"));
	}

	/** Buys item itemId for credits; answers the credits left as "credit Remain". */
	public static JSONObject setUserItemDetail(Activity activity, String email, String pcode,
			int itemId, int credits) throws Exception {
		return post(activity, "/member/purchase", "email=" + URLEncoder.encode(String.valueOf(email), "UTF-8")
				+ "&pcode=" + URLEncoder.encode(String.valueOf(pcode), "UTF-8")
				+ "&item=" + itemId + "&credit=" + credits);
	}

	/**
	 * The request runs on a thread of its own while the caller waits, so callers on the UI thread,
	 * where Android refuses network I/O, work too.
	 */
	private static JSONObject post(Activity activity, String path, final String body)
			throws Exception {
		final URL url = new URL(AppConfig.getCmsUrl(activity) + path);
		FutureTask<String> request = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws IOException {
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(10000);
				connection.setDoOutput(true);
				connection.getOutputStream().write(body.getBytes("UTF-8"));
				InputStream in = connection.getInputStream();
				Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
				String answer = scanner.hasNext() ? scanner.next() : "";
				in.close();
				return answer;
			}
		});
		new Thread(request).start();
		return new JSONObject(request.get());
	}
}
