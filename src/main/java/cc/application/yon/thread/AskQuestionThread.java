/*
 * Pushes a prepared question to the server on a background thread and sends the Handler one
 * message with a success or failure what code and no payload.
 */
package cc.application.yon.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cc.application.yon.MainActivity;
import cc.application.yon.net.QuestionNetManager;
import cc.application.yon.pojo.QuestionInfo;
import cc.application.yon.util.YONMessage;
import cc.application.yon.util.YONStringUtil;

public class AskQuestionThread implements Runnable{
	private Handler handler=null;
	private QuestionInfo question=null;
	private QuestionNetManager manager=null;
	
	public AskQuestionThread(Handler handler,QuestionInfo question){
		this.handler=handler;
		this.question=question;		
		this.manager=new QuestionNetManager(MainActivity.User);
	}
//上传问题信息(包括图片信息)
	@Override
	public void run() {
		Log.d("AskQuestionThread", "run begin");
		
		String rs=manager.pushQuestionToServer(question);
		// Any non-empty reply counts as success and the reply text itself is dropped; a null or
		// empty string means failure.
		if(!YONStringUtil.isNullOrEmpty(rs)){//提问成功
			Message msg=new Message();
			msg.what=YONMessage.PUSHQUESTION_SUCCESS;
			handler.sendMessage(msg);
		}else{//提问失败
			Message msg=new Message();
			msg.what=YONMessage.PUSHQUESTION_FAILURE;
			handler.sendMessage(msg);
		}
		
		Log.d("AskQuestionThread", "run end");
	}
	
}
