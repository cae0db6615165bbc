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
		curWeibo = "sina";
		appKey = "YOUR_SINA_APP_KEY";
		appSecret = "YOUR_SINA_APP_SECRET";
		requestTokenUrl = "http://api.t.sina.com.cn/oauth/request_token";
		authorizeUrl = "http://api.t.sina.com.cn/oauth/authorize";
		accessTokenUrl = "http://api.t.sina.com.cn/oauth/access_token";
	}

	public void initQqData() {
		curWeibo = "qq";
		appKey = "YOUR_QQ_APP_KEY";
		appSecret = "YOUR_QQ_APP_SECRET";
		requestTokenUrl = "http://open.t.qq.com/cgi-bin/request_token";
		authorizeUrl = "http://open.t.qq.com/cgi-bin/authorize";
		accessTokenUrl = "http://open.t.qq.com/cgi-bin/access_token";
	}

	public void initRenrenData() {
		curWeibo = "renren";
		appKey = "YOUR_RENREN_APP_KEY";
		appSecret = "YOUR_RENREN_APP_SECRET";
		requestTokenUrl = null;
		authorizeUrl = "http://graph.renren.com/oauth/authorize";
		accessTokenUrl = "http://graph.renren.com/oauth/token";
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
