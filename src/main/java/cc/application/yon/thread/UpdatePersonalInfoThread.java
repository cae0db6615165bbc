/*
 * Pulls the user's profile from the platform named by type, which is one of "sina", "qq" or
 * "renren". It copies nickname, gender and introduction into the shared MainActivity.User, then
 * fetches the avatar. On success the Handler gets two messages: first the info code with no
 * payload, then the image code with the bitmap as obj, so the text can be shown before the picture
 * arrives. Any exception sends the timeout error code instead, and a type that matches none of the
 * three sends nothing.
 */
package cc.application.yon.thread;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cc.application.yon.MainActivity;
import cc.application.yon.net.ImgNetManager;
import cc.application.yon.pojo.PersonalInfo;
import cc.application.yon.util.YONMessage;
import cc.application.yon.util.YONStringUtil;

import com.tencent.weibo.api.User_API;
import com.tencent.weibo.beans.OAuth;

import renren.Renren;
import renren.RenrenJSONParser;
import renren.RenrenUser;

import weibo4android.User;
import weibo4android.Weibo;

import dorvelix.QQJSONParser;
import dorvelix.QQOAuthFactory;
import dorvelix.QQUser;

public class UpdatePersonalInfoThread implements Runnable {
	private PersonalInfo person;
	private Handler handler;
	private String type;

	public UpdatePersonalInfoThread(PersonalInfo person, Handler handler, String type) {
		this.person = person;
		this.handler = handler;
		this.type = type;
	}

//从第三方平台获取用户信息和头像
	@Override
	public void run() {
		Log.d("UpdatePersonalInfoThread", "begin thread");
		// Clients for all three platforms are built from the same token and secret before the type
		// is checked, although only one of them is used.
		OAuth tencentOAuth = QQOAuthFactory.getOAuthInstance(
				person.getAccount().getOauth_token(), person.getAccount()
						.getOauth_token_secret());
		Weibo weibo = new Weibo();
		weibo.setToken(person.getAccount().getOauth_token(), person.getAccount().getOauth_token_secret());
		Renren renren = new Renren(person.getAccount().getOauth_token());
		Message msg = new Message();
		try {
			// 根据type调用对应的函数
			if (type.equals("sina")) {
				User user = weibo.showUser(person.getAccount().getUserId());
				// These writes go to a static object shared with the UI, from this background
				// thread.
				MainActivity.User.setNickname(user.getName());
				MainActivity.User.setGender(user.getGender());
				MainActivity.User.setIntroduction(user.getDescription());

				msg.what = YONMessage.MESSAGE_GETPERSONALINFO;
				handler.sendMessage(msg);

				// The info message has already been sent, so if this download throws, the receiver
				// gets both the info code and the timeout error.
				Bitmap bm=ImgNetManager.getImageFromURL(user.getProfileImageURL());
				Message msg2=new Message();
				msg2.obj = bm;
				msg2.what = YONMessage.MESSAGE_GETPERSONALIMAGE;
				handler.sendMessage(msg2);

			} else if (type.equals("qq")) {
				String rs = new User_API().info(tencentOAuth, "json");
				QQUser user = QQJSONParser.parseJsonToQQUser(rs);
				// An error reply parses to an empty user, which is no profile to store.
				if (YONStringUtil.isNullOrEmpty(user.getOpenID()))
					throw new Exception("no QQ profile in " + rs);
				MainActivity.User.setNickname(user.getNickname());
				MainActivity.User.setGender(user.getSex());
				MainActivity.User.setIntroduction(user.getIntroduction());
				msg.what = YONMessage.MESSAGE_GETPERSONALINFO;
				handler.sendMessage(msg);

				Bitmap bm=ImgNetManager.getImageFromURL(user.getHead());
				Message msg2=new Message();
				msg2.obj = bm;
				msg2.what = YONMessage.MESSAGE_GETPERSONALIMAGE;
				handler.sendMessage(msg2);

			} else if (type.equals("renren")) {
				String rs = renren.getPersonalInfo();
				RenrenUser user = RenrenJSONParser.parseJsonToRenrenUser(rs);
				// Here the name is the field checked; an empty one sends the timeout error instead
				// of storing blank profile fields.
				if (YONStringUtil.isNullOrEmpty(user.getName()))
					throw new Exception("no Renren profile in " + rs);
				MainActivity.User.setNickname(user.getName());
				MainActivity.User.setGender(user.getGender());
				MainActivity.User.setIntroduction(user.getDiscription());
				msg.what = YONMessage.MESSAGE_GETPERSONALINFO;
				handler.sendMessage(msg);

				Bitmap bm=ImgNetManager.getImageFromURL(user.getHead());
				Message msg2=new Message();
				msg2.obj = bm;
				msg2.what = YONMessage.MESSAGE_GETPERSONALIMAGE;
				handler.sendMessage(msg2);

			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg2=new Message();
			msg2.obj = null;
			msg2.what = YONMessage.MESSAGE_TIMEOUTERROR;
			handler.sendMessage(msg2);
		}

		Log.d("UpdatePersonalInfoThread", "end thread");
	}

}
