/*
 * One chat line with its text, its direction and its time; HttpUtils builds replies as INCOMING
 * and ChatMessageAdater shows them.
 */
package com.gartetor.donghua.ui;

import java.util.Date;

/** A message of the chat with 小依. */
public class ChatMessage {

	/**
	 * The adapter uses the ordinal as the row's view type, so INCOMING is 0 and OUTCOMING is 1;
	 * reordering the constants changes the type numbers.
	 */
	public enum Type {
		INCOMING, OUTCOMING
	}

	private String msg;
	private Type type;
	private Date date;

	public ChatMessage() {
	}

	public ChatMessage(String msg, Type type, Date date) {
		this.msg = msg;
		this.type = type;
		this.date = date;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

}
