/*
 * Shared static helpers for the Robolectric tests. A class initialiser starts the portal server
 * once per JVM and publishes its address. The helpers write login preferences, insert
 * subscriptions, pump the main looper until a condition holds, and register the app's services so
 * activities can bind them before launch.
 */
package com.gartetor.donghua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.donghua.ui.MainActivity;
import com.gartetor.logic.RssCloudService;
import com.gartetor.school.LoginService;
import com.gartetor.donghua.ui.SubscriptionFragment3;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.PortalServer;

/** Starts the portal stand-in once, and helps tests log in, store subscriptions and wait. */
public class TestSupport {

	public static PortalServer portal;
	public static int port;

	static {
		try {
			portal = new PortalServer(0, new File("stubs/portal"));
			// start() returns the port in use; it is kept so portalDown can reopen the server on
			// the same address the app was given.
			port = portal.start();
			// The app is pointed at the portal through the donghua.server system property.
			System.setProperty("donghua.server", "http://127.0.0.1:" + port);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the check with the portal down, then starts it again on the same port. */
	public static void portalDown(Callable<Void> check) throws Exception {
		portal.stop();
		try {
			check.call();
		} finally {
			// A new server is built on the stored port, so later tests still reach the address set
			// above.
			portal = new PortalServer(port, new File("stubs/portal"));
			portal.start();
		}
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void login(String username, int schoolId, int mode) {
		// commit writes synchronously, so the app sees the new login at once.
		app().getSharedPreferences("login_info", Context.MODE_PRIVATE).edit().putString("username", username)
				.putInt("schoolId", schoolId).putInt("mode", mode).commit();
	}

	public static RssChannelInfo channel(String uuid, String name, int resourceType, int focus) {
		RssChannelInfo c = new RssChannelInfo();
		c.setUuid(uuid);
		c.setChannel(name);
		c.setResourceType(resourceType);
		c.setFocus(focus);
		return c;
	}

	public static void store(int schoolId, String username, RssChannelInfo... channels) {
		for (RssChannelInfo c : channels) {
			SqliteCollectionsDao.getInstance(app()).insert(c, schoolId, username);
		}
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 500 rounds of idling the main looper and then sleeping 10 ms, about five seconds
		// in all, so results posted to the main thread get delivered.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Registers the app's services for bindService, as Android would bind them. */
	public static void bindServices() {
		bind(RssCloudService.class);
		bind(LoginService.class);
	}

	private static void bind(Class<? extends Service> service) {
		// Each service is created once, and its onBind binder is handed to every later bindService
		// for that intent.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(app(), service), new ComponentName(app(), service),
				Robolectric.buildService(service).create().get().onBind(null));
	}

	public static ActivityController<MainActivity> launch() {
		bindServices();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	public static SubscriptionFragment3 home(Activity activity) {
		return (SubscriptionFragment3) ((MainActivity) activity).getSupportFragmentManager().findFragmentByTag("home");
	}

}
