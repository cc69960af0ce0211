/*
 * Fills a staggered grid of subscription tiles from a list of RssChannelInfo, where a null entry
 * stands for the "add subscription" tile. getView inflates a fresh item layout, initViewHolder
 * sizes it and picks one or two columns by position, and setChannelView colours it and hands off
 * to loadCover. loadCover shows a bundled or cached icon and may fetch a newer cover on a
 * background thread. Clicks, long-clicks and delete taps go to the two listener interfaces, and
 * the delete button can appear only while edit mode is on. One SharedPreferences file holds
 * per-channel colours keyed by UUID and a single last-cover-download time shared by all channels.
 */
package com.gartetor.donghua.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gartetor.WebInterfaces;
import com.gartetor.document.RssChannelCoverInfo;
import com.gartetor.document.RssChannelInfo;
import com.gartetor.donghua.R;
import com.gartetor.donghua.util.Utils;
import com.gartetor.donghua.widget.StaggeredGridView;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.util.DisplayUtil;
import com.gartetor.util.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.List;
import java.util.Random;

public class SubscriptionAdapter3 extends ArrayAdapter<RssChannelInfo> {

	private final static String TAG = SubscriptionAdapter3.class
			.getSimpleName();
	/**
	 * Key of the one timestamp that throttles cover downloads for all channels together, not for
	 * each channel.
	 */
	private static final String SP_KEY_LAST_LOAD_ICON_TIME = "last_load_icon_time";
	private static final int ITEM_LAYOUT_RES_ID = R.layout.item_subscription;
	/**
	 * NUM_ROWS scales the spacing subtracted from the parent height in initViewHolder; NUM_COLUMNS
	 * is the span given to wide tiles.
	 */
	protected static final int NUM_ROWS = 4;
	protected static final int NUM_COLUMNS = 2;
	private static final int VERTICAL_SPACING = 6;
	private Context mContext;
	private Handler mHandler;
	private List<RssChannelInfo> mSubscriptionList;
	/**
	 * Height of the grid in pixels, used only to derive each tile's height.
	 */
	private int mParentHeight;
	private int mVerticalSpacingPX;
	private LayoutInflater mLayoutInflater;
	/**
	 * Palette that getColors picks from at random.
	 */
	private int[] mItemColors;
	private Random mRandom;
	/**
	 * Holds an int colour under each channel UUID and a long under SP_KEY_LAST_LOAD_ICON_TIME.
	 */
	private SharedPreferences sp;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private OnItemClickListener onItemClickListener;
	private OnItemEditorListener onItemEditorListener;

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public OnItemEditorListener getOnItemEditorListener() {
		return onItemEditorListener;
	}

	public void setOnItemEditorListener(
			OnItemEditorListener onItemEditorListener) {
		this.onItemEditorListener = onItemEditorListener;
	}

	/**
	 * Read only inside getView, so toggling it changes delete buttons only on views built
	 * afterwards.
	 */
	private boolean editMode;

	public SubscriptionAdapter3(Context context,
			List<RssChannelInfo> subscriptionList, int parentHeight) {
		super(context, ITEM_LAYOUT_RES_ID, subscriptionList);
		mContext = context;
		// Bound to the thread that builds the adapter; loadCover's worker thread posts the image
		// load back through it.
		mHandler = new Handler();
		mSubscriptionList = subscriptionList;
		mParentHeight = parentHeight;
		mVerticalSpacingPX = DisplayUtil.dp2px(mContext, VERTICAL_SPACING);
		mLayoutInflater = LayoutInflater.from(context);
		mItemColors = context.getResources().getIntArray(
				R.array.home_item_colors);
		mRandom = new Random();
		sp = context.getSharedPreferences("lib_zs", Context.MODE_PRIVATE);
		mImageLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(500))
				.build();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, so visibility, text and listeners are set from
		// scratch each time.
		View view = mLayoutInflater.inflate(ITEM_LAYOUT_RES_ID, parent, false);
		final ViewHolder viewHolder = initViewHolder(position, view);
		final RssChannelInfo item = getItem(position);
		if (item == null) {
			// 表示此项是添加订阅项
			viewHolder.ivContent.setBackgroundResource(R.drawable.grid_add_bg_xml);
			viewHolder.ivIcon.setImageResource(R.drawable.grid_add_icon);
			viewHolder.ivLeftIcon.setImageResource(R.drawable.grid_add_icon);
			viewHolder.ivIcon.setVisibility(View.VISIBLE);
			viewHolder.ivLeftIcon.setVisibility(View.VISIBLE);
			viewHolder.tvTitle.setText(R.string.add_subscription);
			viewHolder.tvTitle.setTextColor(Color.rgb(179, 179, 179));
			viewHolder.tvLeftTitle.setTextColor(Color.rgb(179, 179, 179));
			// item is null here, so the click listener receives null for the add tile.
			setItemListener(view, item);
		} else {
			setChannelView(position, viewHolder, item);
			// setChannelView has just hidden the delete button; it is shown again only in edit
			// mode and only when getFocus() returns 0.
			if (isEditMode() && item.getFocus() == 0) {
				viewHolder.btnDelete.setVisibility(View.VISIBLE);
				viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onItemEditorListener != null) {
							onItemEditorListener.onDelete(position, item);
						}
					}
				});
			}
			setItemListener(view, item);
		}
		return view;
	}

	// 设置点击和长按监听
	private void setItemListener(View convertView, final RssChannelInfo item) {
		if (convertView != null) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(item);
					}
				}

			});
			// Returning true consumes the long press, so the click listener does not also fire for
			// it.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (onItemEditorListener != null) {
						onItemEditorListener.onEditingStarted();
					}
					return true;
				}
			});
		}
	}

	private ViewHolder initViewHolder(int position, View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.rlContent = (RelativeLayout) convertView
				.findViewById(R.id.rlContent);
		int width = ViewGroup.LayoutParams.FILL_PARENT;
		// Tile height is the parent height minus four spacings, divided by 4.5; with a 1000px
		// parent and 12px spacing that gives (1000 - 48) / 4.5 = 211.5, cast to 211.
		int height = (int) ((mParentHeight - mVerticalSpacingPX * NUM_ROWS) / 4.5f);
		ViewGroup.LayoutParams lp = viewHolder.rlContent.getLayoutParams();
		lp.width = width;
		lp.height = height;
		viewHolder.rlContent.setLayoutParams(lp);

		viewHolder.ivContent = (ImageView) convertView
				.findViewById(R.id.ivContent);
		viewHolder.vfContent = (ViewFlipper) convertView
				.findViewById(R.id.vfContent);
		viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		viewHolder.ivLeftIcon = (ImageView) convertView.findViewById(R.id.ivLeftIcon);
		viewHolder.tvLeftTitle = (TextView) convertView.findViewById(R.id.tvLeftTitle);
		viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(
				android.R.color.white));
		
		viewHolder.tvLeftTitle.setTextColor(mContext.getResources().getColor(
				android.R.color.white));
		
		viewHolder.btnDelete = (Button) convertView
				.findViewById(R.id.btnDelete);
		// 设置每个Item的列数 第一个和第七个item占两格
		if (position == 0 || position == 6) {
			viewHolder.vfContent.setDisplayedChild(1);
			// The existing params are wrapped in StaggeredGridView.LayoutParams so the span field
			// can be set.
			StaggeredGridView.LayoutParams slp = new StaggeredGridView.LayoutParams(
					convertView.getLayoutParams());
			slp.span = NUM_COLUMNS;
			convertView.setLayoutParams(slp);
		} else {
			viewHolder.vfContent.setDisplayedChild(0);
			StaggeredGridView.LayoutParams slp = new StaggeredGridView.LayoutParams(
					convertView.getLayoutParams());
			slp.span = 1;
			convertView.setLayoutParams(slp);
		}
		return viewHolder;
	}

	static class ViewHolder {
		RelativeLayout rlContent;
		ImageView ivContent;
		ViewFlipper vfContent;
		ImageView ivIcon;
		TextView tvTitle;
		ImageView ivLeftIcon;
		TextView tvLeftTitle;
		Button btnDelete;
	}

	protected void setChannelView(int position, ViewHolder viewHolder,
			RssChannelInfo subscription) {
		viewHolder.btnDelete.setVisibility(View.GONE);
		int color = Color.rgb(8, 102, 174);
		// Only positions 0 to 8 take a colour from the six-entry cycle; position 7 gets the same
		// colour as 1 (7 % 6 = 1), and position 9 and above keep the default from the line above.
		if (position <= 8) {
			if (position % 6 == 0) {
				color =Color.rgb(26,167,88);
			} else if (position % 6 == 1) {
				color = Color.rgb(9, 101, 174);
			} else if (position % 6 == 2) {
				color = Color.rgb(231,109,32);
			} else if (position % 6 == 3) {
				color = Color.rgb(30, 116, 165);
			} else if (position % 6 == 4) {
				color = Color.rgb(2,137,203);
			} else if (position % 6 == 5) {
				color = Color.rgb(33,155,179);
			}
		}
		viewHolder.ivContent.setImageDrawable(new ColorDrawable(color));
		viewHolder.ivIcon.setImageResource(android.R.color.transparent);
		viewHolder.ivIcon.setVisibility(View.VISIBLE);
		viewHolder.tvTitle.setText(subscription.getChannel());
		
		viewHolder.ivLeftIcon.setImageResource(android.R.color.transparent);
		viewHolder.ivLeftIcon.setVisibility(View.VISIBLE);
		viewHolder.tvLeftTitle.setText(subscription.getChannel());
		loadCover(position, viewHolder, subscription);
	}

	/**
	 * Returns the stored colour for this channel's UUID, or picks and stores a new one. The -1
	 * default marks a missing colour in the preferences.
	 */
	protected int getColors(int position) {
		String uuid = mSubscriptionList.get(position).getUuid();
		int color = sp.getInt(uuid, -1);
		if (color == -1) {
			int arColor1 = -1;
			int arColor2 = -1;
			int arColor3 = -1;
			int arColor4 = -1;
			// Neighbour colours stay -1 when the neighbour is out of range or has no stored
			// colour, so they never block a palette entry.
			if (position - 2 >= 0) {
				String arUuid = mSubscriptionList.get(position - 2).getUuid();
				arColor1 = sp.getInt(arUuid, -1);
			}
			if (position - 1 >= 0) {
				String arUuid = mSubscriptionList.get(position - 1).getUuid();
				arColor2 = sp.getInt(arUuid, -1);
			}
			if ((position + 1) < (mSubscriptionList.size() - 1)) {
				String arUuid = mSubscriptionList.get(position + 1).getUuid();
				arColor3 = sp.getInt(arUuid, -1);
			}
			if ((position + 2) < (mSubscriptionList.size() - 1)) {
				String arUuid = mSubscriptionList.get(position + 2).getUuid();
				arColor4 = sp.getInt(arUuid, -1);
			}
			// Rerolls until the colour differs from the chosen neighbours: even positions avoid
			// those two before, one after and two after; odd positions avoid two before, one
			// before and one after. For position 4 that means positions 2, 5 and 6.
			do {
				color = mItemColors[mRandom.nextInt(mItemColors.length)];
			} while (position % 2 == 0 ? ((color == arColor1)
					|| (color == arColor3) || (color == arColor4)) : ((color == arColor1)
					|| (color == arColor2) || (color == arColor3)));
			saveColorByUuid(uuid, color);
		}
		return color;
	}

	private void saveColorByUuid(String uuid, int color) {
		// commit() writes synchronously before returning.
		sp.edit().putInt(uuid, color).commit();
	}

	private void loadCover(final int position, final ViewHolder viewHolder,
			final RssChannelInfo subscription) {
		// Two UUIDs from string resources get fixed bundled icons and never fetch a cover.
		if (subscription.getUuid().equals(
				mContext.getString(R.string.site_id_my_bookshelf))) {// 我的书架
			viewHolder.ivIcon.setImageResource(R.drawable.channel_my_bookshelf);
			viewHolder.ivLeftIcon.setImageResource(R.drawable.channel_my_bookshelf);
			return;
		}

		if (subscription.getUuid().equals(
				mContext.getString(R.string.site_id_tittle_video))) {
			viewHolder.ivIcon.setImageResource(R.drawable.channel_tittle_video);
			viewHolder.ivLeftIcon.setImageResource(R.drawable.channel_tittle_video);
			return;
		}
		// Resource types 17 and 16 always show the generic icon and never fetch.
		if(subscription.getResourceType()==17||subscription.getResourceType()==16){
			viewHolder.ivIcon.setImageResource(R.drawable.channel_rss_nomal_icon);
			viewHolder.ivLeftIcon.setImageResource(R.drawable.channel_rss_nomal_icon);
			return;
		}
		final File coverPath = new File(
				ResourcePathGenerator.getLocalSiteCoverPath(
						subscription.getUuid()));
		// A cached cover is shown at once; for type 5 it fills the tile background and both icons
		// are hidden.
		if (coverPath.exists()) {
			if (subscription.getResourceType() == 5) {
				viewHolder.ivContent.setImageBitmap(BitmapFactory
						.decodeFile(coverPath.toString()));
				viewHolder.ivIcon.setVisibility(View.GONE);
				viewHolder.ivLeftIcon.setVisibility(View.GONE);
			} else {
				viewHolder.ivIcon.setImageBitmap(BitmapFactory
						.decodeFile(coverPath.toString()));
				viewHolder.ivLeftIcon.setImageBitmap(BitmapFactory
						.decodeFile(coverPath.toString()));
			}

			long lastLoadIconTime = sp.getLong(
					SP_KEY_LAST_LOAD_ICON_TIME, 0);
			// One day in milliseconds, 86,400,000.
			long day = 1 * 24 * 60 * 60 * 1000;// 最新icon一天加载一次
			// If any channel saved a cover less than a day ago, for example three hours ago, no
			// fetch starts even for this channel.
			if (System.currentTimeMillis() - lastLoadIconTime < day) {
				return;
			}
		} else {
			viewHolder.ivIcon.setImageResource(R.drawable.channel_rss_nomal_icon);
			viewHolder.ivLeftIcon.setImageResource(R.drawable.channel_rss_nomal_icon);
		}

		// 后台获取最新封面
		new Thread(new Runnable() {

			@Override
			public void run() {
				String imgUrl = null;
				// Only these four resource types use the channel's own image URL.
				if (subscription.getResourceType() == 3
						|| subscription.getResourceType() == 2
						|| subscription.getResourceType() == 0
						|| subscription.getResourceType() == 10) {

					imgUrl = subscription.getImgUrl();
				}
				// A URL that is null, not starting with "http" or blank is dropped so the web
				// lookup below is used.
				if (imgUrl == null || !imgUrl.startsWith("http")
						|| imgUrl.trim().equals("")) {
					imgUrl = null;
				}
				if (imgUrl == null) {
					String uuid = subscription.getUuid();
					// Queries the cover interface formatted with this channel's UUID and takes the
					// small cover.
					RssChannelCoverInfo coverInfo = JsonParser
							.getChannelNewCoverInfo(String.format(
									WebInterfaces.RSS_CHANNEL_NEW_COVER, uuid));
					if (coverInfo != null) {
						imgUrl = coverInfo.getIphCover();// 取小图
					}
				}
				final String coverUrl = imgUrl;

				// No usable URL means the icon chosen above stays.
				if (coverUrl == null || coverUrl.trim().equals("")) {
					return;
				}
				// Image loading is started on the handler's thread, not the worker thread.
				mHandler.post(new Runnable() {

					@Override
					public void run() {

						mImageLoader.loadImage(coverUrl,
								new SimpleImageLoadingListener() {

									@Override
									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {
										if (loadedImage != null) {
											if (viewHolder != null) {
												// The same type-5 rule as the cached path: the cover
												// becomes the tile background and the icons are
												// hidden.
												if (subscription.getResourceType() == 5) {
													viewHolder.ivContent
															.setImageBitmap(loadedImage);
													viewHolder.ivIcon
															.setVisibility(View.GONE);
													viewHolder.ivLeftIcon
															.setVisibility(View.GONE);
												} else {
													viewHolder.ivIcon
															.setImageBitmap(loadedImage);
													viewHolder.ivLeftIcon
															.setImageBitmap(loadedImage);
												}

											}
											File coverPath = new File(
													ResourcePathGenerator
															.getLocalSiteCoverPath(
																	subscription
																			.getUuid()));
											File coverDirectory = new File(
													coverPath.getParent());
											if (!coverDirectory.exists()) {
												// mkdir creates only the last directory level.
												coverDirectory.mkdir();
											}
											// Any older cover is deleted before the new PNG is
											// written to the same path.
											if (coverPath.exists()) {
												coverPath.delete();
											}
											Utils.savePNGToSD(mContext, loadedImage,
													coverPath);
											// Written after every successful save, which also
											// blocks fetches for all other channels for the next
											// day.
											sp.edit()
													.putLong(SP_KEY_LAST_LOAD_ICON_TIME,
															System.currentTimeMillis())
													.commit();
										}
									}
								});
					}
				});
			}
		}).start();

	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	/**
	 * Receives the tapped channel, or null for the add tile.
	 */
	public interface OnItemClickListener {
		public void onItemClick(RssChannelInfo item);
	}

	/**
	 * onDelete gets the position and channel behind a delete tap; onEditingStarted fires on any
	 * long press.
	 */
	public interface OnItemEditorListener {
		public void onDelete(int position, RssChannelInfo item);

		public void onEditingStarted();
	}
}
