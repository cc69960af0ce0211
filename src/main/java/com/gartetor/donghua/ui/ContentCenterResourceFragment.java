/*
 * Shows the portal's catalogs as a list. onCreateView sets up the title bar and starts loadCatas,
 * which fetches and parses the catalogs on a new thread and posts the adapter back through
 * handler. A click on a catalog of type 17 opens AddRssActivity with that catalog's id as the
 * cataId extra.
 */
package com.gartetor.donghua.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.document.IResourceInfo;
import com.gartetor.document.RssCataInfo;
import com.gartetor.donghua.R;
import com.gartetor.donghua.WebInterfacesZS;
import com.gartetor.util.JsonParser;
import com.gartetor.util.NetUtil;

import java.util.List;

/** The content center: the portal's catalogs; the customize catalog adds an RSS feed. */
public class ContentCenterResourceFragment extends Fragment implements AdapterView.OnItemClickListener {

	/** The broadcast that opens this fragment. */
	public static final String ACTION = "action_br_forward_ContentCenterResourceFragment";

	private ListView lvResource;
	/**
	 * Created along with the fragment, so its posts run on the thread that built it; MainActivity
	 * builds the fragment in its receiver, on the main thread.
	 */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_content_center, container, false);
		((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.content_center);
		view.findViewById(R.id.btnDone).setVisibility(View.GONE);
		View btnBack = view.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the activity's back handling, the same path the hardware back key
				// takes.
				getActivity().onBackPressed();
			}
		});
		lvResource = (ListView) view.findViewById(R.id.lvResource);
		lvResource.setOnItemClickListener(this);
		loadCatas();
		return view;
	}

	private void loadCatas() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = NetUtil.getString(WebInterfacesZS.RSS_CATAS);
				// A null body skips parsing, and a null result leaves the list empty with no
				// message.
				final List<IResourceInfo> catas = json == null ? null : JsonParser.getRssCataList(json);
				if (catas != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The request can finish after the fragment is detached; getActivity
							// is then null and the result is dropped.
							if (getActivity() != null) {
								lvResource.setAdapter(new ContentCenterResourceAdapterZS(getActivity(), catas));
							}
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IResourceInfo resource = (IResourceInfo) parent.getItemAtPosition(position);
		// Clicks on other rows and on other catalog types do nothing.
		if (resource instanceof RssCataInfo && resource.getResourceType() == 17) {
			Intent intent = new Intent(getActivity(), AddRssActivity.class);
			intent.putExtra("cataId", ((RssCataInfo) resource).getCataId());
			startActivity(intent);
		}
	}

}
