package cc.application.yon.json;

import cc.application.yon.pojo.QuestionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the backend's questions: an object for one question, an array for a result list. Each has
 * id, title, content, imageName and the yes and no counts.
 */
public class JSONParser {
	private String json;

	public JSONParser(String json) {
		this.json = json;
	}

	public QuestionInfo parseJsonToQuestionInfo() throws JSONException {
		return toQuestion(new JSONObject(json));
	}

	public List<QuestionInfo> parseJsonToQuestionResult() throws JSONException {
		JSONArray array = new JSONArray(json);
		List<QuestionInfo> questions = new ArrayList<QuestionInfo>();
		for (int i = 0; i < array.length(); i++)
			questions.add(toQuestion(array.getJSONObject(i)));
		return questions;
	}

	private static QuestionInfo toQuestion(JSONObject object) throws JSONException {
		QuestionInfo question = new QuestionInfo();
		question.setQuestionId(object.getString("id"));
		question.setTitle(object.optString("title"));
		question.setContent(object.optString("content"));
		question.setImageName(object.optString("imageName"));
		question.setYesNumber(object.optInt("yes"));
		question.setNoNumber(object.optInt("no"));
		return question;
	}
}
