/*
 * Turns a QQ user JSON reply into a QQUser, copying only the fields the reply contains.
 */
package dorvelix;

import java.net.URL;

import org.json.JSONObject;


public class QQJSONParser {
	public static QQUser  parseJsonToQQUser(String jsonStr){
		QQUser user = new QQUser();
		try {
			JSONObject json= new JSONObject(jsonStr);
			// The user object may sit under a data key, in which case it is parsed again from that
			// value's string form.
			if(json.has("data"))
				json=new JSONObject(json.getString("data"));
			if(json.has("name"))
				user.setName(json.getString("name"));
			if(json.has("nick"))
				user.setNickname(json.getString("nick"));
			if(json.has("openid"))
				user.setOpenID(json.getString("openid"));
			// A sex of 1 maps to m, and any other number, 0 included, maps to f.
			if(json.has("sex"))
				user.setSex((json.getInt("sex")==1)?"m":"f");
			if(json.has("head"))
				user.setHead(new URL(json.getString("head")+"/40"));
			if(json.has("introduction"))
				user.setIntroduction(json.getString("introduction"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}
}
