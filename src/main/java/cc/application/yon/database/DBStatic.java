package cc.application.yon.database;

/**
 * Table names, columns and SQL of the local database YON.db.
 */
public class DBStatic {
	public static final String AccountTableName = "account";
	/** In the order MainActivity.getAccountFromDB reads them. */
	public static final String[] AccountTableColumns = { "id", "account_type", "user_id", "oauth_token",
			"oauth_token_secret", "nickname", "gender", "sid" };
	public static final String CreateAccountTable = "CREATE TABLE " + AccountTableName
			+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, user_id TEXT, oauth_token TEXT,"
			+ " oauth_token_secret TEXT, nickname TEXT, gender TEXT, sid TEXT)";

	public static final String AskedResultTable = "asked_result";
	public static final String ConcerndResultTable = "concerned_result";
	public static final String AnsweredResultTable = "answered_result";
	/** In the order ViewResultActivity.getResultFromDB reads them. */
	public static final String[] ResultTableColumns = { "id", "title", "content", "yes_number", "no_number",
			"image_name" };
	private static final String ResultTableDefinition = " (id TEXT, title TEXT, content TEXT,"
			+ " yes_number INTEGER, no_number INTEGER, image_name TEXT)";
	public static final String CreateAskedResultTable = "CREATE TABLE " + AskedResultTable + ResultTableDefinition;
	public static final String CreateConcerndResultTable = "CREATE TABLE " + ConcerndResultTable
			+ ResultTableDefinition;

	/** Only one account is kept, so logging out empties the table. */
	public static String generateSQLForDeleteAccount() {
		return "DELETE FROM " + AccountTableName;
	}
}
