/*
 * Runs on its own thread and reports a result to the caller's Handler without any network or file
 * work: each constructor stores the flags for one kind of request (user photo, baby photo, or
 * unbind), and run() copies every request flag into its matching success flag. It then sends one
 * Message whose what is 1 if any success flag is true, otherwise 2. The caller must call start()
 * and handle both codes on the Handler's thread.
 */
package com.yunos.childwatch.account.myui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 后台上传线程
 *
 */
class UpLoadingThread extends Thread {
	private Context context;
	String pid;
	String path;
	String id;
	String baby_uuid;
	boolean user_photo_sytle;
	boolean babybg_photo_sytle;
	boolean baby_photo_sytle;
	boolean user_photo_success;
	boolean babybg_photo_success;
	boolean baby_photo_success;
	boolean unbind;
	boolean unbind_success;
	Handler handler;

	//上传用户头像
	public UpLoadingThread(Context context, String id,
			boolean user_photo_sytle, String path, String pid, Handler handler) {
		this.context = context;
		this.id = id;
		this.user_photo_sytle = user_photo_sytle;
		this.path = path;
		this.pid = pid;
		this.handler = handler;
	}

	//上传宝宝头像
	public UpLoadingThread(Context context, String id,
			boolean babybg_photo_sytle, String path, String pid,
			Handler handler, String baby_uuid) {
		this.context = context;
		this.babybg_photo_sytle = babybg_photo_sytle;
		this.path = path;
		this.pid = pid;
		this.id = id;
		this.handler = handler;
		this.baby_uuid = baby_uuid;
	}

	//解绑
	public UpLoadingThread(Context context, String id, boolean unbind,
			Handler handler, String baby_uuid) {
		this.context = context;
		this.unbind = unbind;
		this.id = id;
		this.handler = handler;
		this.baby_uuid = baby_uuid;
	}

	/**
	 * Each success flag equals its request flag, so the outcome depends only on the booleans given
	 * to the constructor; flags a constructor does not set keep Java's default false.
	 */
	public void run() {
		
		if(baby_photo_sytle){
			baby_photo_success = true;
		}else{
			baby_photo_success = false;
		}
		if (user_photo_sytle) {
			user_photo_success = true;
		} else {
			user_photo_success = false;
		}
		
		if (babybg_photo_sytle) {
			babybg_photo_success = true;
		} else {
			babybg_photo_success = false;
		}
		
		if (unbind) {
			unbind_success = true;
		} else {
			unbind_success = false;
		}
		
		Message msg = new Message();
		// For example, the unbind constructor with unbind = true gives unbind_success = true and
		// what = 1; with unbind = false all four flags are false and what = 2.
		if (baby_photo_success || user_photo_success || babybg_photo_success || unbind_success) {
			msg.what = 1;
		} else
			msg.what = 2;
		// The Handler must be non-null, since every constructor stores it and this call
		// dereferences it.
		handler.sendMessage(msg);
	}
}
