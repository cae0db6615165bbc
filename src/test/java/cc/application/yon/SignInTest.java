/*
 * Drives third-party sign-in end to end. authorize() picks a provider on the chooser and opens
 * AuthorizeActivity with the intent it started. login() then posts a form to the page that the
 * WebView loaded and returns the 302 redirect. That redirect is handed to the WebView client as if
 * loading had begun, which is what stores the account. signIn checks the stored row and that
 * MainActivity picks up the account on resume. The other helpers and tests check what the profile
 * and ask tabs show and what reached the providers in standIn.
 */
package cc.application.yon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.application.yon.database.DBStatic;
import cc.application.yon.net.QuestionNetManager;
import cc.application.yon.pojo.QuestionInfo;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends YonTestCase {
	/** Chooses the provider, and opens the authorize page that its button starts. */
	private AuthorizeActivity authorize(int button) {
		// MainActivity is launched first, because later checks read MainActivity.database,
		// MainActivity.User and main.
		launch();
		LoginWith3rdActivity chooser = Robolectric.buildActivity(LoginWith3rdActivity.class).setup().get();
		chooser.findViewById(button).performClick();
		// Robolectric records started activities without creating them, so the chooser's intent is
		// replayed into a new AuthorizeActivity by hand.
		Intent intent = shadowOf(chooser).getNextStartedActivity();
		return Robolectric.buildActivity(AuthorizeActivity.class, intent).setup().get();
	}

	/** Signs in at the provider's page as a person in a browser would; answers where it redirects. */
	private static String login(String page, String name, String gender, String intro) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(page).openConnection();
		// Redirects are not followed, so the Location header can be returned as a string; signIn
		// passes it to onPageStarted instead of fetching it.
		conn.setInstanceFollowRedirects(false);
		conn.setDoOutput(true);
		// Name and intro are URL-encoded because they may hold spaces or non-ASCII text, while
		// gender is passed as given ("m" or "f").
		conn.getOutputStream().write(("name=" + URLEncoder.encode(name, "UTF-8") + "&gender=" + gender + "&intro="
				+ URLEncoder.encode(intro, "UTF-8")).getBytes("UTF-8"));
		// Anything other than a redirect means the provider refused the form, and then there is no
		// callback to hand on.
		assertEquals(302, conn.getResponseCode());
		return conn.getHeaderField("Location");
	}

	/** Signs in through the provider and checks the stored account row and MainActivity's account. */
	private void signIn(int button, String type, String name, String gender, String intro) throws Exception {
		final AuthorizeActivity authorize = authorize(button);
		WebView web = authorize.findViewById(R.id.web);
		String redirect = login(shadowOf(web).getLastLoadedUrl(), name, gender, intro);
		// Registration finishes on a worker thread, so waitFor idles the main looper until
		// AuthorizeActivity finishes, rather than checking at once.
		shadowOf(web).getWebViewClient().onPageStarted(web, redirect, null);
		waitFor(() -> authorize.isFinishing());

		Cursor row = MainActivity.database.query(DBStatic.AccountTableName, DBStatic.AccountTableColumns, null, null,
				null, null, null);
		// Exactly one row: a single sign-in must store the account once.
		assertEquals(1, row.getCount());
		row.moveToFirst();
		// Columns are read by position in DBStatic.AccountTableColumns: 1 is the provider type, 2
		// and 3 must be non-empty, 5 is the nickname, 6 the gender and 7 the sid.
		assertEquals(type, row.getString(1));
		assertTrue(row.getString(2).length() > 0);
		assertTrue(row.getString(3).length() > 0);
		assertEquals(name, row.getString(5));
		assertEquals(gender, row.getString(6));
		String sid = row.getString(7);
		// Column 2 must match the account that the backend registered under the stored sid, which
		// ties the row to the server side.
		assertEquals(row.getString(2), standIn.backend.accountBySid(sid).account);

		// Pausing and resuming main is expected to reload the account that AuthorizeActivity
		// stored, so User then carries the new sid and type.
		mainController.pause().resume();
		assertEquals(sid, MainActivity.User.getAccount().getSID());
		assertEquals(type, MainActivity.User.getAccount().getType());
	}

	/** The profile tab shows what the person gave the provider, and the backend's counts. */
	private PersonalInfoActivity profileShows(String name, String gender, String intro) throws Exception {
		final PersonalInfoActivity profile = tab(PersonalInfoActivity.class);
		final TextView introView = profile.findViewById(R.id.intro);
		final ImageView image = profile.findViewById(R.id.profile_image);
		// The intro and the picture arrive asynchronously, so both are waited for; contains is
		// used because a provider may add a prefix, as the renren case expects.
		waitFor(() -> introView.getText().toString().contains(intro) && image.getDrawable() != null);
		assertEquals(name, ((TextView) profile.findViewById(R.id.nickname)).getText().toString());
		// The gender is shown as display text, not as "m" or "f"; the callers pass the expected
		// text.
		assertEquals(gender, ((TextView) profile.findViewById(R.id.gender)).getText().toString());
		assertEquals("0", ((TextView) profile.findViewById(R.id.ask_number)).getText().toString());
		return profile;
	}

	@Test
	public void signInWithSinaShowsItsProfile() throws Exception {
		signIn(R.id.login_sina_button, "sina", "Ann", "f", "hello from Sina");
		PersonalInfoActivity profile = profileShows("Ann", "女", "hello from Sina");

		// Bob asks questions 1 and 2. Ann answers both "yes" directly through QuestionNetManager,
		// bypassing the UI, and the reused question object leaves her following only id 2.
		AnswerQuestionTest.askAs("bob", "Q1");
		AnswerQuestionTest.askAs("bob", "Q2");
		QuestionNetManager ann = new QuestionNetManager(MainActivity.User);
		QuestionInfo question = new QuestionInfo();
		for (String id : new String[] { "1", "2" }) {
			question.setQuestionId(id);
			ann.answerQuestion(question, "yes", "");
		}
		ann.concernQuestion(question, true);
		// bt_left refreshes the counts: answered becomes 2, asked stays 0 because Ann asked
		// nothing, and concerned becomes 1.
		profile.findViewById(R.id.bt_left).performClick();
		final TextView answered = profile.findViewById(R.id.answer_number);
		waitFor(() -> answered.getText().toString().equals("2"));
		assertEquals("0", ((TextView) profile.findViewById(R.id.ask_number)).getText().toString());
		assertEquals("1", ((TextView) profile.findViewById(R.id.concern_number)).getText().toString());

		// bt_right is expected to open the settings screen, started from main.
		profile.findViewById(R.id.bt_right).performClick();
		assertEquals(PersonalInfoSetting.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** When the provider refuses the token, a refresh reports the failure and keeps the profile. */
	private void refusedRefreshKeepsProfile(PersonalInfoActivity profile, String name, String gender) throws Exception {
		// Swapping the token makes the provider refuse the profile call. The refresh must then
		// show its connection toast and keep the nickname and gender already loaded.
		MainActivity.User.getAccount().setOauth_token("revoked");
		profile.findViewById(R.id.bt_left).performClick();
		waitForToast("连接超时，请检查网络连接");
		assertEquals(name, MainActivity.User.getNickname());
		assertEquals(gender, MainActivity.User.getGender());
	}

	@Test
	public void signInWithQqShowsItsProfile() throws Exception {
		signIn(R.id.login_qq_button, "qq", "Bob", "m", "hello from QQ");
		refusedRefreshKeepsProfile(profileShows("Bob", "男", "hello from QQ"), "Bob", "m");
	}

	@Test
	public void signInWithRenrenShowsItsProfile() throws Exception {
		signIn(R.id.login_renren_button, "renren", "Cat", "f", "Fudan");
		refusedRefreshKeepsProfile(profileShows("Cat", "女", "我来自Fudan"), "Cat", "f");
	}

	@Test
	public void qqWithoutOpenidIsRefused() throws Exception {
		AuthorizeActivity authorize = authorize(R.id.login_qq_button);
		WebView web = authorize.findViewById(R.id.web);
		// The callback carries only token and verifier values that the provider doesn't know, so
		// registration must fail with its toast and store no row.
		shadowOf(web).getWebViewClient().onPageStarted(web,
				"yon://AuthorizeActivity?oauth_token=unknown&oauth_verifier=unknown", null);
		waitFor(() -> "注册失败，请检查网络连接是否正确。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, MainActivity.database.query(DBStatic.AccountTableName, null, null, null, null, null, null)
				.getCount());
	}

	@Test
	public void callbackReturnsWhileTheTokenIsFetched() throws Exception {
		AuthorizeActivity authorize = authorize(R.id.login_qq_button);
		WebView web = authorize.findViewById(R.id.web);
		// The proxy port is saved so that it can be restored. In the meantime HTTP goes to a
		// socket that is bound but never accepts, so requests hang.
		final String proxyPort = System.getProperty("http.proxyPort");
		final ServerSocket silent = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		new Thread(() -> {
			// The network stays silent for a while, then answers again.
			try {
				// After 2.5 s the original proxy is restored and the silent socket is closed, so
				// the hanging request fails and the failure toast follows.
				Thread.sleep(2500);
				System.setProperty("http.proxyPort", proxyPort);
				silent.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		long start = System.currentTimeMillis();
		shadowOf(web).getWebViewClient().onPageStarted(web, "yon://AuthorizeActivity?oauth_token=t&oauth_verifier=v", null);
		// 2000 ms is below the 2500 ms silence, so this only passes if onPageStarted returns
		// before the token fetch, leaving the fetch to another thread.
		assertTrue(System.currentTimeMillis() - start < 2000);
		waitForToast("注册失败，请检查网络连接是否正确。");
	}

	@Test
	public void shareToSinaPostsTextAndPicture() throws Exception {
		// An empty intro is enough here, since only sharing is checked.
		signIn(R.id.login_sina_button, "sina", "Ann", "f", "");
		AskQuestionActivity ask = askTab("Red or blue?");
		ask.findViewById(R.id.askoption_share).performClick();
		waitForToast("分享成功");
		// Exactly one status reached the provider, with the question text and non-empty picture
		// bytes.
		assertEquals(1, standIn.providers.statuses.size());
		assertTrue(standIn.providers.statuses.get(0).text.contains("Red or blue?"));
		assertTrue(standIn.providers.statuses.get(0).picture.length > 0);

		// A second share is refused on the device: the toast is checked at once without waiting,
		// and the provider still holds one status.
		ask.findViewById(R.id.askoption_share).performClick();
		assertEquals("已经分享过啦~", ShadowToast.getTextOfLatestToast());
		assertEquals(1, standIn.providers.statuses.size());
	}

	@Test
	public void shareToRenrenSetsStatus() throws Exception {
		signIn(R.id.login_renren_button, "renren", "Cat", "f", "");
		AskQuestionActivity ask = askTab("Red or blue?");
		ask.findViewById(R.id.askoption_share).performClick();
		// The renren path is checked by waiting on the status list rather than on a toast; the
		// author is the signed-in nickname.
		waitFor(() -> standIn.providers.statuses.size() == 1);
		assertTrue(standIn.providers.statuses.get(0).text.contains("Red or blue?"));
		assertEquals("Cat", standIn.providers.statuses.get(0).author.name);
	}
}
