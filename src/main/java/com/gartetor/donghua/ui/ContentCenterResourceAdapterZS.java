/*
 * List adapter for content-center resources that overrides how RSS category rows look.
 * setCusCataView picks a built-in icon by matching the category id against string resources
 * together with a resource type. It then applies a fixed title and description style.
 */
package com.gartetor.donghua.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.gartetor.document.IResourceInfo;
import com.gartetor.document.RssCataInfo;
import com.gartetor.donghua.R;
import com.gartetor.ui.contentcenter.ContentCenterResourceAdapter;

import java.util.List;

public class ContentCenterResourceAdapterZS extends ContentCenterResourceAdapter {
	
	private Context mContext;

	public ContentCenterResourceAdapterZS(Context context,
			List<IResourceInfo> resourceList) {
		super(context, resourceList);
		this.mContext = context;
	}

	@Override
	public void setCusCataView(RssCataInfo cata, ViewHolder viewHolder) {
		if (cata != null) {
			String cataId = cata.getCataId();
			int type = cata.getResourceType();
			
			// Only the background is reset. When no branch below matches, the ImageView keeps
			// whatever image it already held, such as one from a recycled row.
			viewHolder.ivCover.setBackgroundResource(android.R.color.transparent);
			
			// Each icon needs both the id and the type to match. 15 is used for all apps, 16 for
			// gdslzs, 17 for customize, and 5 for the news categories, so an id with any other
			// type gets no icon here.
			if (mContext.getString(R.string.rss_cata_id_all_app).equals(cataId) && type == 15) {
				viewHolder.ivCover.setImageResource(R.drawable.ic_rss_all_app);
			} else if (mContext.getString(R.string.rss_cata_id_newspapers).equals(cataId) && type == 5) {
				viewHolder.ivCover.setImageResource(R.drawable.ic_rss_newspapers);
			} else if (mContext.getString(R.string.rss_cata_id_gdslzs).equals(cataId) && type == 16) {
				viewHolder.ivCover.setImageResource(R.drawable.ic_rss_gdslzs);
			} else if (mContext.getString(R.string.rss_cata_id_front_page).equals(cataId) && type == 5) {
				viewHolder.ivCover.setImageResource(R.drawable.ic_rss_front_page);
			} else if (mContext.getString(R.string.rss_cata_id_education).equals(cataId) && type == 5) {
				viewHolder.ivCover.setImageResource(R.drawable.ic_rss_education);
			} else if (mContext.getString(R.string.rss_cata_id_technology).equals(cataId) && type == 5) {
				viewHolder.ivCover.setImageResource(R.drawable.ic_rss_technology);
			} else if (mContext.getString(R.string.rss_cata_id_finance).equals(cataId) && type == 5) {
				viewHolder.ivCover.setImageResource(R.drawable.ic_rss_finance);
			} else if (mContext.getString(R.string.rss_cata_id_literature_and_history).equals(cataId) && type == 5) {
				viewHolder.ivCover.setImageResource(R.drawable.ic_rss_literature_and_history);
			} else if (mContext.getString(R.string.rss_cata_id_culture).equals(cataId) && type == 5) {
				viewHolder.ivCover.setImageResource(R.drawable.ic_rss_culture);
			} else if (mContext.getString(R.string.rss_cata_id_sports).equals(cataId) && type == 5) {
				viewHolder.ivCover.setImageResource(R.drawable.ic_rss_sports);
			} else if (mContext.getString(R.string.rss_cata_id_pastime).equals(cataId) && type == 5) {
				viewHolder.ivCover.setImageResource(R.drawable.ic_rss_pastime);
			} else if (mContext.getString(R.string.rss_cata_id_military).equals(cataId) && type == 5) {
				viewHolder.ivCover.setImageResource(R.drawable.ic_rss_military);
			} else if (mContext.getString(R.string.rss_cata_id_information).equals(cataId) && type == 5) {
				viewHolder.ivCover.setImageResource(R.drawable.ic_rss_information);
			} else if (mContext.getString(R.string.rss_cata_id_customize).equals(cataId) && type == 17) { // customize
				viewHolder.ivCover.setImageResource(R.drawable.ic_rss_customize);
			} 
			
			// The cover is shown even when no icon matched. A null cata leaves the row untouched.
			viewHolder.ivCover.setVisibility(View.VISIBLE);
			viewHolder.tvTitle.setTextColor(Color.rgb(42, 139, 212));
			// setTextSize with a plain number uses scaled pixels, so 12 follows the user's
			// font-size setting.
			viewHolder.tvDescription.setTextSize(12);
			viewHolder.tvDescription.setTextColor(Color.rgb(168, 168, 168));
		}  		
	}

}
