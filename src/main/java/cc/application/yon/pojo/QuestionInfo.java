/*
 * Holds a question on three paths. Asking fills title, content, category, type, asked object and
 * image name for QuestionNetManager to send. JSONParser fills id, title, content, image name and
 * the two counts from the backend. image is only a local bitmap; imageName is what goes over the
 * wire.
 */
package cc.application.yon.pojo;

import android.graphics.Bitmap;

/**
 * A question as asked, shown for answering, or listed with its yes and no counts.
 */
public class QuestionInfo {
	/** Whom the question is put to. */
	public enum AskedObject {
		/**
		 * QuestionNetManager sends name(), so the constant names are the wire values. The ask test
		 * expects "Male" for the second choice of the asked-object dialog, matching this order.
		 */
		All, Male, Female
	}

	/**
	 * A string as the backend sends it. JSONParser uses getString for it, so a missing id makes
	 * parsing fail instead of leaving this null.
	 */
	private String questionId;
	private String title;
	private String content;
	private String category;
	private String questionType;
	private AskedObject askedObject;
	private String imageName;
	/**
	 * Never sent. It is loaded separately and shown by the list adapter.
	 */
	private Bitmap image;
	/**
	 * Stays 0 when the backend's JSON lacks "yes", because JSONParser reads it with optInt;
	 * noNumber likewise.
	 */
	private int yesNumber;
	private int noNumber;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public AskedObject getAskedObject() {
		return askedObject;
	}

	public void setAskedObject(AskedObject askedObject) {
		this.askedObject = askedObject;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public int getYesNumber() {
		return yesNumber;
	}

	public void setYesNumber(int yesNumber) {
		this.yesNumber = yesNumber;
	}

	public int getNoNumber() {
		return noNumber;
	}

	public void setNoNumber(int noNumber) {
		this.noNumber = noNumber;
	}
}
