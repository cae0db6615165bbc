package cc.application.yon.pojo;

import android.graphics.Bitmap;

/**
 * The logged-in person: the account, and the profile shown on the profile tab. Gender is "m" or
 * "f".
 */
public class PersonalInfo {
	private AccountInfo account;
	private String nickname;
	private String gender;
	private String introduction;
	private Bitmap image;

	public AccountInfo getAccount() {
		return account;
	}

	public void setAccount(AccountInfo account) {
		this.account = account;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
