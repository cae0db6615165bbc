/*
 * Hosts the app's five tab screens in a TabHost driven by a bottom RadioGroup, and owns the SQLite
 * database and the signed-in user, which other screens read through static fields. On create it
 * opens the database, makes sure the three tables exist, loads the saved account into User, then
 * builds the tabs and picks a start tab; onResume reloads the account. Radio checks and tab
 * changes drive each other: setCurrentTabByNumber checks a radio, and the radio's listener checks
 * the account and switches the tab. Every tab except home is refused without an account. Back asks
 * for confirmation, and destroy closes the database and ends the process.
 */
package cc.application.yon;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import cc.application.yon.database.DBStatic;
import cc.application.yon.pojo.AccountInfo;
import cc.application.yon.pojo.PersonalInfo;

import weibo4android.Weibo;

public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener{
	private final String LOG = "Main Activity";
	/**
	 * Opened in onCreate and closed in onDestroy; other classes reach it as MainActivity.database,
	 * so it is only usable between those two calls.
	 */
	public static SQLiteDatabase database;
	public static String TABNAME_MAIN = "home_tab";
	public static String TABNAME_ASK_QUESTION = "ask_question_tab";
	public static String TABNAME_ANSWER_QUESTION = "answer_question_tab";
	public static String TABNAME_VIEW_RESULT = "view_result_tab";
	public static String TABNAME_PERSONAL_INFO = "personal_info_tab";
	
	/**
	 * The signed-in user for the whole process; a non-null account on it is what the tab guard and
	 * the start-tab choice treat as logged in.
	 */
	public static PersonalInfo User = new PersonalInfo();
	
	private TabHost mHost;
	private Intent mHomeIntent;
	private Intent mAskQuestionIntent;
	private Intent mAnswerQuestionIntent;
	private Intent mViewResultIntent;
	private Intent mPersonalInfoIntent;
	
	/**
	 * Indexed in tab order 0 to 4 (home, ask, answer, results, personal info), matching the order
	 * in which setupIntent adds the tabs.
	 */
	private RadioButton[] mRadioButtons = new RadioButton[5];
	private RadioGroup radioGroup;
	
	
	protected void onPause()
	{
		Log.d(LOG, "pause");
		super.onPause();
	}
	protected void onStop()
	{
		Log.d(LOG, "stop");	
		super.onStop();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(LOG, "create");
		//初始化数据库连接
		{
			System.setProperty("weibo4j.oauth.consumerKey", Weibo.CONSUMER_KEY);
			System.setProperty("weibo4j.oauth.consumerSecret", Weibo.CONSUMER_SECRET);
			database = openOrCreateDatabase("YON.db", Context.MODE_PRIVATE, null);
			// Each CREATE runs in its own try, so a SQLException from one, for example a table
			// that already exists, neither skips the others nor aborts startup.
			try {
				database.execSQL(DBStatic.CreateAccountTable);
			} catch (SQLException e) {
			}
			try {
				database.execSQL(DBStatic.CreateAskedResultTable);
			} catch (SQLException e) {
			}
			try {
				database.execSQL(DBStatic.CreateConcerndResultTable);
			} catch (SQLException e) {
			}
			// Runs before the tabs are built, so User is filled when the start tab is chosen
			// below.
			getAccountFromDB();
		}
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page);
        mHomeIntent = new Intent(this, HomeActivity.class);
        mAskQuestionIntent = new Intent(this, AskQuestionActivity.class);
        mAnswerQuestionIntent = new Intent(this, AnswerQuestionActivity.class);
        mViewResultIntent = new Intent(this, ViewResultActivity.class);
        mPersonalInfoIntent = new Intent(this, PersonalInfoActivity.class);
        
        initRadios();
        setupIntent();
        // A caller can request a tab through a "tab" bundle holding TabNumber; values outside 0 to
        // 4 are ignored.
        if (getIntent().getBundleExtra("tab") != null)
        	setCurrentTabByNumber(getIntent().getBundleExtra("tab").getInt("TabNumber"));
        // This runs after the requested tab, so with an account the answer tab wins: TabNumber 3
        // plus a saved account ends on tab 2. Without an account, any requested tab other than 0
        // is pushed back to home by the radio listener.
        if (User.getAccount() != null)//已有账户时，默认进入答题界面
        	setCurrentTabByNumber(2);
    }
 	
	private void initRadios() {
		radioGroup = (RadioGroup)findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
		
		mRadioButtons[0] = (RadioButton)findViewById(R.id.main_home);
		mRadioButtons[1] = (RadioButton)findViewById(R.id.main_ask_question);
		mRadioButtons[2] = (RadioButton)findViewById(R.id.main_answer_question);
		mRadioButtons[3] = (RadioButton)findViewById(R.id.main_view_result);
		mRadioButtons[4] = (RadioButton)findViewById(R.id.main_personal_info);
		
	}
	private void setupIntent() {
    	mHost = this.getTabHost();
    	mHost.addTab(buildTabSpec(TABNAME_MAIN, R.string.main_home, R.drawable.icon_1_n, mHomeIntent));
    	mHost.addTab(buildTabSpec(TABNAME_ASK_QUESTION, R.string.main_ask_question, R.drawable.icon_2_n, mAskQuestionIntent));
    	mHost.addTab(buildTabSpec(TABNAME_ANSWER_QUESTION, R.string.main_answer_question, R.drawable.icon_3_n, mAnswerQuestionIntent));
    	mHost.addTab(buildTabSpec(TABNAME_VIEW_RESULT, R.string.main_view_result, R.drawable.icon_4_n, mViewResultIntent));
    	mHost.addTab(buildTabSpec(TABNAME_PERSONAL_INFO, R.string.main_personal_info, R.drawable.icon_5_n, mPersonalInfoIntent));
    }
   
    /**
     * The tag is what setCurrentTabByName matches; the label and icon are looked up from
     * resources.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
    	return this.mHost.newTabSpec(tag)
    			.setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
    			.setContent(content);
    }
    
	/**
	 * Switches by tag and then syncs the radio; a name matching none of the five constants leaves
	 * the radios unchanged.
	 */
	public void setCurrentTabByName(String tabname) {
		this.mHost.setCurrentTabByTag(tabname);
		if (tabname.equals(TABNAME_MAIN))
			this.mRadioButtons[0].setChecked(true);
		else if (tabname.equals(TABNAME_ASK_QUESTION))
			this.mRadioButtons[1].setChecked(true);
		else if (tabname.equals(TABNAME_ANSWER_QUESTION))
			this.mRadioButtons[2].setChecked(true);
		else if (tabname.equals(TABNAME_VIEW_RESULT))
			this.mRadioButtons[3].setChecked(true);
		else if (tabname.equals(TABNAME_PERSONAL_INFO))
			this.mRadioButtons[4].setChecked(true);
	}
	/**
	 * Checking the radio fires onCheckedChanged, which calls back here with the same number; the
	 * second setChecked hits an already checked button and fires nothing, so the recursion stops.
	 * Numbers outside 0 to 4 do nothing.
	 */
	public void setCurrentTabByNumber(int number) {
		if (number>=0 && number<=4) {
			this.mHost.setCurrentTab(number);
			this.mRadioButtons[number].setChecked(true);
		}
	}
	/**
	 * Besides returning the answer, it moves the selection to home when there is no account; that
	 * check fires the listener again, which shows tab 0.
	 */
	private boolean isLegalToChangeTab() {
		boolean legal = true;
		if (User.getAccount() == null) {
			this.mRadioButtons[0].setChecked(true);
			Toast.makeText(this, "您还没有登陆。", Toast.LENGTH_SHORT).show();
			legal = false;
		}
		return legal;
	}
	/**
	 * Reads only the first row, and the indexes 0 to 7 depend on the column order in
	 * DBStatic.AccountTableColumns. With no rows, User keeps whatever account it already had.
	 */
	public void getAccountFromDB() {
		Cursor cur = MainActivity.database.query(DBStatic.AccountTableName, DBStatic.AccountTableColumns, null, null, null, null, null);
    	if (cur != null && cur.getCount() != 0) {
    		cur.moveToFirst();
    		AccountInfo account = new AccountInfo();
    		account.setID(cur.getInt(0));
    		account.setType(cur.getString(1));
    		account.setUserId(cur.getString(2));
    		account.setOauth_token(cur.getString(3));
    		account.setOauth_token_secret(cur.getString(4));
    		User.setNickname(cur.getString(5));
    		User.setGender(cur.getString(6));
    		account.setSID(cur.getString(7));
    		User.setAccount(account);
    	}
    	else
    		Toast.makeText(this, "没有账户", Toast.LENGTH_SHORT).show();
    	if (cur != null)
    		cur.close();
	}
	@Override
	protected void onDestroy() {
		// The shared database is closed first, then System.exit ends the process, so no other
		// screen of this process runs on after it.
		MainActivity.database.close();
		super.onDestroy();
		System.exit(0);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Only the first back event (repeat count 0) opens the dialog; held-key repeats go to
			// the default handling below.
			new AlertDialog.Builder(this).
			setTitle("YON").
			setMessage("确认退出？")
			.setNegativeButton("No", 
				new DialogInterface.OnClickListener() {
					// No only dismisses the dialog and the app stays open.
					public void onClick(DialogInterface dialog, int which) {
			}
		})	
			.setPositiveButton("Yes", 
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					MainActivity.this.finish();
				}
		})
		.show();
			// Consumed, so the platform's own back handling does not close the app behind the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		Log.d("main activity resume","=====");
		// Re-read on every resume, so an account saved while another activity was in front is
		// picked up on return.
		getAccountFromDB();
		super.onResume();
	}
	
	
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The id is read from the group rather than from checkedId; home is always allowed, and
		// the other four tabs need an account.
		switch(group.getCheckedRadioButtonId()) {
		case R.id.main_home:
			setCurrentTabByNumber(0);
			break;
		case R.id.main_ask_question:
			if (isLegalToChangeTab())
				setCurrentTabByNumber(1);
			break;
		case R.id.main_answer_question:
			if (isLegalToChangeTab())
				setCurrentTabByNumber(2);
			break;
		case R.id.main_view_result:
			if (isLegalToChangeTab())
				setCurrentTabByNumber(3);
			break;
		case R.id.main_personal_info:
			if (isLegalToChangeTab())
				setCurrentTabByNumber(4);
			break;
		}
		
	}
	
	//opens the third-party login screen
	public void jumpToLoginWith3rdActivity() {
		Intent i = new Intent();
		i.setClass(MainActivity.this, LoginWith3rdActivity.class);
		startActivity(i);
	}
	
	
}
