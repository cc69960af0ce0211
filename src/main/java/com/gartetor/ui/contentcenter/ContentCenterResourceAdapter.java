/*
 * Adapts a list of IResourceInfo to rows of one layout, reusing row views through a ViewHolder
 * kept in each view's tag. Only RssCataInfo items are filled: name and description are set here,
 * then the subclass's setCusCataView finishes the row, for example its cover.
 */
package com.gartetor.ui.contentcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.document.IResourceInfo;
import com.gartetor.document.RssCataInfo;
import com.gartetor.donghua.R;

import java.util.List;

/** Rows of the content center; a product gives catalogs their looks in setCusCataView. */
public abstract class ContentCenterResourceAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, so the caller's later changes show up once the adapter is told the data
	 * changed.
	 */
	private List<IResourceInfo> resourceList;

	public ContentCenterResourceAdapter(Context context, List<IResourceInfo> resourceList) {
		this.inflater = LayoutInflater.from(context);
		this.resourceList = resourceList;
	}

	@Override
	public int getCount() {
		return resourceList.size();
	}

	@Override
	public IResourceInfo getItem(int position) {
		return resourceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are inflated and looked up only for a new row; a recycled row takes its holder
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_content_center, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.ivCover = (ImageView) convertView.findViewById(R.id.ivCover);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			viewHolder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		IResourceInfo resource = getItem(position);
		if (resource instanceof RssCataInfo) {
			RssCataInfo cata = (RssCataInfo) resource;
			viewHolder.tvTitle.setText(cata.getName());
			viewHolder.tvDescription.setText(cata.getDescription());
			// Called after title and description are set, so the subclass can overwrite them.
			setCusCataView(cata, viewHolder);
		}
		return convertView;
	}

	public abstract void setCusCataView(RssCataInfo cata, ViewHolder viewHolder);

	public static class ViewHolder {
		public ImageView ivCover;
		public TextView tvTitle;
		public TextView tvDescription;
	}

}
