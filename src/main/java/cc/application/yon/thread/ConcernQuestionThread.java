/*
 * Follows or unfollows a question on the server, as chosen by the concern flag, and tells the
 * Handler the outcome with one message. Following and unfollowing share the same success and
 * failure codes, so the receiver must remember which one it asked for.
 */
package cc.application.yon.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cc.application.yon.MainActivity;
import cc.application.yon.net.QuestionNetManager;
import cc.application.yon.pojo.QuestionInfo;
import cc.application.yon.util.YONMessage;

public class ConcernQuestionThread implements Runnable {
	private Handler handler = null;
	private QuestionInfo question = null; // 被关注的问题
	private QuestionNetManager manager = null;
	private boolean concern = true; // 关注还是取消关注

	public ConcernQuestionThread(Handler handler, QuestionInfo question, boolean concern) {
		this.handler = handler;
		this.question = question;
		this.manager = new QuestionNetManager(MainActivity.User);
		this.concern = concern;
	}

//关注或者取消关注问题
	@Override
	public void run() {
		Log.d("ConcernQuestionThread", "run begin");

		// As with answering, only the exact reply "success" is treated as success.
		if (manager.concernQuestion(question, concern).equals("success")) {// 关注成功
			Message msg = new Message();
			msg.what = YONMessage.CONCERN_SUCCESS;
			handler.sendMessage(msg);
		} else {// 关注失败
			Message msg = new Message();
			msg.what = YONMessage.CONCERN_FAILURE;
			handler.sendMessage(msg);
		}

		Log.d("ConcernQuestionThread", "run end");
	}

}
