package cc.application.yon.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Posts requests to the backend and to the providers. A request that fails for any reason answers
 * "Error", the word the backend itself uses when it has nothing.
 */
public class NetworkFactory {
	public static final String SERVER_URL = "http://203.0.113.10:8080/YON/";
	public static final String ERROR = "Error";
	private static final int TIMEOUT = 15000;
	private static NetworkFactory instance;

	public static synchronized NetworkFactory getInstance() {
		if (instance == null)
			instance = new NetworkFactory();
		return instance;
	}

	/** Posts the pairs as a form and returns the reply's body. */
	public String doPost(String url, List<BasicNameValuePair> parameters) {
		try {
			return doPost(url, "application/x-www-form-urlencoded; charset=UTF-8",
					encode(parameters).getBytes("UTF-8"));
		} catch (IOException e) {
			return ERROR;
		}
	}

	/** Posts the body as it is and returns the reply's body. */
	public String doPost(String url, String contentType, byte[] body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				reply.write(buffer, 0, n);
			in.close();
			return reply.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return ERROR;
		}
	}

	public static String encode(List<BasicNameValuePair> parameters) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (BasicNameValuePair pair : parameters) {
			if (sb.length() > 0)
				sb.append('&');
			sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
