package cc.application.yon.net;

import android.graphics.Bitmap;

import cc.application.yon.pojo.PersonalInfo;
import cc.application.yon.pojo.QuestionInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * The backend's question calls, each made with the user's sid. Replies are "Error" when the
 * backend has nothing or can't be reached, "success" for an answer or a follow, and JSON for a
 * question or a result list.
 */
public class QuestionNetManager {
	private PersonalInfo user;

	public QuestionNetManager(PersonalInfo user) {
		this.user = user;
	}

	private List<BasicNameValuePair> parameters() {
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("sid", user.getAccount().getSID()));
		return parameters;
	}

	private String post(String action, List<BasicNameValuePair> parameters) {
		return NetworkFactory.getInstance().doPost(NetworkFactory.SERVER_URL + action, parameters);
	}

	/** Returns the stored question's id, or null when it was not stored. */
	public String pushQuestionToServer(QuestionInfo question) {
		List<BasicNameValuePair> parameters = parameters();
		parameters.add(new BasicNameValuePair("title", question.getTitle()));
		parameters.add(new BasicNameValuePair("content", question.getContent()));
		parameters.add(new BasicNameValuePair("category", question.getCategory()));
		parameters.add(new BasicNameValuePair("questionType", question.getQuestionType()));
		parameters.add(new BasicNameValuePair("askedObject", question.getAskedObject().name()));
		parameters.add(new BasicNameValuePair("imageName", question.getImageName()));
		String id = post("AskQuestionAction", parameters);
		return id.equals(NetworkFactory.ERROR) ? null : id;
	}

	/** The answer is "yes", "no" or "skip". */
	public String answerQuestion(QuestionInfo question, String answer, String comments) {
		List<BasicNameValuePair> parameters = parameters();
		parameters.add(new BasicNameValuePair("questionId", question.getQuestionId()));
		parameters.add(new BasicNameValuePair("answer", answer));
		parameters.add(new BasicNameValuePair("comments", comments));
		return post("AnswerQuestionAction", parameters);
	}

	/** Follows the question, or unfollows it when concern is false. */
	public String concernQuestion(QuestionInfo question, boolean concern) {
		List<BasicNameValuePair> parameters = parameters();
		parameters.add(new BasicNameValuePair("questionId", question.getQuestionId()));
		parameters.add(new BasicNameValuePair("concern", String.valueOf(concern)));
		return post("ConcernQuestionAction", parameters);
	}

	/** The next question for this user to answer. */
	public String getQuestionFromServer() {
		return post("GetQuestionAction", parameters());
	}

	/** The type is "largePic" or "tinyPic". */
	public Bitmap getImageFromServer(String imageName, String type) throws IOException {
		List<BasicNameValuePair> parameters = parameters();
		parameters.add(new BasicNameValuePair("imageName", imageName));
		parameters.add(new BasicNameValuePair("type", type));
		return ImgNetManager.getImageFromURL(NetworkFactory.SERVER_URL + "GetImageAction?"
				+ NetworkFactory.encode(parameters));
	}

	public String getAskedQuestionResult(int pageIndex) {
		return getResult("asked", pageIndex);
	}

	public String getConcernedQuestionResult(int pageIndex) {
		return getResult("concerned", pageIndex);
	}

	public String getAnsweredQuestionResult(int pageIndex) {
		return getResult("answered", pageIndex);
	}

	private String getResult(String type, int pageIndex) {
		List<BasicNameValuePair> parameters = parameters();
		parameters.add(new BasicNameValuePair("type", type));
		parameters.add(new BasicNameValuePair("page", String.valueOf(pageIndex)));
		return post("GetResultAction", parameters);
	}
}
