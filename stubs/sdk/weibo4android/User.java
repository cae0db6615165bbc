/*
 * Stand-in for the Sina Weibo SDK's user (weibo4android.User): the profile fields that this app
 * reads, from the users/show reply.
 */
package weibo4android;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	private String name;
	private String gender;
	private String description;
	private URL profileImageURL;

	public User(JSONObject json) throws JSONException, MalformedURLException {
		name = json.getString("screen_name");
		gender = json.getString("gender");
		description = json.optString("description");
		profileImageURL = new URL(json.getString("profile_image_url"));
	}

	public String getName() {
		return name;
	}

	/** "m" or "f". */
	public String getGender() {
		return gender;
	}

	public String getDescription() {
		return description;
	}

	public URL getProfileImageURL() {
		return profileImageURL;
	}
}
