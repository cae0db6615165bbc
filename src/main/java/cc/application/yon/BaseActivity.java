/*
 * Base activity that gives subclasses one lazily created loading dialog and an initButtons hook.
 * onCreate calls initButtons before super.onCreate, so a subclass must set its content view first
 * for the hook to find its views.
 */
package cc.application.yon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import cc.application.yon.interfaces.IButtonInit;

public class BaseActivity extends Activity implements IButtonInit {
	protected boolean alreadyLogin;
	private ProgressDialog loadingDialog;

	/**
	 * Reuses the single dialog, so repeated calls never stack dialogs; a hidden one is simply
	 * shown again.
	 */
	protected void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setTitle("YON");
			loadingDialog.setMessage("正在加载，请稍后...");
			loadingDialog.setCancelable(true);
			loadingDialog.show();
		} else {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}

	}

	protected void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void initButtons() {

	}

	protected void onCreate(Bundle savedInstanceState) {
		initButtons();
		super.onCreate(savedInstanceState);
	}
}
