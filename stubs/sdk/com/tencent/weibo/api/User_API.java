/*
 * Stand-in for the Tencent Weibo SDK's user calls (com.tencent.weibo.api.User_API): the profile
 * call that this app makes, over HTTP to Tencent's API host, which the tests and the start route
 * to the stand-in server in stubs/server.
 */
package com.tencent.weibo.api;

import com.tencent.weibo.beans.OAuth;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

public class User_API {
	/** The account's profile, in the given format ("json"). */
	public String info(OAuth oauth, String format) throws IOException {
		String url = "http://open.t.qq.com/api/user/info?format=" + URLEncoder.encode(format, "UTF-8")
				+ "&oauth_consumer_key=" + URLEncoder.encode(oauth.getOauth_consumer_key(), "UTF-8")
				+ "&oauth_token=" + URLEncoder.encode(String.valueOf(oauth.getOauth_token()), "UTF-8");
		return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
	}
}
