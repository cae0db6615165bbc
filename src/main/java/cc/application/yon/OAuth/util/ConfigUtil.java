package cc.application.yon.OAuth.util;

/**
 * The provider chosen on the login screen: its app key and secret and its OAuth addresses. Sina
 * and Tencent sign in with OAuth 1.0a, Renren with OAuth 2.
 */
public class ConfigUtil {
	/** Where the OAuth 1 providers send the browser back with the verifier. */
	public static final String callBackUrl = "yon://AuthorizeActivity";
	/** Where Renren sends the browser back with the code. */
	public static final String renrenCallBackUrl = "http://graph.renren.com/oauth/login_success.html";

	private static ConfigUtil instance;
	private String curWeibo;
	private String appKey;
	private String appSecret;
	private String requestTokenUrl;
	private String authorizeUrl;
	private String accessTokenUrl;

	public static synchronized ConfigUtil getInstance() {
		if (instance == null)
			instance = new ConfigUtil();
		return instance;
	}

	public void initSinaData() {
		init("sina", "YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://api.t.sina.com.cn/oauth/request_token",
				"http://api.t.sina.com.cn/oauth/authorize", "http://api.t.sina.com.cn/oauth/access_token");
	}

	public void initQqData() {
		init("qq", "YOUR_QQ_APP_KEY", "YOUR_QQ_APP_SECRET", "http://open.t.qq.com/cgi-bin/request_token",
				"http://open.t.qq.com/cgi-bin/authorize", "http://open.t.qq.com/cgi-bin/access_token");
	}

	public void initRenrenData() {
		init("renren", "YOUR_RENREN_APP_KEY", "YOUR_RENREN_APP_SECRET", null,
				"http://graph.renren.com/oauth/authorize", "http://graph.renren.com/oauth/token");
	}

	private void init(String weibo, String key, String secret, String requestToken, String authorize,
			String accessToken) {
		curWeibo = weibo;
		appKey = key;
		appSecret = secret;
		requestTokenUrl = requestToken;
		authorizeUrl = authorize;
		accessTokenUrl = accessToken;
	}

	/** "sina", "qq" or "renren". */
	public String getCurWeibo() {
		return curWeibo;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getRequestTokenUrl() {
		return requestTokenUrl;
	}

	public String getAuthorizeUrl() {
		return authorizeUrl;
	}

	public String getAccessTokenUrl() {
		return accessTokenUrl;
	}
}
