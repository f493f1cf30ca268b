/*
 * Carries a baby's profile as an ExtraProperty: from copies fields out of a BabyInfoModel, and
 * toMap packs the whole object as Gson JSON under the single key babyinfo.
 */
package com.yunos.childwatch.model.beans;

import com.google.gson.Gson;
import com.yunos.childwatch.devicedata.BabyInfoModel;
import com.yunos.childwatch.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class BabyInfoExtraProperty extends ExtraProperty {

	/**
	 * Empty by default so Gson writes "" for an unset value rather than dropping the key, since
	 * Gson skips null fields.
	 */
	private String main_bg = "";

	private String qrcode = "";

	public String getMain_bg() {
		return main_bg;
	}

	public void setMain_bg(String mainBg) {
		this.main_bg = mainBg;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	@Override
	public Map<String, String> toMap() {

		Map<String, String> info = new HashMap<String, String>();
		Gson gson = new Gson();
		// Gson uses the declared field names, inherited ones included, so the JSON keys are
		// main_bg and qrcode, not the setter spellings.
		String json = gson.toJson(this);
		LogUtils.d("BabyInfoExtraProperty", "tomap=" + json);
		info.put("babyinfo", json);

		return info;
	}

	public static BabyInfoExtraProperty from(BabyInfoModel babyModel) {
		BabyInfoExtraProperty babyextra = new BabyInfoExtraProperty();
		babyextra.setName(babyModel.getName());
		babyextra.setPhonenumber(babyModel.getPhonenumber());
		babyextra.setSexy(babyModel.getSexy());
		babyextra.setQrcode(babyModel.getQrcode());
		// The model's background path is stored as main_bg, and its photo path as the avatar.
		babyextra.setMain_bg(babyModel.getBabybgPath());
		babyextra.setAvatar(babyModel.getPhoto_path());
		babyextra.setBirth(babyModel.getBirth());

		return babyextra;
	}
}
