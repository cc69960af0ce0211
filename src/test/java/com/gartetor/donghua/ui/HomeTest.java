package com.gartetor.donghua.ui;

import static com.gartetor.donghua.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.gartetor.donghua.R;
import com.gartetor.donghua.widget.StaggeredGridView;
import com.gartetor.school.SaveLoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void launcherShowsHomeTilesAndGridWithAddTile() throws Exception {
		store(-1, "guest", channel("rss1", "新闻", 17, 0));
		final MainActivity activity = launch().get();
		GridView gvHome = (GridView) activity.findViewById(R.id.gv_home);
		assertEquals(15, gvHome.getAdapter().getCount());
		final StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.dgvSubscription);
		waitFor(() -> grid.getChildCount() == 2);
		assertEquals("新闻", ((TextView) grid.getChildAt(0).findViewById(R.id.tvLeftTitle)).getText());
		assertEquals("添加订阅", ((TextView) grid.getChildAt(1).findViewById(R.id.tvTitle)).getText());
	}

}
