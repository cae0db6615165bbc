/*
 * Loads one page of the user's asked, answered or concerned question results and delivers the
 * parsed result to the Handler. The caller sets the page with setPageIndex and the list with
 * setType before starting the thread; if neither is called, page 0 of asked questions is fetched.
 * Every branch follows the same pattern. The string "Error" from the manager yields a NULL code. A
 * parse exception yields a FAILURE code with obj null. A parsed result goes out as obj with a
 * SUCCESS code.
 */
package cc.application.yon.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cc.application.yon.MainActivity;
import cc.application.yon.json.JSONParser;
import cc.application.yon.net.QuestionNetManager;
import cc.application.yon.util.YONMessage;

public class GetResultThread implements Runnable {
	public enum ResultType {
		Asked, Answered, Concerned
	}

	private ResultType type=ResultType.Asked;
	private Handler handler=null;
	private int pageIndex=0;
	private QuestionNetManager manager=null;
	
	public GetResultThread(Handler handler){
		this.handler=handler;
		this.manager=new QuestionNetManager(MainActivity.User);
	}
	
	/**
	 * The page number is passed straight to the manager with no range check here.
	 */
	public void setPageIndex(int index){
		pageIndex=index;
	}
	
	public void setType(ResultType type){
		this.type=type;
	}
	
	@Override
	public void run() {
		Message msg = new Message();
		if(type==ResultType.Asked) {
			Log.d("GetResultThread",	"Asked");
			String str=manager.getAskedQuestionResult(pageIndex);
			Log.d("getaskedQuestion", str);
			// The check comes before parsing, so a network error is reported apart from bad JSON.
			if(!str.equals("Error")){
				try {
					msg.obj=new JSONParser(str).parseJsonToQuestionResult();
					msg.what=YONMessage.GETASKEDQUESTION_SUCCESS;
					handler.sendMessage(msg);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj=null;
					msg.what=YONMessage.GETASKEDQUESTION_FAILURE;
					handler.sendMessage(msg);
					return;
				}
			}else{
				msg.what=YONMessage.GETASKEDQUESTION_NULL;
				handler.sendMessage(msg);
			}
		}
		else if(type==ResultType.Concerned){
			String str=manager.getConcernedQuestionResult(pageIndex);
			if(!str.equals("Error")){
				try {
					msg.obj=new JSONParser(str).parseJsonToQuestionResult();
					msg.what=YONMessage.GETCONCERNEDQUESTION_SUCCESS;
					handler.sendMessage(msg);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj=null;
					msg.what=YONMessage.GETCONCERNEDQUESTION_FAILURE;
					handler.sendMessage(msg);
					return;
				}
			}else{
				msg.what=YONMessage.GETCONCERNEDQUESTION_NULL;
				handler.sendMessage(msg);
			}
		}
		else if(type==ResultType.Answered){
			String str=manager.getAnsweredQuestionResult(pageIndex);
			if(!str.equals("Error")){
				try {
					msg.obj=new JSONParser(str).parseJsonToQuestionResult();
					msg.what=YONMessage.GETANSWEREDQUESTION_SUCCESS;
					handler.sendMessage(msg);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj=null;
					msg.what=YONMessage.GETANSWEREDQUESTION_FAILURE;
					handler.sendMessage(msg);
					return;
				}
			}else{
				msg.what=YONMessage.GETANSWEREDQUESTION_NULL;
				handler.sendMessage(msg);
			}
		}
		
		
		// Reached only from the NULL branches, because the success and failure branches return
		// early.
		Log.d("GetResultThread", "end");
	}

}
