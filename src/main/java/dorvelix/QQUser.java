/*
 * A plain holder for a Tencent Weibo profile. name has a setter but no getter. head is a URL
 * object, while RenrenUser keeps its avatar as a string.
 */
package dorvelix;

import java.net.URL;

/**
 * A Tencent Weibo profile, as QQJSONParser reads it. Sex is "m" or "f".
 */
public class QQUser {
	private String name;
	private String nickname;
	private String openID;
	private String sex;
	/**
	 * A java.net.URL, so whoever fills it must build a valid URL first.
	 */
	private URL head;
	private String introduction;

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getOpenID() {
		return openID;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public URL getHead() {
		return head;
	}

	public void setHead(URL head) {
		this.head = head;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
}
