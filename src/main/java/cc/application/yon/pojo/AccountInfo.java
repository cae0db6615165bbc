package cc.application.yon.pojo;

/**
 * One stored third-party account: its provider type ("sina", "qq" or "renren"), the provider's
 * user id, the OAuth tokens and the backend's sid.
 */
public class AccountInfo {
	private int ID;
	private String type;
	private String userId;
	private String oauth_token;
	private String oauth_token_secret;
	private String SID;

	public void setID(int iD) {
		ID = iD;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public String getOauth_token_secret() {
		return oauth_token_secret;
	}

	public void setOauth_token_secret(String oauth_token_secret) {
		this.oauth_token_secret = oauth_token_secret;
	}

	public String getSID() {
		return SID;
	}

	public void setSID(String sID) {
		SID = sID;
	}
}
