/*
 * Uploads a bitmap to the server's image upload action and reports the stored image name to the
 * Handler. A non-empty name returned by ImgNetManager.uploadImage is sent as obj with a success
 * code. An empty reply or any exception falls through to a single failure message with obj null.
 */
package cc.application.yon.thread;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cc.application.yon.imgtool.ImgTool;
import cc.application.yon.net.ImgNetManager;
import cc.application.yon.util.YONMessage;
import cc.application.yon.util.YONStringUtil;

import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ImageUploadThread implements Runnable{
	private Bitmap image=null;
	private Handler handler=null;
	
	public ImageUploadThread(Bitmap _bitmap,Handler _handler){
		this.image=_bitmap;
		this.handler=_handler;
	}
//上传问题图片
	@Override
	public void run() {
		List<BasicNameValuePair> parameters=new LinkedList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("picture",ImgTool.Bitmap2Bytes(image).toString()));
		try {
			URL url=new URL("http://203.0.113.10:8080/YON/UploadImageAction");

			String rs=ImgNetManager.uploadImage(url, image);
			Log.d("uploaded image name", rs);//返回问题图片名字
			if(!YONStringUtil.isNullOrEmpty(rs)){
				Message msg=new Message();
				msg.what=YONMessage.UPLOADIMAGE_SUCCESS;
				msg.obj=rs;
				handler.sendMessage(msg);
				// Returning here keeps the failure message below from also being sent.
				return;
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg=new Message();
		msg.what=YONMessage.UPLOADIMAGE_FAILURE;
		msg.obj=null;
		handler.sendMessage(msg);
		
		return;
	}

}
