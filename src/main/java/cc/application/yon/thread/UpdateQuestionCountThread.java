/*
 * Asks the server for the current user's asked, answered and concerned question counts in one
 * POST. It sends them to the Handler as a three-element list in that order.
 */
package cc.application.yon.thread;

import android.os.Handler;
import android.os.Message;

import cc.application.yon.MainActivity;
import cc.application.yon.net.NetworkFactory;
import cc.application.yon.util.YONMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 获取用户提的 回答的 关注的问题计数
 */
public class UpdateQuestionCountThread implements Runnable {
	Handler handler;

	public UpdateQuestionCountThread(Handler handler) {
		this.handler = handler;
	}

	//向服务器发出本地提问，回答，关注的问题计数的请求并用于更新
	@Override
	public void run() {
		List<BasicNameValuePair> parameters=new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("sid",MainActivity.User.getAccount().getSID()));
		parameters.add(new BasicNameValuePair("type","all"));
		Message msg = new Message();
		try {
			String back_str=NetworkFactory.getInstance().doPost
					("http://203.0.113.10:8080/YON/CountAction", parameters);

			JSONObject json=new JSONObject(back_str);
			// A key missing from the reply leaves its count at 0; for example, {"asked":3} gives
			// the list [3, 0, 0].
			int asked = 0,answered = 0,concerned = 0;
			if(json.has("asked")) asked = json.getInt("asked");
			if(json.has("answered")) answered = json.getInt("answered");
			if(json.has("concerned")) concerned = json.getInt("concerned");

			msg.what = YONMessage.GETCOUNT_SUCCESS;
			List<Integer> l= new ArrayList<Integer>();
			l.add(asked);	l.add(answered); l.add(concerned);
			msg.obj =l; //一次发送了三个值
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = YONMessage.GETCOUNT_FAILURE;
		}
		finally
		{
			// Sending in finally means the Handler gets the message whether the request and parse
			// succeed or throw, carrying the success or failure code.
			handler.sendMessage(msg);
		}
	}
}
