/*
 * Calls the Renren REST endpoint to post a status or to fetch the user's profile. Each method
 * builds the same kind of parameter set and asks RenrenSigGenerater to sign it. It then posts the
 * parameters plus the sig through NetworkFactory and logs the raw reply.
 */
package renren;

import android.util.Log;

import cc.application.yon.net.NetworkFactory;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class Renren {
	private String access_token;
	
	public Renren(String access_token){
		this.access_token=access_token;
	}
	
	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void updateStatus(String status){
		// Two lists hold the same pairs because getSIG empties the list it is given while sorting.
		// BNVPs1 is used up by signing, and BNVPs is kept to be posted.
		List<BasicNameValuePair> BNVPs1=new LinkedList<BasicNameValuePair>();
		List<BasicNameValuePair> BNVPs=new LinkedList<BasicNameValuePair>();
		BasicNameValuePair pair=null;

		pair=new BasicNameValuePair("v","1.0");
		BNVPs1.add(pair);
		BNVPs.add(pair);
		
		
		pair=new BasicNameValuePair("status",status);
		BNVPs1.add(pair);
		BNVPs.add(pair);
		
		pair=new BasicNameValuePair("method","status.set");
		BNVPs1.add(pair);
		BNVPs.add(pair);
		
		pair=new BasicNameValuePair("access_token",this.access_token);
		BNVPs1.add(pair);
		BNVPs.add(pair);
		
		pair=new BasicNameValuePair("format","json");
		BNVPs1.add(pair);
		BNVPs.add(pair);
		
		String basicURL = "http://api.renren.com/restserver.do";
		// The sig is computed before it is added, so it covers every parameter except itself.
		pair=new BasicNameValuePair("sig",RenrenSigGenerater.getSIG(BNVPs1));
		BNVPs.add(pair);
		
		String rs=NetworkFactory.getInstance().doPost(basicURL, BNVPs);
		Log.e("Renren result", rs);
	}
	
	public String getPersonalInfo(){
		List<BasicNameValuePair> BNVPs1=new LinkedList<BasicNameValuePair>();
		List<BasicNameValuePair> BNVPs=new LinkedList<BasicNameValuePair>();
		BasicNameValuePair pair=null;

		pair=new BasicNameValuePair("v","1.0");
		BNVPs1.add(pair);
		BNVPs.add(pair);
		
		// These field names decide which keys RenrenJSONParser can find in the reply.
		pair=new BasicNameValuePair("fields","uid,name,sex,tinyurl,university_history");
		BNVPs1.add(pair);
		BNVPs.add(pair);
		
		pair=new BasicNameValuePair("method","users.getInfo");
		BNVPs1.add(pair);
		BNVPs.add(pair);
		
		pair=new BasicNameValuePair("access_token",this.access_token);
		BNVPs1.add(pair);
		BNVPs.add(pair);

		pair=new BasicNameValuePair("format","json");
		BNVPs1.add(pair);
		BNVPs.add(pair);
		
		String basicURL = "http://api.renren.com/restserver.do";
		// Same signing step as in updateStatus: BNVPs1 is emptied here, and only BNVPs is sent.
		pair=new BasicNameValuePair("sig",RenrenSigGenerater.getSIG(BNVPs1));
		BNVPs.add(pair);
		
		String rs=NetworkFactory.getInstance().doPost(basicURL, BNVPs);
		Log.e("Renren result", rs);
		// The raw JSON text is returned unparsed, and RenrenJSONParser turns it into a RenrenUser.
		return rs;
	}

}
