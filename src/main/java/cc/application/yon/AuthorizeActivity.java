/*
 * Runs a third-party OAuth login inside a WebView and registers the resulting account. onCreate
 * resets the shared OAuth singleton, gives it the key and secret of the service chosen in
 * ConfigUtil, and loads its authorize URL. AuthorizeWebClient watches each page start for the
 * callback redirect. On that redirect, a background thread exchanges the verifier or code for a
 * token, fetches the user's profile from sina, qq or renren, fills registerInfo and starts a
 * RegisterThread. The UI-thread handler then stores the returned sid, writes the account row and
 * closes the activity, or shows a toast on failure; registerInfo is the state those threads share.
 */
package cc.application.yon;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cc.application.yon.OAuth.util.ConfigUtil;
import cc.application.yon.OAuth.util.OAuth;
import cc.application.yon.database.DBStatic;
import cc.application.yon.pojo.AccountInfo;
import cc.application.yon.thread.RegisterThread;
import cc.application.yon.util.YONMessage;
import cc.application.yon.util.YONStringUtil;

import com.tencent.weibo.api.User_API;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renren.Renren;

import weibo4android.User;
import weibo4android.Weibo;

import dorvelix.QQJSONParser;
import dorvelix.QQOAuthFactory;
import dorvelix.QQUser;

public class AuthorizeActivity extends Activity {
	private String LOG = "AuthorizeActivity";
	private Button backButton;
	private WebView web;
	private TextView tvTitle;

	/**
	 * Filled field by field on a worker thread and read by insertIntoDatabase on the UI thread;
	 * sid is set only when registration reports success.
	 */
	private RegisterInfo registerInfo = new RegisterInfo();

	private final static int REGISTER_FINISH = YONMessage.MESSAGE_REGISTER_SUCCESS; // 请求处理完毕
	private final static int SERVICE_ERROR = YONMessage.MESSAGE_REGISTER_FAILURE; // 注册失败
	/**
	 * Created while the activity is constructed on the main thread, so messages from
	 * RegisterThread and from the qq path are handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			/* 判断连接服务器处理信息 */
			switch (msg.what) {
			case REGISTER_FINISH:
				// The success message must carry the sid as a String in obj; any other type makes
				// this cast throw.
				registerInfo.sid = (String) msg.obj;
				insertIntoDatabase();
				finish();
				break;
			case SERVICE_ERROR:
				Toast.makeText(AuthorizeActivity.this, "注册失败，请检查网络连接是否正确。", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * The layout is set and the back button wired before the intent checks, so back still works
	 * when the early returns leave the WebView unloaded; super.onCreate is reached on every path.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		/*
		 * savedInstanceState 在重启 Activity 的时候才会使用到
		 */
		super.setContentView(R.layout.authorize);
		backButton = (Button) this.findViewById(R.id.authorize_backbutton);
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
		
		Intent intent = this.getIntent();
		if(intent==null){
			super.onCreate(savedInstanceState);
			return;
		}
		Bundle b=intent.getBundleExtra("key");
		// AuthorizeActivity needs the "key" bundle that LoginWith3rdActivity puts in the intent;
		// without it nothing is loaded.
		if(b==null){
			super.onCreate(savedInstanceState);
			return;
		}
		tvTitle = (TextView)this.findViewById(R.id.authorize_title);
		if (b.containsKey("title")) {
			tvTitle.setText(b.getString("title"));
		}
		
		OAuth oauth=OAuth.getInstance();
		// The OAuth object is a shared singleton, so it is cleared before the key and secret of
		// the service currently selected in ConfigUtil are set on it.
		oauth.clear();

		ConfigUtil config=ConfigUtil.getInstance();
		String app_key= config.getAppKey();
		String app_secret=config.getAppSecret();
		oauth.setKeyAndSecret(app_key, app_secret);
		String url=oauth.getAuthorizUrl();

		web = (WebView) findViewById(R.id.web);
		// With a WebViewClient set, links and redirects stay inside this WebView, which lets
		// onPageStarted see the callback URL.
		web.setWebViewClient(new AuthorizeWebClient());
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setBuiltInZoomControls(true);
		web.requestFocus();
		web.loadUrl(url);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Runs on the UI thread from the handler; fields never filled stay null in the row, e.g. a
	 * renren login leaves oauth_token_secret null.
	 */
	private void insertIntoDatabase(){
		ContentValues cv = new ContentValues();  
        cv.put("user_id", registerInfo.user_id);
        cv.put("account_type", registerInfo.account_type);
        cv.put("oauth_token", registerInfo.oauth_token);
        cv.put("oauth_token_secret", registerInfo.oauth_token_secret);  
        cv.put("nickname", registerInfo.nickname);
        cv.put("gender", registerInfo.gender);
        cv.put("sid", registerInfo.sid);
        MainActivity.database.insert(DBStatic.AccountTableName, null, cv);
	}
	
	class AuthorizeWebClient extends WebViewClient {
		/**
		 * Stays 0 until the first callback is seen; afterwards both checks in onPageStarted fail,
		 * so the token exchange runs at most once per client.
		 */
		private int index=0;
		/**
		 * Holds the raw token response; parseParameters rewrites it into a parsable URL before the
		 * three getters read it.
		 */
		private String accessToken;
		
		@Override
		public void onPageStarted(WebView view, final String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d("onPageStarted", url);
			// The token exchange and the profile are fetched over the network, off the UI thread.
			if (url.contains(ConfigUtil.callBackUrl)&&index==0) {
				index++;
				new Thread(new Runnable() {
					public void run() {
						parseParameters(url);
					}
				}).start();
			}
			
			// Because index is checked again, a URL that already fired the first branch cannot
			// also start the renren exchange.
			if(url.startsWith("http://graph.renren.com/oauth/login_success.html?code=")&&index==0){
				index++;
				new Thread(new Runnable() {
					public void run() {
						parseParameters4Renren(url);
					}
				}).start();
			}
		}
		
		/**
		 * Passes the code query parameter to OAuth as the verifier and expects a JSON token
		 * response. If it has no access_token, oauth_token keeps its earlier value, null for a
		 * fresh activity, and no registration starts. JSON errors are only printed.
		 */
		public void parseParameters4Renren(String url){
			Log.d("parseParameters4Renren", "run at here");
			Uri uri = Uri.parse(url);
			String code = uri.getQueryParameter("code");

			Log.d(LOG, "code:" + code);
			OAuth oauth=OAuth.getInstance();
			oauth.setOauthVerifier(code);
			
			accessToken=oauth.getAccessToken();
			Log.d("------accessToken-------", "received");
			try {
				JSONObject returnedJson = new JSONObject(accessToken);
				registerInfo.account_type = ConfigUtil.getInstance().getCurWeibo();
				if(returnedJson.has("access_token"))
					registerInfo.oauth_token = returnedJson.getString("access_token");
				Renren rr = new Renren(registerInfo.oauth_token);
				if (registerInfo.oauth_token != null){
					// The profile comes back as a JSON array and only its first element is used;
					// sex 1 maps to "m" and any other value, e.g. 0, maps to "f".
					JSONArray myselfs = new JSONArray(rr.getPersonalInfo());
					JSONObject myself = myselfs.getJSONObject(0);
					registerInfo.nickname = myself.getString("name");
					registerInfo.gender = myself.getInt("sex")==1 ? "m" : "f";
					registerInfo.user_id = myself.getString("uid");
					Log.e("current weiboo", ConfigUtil.getInstance().getCurWeibo());
					// RegisterThread reports back through handler, which finishes the flow.
					RegisterThread rThread = new RegisterThread(handler, registerInfo.user_id, ConfigUtil.getInstance().getCurWeibo(), registerInfo.nickname, registerInfo.gender);
					new Thread(rThread).start();
				}
					
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Handles the verifier-based services; the token response is read as a query string, so
		 * "oauth_token=a&oauth_token_secret=b&user_id=7" yields a, b and 7 from the three getters
		 * after the prefix step.
		 */
		public void parseParameters(String url) {
			Uri uri = Uri.parse(url);
			String oauth_verifier = uri.getQueryParameter("oauth_verifier");
			Log.d(LOG, "oauth_verifier:" + oauth_verifier);
			OAuth oauth=OAuth.getInstance();
			oauth.setOauthVerifier(oauth_verifier);
			accessToken=oauth.getAccessToken();
			Log.d("------accessToken-------", "received");
			// Prefix a dummy host so the token response can be parsed as a URL query
			accessToken = "http://yon.example?"+accessToken;
			final String oauth_token = get_universal_oauth_token();
			final String oauth_token_secret = get_universal_oauth_token_secret();
			// account_type and both tokens are set before branching, so each service path inserts
			// them.
			registerInfo.account_type = ConfigUtil.getInstance().getCurWeibo();
			registerInfo.oauth_token = oauth_token;
			registerInfo.oauth_token_secret = oauth_token_secret;
			
			if (ConfigUtil.getInstance().getCurWeibo().equals("sina")) {
				try {
					final String user_id=get_sina_user_id();
					AccountInfo userAccountInfo = new AccountInfo();
					userAccountInfo.setUserId(user_id);
					userAccountInfo.setOauth_token(oauth_token);
					userAccountInfo.setOauth_token_secret(oauth_token_secret);
					// For sina the account is placed on MainActivity.User here, before the
					// registration result arrives.
					MainActivity.User.setAccount(userAccountInfo);
					Weibo weibo =new Weibo();
					weibo.setToken(oauth_token,oauth_token_secret);
					
					// Any exception in this block is only printed; the handler gets no message and
					// the WebView stays on screen.
					User user=weibo.showUser(user_id);
					registerInfo.user_id = user_id;
					registerInfo.nickname = user.getName();
					registerInfo.gender = user.getGender();
					RegisterThread rThread = new RegisterThread(handler, user_id, ConfigUtil.getInstance().getCurWeibo(), user.getName(), registerInfo.gender);
					new Thread(rThread).start();
				} catch (Exception e) {
					e.printStackTrace();
				} 
			} else if (ConfigUtil.getInstance().getCurWeibo().equals("qq")) {
				try{
				com.tencent.weibo.beans.OAuth oauth2=QQOAuthFactory.getOAuthInstance(oauth_token, oauth_token_secret);
				User_API user_api=new User_API();
				String json=user_api.info(oauth2, "json");
				QQUser  user=QQJSONParser.parseJsonToQQUser(json);
				registerInfo.user_id = user.getOpenID();
				registerInfo.nickname = user.getNickname();
				registerInfo.gender = user.getSex();
				// An empty or null open id sends SERVICE_ERROR straight to the handler, which
				// shows the toast and keeps the activity open.
				if(YONStringUtil.isNullOrEmpty(registerInfo.user_id)){
					Message msg = new Message();
	                msg.what = SERVICE_ERROR;
	                handler.sendMessage(msg);
				}
				else{
					RegisterThread rThread = new RegisterThread(handler, user.getOpenID(), ConfigUtil.getInstance().getCurWeibo(), user.getNickname(), registerInfo.gender);
					new Thread(rThread).start();
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (ConfigUtil.getInstance().getCurWeibo().equals("renren")) {
				
			}
			
		}

		/**
		 * Builds a java.net.URL from accessToken first, so a null or malformed string throws and
		 * the method returns null; a missing parameter also gives null. The other two getters work
		 * the same way.
		 */
		public String get_universal_oauth_token() {
			URL _url;
			String returnStr = null;
			try {
				_url = new URL(accessToken);
				returnStr = Uri.parse(_url.toString()).getQueryParameter("oauth_token");
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return returnStr;
		}
		
		public String get_universal_oauth_token_secret() {
			URL _url;
			String returnStr = null;
			try {
				_url = new URL(accessToken);
				returnStr = Uri.parse(_url.toString()).getQueryParameter("oauth_token_secret");
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return returnStr;
		}
		
		public String get_sina_user_id() {
			URL _url;
			String returnStr = null;
			try {
				_url = new URL(accessToken);
				returnStr = Uri.parse(_url.toString()).getQueryParameter("user_id");
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return returnStr;
		}

	}
	
	/**
	 * Plain holder for the account row; gender is "m" or "f" for renren and whatever the service
	 * library returns for the others.
	 */
	class RegisterInfo{
		public String user_id;
		public String nickname;
		public String gender;
		public String account_type;
		public String oauth_token;
		public String oauth_token_secret;
		public String sid;
	}
}
