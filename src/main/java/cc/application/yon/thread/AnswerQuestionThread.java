/*
 * Submits an answer to one question in the background and reports the outcome to the caller's
 * Handler as one message. Its what code depends on two things: whether the server accepted the
 * answer and whether the answer was a skip. The network manager is built from the shared
 * MainActivity.User at construction, so that user must be set before this object is created.
 */
package cc.application.yon.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cc.application.yon.MainActivity;
import cc.application.yon.net.QuestionNetManager;
import cc.application.yon.pojo.QuestionInfo;
import cc.application.yon.util.YONMessage;

public class AnswerQuestionThread implements Runnable{
	private Handler handler=null;
	private QuestionInfo question=null;		//被回答的问题和将要回答的内容
	private QuestionNetManager manager=null;
	private String answer="";
	private String comments="";
	
	public AnswerQuestionThread(Handler handler,QuestionInfo question,String answer,String comments){
		this.handler=handler;
		this.question=question;		
		this.manager=new QuestionNetManager(MainActivity.User);
		this.answer=answer;
		this.comments=comments;
	}
//回答问题
	@Override
	public void run() {
		Log.d("AnswerQuestionThread", "run begin");
		
		// Only the exact reply "success" counts as accepted; any other string takes the failure
		// branch.
		if(manager.answerQuestion(question,answer,comments).equals("success")){//回答成功
			Message msg=new Message();
			if(answer.equals("skip")) msg.what=YONMessage.SKIP_SUCCESS;
			else msg.what=YONMessage.ANSWERQUESTION_SUCCESS;
			handler.sendMessage(msg);
		}else{//回答失败
			Message msg=new Message();
			if(answer.equals("skip")) msg.what=YONMessage.SKIP_FAILURE;
			else msg.what=YONMessage.ANSWERQUESTION_FAILURE;
			handler.sendMessage(msg);
		}
		
		Log.d("AnswerQuestionThread", "run end");
	}
	
}
