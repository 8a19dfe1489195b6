/*
 * Shows a registration form with user name and password fields, a male/female choice and back and
 * register buttons. onCreate opens the shared "velvovan_user_info" preferences and reads the
 * machine id into fields. The register button applies the same empty and InputValidator checks as
 * the login form on the personal-center screen, then starts a RegisterTask with this activity. The
 * activity joins ActivityStack in onCreate and leaves it in onDestroy.
 */
package com.velvovan.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.velvovan.R;
import com.velvovan.util.ActivityStack;
import com.velvovan.util.AppUtil;

public class RegisterActivity extends Activity implements View.OnClickListener {
	private EditText userNameEdit;
	private EditText passwordEdit;
	private ImageButton manButton;
	private ImageButton womanButton;
	private ImageButton backButton;
	private Button registerButton;
	
	String userName =null;
	String password =null;
	String registerMessage;
	String machineId;
	
	SharedPreferences prefs;
	ProgressDialog progressDialog;
	String registerUrl;
	
	private RegisterTask registerTask;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_back:
			finish();
			break;
		case R.id.man:
			Log.i("RegisterActivity","按了man");
			// The chosen button gets re_yes_bg and the other gets re_no_bg; the choice lives only
			// in these backgrounds, not in any field.
			manButton.setBackgroundResource(R.drawable.re_yes_bg);	
			womanButton.setBackgroundResource(R.drawable.re_no_bg);	
			break;
		case R.id.woman:
			Log.i("RegisterActivity","按了woman");
			womanButton.setBackgroundResource(R.drawable.re_yes_bg);	
			manButton.setBackgroundResource(R.drawable.re_no_bg);
			break;
		case R.id.register_btn:
			userName =userNameEdit.getText().toString();
			password =passwordEdit.getText().toString();
			// Both fields are read into userName and password before any check, so those fields
			// hold the latest input even when validation fails.
			if(userName.equals("") || password.equals("")){
				Toast.makeText(this, R.string.error_null, Toast.LENGTH_SHORT).show();
			}else{
			
				
				// The user name is checked first, then the password; a failure shows a toast and
				// starts no task.
				if(com.velvovan.util.InputValidator.isValidInput(userName,22)){
					if(com.velvovan.util.InputValidator.isValidInput(password,23)){
						//是有效的
						registerTask =new RegisterTask(this);
						// The task is created with this activity after userName and password have
						// been set from the form.
						registerTask.execute(new String[]{""});
						
					}else{
						Toast.makeText(this, "密码格式错误！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "用户名格式错误！", Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		ActivityStack.addActivity(this);
		// These are the same preferences file and mode that PersonCenter reads its login state
		// from.
		prefs=getSharedPreferences("velvovan_user_info",Context.MODE_PRIVATE);
		// Read once when the activity is created and kept for the rest of its life.
		machineId =AppUtil.getMachineId(this);
		userNameEdit =(EditText)findViewById(R.id.res_user_name);
		passwordEdit =(EditText)findViewById(R.id.nres_user_password);
		registerButton =(Button)findViewById(R.id.register_btn);
		manButton =(ImageButton)findViewById(R.id.man);
		womanButton =(ImageButton)findViewById(R.id.woman);
		backButton =(ImageButton)findViewById(R.id.register_back);
		
		registerButton.setOnClickListener(this);
		manButton.setOnClickListener(this);
		womanButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addActivity call in onCreate.
        ActivityStack.removeActivity(this);      
    }
	
}
