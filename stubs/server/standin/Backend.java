/*
 * Stand-in for the YON backend server (203.0.113.10:8080/YON/), which can't be had here. It keeps
 * in memory, for real: accounts and their sids, pictures, questions, answers, skips and follows,
 * and serves the actions that the app calls. A reply is "Error" when there is nothing to give.
 */
package standin;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

public class Backend {
	private static final int PAGE_SIZE = 20;
	private static final int TINY_WIDTH = 80;

	public static class Account {
		public String sid, account, from, nickname, gender;
		public final Set<Integer> asked = new LinkedHashSet<Integer>();
		public final Set<Integer> answered = new LinkedHashSet<Integer>();
		public final Set<Integer> skipped = new LinkedHashSet<Integer>();
		public final Set<Integer> concerned = new LinkedHashSet<Integer>();
	}

	public static class Question {
		public int id, yes, no;
		public Account asker;
		public String title, content, category, questionType, askedObject, imageName;
		public final List<String> comments = new ArrayList<String>();
	}

	public final Map<String, Account> accounts = new HashMap<String, Account>();
	public final Map<Integer, Question> questions = new LinkedHashMap<Integer, Question>();
	public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

	Reply serve(Request request) {
		String action = request.path.replaceFirst("^/YON/", "");
		if (action.equals("RegisterAction"))
			return Reply.text(register(request));
		if (action.equals("UploadImageAction")) {
			String name = "img" + (pictures.size() + 1) + ".jpg";
			pictures.put(name, request.body);
			return Reply.text(name);
		}
		Account user = accountBySid(request.get("sid"));
		if (user == null)
			return Reply.text("Error");
		if (action.equals("GetImageAction"))
			return picture(request.get("imageName"), request.get("type"));
		if (action.equals("AskQuestionAction"))
			return Reply.text(ask(user, request));
		if (action.equals("GetQuestionAction"))
			return Reply.json(nextQuestion(user));
		Question question = questions.get(parseId(request.get("questionId")));
		if (action.equals("AnswerQuestionAction"))
			return Reply.text(question == null ? "Error" : answer(user, question, request));
		if (action.equals("ConcernQuestionAction")) {
			if (question == null)
				return Reply.text("Error");
			if (Boolean.parseBoolean(request.get("concern")))
				user.concerned.add(question.id);
			else
				user.concerned.remove(question.id);
			return Reply.text("success");
		}
		if (action.equals("GetResultAction"))
			return Reply.json(result(user, request.get("type"), Integer.parseInt(request.get("page"))));
		if (action.equals("CountAction"))
			return Reply.json("{\"asked\":" + user.asked.size() + ",\"answered\":" + user.answered.size()
					+ ",\"concerned\":" + user.concerned.size() + "}");
		return Reply.status(404, "Error");
	}

	/** The same account and provider get the same sid again. */
	private String register(Request request) {
		String account = request.get("account"), from = request.get("from");
		if (account == null || account.isEmpty() || from == null)
			return "Error";
		Account user = accounts.get(from + ":" + account);
		if (user == null) {
			user = new Account();
			user.sid = UUID.randomUUID().toString();
			user.account = account;
			user.from = from;
			accounts.put(from + ":" + account, user);
		}
		user.nickname = request.get("nickname");
		user.gender = request.get("gender");
		return user.sid;
	}

	public Account accountBySid(String sid) {
		for (Account account : accounts.values())
			if (account.sid.equals(sid))
				return account;
		return null;
	}

	private static int parseId(String id) {
		try {
			return Integer.parseInt(id);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private String ask(Account user, Request request) {
		Question question = new Question();
		question.id = questions.size() + 1;
		question.asker = user;
		question.title = request.get("title");
		question.content = request.get("content");
		question.category = request.get("category");
		question.questionType = request.get("questionType");
		question.askedObject = request.get("askedObject");
		question.imageName = request.get("imageName");
		questions.put(question.id, question);
		user.asked.add(question.id);
		return String.valueOf(question.id);
	}

	/** One that the user neither asked, answered nor skipped, put to all or to the user's gender. */
	private String nextQuestion(Account user) {
		for (Question question : questions.values()) {
			if (user.asked.contains(question.id) || user.answered.contains(question.id)
					|| user.skipped.contains(question.id))
				continue;
			if ("All".equals(question.askedObject) || ("Male".equals(question.askedObject) && "m".equals(user.gender))
					|| ("Female".equals(question.askedObject) && "f".equals(user.gender)))
				return toJson(question);
		}
		return "Error";
	}

	private String answer(Account user, Question question, Request request) {
		String answer = request.get("answer");
		if (answer.equals("skip")) {
			user.skipped.add(question.id);
			return "success";
		}
		if (!answer.equals("yes") && !answer.equals("no"))
			return "Error";
		if (answer.equals("yes"))
			question.yes++;
		else
			question.no++;
		user.answered.add(question.id);
		String comments = request.get("comments");
		if (comments != null && !comments.isEmpty())
			question.comments.add(comments);
		return "success";
	}

	/** A page of the user's asked, concerned or answered questions; "Error" when it is empty. */
	private String result(Account user, String type, int page) {
		Set<Integer> ids = type.equals("asked") ? user.asked : type.equals("concerned") ? user.concerned : user.answered;
		List<Integer> list = new ArrayList<Integer>(ids);
		int from = page * PAGE_SIZE;
		if (from >= list.size())
			return "Error";
		StringBuilder sb = new StringBuilder("[");
		for (int id : list.subList(from, Math.min(list.size(), from + PAGE_SIZE)))
			sb.append(sb.length() > 1 ? "," : "").append(toJson(questions.get(id)));
		return sb.append(']').toString();
	}

	private static String toJson(Question question) {
		return "{\"id\":" + question.id + ",\"title\":" + Reply.quote(question.title) + ",\"content\":"
				+ Reply.quote(question.content) + ",\"imageName\":" + Reply.quote(question.imageName)
				+ ",\"yes\":" + question.yes + ",\"no\":" + question.no + "}";
	}

	/** "largePic" is the picture as uploaded; "tinyPic" is scaled down to a thumbnail. */
	private Reply picture(String name, String type) {
		byte[] picture = name == null ? null : pictures.get(name);
		if (picture == null)
			return Reply.status(404, "Error");
		if ("tinyPic".equals(type))
			picture = tiny(picture);
		return new Reply(200, "image/jpeg", picture);
	}

	private static byte[] tiny(byte[] picture) {
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
			if (image == null || image.getWidth() <= TINY_WIDTH)
				return picture;
			int height = Math.max(1, image.getHeight() * TINY_WIDTH / image.getWidth());
			BufferedImage small = new BufferedImage(TINY_WIDTH, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = small.createGraphics();
			g.drawImage(image, 0, 0, TINY_WIDTH, height, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(small, "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			return picture;
		}
	}
}
