package cc.application.yon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

public class AskQuestionTest extends YonTestCase {
	@Test
	public void askStoresTheQuestion() throws Exception {
		// The returned sid is later compared with the stored question's asker.
		String sid = storeAccount("sina", "42", "Ann", "f");
		launch();
		ActivityController<AskQuestionActivity> controller = tabController(AskQuestionActivity.class);
		AskQuestionActivity ask = fillIn(controller, "Red or blue?");
		waitForToast("上传图片成功");
		// Item 1 of the audience dialog is expected to map to AskedObject.Male.
		ask.findViewById(R.id.askoption_object).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ask.findViewById(R.id.bt_submit).performClick();
		waitForToast("提问成功，赶快去回答几个问题吧~");

		Backend.Question question = standIn.backend.questions.get(1);
		assertEquals("Red or blue?", question.content);
		assertEquals(AskQuestionActivity.CATEGORY[1], question.category);
		assertEquals("Male", question.askedObject);
		assertEquals(sid, question.asker.sid);
		assertTrue(standIn.backend.pictures.get(question.imageName).length > 0);

		// Submitting the same question again is refused with "please don't ask twice", and the
		// backend still holds one question.
		ask.findViewById(R.id.bt_submit).performClick();
		assertEquals("请不要重复提问", ShadowToast.getTextOfLatestToast());
		assertEquals(1, standIn.backend.questions.size());

		// Back on the tab, the next question waits for its own picture.
		controller.pause().resume();
		fillIn(controller, "Green?").findViewById(R.id.bt_submit).performClick();
		assertEquals("正在上传图片，请稍后", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedAskCanBeSentAgain() throws Exception {
		storeAccount("sina", "42", "Ann", "f");
		launch();
		AskQuestionActivity ask = askTab("Red or blue?");
		waitForToast("上传图片成功");
		// Copies the accounts before clearing them, since clear empties the very map that putAll
		// must refill. While it is empty, the backend doesn't know Ann's sid and the ask fails.
		Map<String, Backend.Account> accounts = new HashMap<String, Backend.Account>(standIn.backend.accounts);
		standIn.backend.accounts.clear();
		ask.findViewById(R.id.bt_submit).performClick();
		waitForToast("提问失败，请检查网络连接");
		standIn.backend.accounts.putAll(accounts);
		ask.findViewById(R.id.bt_submit).performClick();
		waitForToast("提问成功，赶快去回答几个问题吧~");
		// The retry is stored as question 1, so the failed attempt stored nothing.
		assertEquals("Red or blue?", standIn.backend.questions.get(1).content);
	}

	@Test
	public void submitWaitsForEveryField() throws Exception {
		storeAccount("sina", "42", "Ann", "f");
		launch();
		AskQuestionActivity ask = tab(AskQuestionActivity.class);
		// With nothing filled in, submitting gives "no field may be left empty".
		ask.findViewById(R.id.bt_submit).performClick();
		assertEquals("不能有未填的选项", ShadowToast.getTextOfLatestToast());

		ask = askTab("Red or blue?");
		ask.findViewById(R.id.bt_submit).performClick();
		// Submitting before the picture has uploaded gives "uploading the picture, please wait".
		assertEquals("正在上传图片，请稍后", ShadowToast.getTextOfLatestToast());
		((EditText) ask.findViewById(R.id.question_text)).setText("");
		// The upload finishes, but the question text was cleared, so submitting is still refused
		// and nothing is stored.
		waitForToast("上传图片成功");
		ask.findViewById(R.id.bt_submit).performClick();
		assertEquals("不能有未填的选项", ShadowToast.getTextOfLatestToast());
		assertTrue(standIn.backend.questions.isEmpty());
	}

	@Test
	public void uploadFailsWithoutBackend() throws Exception {
		storeAccount("sina", "42", "Ann", "f");
		launch();
		standIn.stop();
		askTab("Red or blue?");
		waitForToast("上传图片失败，请检查网络连接");
	}
}
