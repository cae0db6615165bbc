/*
 * Reads the first user object from a Renren users.getInfo reply array into a RenrenUser, setting
 * only the fields present.
 */
package renren;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenrenJSONParser {
	public static RenrenUser parseJsonToRenrenUser(String str){
		RenrenUser user=new RenrenUser();
		try {
			JSONArray jasonarray=new JSONArray(str);
			JSONObject json=jasonarray.getJSONObject(0);
			if(json.has("uid"))
				user.setUID(json.getString("uid"));
			if(json.has("name"))
				user.setName(json.getString("name"));
			if(json.has("sex"))
				user.setGender((json.getInt("sex")==1)?"m":"f");
			if(json.has("tinyurl"))
				user.setHead(json.getString("tinyurl"));
			if(json.has("university_history")){
				JSONArray universities=json.getJSONArray("university_history");
				// Only the first university is used, and its name is prefixed with a fixed phrase
				// to form the description.
				JSONObject uniJsonObj=universities.getJSONObject(0);
				user.setDiscription("我来自"+uniJsonObj.getString("name"));
			}
		} catch (JSONException e) {
			// An empty array or a mistyped field ends parsing here, and the user filled so far is
			// returned.
			e.printStackTrace();
		}
		return user;
	}
}
