/*
 * Runs the Cocos2d-x game as an Android activity and serves as the Java side of its Lua bridge.
 * Game or Java code posts small integer commands through SendOperateMessage to the static handler,
 * and handleMessage turns each command into a UI action: login, register or text-input dialogs, a
 * network check, an update, a payment or an exit prompt. Dialog buttons check their fields here
 * and pass results to named global Lua functions as delimited strings. onCreate sets the static
 * OperationActivity and mHander, and the static helpers need both. Lifecycle callbacks forward
 * pause, resume and destroy to Receiver's SDK object, and a broadcast relaunches the app.
 */
package com.gardabex.sghzg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.gardabex.sghzg.dl.R;
import com.gardabex.sghzg.sdk.Receiver;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Sghzg extends Cocos2dxActivity implements Handler.Callback {
	
	static {
		// Runs once when the class loads, so the native game library is present before the
		// Cocos2d-x activity is created.
		System.loadLibrary("game");
	}
	
	/**
	 * Both limits count UTF-16 chars in DetectionAccount and DetectionRegisterAccount; a 21-char
	 * name fails, a 20-char name passes.
	 */
	public static final int AccountNameLength = 20;				//账号名最长
	public static final int AccountPassLength = 20;				//账号密码最长
	/**
	 * Set in onCreate; every static helper dereferences it, so calling one before onCreate throws
	 * a NullPointerException.
	 */
	public static Activity OperationActivity = null;			//当前activity
	/**
	 * Created in onCreate on the main looper, so messages posted from the game thread make
	 * handleMessage run on the UI thread.
	 */
	public static Handler mHander = null;						//操作线程
	public static Activity textgg = null; 
	/**
	 * Set to true only by restartReceiver before it relaunches; onDestroy prints it.
	 */
	public static boolean IsRestartApp = false;					//是否重启app
	/**
	 * Kept so messages 5 and 7 can dismiss the open dialog from outside; the dialogs' own buttons
	 * null the field after dismissing.
	 */
	public static Dialog LoginDialog = null;						//登陆窗口
	public static Dialog RegisterDialog = null;					//注册窗口
	/**
	 * Static so the UI-thread Runnable and click listeners in CreateInputBox read them late; a
	 * second call before the first box is answered changes the type that the first box reports.
	 */
	public static int InPutBox_Type = 1;						//输入框类型
	public static int InPutBox_MaxLen = 10;						//最长输入
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Keeps the display on for as long as this activity's window is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		OperationActivity = this;
		// Stops ListenServer, which quitGame starts just before the process is killed.
		stopService(new Intent(OperationActivity, ListenServer.class));		//这里停止监听线程服务
		ManageApk.InitializeApkData(this,"com.gardabex.sghzg.dl");
		//初始化消息触发
		mHander = new Handler(this); 
		// The crash handler is set up with this activity before the SDK's Receiver.
		CrashHelper crashHandler = CrashHelper.getInstance();
		crashHandler.init(this);
		// Must run before the back key or message 11 reach Receiver.exit or Receiver.Pay.
		Receiver.init(this);
		// The SDK asks for a restart (switch account, expired token) with this broadcast.
		registerReceiver(restartReceiver, new IntentFilter("com.dorrevik.ACTION_RESTART_GAME"));
	}

	/**
	 * A field initializer, so the receiver already exists when onCreate registers it and when
	 * onDestroy unregisters it.
	 */
	private final BroadcastReceiver restartReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Set before relaunching so the value that onDestroy logs shows that the restart
			// caused the teardown.
			IsRestartApp = true;
			restartApplication();
		}
	};
	
    /**
     * Each event name gets its own preferences file holding one description and one log, and
     * saving again overwrites both. commit writes synchronously and blocks the caller until the
     * write ends.
     */
    public static void saveNotificationEvent(String event_name, String event_des, String event_log) {
           SharedPreferences prefs = OperationActivity.getSharedPreferences(event_name, MODE_PRIVATE);
           SharedPreferences.Editor e = prefs.edit();
           e.putString("event_des", event_des);
           e.putString("event_log", event_log);
           e.commit();
    }
    
    /**
     * Reads back the pair stored by saveNotificationEvent; a missing key logs an empty string.
     */
    public static void getNotificationEvent(String event_name) {
           
    	SharedPreferences prefs = OperationActivity.getSharedPreferences(event_name, MODE_PRIVATE);
           Log.e("NotificationEvent", prefs.getString("event_des", ""));
           Log.e("NotificationEvent", prefs.getString("event_log", ""));
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean rs = false;
		// A released back key goes to Receiver.exit instead of the superclass, and the method
		// returns false; the press itself still reaches super in onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Receiver.exit();
		} else {
			rs = super.onKeyUp(keyCode, event);
		}
		return rs;
	}
	
	@Override  
	protected void onStart() {  
	    super.onStart();  
	    System.out.println("游戏onStart");  
	}  
	@Override  
	public void onStop() {  
		super.onStop();  
		System.out.println("游戏onStop");  
	}  
	
	@Override  
	protected void onDestroy() {  
		super.onDestroy();  
		System.out.println("游戏onDestroy == "+IsRestartApp);  
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(restartReceiver);
		// Releases the SDK object and clears the static, so later pause and resume calls skip it.
		if(Receiver.dorrevik != null){
	    	Receiver.dorrevik.destroy();
	    	Receiver.dorrevik = null;
	    }
	}  
	@Override  
	public void onPause() {  
		super.onPause(); 
		System.out.println("游戏onPause");  
		// Null-checked because the SDK object may not exist yet or may already be destroyed.
		if(Receiver.dorrevik != null){
			Receiver.dorrevik.pause();
		}
	}  
	@Override  
	protected void onRestart() {  
		super.onRestart();  
		System.out.println("游戏onRestart");  
	}  
	@Override  
	protected void onResume() {  
		super.onResume();  
		System.out.println("------->游戏onResume");
		if(Receiver.dorrevik != null){
			Receiver.dorrevik.resume(this);
		}
	}
	
	//外部消息=>转为本地，调用资源更新实例
	public boolean handleMessage(Message msg) {
		// Codes that have no case, such as 10, do nothing. Returning false lets Handler fall
		// through to its own empty handleMessage.
		switch (msg.what) {
		case 1:// 更新新版本
			ManageApk.getInstance().doNewVersionUpData(this);
			break;
		case 2:// 安装程序
			ManageApk.getInstance().InstallApk(this);
			break;
		case 3:// 退出游戏
			quitGame();
			break;
		case 4:// 显示登录
			CreateLoginDialog();
			break;
		case 5:// 关闭登录
			if(LoginDialog != null){
				LoginDialog.dismiss();
			}
			break;
		case 6:// 显示注册
			CreateRegisterDialog();
			break;
		case 7:// 关闭注册
			if(RegisterDialog != null){
				RegisterDialog.dismiss();
			}
			break;
		case 8:// 显示输入
			// Message 8 always opens the box with max length 30 and the type-2 images; callers
			// that need other values call CreateInputBox directly.
			CreateInputBox(30,2);
			break;
		case 9:// 检测网络连接
			CheckNetworkState();
			break;
		case 11:// 支付
			Receiver.Pay();
			break;
		}
		return false;
	}
	
	//************************登陆注册******************************//
	public void CreateLoginDialog(){
		// Builds a new dialog on every call and replaces the reference that message 5 dismisses.
		LoginDialog = new Dialog(this,R.style.CustomProgressDialog);  
		LoginDialog.setContentView(R.layout.login_1);
		final EditText mInput_name = (EditText)LoginDialog.findViewById(R.id.accountname);
		final EditText mInput_password = (EditText)LoginDialog.findViewById(R.id.accountpassword);
		Button loginButton = (Button)LoginDialog.findViewById(R.id.login_button);
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String AccountName = mInput_name.getText().toString();
				String AccountPassword = mInput_password.getText().toString();
				Log.e("输入账号：", AccountName);
				if(DetectionAccount(AccountName,AccountPassword)){
					// Sends the name and password joined by "|", for example "abc|123456". The
					// dialog stays open until message 5 closes it.
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("AndroidLoginFunction",AccountName+"|"+AccountPassword);
				}
			}
		});
		Button RegisterButton = (Button)LoginDialog.findViewById(R.id.login_register);
		RegisterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed and cleared first; message 6 then runs
				// CreateRegisterDialog on a later handler turn.
				LoginDialog.dismiss();
				LoginDialog = null;
				//显示注册界面
				SendOperateMessage(6);
			}
		});
		LoginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
 
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
		        Log.e("RegisterDialog", "按键返回-->" + keyCode);
		        // Consumes the back key so the login dialog can't be closed by it; other keys get
		        // default handling.
		        if (keyCode == KeyEvent.KEYCODE_BACK)
		        {
		        	//不能返回和关闭系统
		           return true;
		        }
		        return false;
		    }
		});
		LoginDialog.show();
	}
	public void CreateRegisterDialog(){
		RegisterDialog = new Dialog(this,R.style.CustomProgressDialog);  
		RegisterDialog.setContentView(R.layout.register_1);
		final EditText mInput_name = (EditText)RegisterDialog.findViewById(R.id.registeraccountname);
		final EditText mInput_password = (EditText)RegisterDialog.findViewById(R.id.registeraccountpassword);
		final EditText mInput_againpassword = (EditText)RegisterDialog.findViewById(R.id.registeragainpassword);
		Button RegisterButton = (Button)RegisterDialog.findViewById(R.id.register_button);
		RegisterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String AccountName = mInput_name.getText().toString();
				String AccountPassword = mInput_password.getText().toString();
				String againPassword = mInput_againpassword.getText().toString();
				if(DetectionRegisterAccount(AccountName,AccountPassword,againPassword)){
					// The format is "name|password,confirmation", for example "abc|123456,123456".
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("AndroidRegisterFunction",AccountName+"|"+AccountPassword+","+againPassword);
				}
			}
		});
		Button cancelButton = (Button)RegisterDialog.findViewById(R.id.register_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RegisterDialog.dismiss();
				RegisterDialog = null;
				// Cancelling goes back to the login dialog through message 4.
				SendOperateMessage(4);
			}
		});
		RegisterDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
 
		    @Override
		    public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
		        Log.e("RegisterDialog", "按键返回-->" + keyCode);
		        // Back closes registration and queues the login dialog, but returns false, so the
		        // key still gets default handling.
		        if (keyCode == KeyEvent.KEYCODE_BACK)
		        {
		           RegisterDialog.dismiss();
					RegisterDialog = null;
					//显示登录
					SendOperateMessage(4);
		        }
		        return false;
		    }
		});
		RegisterDialog.show();
	}
	
	//输入框，showType为2时换用另一套图片
	public static void CreateInputBox(int maxlen,int showType){
		// Stored before posting, so the Runnable below reads these values.
		InPutBox_Type = showType;
		InPutBox_MaxLen = maxlen;
		// Posted to the UI thread so the game thread can call this directly.
		OperationActivity.runOnUiThread(new Runnable() {  
	        public void run() {  
				final Dialog inputDialog = new Dialog(OperationActivity,R.style.CustomProgressDialog);  
				inputDialog.setContentView(R.layout.inputbox_1);
				final EditText mInput_content = (EditText)inputDialog.findViewById(R.id.inputcontent);
				mInput_content.setFilters(new InputFilter[] {new InputFilter.LengthFilter(InPutBox_MaxLen) }); // 设置最大长度
				ImageView nameImage = (ImageView)inputDialog.findViewById(R.id.input_name);
				ImageView buttonnameImage = (ImageView)inputDialog.findViewById(R.id.input_button_word);	
				// Type 2 swaps in the other title and button images; any other type keeps the
				// images from the layout.
				if(InPutBox_Type == 2){
					nameImage.setImageResource(R.drawable.input_name_1);
		            buttonnameImage.setImageResource(R.drawable.inputbutton_word_8);
				}
				Button ok_Button = (Button)inputDialog.findViewById(R.id.input_ok_button);
				ok_Button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String content = mInput_content.getText().toString();
						Log.e("输入content：", content);
						// OK sends "text|type", for example "hello|2". Cancel sends only the type,
						// "2", with no separator, so Lua can tell the two apart.
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("AndroidInputBoxResult",content+"|"+InPutBox_Type);
						inputDialog.dismiss();
					}
				});
				Button cancelButton = (Button)inputDialog.findViewById(R.id.input_exit_button);
				cancelButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("AndroidInputBoxResult",""+InPutBox_Type);
						inputDialog.dismiss();
					}
				});
				inputDialog.show();  
			} 
	          
	     });  
	}
	
	//向activity发送消息
	public static void SendOperateMessage(int order){
		switch(order){
		default:
			//无参数的函数
			mHander.sendEmptyMessage(order);
			break;
		}
	}
	
	//提示错误
	public static void ShowErrorPrompt(String errorText){
		// A null text is ignored; the toast is posted to the UI thread so any thread may call
		// this.
		if(errorText != null)
		{
			OperationActivity.runOnUiThread( new Runnable( ) {
	            public void run( ) 
	            {
	            	Toast.makeText(OperationActivity.getApplicationContext(), errorText, Toast.LENGTH_LONG).show();
	            }
	        } );

		}
		
	}
	
	/**
	 * Checks in order: name non-empty, name at most 20 chars, password non-empty, password at most
	 * 20 chars. The first failure shows one toast and returns false; a 21-char name with an empty
	 * password shows only the name-length toast.
	 */
	public boolean DetectionAccount(String AccountName,String AccountPassword){
		boolean IsReturnLogin = false ;
		if(AccountName != null && !AccountName.equals("")){
			System.out.println("账号："+AccountName);
			char[] text = AccountName.toCharArray();
			if(text.length > AccountNameLength){
				Toast.makeText(getApplicationContext(), "账号不能超过"+AccountNameLength+"位", Toast.LENGTH_LONG).show();
			}else{
				if(AccountPassword != null && !AccountPassword.equals("")){
					text = AccountPassword.toCharArray();
					if(text.length > AccountPassLength){
						Toast.makeText(getApplicationContext(), "密码不能超过"+AccountPassLength+"位", Toast.LENGTH_LONG).show();
					}else{
						IsReturnLogin = true;
					}
				}else{
					Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_LONG).show();
				}
			}
		}else{
			Toast.makeText(getApplicationContext(), "账号错误不能为空", Toast.LENGTH_LONG).show();
		}
		return IsReturnLogin;
	}
	
	/**
	 * Runs the same name checks, then requires a non-empty password and confirmation, a password
	 * of 6 to 20 chars and an exact match. For example "12345" gets the minimum-length toast, and
	 * "123456" against "123457" gets the mismatch toast.
	 */
	public boolean DetectionRegisterAccount(String AccountName,String AccountPassword,String againPassword){
		boolean IsReturnLogin = false ;
		if(AccountName != null && !AccountName.equals("")){
			char[] text = AccountName.toCharArray();
			if(text.length > AccountNameLength){
				Toast.makeText(getApplicationContext(), "账号不能超过"+AccountNameLength+"位", Toast.LENGTH_LONG).show();
			}else{
				if(AccountPassword != null && againPassword != null && !AccountPassword.equals("") && !againPassword.equals("")){
					text = AccountPassword.toCharArray();
					if(text.length > AccountPassLength){
						Toast.makeText(getApplicationContext(), "密码不能超过"+AccountPassLength+"位", Toast.LENGTH_LONG).show();
					}else{
						if(AccountPassword.length() < 6){
							Toast.makeText(getApplicationContext(), "密码最少6位", Toast.LENGTH_LONG).show();
						}else if(AccountPassword.length() > AccountPassLength){
							Toast.makeText(getApplicationContext(), "密码超过最大长度", Toast.LENGTH_LONG).show();
						}else{
							if(!AccountPassword.equals(againPassword)){
								Toast.makeText(getApplicationContext(), "两次输入密码不一样", Toast.LENGTH_SHORT).show();
							}else{
								IsReturnLogin = true;
							}
						}
					}
				}else{
					Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_LONG).show();
				}
			}
		}else{
			Toast.makeText(getApplicationContext(), "账号错误不能为空", Toast.LENGTH_LONG).show();
		}
		return IsReturnLogin;
	}
	
	//退出游戏
	public void quitGame(){
		// The positive button starts ListenServer, stops LogService and then kills its own
		// process; the negative button only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(OperationActivity);
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				OperationActivity.startService(new Intent(OperationActivity,ListenServer.class));
				
				//停止服务
				stopService(new Intent(OperationActivity,LogService.class));
				
				//退出游戏 
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.setTitle("是否退出游戏？");
		builder.show();
	}
	
	//************************网络******************************//
	//返回当前网络是否可用；luafunction大于0时把结果回调给lua
	public static boolean isNetworkConnected(int luafunction) { 
        ConnectivityManager cm = (ConnectivityManager) OperationActivity.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo network = cm.getActiveNetworkInfo(); 
        if(luafunction > 0){
        	String networkstate = "false";
            if (network != null){
            	networkstate = Boolean.toString(network.isAvailable());
            }
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luafunction,networkstate);
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luafunction);
        }
        return (network != null) ? network.isAvailable() : false;
    } 
	
	/**
	 * Without a network, shows a dialog whose OK button opens the wireless settings, and returns
	 * false at once without waiting for the user.
	 */
	public boolean CheckNetworkState(){
		boolean connected = false;  
        if (!isNetworkConnected(-1)) {  
            StringBuffer sb = new StringBuffer();  
            sb.append("本游戏需要网络，请检查你的网络设置！");  
            AlertDialog.Builder build = new AlertDialog.Builder(OperationActivity);  
            build.setTitle("提示");  
            build.setMessage(sb.toString());  
            build.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                      
                    Intent intent = new Intent("/");  
                    // Above API 10 the public settings action is used; older builds address the
                    // settings component by name.
                    if (Build.VERSION.SDK_INT > 10) {  
                        intent = new Intent(  
                                android.provider.Settings.ACTION_WIRELESS_SETTINGS);  
                    } else {  
                        //previous to 3.0  
                        ComponentName cm = new ComponentName(  
                                "com.android.settings",  
                                "com.android.settings.WirelessSettings");    
                        intent.setComponent(cm);  
                        intent.setAction("android.intent.action.VIEW");  
                    }  
                    OperationActivity.startActivityForResult(intent, 0);  
                }  
            });  
             
            build.show();  
        } else {  
            connected = true;  
        }  
        return connected;  
	}
	
	private void restartApplication() { 
		// Starts this package's launch intent with CLEAR_TOP; restartReceiver is the only caller.
		Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName()); 
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		startActivity(i); 
	}
}
