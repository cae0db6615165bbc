/*
 * Fetches the next question from the server, parses its JSON into a QuestionInfo, downloads the
 * full-size image named in it and attaches the bitmap. It then hands the question to the Handler
 * in one message. The code is null when the server reply is "Error", failure when parsing or the
 * image download throws, and success when the question goes out as obj.
 */
package cc.application.yon.thread;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cc.application.yon.MainActivity;
import cc.application.yon.json.JSONParser;
import cc.application.yon.net.QuestionNetManager;
import cc.application.yon.pojo.QuestionInfo;
import cc.application.yon.util.YONMessage;

public class GetQuestionThread implements Runnable{
	private String imageType="largePic";		//获取清晰原图
	private Handler handler=null;
	private QuestionNetManager manager=null;
	
	public GetQuestionThread(Handler _handler){
		handler=_handler;
		this.manager=new QuestionNetManager(MainActivity.User);
	}
//获取问题以及相应图片
	@Override
	public void run() {
		Log.d("GetQuestionThread", "run begin");
		
		String rs=manager.getQuestionFromServer();
		Message msg=new Message();
		if(rs.equals("Error")){
			msg.what=YONMessage.GETQUESTION_NULL;
			handler.sendMessage(msg);
		} // 网络通信错误
		else // 正确返回信息
		{
			try {
				JSONParser parser=new JSONParser(rs);
				QuestionInfo question=parser.parseJsonToQuestionInfo();
				Bitmap bitmap = manager.getImageFromServer(question.getImageName(), imageType);
				question.setImage(bitmap);
				msg.what=YONMessage.GETQUESTION_SUCCESS;
				msg.obj=question;
				handler.sendMessage(msg);	
			} catch (Exception e) {
				msg.what=YONMessage.GETQUESTION_IMAGE_FAILURE;
				msg.obj=null;
				handler.sendMessage(msg);
				return;
			}
	
			// Reached only after success, since the catch branch returns first.
			Log.d("GetQuestionThread", "run end");
		}
	}
	
}
