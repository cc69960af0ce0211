/*
 * Runs a CAS login inside a WebView and, once the server redirects to a URL containing
 * "islogin=ok", reads the session cookies into the saved login info. Cookie parsing and saving
 * happen on a worker thread, which then posts message 1 to the main-thread handler. That handler
 * marks the user as logged in online, notifies LoginStateListenerManager, broadcasts
 * ACTION_BR_LOGIN_COMPLETED and closes the activity. convert turns the percent-style unicode
 * escapes in the display-name cookie into real characters.
 */
package com.gartetor.donghua.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.donghua.R;
import com.gartetor.school.LoginStateListenerManager;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.util.StringUtil;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 用WebView登录对应的cas登录页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class CASActivity extends Activity  {

	private WebView casWeb;
	private ImageView btnDone;
	private Button btnBack;
	private TextView tvTitle;

	
	/**
	 * Collects cookie values by name. It is reused across callbacks, so a later login overwrites
	 * earlier entries.
	 */
	private HashMap<String, String> cookieMap = null;
	public static final String ACTION_BR_LOGIN_COMPLETED = "action_br_login_completed";
	public static final String KEY_LOGIN_STATUS = "login_status";
	private Context mContext = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				MsgWithContext cmsg = (MsgWithContext) msg.obj;
				if (cmsg != null) {
					SaveLoginInfo.saveMode(cmsg.getContext(), SaveLoginInfo.LOGIN_ONLINE);
				}
				// Listeners are told the login finished with code 0 before the completion
				// broadcast goes out and the screen closes.
				new LoginStateListenerManager().loginFinish(0);
				if (mContext != null) {
					Intent loginOkIntent = new Intent(ACTION_BR_LOGIN_COMPLETED);
					loginOkIntent.putExtra(KEY_LOGIN_STATUS, true);
					mContext.sendBroadcast(loginOkIntent);
				}
				CASActivity.this.finish();
			}
			super.handleMessage(msg);
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cas_webview);
		mContext = this;
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CASActivity.this.finish();
			}
		});
		btnDone = (ImageView) findViewById(R.id.btnDone);
		btnDone.setVisibility(View.GONE);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("认证");
		
		cookieMap = new HashMap<String, String>();
		casWeb = (WebView) findViewById(R.id.cas_web);
		casWeb.loadUrl("https://m.portal.example/774?backurl=https://mc.m.portal.example/fixpage/schools/user/login/cas/caslogin.jsp");
		casWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// Every navigation is loaded in this same WebView, and returning true stops any
				// other handling.
				view.loadUrl(url);
				if (url.contains("islogin=ok")) {
					new Thread(new Runnable() {
						public void run() {
							CookieManager cookieManager = CookieManager.getInstance();
							// The cookies are read for the URL that signalled success, then split
							// on ";" and trimmed before matching each name.
							String[] strCookie = cookieManager.getCookie(url).split(";");
							// 进行cookie的解析
							for (int i = 0; i < strCookie.length; i++) {
								String temp = strCookie[i].trim();
								if (temp.startsWith("mgid")) {
									// Each substring skips the name plus "=", so "mgid=12" gives
									// "12" with offset 5 and "mmr_userid=7" gives "7" with offset
									// 11.
									cookieMap.put("mgid",temp.substring(5));
								} else if (temp.startsWith("maid")) {
									cookieMap.put("maid", temp.substring(5));
								} else if (temp.startsWith("mmr_userid")) {
									cookieMap.put("mmr_userid", temp.substring(11));
								} else if (temp.startsWith("uid")) {
									cookieMap.put("uid", temp.substring(4));
								} else if (temp.startsWith("email")) {
									cookieMap.put("email", temp.substring(6));
								} else if (temp.startsWith("phone")) {
									// An empty quoted phone becomes "0" so that Long.parseLong
									// below gets a number.
									if(temp.substring(6).trim().equals("\"\"")){
										cookieMap.put("phone", "0");
									}else{
										cookieMap.put("phone", temp.substring(6));
									}
								} else if (temp.startsWith("showname")) {
									cookieMap.put("showname",temp.substring(9));
								}
							}
							// Requires "maid", "mgid" and "phone" to be present and numeric,
							// because they are parsed to int and long. An empty email is saved as
							// the placeholder text "未绑定邮箱" before URL decoding.
							SaveLoginInfo.saveUserInfo(mContext,
									cookieMap.get("uid"), "",
									Integer.parseInt(cookieMap.get("maid")),
									Integer.parseInt(cookieMap.get("mgid")),
									Long.parseLong(cookieMap.get("phone")),
									URLDecoder.decode(StringUtil.isEmpty(cookieMap.get("email"))?"未绑定邮箱":cookieMap.get("email")));
							SaveLoginInfo.saveDepartment(mContext, null);
							String showname = cookieMap.get("showname")
									.replace("%", "\\");
							SaveLoginInfo.saveName(mContext, convert(showname));
							SaveLoginInfo.saveDepartmentEditable(mContext, true);
							SaveLoginInfo.saveEmailEditable(mContext, true);
							SaveLoginInfo.saveNameEditable(mContext, true);
							SaveLoginInfo.savePhoneEditable(mContext, true);
							SaveLoginInfo.saveUid(mContext, cookieMap.get("uid"));
							SaveLoginInfo.saveLoginResultStr(mContext, null);
							MsgWithContext msgWithContext = new MsgWithContext(url, mContext);
							// Hands off to the main-thread handler, since the activity must finish
							// and broadcast from there.
							handler.obtainMessage(1, msgWithContext).sendToTarget();
						}
					}).start();
				}
				return true;
			}
			
		});
		casWeb.getSettings().setJavaScriptEnabled(true);
	}

	public String convert(String utfString) {
		StringBuilder sb = new StringBuilder();
		int i = -1;
		int pos = 0;

		while ((i = utfString.indexOf("\\u", pos)) != -1) {
			sb.append(utfString.substring(pos, i));
			if (i + 5 < utfString.length()) {
				pos = i + 6;
				sb.append((char) Integer.parseInt(
						utfString.substring(i + 2, i + 6), 16));
			} else {
				// 末尾不完整的转义按原样保留
				pos = i;
				break;
			}
		}
		sb.append(utfString.substring(pos));
		return sb.toString();
	}

	/**
	 * Pairs the success URL with the Context that the handler uses to save the online login mode.
	 */
	class MsgWithContext {
		public MsgWithContext(Object msg, Context context) {
			this.msg = msg;
			this.context = context;
		}

		public Object getMsg() {
			return msg;
		}

		public void setMsg(Object msg) {
			this.msg = msg;
		}

		public Context getContext() {
			return context;
		}

		public void setContext(Context context) {
			this.context = context;
		}

		private Object msg;
		private Context context;

	}

	

}
