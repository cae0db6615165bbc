/*
 * Shows three tabbed lists of questions (asked, concerned and answered), each loaded from the
 * server on a background thread the first time its tab is opened or when the refresh button is
 * pressed. Every worker runnable posts to one shared Handler built in the constructor. On a
 * successful load it rebuilds that tab's list, its id-to-position map and its adapter, then starts
 * a thread that fetches thumbnails. Each thumbnail message carries a numeric question id, which
 * fillTinyImage looks up in all three maps to set the bitmap on the matching rows. The `type`
 * field remembers the open tab so that refresh reloads it.
 */
package cc.application.yon;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.Toast;

import cc.application.yon.database.DBStatic;
import cc.application.yon.pojo.QuestionInfo;
import cc.application.yon.thread.GetResultThread;
import cc.application.yon.thread.GetTinyImagesThread;
import cc.application.yon.util.YONMessage;
import cc.application.yon.widget.QuestionListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Receives tab switches, the refresh button click and list scroll events; both scroll callbacks
 * are empty.
 */
public class ViewResultActivity extends TabActivity implements
		TabHost.OnTabChangeListener, View.OnClickListener, AbsListView.OnScrollListener {

	QuestionListView askedListView;
	QuestionListView concernedListView;
	QuestionListView answeredListView;

	/**
	 * Each list is cleared and refilled in place, and the same object is handed to its adapter and
	 * to its image runnable.
	 */
	List<QuestionInfo> askedQuestionList = new LinkedList<QuestionInfo>();
	List<QuestionInfo> concernedQuestionList = new LinkedList<QuestionInfo>();
	List<QuestionInfo> answeredQuestionList = new LinkedList<QuestionInfo>();

	/**
	 * Null until the first fill call for its tab; after that the fill method only notifies it.
	 */
	QuestionListView.QuestionListAdapter askedAdapter;
	QuestionListView.QuestionListAdapter concernedAdapter;
	QuestionListView.QuestionListAdapter answeredAdapter;

	TabHost mHost;

	int currentTab = 0;

	int askedPageIndex = 0;
	int concernedPageIndex = 0;
	int answeredPageIndex = 0;

	/**
	 * Cleared once a tab's first fetch starts, so later visits don't reload it; after that only
	 * the refresh button fetches again.
	 */
	boolean firstTimeGetAsked = true;
	boolean firstTimeGetConcerned = true;
	boolean firstTimeGetAnswered = true;

	Button refreshButton;

	GetTinyImagesThread askedImageThread;
	GetTinyImagesThread concernedImageThread;
	GetTinyImagesThread answeredImageThread;

	/**
	 * Each runnable is created once in onCreate and reused: every fetch starts a new Thread around
	 * the same instance.
	 */
	GetResultThread getAskedResultThread;
	GetResultThread getConcernedResultThread;
	GetResultThread getAnsweredResultThread;

	/**
	 * Maps a question id string to its index in the matching list, so fillTinyImage finds the row
	 * without a search. Example: a load returning ids "7" and "12" gives {"7":0, "12":1}. A
	 * duplicate id keeps only its last position.
	 */
	private Map<String, Integer> askedMap = new HashMap<String, Integer>();
	private Map<String, Integer> concernedMap = new HashMap<String, Integer>();
	private Map<String, Integer> answeredMap = new HashMap<String, Integer>();

	/**
	 * Running index used while building the map on each load.
	 */
	private int askedCount = 0;
	private int concernedCount = 0;
	private int answeredCount = 0;

	/**
	 * Tab currently shown. It starts as Asked in onCreate, is updated in onTabChanged, and onClick
	 * reads it to choose what to reload.
	 */
	GetResultThread.ResultType type;

	private ProgressDialog loadingDialog;

	/**
	 * The dialog is built on first use and reused afterwards; a second call while it is showing
	 * leaves the single dialog up. It is cancelable, so the user can close it while a fetch runs.
	 */
	private void showLoadingDialog() {
		if (this.loadingDialog == null) {
			this.loadingDialog = new ProgressDialog(this);
			this.loadingDialog.setTitle("YON");
			this.loadingDialog.setMessage("正在加载，请稍后...");
			this.loadingDialog.setCancelable(true);
		}

		if (!this.loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Called at the top of every handler message, so any reply closes the dialog, including a
	 * thumbnail.
	 */
	private void hideLoadingDialog() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public ViewResultActivity() {
		// 创建一个Handler实例，重写handleMessage方法，以接收消息
		super();
		// Built in the constructor, so it binds to the looper of the thread that constructs the
		// activity; worker results are therefore applied to the lists and adapters on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				hideLoadingDialog();
				List<QuestionInfo> questions;
				// Success messages carry the loaded List in msg.obj; image messages carry a Bitmap
				// in obj and the numeric question id in arg1.
				switch (msg.what) {
				// network errors
				case YONMessage.GETASKEDQUESTION_FAILURE:
				case YONMessage.GETCONCERNEDQUESTION_FAILURE:
				case YONMessage.GETANSWEREDQUESTION_FAILURE:
					Toast.makeText(ViewResultActivity.this, "网络错误，请检查网络连接",
							Toast.LENGTH_SHORT).show();
					break;
				// asked questions loaded
				case YONMessage.GETASKEDQUESTION_SUCCESS:
					questions = (List<QuestionInfo>) msg.obj;
					Log.e("message", "get asked" + questions.size());
					askedMap.clear();
					askedQuestionList.clear();
					// Each reply indexes its list from 0, even when two refreshes overlap.
					askedCount = 0;
					for (QuestionInfo question : questions) {
						// The stored value is the question's position in the list.
						askedMap.put(question.getQuestionId(), askedCount++);
					}
					// The list is filled in the same order as the map was built, so each stored
					// position matches a list index.
					askedQuestionList.addAll(questions);
					// The adapter is refreshed before thumbnails are requested; each bitmap later
					// arrives as a separate GETTINYIMAGE_SUCCESS message.
					fillAskedQuestions();
					getAskedImages();
					break;
				// concerned questions loaded
				case YONMessage.GETCONCERNEDQUESTION_SUCCESS:
					questions = (List<QuestionInfo>) msg.obj;
					concernedMap.clear();
					concernedQuestionList.clear();
					concernedCount = 0;
					for (QuestionInfo question : questions) {
						concernedMap.put(question.getQuestionId(),
								concernedCount++);
					}
					concernedQuestionList.addAll(questions);
					fillConcernedQuestions();
					getConcernedImages();
					break;
				// answered questions loaded
				case YONMessage.GETANSWEREDQUESTION_SUCCESS:
					questions = (List<QuestionInfo>) msg.obj;
					answeredMap.clear();
					answeredQuestionList.clear();
					answeredCount = 0;
					for (QuestionInfo question : questions) {
						answeredMap.put(question.getQuestionId(),
								answeredCount++);
					}
					answeredQuestionList.addAll(questions);
					fillAnsweredQuestions();
					getAnsweredImages();
					break;
				// tiny image loaded
				case YONMessage.GETTINYIMAGE_SUCCESS:
					// The id arrives as an int; fillTinyImage turns it back into the string key
					// that the maps use.
					Bitmap bm = (Bitmap) msg.obj;
					int qid = msg.arg1;
					fillTinyImage(qid, bm);
					break;
				// no more results
				case YONMessage.GETASKEDQUESTION_NULL:
				case YONMessage.GETCONCERNEDQUESTION_NULL:
				case YONMessage.GETANSWEREDQUESTION_NULL:
					Toast.makeText(ViewResultActivity.this, "没有更多了",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};

	}

	/**
	 * The first call creates the adapter over the shared list and attaches it; later calls only
	 * notify it so the view re-reads the list. askedListView must already have been found in
	 * onCreate.
	 */
	private void fillAskedQuestions() {
		if (askedAdapter == null) {
			askedAdapter = new QuestionListView.QuestionListAdapter(this,
					R.layout.question_overview, askedQuestionList);
			askedListView.setAdapter(askedAdapter);
		} else {
			askedAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Same pattern as fillAskedQuestions, for the concerned tab.
	 */
	private void fillConcernedQuestions() {
		if (concernedAdapter == null) {
			concernedAdapter = new QuestionListView.QuestionListAdapter(this,
					R.layout.question_overview, concernedQuestionList);
			concernedListView.setAdapter(concernedAdapter);
		} else {
			concernedAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Same pattern as fillAskedQuestions, for the answered tab.
	 */
	private void fillAnsweredQuestions() {
		if (answeredAdapter == null) {
			answeredAdapter = new QuestionListView.QuestionListAdapter(this,
					R.layout.question_overview, answeredQuestionList);
			answeredListView.setAdapter(answeredAdapter);
		} else {
			answeredAdapter.notifyDataSetChanged();
		}
	}

	private Handler handler;

	/**
	 * Workers and the handler exist before any tab is added. The tab listener is registered before
	 * the tabs, so selections made during setup reach onTabChanged and start the matching fetch.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Asked is the default, matching the first tab selected at start.
		type = GetResultThread.ResultType.Asked;
		getAskedResultThread = new GetResultThread(handler);
		getAskedResultThread.setType(GetResultThread.ResultType.Asked);
		getConcernedResultThread = new GetResultThread(handler);
		getConcernedResultThread.setType(GetResultThread.ResultType.Concerned);
		getAnsweredResultThread = new GetResultThread(handler);
		getAnsweredResultThread.setType(GetResultThread.ResultType.Answered);

		askedImageThread = new GetTinyImagesThread(handler);
		concernedImageThread = new GetTinyImagesThread(handler);
		answeredImageThread = new GetTinyImagesThread(handler);

		setContentView(R.layout.view_result);

		refreshButton = (Button) findViewById(R.id.bt_left);
		refreshButton.setOnClickListener(this);

		askedListView = (QuestionListView) findViewById(R.id.listview_asked);
		concernedListView = (QuestionListView) findViewById(R.id.listview_concerned);
		answeredListView = (QuestionListView) findViewById(R.id.listview_answered);

		mHost = getTabHost();

		mHost.setOnTabChangedListener(this);

		mHost.addTab(mHost.newTabSpec("tab_1").setIndicator("我的问题",
				null).setContent(R.id.listview_asked));

		mHost.addTab(mHost.newTabSpec("tab_2").setIndicator(
				"我关注的问题", null)
				.setContent(R.id.listview_concerned));

		// Tab 0 is selected while only two tabs exist; the third is added afterwards.
		mHost.setCurrentTab(0);

		mHost.addTab(mHost.newTabSpec("tab_3").setIndicator(
				"我的回答", null)
				.setContent(R.id.listview_answered));

		super.onCreate(savedInstanceState);
	}

	/**
	 * Starts the fetch and fills at once with whatever the list holds now; the new data arrives
	 * later through the handler.
	 */
	private void getAskedQuestionList() {

		this.getResultFromServer(GetResultThread.ResultType.Asked);
		this.fillAskedQuestions();

	}

	private void getConcernedQuestionList() {

		this.getResultFromServer(GetResultThread.ResultType.Concerned);
		this.fillConcernedQuestions();
	}

	private void getAnsweredQuestionList() {

		this.getResultFromServer(GetResultThread.ResultType.Answered);
		this.fillAnsweredQuestions();
	}

	/**
	 * Key presses, back included, are passed to the parent activity that embeds this one.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return getParent().onKeyDown(keyCode, event);
	}

	/**
	 * Refresh reloads only the tab recorded in type; the handler resets the count again when the
	 * reply arrives.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.bt_left) {
			if (type == GetResultThread.ResultType.Asked) {
				askedCount = 0;
			} else if (type == GetResultThread.ResultType.Concerned) {
				concernedCount = 0;
			} else if (type == GetResultThread.ResultType.Answered) {
				answeredCount = 0;
			}
			this.getResultFromServer(type);

		}
	}

	/**
	 * Only the first visit to a tab starts its fetch; every visit records the tab in type for
	 * refresh.
	 */
	@Override
	public void onTabChanged(String tabId) {
		if (tabId.equals("tab_1")) {
			if (firstTimeGetAsked) {
				this.getResultFromServer(GetResultThread.ResultType.Asked);
				firstTimeGetAsked = false;
			}
			type = GetResultThread.ResultType.Asked;

		} else if (tabId.equals("tab_2")) {
			if (firstTimeGetConcerned) {
				this.getResultFromServer(GetResultThread.ResultType.Concerned);
				firstTimeGetConcerned = false;
			}
			type = GetResultThread.ResultType.Concerned;

		} else if (tabId.equals("tab_3")) {
			if (firstTimeGetAnswered) {
				this.getResultFromServer(GetResultThread.ResultType.Answered);
				firstTimeGetAnswered = false;
			}
			type = GetResultThread.ResultType.Answered;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void getAskedImages() {
		// Each load gets a runnable of its own, so a thread still fetching an earlier load's images
		// never sees its list change.
		askedImageThread = new GetTinyImagesThread(handler);
		askedImageThread.addQuestions(askedQuestionList);
		new Thread(askedImageThread).start();
	}

	private void getConcernedImages() {
		concernedImageThread = new GetTinyImagesThread(handler);
		concernedImageThread.addQuestions(concernedQuestionList);
		new Thread(concernedImageThread).start();
	}

	private void getAnsweredImages() {
		answeredImageThread = new GetTinyImagesThread(handler);
		answeredImageThread.addQuestions(answeredQuestionList);
		new Thread(answeredImageThread).start();
	}

	/**
	 * The int id becomes the map key, for example arg1 42 gives "42". A hit in a map sets the
	 * bitmap on that row and notifies that tab's adapter. An id absent from all three maps, such
	 * as one from a list that a later load has replaced, is ignored.
	 */
	private void fillTinyImage(int qid, Bitmap bm) {
		String qidStr = String.valueOf(qid);
		System.out.println("------" + qidStr + ":size:"
				+ askedQuestionList.size());
		// An id present in several lists gets its image in each of them.
		if (askedMap.containsKey(qidStr)) {
			QuestionInfo q = askedQuestionList.get(askedMap.get(qidStr));
			q.setImage(bm);
			fillAskedQuestions();
		}
		if (concernedMap.containsKey(qidStr)) {
			QuestionInfo q = concernedQuestionList.get(concernedMap.get(qidStr));
			q.setImage(bm);
			fillConcernedQuestions();
		}
		if (answeredMap.containsKey(qidStr)) {
			QuestionInfo q = answeredQuestionList.get(answeredMap.get(qidStr));
			q.setImage(bm);
			fillAnsweredQuestions();
		}
	}

	/**
	 * Reads cached rows from the local table chosen by type, mapping columns 0 to 5 to id, title,
	 * content, yes count, no count and image name. Rows are appended to the list without clearing
	 * it or touching the maps.
	 */
	private void getResultFromDB(GetResultThread.ResultType type) {
		String table;
		if (type == GetResultThread.ResultType.Asked) {
			table = DBStatic.AskedResultTable;
		} else if (type == GetResultThread.ResultType.Concerned) {
			table = DBStatic.ConcerndResultTable;
		} else {
			table = DBStatic.AnsweredResultTable;
		}
		Cursor cur = MainActivity.database.query(table, DBStatic.ResultTableColumns, null, null, null, null,
				null);
		// A null or empty cursor adds nothing.
		if (cur != null && cur.getCount() != 0) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				QuestionInfo question = new QuestionInfo();
				question.setQuestionId(cur.getString(0));
				question.setTitle(cur.getString(1));
				question.setContent(cur.getString(2));
				question.setYesNumber(cur.getInt(3));
				question.setNoNumber(cur.getInt(4));
				question.setImageName(cur.getString(5));
				if (type == GetResultThread.ResultType.Asked) {
					askedQuestionList.add(question);
				} else if (type == GetResultThread.ResultType.Concerned) {
					concernedQuestionList.add(question);
				}
				cur.moveToNext();
			}
		}
	}

	/**
	 * Shows the dialog, then starts a new Thread around the stored runnable for the type; the
	 * reply returns through the handler, which hides the dialog. A type matching none of the
	 * branches starts nothing, but the dialog is still shown.
	 */
	private void getResultFromServer(GetResultThread.ResultType type) {
		this.showLoadingDialog();
		if (type == GetResultThread.ResultType.Asked) {
			new Thread(getAskedResultThread).start();

		} else if (type == GetResultThread.ResultType.Concerned) {
			new Thread(getConcernedResultThread).start();

		} else if (type == GetResultThread.ResultType.Answered) {
			new Thread(getAnsweredResultThread).start();

		}

	}

}
