/*
 * Lets the user pick sina, renren or qq for login. Each choice first sets ConfigUtil to that
 * service, then starts AuthorizeActivity with a "key" bundle holding the page title, and finishes
 * this screen. The order matters because AuthorizeActivity reads the app key and secret from
 * ConfigUtil in its onCreate.
 */
package cc.application.yon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cc.application.yon.OAuth.util.ConfigUtil;

public class LoginWith3rdActivity extends BaseActivity implements View.OnClickListener {
	private Button sinaButton,renrenButton,qqButton,backButton;
	/**
	 * Called from BaseActivity.onCreate after onCreate below has set the layout.
	 */
	public void initButtons() {
		backButton = (Button) this.findViewById(R.id.login_with_3rd_backbutton);
		backButton.setOnClickListener(this);
		sinaButton = (Button) this.findViewById(R.id.login_sina_button);
		sinaButton.setOnClickListener(this);
		renrenButton = (Button) this.findViewById(R.id.login_renren_button);
		renrenButton.setOnClickListener(this);
		qqButton = (Button) this.findViewById(R.id.login_qq_button);
		qqButton.setOnClickListener(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.login_with_3rd);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_sina_button) {
			// Must run before startActivity, since AuthorizeActivity reads the selected service's
			// key and secret as it starts; the three branches differ only in this call and the
			// title.
			ConfigUtil.getInstance().initSinaData();
			Intent intent = new Intent();
			Bundle b =new Bundle();
			b.putString("title", "新浪微博认证");
			intent.putExtra("key", b);
			// If AuthorizeActivity is already in the task, the activities above it are cleared;
			// finishing this screen keeps back from returning to the picker.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, AuthorizeActivity.class);
			startActivity(intent);
			this.finish();
		}
		if(v.getId() == R.id.login_renren_button){
			ConfigUtil.getInstance().initRenrenData();
			Intent intent = new Intent();
			Bundle b =new Bundle();
			b.putString("title", "人人认证");
			intent.putExtra("key", b);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, AuthorizeActivity.class);
			startActivity(intent);
			this.finish();
		}
		if(v.getId() == R.id.login_qq_button){
			ConfigUtil.getInstance().initQqData();
			
			Intent intent = new Intent();
			Bundle b =new Bundle();
			b.putString("title", "腾讯微博认证");
			intent.putExtra("key", b);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, AuthorizeActivity.class);
			startActivity(intent);
			this.finish();
		}
		if (v.getId() == R.id.login_with_3rd_backbutton) {
			finish();
		}
	}
}
