/*
 * Shows the account screen for the current baby: the baby's name, number and photo, the user's own
 * name, number, role and photo, and a list of the other guardians, each of which opens its own
 * detail screen. Each resume first paints from GlobalEnv, then sends two cloud requests: one for
 * the baby's bind users and one for the guard group's member cards. Each answer is applied on the
 * UI thread and the guardian list is rebuilt, so the list can be drawn up to three times, with the
 * two answers arriving in either order. The list merges both sources, and a card's name and photo
 * replace the bound user's.
 */
package com.yunos.childwatch.account.myui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.syderia.sdk.bean.BindUserInfo;
import cn.syderia.sdk.bean.GroupClient;
import cn.syderia.sdk.callback.HttpCallback;
import cn.syderia.sdk.manager.DeviceManager;
import cn.syderia.sdk.manager.GroupManger;

import com.yunos.childwatch.MyImageLoader;
import com.yunos.childwatch.R;
import com.yunos.childwatch.account.myui.adapter.BabyAdapter;
import com.yunos.childwatch.account.myui.adapter.ParentAdapter;
import com.yunos.childwatch.account.myui.tool.Contant;
import com.yunos.childwatch.account.ui.activity.AddWatcherActivity;
import com.yunos.childwatch.account.ui.activity.ShowScanActivity;
import com.yunos.childwatch.devicedata.BabyInfoModel;
import com.yunos.childwatch.devicedata.UserInfoModel;
import com.yunos.childwatch.model.GlobalEnv;
import com.yunos.childwatch.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountMainActivity extends Activity {
	private TextView baby_name;
	private TextView baby_num;
	private ImageView baby_head;
	private View add_account;
	private View baby_info;
	ListView babyList, parentList;
	BabyAdapter babyAdapter;
	ParentAdapter parentAdapter;
	private TextView my_name;
	private TextView my_power;
	private TextView my_num;
	private ImageView my_head;
	private LinearLayout my_info;
	/**
	 * Static pointer to the live instance, replaced on each onCreate; it is passed to the image
	 * loader and the guardian adapter, and the back button finishes through it.
	 */
	public static Activity activity;
	private View mVAddWatcher;
	List<BabyInfoModel> child;
	List<UserInfoModel> Guardians;
	/**
	 * Starts empty so showGuardians can run before the group answer arrives.
	 */
	List<GroupClient> cards = new ArrayList<GroupClient>();//守护群组里监护人的名片
	BabyInfoModel childmodel; 
	UserInfoModel myInfo;//直接把监护人信息存在这里
	String myId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_main);
		initview();
		myId = GlobalEnv.userInfomodel.getUser_id();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so changes made in the screens it opens are shown
		// again.
		initBabyInfo(GlobalEnv.getCurrentbaby());//调用显示宝宝头像的方法
		myInfo=GlobalEnv.userInfomodel; 
	    LogUtils.d("elink_baogang_account","myInfo.getPhone_number()=" + myInfo.getPhone_number());
	    LogUtils.d("elink_baogang_account","myInfo.getUser_id()=" + myInfo.getUser_id());
    	LogUtils.d("elink_baogang_account","myInfo.getUuid()=" + myInfo.getBaby_id());
    	LogUtils.d("elink_baogang_account","myInfo.getUser_name()=" + myInfo.getUser_name());
		if (myInfo!=null) {
			Log.i("AccountMainActivity","myInfo.getPower_type()"+myInfo.getPower_type());
			initMyInfo(myInfo);//调用显示我的头像的方法
		}
		showGuardians();
		// The guardians come from the cloud's bind users of the baby, then show again.
		DeviceManager.getInstance().getDeviceBindUsers(GlobalEnv.getCurrentbaby().getBaby_id(), new HttpCallback<List<BindUserInfo>>() {
			@Override
			public void onSuccess(final List<BindUserInfo> data) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Overwrites the parents of the shared current baby in GlobalEnv, not just
						// this screen's copy; showGuardians then reads them from there.
						GlobalEnv.getCurrentbaby().setParentsWithBindUserInfo(data);
						showGuardians();
					}
				});
			}

			// On failure the list stays as drawn from the cached parents.
			@Override
			public void onFail(int code, String msg) {
			}
		});
		// The name and photo the admin gave a guardian are on his card in the baby's guard group.
		GroupManger.getInstance().getGroupUserClients(GlobalEnv.getCurrentbaby().getGuard_group().getId(), new HttpCallback<List<GroupClient>>() {
			@Override
			public void onSuccess(final List<GroupClient> data) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Replaces rather than merges, so only the latest answer's cards are used
						// by later rebuilds.
						cards = data;
						showGuardians();
					}
				});
			}

			@Override
			public void onFail(int code, String msg) {
			}
		});
	}

	private void showGuardians() {
		// Rebuilt from scratch on each call, so the repeated calls from both callbacks do not pile
		// up duplicates.
		Guardians = new ArrayList<UserInfoModel>();
		//下面是根据宝宝id只显示家长不显示自己用的
		for (UserInfoModel family:GlobalEnv.getCurrentbaby().getParents()) {
			if (!family.getUser_id().equals(GlobalEnv.userInfomodel.getUser_id())) {
				Guardians.add(family);
			}
		}
		// A guardian's card in the guard group holds the name and photo the admin gave him; one added
		// by his phone (AddWatcherActivity) is there by his card alone.
		for (GroupClient card : cards) {
			// Skips cards with no property JSON, and the user's own card, matching the
			// self-exclusion above.
			if (card.getProperty() == null || card.getClient_id().equals(GlobalEnv.userInfomodel.getUser_id())) {
				continue;
			}
			try {
				JSONObject json = new JSONObject(card.getProperty());
				UserInfoModel guardian = null;
				// Linear search by user id; if two entries share an id, the last one wins.
				for (UserInfoModel family : Guardians) {
					if (family.getUser_id().equals(card.getClient_id())) {
						guardian = family;
					}
				}
				if (guardian == null) {
					// A card member with no bound-user entry is added with only the baby id, his
					// id and the card's phoneNumber, which optString turns into "" when absent.
					guardian = new UserInfoModel(GlobalEnv.getCurrentbaby().getBaby_id(), card.getClient_id(), "", "", "",
							json.optString("phoneNumber"));
					Guardians.add(guardian);
				}
				// The fallback keeps the current value when a key is missing; e.g. a property of
				// {"cardName":"Nana"} renames that guardian to Nana and keeps his photo.
				guardian.setUser_name(json.optString("cardName", guardian.getUser_name()));
				guardian.setUser_photo_path(json.optString("headImgUrl", guardian.getUser_photo_path()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (Guardians!=null) {
			setParentList(Guardians);
		}
	}
	
	private void setParentList(final List<UserInfoModel> parent){
		parentList = (ListView) findViewById(R.id.parent_list);
		// A new adapter is built on each rebuild rather than updating the old one.
		parentAdapter = new ParentAdapter(getApplicationContext(),parent,activity);
		parentList.setAdapter(parentAdapter);
		Utility.setListViewHeightBasedOnChildren(parentList);
		parentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parents, View view,
					int position, long id) {
				Intent intent=new Intent(getApplicationContext(),ParentInfoActivity.class);
				intent.putExtra(Contant.BABY_ID,GlobalEnv.getCurrentbaby().getBaby_id());
				// position indexes the same final list that was given to the adapter, so the
				// clicked row and the extra always match.
				intent.putExtra("parent", (Parcelable) parent.get(position));
				startActivity(intent);
			}
			
		});
	}
	
	/**
	 * The text comes from the argument but the photo from GlobalEnv; called from onResume, both
	 * are the same baby.
	 */
	private void initBabyInfo(BabyInfoModel childmodel) { 
		if (childmodel!=null) {
			StringBuffer sb;
			String phoneStr = getResources().getString(R.string.phone);
			sb = new StringBuffer(phoneStr);
			baby_name.setText(childmodel.getName());
			// The phone label and the number are joined with no separator.
			baby_num.setText(sb.append(childmodel.getPhonenumber()).toString());
			// An empty photo path leaves whatever image the view already shows.
			if (!TextUtils.isEmpty(GlobalEnv.getCurrentbaby().getPhoto_path()))
				MyImageLoader.loadImage(activity, GlobalEnv.getCurrentbaby().getPhoto_path(), baby_head);
		}
	}
	private void initMyInfo(UserInfoModel model) {
		if (model != null) {
			StringBuffer sb;
			String phoneStr = getResources().getString(R.string.phone);
			sb = new StringBuffer(phoneStr);
			my_name.setText(model.getUser_name());
			my_num.setText(sb.append(model.getPhone_number()).toString());
			// The role comes from the current baby's parent_type, not from the model; an admin
			// gets the power_type1 label and the add-watcher entry, anyone else gets power_type2
			// with that entry hidden.
			int power_type =GlobalEnv.getCurrentbaby().getParent_type();
			if (power_type == Contant.TYPE_ADMIN) {
				my_power.setText(getResources().getString(R.string.power_type1));
				mVAddWatcher.setVisibility(View.VISIBLE);
			} else {
				my_power.setText(getResources().getString(R.string.power_type2));
				mVAddWatcher.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(GlobalEnv.userInfomodel.getUser_photo_path()))
				MyImageLoader.loadImage(activity, GlobalEnv.userInfomodel.getUser_photo_path(), my_head);
		}

	}
	
	/**
	 * Binds the views and click targets; it must run before onResume, since the init methods write
	 * into these fields.
	 */
	private void initview() {
		baby_head = (ImageView) findViewById(R.id.baby_head);
		baby_name = (TextView) findViewById(R.id.baby_name);
		baby_num = (TextView) findViewById(R.id.baby_num);//宝宝电话
		baby_info = findViewById(R.id.baby_info);
		baby_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountMainActivity.this, ElinkBabyInfoActivity.class);
				startActivity(intent);
			}
		});
		my_power = (TextView) findViewById(R.id.my_power);
		my_num = (TextView) findViewById(R.id.my_num);
		my_name = (TextView) findViewById(R.id.my_name);
		my_head = (ImageView) findViewById(R.id.my_head);

		add_account = findViewById(R.id.add_account);
		add_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountMainActivity.this,
						 ShowScanActivity.class);
			    startActivity(intent);
			}
		});
		my_info = (LinearLayout) findViewById(R.id.my_info);
		my_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AccountMainActivity.this,MyInfoActivity.class);
				intent.putExtra("myinfo", myInfo);
				intent.putExtra(Contant.BABY_ID,GlobalEnv.getCurrentbaby().getBaby_id());
				startActivity(intent);
			}
		});

		final TextView centerTextView = (TextView)findViewById(R.id.head_center_text);
		View titleBackBtn = findViewById(R.id.head_TitleBackBtn);
		// Finishes on the first touch event (the press) rather than on a click, and returning true
		// consumes the gesture.
		titleBackBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				AccountMainActivity.activity.finish();
				return true;
			}
		});
		// Its visibility is set later by initMyInfo according to the admin role.
		mVAddWatcher = (View)findViewById(R.id.elink_add_watcher);
		mVAddWatcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AccountMainActivity.this, AddWatcherActivity.class);
				i.putExtra(Contant.BABY_ID,GlobalEnv.getCurrentbaby().getBaby_id());
				AccountMainActivity.this.startActivity(i);
			}
		});
	}
	
	
	

}
