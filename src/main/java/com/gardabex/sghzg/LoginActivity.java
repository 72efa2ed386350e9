/*
 * A full-screen login form that checks the typed account and password and hands them to the Lua
 * side of a Cocos2d-x game. When the button is tapped, DetectionAccount validates both fields and
 * shows a toast on the first failure. onClick then joins the fields as "name|password" and calls
 * the global Lua function AndroidLoginFunction. The result comes back through the static
 * LoginResult, which posts the code to the handler created in onCreate and shows it as a toast.
 * The static loginactivity reference holds the live instance, so CloseActivity and the preference
 * helpers only work after onCreate has run.
 */
package com.gardabex.sghzg;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.gardabex.sghzg.dl.R;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The TextWatcher callbacks are empty, and Handler.Callback is used to turn login result codes
 * into toasts.
 */
public class LoginActivity extends Activity implements View.OnClickListener, TextWatcher,Handler.Callback{
	
	/**
	 * Set in onCreate and cleared by CloseActivity; savePayResult and getPayResult dereference it,
	 * so an activity must exist when they are called.
	 */
	static public Activity loginactivity = null;
	private EditText mInput_name = null;
	private EditText mInput_password = null;
	private Button	mButton_login = null;
	
	//账号
	private String AccountName;
	//密码
	private String AccountPassword;
	
	/**
	 * Hold the last account and password that passed validation, set just before they are sent to
	 * Lua.
	 */
	public static String RecoverName = "";
	public static String RecoverPass = "";
	/**
	 * Inclusive limits: a 20-character account or password is accepted, and 21 characters is
	 * rejected.
	 */
	public static final int AccountNameLength = 20;
	public static final int AccountPassLength = 20;
	/**
	 * Static so LoginResult can reach it from outside the activity; it stays null until onCreate
	 * runs.
	 */
	public static Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginactivity = this;
		//不显示APP title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//全屏显示必须要设置的参数
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.login_1);
		// A Handler built here is tied to the thread running onCreate, so result codes posted from
		// other threads are handled where toasts can be shown.
		mHandler = new Handler(this);
		mInput_name = (EditText)findViewById(R.id.accountname);
		mInput_password = (EditText)findViewById(R.id.accountpassword);
		mButton_login = (Button)findViewById(R.id.login_button);
		mButton_login.setOnClickListener(this);
		//输入框输入事件监听
		mInput_name.addTextChangedListener(this);		
	}
	
	/**
	 * A code sent before onCreate has set mHandler is dropped without any effect.
	 */
	public static void LoginResult(int resultCode)
	{
		if(mHandler != null) mHandler.sendEmptyMessage(resultCode);
	}
	
	public static void CloseActivity(int luaFuntionID)
	{
		// Clearing the reference makes repeated calls do nothing.
		if(loginactivity != null) loginactivity.finish();
		loginactivity = null;
	}

	@Override
	public void onClick(View v) 
	{
		
		if(v == mButton_login)
		{
			if(DetectionAccount())
			{
				// The values are copied before AccountPassword is cleared, so the string sent to
				// Lua takes the password from RecoverPass.
				RecoverName = AccountName;
				RecoverPass = AccountPassword;
				Log.e("input account","AccountName:"+AccountName);
				AccountPassword = "";
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("AndroidLoginFunction",RecoverName+"|"+RecoverPass);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Code 0 shows login success, 1 a wrong account or password, and 2 a suspended account;
		// any other code shows nothing.
		switch (msg.what)
		{
		case 0:
				Toast.makeText(this, "登陆成功", Toast.LENGTH_SHORT).show();
			break;
		case 1:
				Toast.makeText(this, "账号密码错误", Toast.LENGTH_SHORT).show();
			break;
		case 2:
				Toast.makeText(this, "帐号封停", Toast.LENGTH_SHORT).show();
			break;
		}
		// Returning false lets the Handler go on to run its own handleMessage as well.
		return false;
	}


	@Override
	public void afterTextChanged(Editable s) {
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
	}
	
	/**
	 * 保存支付结果
	 * @param key
	 * @param useName
	 */
	public static void savePayResult(String key,String useName)
	{
		// Values live in a private preferences file named by this constant, and commit writes them
		// synchronously.
		SharedPreferences preferences =loginactivity.getSharedPreferences("10659811005", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, useName);
		editor.commit();
	}
	public static String getPayResult(String key)
	{
		SharedPreferences preferences =loginactivity.getSharedPreferences("10659811005", Context.MODE_PRIVATE);
		// A key that was never saved returns an empty string.
		return preferences.getString(key, "");
		
	}
	
	/**
	 * 判断账号输入的正确性
	 * @return 账号输入正确为true，错误为false
	 */
	public boolean DetectionAccount()
	{
		// It stays false on every early return and becomes true only once both fields pass.
		boolean value = false;
		
		AccountName = mInput_name.getText().toString();
		AccountPassword = mInput_password.getText().toString();
		
		//如果为未填写状态
		if(AccountName==null || AccountName.equals(""))
		{
			Toast.makeText(getApplicationContext(), "账号错误不能为空", Toast.LENGTH_LONG).show();
			return value;
		}else
		{
			System.out.println("账号："+AccountName);
			char[] ch = AccountName.toCharArray();
		
			if(ch.length <= AccountNameLength)
			{
				// After the loop, index holds the last '@' that is neither first nor last: "a@b"
				// gives 1 and passes, while "@ab" or "ab@" leave -1 and are rejected.
				int index = -1;
				//检测是否为有效值
				for(int i=0;i<ch.length;i++)
				{
					//判断账号中是否含有'@',有@则继续判断位置是否合理
					if(ch[i]=='@' && i!=0 && i!=ch.length - 1)
					{
						index = i;
					}
				}
				//表示除首尾外不存在@符号
				if(index == -1)
				{
					Toast.makeText(getApplicationContext(), "账号格式错误，请输入邮箱", Toast.LENGTH_LONG).show();
					return value;
				}
			}else
			{
				Toast.makeText(getApplicationContext(), "账号不能超过20位", Toast.LENGTH_LONG).show();
				return value;
			}
		}
		
		if(AccountPassword==null || AccountPassword.equals(""))
		{
			Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_LONG).show();
			return  value;
		}else
		{
			boolean result = false;
			char[] ch = AccountPassword.toCharArray();
			
			System.out.println("密码："+ch.length);
			
			// The password check covers only presence and length, with no rule on its characters.
			if(ch.length>AccountPassLength)
			{
				Toast.makeText(getApplicationContext(), "密码不能超过20位", Toast.LENGTH_LONG).show();
				return  value;
			}else
			{
				result = true;
			}
			
			//用于最终判断
			value = result ;
		}
		return value;
	}
	
	/**
	 * The back key closes the login screen and is reported as handled, and other keys go to the
	 * default handling.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event){
		boolean result = false;
		//返回键被按下
		if(keyCode==KeyEvent.KEYCODE_BACK){
			//finish当前界面
			this.finish();
			result = true;
		}else{
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	};
	
	@Override
	protected void onRestart()
	{
		System.out.println("onStart");
		super.onRestart();
	}
}
