/*
 * Runs one login's OAuth exchange and keeps its consumer key and secret, token, token secret and
 * verifier in one shared instance. The caller sets the key and secret, then calls getAuthorizUrl,
 * passes the returned verifier or code to setOauthVerifier, and then calls getAccessToken. Each of
 * these calls reads the current provider from ConfigUtil, so ConfigUtil must be initialised first.
 * For Sina and Tencent, every POST goes through signedPost. Renren's POSTs go unsigned, straight
 * to NetworkFactory. clear resets the state between logins.
 */
package cc.application.yon.OAuth.util;

import android.net.Uri;
import android.util.Base64;

import cc.application.yon.net.NetworkFactory;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.message.BasicNameValuePair;

/**
 * One login's OAuth exchange with the provider that ConfigUtil has chosen. Sina and Tencent: OAuth
 * 1.0a with HMAC-SHA1 signatures, where the verifier comes back at ConfigUtil.callBackUrl. Renren:
 * OAuth 2, where the code comes back at ConfigUtil.renrenCallBackUrl and is set as the verifier.
 */
public class OAuth {
	private static OAuth instance;
	private String consumerKey;
	private String consumerSecret;
	/**
	 * Set by getAuthorizUrl from the request-token reply. getAccessToken sends it back. Renren
	 * leaves it null.
	 */
	private String token;
	/**
	 * Set along with token. signedPost joins it into the HMAC key, so the access-token request is
	 * signed with it.
	 */
	private String tokenSecret;
	private String verifier;

	public static synchronized OAuth getInstance() {
		if (instance == null)
			instance = new OAuth();
		return instance;
	}

	/**
	 * Without this reset, the next login's request-token call would be signed with the previous
	 * login's token secret in its key.
	 */
	public void clear() {
		consumerKey = null;
		consumerSecret = null;
		token = null;
		tokenSecret = null;
		verifier = null;
	}

	public void setKeyAndSecret(String key, String secret) {
		consumerKey = key;
		consumerSecret = secret;
	}

	public void setOauthVerifier(String verifier) {
		this.verifier = verifier;
	}

	/**
	 * Looked up on every call, not cached, so switching provider in ConfigUtil takes effect at
	 * once.
	 */
	private static boolean isRenren() {
		return "renren".equals(ConfigUtil.getInstance().getCurWeibo());
	}

	/** For OAuth 1 this first fetches a request token, which the address then carries. */
	public String getAuthorizUrl() {
		ConfigUtil config = ConfigUtil.getInstance();
		if (isRenren())
			return config.getAuthorizeUrl() + "?client_id=" + Uri.encode(consumerKey) + "&redirect_uri="
					+ Uri.encode(ConfigUtil.renrenCallBackUrl) + "&response_type=code";
		// Only the callback is given here; signedPost adds the other oauth_ fields and the
		// signature.
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("oauth_callback", ConfigUtil.callBackUrl));
		// The "?" prefix lets Uri.parse read the form-encoded body as a query string. If the reply
		// is "Error", neither parameter is present, so token and tokenSecret become null.
		Uri reply = Uri.parse("?" + signedPost(config.getRequestTokenUrl(), parameters));
		token = reply.getQueryParameter("oauth_token");
		tokenSecret = reply.getQueryParameter("oauth_token_secret");
		return config.getAuthorizeUrl() + "?oauth_token=" + Uri.encode(token);
	}

	/**
	 * Trades the verifier for the access token. The reply comes back as the provider sent it:
	 * form-encoded for OAuth 1, JSON for Renren.
	 */
	public String getAccessToken() {
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		String url = ConfigUtil.getInstance().getAccessTokenUrl();
		// Renren proves the client by sending client_secret in the body instead of signing. Here
		// the verifier field holds the authorization code.
		if (isRenren()) {
			parameters.add(new BasicNameValuePair("grant_type", "authorization_code"));
			parameters.add(new BasicNameValuePair("code", verifier));
			parameters.add(new BasicNameValuePair("client_id", consumerKey));
			parameters.add(new BasicNameValuePair("client_secret", consumerSecret));
			parameters.add(new BasicNameValuePair("redirect_uri", ConfigUtil.renrenCallBackUrl));
			return NetworkFactory.getInstance().doPost(url, parameters);
		}
		// The token comes from getAuthorizUrl. signedPost puts tokenSecret into the key, so
		// getAuthorizUrl must have run in this session.
		parameters.add(new BasicNameValuePair("oauth_token", token));
		parameters.add(new BasicNameValuePair("oauth_verifier", verifier));
		return signedPost(url, parameters);
	}

	/**
	 * Adds the protocol fields to the caller's own list, then signs them together with the
	 * caller's pairs. The signature is appended before the same list is posted.
	 */
	private String signedPost(String url, List<BasicNameValuePair> parameters) {
		try {
			parameters.add(new BasicNameValuePair("oauth_consumer_key", consumerKey));
			parameters.add(new BasicNameValuePair("oauth_nonce", Long.toHexString(new SecureRandom().nextLong())));
			parameters.add(new BasicNameValuePair("oauth_signature_method", "HMAC-SHA1"));
			parameters.add(new BasicNameValuePair("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
			parameters.add(new BasicNameValuePair("oauth_version", "1.0"));
			List<String> encoded = new ArrayList<String>();
			for (BasicNameValuePair pair : parameters)
				encoded.add(percentEncode(pair.getName()) + "=" + percentEncode(pair.getValue()));
			// Sorting the encoded "name=value" strings puts them in name order, which the
			// signature base string requires. "=" sorts before every letter, so "oauth_token="
			// comes before "oauth_token_secret=" would.
			Collections.sort(encoded);
			StringBuilder normalized = new StringBuilder();
			for (String pair : encoded)
				normalized.append(normalized.length() > 0 ? "&" : "").append(pair);
			// The URL in the base must match byte for byte the one doPost is given, or the
			// provider computes a different signature.
			String base = "POST&" + percentEncode(url) + "&" + percentEncode(normalized.toString());
			// During the request-token step tokenSecret is still null, so the key is "secret&"
			// with nothing after the ampersand.
			String key = percentEncode(consumerSecret) + "&" + percentEncode(tokenSecret == null ? "" : tokenSecret);
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			// NO_WRAP keeps line breaks out of the signature value.
			String signature = Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
			// Added only after the HMAC is computed, because the signature does not cover itself.
			parameters.add(new BasicNameValuePair("oauth_signature", signature));
		} catch (Exception e) {
			e.printStackTrace();
			return NetworkFactory.ERROR;
		}
		return NetworkFactory.getInstance().doPost(url, parameters);
	}

	/** RFC 3986 percent-encoding, as OAuth 1 signs with. */
	private static String percentEncode(String s) throws java.io.UnsupportedEncodingException {
		// URLEncoder form-encodes first; a literal "+" already becomes "%2B". The three
		// replacements then give RFC 3986: "a b*~" turns into "a+b*%7E" and then into "a%20b%2A~".
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}
}
