/*
 * Builds a shareable status text around a question and tests whether a string is null or empty.
 */
package cc.application.yon.util;

public class YONStringUtil {
	/**
	 * The question is placed in quotes between a fixed lead-in and a fixed closing blurb.
	 */
	public static String generateAskedQuestion(String questionStr) {
		StringBuilder sb = new StringBuilder();
		sb.append("#答尔问#我正在使用答尔问。我的提问：\"");
		sb.append(questionStr);
		sb.append("\"。答尔问介绍：目前相当热门的手机应用，欢迎智能手机用户下载使用");
		return sb.toString();
	}
	
	/**
	 * A string of only whitespace counts as non-empty.
	 */
	public static boolean isNullOrEmpty(String str){
		if(str==null)
			return true;
		else
			return str.equals("");
	}
}
