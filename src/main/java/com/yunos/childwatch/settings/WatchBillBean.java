/*
 * Row model for the bill list. messageKey says whether the row is a received answer
 * (messageGetKey, -1) or a sent query (messageSendKey, 1), and only the matching text field is
 * filled. A new bean starts with key 0, which matches neither branch in the adapter.
 */
package com.yunos.childwatch.settings;

public class WatchBillBean {

	private int messageKey=0;
	public final static int messageGetKey=-1;
	public final static int messageSendKey=1;
	private String messageGet;
	private String messageSend;
	private String messageDate;

	/**
	 * 通过messageKey的值来判断是向左的还是向右的对话框
	 * 
	 * @param messageKey
	 */
	public void setMessageKey(int messageKey) {
		this.messageKey = messageKey;
	}

	public int getMessageKey() {
		return messageKey;
	}

	public void setMessageGet(String messageGet) {
		this.messageGet = messageGet;
	}

	public void setMessageSend(String messageSend) {
		this.messageSend = messageSend;
	}

	public String getMessageGet() {
		return messageGet;
	}

	public String getMessageSend() {
		return messageSend;
	}

	public void setMessageDate(String messageDate) {
		this.messageDate = messageDate;
	}
	public String getMessageDate() {
		return messageDate;
	}
}
