/*
 * Shows a fixed grid of home entries and a staggered grid of subscribed channels read from the
 * local database, and sends taps on either grid to local activities, web viewers or the barcode
 * scanner. onActivityCreated starts SubscribedChannelsLoadTask, whose callbacks fill
 * mSubscriptionList; onPostExecute copies it into channelList with a trailing null, and the
 * adapter built after the first layout pass shows that list. The fragment binds RssCloudService
 * and LoginService: cloud updates and login events reload the local list, and a launch blocked by
 * a login check is kept in tempIntent until a login result or the service connection replays it.
 * It also handles scanned or typed ISBNs, a background version check that reports back through
 * applicationHandler, and it reloads in onResume when the stored version, user or school has
 * changed.
 */
package com.gartetor.donghua.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chaoxing.bookshelf.BookShelf;
import com.chaoxing.document.Global;
import com.chaoxing.upload.service.UploadService;
import com.chaoxing.util.ConstantModule;
import com.gartetor.ApplicationConfig;
import com.gartetor.BaseRoboApplication;
import com.gartetor.WebInterfaces;
import com.gartetor.bookstore.util.SaveOpdsLoginInfo;
import com.gartetor.cloud.CloudDiskActivity;
import com.gartetor.dao.RssSharedData;
import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.ClassBridge;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.RssCollectionsInfo;
import com.gartetor.document.WebViewerParams;
import com.gartetor.donghua.R;
import com.gartetor.donghua.widget.StaggeredGridView;
import com.gartetor.logic.RssCloudService;
import com.gartetor.logic.SubscribedChannelsLoadTask;
import com.gartetor.myinterface.OnBackPressedInterface;
import com.gartetor.push.PushProxy;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.scholarship.ScholarshipManager;
import com.gartetor.scholarship.ui.ResourceChannelActivity;
import com.gartetor.school.LoginHelper;
import com.gartetor.school.LoginService;
import com.gartetor.school.LoginStateListener;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.school.SchoolDistrictActivity;
import com.gartetor.school.dao.SqliteSchoolsDao;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.ui.ActivityIntent;
import com.gartetor.ui.BestBeatifulLibActivity;
import com.gartetor.ui.CaptureISBNLoading;
import com.gartetor.ui.MyAudios;
import com.gartetor.ui.MyNewspapers;
import com.gartetor.ui.MyVideos;
import com.gartetor.ui.OpenCourseActivity;
import com.gartetor.ui.ScholarshipActionCallbackImpl;
import com.gartetor.ui.TittleVideoActivity;
import com.gartetor.ui.rss.RssChannelContentActivity;
import com.gartetor.util.DisplayUtil;
import com.gartetor.util.JsonParser;
import com.gartetor.util.L;
import com.gartetor.util.ProductConfig;
import com.gartetor.util.RegexUtils;
import com.gartetor.util.StatWrapper;
import com.gartetor.util.StringUtil;
import com.gartetor.util.ToastManager;
import com.google.zxing.client.android.CaptureActivity2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens for its own buttons, the load task, the RSS cloud service binding, adapter edit, delete
 * and click events, back presses and taps on the home grid.
 */
public class SubscriptionFragment3 extends Fragment implements View.OnClickListener, AsyncTaskListener,
		ServiceConnection, SubscriptionAdapter3.OnItemEditorListener, OnBackPressedInterface,
		SubscriptionAdapter3.OnItemClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = SubscriptionFragment3.class.getSimpleName();
	private GridView gv_home;
	private Activity mActivity;
	/**
	 * Backing list shared with the adapter by reference; it always ends with a null entry, which
	 * onItemClick treats as the content-center item.
	 */
	private List<RssChannelInfo> channelList;// 频道数据
	/**
	 * Staging list that the load task fills item by item; it is copied into channelList only when
	 * the task finishes, so the grid never shows a half-loaded list.
	 */
	private List<RssChannelInfo> mSubscriptionList;
	private StaggeredGridView mSgvSubscription;
	private SubscriptionAdapter3 mSubscriptionAdapter;
	/**
	 * Set in onServiceConnected and cleared by removeRSSCloudServiceListener; every cloud call
	 * checks it for null first.
	 */
	private RssCloudService.RssCloudBinder rssCloudBinder;
	private RssCloudService.RssCloudListener rssCloudListener;
	private SqliteCollectionsDao collectionsDao;
	private View viewManualInputISBN;
	private Button btnCancel;
	private Button btnSearch;
	private EditText etIsbn;
	private TextView tvTop;
	private TextView tvBottom;
	private RelativeLayout mRlStatusBar;
	private Button mBtnFinish;
	protected TextView tvAppTitle;

	/**
	 * The only load task; loadLocalSubscription starts a new one only when this one has finished
	 * or been cancelled.
	 */
	private SubscribedChannelsLoadTask task;
	/**
	 * Read by onClick and updateVersion so that clicks and the update dialog are ignored while the
	 * fragment is paused.
	 */
	private boolean isPaused;// Activity是否处于paused状态
	
	private Handler mHandler;
	
	/**
	 * what codes for applicationHandler: CHECK_VERSION runs checkVersion, and UPDATE_VERSION shows
	 * the result of a finished check.
	 */
	public static final int CHECK_VERSION = 2;
	public static final int UPDATE_VERSION = 0;	
	private BaseRoboApplication app;
	private LoginHelper lgHelper;
	private SqliteSchoolsDao schoolsDao;
	/**
	 * Snapshots of the username, subscription version and school id; onResume compares them with
	 * the stored values to decide whether to reload.
	 */
	private String oldUsername;
	private long oldSubscriptionVersion = 0;
	private int oldSchoolId;
	
	/**
	 * A launch held back by a login check; it is replayed on a successful login result or when the
	 * login service connects, and startActivity(ActivityIntent) clears it.
	 */
	protected ActivityIntent tempIntent = null;
	/**
	 * Fade-in and fade-out animations for the ISBN input panel, loaded on first use and reused
	 * after that.
	 */
	private Animation visible = null;
	private Animation gone = null;
	
	
	/**
	 * Created on the thread that builds the fragment, so checkVersion's worker thread can post
	 * UPDATE_VERSION here and the dialog is shown on that looper rather than on the worker.
	 */
	private Handler applicationHandler = new Handler(){
		 @Override
	     public void handleMessage(Message msg) {
			 switch(msg.what){						 
			 		case UPDATE_VERSION:
			 			updateVersion();
			 			break;										 				 					
					case CHECK_VERSION:
						checkVersion();
						break;
			 }
		 }
	};
	
	/**
	 * The "tag" argument is set here, but nothing in this class reads it.
	 */
	public static SubscriptionFragment3 newInstance() {
		SubscriptionFragment3 f = new SubscriptionFragment3();
		Bundle args = new Bundle();
        args.putString("tag", "home");
        f.setArguments(args);
		return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_subscriptions3, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mHandler = new Handler();
		
		schoolsDao = SqliteSchoolsDao.getInstance(getActivity().getApplicationContext());
		oldUsername = SaveLoginInfo.getUsername(mActivity);
		
		app = (BaseRoboApplication) getActivity().getApplication();
		mSubscriptionList = new ArrayList<RssChannelInfo>();
		channelList = new ArrayList<RssChannelInfo>();
		collectionsDao = SqliteCollectionsDao.getInstance(mActivity.getApplicationContext());
		loadLocalSubscription();
		oldSchoolId = SaveLoginInfo.getSchoolId(mActivity);		
		oldSubscriptionVersion = RssSharedData.getSubscriptionVersionCode(mActivity);
		
		ScholarshipManager scholarshipManager = ScholarshipManager.getInstance();
		ScholarshipActionCallbackImpl scholarshipActionCallback = new ScholarshipActionCallbackImpl(getActivity());
		scholarshipManager.setScholarshipActionCallback(scholarshipActionCallback);
		
		// Starting the service as well as binding it keeps RssCloudService running after
		// unbindService in onDestroy.
		mActivity.startService(new Intent(mActivity, RssCloudService.class));
		app.addService(RssCloudService.ACTION);
		mActivity.bindService(new Intent(mActivity, RssCloudService.class),
				this, Context.BIND_AUTO_CREATE);
		
		loginServiceConn = new LoginServiceConnection();
		mActivity.bindService(new Intent(mActivity, LoginService.class),
				loginServiceConn, Context.BIND_AUTO_CREATE);
		app.addService(LoginService.ACTION);
		if (ApplicationConfig.isUpdateVersion) {
			checkVersion();
		}
		getBundWebApps();
		// Handles a CaptureIsbn extra carried by the intent that launched the host activity, using
		// the same path as a scan result.
		startISBNLoading(getActivity().getIntent());
		
		// The adapter needs the grid's measured height, which is only known after the first layout
		// pass; the listener removes itself so the adapter is built only once.
		ViewTreeObserver vto = mSgvSubscription.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				mSgvSubscription.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				initAdapter();
			}
		});
	}
	
	/**
	 * Until this runs, mSubscriptionAdapter is null, so onPostExecute skips notifyDataSetChanged
	 * and the new adapter reads channelList as it stands at that moment.
	 */
	private void initAdapter() {
		int parentHeight = mSgvSubscription.getHeight();
		mSubscriptionAdapter = new SubscriptionAdapter3(mActivity, channelList, parentHeight);
		mSubscriptionAdapter.setOnItemEditorListener(this);
		mSgvSubscription.setAdapter(mSubscriptionAdapter);
		mSubscriptionAdapter.setOnItemClickListener(this);
	}
	
	/**
	 * Sets up the home grid, a three-column staggered grid with 6 dp item margins, the edit status
	 * bar, and the manual ISBN input panel with its buttons.
	 */
	private void initView(View view) {
		gv_home=(GridView)view.findViewById(R.id.gv_home);
		gv_home.setAdapter(new SubscriptionMainAdapter(getActivity()));
		gv_home.setOnItemClickListener(this);
		mSgvSubscription = (StaggeredGridView) view.findViewById(R.id.dgvSubscription);
		mSgvSubscription.setColumnCount(3);
		mSgvSubscription.setItemMargin(DisplayUtil.dp2px(mActivity, 6));
		mRlStatusBar = (RelativeLayout) view.findViewById(R.id.rlStatusBar);
		mBtnFinish = (Button) view.findViewById(R.id.btnFinish);
		mBtnFinish.setOnClickListener(this);
		viewManualInputISBN = view.findViewById(R.id.manualInputIsbn);
		etIsbn = (EditText) viewManualInputISBN.findViewById(R.id.etISBN);
		btnCancel = (Button) viewManualInputISBN.findViewById(R.id.btnCancel);
		btnSearch = (Button) viewManualInputISBN.findViewById(R.id.btnSearch);
		tvTop = (TextView) viewManualInputISBN.findViewById(R.id.tvTop);
		tvBottom = (TextView) viewManualInputISBN.findViewById(R.id.tvBottom);
		
		btnCancel.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		tvTop.setOnClickListener(this);
		tvBottom.setOnClickListener(this);
		// Search, done, next, or an Enter key-up event submits the ISBN; returning true for every
		// action keeps the IME from handling any action itself.
		etIsbn.setOnEditorActionListener(new TextView.OnEditorActionListener() {			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH 
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_NEXT 
						|| (event != null && (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					searchInputIsbn();
				}
				return true;
			}
		});
	}
	
	/**
	 * Handles items that onItemClick did not route: a null item opens the content center, and
	 * nothing else happens while in edit mode. Resource types 10, 15 and 0 are routed by uuid to a
	 * local screen or the web viewer; every other type opens RssChannelContentActivity with add
	 * state 2.
	 */
	public void onItemClickGarteTor(RssChannelInfo channelInfo) {
		if (channelInfo == null) {
			startSubscriptionContentCenterActivity();
		} else {
			int resourceType = channelInfo.getResourceType();
			if (!mSubscriptionAdapter.isEditMode()) {
				if (resourceType == 10 || resourceType == 15 || resourceType == 0) {
					ActivityIntent activityIntent;
					// This branch starts the activity and returns straight away, so it skips the
					// needLogin check below.
					if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_best_library))) { // 最美的图书馆
						Intent intent = new Intent(mActivity, BestBeatifulLibActivity.class);
						mActivity.startActivity(intent);
						getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
						StatWrapper.onOpenApp(getActivity(), channelInfo.getUuid());
						return;
					} else if(channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_local_library_search))) { // 学校图书馆查询
						activityIntent = getLibrarySearchIntent(channelInfo);
					} else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_scholarship))) { // 学术资源
						Intent intent = new Intent(mActivity, ResourceChannelActivity.class);
						activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
					} else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_my_bookshelf))) { // 我的书架
						Intent intent = new Intent(mActivity, BookShelf.class);
						intent.putExtra("title", channelInfo.getChannel());
						activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
					} else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_my_newspaper))) { // 我的报纸
						Intent intent = new Intent(mActivity, MyNewspapers.class);
						activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
					} else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_my_video))) { // 我的视频
						Intent intent = new Intent(mActivity, MyVideos.class);
						activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
					} else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_my_audio))) { // 有声读物
						Intent intent = new Intent(mActivity, MyAudios.class);
						activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
					} else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_open_course))) { // 公开课
						Intent intent = new Intent(mActivity, OpenCourseActivity.class);
						activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
					} else if (channelInfo.getUuid().equals(mActivity.getString(R.string.site_id_tittle_video))) {
						Intent intent = new Intent(mActivity, TittleVideoActivity.class);
						activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
					} else {
						// Any uuid not matched above opens the channel's URL in the web viewer,
						// using the channel name as the title.
						Intent intent = new Intent(getActivity(), WebAppViewerZSActivity.class);
						WebViewerParams webViewerParams = new WebViewerParams();
						webViewerParams.setUseClientTool(channelInfo.getUseClientTool());
						webViewerParams.setUrl(channelInfo.getUrl());
						webViewerParams.setTitle(channelInfo.getChannel());
						intent.putExtra("webViewerParams", webViewerParams);
						activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
					}
	
					// If the channel needs login, the binder is connected and checkNeedLogin
					// returns true, the launch is parked in tempIntent. onActivityResult starts it
					// later for LOGIN_REQUEST_CODE with RESULT_OK.
					if (channelInfo.getNeedLogin() == 1 && loginServiceBinder != null && loginServiceBinder.checkNeedLogin(getActivity(), AddRssActivity.LOGIN_REQUEST_CODE)) {
						tempIntent = activityIntent;
					} else {
						startActivity(activityIntent);
						StatWrapper.onOpenApp(getActivity(), channelInfo.getUuid());
					}
				} else {
					channelInfo.setAddState(2);
					Intent intent = new Intent(mActivity, RssChannelContentActivity.class);
					intent.putExtra("channelInfo", channelInfo);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
					StatWrapper.onUseSubscribe(mActivity);
				}
			}
		}
	}

	@Override
	public void onItemClick(RssChannelInfo channelInfo) {
		// A null item or an item without a uuid opens the content center, unless edit mode is on.
		// Items that match none of the uuids below fall through to onItemClickGarteTor.
		if (!mSubscriptionAdapter.isEditMode() && channelInfo != null && channelInfo.getUuid() != null) {
			ActivityIntent activityIntent = null;
			// The web-viewer branches differ only in details: two of them set favorites types 101
			// and 102, and the floor guide forces useClientTool to 0 and shows no home button.
			if (channelInfo != null) {
				if (channelInfo.getUuid().equals(getString(R.string.site_id_shake))) {
					Intent intent = new Intent(getActivity(), ShakeActivity.class);
					activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
				} else if (channelInfo.getUuid().equals(getString(R.string.site_id_scan))) {
					// The scan entry opens the scanner directly and never goes through the login
					// check below.
					scan();
					return;
				} else if (getString(R.string.site_id_huodonggonggao).equals(channelInfo.getUuid())) {
					Intent intent = new Intent(getActivity(), WebAppViewerZSActivity.class);
					WebViewerParams webViewerParams = new WebViewerParams();
					webViewerParams.setScalability(true);
					webViewerParams.setUseClientTool(channelInfo.getUseClientTool());
					webViewerParams.setUrl(channelInfo.getUrl());
					webViewerParams.setTitle(channelInfo.getChannel());
					webViewerParams.setAction("com.gartetor.yichangshitu.WebAppViewerWithBarActivity");
					webViewerParams.setShowWebHomeBtn(1);
					webViewerParams.setHomeAction(ProductConfig.homeAction);
					webViewerParams.setHomeBroadcastAction(ProductConfig.homeBroadcastAction);
					webViewerParams.setFavoritesType(101);
					intent.putExtra("webViewerParams", webViewerParams);
					activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
				} else if (channelInfo.getUuid().equals(getString(R.string.site_id_xiliejiangzuo))) {
					Intent intent = new Intent(getActivity(), WebAppViewerZSActivity.class);
					WebViewerParams webViewerParams = new WebViewerParams();
					webViewerParams.setScalability(true);
					webViewerParams.setUseClientTool(channelInfo.getUseClientTool());
					webViewerParams.setUrl(channelInfo.getUrl());
					webViewerParams.setTitle(channelInfo.getChannel());
					webViewerParams.setAction("com.gartetor.yichangshitu.WebAppViewerWithBarActivity");
					webViewerParams.setShowWebHomeBtn(1);
					webViewerParams.setHomeAction(ProductConfig.homeAction);
					webViewerParams.setHomeBroadcastAction(ProductConfig.homeBroadcastAction);
					webViewerParams.setFavoritesType(102);
					intent.putExtra("webViewerParams", webViewerParams);
					activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
				} else if (channelInfo.getUuid().equals(getString(R.string.site_id_yijianxujie))) {
					Intent intent = new Intent(getActivity(), WebAppViewerZSActivity.class);
					WebViewerParams webViewerParams = new WebViewerParams();
					webViewerParams.setScalability(true);
					webViewerParams.setUseClientTool(channelInfo.getUseClientTool());
					webViewerParams.setUrl(channelInfo.getUrl());
					webViewerParams.setTitle(channelInfo.getChannel());
					webViewerParams.setAction("com.gartetor.yichangshitu.WebAppViewerWithBarActivity");
					webViewerParams.setShowWebHomeBtn(1);
					webViewerParams.setHomeAction(ProductConfig.homeAction);
					webViewerParams.setHomeBroadcastAction(ProductConfig.homeBroadcastAction);
					intent.putExtra("webViewerParams", webViewerParams);
					activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
				} else if (channelInfo.getUuid().equals(getString(R.string.site_id_zaixianzhanlan))) {
					Intent intent = new Intent(getActivity(), WebAppViewerZSActivity.class);
					WebViewerParams webViewerParams = new WebViewerParams();
					webViewerParams.setScalability(true);
					webViewerParams.setUseClientTool(channelInfo.getUseClientTool());
					webViewerParams.setUrl(channelInfo.getUrl());
					webViewerParams.setTitle(channelInfo.getChannel());
					webViewerParams.setAction("com.gartetor.yichangshitu.WebAppViewerWithBarActivity");
					webViewerParams.setShowWebHomeBtn(1);
					webViewerParams.setHomeAction(ProductConfig.homeAction);
					webViewerParams.setHomeBroadcastAction(ProductConfig.homeBroadcastAction);
					intent.putExtra("webViewerParams", webViewerParams);
					activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
				} else if (channelInfo.getUuid().equals(getString(R.string.site_id_floor_guide))) {
					Intent intent = new Intent(getActivity(), WebAppViewerZSActivity.class);
					WebViewerParams webViewerParams = new WebViewerParams();
					webViewerParams.setScalability(true);
					webViewerParams.setUseClientTool(0);
					webViewerParams.setUrl(channelInfo.getUrl());
					webViewerParams.setTitle(channelInfo.getChannel());
					intent.putExtra("webViewerParams", webViewerParams);
					activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
				}
	
				// Applies the same login rule as onItemClickGarteTor to the uuids matched here; it
				// is reached only when one of them matched.
				if (activityIntent != null) {
					if (channelInfo.getNeedLogin() == 1 && loginServiceBinder != null && loginServiceBinder.checkNeedLogin(getActivity(), AddRssActivity.LOGIN_REQUEST_CODE)) {
						tempIntent = activityIntent;
						return;
					} else {
						startActivity(activityIntent);
						return;
					}
				}
			}
			onItemClickGarteTor(channelInfo);
		} else if (!mSubscriptionAdapter.isEditMode()) {
			startSubscriptionContentCenterActivity();
		}

	}

	/**
	 * The receiver for this action is not in this class; this method only sends the broadcast.
	 */
	public void startSubscriptionContentCenterActivity() {
		// 通过广播打开频道中心
		Intent intent = new Intent("action_br_forward_ContentCenterResourceFragment");
		mActivity.sendBroadcast(intent);
	}

	/**
	 * Always uses client tool 1 and shows the web home button. An empty channel URL only triggers
	 * a toast; the intent is still returned and started with that empty URL.
	 */
	public ActivityIntent getLibrarySearchIntent(RssChannelInfo channelInfo) {
		int useClientTool = 1;
		Intent intent = new Intent(getActivity(), WebAppViewerZSActivity.class);
		WebViewerParams webViewerParams = new WebViewerParams();
		webViewerParams.setUseClientTool(useClientTool);
		webViewerParams.setUrl(channelInfo.getUrl());
		webViewerParams.setTitle(channelInfo.getChannel());
		webViewerParams.setShowWebHomeBtn(1);
		webViewerParams.setHomeAction(ProductConfig.homeAction);
		webViewerParams.setHomeBroadcastAction(ProductConfig.homeBroadcastAction);
		intent.putExtra("webViewerParams", webViewerParams);
		if (StringUtil.isEmpty(channelInfo.getUrl())) {
			ToastManager.showTextToast(mActivity, "馆藏查询链接获取失败，请重新登录或联系客服人员");
		}
		return new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
	}

	/**
	 * Clears tempIntent after launching so that a parked launch that has just been replayed cannot
	 * be started a second time.
	 */
	protected void startActivity(ActivityIntent activityIntent) {
		startActivity(activityIntent.getIntent());
		getActivity().overridePendingTransition(activityIntent.getEnterAnim(), activityIntent.getExitAnim());
		tempIntent = null;
	}

	/**
	 * The host activity, not the fragment, starts the scanner with request code 991, so the result
	 * is delivered to the host activity's onActivityResult first.
	 */
	protected void scan() {
		Intent intent = new Intent(mActivity, CaptureActivity2.class);
		intent.putExtra("use_defualt_isbn_activity", true);
		getActivity().startActivityForResult(intent, 991);
		getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_out);
	}

	/**
	 * Does nothing while a previous load is still running, so repeated reload triggers from
	 * onResume, the cloud listener and the login listener do not start parallel tasks.
	 */
	protected void loadLocalSubscription() {
		if (task == null || task.isFinished() || task.isCancelled()) {
			task = new SubscribedChannelsLoadTask(mActivity);
			task.setAsyncTaskListener(this);
			task.setCollectionsDao(collectionsDao);
			task.execute(String.valueOf(5));
		}
	}

	/**
	 * Empties the staging list before the task publishes items; channelList is left alone, so the
	 * grid keeps its old content while the load runs.
	 */
	@Override
	public void onPreExecute() {
		mSubscriptionList.clear();
	}

	/**
	 * Each published item is converted and appended, so the order in mSubscriptionList follows the
	 * order in which the task publishes items.
	 */
	@Override
	public void onUpdateProgress(Object obj) {
		RssCollectionsInfo collection = (RssCollectionsInfo) obj;
		addCollection2ChannelList(collection);
	}

	protected void addCollection2ChannelList(RssCollectionsInfo collection) {
		RssChannelInfo channelInfo = ClassBridge.RssCollectionsInfo2RssChannelInfo(collection);
		mSubscriptionList.add(channelInfo);
	}

	/**
	 * Rebuilds channelList from the staging list. When there are more than 6 items, the "tushu"
	 * item is moved to index 5; for example, in 8 items with it at index 1, it is removed (7 items
	 * remain) and reinserted at 5, and the items at 2 to 5 shift down to 1 to 4. When the loop
	 * later reaches index 5 it removes and reinserts the same item, so the position does not
	 * change.
	 */
	@Override
	public void onPostExecute(Object obj) {
		channelList.clear();
		
		// 重新排列mSubscriptionList
		for(int i = 0 ; i < mSubscriptionList.size(); i ++){
			RssChannelInfo item = mSubscriptionList.get(i);
			if("tushu".equals(item.getUuid()) && mSubscriptionList.size() > 6){
				mSubscriptionList.remove(i);
				mSubscriptionList.add(5,item);
			}
		}
		
		channelList.addAll(mSubscriptionList);
		// The trailing null is what onItemClick receives for the last cell; updateChannelOrder
		// skips it when saving the order.
		channelList.add(null);
		if (mSubscriptionAdapter != null) {
			mSubscriptionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles three request codes: 991 (scanner result, possibly asking for manual input),
	 * LOGIN_REQUEST_CODE (replay or drop the parked launch) and 993 (result code 1 offers the
	 * bookshelf dialog).
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 991 && data != null) {
			boolean inputIsbn = data.getBooleanExtra("inputIsbn", false);
			// The scan result goes through the same classification as a launch intent before the
			// manual panel is considered.
			startISBNLoading(data);
			if (inputIsbn) {// 是否需要显示手动输入ISBN界面
				setInputViewState(true);
				etIsbn.setText("");
				etIsbn.requestFocus();
				openKeyboard();
				StatWrapper.onScanBarcodeManual(mActivity);
			}
		} else if (requestCode == AddRssActivity.LOGIN_REQUEST_CODE) { // CAS
			// A parked launch is replayed only on RESULT_OK; any other result drops it, so a
			// cancelled login does not open the screen later.
			if (tempIntent != null && resultCode == Activity.RESULT_OK) {
				startActivity(tempIntent);
				tempIntent = null;
			} else {
				tempIntent = null;
			}
		} else if (requestCode == 993) {
			if (resultCode == 1) {
				showDialog();
			}
		}
	}
	
	/**
	 * Offers either the bookshelf or another scan; choosing to scan again restarts the 991 flow
	 * and can lead back to this dialog through a new 993 result.
	 */
	public void showDialog() {	
		new AlertDialog.Builder(getActivity())
				.setMessage(R.string.already_add_to_bookshelf)
				.setNegativeButton(R.string.goto_bookshelf,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								gotoBookShelf();
							}
						})
				.setPositiveButton(R.string.continue_to_scan,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								scan();
							}
						}).show();
	}

	/**
	 * A configured ConstantModule.BookShelfAction takes priority over the explicit BookShelf
	 * class. FLAG_ACTIVITY_CLEAR_TOP brings forward an existing bookshelf instance and finishes
	 * the activities above it.
	 */
	protected void gotoBookShelf() {
		Intent intent;
		if (ConstantModule.BookShelfAction != null) {
			intent = new Intent(ConstantModule.BookShelfAction);
		} else {
			intent = new Intent(getActivity().getApplicationContext(),
					BookShelf.class);
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right,
				R.anim.scale_out_left);
	}

	/**
	 * Shows or hides the ISBN panel with a fade. Hiding also closes the soft keyboard for etIsbn's
	 * window, which covers the cancel, search and back paths that all come through here.
	 */
	private void setInputViewState(boolean show) {
		if (show) {
			if (visible == null) {
				visible = AnimationUtils.loadAnimation(mActivity,
						R.anim.alpha_in);
			}
			viewManualInputISBN.setVisibility(View.VISIBLE);
			viewManualInputISBN.startAnimation(visible);
		} else {
			if (gone == null) {
				gone = AnimationUtils.loadAnimation(mActivity, R.anim.alpha_out);
			}
			viewManualInputISBN.setVisibility(View.GONE);
			viewManualInputISBN.startAnimation(gone);

			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive())
				imm.hideSoftInputFromWindow(etIsbn.getWindowToken(), 0);
		}
	}

	private void openKeyboard() {
		// The keyboard is shown after a 300 ms delay, from the timer's background thread, so the
		// input panel is visible and focused before the IME is requested. The task cancels the timer,
		// so its thread ends, and uses mActivity, which stays set after the fragment is detached.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				InputMethodManager imm = (InputMethodManager) mActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etIsbn, 0);
			}
		}, 300);
	}

	/**
	 * Records the school id in ProductConfig.unitId, storing 0 for the unselected value -1. It
	 * then reloads when the subscription version code has changed since the last load.
	 */
	@Override
	public void onResume() {
		super.onResume();

		isPaused = false;
		long curVersion = RssSharedData.getSubscriptionVersionCode(mActivity);
		String username = SaveLoginInfo.getUsername(mActivity);
		int curSchoolId = SaveLoginInfo.getSchoolId(mActivity);
		
		ProductConfig.unitId = curSchoolId == -1? 0: curSchoolId;
		
		if(curVersion != oldSubscriptionVersion){
			loadLocalSubscription();
			oldSubscriptionVersion = curVersion;
		}
		
		// On a user or school change, the snapshots are updated first. The cloud copy is refreshed
		// only in online mode with a bound binder, guest rows are moved to the new school id, and
		// the local list is reloaded.
		if (oldSchoolId != curSchoolId || !oldUsername.equals(username)) {
			oldSchoolId = curSchoolId;
			oldUsername = username;
			if (SaveLoginInfo.getMode(mActivity) == SaveLoginInfo.LOGIN_ONLINE && rssCloudBinder != null) {
				rssCloudBinder.updateSubscription();
			}
			SqliteCollectionsDao.getInstance(getActivity().getApplicationContext()).updateSchoolIdByUsername("guest", curSchoolId);
			loadLocalSubscription();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		isPaused = true;	
	}

	/**
	 * Cancelling the task first keeps its callbacks from writing into the lists during teardown.
	 * The channel order is saved from channelList before the services are unbound.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (task != null) {
			if (!task.isCancelled()) {
				task.cancel(true);
			}
			task = null;
		}

		updateChannelOrder();

		removeRSSCloudServiceListener();
		getActivity().unbindService(this);
		if (loginServiceBinder != null) {
			loginServiceBinder.removeLoginStateListener(loginStateListener);
		}
		getActivity().unbindService(loginServiceConn);
		getActivity().stopService(
				new Intent(getActivity(), UploadService.class));
		
		// Resets the stored OPDS login to empty strings on destroy.
		SaveOpdsLoginInfo.saveOpdsShucangLoginInfo(mActivity, "", "");
	}

	/**
	 * Saves the current grid order, after any deletions, as a list of uuids for the logged-in
	 * school and user; null entries are skipped, so the trailing content-center slot is never
	 * stored.
	 */
	private void updateChannelOrder() {
		List<String> siteIdList = new ArrayList<String>();

		for (RssChannelInfo channelInfo : channelList) {
			if (channelInfo != null) {
				siteIdList.add(channelInfo.getUuid());
			}
		}

		int schoolId = SaveLoginInfo.getSchoolId(mActivity);
		String username = SaveLoginInfo.getUsername(mActivity);
		if (collectionsDao != null) {
			collectionsDao.updateOrder(siteIdList, schoolId, username);
		}
	}

	/**
	 * Registers loginStateListener on the LoginHelper singleton only once per fragment, then asks
	 * it for the web app list of the current area, school and user.
	 */
	private void getBundWebApps() {
		if (lgHelper == null) {
			lgHelper = LoginHelper.getInstance();
			lgHelper.addLoginStateListener(loginStateListener);
		}
		int areaId = SaveLoginInfo.getAreaId(mActivity);
		int schoolId = SaveLoginInfo.getSchoolId(mActivity);
		String username = SaveLoginInfo.getUsername(mActivity);
		lgHelper.getWebAppString(areaId, schoolId, username, mActivity);
	}

	/**
	 * Sorts a scanned string into one of four cases: text containing either marker string goes to
	 * CaptureISBNLoading for result 993, a URL opens with ACTION_VIEW, text from which RegexUtils
	 * extracts an ISBN opens CaptureISBNLoading behind the login check, and anything else only
	 * shows a toast. A missing extra does nothing.
	 */
	private void startISBNLoading(Intent data) {
		String isbn = data.getStringExtra("CaptureIsbn");
		if (isbn != null) {
			// 搜索ISBN
			L.i("CaptureIsbn : " + isbn);

			StatWrapper.onScanBarcode(mActivity);
			Intent intent = new Intent(mActivity, CaptureISBNLoading.class);
			intent.putExtra("CaptureIsbn", isbn);
			if (isbn.contains("BORROWMACHINE:") || isbn.contains("GEDE:")) {
				getActivity().startActivityForResult(intent, 993);
			} else if (RegexUtils.checkUrl(isbn)) {
				intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(isbn);
				intent.setData(uri);
				startActivity(intent);
			} else if (RegexUtils.getISBN(isbn) != null) {
				ActivityIntent activityIntent = new ActivityIntent(intent, 0, 0);
				// tempIntent is set before the login check so that a 992 result can replay it. If
				// the binder is still null, nothing starts now and the intent waits in tempIntent
				// until onServiceConnected replays it. Binding is asynchronous, so the binder can be
				// null when this runs from onActivityCreated.
				tempIntent = activityIntent;
				if (loginServiceBinder != null && !loginServiceBinder.checkNeedLogin(getActivity(), AddRssActivity.LOGIN_REQUEST_CODE)) {
					startActivity(activityIntent);
				}
			} else {
				ToastManager.showTextToast(getActivity(), R.string.scan_result_cannot_process);
			}
		}
	}

	/**
	 * Empty input shows a toast and leaves the panel open. Otherwise the panel closes and the text
	 * goes straight to CaptureISBNLoading, with no marker, URL or login check.
	 */
	private void searchInputIsbn() {
		String isbn = etIsbn.getText().toString();
		if (StringUtil.isEmpty(isbn)) {
			ToastManager.showTextToast(mActivity, "请输入ISBN号");
		} else {
			setInputViewState(false);

			Intent intent = new Intent(mActivity, CaptureISBNLoading.class);
			intent.putExtra("CaptureIsbn", isbn);
			startActivity(intent);
		}
	}

	/**
	 * Clears Global.verName and updateInfo before the request, so if the request does not set
	 * them, isUpdate sees an empty version and no dialog appears. The result is handed to the UI
	 * thread through applicationHandler.
	 */
	private void checkVersion() {
		new Thread() {
			public void run() {
				Global.updateInfo = "";
				Global.verName = "";
				JsonParser.getUpdateVersion(String
						.format(WebInterfaces.UPDATE_VERSION_URL,
								ConstantModule.packageName));

				applicationHandler.obtainMessage(UPDATE_VERSION)
						.sendToTarget();
			}
		}.start();
	}

	/**
	 * Uses the first space-separated token of the local versionName and compares it with
	 * Global.verName. An empty remote version, an identical version or the ignored version gives
	 * false. Otherwise the dot-separated parts are compared as integers, and the first part that
	 * differs decides.
	 */
	private boolean isUpdate() {
		boolean result = false;
		String localVersion = null;
		try {
			localVersion = mActivity.getPackageManager().getPackageInfo(
					mActivity.getPackageName(), 0).versionName;
			localVersion = localVersion.split(" ")[0];
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		L.i(TAG, "Global.verName:" + Global.verName + ", local version:"
				+ localVersion + ", ignore version:"
				+ RssSharedData.getIgnoreVersionName(mActivity));
		if (!StringUtil.isEmpty(Global.verName)
				&& !Global.verName.equals(localVersion)) {
			String ignoreVersion = RssSharedData
					.getIgnoreVersionName(mActivity);
			if (!Global.verName.equals(ignoreVersion)) {
				result = false;
				int index = -1;
				String[] localNums = localVersion.split("\\.");
				String[] webServiceNums = Global.verName.split("\\.");
				int length;
				if (webServiceNums.length > localNums.length) {
					length = localNums.length;
				} else {
					length = webServiceNums.length;
				}
				for (int i = 0; i < length; i++) {
					if (Integer.parseInt(webServiceNums[i]) > Integer.parseInt(localNums[i])) {
						index = i;
						result = true;
						break;
					} else if (Integer.parseInt(webServiceNums[i]) < Integer.parseInt(localNums[i])) {
						index = i;
						result = false;
						break;
					}
				}
				// All shared parts were equal, so the remote version is newer only if it has more
				// parts. For example, local 2.3 and remote 2.3.1 give true, while local 2.10 and
				// remote 2.4 stop at 4 < 10 and give false.
				if (index == -1) {
					result = (webServiceNums.length > localNums.length);
				}
				return result;
			}
		}
		return result;
	}

	/**
	 * Runs on the handler's thread; it shows the dialog only when isUpdate is true and the
	 * fragment is not paused. Ignore saves the offered version so isUpdate skips it on later
	 * checks.
	 */
	private void updateVersion() // 更新版本
	{
		if (isUpdate() && !isPaused) {
			StringBuilder sb = new StringBuilder(getString(R.string.update_tip1));

			sb.append(Global.verName).append("\n\n")
					.append(getString(R.string.update_tip2)).append("\n")
					.append(Global.updateInfo);

			AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
			alert.setTitle(getString(R.string.update_title))
					.setMessage(sb.toString())
					.setPositiveButton(getString(R.string.update_ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent updateIntent = new Intent();
									updateIntent
											.setAction(Intent.ACTION_VIEW);
									updateIntent.setData(Uri
											.parse(Global.downloadUrl));
									startActivity(updateIntent);
									StatWrapper.onAppUpdate(mActivity);
								}
							})
					.setNegativeButton(getString(R.string.update_cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setNeutralButton(getString(R.string.update_ignore),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									RssSharedData.saveIgnoreVersionName(
											mActivity, Global.verName);
									dialog.dismiss();
								}
							});
			AlertDialog dialog = alert.create();
			dialog.show();
		}
	}

	/**
	 * Registers a listener that answers a subscription conflict by calling
	 * updateSubscriptionConfict(false) and reloads the local list when a cloud update finishes. In
	 * online mode it starts a cloud update as soon as the service connects.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		rssCloudBinder = (RssCloudService.RssCloudBinder) service;
		if (rssCloudBinder != null) {
			rssCloudListener = new RssCloudService.RssCloudListener() {

				@Override
				public void onUpdateSubscriptonConflict() {
					rssCloudBinder.updateSubscriptionConfict(false);
				}

				@Override
				public void onUpdateDone() {
					loadLocalSubscription();
				}
			};

			rssCloudBinder.addRssCloudListener(rssCloudListener);

			if (SaveLoginInfo.getMode(mActivity) == SaveLoginInfo.LOGIN_ONLINE) {
				rssCloudBinder.updateSubscription();
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		removeRSSCloudServiceListener();
	}

	/**
	 * Clears both the binder and the listener, so later onResume, onDelete and loginFinish calls
	 * skip the cloud. Because of the null check, the second call (from onDestroy after a
	 * disconnect) does nothing.
	 */
	private void removeRSSCloudServiceListener() {
		L.i(TAG, "onServiceDisconnected");
		if (rssCloudBinder != null && rssCloudListener != null) {
			rssCloudBinder.removeRssClouListener(rssCloudListener);
			rssCloudBinder = null;
			rssCloudListener = null;
		}
	}

	/**
	 * Enters edit mode only once and slides in the status bar that holds the finish button.
	 */
	@Override
	public void onEditingStarted() {
		if (!mSubscriptionAdapter.isEditMode()) {
			mSubscriptionAdapter.setEditMode(true);
			mSubscriptionAdapter.notifyDataSetChanged();
			mRlStatusBar.setVisibility(View.VISIBLE);
			mRlStatusBar.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_alpha_in_bottom));
		}
	}

	/**
	 * Ignores a negative position or a null subscription. It updates the grid at once, then
	 * removes the row from the local database for the current school and user, deletes it in the
	 * cloud if bound, broadcasts a removal, and deletes the channel's cached cover image.
	 */
	@Override
	public void onDelete(int position, RssChannelInfo subscription) {
		if (position >= 0 && position != channelList.size() && subscription != null) {
			channelList.remove(position);
			mSubscriptionAdapter.notifyDataSetChanged();

			if (collectionsDao != null) {
				int schoolId = SaveLoginInfo.getSchoolId(mActivity);
				String username = SaveLoginInfo.getUsername(mActivity);
				collectionsDao.delete(subscription.getUuid(), schoolId, username);
			}

			if (rssCloudBinder != null) {
				rssCloudBinder.deleteSubscription(subscription.getUuid(), subscription.getResourceType());
			}
			
			mActivity.sendBroadcast(new Intent("action_br_remove_static_fragment").
					putExtra("tag", "subscription"));
			
			String coverPath = ResourcePathGenerator.getLocalImagePathById(subscription.getUuid());
			File f = new File(coverPath);
			if(f.exists()) {
				f.delete();
			}
		}
	}

	/**
	 * Returns true when it used the back press: first by leaving edit mode, otherwise by closing a
	 * visible ISBN panel; otherwise it returns false so the host can handle it.
	 */
	@Override
	public boolean onBackPressed() {
		boolean handled = true;
		if (mSubscriptionAdapter.isEditMode()) {
			mSubscriptionAdapter.setEditMode(false);
			mSubscriptionAdapter.notifyDataSetChanged();
		} else if (viewManualInputISBN.getVisibility() == View.VISIBLE) {
			setInputViewState(false);
		}else {
			handled = false;
		}
		return handled;
	}

	/**
	 * All clicks are ignored while paused. The finish button leaves edit mode and hides the status
	 * bar; cancel and both panel text views close the ISBN panel without searching.
	 */
	@Override
	public void onClick(View v) {
		if (isPaused) {
			return;
		}
		int id = v.getId();
		if (id == R.id.ibtnAdd) {
			startSubscriptionContentCenterActivity();
		} else if (id == R.id.btnFinish) {
			if (mSubscriptionAdapter.isEditMode()) {
				mSubscriptionAdapter.setEditMode(false);
				mSubscriptionAdapter.notifyDataSetChanged();
				mRlStatusBar.setVisibility(View.GONE);
				mRlStatusBar.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_alpha_out_bottom));
			}
		} else if (id == R.id.ibtnScanner) {
			scan();
		} else if (id == R.id.btnCancel) {
			setInputViewState(false);
		} else if (id == R.id.btnSearch) {
			searchInputIsbn();
		} else if (id == R.id.tvTop) {
			setInputViewState(false);
		} else if (id == R.id.tvBottom) {
			setInputViewState(false);
		} else if (id == R.id.ibtnSetting) {
			// 设置按钮不做处理
		}else if(id==R.id.btnHome){
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
		}
	}
	
	/**
	 * Dispatches home-grid taps by the item's display name. Entries that call pleaseLoginFirst
	 * stop when no user is logged in. Web entries open through intentItemChapter and return early,
	 * two entries only show a toast, and a name that matches nothing does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,//主页
			long id) {
		SubscriptionMainAdapter.DongHuaItem huaItem=(SubscriptionMainAdapter.DongHuaItem)gv_home.getItemAtPosition(position);
		String item_name=huaItem.getItem_name();
		ActivityIntent activityIntent=null;
		if(item_name.equals("书架")){
			Intent intent=new Intent(mActivity, BookShelf.class);
			activityIntent=new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
		}
		else if(item_name.equals("视频")) {
			if(!pleaseLoginFirst()){
				return;
			}
			Intent intent = new Intent(mActivity, MyVideos.class);
			activityIntent=new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
		}
		else if(item_name.equals("公开课")) {
			Intent intent = new Intent(mActivity, OpenCourseActivity.class);
			activityIntent=new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
		}
		
		else if(item_name.equals("超星云盘")){
			if(!pleaseLoginFirst()){
				return;
			}
			Intent intent = new Intent(mActivity, CloudDiskActivity.class);
			activityIntent=new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
		}else if(item_name.equals("报纸")){
			if(!pleaseLoginFirst()){
				return;
			}
			Intent intent = new Intent(mActivity, MyNewspapers.class);
			activityIntent=new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
		}else if(item_name.equals("通知公告")){
			intentItemChapter("http://notices.example/weixin/customize_showListBySnatch.jspx?uuid=55add0f66670687897fc5d78","通知公告");
			return;
		}else if(item_name.equals("东华小依")){
			Intent intent = new Intent(mActivity, XiaoYiActivity.class);
			startActivity(intent);
		}else if(item_name.equals("自助打印")){
			Toast.makeText(getActivity(), "暂未开放", Toast.LENGTH_SHORT).show();
		}else if(item_name.equals("预约座位")){
			Toast.makeText(getActivity(), "暂未开放", Toast.LENGTH_SHORT).show();
		}
		else if(item_name.equals("新生必读")){
			intentItemChapter("http://app.example/library/html/xsbd.html","新生必读");
			return;
		}else if(item_name.equals("推荐读物")){
			if(pleaseLoginFirst()){
				intentItemChapter("http://app.example/library/hotbook/getHotBooks","推荐读物");
			}
			return;
		}else if(item_name.equals("查新进度")){
			if(!pleaseLoginFirst()){
				return;
			}
			intentItemChapter("http://app.example/library/nj/newprogress/getNewProgress","查新进度");
		}else if(item_name.equals("楼层导引")){
			intentItemChapter("http://app.example/library/jsp/lczy.jsp","楼层导引");
			return;
		}else if(item_name.equals("入馆教育")){
			intentItemChapter("http://static.example/schools/774/rgjy2_video.html","入馆教育");
			return;
		}else if(item_name.equals("学术资源")){
			if(!pleaseLoginFirst()){
				return;
			}
			Intent intent = new Intent(mActivity, ResourceChannelActivity.class);
			activityIntent = new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
		}else if(item_name.equals("馆藏查询")){
			if(pleaseLoginFirst()){
				intentItemChapter("http://app.example/library/opac/search","馆藏查询");
			}
			return;
		}else if(item_name.equals("有声读物")){
			if(!pleaseLoginFirst()){
				return;
			}
			Intent intent = new Intent(mActivity, MyAudios.class);
			activityIntent=new ActivityIntent(intent, R.anim.slide_in_right, R.anim.scale_out_left);
		}
		// Only the branches that build an ActivityIntent get the slide animations; web entries and
		// the direct startActivity call use the default transition.
		if(activityIntent!=null){
			startActivity(activityIntent);
		}
	}

	/**
	 * Opens a URL in the web viewer with only a URL and title set, so it uses the WebViewerParams
	 * defaults for the client tool and the home button.
	 */
	private void intentItemChapter(String url, String title) {
		Intent intent=new Intent(getActivity(), WebAppViewerZSActivity.class);
		WebViewerParams webViewerParams=new WebViewerParams();
		webViewerParams.setUrl(url);
		webViewerParams.setTitle(title);
		intent.putExtra("webViewerParams", webViewerParams);
		startActivity(intent);
	}
	/**
	 * Only the UNLOGIN mode blocks. The dialog opens a configured action if there is one;
	 * otherwise it opens school selection when the school id is -1, and the CAS login screen when
	 * it is not. It returns false at once, without waiting for the user's choice.
	 */
	public boolean pleaseLoginFirst(){
		if(SaveLoginInfo.getMode(mActivity)==SaveLoginInfo.UNLOGIN) {
			new AlertDialog.Builder(mActivity)
				.setTitle(R.string.please_login)
				.setMessage(R.string.please_login_msg)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						if(ApplicationConfig.SelectSchoolOrLogin != null) {
							intent.setAction(ApplicationConfig.SelectSchoolOrLogin);
						} else {
							if(SaveLoginInfo.getSchoolId(mActivity) == -1) {
								intent.setClass(mActivity, SchoolDistrictActivity.class);
							} else {
								intent.setClass(mActivity, CASActivity.class);
							}
						}
						
						mActivity.startActivity(intent);
					}
				})
				.setNegativeButton(R.string.no, null)
				.create()
				.show();
			return false;
		}
		return true;
	}
	/**
	 * Shared by LoginHelper and the LoginService binder. A finished login refreshes the cloud
	 * subscriptions and registers this activity with PushProxy, and updateUI reloads the local
	 * list.
	 */
	private LoginStateListener loginStateListener = new LoginStateListener() {
		public void loginStart(int reqcode) {
		}

		public void loginError(int reqcode, String err) {
		}

		public void loginFinish(int reqcode) {
			if (rssCloudBinder != null) {
				rssCloudBinder.updateSubscription();
			}
			
			PushProxy.getInstance().addClient(mActivity);
		}

		public void updateUI(int reqcode) {
			loadLocalSubscription();
		}

		@Override
		public void onCompeleteInfoDialogDismiss(int reqcode) {

		}
	};
	
	/**
	 * Null until LoginServiceConnection connects; every login check tests it first, and while it
	 * is null, parked launches wait in tempIntent.
	 */
	protected LoginService.LoginServiceBinder loginServiceBinder;
	protected LoginServiceConnection loginServiceConn;

	/**
	 * Connection for LoginService; it is separate because the fragment itself is already the
	 * connection for RssCloudService.
	 */
	class LoginServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Registers the shared login listener and replays a launch parked before the binder
			// connected. In offline mode it also asks the binder for a login check right away.
			loginServiceBinder = (LoginService.LoginServiceBinder) service;
			loginServiceBinder
					.addLogoinStateListener(loginStateListener);
			if (tempIntent != null && !loginServiceBinder.checkNeedLogin(getActivity(), AddRssActivity.LOGIN_REQUEST_CODE)) {
				startActivity(tempIntent);
			}

			// In offline mode it runs an extra checkNeedLogin with false instead of a request
			// code, and the result is not used.
			if (SaveLoginInfo.getMode(mActivity) == SaveLoginInfo.LOGIN_OFFLINE) {
				loginServiceBinder.checkNeedLogin(getActivity(), false);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	}
	
}
