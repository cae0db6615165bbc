package cc.application.yon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import cc.application.yon.database.DBStatic;
import cc.application.yon.net.AccountNetManager;
import cc.application.yon.pojo.PersonalInfo;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Runs the app as a device would, against the stand-in server. MainActivity is never destroyed:
 * its onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class YonTestCase {
	protected StandInServer standIn;
	protected MainActivity main;
	protected ActivityController<MainActivity> mainController;

	@Before
	public void startStandIn() throws Exception {
		standIn = StandInServer.start();
		MainActivity.User = new PersonalInfo();
	}

	@After
	public void stopStandIn() {
		standIn.stop();
	}

	/** Registers the account with the backend and stores its row, as a login does. */
	protected String storeAccount(String type, String userId, String nickname, String gender) {
		String sid = new AccountNetManager().getSIDFromServer(userId, type, nickname, gender);
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("YON.db", Context.MODE_PRIVATE, null);
		db.execSQL(DBStatic.CreateAccountTable);
		ContentValues cv = new ContentValues();
		cv.put("account_type", type);
		cv.put("user_id", userId);
		cv.put("oauth_token", "token-" + userId);
		cv.put("oauth_token_secret", "secret-" + userId);
		cv.put("nickname", nickname);
		cv.put("gender", gender);
		cv.put("sid", sid);
		db.insert(DBStatic.AccountTableName, null, cv);
		db.close();
		return sid;
	}

	protected MainActivity launch() {
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainController.get();
		return main;
	}

	protected <T extends Activity> T tab(Class<T> type) {
		return tabController(type).get();
	}

	/** Creates a tab's activity the way TabHost does on a device, with MainActivity as its parent. */
	protected <T extends Activity> ActivityController<T> tabController(Class<T> type) {
		ActivityController<T> controller = Robolectric.buildActivity(type);
		shadowOf(controller.get()).setParent(main);
		return controller.setup();
	}

	/** Opens the ask tab, with a picture taken and a question and category filled in. */
	protected AskQuestionActivity askTab(String question) {
		return fillIn(tabController(AskQuestionActivity.class), question);
	}

	/** The camera hands a picture back while the tab is paused; then the question and a category. */
	protected AskQuestionActivity fillIn(ActivityController<AskQuestionActivity> controller, String question) {
		AskQuestionActivity ask = controller.pause().get();
		Bitmap picture = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		ask.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		controller.resume();
		((EditText) ask.findViewById(R.id.question_text)).setText(question);
		ask.findViewById(R.id.category_button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		return ask;
	}

	/** Waits for a toast with this text. */
	protected void waitForToast(final String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** Presses a dialog's button; the dialog hands the press on through the main looper. */
	protected void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper take the workers' messages until the condition holds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
