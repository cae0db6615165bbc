/*
 * Produces the Renren request signature. Parameters are sorted by name and joined as name=value
 * with no separators, the app secret is appended, and the result is hashed to lowercase hex MD5.
 */
package renren;

import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RenrenSigGenerater {
	private static final String app_secret="YOUR_RENREN_APP_SECRET";

	/**
	 * Sorting works by pulling the smallest name out of the caller's list again and again, so the
	 * list passed in is empty afterwards. For example, v, status, method, access_token and format
	 * come out as access_token, format, method, status, v.
	 */
	public static String getSIG(List<BasicNameValuePair> BNVPs1){
		String beforeMD5="";
		List<BasicNameValuePair> sortList=new LinkedList<BasicNameValuePair>();
		int totalNumber=BNVPs1.size();
		for(int i=0;i<totalNumber;i++){
			BasicNameValuePair pair=getTheSmallest(BNVPs1);
			sortList.add(pair);
			BNVPs1.remove(pair);
		}

		for(BasicNameValuePair bnvp:sortList){
			beforeMD5+=bnvp.getName()+"="+bnvp.getValue();
		}
		beforeMD5+=app_secret;
		// The text is encoded with the platform's default charset before hashing.
		return RenrenSigGenerater.getMD5(beforeMD5.getBytes());
	}

	private static boolean xiaoyu(String str1,String str2){
		return str1.compareTo(str2)<0;
	}

	private static BasicNameValuePair getTheSmallest(List<BasicNameValuePair> BNVPs){
		if(BNVPs.size()>0){
			BasicNameValuePair theSmall=BNVPs.get(0);
			for(BasicNameValuePair bnvp:BNVPs){
					// Strict less-than keeps the earliest pair when two names are equal.
					if(xiaoyu(bnvp.getName(), theSmall.getName()))
						theSmall=bnvp;
			}
			return theSmall;
		}
		else{
			return null;
		}
	}

	public static String getMD5(byte[] source){  
		String s=null;
		char hexDigits[]={
				'0','1','2','3','4','5','6','7','8','9',
				'a','b','c','d','e','f'};
		try{
			MessageDigest md=MessageDigest.getInstance("MD5");
			md.update(source);
			byte tmp[]=md.digest();
			char str[]=new char[32];
			int k=0;
			for(int i=0;i<16;i++){
				byte byte0=tmp[i];
				// Masking after the shift drops the sign extension of negative bytes, so a byte of
				// 0xA7 gives a and then 7.
				str[k++]=hexDigits[byte0>>>4&0xf];
				str[k++]=hexDigits[byte0&0xf];
			}
			s=new String(str);
		}catch(Exception e){
			e.printStackTrace();
		}
		return s;
	}
}
