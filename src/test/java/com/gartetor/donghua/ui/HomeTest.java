/*
 * Tests the home screen. A fixed 15-tile menu opens one screen per tile. Below it, a staggered
 * grid shows the current user's stored subscriptions in saved order plus a trailing add tile, with
 * spans, colours and icons per channel. The tests also cover edit mode for deleting and
 * reordering, a reload when the school changes, and drag scrolling.
 */
package com.gartetor.donghua.ui;

import static com.gartetor.donghua.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.document.WebViewerParams;
import com.gartetor.donghua.R;
import com.gartetor.donghua.widget.StaggeredGridView;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.school.SaveLoginInfo;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Waits until the grid has exactly the given number of child tiles, counting the add tile,
	 * then returns the grid.
	 */
	static StaggeredGridView grid(Activity activity, final int tiles) throws Exception {
		final StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.dgvSubscription);
		waitFor(() -> grid.getChildCount() == tiles);
		return grid;
	}

	static String title(StaggeredGridView grid, int i) {
		return ((TextView) grid.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString();
	}

	/**
	 * Each call consumes the next queued intent, so repeated calls walk through the started
	 * activities in order.
	 */
	static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void launcherShowsHomeTilesAndGridWithAddTile() throws Exception {
		// With no login saved, the rows under school -1 and guest are the ones shown.
		store(-1, "guest", channel("rss1", "新闻", 17, 0));
		MainActivity activity = launch().get();
		GridView gvHome = (GridView) activity.findViewById(R.id.gv_home);
		assertEquals(15, gvHome.getAdapter().getCount());
		View tile = gvHome.getAdapter().getView(8, null, gvHome);
		assertEquals("东华小依", ((TextView) tile.findViewById(R.id.tv_item_name)).getText());
		assertEquals(R.drawable.ico_dhxy, shadowOf(((ImageView) tile.findViewById(R.id.iv_item_pic)).getDrawable())
				.getCreatedFromResId());
		// Two tiles: the stored feed, then the add tile.
		StaggeredGridView grid = grid(activity, 2);
		assertEquals("新闻", title(grid, 0));
		assertEquals("添加订阅", title(grid, 1));
	}

	@Test
	public void eachHomeTileOpensItsScreen() throws Exception {
		// Logged in online so that gated tiles open their screens instead of asking the user to
		// log in.
		login("u1", 774, SaveLoginInfo.LOGIN_ONLINE);
		MainActivity activity = launch().get();
		GridView gvHome = (GridView) activity.findViewById(R.id.gv_home);
		Class<?>[] screens = { com.chaoxing.bookshelf.BookShelf.class, WebAppViewerZSActivity.class,
				com.gartetor.scholarship.ui.ResourceChannelActivity.class, WebAppViewerZSActivity.class,
				WebAppViewerZSActivity.class, WebAppViewerZSActivity.class, WebAppViewerZSActivity.class,
				WebAppViewerZSActivity.class, XiaoYiActivity.class, com.gartetor.ui.MyNewspapers.class,
				WebAppViewerZSActivity.class, com.gartetor.cloud.CloudDiskActivity.class,
				com.gartetor.ui.OpenCourseActivity.class, com.gartetor.ui.MyVideos.class, com.gartetor.ui.MyAudios.class };
		for (int i = 0; i < screens.length; i++) {
			// The array follows tile positions 0 to 14, and each click must start exactly the
			// listed screen.
			gvHome.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), started(activity).getComponent().getClassName());
		}
	}

	@Test
	public void gridShowsSavedOrderColoursIconsAndSpans() throws Exception {
		store(-1, "guest", channel("a", "甲", 3, 0), channel("b", "乙", 3, 0),
				channel(app().getString(R.string.site_id_my_bookshelf), "我的书架", 10, 1));
		// The saved order puts the bookshelf first, then b, then a.
		SqliteCollectionsDao.getInstance(app()).updateOrder(
				Arrays.asList(app().getString(R.string.site_id_my_bookshelf), "b", "a"), -1, "guest");
		StaggeredGridView grid = grid(launch().get(), 4);
		assertEquals("我的书架", title(grid, 0));
		assertEquals("乙", title(grid, 1));
		assertEquals("甲", title(grid, 2));
		// The focus-1 bookshelf tile spans two columns and an ordinary tile spans one, yet both
		// start on the same row, so the third tile goes below the first.
		assertEquals(2, ((StaggeredGridView.LayoutParams) grid.getChildAt(0).getLayoutParams()).span);
		assertEquals(1, ((StaggeredGridView.LayoutParams) grid.getChildAt(1).getLayoutParams()).span);
		assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
		assertTrue(grid.getChildAt(2).getTop() > grid.getChildAt(0).getBottom());
		ImageView content = (ImageView) grid.getChildAt(0).findViewById(R.id.ivContent);
		// The bookshelf tile gets a flat colour background and its own left icon.
		assertEquals(Color.rgb(26, 167, 88), ((ColorDrawable) content.getDrawable()).getColor());
		ImageView icon = (ImageView) grid.getChildAt(0).findViewById(R.id.ivLeftIcon);
		assertEquals(R.drawable.channel_my_bookshelf, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tileClicksOpenWhatTheirUuidAndTypeName() throws Exception {
		// A tile with resource type 0 opens the web viewer with its own url and its name as the
		// title.
		RssChannelInfo notice = channel(app().getString(R.string.site_id_huodonggonggao), "活动公告", 0, 1);
		notice.setUrl("http://notices.example/list");
		store(-1, "guest", notice, channel(app().getString(R.string.site_id_scholarship), "学术资源", 10, 1),
				channel("feed", "新闻", 17, 0));
		MainActivity activity = launch().get();
		StaggeredGridView grid = grid(activity, 4);
		// Each click is checked against the next started intent before the next click.
		grid.getChildAt(0).performClick();
		WebViewerParams params = started(activity).getParcelableExtra("webViewerParams");
		assertEquals("http://notices.example/list", params.getUrl());
		assertEquals("活动公告", params.getTitle());
		grid.getChildAt(1).performClick();
		assertEquals(com.gartetor.scholarship.ui.ResourceChannelActivity.class.getName(),
				started(activity).getComponent().getClassName());
		grid.getChildAt(2).performClick();
		Intent rss = started(activity);
		assertEquals(com.gartetor.ui.rss.RssChannelContentActivity.class.getName(), rss.getComponent().getClassName());
		// A feed opened from home is passed with add state 2.
		assertEquals(2, ((RssChannelInfo) rss.getSerializableExtra("channelInfo")).getAddState());
	}

	@Test
	public void editModeDeletesOwnTilesAndSavesOrderOnDestroy() throws Exception {
		// c has focus 1 and gets no delete button, unlike a and b.
		store(-1, "guest", channel("a", "甲", 17, 0), channel("b", "乙", 17, 0), channel("c", "丙", 17, 1));
		// A cover file for a is created so the test can see deletion remove it.
		File cover = new File(ResourcePathGenerator.getLocalSiteCoverPath("a"));
		cover.getParentFile().mkdirs();
		cover.createNewFile();
		ActivityController<MainActivity> controller = launch();
		MainActivity activity = controller.get();
		StaggeredGridView grid = grid(activity, 4);
		// A long click enters edit mode, which shows the status bar and delete buttons.
		grid.getChildAt(0).performLongClick();
		grid = grid(activity, 4);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlStatusBar).getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.btnDelete).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.btnDelete).getVisibility());
		grid.getChildAt(0).findViewById(R.id.btnDelete).performClick();
		// Deleting a leaves three tiles with b first, drops a's row and deletes its cover file.
		grid = grid(activity, 3);
		assertEquals("乙", title(grid, 0));
		assertFalse(SqliteCollectionsDao.getInstance(app()).exist("a", -1, "guest"));
		assertFalse(cover.exists());
		activity.findViewById(R.id.btnFinish).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.rlStatusBar).getVisibility());
		assertEquals(View.GONE, grid(activity, 3).getChildAt(0).findViewById(R.id.btnDelete).getVisibility());
		// The order is written on destroy, so b, now first, must read back as order 0.
		controller.pause().stop().destroy();
		assertEquals(0, SqliteCollectionsDao.getInstance(app()).query(-1, "guest").get(0).getOrder());
	}

	@Test
	public void backLeavesEditModeBeforeClosing() throws Exception {
		store(-1, "guest", channel("a", "甲", 3, 0));
		MainActivity activity = launch().get();
		grid(activity, 2).getChildAt(0).performLongClick();
		// The first back only leaves edit mode; the second finishes the activity.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals(View.GONE, grid(activity, 2).getChildAt(0).findViewById(R.id.btnDelete).getVisibility());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void changeOfSchoolMovesGuestRowsAndReloads() throws Exception {
		store(-1, "guest", channel("a", "甲", 3, 0));
		ActivityController<MainActivity> controller = launch();
		grid(controller.get(), 2);
		// A new school id for the same guest; on resume the guest rows move to 775 and the grid
		// reloads with them.
		login("guest", 775, SaveLoginInfo.UNLOGIN);
		controller.pause().resume();
		StaggeredGridView grid = grid(controller.get(), 2);
		assertEquals("甲", title(grid, 0));
		assertTrue(SqliteCollectionsDao.getInstance(app()).exist("a", 775, "guest"));
	}

	@Test
	public void tallGridScrollsByDragging() throws Exception {
		// Twelve feeds plus the add tile make 13 tiles, tall enough to scroll.
		for (int i = 0; i < 12; i++) {
			store(-1, "guest", channel("c" + i, "频道" + i, 17, 0));
		}
		StaggeredGridView grid = grid(launch().get(), 13);
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 150, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 100, 0));
		// Dragging up by 140 px must scroll the grid down.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 10, 0));
		assertTrue(grid.getScrollY() > 0);
		// A huge downward drag must stop at the top, with scroll 0 and not below.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 50, 5000, 0));
		assertEquals(0, grid.getScrollY());
	}

}
