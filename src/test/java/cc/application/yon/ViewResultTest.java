/*
 * Checks the three result lists (asked, concerned, answered) of ViewResultActivity against the
 * backend in standIn. Questions and answers are set up through QuestionNetManager before the tab
 * opens. listShows then idles the main looper until a list holds the expected row, because the
 * lists fill in asynchronously.
 */
package cc.application.yon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;
import android.widget.TextView;

import cc.application.yon.net.QuestionNetManager;
import cc.application.yon.pojo.QuestionInfo;

import org.junit.Test;

public class ViewResultTest extends YonTestCase {
	/** Waits until the list shows one question with these counts and its small picture. */
	private void listShows(final ListView list, String content, String yes, final String no) throws Exception {
		// Waits for exactly one row, its picture loaded and the expected "no" text. The "no" count
		// is part of the condition so that a refresh still on its way is waited out rather than
		// read early.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1
				&& ((QuestionInfo) list.getAdapter().getItem(0)).getImage() != null && text(list, R.id.answer_no).equals(no));
		assertEquals(content, text(list, R.id.question_title));
		assertEquals(yes, text(list, R.id.answer_yes));
	}

	private static String text(ListView list, int id) {
		// getView with a null convertView builds a fresh row from the adapter, so the text
		// reflects the adapter's current data even if nothing was drawn.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void threeListsWithCountsAndRefresh() throws Exception {
		storeAccount("sina", "42", "Ann", "f");
		launch();
		// Bob's question gets id 1. Ann answers it "yes" and follows it, then reuses the same
		// object to push her own question, which the backend numbers 2.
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
		// Only the server's count changes, so the list can show 5 only after a refresh reply.
		standIn.backend.questions.get(2).no = 5;
		// Two taps before the first reply: each reply indexes the list afresh.
		results.findViewById(R.id.bt_left).performClick();
		// The second tap goes out before the first reply; the list must still end with a single
		// row, not two.
		results.findViewById(R.id.bt_left).performClick();
		listShows(results.findViewById(R.id.listview_asked), "Ann's", "Yes 0", "No 5");

		// Sub-tabs 1 and 2 are the concerned and answered lists; both hold Bob's question with
		// Ann's one "yes".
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
		// The account has asked nothing, so the first page comes back empty and the list shows its
		// no-more toast.
		waitForToast("没有更多了");
	}
}
