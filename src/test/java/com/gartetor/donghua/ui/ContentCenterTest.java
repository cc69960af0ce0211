/*
 * Tests the catalog and add-feed screens. The add tile on the home grid opens a catalog list whose
 * last entry leads to AddRssActivity. Feeds added there are checked by the portal, stored for the
 * guest, synced to the cloud list and shown on the home grid after a resume. Errors, home actions
 * and a rightward fling are checked on AddRssActivity itself.
 */
package com.gartetor.donghua.ui;

import static com.gartetor.donghua.TestSupport.*;
import static com.gartetor.donghua.ui.HomeTest.grid;
import static com.gartetor.donghua.ui.HomeTest.started;
import static com.gartetor.donghua.ui.HomeTest.title;
import static com.gartetor.donghua.ui.PortalTest.cloud;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.donghua.R;
import com.gartetor.util.ProductConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentCenterTest {

	/**
	 * Services are registered before the activity is built so that its bindService calls succeed.
	 */
	static AddRssActivity addRss(String cataId) {
		bindServices();
		return Robolectric.buildActivity(AddRssActivity.class, new Intent().putExtra("cataId", cataId)).setup().get();
	}

	static void add(final AddRssActivity activity, String url, String toast) throws Exception {
		// Reset first, so a null toast text means this add showed no toast.
		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.etRssUrl)).setText(url);
		activity.findViewById(R.id.btnAdd).performClick();
		// The spinner must show right after the click and hide when the request ends.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pbLoading).getVisibility());
		waitFor(() -> activity.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addTileOpensCatalogsWithIconsAndCustomizeOpensAddRss() throws Exception {
		final MainActivity activity = launch().get();
		// With nothing stored, the only tile is the add tile.
		grid(activity, 1).getChildAt(0).performClick();
		waitFor(() -> activity.findViewById(R.id.lvResource) != null
				&& ((ListView) activity.findViewById(R.id.lvResource)).getAdapter() != null);
		ListView catas = (ListView) activity.findViewById(R.id.lvResource);
		assertEquals(14, catas.getAdapter().getCount());
		assertFalse(activity.findViewById(R.id.gv_home).isShown());
		// Position 13 is the last of the 14 catalogs and carries the customize icon and the
		// cata_customize id.
		View row = catas.getAdapter().getView(13, null, catas);
		assertEquals(R.drawable.ic_rss_customize,
				shadowOf(((ImageView) row.findViewById(R.id.ivCover)).getDrawable()).getCreatedFromResId());
		View first = catas.getAdapter().getView(0, null, catas);
		assertEquals(R.drawable.ic_rss_all_app,
				shadowOf(((ImageView) first.findViewById(R.id.ivCover)).getDrawable()).getCreatedFromResId());
		catas.performItemClick(row, 13, 13);
		Intent add = started(activity);
		assertEquals(AddRssActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("cata_customize", add.getStringExtra("cataId"));
		// Back closes the catalog list and shows the home grid again.
		activity.onBackPressed();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.gv_home).isShown());
	}

	@Test
	public void addedFeedIsStoredSyncedAndShownAtHome() throws Exception {
		ActivityController<MainActivity> home = launch();
		grid(home.get(), 1);
		AddRssActivity activity = addRss("cata_customize");
		// A URL without a scheme is still accepted.
		add(activity, "127.0.0.1:" + port + "/rss/sample.xml", app().getString(R.string.msg_add_rss_success));
		// Adding the same feed again shows no toast and stores no second row.
		add(activity, "http://127.0.0.1:" + port + "/rss/sample.xml", null);
		assertEquals(1, SqliteCollectionsDao.getInstance(app()).query(-1, "guest").size());
		// The server-side list for guest is polled until the feed title appears.
		waitFor(() -> cloud("guest").contains("图书馆新闻"));
		// Pausing and resuming makes the home grid reload, now with the feed before the add tile.
		home.pause().resume();
		assertEquals("图书馆新闻", title(grid(home.get(), 2), 0));
	}

	@Test
	public void addRssErrorsAreToasted() throws Exception {
		AddRssActivity activity = addRss("cata_customize");
		activity.findViewById(R.id.btnAdd).performClick();
		assertEquals(app().getString(R.string.msg_rss_url_is_empty), ShadowToast.getTextOfLatestToast());
		add(activity, "http://127.0.0.1:" + port + "/catas", "该地址不是RSS源");
		// With no cataId, the same valid feed fails to add.
		add(addRss(null), "http://127.0.0.1:" + port + "/rss/sample.xml", app().getString(R.string.msg_add_rss_failed));
	}

	@Test
	public void homeIconSendsTheConfiguredHomeActions() {
		AddRssActivity activity = addRss("cata_customize");
		ProductConfig.homeAction = "com.example.HOME";
		ProductConfig.homeBroadcastAction = "com.example.BR_HOME";
		try {
			activity.findViewById(R.id.ivHome).performClick();
		} finally {
			// Cleared in finally because the fields are static and would otherwise leak into other
			// tests.
			ProductConfig.homeAction = null;
			ProductConfig.homeBroadcastAction = null;
		}
		assertEquals("com.example.HOME", started(activity).getAction());
		java.util.List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
		assertEquals("com.example.BR_HOME", broadcasts.get(broadcasts.size() - 1).getAction());
	}

	@Test
	public void flingToTheRightFinishesAddRss() {
		AddRssActivity activity = addRss("cata_customize");
		// Each pair gives the start and end x. 300 to 20 moves left and must not finish; 20 to 300
		// moves right and must finish. The left fling comes first because finishing cannot be
		// undone.
		int[][] flings = { { 300, 20 }, { 20, 300 } };
		for (int[] fling : flings) {
			activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fling[0], 100, 0));
			activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fling[0] + fling[1]) / 2, 102, 0));
			activity.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, fling[1], 104, 0));
			assertEquals(fling[1] > fling[0], activity.isFinishing());
		}
	}

}
