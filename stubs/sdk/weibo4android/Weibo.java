/*
 * Stand-in for the Sina Weibo SDK (weibo4android), which can't be had here: only the members that
 * this app calls. They call Sina's API host over HTTP; the tests and the start route that host to
 * the stand-in server in stubs/server.
 */
package weibo4android;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import weibo4android.http.ImageItem;

public class Weibo {
	public static String CONSUMER_KEY = "YOUR_SINA_APP_KEY";
	public static String CONSUMER_SECRET = "YOUR_SINA_APP_SECRET";
	private static final String BASE_URL = "http://api.t.sina.com.cn/";
	private String token;

	public void setToken(String token, String tokenSecret) {
		this.token = token;
	}

	public User showUser(String id) throws IOException, JSONException {
		return new User(new JSONObject(request("users/show.json?user_id=" + encode(id) + "&" + auth(), null)));
	}

	/** Posts a status with a picture. */
	public void uploadStatus(String status, ImageItem item, double latitude, double longitude) throws IOException {
		request("statuses/upload.json", auth() + "&status=" + encode(status) + "&pic="
				+ encode(Base64.getEncoder().encodeToString(item.getContent())) + "&lat=" + latitude + "&long=" + longitude);
	}

	private String auth() throws IOException {
		return "source=" + encode(CONSUMER_KEY) + "&oauth_token=" + encode(token);
	}

	private static String encode(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** A GET when form is null, else a POST of the form. */
	private static String request(String path, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(BASE_URL + path).openConnection();
		if (form != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		return new String(conn.getInputStream().readAllBytes(), "UTF-8");
	}
}
