/*
 * Carries a web viewer's settings between components as a Parcelable: writeToParcel flattens the
 * fields, and CREATOR rebuilds them through the private Parcel constructor. A parcel holds values
 * in sequence with no names, so both sides must keep the same field order and types.
 */
package com.gartetor.document;

import android.os.Parcel;
import android.os.Parcelable;

/** What a web viewer shows and how. */
public class WebViewerParams implements Parcelable {

	private String url;
	private String html;
	private String title;
	private int useClientTool;
	private boolean scalability;
	private String action;
	private int showWebHomeBtn;
	private String homeAction;
	private String homeBroadcastAction;
	private int favoritesType;

	/**
	 * Used by callers that fill the fields through setters; the Parcel constructor stays private
	 * to CREATOR.
	 */
	public WebViewerParams() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes: url, html, title, then useClientTool and so
	 * on. A new field must be added at the same position in both methods.
	 */
	private WebViewerParams(Parcel in) {
		url = in.readString();
		html = in.readString();
		title = in.readString();
		useClientTool = in.readInt();
		// The boolean travels as an int with 1 for true, so any other value reads back as false.
		scalability = in.readInt() == 1;
		action = in.readString();
		showWebHomeBtn = in.readInt();
		homeAction = in.readString();
		homeBroadcastAction = in.readString();
		favoritesType = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(html);
		dest.writeString(title);
		dest.writeInt(useClientTool);
		dest.writeInt(scalability ? 1 : 0);
		dest.writeString(action);
		dest.writeInt(showWebHomeBtn);
		dest.writeString(homeAction);
		dest.writeString(homeBroadcastAction);
		dest.writeInt(favoritesType);
	}

	@Override
	public int describeContents() {
		// 0 means no field holds a file descriptor.
		return 0;
	}

	/**
	 * Android finds this static field by name to rebuild objects from a parcel; newArray creates
	 * typed arrays for it.
	 */
	public static final Parcelable.Creator<WebViewerParams> CREATOR = new Parcelable.Creator<WebViewerParams>() {
		@Override
		public WebViewerParams createFromParcel(Parcel in) {
			return new WebViewerParams(in);
		}

		@Override
		public WebViewerParams[] newArray(int size) {
			return new WebViewerParams[size];
		}
	};

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getUseClientTool() {
		return useClientTool;
	}

	public void setUseClientTool(int useClientTool) {
		this.useClientTool = useClientTool;
	}

	public boolean isScalability() {
		return scalability;
	}

	public void setScalability(boolean scalability) {
		this.scalability = scalability;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getShowWebHomeBtn() {
		return showWebHomeBtn;
	}

	public void setShowWebHomeBtn(int showWebHomeBtn) {
		this.showWebHomeBtn = showWebHomeBtn;
	}

	public String getHomeAction() {
		return homeAction;
	}

	public void setHomeAction(String homeAction) {
		this.homeAction = homeAction;
	}

	public String getHomeBroadcastAction() {
		return homeBroadcastAction;
	}

	public void setHomeBroadcastAction(String homeBroadcastAction) {
		this.homeBroadcastAction = homeBroadcastAction;
	}

	public void setFavoritesType(int favoritesType) {
		this.favoritesType = favoritesType;
	}

}
