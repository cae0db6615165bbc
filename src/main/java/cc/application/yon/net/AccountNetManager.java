package cc.application.yon.net;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AccountNetManager {
	/**
	 * Registers the provider's account with the backend. The same account and provider get the
	 * same sid again. Returns null when the backend can't be reached or refuses.
	 */
	public String getSIDFromServer(String account, String from, String nickname, String gender) {
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("account", account));
		parameters.add(new BasicNameValuePair("from", from));
		parameters.add(new BasicNameValuePair("nickname", nickname));
		parameters.add(new BasicNameValuePair("gender", gender));
		String sid = NetworkFactory.getInstance().doPost(NetworkFactory.SERVER_URL + "RegisterAction", parameters);
		return sid.equals(NetworkFactory.ERROR) ? null : sid;
	}
}
