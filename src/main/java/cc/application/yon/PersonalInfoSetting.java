/*
 * Settings screen for the personal info, with a nickname field; its title-bar buttons report to
 * this activity's onClick, where only the left button acts, closing the screen.
 */
package cc.application.yon;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class PersonalInfoSetting extends BaseActivity implements View.OnClickListener{
	private final String	LOG = "PersonalInfoSetting";
	Button backButton, saveButton;
	EditText nicknameEdit;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(LOG, "create");
		setContentView(R.layout.personal_info_setting);
		super.onCreate(savedInstanceState);
		nicknameEdit = (EditText)findViewById(R.id.nickname_edit);
	}
	
	public void initButtons() {
		backButton = (Button)findViewById(R.id.bt_left);
		backButton.setOnClickListener(this);
		// Focus goes to the back button, so it holds focus when the screen opens instead of the
		// nickname field.
		backButton.setFocusableInTouchMode(true);
		backButton.setFocusable(true);
		backButton.requestFocus();
		saveButton = (Button)findViewById(R.id.bt_right);
		saveButton.setOnClickListener(this);
		super.initButtons();
	}
	
	public void  onClick(android.view.View v) {
		if (v.getId() == R.id.bt_left)
			finish();
	}
}
