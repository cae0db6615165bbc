/*
 * Downloads the low-resolution image for each queued question and sends one Handler message per
 * question, in list order. Questions are queued with addQuestions before the thread starts.
 */
package cc.application.yon.thread;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import cc.application.yon.MainActivity;
import cc.application.yon.net.QuestionNetManager;
import cc.application.yon.pojo.QuestionInfo;
import cc.application.yon.util.YONMessage;

import java.util.LinkedList;
import java.util.List;

public class GetTinyImagesThread implements Runnable{
	private String imageType="tinyPic";		//清晰度不高的小图
	private List<QuestionInfo> questions=new LinkedList<QuestionInfo>();		//待下载图片的问题列表
	private Handler handler=null;
	private QuestionNetManager manager=null;
	
	public GetTinyImagesThread(Handler handler){
		this.handler=handler;
		this.manager=new QuestionNetManager(MainActivity.User);
	}
	
	public void addQuestions(List<QuestionInfo> ques){//待下载图片的问题列表
		this.questions.addAll(ques);
	}

	@Override
	public void run() {
		for(QuestionInfo question:questions){
			Message msg=new Message();
			try{
				Bitmap bitmap=manager.getImageFromServer(question.getImageName(), this.imageType);
				msg.what=YONMessage.GETTINYIMAGE_SUCCESS;
				msg.obj=bitmap;
				// The question id is parsed to an int so the receiver can match the bitmap to its
				// question; for example, id "42" gives arg1 42. A non-numeric id throws, and that
				// question is reported as a failure instead.
				msg.arg1=Integer.parseInt(question.getQuestionId());
			}catch(Exception e){
				e.printStackTrace();
				msg.what=YONMessage.GETTINYIMAGE_FAILURE;
				msg.obj=null;
			}
			handler.sendMessage(msg);	
		}
	}
	
}
