/*
 * Exercises MainActivity's tab bar, its account check and its exit flow under Robolectric, each
 * test starting with a fresh backend and an empty MainActivity.User. A test that calls
 * storeAccount before launch sees a stored account when MainActivity starts, and one that doesn't
 * sees none. The asserts fix the tab indexes: 0 for home, 1 for ask, 2 for answer and 3 for
 * results. HomeActivity is built through tab() with main as its parent, so its buttons and dialogs
 * act on main.
 */
package cc.application.yon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.RadioButton;

import cc.application.yon.database.DBStatic;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends YonTestCase {
	@Test
	public void launchWithoutAccountStaysHome() {
		// No account row has been stored, so MainActivity must stay on tab 0 and show its
		// no-account toast.
		launch();
		assertNull(MainActivity.User.getAccount());
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertEquals("没有账户", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void launchWithAccountOpensAnswerTab() {
		// The row has to exist before launch, because the asserts below expect MainActivity to
		// have loaded it during setup and to open tab 2.
		storeAccount("sina", "42", "Ann", "f");
		launch();
		assertEquals("42", MainActivity.User.getAccount().getUserId());
		assertEquals(2, main.getTabHost().getCurrentTab());
		assertTrue(((RadioButton) main.findViewById(R.id.main_answer_question)).isChecked());
	}

	@Test
	public void tabsWithoutAccountReturnHome() {
		launch();
		// Each of the four non-home buttons is expected to bounce back to home, re-check the home
		// button and show the not-logged-in toast, so the loop covers every gated tab.
		for (int id : new int[] { R.id.main_ask_question, R.id.main_answer_question, R.id.main_view_result,
				R.id.main_personal_info }) {
			((RadioButton) main.findViewById(id)).setChecked(true);
			assertEquals(0, main.getTabHost().getCurrentTab());
			assertTrue(((RadioButton) main.findViewById(R.id.main_home)).isChecked());
			assertEquals("您还没有登陆。", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void tabsWithAccountSwitch() {
		storeAccount("sina", "42", "Ann", "f");
		launch();
		((RadioButton) main.findViewById(R.id.main_view_result)).setChecked(true);
		// The results button maps to tab 3, and home maps back to 0 once an account is present.
		assertEquals(3, main.getTabHost().getCurrentTab());
		((RadioButton) main.findViewById(R.id.main_home)).setChecked(true);
		assertEquals(0, main.getTabHost().getCurrentTab());
	}

	@Test
	public void homeButtonsSwitchTabs() {
		storeAccount("sina", "42", "Ann", "f");
		launch();
		// tab() gives HomeActivity main as its parent, which is what lets its buttons switch
		// main's tab host.
		HomeActivity home = tab(HomeActivity.class);
		home.findViewById(R.id.bt_ask_question).performClick();
		assertEquals(1, main.getTabHost().getCurrentTab());
		home.findViewById(R.id.bt_answer_question).performClick();
		assertEquals(2, main.getTabHost().getCurrentTab());
		// The login button is disabled while an account is loaded.
		assertFalse(home.findViewById(R.id.bt_login).isEnabled());
	}

	@Test
	public void homeLoginOpensChooser() {
		launch();
		HomeActivity home = tab(HomeActivity.class);
		assertFalse(home.findViewById(R.id.bt_logout).isEnabled());
		home.findViewById(R.id.bt_login).performClick();
		// The chooser is expected among the activities started from main rather than from the tab
		// activity, so the intent is read off main's shadow.
		assertEquals(LoginWith3rdActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutDeletesAccount() {
		storeAccount("sina", "42", "Ann", "f");
		launch();
		HomeActivity home = tab(HomeActivity.class);
		home.findViewById(R.id.bt_logout).performClick();
		// press() also idles the main looper, so the deletion triggered by the positive button has
		// run before the table is queried.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, MainActivity.database.query(DBStatic.AccountTableName, null, null, null, null, null, null)
				.getCount());
		assertNull(MainActivity.User.getAccount());
		assertTrue(home.findViewById(R.id.bt_login).isEnabled());
		assertFalse(home.findViewById(R.id.bt_logout).isEnabled());
	}

	@Test
	public void backOnATabAsksThenFinishes() {
		launch();
		HomeActivity home = tab(HomeActivity.class);
		// A full back press, down then up, must raise the exit confirmation without finishing
		// either activity yet.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出？", shadowOf(dialog).getMessage());
		assertFalse(home.isFinishing() || main.isFinishing());
		// Declining the dialog must leave MainActivity running.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		// Only ACTION_DOWN is sent this time; confirming the latest dialog must finish
		// MainActivity itself, not just the tab.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void settingsBackButtonCloses() {
		// Built on its own, with no launch() and no parent, which is enough for its back button to
		// finish it.
		PersonalInfoSetting setting = org.robolectric.Robolectric.buildActivity(PersonalInfoSetting.class).setup().get();
		setting.findViewById(R.id.bt_left).performClick();
		assertTrue(setting.isFinishing());
	}
}
