/*
 * Backs a grid of fifteen fixed menu tiles, each showing an icon on a background with a coloured
 * label. The constructor builds the list through addItem, and getView inflates a new item view on
 * every call and binds one entry to it. Items are DongHuaItem values, returned by getItem, with
 * the position used as the id.
 */
package com.gartetor.donghua.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.donghua.R;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionMainAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * These three fields only keep the views from the latest getView call and are overwritten on
	 * each call.
	 */
	private RelativeLayout ll_item_main;
	private ImageView iv_item_pic;
	private TextView tv_item_name;
	/**
	 * Filled once by the constructor; its order is the on-screen order.
	 */
	private List<DongHuaItem> lists = new ArrayList<SubscriptionMainAdapter.DongHuaItem>();

	/**
	 * 图片一些样式
	 */
	class DongHuaItem {

		/**
		 * The label, icon resource id, background drawable and text colour are copied straight
		 * onto the views in getView.
		 */
		private String item_name;

		private int item_icon;

		private Drawable item_bg;

		private int item_text_color;

		public DongHuaItem(String item_name, int item_icon, Drawable item_bg,
				int item_text_color) {
			super();
			this.item_name = item_name;
			this.item_icon = item_icon;
			this.item_bg = item_bg;
			this.item_text_color = item_text_color;
		}

		public String getItem_name() {
			return item_name;
		}

		public void setItem_name(String item_name) {
			this.item_name = item_name;
		}

		public int getItem_icon() {
			return item_icon;
		}

		public void setItem_icon(int item_icon) {
			this.item_icon = item_icon;
		}

		public Drawable getItem_bg() {
			return item_bg;
		}

		public void setItem_bg(Drawable item_bg) {
			this.item_bg = item_bg;
		}

		public int getItem_text_color() {
			return item_text_color;
		}

		public void setItem_text_color(int item_text_color) {
			this.item_text_color = item_text_color;
		}

	}

	/**
	 * The inflater must be set before any getView; the list is complete once the constructor
	 * returns.
	 */
	public SubscriptionMainAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		addItem(context, lists);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int postion) {
		return lists.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		// The id equals the position, since entries never move after construction.
		return postion;
	}

	/**
	 * Appends fifteen entries to the given list; a second call on lists would add another fifteen
	 * duplicates.
	 */
	public void addItem(Context context, List<DongHuaItem> donghuaItem) {
		DongHuaItem item_shelf = new DongHuaItem("书架", R.drawable.ico_shelf,
				context.getResources().getDrawable(R.drawable.ico_shelf_bg),
				Color.parseColor("#dbae12"));

		DongHuaItem item_gccx = new DongHuaItem("馆藏查询", R.drawable.ico_gccx,
				context.getResources().getDrawable(R.drawable.ico_gccx_bg),
				Color.parseColor("#de2d2e"));

		DongHuaItem item_xszy = new DongHuaItem("学术资源", R.drawable.ico_xszy,
				context.getResources().getDrawable(R.drawable.ico_xszy_bg),
				Color.parseColor("#af6336"));

		DongHuaItem item_rgjy = new DongHuaItem("入馆教育", R.drawable.ico_rgjy,
				context.getResources().getDrawable(R.drawable.ico_rgjy_bg),
				Color.parseColor("#79c950"));

		DongHuaItem item_lcdy = new DongHuaItem("楼层导引", R.drawable.ico_lcdy,
				context.getResources().getDrawable(R.drawable.ico_lcdy_bg),
				Color.parseColor("#b366f2"));

		DongHuaItem item_cxjd = new DongHuaItem("查新进度", R.drawable.ico_cxjd,
				context.getResources().getDrawable(R.drawable.ico_cxjd_bg),
				Color.parseColor("#01b5da"));

		DongHuaItem item_tjdw = new DongHuaItem("推荐读物", R.drawable.ico_tjdw,
				context.getResources().getDrawable(R.drawable.ico_tjdw_bg),
				Color.parseColor("#2fe5b0"));

		DongHuaItem item_xsbd = new DongHuaItem("新生必读", R.drawable.ico_xsbd,
				context.getResources().getDrawable(R.drawable.ico_xsbd_bg),
				Color.parseColor("#d6496c"));

		// From here on each entry reuses the background resource and text colour of an earlier
		// one: this one matches the second entry, the next matches the third, and so on until the
		// last matches the first.
		DongHuaItem item_dhxy = new DongHuaItem("东华小依", R.drawable.ico_dhxy,
				context.getResources().getDrawable(R.drawable.ico_gccx_bg),
				Color.parseColor("#de2d2e"));

		DongHuaItem item_newspaper = new DongHuaItem("报纸",
				R.drawable.ico_newspaper,
				context.getResources().getDrawable(R.drawable.ico_xszy_bg),
				Color.parseColor("#af6336"));

		DongHuaItem item_tzgg = new DongHuaItem("通知公告",
				R.drawable.ico_tzgg,
				context.getResources().getDrawable(R.drawable.ico_rgjy_bg),
				Color.parseColor("#79c950"));

		DongHuaItem item_cxyp = new DongHuaItem("超星云盘",
				R.drawable.ico_cxyp,
				context.getResources().getDrawable(R.drawable.ico_lcdy_bg),
				Color.parseColor("#b366f2"));

		DongHuaItem item_gkk = new DongHuaItem("公开课", R.drawable.ico_gkk,
				context.getResources().getDrawable(R.drawable.ico_cxjd_bg),
				Color.parseColor("#01b5da"));

		DongHuaItem item_video = new DongHuaItem("视频", R.drawable.ico_video,
				context.getResources().getDrawable(R.drawable.ico_tjdw_bg),
				Color.parseColor("#2fe5b0"));

		DongHuaItem item_audio = new DongHuaItem("有声读物",
				R.drawable.ico_voice,
				context.getResources().getDrawable(R.drawable.ico_shelf_bg),
				Color.parseColor("#dbae12"));

		// The add order sets the grid order, starting with the shelf entry at position 0.
		donghuaItem.add(item_shelf);
		donghuaItem.add(item_gccx);
		donghuaItem.add(item_xszy);
		donghuaItem.add(item_rgjy);
		donghuaItem.add(item_lcdy);
		donghuaItem.add(item_cxjd);
		donghuaItem.add(item_tjdw);
		donghuaItem.add(item_xsbd);
		donghuaItem.add(item_dhxy);
		donghuaItem.add(item_newspaper);
		donghuaItem.add(item_tzgg);
		donghuaItem.add(item_cxyp);
		donghuaItem.add(item_gkk);
		donghuaItem.add(item_video);
		donghuaItem.add(item_audio);

	}

	@Override
	public View getView(int postion, View converView, ViewGroup parent) {

		// A new view is inflated without a parent on each call, so no state from earlier rows
		// carries over.
		View view = inflater.inflate(R.layout.donghua_main_item, null);
		ll_item_main = (RelativeLayout) view.findViewById(R.id.ll_item_main);
		iv_item_pic = (ImageView) view.findViewById(R.id.iv_item_pic);
		tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);

		DongHuaItem huaItem = lists.get(postion);
		iv_item_pic.setImageResource(huaItem.getItem_icon());
		// The icon is drawn on top of the entry's background drawable.
		iv_item_pic.setBackgroundDrawable(huaItem.getItem_bg());
		tv_item_name.setText(huaItem.getItem_name());
		tv_item_name.setTextColor(huaItem.getItem_text_color());
		return view;
	}

}
