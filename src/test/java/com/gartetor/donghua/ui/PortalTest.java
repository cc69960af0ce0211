package com.gartetor.donghua.ui;

import static com.gartetor.donghua.TestSupport.*;
import static com.gartetor.donghua.ui.HomeTest.grid;
import static com.gartetor.donghua.ui.HomeTest.started;
import static com.gartetor.donghua.ui.HomeTest.title;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.gartetor.dao.RssSharedData;
import com.gartetor.dao.SqliteCollectionsDao;
import com.gartetor.donghua.R;
import com.gartetor.donghua.widget.StaggeredGridView;
import com.gartetor.logic.RssCloudService;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.util.NetUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

	static String cloud(String user) {
		return NetUtil.getString("http://127.0.0.1:" + port + "/cloud/list?user=" + user);
	}

	static AlertDialog updateDialog() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && app().getString(R.string.update_title).equals(shadowOf(dialog).getTitle()) ? dialog
				: null;
	}

	@Test
	public void schoolAppsFillTheGridAndCoversAreSaved() throws Exception {
		login("guest", 774, SaveLoginInfo.UNLOGIN);
		MainActivity activity = launch().get();
		StaggeredGridView grid = grid(activity, 8);
		String[] names = { "馆藏查询", "我的书架", "学术资源", "楼层导引", "活动公告", "扫一扫", "摇一摇", "添加订阅" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], title(grid, i));
		}
		grid.getChildAt(5).performClick();
		started(activity);
		assertEquals(991, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		grid.getChildAt(6).performClick();
		assertEquals(ShakeActivity.class.getName(), started(activity).getComponent().getClassName());
		ImageView icon = (ImageView) grid.getChildAt(1).findViewById(R.id.ivIcon);
		assertEquals(R.drawable.channel_my_bookshelf, shadowOf(icon.getDrawable()).getCreatedFromResId());
		final File cover = new File(ResourcePathGenerator.getLocalSiteCoverPath("site_local_library_search"));
		waitFor(() -> cover.length() > 0);
		icon = (ImageView) grid(launch().get(), 8).getChildAt(0).findViewById(R.id.ivLeftIcon);
		assertNotEquals(R.drawable.channel_rss_nomal_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void newerVersionShowsUpdateDialogUntilIgnored() throws Exception {
		MainActivity activity = launch().get();
		waitFor(() -> updateDialog() != null);
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent update = started(activity);
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertTrue(update.getDataString().endsWith("donghua-1.0.1.apk"));
		updateDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1.0.1", RssSharedData.getIgnoreVersionName(app()));
		ShadowAlertDialog.reset();
		grid(launch().get(), 1);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(updateDialog());
	}

	@Test
	public void serverDownKeepsTheGridAndShowsNoDialog() throws Exception {
		login("guest", 774, SaveLoginInfo.LOGIN_ONLINE);
		store(774, "guest", channel("a", "甲", 17, 0));
		portalDown(() -> {
			StaggeredGridView grid = grid(launch().get(), 2);
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(updateDialog());
			assertEquals("甲", title(grid, 0));
			return null;
		});
	}

	@Test
	public void onlineChangesReachTheCloud() throws Exception {
		login("u5", 775, SaveLoginInfo.LOGIN_ONLINE);
		store(775, "u5", channel("own1", "甲", 17, 0));
		MainActivity activity = launch().get();
		waitFor(() -> cloud("u5").contains("own1"));
		StaggeredGridView grid = grid(activity, 2);
		grid.getChildAt(0).performLongClick();
		grid(activity, 2).getChildAt(0).findViewById(R.id.btnDelete).performClick();
		waitFor(() -> !cloud("u5").contains("own1"));
	}

	@Test
	public void conflictEndsWithTheCloudList() throws Exception {
		NetUtil.getString("http://127.0.0.1:" + port + "/cloud/add?user=u6&cataId=c&uuid=cloud1&name=%E4%BA%91&type=17");
		login("u6", 775, SaveLoginInfo.LOGIN_ONLINE);
		store(775, "u6", channel("own1", "甲", 17, 0));
		final StaggeredGridView grid = grid(launch().get(), 2);
		waitFor(() -> "云".equals(title(grid, 0)));
	}

	@Test
	public void conflictKeepingLocalUploadsIt() throws Exception {
		NetUtil.getString("http://127.0.0.1:" + port + "/cloud/add?user=u7&cataId=c&uuid=cloud1&name=x&type=17");
		login("u7", 775, SaveLoginInfo.LOGIN_ONLINE);
		store(775, "u7", channel("own1", "甲", 17, 0));
		final RssCloudService.RssCloudBinder binder = (RssCloudService.RssCloudBinder) Robolectric
				.buildService(RssCloudService.class).create().get().onBind(null);
		final boolean[] conflict = new boolean[1];
		binder.addRssCloudListener(new RssCloudService.RssCloudListener() {
			public void onUpdateSubscriptonConflict() {
				conflict[0] = true;
				binder.updateSubscriptionConfict(true);
			}

			public void onUpdateDone() {
			}
		});
		binder.updateSubscription();
		waitFor(() -> conflict[0] && cloud("u7").contains("own1") && !cloud("u7").contains("cloud1"));
		assertTrue(SqliteCollectionsDao.getInstance(app()).exist("own1", 775, "u7"));
	}

}
