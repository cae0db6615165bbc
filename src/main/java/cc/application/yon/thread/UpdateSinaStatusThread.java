/*
 * Publishes a status text with an attached image through the weibo4android client, using the
 * stored OAuth token and secret, then reports to the Handler. Success sends the update status
 * code. Any exception, including a failed image conversion or upload, sends the timeout error
 * code.
 */
package cc.application.yon.thread;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cc.application.yon.imgtool.ImgTool;
import cc.application.yon.pojo.PersonalInfo;
import cc.application.yon.util.YONMessage;

import weibo4android.Weibo;
import weibo4android.http.ImageItem;

public class UpdateSinaStatusThread implements Runnable {

	private PersonalInfo person;
	private Handler handler;
	private String status;
	private Bitmap image;

	public UpdateSinaStatusThread(PersonalInfo person, Handler handler,
			String status, Bitmap image) {
		this.person = person;
		this.handler = handler;
		this.status = status;
		this.image = image;
	}

//将分享信息发布到第三方平台
	@Override
	public void run() {
		Log.d("UpdateSinaStatusThread", "begin thread");	
			Weibo weibo = new Weibo();
			weibo.setToken(person.getAccount().getOauth_token(), person
					.getAccount().getOauth_token_secret());
			try {
				// The bitmap is converted to bytes inside the try, so a conversion failure also
				// ends in the error message.
				ImageItem item = new ImageItem(ImgTool.Bitmap2Bytes(image));
				weibo.uploadStatus(status, item, 0.0, 0.0);
				Message msg = new Message();
				msg.obj=null;
				msg.what=YONMessage.MESSAGE_UPDATESTATUS;
				handler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();		
				Message msg2=new Message();
				msg2.obj = null;
				msg2.what = YONMessage.MESSAGE_TIMEOUTERROR;
				handler.sendMessage(msg2);
			}
		
		Log.d("UpdateSinaStatusThread", "end thread");
	}
}
