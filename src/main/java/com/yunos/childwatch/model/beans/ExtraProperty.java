package com.yunos.childwatch.model.beans;

import java.util.HashMap;
import java.util.Map;

/**
 * The profile kept in a user's or a watch's extra property on the cloud: the keys the app reads
 * back (name, phonenumber, sexy, avatar, birth).
 */
public class ExtraProperty {

	private String name = "";

	private String phonenumber = "";

	private int sexy;

	private String avatar = "";

	private String birth = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public int getSexy() {
		return sexy;
	}

	public void setSexy(int sexy) {
		this.sexy = sexy;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	/** Each field under its own key. */
	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("phonenumber", phonenumber);
		map.put("sexy", String.valueOf(sexy));
		map.put("avatar", avatar);
		map.put("birth", birth);
		return map;
	}
}
