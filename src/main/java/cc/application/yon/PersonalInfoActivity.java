/*
 * Shows the signed-in user's profile and question counts, drawing on the shared MainActivity.User.
 * On create it paints the cached values at once, then starts two worker threads whose results come
 * back through personalInfoHandler, which updates the views and stores the image in User. The
 * refresh button repeats both fetches, the settings button opens a separate screen, and onResume
 * repaints from User so changes made elsewhere appear. Key events are handed to the hosting
 * activity.
 */
package cc.application.yon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.application.yon.thread.UpdatePersonalInfoThread;
import cc.application.yon.thread.UpdateQuestionCountThread;
import cc.application.yon.util.YONMessage;

import java.util.List;

public class PersonalInfoActivity extends BaseActivity {
	TextView mNicknameTextView;
	TextView mGenderTextView;
	ImageView mImageView;
	TextView mIntroductionTextView;
	TextView mAskTextView, mAnswerTextView, mConcernTextView;
	
	/**
	 * Built on the main thread, so worker results arrive on it. For MESSAGE_GETPERSONALIMAGE, obj
	 * is a Bitmap. For GETCOUNT_SUCCESS, obj is a list of the ask, answer and concern counts, in
	 * that order.
	 */
	public  Handler personalInfoHandler = new Handler() {public void handleMessage(Message msg) {
		switch (msg.what) {
		case YONMessage.MESSAGE_GETPERSONALINFO:
			fillPersonalInfo();
			break;
		case YONMessage.MESSAGE_GETPERSONALIMAGE:
			Bitmap bm = (Bitmap)msg.obj;
			// Stored on the shared user, so fillPersonalInfo and the next onCreate show it without
			// waiting for a fetch.
			MainActivity.User.setImage(bm);
			mImageView.setImageBitmap(bm);
			break;		
		case YONMessage.GETCOUNT_SUCCESS://更新统计个数
		{
			// The list needs at least three entries; a shorter one throws on get.
			List<Integer> list = (List<Integer>)msg.obj;
			mAskTextView.setText(list.get(0).toString());
			mAnswerTextView.setText(list.get(1).toString());
			mConcernTextView.setText(list.get(2).toString());
		}
			break;
		case YONMessage.GETCOUNT_FAILURE://获取统计个数失败
			Toast.makeText(PersonalInfoActivity.this, "获取超时，请检查网络连接", Toast.LENGTH_SHORT).show();
			break;
		case YONMessage.MESSAGE_TIMEOUTERROR://连接超时
			Toast.makeText(PersonalInfoActivity.this, "连接超时，请检查网络连接", Toast.LENGTH_SHORT).show();
			break;
		}
		
		super.handleMessage(msg);
	}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate already runs with
		// these views in place.
		setContentView(R.layout.personal_info);
		super.onCreate(savedInstanceState);
		mImageView = (ImageView)findViewById(R.id.profile_image);
		mImageView.setImageBitmap(MainActivity.User.getImage());
		mNicknameTextView = (TextView)findViewById(R.id.nickname);
		mGenderTextView = (TextView)findViewById(R.id.gender);
		mIntroductionTextView = (TextView)findViewById(R.id.intro);
		mAskTextView = (TextView)findViewById(R.id.ask_number);
		mAnswerTextView = (TextView)findViewById(R.id.answer_number);
		mConcernTextView = (TextView)findViewById(R.id.concern_number);
		
		//加载后调用此函数填充
		fillPersonalInfo();
		updateQuestionCount();
		updatePersonalInfoFromNewThread();		
	}
	public void updatePersonalInfoFromNewThread() {
		// Requires User to hold an account, since its type is read here to build the worker.
		Thread thread = new Thread(new UpdatePersonalInfoThread(MainActivity.User, personalInfoHandler, MainActivity.User.getAccount().getType()));
		thread.start();
	}
	public void updateQuestionCount() {
		Thread thread = new Thread(new UpdateQuestionCountThread(personalInfoHandler));
		thread.start();
	}
	public void initButtons() {
		Button btSetting = (Button)findViewById(R.id.bt_right);
		btSetting.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(PersonalInfoActivity.this, PersonalInfoSetting.class);
				startActivity(i);
			}
		});
		Button btRefresh = (Button)findViewById(R.id.bt_left);
		btRefresh.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				updatePersonalInfoFromNewThread();
				updateQuestionCount();
				Toast.makeText(PersonalInfoActivity.this, "正在更新个人信息。", Toast.LENGTH_SHORT).show();
			}
		});
		super.initButtons();
	}
	 //统一交给父节点处理
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Relies on being embedded, as in MainActivity's TabHost, where back then opens the exit
		// confirmation.
		return getParent().onKeyDown(keyCode, event);
	}
	public void fillPersonalInfo()
	{
		// Each field is set only when non-null, so a missing value keeps what the view already
		// shows.
		if (MainActivity.User.getNickname() != null)
			mNicknameTextView.setText(MainActivity.User.getNickname());
		if (MainActivity.User.getGender() != null)
			mGenderTextView.setText((MainActivity.User.getGender().equals("m") ? "男" : "女"));
		if (MainActivity.User.getImage() != null)
			mImageView.setImageBitmap(MainActivity.User.getImage());
		if (MainActivity.User.getIntroduction() != null)
			mIntroductionTextView.setText(MainActivity.User.getIntroduction());
	}
	@Override
	protected void onResume() {
		fillPersonalInfo();
		super.onResume();
	}
	
	
	
	
}
