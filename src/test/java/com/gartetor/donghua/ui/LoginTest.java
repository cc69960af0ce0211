/*
 * Tests login flows. The CAS web login reads identity from cookies, saves it to login_info,
 * broadcasts completion and finishes, after which the home grid reloads with the user's cloud
 * subscriptions. Gated tiles and AddRssActivity ask logged-out users to log in. They open the
 * school picker when no school is set and a login screen when one is.
 */
package com.gartetor.donghua.ui;

import static com.gartetor.donghua.TestSupport.*;
import static com.gartetor.donghua.ui.HomeTest.grid;
import static com.gartetor.donghua.ui.HomeTest.started;
import static com.gartetor.donghua.ui.HomeTest.title;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;

import com.gartetor.donghua.R;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.school.SchoolDistrictActivity;
import com.gartetor.ui.LoginActivity;
import com.gartetor.util.NetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void casLoginSavesUserTellsListenersAndFinishes() throws Exception {
		// Seeds the portal's cloud list for u9 before launch, so the reload after login has a feed
		// to show.
		NetUtil.getString("http://127.0.0.1:" + port + "/cloud/add?user=u9&cataId=c&uuid=cloud1&name=%E4%BA%91%E7%AB%AF&type=17");
		MainActivity home = launch().get();
		grid(home, 1);
		final CASActivity cas = Robolectric.buildActivity(CASActivity.class).setup().get();
		WebView web = (WebView) cas.findViewById(R.id.cas_web);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("caslogin.jsp"));
		// The CAS page must not be loaded over a plain http: URL.
		assertFalse(shadowOf(web).getLastLoadedUrl().contains("http:"));
		String url = "https://mc.m.portal.example/caslogin.jsp?islogin=ok";
		// Cookies for the success URL carry the ids and profile fields; email and phone are left
		// empty to test their defaults.
		for (String cookie : new String[] { "maid=8", "mgid=7", "mmr_userid=9", "uid=u9", "email=", "phone=\"\"",
				"showname=%u5F20%u4E09" }) {
			CookieManager.getInstance().setCookie(url, cookie);
		}
		// Navigating to the islogin=ok URL is what triggers reading the cookies.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		waitFor(() -> cas.isFinishing());
		SharedPreferences prefs = app().getSharedPreferences("login_info", Context.MODE_PRIVATE);
		assertEquals("u9", SaveLoginInfo.getUsername(app()));
		assertEquals("张三", prefs.getString("name", null));
		// An empty email becomes a placeholder text, and an empty quoted phone becomes 0.
		assertEquals("未绑定邮箱", prefs.getString("email", null));
		assertEquals(0, prefs.getLong("phone", -1));
		assertEquals(7, prefs.getInt("mgid", -1));
		assertEquals(8, prefs.getInt("maid", -1));
		assertEquals(SaveLoginInfo.LOGIN_ONLINE, SaveLoginInfo.getMode(app()));
		Intent done = null;
		// The last completion broadcast is the one checked.
		for (Intent broadcast : shadowOf(cas.getApplication()).getBroadcastIntents()) {
			if (CASActivity.ACTION_BR_LOGIN_COMPLETED.equals(broadcast.getAction())) {
				done = broadcast;
			}
		}
		assertTrue(done.getBooleanExtra(CASActivity.KEY_LOGIN_STATUS, false));
		// The home grid now shows u9's cloud feed before the add tile.
		assertEquals("云端", title(grid(home, 2), 0));
	}

	static void answer(int button) {
		// Presses a button on the latest please-login dialog, then lets the main looper run its
		// handler.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.please_login), shadowOf(dialog).getTitle());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gatedHomeTileAsksLoggedOutUserToLogIn() throws Exception {
		MainActivity activity = launch().get();
		GridView gvHome = (GridView) activity.findViewById(R.id.gv_home);
		// Tile 13 needs a login, and none is saved, so it asks first.
		gvHome.performItemClick(null, 13, 13);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertNull(started(activity));
		gvHome.performItemClick(null, 13, 13);
		// With no school chosen, agreeing leads to the school picker.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(SchoolDistrictActivity.class.getName(), started(activity).getComponent().getClassName());
		login("guest", 774, SaveLoginInfo.UNLOGIN);
		gvHome.performItemClick(null, 13, 13);
		answer(DialogInterface.BUTTON_POSITIVE);
		// With a school set but only a guest login, agreeing opens the CAS login.
		assertEquals(CASActivity.class.getName(), started(activity).getComponent().getClassName());
	}

	@Test
	public void addRssAsksLoggedOutUserToLogInForResult() {
		AddRssActivity activity = Robolectric.buildActivity(AddRssActivity.class).setup().get();
		// Returns false when not logged in and shows the dialog.
		assertFalse(activity.pleaseLoginFirst());
		answer(DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SchoolDistrictActivity.class.getName(), login.intent.getComponent().getClassName());
		// The picker is started for a result, so the activity learns when login is done.
		assertEquals(AddRssActivity.LOGIN_REQUEST_CODE, login.requestCode);
		login("guest", 774, SaveLoginInfo.UNLOGIN);
		activity.pleaseLoginFirst();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		login("u1", 774, SaveLoginInfo.LOGIN_ONLINE);
		// An online login needs no dialog and returns true.
		assertTrue(activity.pleaseLoginFirst());
	}

	@Test
	public void needsLoginTileOpensAfterLogin() throws Exception {
		login("guest", 775, SaveLoginInfo.UNLOGIN);
		com.gartetor.document.RssChannelInfo bookshelf = channel(app().getString(R.string.site_id_my_bookshelf),
				"我的书架", 10, 1);
		// needLogin 1 makes the tile demand a login before it opens.
		bookshelf.setNeedLogin(1);
		store(775, "guest", bookshelf);
		MainActivity activity = launch().get();
		grid(activity, 2).getChildAt(0).performClick();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(992, login.requestCode);
		// Drains the plain start queue, so the next read sees only what the result triggers.
		started(activity);
		// Returning RESULT_OK for request 992 opens the tile's bookshelf screen.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals(com.chaoxing.bookshelf.BookShelf.class.getName(), started(activity).getComponent().getClassName());
	}

}
