/*
 * Hands out one shared OAuth object, created on first use. Its token and secret are overwritten on
 * every call, so earlier holders see the latest tokens.
 */
package dorvelix;

import com.tencent.weibo.beans.OAuth;


public class QQOAuthFactory {
	private static OAuth tencentOAuth=null;
	
	public static OAuth getOAuthInstance(String oauth_token,String oauth_token_secret){
		if(tencentOAuth==null){
			tencentOAuth=new OAuth("YOUR_QQ_APP_KEY","YOUR_QQ_APP_SECRET","null");
		}
		tencentOAuth.setOauth_token(oauth_token);
		tencentOAuth.setOauth_token_secret(oauth_token_secret);
		return tencentOAuth;
	}
}
