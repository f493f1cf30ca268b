/*
 * A static publish-subscribe registry for pushed messages. Listeners are registered under a
 * MessageType and an api key. attr, sos, askBind and bind each have their own Hashtable, and msg
 * falls through to commonMap. notifyMessage picks the map by the same rule and calls every
 * listener in it with the type and the data.
 */
package com.yunos.childwatch.message;

import java.util.Enumeration;
import java.util.Hashtable;

public class MessageCenter {

	// 劫持SOS信息控制
	static Hashtable<String, MessageListener> sosMap = new Hashtable<String, MessageListener>();

	// 劫持终端属性返回控制
	static Hashtable<String, MessageListener> attrMap = new Hashtable<String, MessageListener>();

	// 劫持监护人好友请求信息
	static Hashtable<String, MessageListener> askBindMap = new Hashtable<String, MessageListener>();

	// 劫持监护人绑定信息
	static Hashtable<String, MessageListener> bindMap = new Hashtable<String, MessageListener>();

	// 通用HashMap
	static Hashtable<String, MessageListener> commonMap = new Hashtable<String, MessageListener>();
	
	/**
	 * 消息回调接口
	 */
	
	public interface MessageListener {
		public <T> void onMessageChange(MessageType type, T data);
	}

	public static void init() {
	}

	/**
	 * Registering again with the same api in the same bucket replaces the earlier listener.
	 * Hashtable rejects a null api or listener with NullPointerException.
	 */
	public static void registerListener(MessageType type, String api,
			MessageListener listener) {
			
		if (type == MessageType.attr) {
			attrMap.put(api, listener);
		} else if (type == MessageType.sos) {
			sosMap.put(api, listener);
		} else if (type == MessageType.askBind) {
			askBindMap.put(api, listener);
		} else if (type == MessageType.bind) {
			bindMap.put(api, listener);
		} else {
			commonMap.put(api, listener);
		}
	}

	public static void unRegisterListener(MessageType type,String api) {
		if (type == MessageType.attr) {
			attrMap.remove(api);
		} else if (type == MessageType.sos) {
			sosMap.remove(api);
		} else if (type == MessageType.askBind) {
			askBindMap.remove(api);
		} else if (type == MessageType.bind) {
			bindMap.remove(api);
		} else {
			commonMap.remove(api);
		}
	}

	/**
	 * Runs synchronously on the caller's thread, one listener after another; a listener that
	 * throws stops the rest.
	 */
	public static <T> void notifyMessage(MessageType type, T data) {
		if (type == MessageType.attr) {
			mapNotify(type, attrMap, data);
		}else if (type == MessageType.sos) {
			mapNotify(type, sosMap, data);
		}else if (type == MessageType.askBind) {
			mapNotify(type, askBindMap, data);
		}else if (type == MessageType.bind) {
			mapNotify(type, bindMap, data);
		} else {
			mapNotify(type, commonMap, data);
		}
	}

	private static <T extends Object> void mapNotify(MessageType type,
			@SuppressWarnings("rawtypes") Hashtable map, T data) {
			
		// Listeners are called in the Hashtable's key enumeration order, not in registration
		// order.
		Enumeration<String> keys = map.keys();
		@SuppressWarnings("unchecked")
		MessageListener listener;
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			// 消息回调
			listener = (MessageListener) map.get(key);
			listener.onMessageChange(type, data);
		}
	}
}
