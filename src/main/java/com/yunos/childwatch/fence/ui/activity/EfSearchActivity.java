/*
 * Searches points of interest as the user types and returns the tapped hit to the caller. Each
 * text change that is not blank clears the shared result list and starts a new asynchronous
 * PoiSearch for the first page, limited to the city from the "city_name" extra. onPoiSearched
 * accepts a reply only when its query equals the latest one, then fills the list with POI items
 * or, when none were found, with suggested cities. Tapping a row packs that row's data into a
 * Bundle tagged with its kind and finishes with it as the result.
 */
package com.yunos.childwatch.fence.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.yunos.childwatch.R;
import com.yunos.childwatch.fence.adapter.MapSearchResultListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @class description 地图搜索结果
 * 
 */
public class EfSearchActivity extends BaseActivity implements OnItemClickListener,OnPoiSearchListener,OnClickListener,TextWatcher{
	public static final int FROM_ADD_REQUEST_CODE = 0;
	/**
	 * Tag values stored under KEY_CLASS_NAME, so the receiver knows which of the other bundle keys
	 * are filled.
	 */
	public static final String CLASS_NAME_POIITEM = "PoiItem";
	public static final String CLASS_NAME_SUGGESTIONCITY = "SuggestionCity";
	public static final String KEY_CLASS_NAME = "class_name";
	public static final String KEY_POI_TITLE = "poi_title";
	public static final String KEY_CITI_CODE = "citi_code";
	public static final String KEY_CITI_NAME = "city_name";
	public static final String KEY_POI_POSITION = "poi_position";
	public static final String KEY_BUNDLE = "search_result";
	private TextView mTitleView;
	private RelativeLayout mBackBtn;
	private ListView mSearchResultList;
	/**
	 * Holds PoiItem or SuggestionCity objects. clearList creates it lazily, and it is shared with
	 * the adapter, so it is cleared and refilled in place rather than replaced.
	 */
	private List<Object> mSearchResult;
	/**
	 * The latest query; replies to older queries are ignored in onPoiSearched.
	 */
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private PoiResult poiResult; // poi返回的结果
	private EditText mSearchEdit;
	private MapSearchResultListAdapter mSearchResultAdapter;
	/**
	 * Reset to 0 before each search, so only the first page is ever requested.
	 */
	private int mCurrentPage;// 当前页面，从0开始计数
	private String mCityName;
	private static final int MAP_SEARCH_MAX_ITEM_NUM = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ef_search_list_layout);

		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The city is read here, and resume comes before any typing, so it is set before the first
		// search can start.
		initData();
	}

	private void initView() {
		mTitleView = (TextView) findViewById(R.id.title_view);
		mTitleView.setText(R.string.ef_search_title);

		mBackBtn = (RelativeLayout) findViewById(R.id.back_icon);
		mBackBtn.setOnClickListener(this);

		mSearchEdit = (EditText) findViewById(R.id.fence_map_search);
		mSearchEdit.addTextChangedListener(this);
		
		mSearchResultList = (ListView) findViewById(R.id.search_result);
	}
	
	private void initData(){
		mCityName = getIntent().getStringExtra(KEY_CITI_NAME);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_icon:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps straight into mSearchResult because the adapter was built on that same
		// list.
		Object result = mSearchResult.get(position);
		Intent intent = new Intent(EfSearchActivity.this, FenceAddMapActivity.class);

		Bundle bundle = new Bundle();
		// A PoiItem contributes its coordinates and title; a SuggestionCity contributes its name
		// and code.
		if (result instanceof PoiItem) {
			bundle.putString(KEY_CLASS_NAME,CLASS_NAME_POIITEM);
			bundle.putParcelable(KEY_POI_POSITION, ((PoiItem) result).getLatLonPoint());
			bundle.putString(KEY_POI_TITLE, ((PoiItem) result).getTitle());
		}
		if (result instanceof SuggestionCity) {
			bundle.putString(KEY_CLASS_NAME,CLASS_NAME_SUGGESTIONCITY);
			bundle.putString(KEY_CITI_NAME, ((SuggestionCity) result).getCityName());
			bundle.putString(KEY_CITI_CODE, ((SuggestionCity) result).getCityCode());
		}
		// The intent names FenceAddMapActivity but is not started here. It only carries the bundle
		// back to the calling screen, with result code 0.
		intent.putExtra(KEY_BUNDLE, bundle);
		setResult(0,intent);
		finish();
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int rCode) {
		Toast.makeText(this, "onPoiItemDetailSearched", Toast.LENGTH_LONG)
				.show();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Code 0 is treated as success. Any other code leaves the list as it is, which is empty
		// because the search cleared it when it began.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Fast typing starts several searches, and comparing with the field keeps only the
				// reply for the newest text. For example, typing "ab" after "a" drops the "a"
				// reply if it arrives late.
				if (result.getQuery().equals(query)) {// 是否是同一条

					poiResult = result;
					
					List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键字相关的建议城市

					// POI items take priority. Suggested cities are shown only when no POI came
					// back, and nothing is added when both are empty.
					if (poiItems != null && poiItems.size() > 0) {
						showPoiItemList(poiItems);
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						showSuggestCity(suggestionCities);
					}
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimming only decides between clearing and searching; the query itself uses the
		// untrimmed text.
		String search = mSearchEdit.getText().toString().trim();
		
		if (TextUtils.isEmpty(search)) {
			clearList();
			if (mSearchResultAdapter != null) {
				mSearchResultAdapter.notifyDataSetChanged();
			}
		} else {
			doSearchQuery(mSearchEdit.getText().toString(),mCityName);
		}
	}
	
	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery(String keyWord, String citi) {
		// Old hits are removed and the list redrawn before the new request, so stale rows do not
		// stay on screen while the reply is pending.
		clearList();
		if (mSearchResultAdapter != null) {
			mSearchResultAdapter.notifyDataSetChanged();
		}
		mCurrentPage = 0;
		query = new PoiSearch.Query(keyWord, "", citi); // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）

		query.setPageSize(MAP_SEARCH_MAX_ITEM_NUM);// 设置每页最多返回多少条poiitem
		query.setPageNum(mCurrentPage);// 设置查第一页
		// A new PoiSearch is built per call with this activity as listener, so each reply arrives
		// in onPoiSearched.
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();// 异步poi查询
	}
	
	private void showPoiItemList(List<PoiItem> result){
		mSearchResult.addAll(result);
		// The adapter and the click listener are created on the first reply that has rows. Later
		// replies only refresh it, since the adapter already holds mSearchResult.
		if (mSearchResultAdapter == null) {
			mSearchResultAdapter  = new MapSearchResultListAdapter(this,mSearchResult);
			mSearchResultList.setAdapter(mSearchResultAdapter);
			mSearchResultList.setOnItemClickListener(this);
		}else {
			mSearchResultAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Same flow as showPoiItemList, for the suggested-city rows.
	 */
	private void showSuggestCity(List<SuggestionCity> result){
		mSearchResult.addAll(result);
		if (mSearchResultAdapter == null) {
			mSearchResultAdapter  = new MapSearchResultListAdapter(this,mSearchResult);
			mSearchResultList.setAdapter(mSearchResultAdapter);
			mSearchResultList.setOnItemClickListener(this);
		}else {
			mSearchResultAdapter.notifyDataSetChanged();
		}
	}
	
	private void clearList() {
		// The first call creates the list; later calls empty it in place, so the adapter's
		// reference stays valid.
		if (mSearchResult == null) {
			mSearchResult = new ArrayList<Object>();
		}else {
			mSearchResult.clear();
		}
	}
}
