/*
 * Shows one question at a time and lets the user answer it yes or no, skip it, or follow or
 * unfollow it. Each action starts a worker thread that reports back through the handler with a
 * YONMessage code, and the handler runs on the main thread. A successful answer or skip fetches
 * the next question. When no question is left, answering is disabled and a flag makes onResume
 * fetch again. Skips are capped by skipCount, which a yes or no answer resets.
 */
package cc.application.yon;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.application.yon.pojo.QuestionInfo;
import cc.application.yon.thread.AnswerQuestionThread;
import cc.application.yon.thread.ConcernQuestionThread;
import cc.application.yon.thread.GetQuestionThread;
import cc.application.yon.util.YONMessage;

public class AnswerQuestionActivity extends BaseActivity implements View.OnClickListener {
	ImageView mImage;
	TextView tvQuestion;
	Button btYes;
	Button btNo;
	Button btSkip;
	Button btConcern;
	EditText etComments;
	/**
	 * Counts consecutive skips: with the cap of 3, skips at counts 0, 1 and 2 are sent, and the
	 * fourth press (count 3, and 3 < 3 is false) only shows the limit toast.
	 */
	private int skipCount = 0;
	private final int MAXSKIPNUMBER = 3;
	QuestionInfo currentQuestion;

	GetQuestionThread questionGetThread;
	AnswerQuestionThread answerThread;
	private boolean isNoMoreQuestion = false;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply re-enables yes, no and skip first, so a failed answer leaves them usable
			// again; the no-more-question case below turns them off afterwards.
			enableButtons();
			switch (msg.what) {
			case YONMessage.GETQUESTION_SUCCESS: // 获取问题成功
				currentQuestion = (QuestionInfo) msg.obj;
				fillQuestion(currentQuestion.getImage(), currentQuestion.getTitle(), currentQuestion.getContent());
				hideLoadingDialog();
				break;
			case YONMessage.GETQUESTION_FAILURE: // 获取问题失败
			case YONMessage.GETQUESTION_IMAGE_FAILURE:
				hideLoadingDialog();
				Toast.makeText(AnswerQuestionActivity.this, "获取失败，请重试", Toast.LENGTH_SHORT).show();
				break;
			case YONMessage.ANSWERQUESTION_SUCCESS: // 回答问题成功
				Toast.makeText(AnswerQuestionActivity.this, "回答成功", Toast.LENGTH_SHORT).show();
				getNewQuestion();
				break;
			case YONMessage.CONCERN_FAILURE: // 关注操作失败，恢复按钮后按失败处理
				btConcern.setEnabled(true);
			case YONMessage.ANSWERQUESTION_FAILURE: // 操作失败
			case YONMessage.SKIP_FAILURE:
				hideLoadingDialog();
				Toast.makeText(AnswerQuestionActivity.this, "操作失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case YONMessage.SKIP_SUCCESS: // 跳过成功
				Toast.makeText(AnswerQuestionActivity.this, "跳过成功", Toast.LENGTH_SHORT).show();
				getNewQuestion();
				break;
			case YONMessage.CONCERN_SUCCESS: // 关注或取消关注成功
				btConcern.setEnabled(true);
				// The button label is the only record of the follow state, and it is flipped only
				// after the worker reports success.
				if (btConcern.getText().equals("关注"))
					btConcern.setText("不关注");
				else
					btConcern.setText("关注");
				Toast.makeText(AnswerQuestionActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
				break;

			// 没有更多问题了
			case YONMessage.GETQUESTION_NULL:
				hideLoadingDialog();
				Toast.makeText(AnswerQuestionActivity.this, "没有更多问题了", Toast.LENGTH_SHORT).show();
				// The shown question is already answered or skipped, so it can't be answered again.
				disableButtons();
				noMoreQuestion();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key events are handed to the parent activity instead of being handled here.
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.answer_question);
		super.onCreate(savedInstanceState);
		getNewQuestion();
	}

	private void getNewQuestion() {
		Log.d("getNewQuestion", "=------------");
		showLoadingDialog();
		// The same runnable is reused, but each call wraps it in a new Thread.
		if (questionGetThread == null) {
			questionGetThread = new GetQuestionThread(handler);
		}
		new Thread(questionGetThread).start();
	}

	@Override
	protected void onResume() {
		// 之前没有更多问题时，重新获取问题
		if (isNoMoreQuestion) {
			getNewQuestion();
		}
		super.onResume();
	}

	@Override
	public void initButtons() {
		mImage = (ImageView) findViewById(R.id.imageView1);
		// Alpha 150 out of 255 leaves the question image partly transparent.
		mImage.setAlpha(150);
		tvQuestion = (TextView) findViewById(R.id.tv_question);
		btYes = (Button) findViewById(R.id.button_yes);
		btYes.setOnClickListener(this);
		btNo = (Button) findViewById(R.id.button_no);
		btNo.setOnClickListener(this);
		btSkip = (Button) findViewById(R.id.button_skip);
		btSkip.setOnClickListener(this);
		btConcern = (Button) findViewById(R.id.bt_right);
		btConcern.setOnClickListener(this);
		etComments = (EditText) findViewById(R.id.vote_message);
	}

	private void fillQuestion(Bitmap bm, String title, String content) {
		Log.d("image is null?", bm == null ? "null" : "not null");
		// A null bitmap or null content keeps whatever the previous question showed.
		if (bm != null)
			mImage.setImageBitmap(bm);
		if (content != null)
			tvQuestion.setText(content);
		// A new question is not followed yet.
		btConcern.setText("关注");
	}

	private void disableButtons() {
		btYes.setEnabled(false);
		btNo.setEnabled(false);
		btSkip.setEnabled(false);
	}

	private void enableButtons() {
		btYes.setEnabled(true);
		btNo.setEnabled(true);
		btSkip.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_skip) {
			if (skipCount < MAXSKIPNUMBER) {
				skipCount++;
				// A skip goes through the same answer worker as yes and no, with the answer string
				// "skip" and the typed comment.
				setQuestionAnswer("skip", etComments.getText().toString());
			} else {
				Toast.makeText(AnswerQuestionActivity.this, "您已经跳过" + MAXSKIPNUMBER + "个问题了，不能再跳啦~", Toast.LENGTH_SHORT).show();
			}
		}

		else if (v.getId() == R.id.button_yes) {
			skipCount = 0;
			setQuestionAnswer("yes", etComments.getText().toString());
		} else if (v.getId() == R.id.button_no) {
			skipCount = 0;
			setQuestionAnswer("no", etComments.getText().toString());
		} else if (v.getId() == R.id.bt_right) {
			// 之前没有关注
			if (btConcern.getText().equals("关注")) {
				setConcernQuestion(true);
			} else {
				setConcernQuestion(false);
			}
		}
	}

	private void setConcernQuestion(boolean concern) {
		// Disabled until the handler gets CONCERN_SUCCESS or CONCERN_FAILURE, so the state cannot
		// be toggled twice while a request is pending.
		btConcern.setEnabled(false);
		ConcernQuestionThread cqt = new ConcernQuestionThread(handler, currentQuestion, concern);
		new Thread(cqt).start();
	}

	/**
	 * 给出回答
	 * 
	 * @param answer
	 *            回答yes or no, 或者skip
	 */
	private void setQuestionAnswer(String answer, String comments) {
		// Answer buttons stay off until the handler's next message re-enables them, which blocks a
		// second answer to the same question.
		disableButtons();
		showLoadingDialog();
		answerThread = new AnswerQuestionThread(handler, currentQuestion, answer, comments);
		new Thread(answerThread).start();
	}

	/**
	 * 无更多问题
	 */
	private void noMoreQuestion() {
		isNoMoreQuestion = true;
	}
}
