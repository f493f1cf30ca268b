/*
 * A background service that subscribes to PushManager when created and routes each incoming text
 * message. A message whose value is a JSON notice with content.cmd and content.data goes to
 * NotificationService. Otherwise, attr and msg settings from other users update the current baby
 * held in GlobalEnv, and bind and askBind messages go to GroupHelper. Server messages are only
 * logged.
 */
package com.yunos.childwatch.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.syderia.sdk.L;
import cn.syderia.sdk.bean.FenceData;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.PushManager;
import cn.syderia.sdk.manager.UserManger;
import cn.syderia.sdk.socket.model.FileReturnMessage;
import cn.syderia.sdk.socket.model.TextMessage;

import com.google.gson.Gson;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.model.GroupHelper;
import com.yunos.childwatch.nofication.service.NotificationService;
import com.yunos.childwatch.settings.ClassNoCallActivity;

import java.util.List;

import org.json.JSONObject;

public class MessageService extends Service {

	PushManager manager;
	/**
	 * Push callback where only text messages are acted on; file messages are ignored.
	 */
	PushManager.onMessageReceiveListener listener = new PushManager.onMessageReceiveListener() {

		@Override
		public void onServerMessage(Object message) {
			L.d("$$$Servermessage==>" + message.toString());
		}

		@Override
		public void onMessage(FileReturnMessage message) {
		}

		@Override
		public void onMessage(TextMessage message) {
			L.d("$$$message==>type:" + message.getType() + ",value:"
					+ message.getValue());
			doWithTextMessage(message);
		}

	};

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Adding the listener here is what lets any push message reach doWithTextMessage.
		manager = PushManager.getInstance(this);
		manager.addOnMessageListener(listener);
	}

	private void updateClassSwitch(String data) {
		// Gson reads a JSON number as a double, so the value comes as "1.0".
		GlobalEnv.getCurrentbaby().setClass_switch((int) Double.parseDouble(data));
		// (int) of "1.0" gives 1, which is written to both the baby's class switch and its
		// class-time open flag so the two agree.
		GlobalEnv.getCurrentbaby().getClasstime().setIsOpen((int) Double.parseDouble(data));
	}

	private void updateOffAnyoneSwitch(String data) {
		GlobalEnv.getCurrentbaby().setOffAnyone((int) Double.parseDouble(data));
	}

	private void updateFenceTimes(String data) {
		// The pushed value is not used; the fence list is fetched again for the current baby. A
		// null or empty result, or a failure, keeps the old fence info.
		DeviceManager.getInstance().getFenceData(GlobalEnv.getCurrentbaby().getBaby_id(), new HttpCallback<List<FenceData>>() {
			@Override
			public void onSuccess(List<FenceData> data) {
				if (data != null && data.size() > 0) {
					GlobalEnv.getCurrentbaby().setFenceInfo(data);
				}
			}

			@Override
			public void onFail(int code, String msg) {

			}
		});
	}

	private void updateClassTimes(String data) {
		ClassNoCallActivity.ClassBanTime classbantime = new ClassNoCallActivity.ClassBanTime();
		// If parsing fails, the default ClassBanTime built above is stored instead.
		try {
			classbantime = ClassNoCallActivity.ClassBanTime.fromServerString(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The open flag comes from the stored class switch, not from the pushed times.
		classbantime.setIsOpen(GlobalEnv.getCurrentbaby().getClass_switch());
		GlobalEnv.getCurrentbaby().setClasstime(classbantime);
	}

	private void lowBatteryWarning() {

	}

	private void powerOffDevice() {

	}

	private void doWithTextMessage(TextMessage message) {
		if (message != null) {
			String messageType = message.getType();
			// A watch's notice (occurTime, content: cmd, data) goes on to NotificationService.
			try {
				// A value that is not JSON, or that lacks content, cmd or data, throws here and
				// falls through to the type checks below. occurTime is optional.
				JSONObject notice = new JSONObject(message.getValue());
				JSONObject content = notice.getJSONObject("content");
				startService(new Intent(this, NotificationService.class).putExtra("cmd", content.getString("cmd"))
						.putExtra("data", content.getString("data")).putExtra("occurTime", notice.optString("occurTime")));
				// A message handled as a notice is never also treated as a setting.
				return;
			} catch (Exception e) {
				// not a notice
			}
			// Settings pushed by MessageUtil come as attr, the others as msg.
			if (messageType.equals(MessageType.attr.name()) || messageType.equals(MessageType.msg.name())) {
				Gson gson = new Gson();
				MessageUtil.SettingMessageValue data = gson.fromJson(
						message.getValue(), MessageUtil.SettingMessageValue.class);
				// Only keys known to MessageUtil.AttrType are applied, and messages whose sender
				// is the signed-in user are skipped.
				if (MessageUtil.AttrType.has(data.getKey())) {
					if (!message.getFrom_uuid().equals(
							UserManger.getInstance().getUserInfo().getId())) {
						// The value is turned back into JSON text, so each update method parses a
						// string; for example, a number 1 becomes "1.0".
						String dataToString = new Gson().toJson(data.getValue());
						if (data.getKey().equals("OFFCLASS")) {
							updateClassSwitch(dataToString);
						} else if (data.getKey().equals("CLASS_TIMES")) {
							updateClassTimes(dataToString);
						} else if (data.getKey().equals("OFFANYONE")) {
							updateOffAnyoneSwitch(dataToString);
						} else if (data.getKey().equals("FENCE_TIMES")) {
							updateFenceTimes(dataToString);
						} else if (data.getKey().equals("SLOWBAT")) {
							lowBatteryWarning();
						} else if (data.getKey().equals("SOFF")) {
							powerOffDevice();
						}
					}
				}
			} else if (messageType.equals(MessageType.sos.name())) {

			} else if (messageType.equals(MessageType.bind.name())) {
				// Both group messages pass this service as context together with the raw value and
				// the sender id.
				GroupHelper.receiveGroupAddResponse(this, message.getValue(), message.getFrom_uuid());
			} else if (messageType.equals(MessageType.askBind.name())) {
				GroupHelper.receiveGroupAddRequest(this, message.getValue(), message.getFrom_uuid());
			}
		}
	}
}
