/*
 * Lets the user add an RSS feed by URL to the category passed in as the "cataId" extra, then
 * stores it as a local subscription. The add button starts a background request, and its outcome
 * returns to the main thread as AddRssHandler messages. Those messages either restore the idle UI
 * or pass the server's JSON through parserChannelInfo into addSubscription. The activity binds to
 * RssCloudService so a new subscription can also be pushed through its binder, and it unbinds in
 * onDestroy. onAddRssStateChanged is the one switch between the busy and idle UI.
 */
package com.gartetor.donghua.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetor.ApplicationConfig;
import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.donghua.R;
import com.gartetor.donghua.WebInterfacesZS;
import com.gartetor.logic.AddSubscriptionTask;
import com.gartetor.logic.RssCloudService;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.school.SchoolDistrictActivity;
import com.gartetor.task.AsyncTaskListenerImpl;
import com.gartetor.ui.LoginActivity;
import com.gartetor.ui.RightFlingFinishActivity;
import com.gartetor.util.NetUtil;
import com.gartetor.util.ProductConfig;
import com.gartetor.util.StringUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRssActivity extends RightFlingFinishActivity implements ServiceConnection {
	
	public static final String  TAG = AddRssActivity.class.getSimpleName();  	
	
	/**
	 * Request code used when pleaseLoginFirst starts the school-selection or login screen for a
	 * result.
	 */
	public static final int LOGIN_REQUEST_CODE = 992;
	private ImageView mIvHome;
	private Button mBtnBack;
	private EditText mEtRssUrl;
	private Button mBtnAdd;
	private TextView mTvTitle;
	private ProgressBar mPbLoading;
	private Handler mHandler;
	/**
	 * Category id read once from the launching intent. If it is missing or blank, every add
	 * attempt ends in the generic failure message.
	 */
	private String mCataId;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_rss);
		// The handler is created here on the main thread, so the worker thread in addRssUrl can
		// post results that touch views.
		mHandler = new AddRssHandler();
		Intent intent = getIntent();
		mCataId = intent.getStringExtra("cataId");
		findViews();
		Intent service = new Intent(AddRssActivity.this, RssCloudService.class);
		// Flags 0 does not create the service, so onServiceConnected fires only if RssCloudService
		// is already running. Until then rssCloudBinder stays null, which addSubscription checks
		// for.
		bindService(service, this, 0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call in onCreate. Without it the service connection would
		// leak when the activity is destroyed.
		unbindService(this);
	}
	
	private void findViews() {
		View btnDone = findViewById(R.id.btnDone);
		btnDone.setVisibility(View.GONE);
		mIvHome = (ImageView) findViewById(R.id.ivHome);
		mIvHome.setVisibility(View.VISIBLE);
		mIvHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Either or both home signals may fire: an activity start that reuses an existing
				// home instance, and a broadcast. Each is skipped when its action is empty.
				if(!StringUtil.isEmpty(ProductConfig.homeAction)){
					Intent homeIntent = new Intent(ProductConfig.homeAction);
					homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(homeIntent);
				}
				if(!StringUtil.isEmpty(ProductConfig.homeBroadcastAction)){
					sendBroadcast(new Intent(ProductConfig.homeBroadcastAction));
				}
			}
		});
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvTitle.setText(R.string.add_rss_youself);
		mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mPbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		mEtRssUrl = (EditText) findViewById(R.id.etRssUrl);
		mBtnAdd = (Button) findViewById(R.id.btnAdd);
		mBtnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String rssUrl = mEtRssUrl.getText().toString();
				
				// Only an all-blank entry is rejected here. The untrimmed text is what gets passed
				// on to addRssUrl.
				if (rssUrl.trim().equals("")) {
					Toast.makeText(
							AddRssActivity.this, 
							R.string.msg_rss_url_is_empty, 
							Toast.LENGTH_SHORT
					).show();
				} else {
					addRssUrl(rssUrl);
				}
			}
		});
	}
	
	private void addRssUrl(final String rssUrl) {
		// The UI goes busy before the thread starts. Every path of the worker posts ADD_RSS_FAILED
		// or ADD_SUBSCRIPTION, and the latter leads on to ADD_RSS_SUCCESS.
		onAddRssStateChanged(1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (mCataId != null && !mCataId.trim().equals("")) {
						String tempRssUrl = null;
						if (!rssUrl.startsWith("http")) {
							tempRssUrl = "http://" + rssUrl;
						} else {
							tempRssUrl = rssUrl;
						}
						
						// The category id and the URL are placed into the ADD_RSS template as
						// given, with no encoding applied here.
						String addRssUrl = String.format(
								Locale.getDefault(), 
								WebInterfacesZS.ADD_RSS, 
								mCataId, tempRssUrl
						);
						
						String result = NetUtil.getString(addRssUrl);
						if (result != null && !result.trim().equals("")) {
							JSONObject joResult = new JSONObject(result);
							// optInt returns 0 when "result" is absent, so a reply without that
							// key is treated the same as an explicit failure.
							int state = joResult.optInt("result");						
							if (state == 0) {
								// The server's "errorMsg" is shown when present. Otherwise the
								// localized default failure text is used.
								String errorMsg = joResult.optString(
										"errorMsg", 
										getString(R.string.msg_add_rss_failed)
								);
								mHandler.obtainMessage(AddRssHandler.ADD_RSS_FAILED, errorMsg).sendToTarget();
							} else {
								JSONObject joMsg = joResult.optJSONObject("msg");
								String uuid = joMsg.optString("uuid");
								if (joMsg != null && uuid != null && !uuid.trim().equals("")) {
									// The whole raw response string is forwarded, not the parsed
									// object. It is parsed again on the main thread by
									// parserChannelInfo.
									mHandler.obtainMessage(AddRssHandler.ADD_SUBSCRIPTION, result).sendToTarget();
								} else {
									mHandler.obtainMessage(
											AddRssHandler.ADD_RSS_FAILED, 
											getString(R.string.msg_add_rss_failed)
									).sendToTarget();
								}
							}
						} else {
							mHandler.obtainMessage(
									AddRssHandler.ADD_RSS_FAILED, 
									getString(R.string.msg_add_rss_failed)
							).sendToTarget();
						}
					} else {
						mHandler.obtainMessage(
								AddRssHandler.ADD_RSS_FAILED, 
								getString(R.string.msg_add_rss_failed)
						).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.obtainMessage(
							AddRssHandler.ADD_RSS_FAILED, 
							getString(R.string.msg_add_rss_failed)
					).sendToTarget();
				}
			}
		}).start();
		
	}
	
	/**
	 * Runs on the main thread from AddRssHandler. A channel already stored for this uuid, school
	 * id and username is reported as success without adding it again. In that case no toast or
	 * broadcast is sent.
	 */
	private void addSubscription(final RssChannelInfo channelInfo) {
		collectionsDao = SqliteCollectionsDao.getInstance(getApplicationContext());
		boolean exist = collectionsDao.exist(
				channelInfo.getUuid(),
				SaveLoginInfo.getSchoolId(getApplicationContext()),
				SaveLoginInfo.getUsername(getApplicationContext())
		);
		if (exist) {
			mHandler.obtainMessage(AddRssHandler.ADD_RSS_SUCCESS, getString(R.string.msg_add_rss_success)).sendToTarget();
		} else {
			AddSubscriptionTask addSubscriptionTask = new AddSubscriptionTask(this, collectionsDao);
			addSubscriptionTask.setAsyncTaskListener(new AsyncTaskListenerImpl() {
                @Override
                public void onPostExecute(Object result) {
                    // The cloud service is told only when it was already bound. Without the
                    // binder, only the local subscription stored by the task remains.
                    if (rssCloudBinder != null) {
                        rssCloudBinder.addSubscription(
                                channelInfo.getCataId(),
                                channelInfo.getUuid(),
                                channelInfo.getChannel(),
                                channelInfo.getResourceType()
                        );
                    }
                    String msg = getString(R.string.msg_add_rss_success);
                    mHandler.obtainMessage(AddRssHandler.ADD_RSS_SUCCESS, msg).sendToTarget();
                    Toast.makeText(
                            AddRssActivity.this,
                            msg,
                            Toast.LENGTH_SHORT
                    ).show();
                    // Asks listeners to remove the fragment tagged "home", so the home screen
                    // rebuilds with the new subscription.
                    sendBroadcast(new Intent("action_br_remove_static_fragment").putExtra("tag", "home"));
                }
			});
			// The task is run with executeSync. Its onPostExecute listener is where success is
			// reported.
			addSubscriptionTask.executeSync(channelInfo);
		}					
	}
	
	/**
	 * Parses the "msg" object of the add-RSS reply into a channel record. On malformed JSON or a
	 * missing "msg" it returns an empty RssChannelInfo rather than null.
	 */
	private RssChannelInfo parserChannelInfo(String jsonStr) {
		RssChannelInfo channelInfo = new RssChannelInfo();
		JSONObject jobj;
		try {
			jobj = new JSONObject(jsonStr);
			if (jobj != null) {
				JSONObject jmsg = jobj.optJSONObject("msg");
				if (jmsg != null) {
					// Type 17 is the same resource type that ContentCenterResourceAdapterZS pairs
					// with the customize category icon.
					channelInfo.setResourceType(17);
					channelInfo.setCataName(jmsg.optString("cataName"));
					// The server uses lowercase "cataid" here, unlike "cataName" in the line
					// above.
					channelInfo.setCataId(jmsg.optString("cataid"));
					channelInfo.setChannel(jmsg.optString("name"));
					channelInfo.setUuid(jmsg.optString("uuid"));
					channelInfo.setUrl(jmsg.optString("url"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return channelInfo;
	}
	
	//共三处
	private void onAddRssStateChanged(int state) {
		// State 1 means busy, with the button disabled and the spinner shown. Any other value
		// returns to idle.
		if (state == 1) {
			mBtnAdd.setClickable(false);
			mPbLoading.setVisibility(View.VISIBLE);
		} else {
			mBtnAdd.setClickable(true);
			mPbLoading.setVisibility(View.GONE);
		}
	}
	// 判断是否已经登录
	public boolean pleaseLoginFirst(){
		boolean canSubmit = true;
		// Returns true at once when a login mode is saved. Otherwise it shows a confirmation
		// dialog and returns false, without waiting for the user's choice.
		if(SaveLoginInfo.getMode(this) == SaveLoginInfo.UNLOGIN){
			new AlertDialog.Builder(this)
			.setTitle(R.string.please_login)
			.setMessage(R.string.please_login_msg)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					// A configured SelectSchoolOrLogin action takes priority. Otherwise a school
					// id of -1 sends the user to school selection first, and any other value goes
					// straight to login.
					if (ApplicationConfig.SelectSchoolOrLogin != null) {
						intent.setAction(ApplicationConfig.SelectSchoolOrLogin);
					} else {
						if (SaveLoginInfo.getSchoolId(AddRssActivity.this) == -1) {
							intent.setClass(AddRssActivity.this, SchoolDistrictActivity.class);
						} else {
							intent.setClass(AddRssActivity.this, LoginActivity.class);
						}
					}
					startActivityForResult(intent, LOGIN_REQUEST_CODE);
					overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
				}
			})
			.setNegativeButton(R.string.no, null)
			.create()
			.show();
			canSubmit = false;
		}
		return canSubmit;
	}
	/**
	 * Main-thread receiver for the worker's results. It carries the string payloads of the three
	 * outcomes in msg.obj.
	 */
	@SuppressLint("HandlerLeak")
	private class AddRssHandler extends Handler {
		
		public static final int ADD_RSS_FAILED = 1;
		public static final int ADD_RSS_SUCCESS = 2;
		public static final int ADD_SUBSCRIPTION = 3;
		
		@Override
		public void handleMessage(Message msg) {			
			switch (msg.what) {
			case ADD_RSS_FAILED:
				onAddRssStateChanged(0);
				// A null payload only resets the UI, with no toast shown.
				String msgStr = (String) msg.obj;
				if (msgStr != null) {
					Toast.makeText(
							AddRssActivity.this, 
							msgStr, 
							Toast.LENGTH_SHORT
					).show();
				}				
				break;
				
			case ADD_RSS_SUCCESS:				
				onAddRssStateChanged(0);
				break;	
				
			case ADD_SUBSCRIPTION:
				// The success path stays busy here. Idle is restored only when addSubscription
				// later posts ADD_RSS_SUCCESS.
				msgStr = (String) msg.obj;
				RssChannelInfo channelInfo = parserChannelInfo(msgStr);
				addSubscription(channelInfo);
				break;
			}			
		}		
	}
	
	@Override
	public void finish() {
		super.finish();
		// The exit animation is set after super.finish() so it applies to this activity's closing
		// transition.
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}

	private RssCloudService.RssCloudBinder rssCloudBinder;
	private SqliteCollectionsDao collectionsDao;
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The service returns its own RssCloudBinder, so the cast holds as long as the binding is
		// to RssCloudService.
		rssCloudBinder = (RssCloudService.RssCloudBinder) service;		
	}

	/**
	 * Nothing is cleared here, so rssCloudBinder keeps its last value after the service
	 * disconnects.
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
		
	}
	
}
