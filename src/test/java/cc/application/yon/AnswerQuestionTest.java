package cc.application.yon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.application.yon.net.AccountNetManager;
import cc.application.yon.net.ImgNetManager;
import cc.application.yon.net.QuestionNetManager;
import cc.application.yon.pojo.AccountInfo;
import cc.application.yon.pojo.PersonalInfo;
import cc.application.yon.pojo.QuestionInfo;

import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AnswerQuestionTest extends YonTestCase {
	/** Another user asks through the app's own network classes. */
	static void askAs(String userId, String content) throws Exception {
		PersonalInfo other = new PersonalInfo();
		other.setAccount(new AccountInfo());
		other.getAccount().setSID(new AccountNetManager().getSIDFromServer(userId, "qq", userId, "m"));
		QuestionInfo question = new QuestionInfo();
		question.setImageName(ImgNetManager.uploadImage(new URL("http://203.0.113.10:8080/YON/UploadImageAction"),
				Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
		question.setTitle("title");
		question.setContent(content);
		question.setCategory("购物");
		question.setQuestionType("user");
		question.setAskedObject(QuestionInfo.AskedObject.All);
		new QuestionNetManager(other).pushQuestionToServer(question);
	}

	/**
	 * Stores a Sina account for Ann, launches, opens the answer tab and waits until the given
	 * question is shown.
	 */
	private AnswerQuestionActivity answerTab(String first) throws Exception {
		storeAccount("sina", "42", "Ann", "f");
		launch();
		AnswerQuestionActivity answer = tab(AnswerQuestionActivity.class);
		showsQuestion(answer, first);
		return answer;
	}

	/**
	 * Polls until the text matches, then also requires the question's picture to have loaded.
	 */
	private void showsQuestion(AnswerQuestionActivity answer, final String content) throws Exception {
		final TextView text = answer.findViewById(R.id.tv_question);
		waitFor(() -> text.getText().toString().equals(content));
		assertNotNull(((ImageView) answer.findViewById(R.id.imageView1)).getDrawable());
	}

	@Test
	public void answersShowTheNextQuestion() throws Exception {
		askAs("bob", "Q1");
		askAs("bob", "Q2");
		AnswerQuestionActivity answer = answerTab("Q1");
		((EditText) answer.findViewById(R.id.vote_message)).setText("nice");
		answer.findViewById(R.id.button_yes).performClick();
		showsQuestion(answer, "Q2");
		answer.findViewById(R.id.button_no).performClick();
		waitForToast("没有更多问题了");
		// Q1 got the yes and the "nice" comment; Q2 got the no.
		assertEquals(1, standIn.backend.questions.get(1).yes);
		assertTrue(standIn.backend.questions.get(1).comments.contains("nice"));
		assertEquals(1, standIn.backend.questions.get(2).no);
	}

	@Test
	public void fourthSkipInARowIsRefused() throws Exception {
		for (int i = 1; i <= 4; i++)
			askAs("bob", "Q" + i);
		AnswerQuestionActivity answer = answerTab("Q1");
		for (int i = 2; i <= 4; i++) {
			answer.findViewById(R.id.button_skip).performClick();
			showsQuestion(answer, "Q" + i);
		}
		answer.findViewById(R.id.button_skip).performClick();
		assertEquals("您已经跳过3个问题了，不能再跳啦~", ShadowToast.getTextOfLatestToast());
		// Only the three accepted skips reached the backend.
		assertEquals(3, standIn.backend.accountBySid(MainActivity.User.getAccount().getSID()).skipped.size());
	}

	@Test
	public void followThenUnfollow() throws Exception {
		askAs("bob", "Q1");
		askAs("bob", "Q2");
		AnswerQuestionActivity answer = answerTab("Q1");
		// bt_right toggles between 关注 (follow) and 不关注 (unfollow). Ann's concerned set in the
		// backend must track it, holding question 1 and then nothing.
		final Button follow = answer.findViewById(R.id.bt_right);
		follow.performClick();
		waitFor(() -> follow.getText().toString().equals("不关注"));
		assertTrue(standIn.backend.accountBySid(MainActivity.User.getAccount().getSID()).concerned.contains(1));
		follow.performClick();
		waitFor(() -> follow.getText().toString().equals("关注"));
		assertTrue(standIn.backend.accountBySid(MainActivity.User.getAccount().getSID()).concerned.isEmpty());

		// Follows again, then answers. The next question must come up with the label reset to 关注.
		follow.performClick();
		waitFor(() -> follow.getText().toString().equals("不关注"));
		answer.findViewById(R.id.button_yes).performClick();
		showsQuestion(answer, "Q2");
		assertEquals("关注", follow.getText().toString());
	}

	@Test
	public void noQuestionLeft() throws Exception {
		storeAccount("sina", "42", "Ann", "f");
		launch();
		tab(AnswerQuestionActivity.class);
		waitForToast("没有更多问题了");
	}
}
