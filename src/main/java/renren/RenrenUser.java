package renren;

/**
 * A Renren profile, as RenrenJSONParser reads it. Gender is "m" or "f"; head is the avatar's
 * address.
 */
public class RenrenUser {
	private String UID;
	private String name;
	private String gender;
	private String head;
	private String discription;

	public void setUID(String uID) {
		UID = uID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getDiscription() {
		return discription;
	}

	public void setDiscription(String discription) {
		this.discription = discription;
	}
}
