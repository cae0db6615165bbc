/*
 * Registers an account by asking the server for a session id for the given account, source,
 * nickname and gender, and posts the result to the Handler.
 */
package cc.application.yon.thread;

import android.os.Handler;
import android.os.Message;

import cc.application.yon.net.AccountNetManager;
import cc.application.yon.util.YONMessage;

public class RegisterThread implements Runnable {
	private Handler handler;
	private String from;
	private String account;
	private String nickname;
	private String gender;

	public RegisterThread(Handler handler, String account, String from, String nickname, String gender) {
		this.handler = handler;
		this.account = account;
		this.from = from;
		this.nickname = nickname;
		this.gender = gender;
	}

//注册账户
	@Override
	public void run() {
		String sid = new AccountNetManager().getSIDFromServer(account, from, nickname, gender);
		// 去服务器获取sid

		Message message = new Message();
		// The sid goes out as obj in both cases, so on failure the receiver gets null or an empty
		// string.
		message.obj = sid;
		if (sid == null || sid.equals("")) {
			message.what = YONMessage.MESSAGE_REGISTER_FAILURE;
		} else {
			message.what = YONMessage.MESSAGE_REGISTER_SUCCESS;
		}
		handler.sendMessage(message);
	}
}
