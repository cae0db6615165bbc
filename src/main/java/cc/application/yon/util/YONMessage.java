/*
 * Integer result codes that name the outcome of each client operation. Most come as success and
 * failure pairs, and a few mark a fetch that returned nothing. The codes are plain ints, so a
 * receiver can only match them by value.
 */
package cc.application.yon.util;

public class YONMessage {
	/**
	 * Codes start at 1, and none of the constants here uses zero.
	 */
	public static final int MESSAGE_GETPERSONALINFO = 1;
	public static final int MESSAGE_GETPERSONALIMAGE = 2;
	public static final int MESSAGE_UPDATESTATUS = 3;
	public static final int MESSAGE_REGISTER_SUCCESS = 4;
	public static final int MESSAGE_REGISTER_FAILURE = 5;
	public static final int GETQUESTION_SUCCESS = 6;
	public static final int GETQUESTION_FAILURE = 7;
	public static final int GETQUESTION_IMAGE_SUCCESS = 8;
	public static final int GETQUESTION_IMAGE_FAILURE = 9;
	public static final int PUSHQUESTION_SUCCESS=10;
	public static final int PUSHQUESTION_FAILURE=11;
	public static final int GETQUESTION_NULL=20;
	public static final int UPLOADIMAGE_SUCCESS=12;
	public static final int UPLOADIMAGE_FAILURE=13;
	public static final int ANSWERQUESTION_SUCCESS=14;
	public static final int ANSWERQUESTION_FAILURE=15;
	public static final int SKIP_SUCCESS=16;
	public static final int SKIP_FAILURE=17;
	public static final int CONCERN_SUCCESS=18;
	public static final int CONCERN_FAILURE=19;
	public static final int GETASKEDQUESTION_SUCCESS=20;
	public static final int GETASKEDQUESTION_FAILURE=21;
	public static final int GETCONCERNEDQUESTION_SUCCESS=22;
	public static final int GETCONCERNEDQUESTION_FAILURE=23;
	public static final int GETASKEDQUESTION_NULL=24;
	public static final int GETCONCERNEDQUESTION_NULL=25;
    public static final int GETTINYIMAGE_SUCCESS=26;
    public static final int GETTINYIMAGE_FAILURE=27;
    public static final int GETCOUNT_SUCCESS=28;
    public static final int GETCOUNT_FAILURE=29;
    public static final int GETANSWEREDQUESTION_SUCCESS=28;
    public static final int GETANSWEREDQUESTION_FAILURE=29;
    public static final int GETANSWEREDQUESTION_NULL=30;
	
	/**
	 * The timeout code sits at 1024, far above the small operation codes, so it is set apart from
	 * them.
	 */
	public static final int MESSAGE_TIMEOUTERROR = 1024;
}
