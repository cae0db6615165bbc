/*
 * Home tab shown inside MainActivity, which it reaches through getParent. Its buttons switch tabs,
 * open the third-party login screen, or log out after a confirmation. The login and logout buttons
 * are enabled according to whether MainActivity.User has an account. initButtons runs from
 * BaseActivity.onCreate and again on every resume, so those states follow the current account.
 */
package cc.application.yon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cc.application.yon.database.DBStatic;
import cc.application.yon.pojo.PersonalInfo;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
	private final String LOG = "HomeActivity";
	Button askQuestionButton;
	Button answerQuestionButton;
	Button logoutButton;
	Button loginButton;
	/**
	 * Taken from getParent, so this activity only works when hosted as a child of MainActivity.
	 */
	private MainActivity mainActivity;
	
	protected void onResume()
	{
		// Re-reads MainActivity.User each time the tab comes back to the foreground, e.g. after
		// AuthorizeActivity finishes.
		initButtons();
		super.onResume();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(LOG, "create");
		// Set before super.onCreate because BaseActivity runs initButtons there, and it looks up
		// these buttons.
		super.setContentView(R.layout.home);
		mainActivity = (MainActivity) this.getParent();

		super.onCreate(savedInstanceState);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events are handed to MainActivity, so back handling and the return value are the
		// parent's.
		return this.getParent().onKeyDown(keyCode, event);
	}
	
	public void initButtons() {
		askQuestionButton = (Button) this.findViewById(R.id.bt_ask_question);
		askQuestionButton.setOnClickListener(this);
		answerQuestionButton = (Button) this.findViewById(R.id.bt_answer_question);
		answerQuestionButton.setOnClickListener(this);
		logoutButton = (Button) this.findViewById(R.id.bt_logout);
		logoutButton.setOnClickListener(this);
		loginButton = (Button) this.findViewById(R.id.bt_login);
		loginButton.setOnClickListener(this);
		
		// No account means logged out: only login is usable. Otherwise only logout is usable, so
		// exactly one of the two is active.
		if (MainActivity.User.getAccount() == null) {
			logoutButton.setClickable(false);
			logoutButton.setEnabled(false);
			logoutButton.setTextColor(Color.GRAY);
			
			loginButton.setClickable(true);
			loginButton.setEnabled(true);
			loginButton.setTextColor(Color.WHITE);
		}else{
			logoutButton.setClickable(true);
			logoutButton.setEnabled(true);
			logoutButton.setTextColor(Color.WHITE);
			
			loginButton.setClickable(false);
			loginButton.setEnabled(false);
			loginButton.setTextColor(Color.GRAY);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_ask_question) {
			// Tabs 1 and 2 are MainActivity's tab numbers; each view id matches only one of these
			// checks.
			mainActivity.setCurrentTabByNumber(1);
		}

		if(v.getId() == R.id.bt_answer_question){
			mainActivity.setCurrentTabByNumber(2);
		}
		if(v.getId() == R.id.bt_login){
			mainActivity.jumpToLoginWith3rdActivity();
		}
		if (v.getId() == R.id.bt_logout) {
			new AlertDialog.Builder(this)
										.setTitle("注销")
										.setMessage("确定注销？")
										.setNegativeButton("No", new DialogInterface.OnClickListener() {

											// Does nothing; the dialog dismisses itself when a
											// button is pressed.
											public void onClick(DialogInterface dialog, int which) {
											}

										})
										.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

											public void onClick(DialogInterface dialog, int whichButton) {
												// Deletes the stored account rows, replaces User
												// with an empty PersonalInfo, and lets MainActivity
												// rebuild it from what the table now holds; the
												// buttons are then set to the logged-out state
												// directly.
												MainActivity.database.execSQL(DBStatic.generateSQLForDeleteAccount());
												MainActivity.User = new PersonalInfo();
												mainActivity.getAccountFromDB();
												
												logoutButton.setClickable(false);
												logoutButton.setEnabled(false);
												logoutButton.setTextColor(Color.GRAY);
												
												loginButton.setClickable(true);
												loginButton.setEnabled(true);
												loginButton.setTextColor(Color.WHITE);
											}

										})
										.show();
		}
	}
	
	protected void onPause()
	{
		Log.d("home Activity", "pause");
		super.onPause();
	}
	
	protected void onStop()
	{
		Log.d("home Activity", "stop");
		super.onStop();
	}
	
}
