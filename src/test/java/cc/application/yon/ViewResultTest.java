package cc.application.yon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.application.yon.net.QuestionNetManager;
import cc.application.yon.pojo.QuestionInfo;

import org.junit.Test;

public class ViewResultTest extends YonTestCase {
	/** Waits until the list shows one question with these counts and its small picture. */
	private void listShows(final ListView list, String content, String yes, String no) throws Exception {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
				&& ((QuestionInfo) list.getAdapter().getItem(0)).getImage() != null);
		ListAdapter adapter = list.getAdapter();
		View item = adapter.getView(0, null, list);
		assertEquals(content, ((TextView) item.findViewById(R.id.question_title)).getText().toString());
		assertEquals(yes, ((TextView) item.findViewById(R.id.answer_yes)).getText().toString());
		assertEquals(no, ((TextView) item.findViewById(R.id.answer_no)).getText().toString());
	}

	@Test
	public void threeListsWithCountsAndRefresh() throws Exception {
		storeAccount("sina", "42", "Ann", "f");
		launch();
		AnswerQuestionTest.askAs("bob", "Bob's");
		QuestionNetManager ann = new QuestionNetManager(MainActivity.User);
		QuestionInfo bobs = new QuestionInfo();
		bobs.setQuestionId("1");
		ann.answerQuestion(bobs, "yes", "");
		ann.concernQuestion(bobs, true);
		bobs.setContent("Ann's");
		bobs.setTitle("title");
		bobs.setCategory("购物");
		bobs.setQuestionType("user");
		bobs.setAskedObject(QuestionInfo.AskedObject.All);
		bobs.setImageName("img1.jpg");
		assertEquals("2", ann.pushQuestionToServer(bobs));

		ViewResultActivity results = tab(ViewResultActivity.class);
		listShows(results.findViewById(R.id.listview_asked), "Ann's", "Yes 0", "No 0");
		standIn.backend.questions.get(2).no = 5;
		results.findViewById(R.id.bt_left).performClick();
		waitFor(() -> ((TextView) ((ListView) results.findViewById(R.id.listview_asked)).getAdapter()
				.getView(0, null, null).findViewById(R.id.answer_no)).getText().toString().equals("No 5"));

		results.getTabHost().setCurrentTab(1);
		listShows(results.findViewById(R.id.listview_concerned), "Bob's", "Yes 1", "No 0");
		results.getTabHost().setCurrentTab(2);
		listShows(results.findViewById(R.id.listview_answered), "Bob's", "Yes 1", "No 0");
	}

	@Test
	public void emptyListSaysNoMore() throws Exception {
		storeAccount("sina", "42", "Ann", "f");
		launch();
		assertNotNull(tab(ViewResultActivity.class));
		waitForToast("没有更多了");
	}
}
