/*
 * Builds a question from a picture, text, a category and a target audience, then submits it or
 * shares it as a status. Picking a picture starts an upload at once, and the handler stores the
 * image name the upload returns. Submit is refused until the fields are filled and that name has
 * arrived, and a second submit is refused while alreadyAsk is set. Sharing posts through the
 * user's account type on a background thread. onResume clears the form unless the resume follows
 * the picture picker, which onActivityResult marks with isSelectingPicture.
 */
package cc.application.yon;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import cc.application.yon.pojo.QuestionInfo;
import cc.application.yon.thread.AskQuestionThread;
import cc.application.yon.thread.ImageUploadThread;
import cc.application.yon.thread.UpdateSinaStatusThread;
import cc.application.yon.util.YONMessage;
import cc.application.yon.util.YONStringUtil;

import renren.Renren;

public class AskQuestionActivity extends BaseActivity implements View.OnClickListener {
	private final String LOG = "AskQuestionActivity";

	private Button cameraButton;
	private Button askoptionFriendButton;
	private Button askoptionObjectButton;
	private Button askoptionShareButton;
	private Button submitButton;
	private ImageView picture;
	private EditText questionEditText;
	private Button categoryButton;
	private ScrollView scrollView;
	/**
	 * Set when a share starts; nothing in this class clears it, so later share presses only show a
	 * toast.
	 */
	private boolean isAlreadyShared;
	/**
	 * Null until UPLOADIMAGE_SUCCESS delivers the server's name for the uploaded picture; onResume
	 * clears it when the form resets.
	 */
	private String imageName;

	/**
	 * Labels shown in the category dialog; the chosen label becomes the button text, and that text
	 * is sent as the category.
	 */
	public static String[] CATEGORY = { "购物", "搭配", "自拍", "情感", "旅游", "美食", "时尚", "艺术", "商业", "职场", "文学", "体育", "游戏", "交友" };

	// 将要发给服务器的问题
	private QuestionInfo question;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(LOG, "create");
		setContentView(R.layout.ask_question);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return getParent().onKeyDown(keyCode, event);
	}

	/**
	 * 给按钮加监听器
	 */
	@Override
	public void initButtons() {
		cameraButton = (Button) findViewById(R.id.camera_button); // 拍照按钮
		cameraButton.requestFocus();
		cameraButton.setOnClickListener(this); // 并添加监听器

		askoptionObjectButton = (Button) findViewById(R.id.askoption_object);
		askoptionObjectButton.setOnClickListener(this);

		askoptionFriendButton = (Button) findViewById(R.id.askoption_friend);
		askoptionFriendButton.setOnClickListener(this);

		askoptionShareButton = (Button) findViewById(R.id.askoption_share);
		askoptionShareButton.setOnClickListener(this);

		categoryButton = (Button) findViewById(R.id.category_button);
		categoryButton.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.bt_submit);
		submitButton.setOnClickListener(this);

		questionEditText = (EditText) findViewById(R.id.question_text); // 文本框

		picture = (ImageView) findViewById(R.id.picture); // 图片
		picture.setOnClickListener(this);

		// 布局完成后再滚动，使界面显示在顶部
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		// Posted so the scroll runs after layout, when scrolling to the top has an effect.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
	}

	/*
	 * 征求好友意见的功能尚未开放，只给出提示。
	 */
	private void thingsToDoOnClickFriendButton() {
		Toast.makeText(this, "该功能尚未开放。敬请期待。", Toast.LENGTH_SHORT).show();
	}

	/*
	 * 点击“类别”按钮，会有下拉菜单选择问题对应的种类。
	 */
	private void thingsToDoOnClickCategoryButton() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择提问的类型");
		builder.setItems(CATEGORY, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// item is the index of the tapped entry, so it maps straight into CATEGORY.
				categoryButton.setText(CATEGORY[item]);
			}
		});
		builder.create().show();
	}

	/*
	 * 点击“对象”按钮，系统提供对应的选择
	 */
	private void thingsToDoOnClickAskOptionObjectButton() {
		final CharSequence[] itemsMale = { "所有人", "男问女", "男问男" };
		final CharSequence[] itemsFemale = { "所有人", "女问男", "女问女" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择提问对象");

		// Only the gender "m" gets the male options; any other value gets the female ones.
		if (MainActivity.User.getGender().equals("m")) {
			builder.setItems(itemsMale, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if (item == 0) {
						askoptionObjectButton.setText("所有人");
					} else if (item == 1) {
						askoptionObjectButton.setText("男问女");
					} else if (item == 2) {
						askoptionObjectButton.setText("男问男");
					}
				}
			});
		} else {
			builder.setItems(itemsFemale, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if (item == 0) {
						askoptionObjectButton.setText("所有人");
					} else if (item == 1) {
						askoptionObjectButton.setText("女问男");
					} else if (item == 2) {
						askoptionObjectButton.setText("女问女");
					}
				}
			});
		}
		builder.create().show();
	}

	private void thingsToDoOnClickCameraButton() {
		final CharSequence[] items = { "从文件夹中选择", "相机拍摄" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择图片");

		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				if (item == 0) {
					// Asks the picker for a 1:1 crop at 400x400 with return-data, so the result
					// intent carries a Bitmap in its "data" extra for onActivityResult to read;
					// both choices use request code 1.
					Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
					innerIntent.setType("image/*");
					innerIntent.putExtra("crop", "true");
					innerIntent.putExtra("aspectX", 1);
					innerIntent.putExtra("aspectY", 1);
					innerIntent.putExtra("outputX", 400);
					innerIntent.putExtra("outputY", 400);
					innerIntent.putExtra("return-data", true);
					innerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
					Intent wrapperIntent = Intent.createChooser(innerIntent, null);
					startActivityForResult(wrapperIntent, 1);
				} else if (item == 1) {
					// Without an output location the camera returns its picture as a small Bitmap
					// in the "data" extra.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, 1);
				}
			}
		});
		builder.create().show();
	}

	private void thingsToDoOnClickSubmitButton() {
		if (!checkWhetherAllTheInfomationAreFilled()) {
			Toast.makeText(this, "不能有未填的选项", Toast.LENGTH_SHORT).show();
		} else if (YONStringUtil.isNullOrEmpty(imageName)) {
			Toast.makeText(this, "正在上传图片，请稍后", Toast.LENGTH_SHORT).show();
		} else if (alreadyAsk) {
			Toast.makeText(this, "请不要重复提问", Toast.LENGTH_SHORT).show();
		} else {
			// Set before the thread starts; only PUSHQUESTION_FAILURE or a form reset in onResume
			// clears it, so a successful question blocks resubmitting.
			alreadyAsk = true;
			showLoadingDialog();
			question = new QuestionInfo();
			question.setImageName(imageName);
			question.setCategory(categoryButton.getText().toString());
			question.setContent(questionEditText.getText().toString());
			// The type set here from the audience label is replaced by "user" two lines down; the
			// audience travels in askedObject instead.
			question.setQuestionType(askoptionObjectButton.getText().toString());
			question.setTitle("title");
			question.setQuestionType("user");
			// The third character of the label is the gender being asked: "男问女" has '女' at index 2
			// and maps to Female, while "女问男" maps to Male.
			if (askoptionObjectButton.getText().equals("所有人"))
				question.setAskedObject(QuestionInfo.AskedObject.All);
			else if (askoptionObjectButton.getText().charAt(2) == '男')
				question.setAskedObject(QuestionInfo.AskedObject.Male);
			else if (askoptionObjectButton.getText().charAt(2) == '女')
				question.setAskedObject(QuestionInfo.AskedObject.Female);

			AskQuestionThread askQuestionThread = new AskQuestionThread(handler, question);
			new Thread(askQuestionThread).start();
		}
	}

	/**
	 * 处理控件的点击事件
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.camera_button) {
			thingsToDoOnClickCameraButton();
		}

		if (v.getId() == R.id.askoption_friend) {
			thingsToDoOnClickFriendButton();
		}

		if (v.getId() == R.id.askoption_object) {
			thingsToDoOnClickAskOptionObjectButton();
		}

		if (v.getId() == R.id.askoption_share) {
			if (isAlreadyShared) {
				Toast.makeText(this, "已经分享过啦~", Toast.LENGTH_SHORT).show();
				return;
			}

			if (checkWhetherAllTheInfomationAreFilled()) {
				// The status text is built only after the form check passes, so it always includes
				// non-empty question text.
				String statusStr = YONStringUtil.generateAskedQuestion(questionEditText.getText().toString());
				isAlreadyShared = true;
				if (MainActivity.User.getAccount().getType().equals("sina")) {
					// The cast holds because the picture was set with setImageBitmap in
					// onActivityResult, and the form check has already ensured the drawable is not
					// null.
					Thread thread = new Thread(new UpdateSinaStatusThread(MainActivity.User, handler, statusStr, ((BitmapDrawable) picture.getDrawable()).getBitmap()));
					thread.start();
				} else if (MainActivity.User.getAccount().getType().equals("qq")) {

				} else if (MainActivity.User.getAccount().getType().equals("renren")) {
					// The Renren update sends nothing back to the handler, so no share toast
					// appears on this path.
					final Renren renren = new Renren(MainActivity.User.getAccount().getOauth_token());
					new Thread(new Runnable() {
						public void run() {
							renren.updateStatus(statusStr);
						}
					}).start();
				}
			} else {
				Toast.makeText(this, "请填完完整的信息再分享", Toast.LENGTH_SHORT).show();
			}
		}
		if (v.getId() == R.id.picture) {
			thingsToDoOnClickCameraButton();
		}
		if (v.getId() == R.id.category_button) {
			thingsToDoOnClickCategoryButton();
		}

		if (v.getId() == R.id.bt_submit) {
			thingsToDoOnClickSubmitButton();
		}
	}

	/**
	 * 检查图片、问题、类别是否填好
	 */
	private boolean checkWhetherAllTheInfomationAreFilled() {
		// "请选择问题的类别" is the placeholder that onResume writes back, so seeing it means no category
		// has been chosen.
		if (!questionEditText.getText().toString().equals("") && picture.getDrawable() != null && !categoryButton.getText().equals("请选择问题的类别")) {
			return true;
		}
		return false;
	}

	private void uploadImage(Bitmap image) {
		new Thread(new ImageUploadThread(image, handler)).start();
	}

	private boolean alreadyAsk = false;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case YONMessage.PUSHQUESTION_SUCCESS: // 提问成功
				hideLoadingDialog();
				Toast.makeText(AskQuestionActivity.this, "提问成功，赶快去回答几个问题吧~", Toast.LENGTH_SHORT).show();
				break;
			case YONMessage.PUSHQUESTION_FAILURE: // 提问失败
				hideLoadingDialog();
				Toast.makeText(AskQuestionActivity.this, "提问失败，请检查网络连接", Toast.LENGTH_SHORT).show();
				// Clearing the flag lets the user press submit again after a failure.
				alreadyAsk = false;
				break;
			case YONMessage.UPLOADIMAGE_SUCCESS: // 上传图片成功
				Toast.makeText(AskQuestionActivity.this, "上传图片成功", Toast.LENGTH_SHORT).show();
				imageName = (String) msg.obj;
				break;
			case YONMessage.UPLOADIMAGE_FAILURE: // 上传图片失败
				Toast.makeText(AskQuestionActivity.this, "上传图片失败，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			case YONMessage.MESSAGE_TIMEOUTERROR: // 连接超时
				Toast.makeText(AskQuestionActivity.this, "连接超时，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			case YONMessage.MESSAGE_UPDATESTATUS: // 分享成功
				Toast.makeText(AskQuestionActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			// Set whatever the result code is, so the onResume that follows this callback keeps
			// the form even if the picker was cancelled.
			isSelectingPicture = true;
			if (resultCode == RESULT_OK) {
				Bitmap cameraBitmap = (Bitmap) data.getExtras().get("data");

				// The upload starts as soon as the picture arrives, and submit waits for its name;
				// a failed upload leaves imageName empty until another picture is chosen.
				uploadImage(cameraBitmap);
				picture.setImageBitmap(cameraBitmap);

				picture.setVisibility(View.VISIBLE);

				System.out.println(cameraBitmap.getWidth());
				picture.setAdjustViewBounds(true);
				picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// With the camera button hidden, tapping the picture reopens the same picture
				// dialog.
				cameraButton.setVisibility(View.GONE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean isSelectingPicture = false;

	@Override
	protected void onResume() {
		// A resume that does not come from the picker resets every field and the submit flag, and
		// a picker return just clears the flag.
		if (!isSelectingPicture) {
			if (cameraButton.getVisibility() != View.VISIBLE)
				cameraButton.setVisibility(View.VISIBLE);
			if (picture.getVisibility() != View.GONE) {
				picture.setVisibility(View.GONE);
				picture.setImageBitmap(null);
			}
			if (!questionEditText.getText().toString().equals(""))
				questionEditText.setText("");
			scrollView.scrollTo(0, 0);
			categoryButton.setText("请选择问题的类别");
			alreadyAsk = false;
			imageName = null;
		} else {
			isSelectingPicture = false;
		}
		super.onResume();
	}
}
