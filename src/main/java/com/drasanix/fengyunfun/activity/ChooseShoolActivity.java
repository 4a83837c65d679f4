/*
 * Lets the user pick a school and returns its id and name to the caller through setResult. On
 * start it requests schools for the default addressId. schoolHandler converts the reply to
 * SortModel rows keyed by the pinyin first letter, sorts them, and shows them through
 * SchoolAdapter. Picking a region in the city dialog narrows addressId to the most specific level
 * chosen, saves the province id, and requests again. Typing in the filter box rebuilds the shown
 * list from SourceDateList. areaHandler flattens city rows into province, city and district maps
 * and passes them to the helpers.
 */
package com.drasanix.fengyunfun.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.model.SortModel;
import com.drasanix.data.CityHelper;
import com.drasanix.data.CityDBOpenHelper;
import com.drasanix.data.DistrictHelper;
import com.drasanix.data.ProvinceHelper;
import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.list.adapter.SchoolAdapter;
import com.drasanix.modle.CityInfo;
import com.drasanix.modle.SchoolInfo;
import com.drasanix.tools.CharacterParser;
import com.drasanix.tools.HNZLog;
import com.drasanix.tools.MySharePreferences;
import com.drasanix.tools.PinyinComparator;
import com.drasanix.tools.PopeDialog;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ChooseShoolActivity extends PkBaseActivity {

	private ImageButton backBtn;
	private ImageButton setBtn;
	private TextView topTitle;
	private ListView school_listview;
	private DistrictHelper districtHelper;
	private CityHelper cityHelper;
	private ProvinceHelper provinceHelper;
	private TextView chooseCity;
	/**
	 * Region id sent with each school request; it starts as "7" and is replaced by the dialog
	 * choice.
	 */
	private String addressId="7";
	private SchoolAdapter adapter;
	/*** 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	/**
	 * Full sorted list from the last school reply; filtering always starts from it and never from
	 * the filtered view.
	 */
	private List<SortModel> SourceDateList;

	/** 根据拼音来排列ListView里面的数据类 */
	private PinyinComparator pinyinComparator;
	private int screenWidth;
	/**
	 * Kept as a field so the confirm listener inside the dialog can dismiss it.
	 */
	AlertDialog dialog;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.choose_school_activity);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		setBtn = (ImageButton) findViewById(R.id.top_right);
		setBtn.setImageResource(R.drawable.sure_bg);
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("选择学校");
		chooseCity = (TextView) findViewById(R.id.choose_city);
		school_listview = (ListView) findViewById(R.id.school_listview);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The first load runs at once with the default addressId; the reply comes to
		// schoolHandler.
		RequestWrap req = new RequestWrap(this, schoolHandler, addressId,
				"http://www.app-host.example/api/app.ashx?op=23", 23);
		ReqTaskMonitor.getInstance().addReqTask(req,
				1);

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		chooseCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = PopeDialog.createAlertCityDialog(ChooseShoolActivity.this, screenWidth,new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Reads the selection the dialog holds at the moment the user confirms.
						CityInfo cInfo=PopeDialog.getCityInfo();
						// 取已选中的最细一级地区作为查询条件
						if(!TextUtils.isEmpty(cInfo.getZoneMc())){
							// The most specific named level wins. With a province and city but no
							// zone, the city id is sent; with nothing chosen, addressId keeps its
							// previous value.
							addressId=cInfo.getZoneId();
						}else if(!TextUtils.isEmpty(cInfo.getCityMc())){
							addressId=cInfo.getCityId();
						}else if(!TextUtils.isEmpty(cInfo.getProviceMc())){
							addressId=cInfo.getProviceId();
						}
						// Unchosen levels are empty, so the label can end with extra spaces.
						chooseCity.setText(cInfo.getProviceMc()+" "+cInfo.getCityMc()+" "+cInfo.getZoneMc());
						MySharePreferences mySpf=new MySharePreferences(ChooseShoolActivity.this);
						// The province id is saved even when a city or zone id is what gets
						// queried.
						mySpf.saveProvinceId(cInfo.getProviceId());
						RequestWrap req = new RequestWrap(ChooseShoolActivity.this, schoolHandler, addressId
								, "http://www.app-host.example/api/app.ashx?op=23",23);
						ReqTaskMonitor.getInstance().addReqTask(req,1);
						// The dialog closes right after the request is queued; the list updates
						// later, when the reply arrives.
						dialog.dismiss();
						
					}
				});
			}
		});
		((EditText) findViewById(R.id.school_filter_edit)).addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every change with the full current text, not just the typed characters.
				filterData(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		school_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SortModel sortmodel = (SortModel) adapter.getItem(arg2);

				Intent intent = new Intent( );
				// friendId holds the school id, as filledData sets it.
				intent.putExtra("schoolId", sortmodel.getFriendId());
				intent.putExtra("schoolName", sortmodel.getName());
				// The caller reads the extras "schoolId" and "schoolName" when the result is
				// RESULT_OK.
				setResult(RESULT_OK, intent);
				finish();
			}
		
		});
	}

	
	/**
	 * 为ListView填充数据
	 * 
	 * @param data 学校列表
	 * @return 排序用的数据列表
	 */
	private List<SortModel> filledData(List<SchoolInfo> data) {
		// One SortModel per school, in input order; sorting happens in the caller.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < data.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(data.get(i).getSchoolName());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(data.get(i)
					.getSchoolName());
			// The group letter is the first pinyin character in upper case. A name whose pinyin
			// starts with "b" goes under "B", and one that starts with something other than a
			// letter goes under "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			sortModel.setFriendId(data.get(i).getSchoolId());
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter shows the whole source list itself, not a copy.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A row matches if its name contains the text or its pinyin starts with it, so
				// typing pinyin finds Chinese names.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	private void initDB() {
		CityDBOpenHelper dbm = new CityDBOpenHelper(this);
		dbm.openDatabase();
	}

	/**
	 * The three error codes show a toast and leave the current list; RQST_NOR rebuilds it.
	 */
	private Handler schoolHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RspData data = null;
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(ChooseShoolActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(ChooseShoolActivity.this,
						getString(R.string.no_avilable_net),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(ChooseShoolActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NOR:
				data = (RspData) msg.obj;

				if (data == null) {
					Toast.makeText(ChooseShoolActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
					// A reply with no data leaves the list as it was.
					return;
				}
				List<SchoolInfo> schoolInfoList = data.getSchoolInfos();
				// 根据a-z进行排序源数据
				SourceDateList = filledData(schoolInfoList);
				Collections.sort(SourceDateList, pinyinComparator);

				// A new adapter per reply replaces the list and drops any filtered view; the
				// filter text itself stays.
				adapter = new SchoolAdapter(ChooseShoolActivity.this,
						SourceDateList);
				school_listview.setAdapter(adapter);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Turns one list of city rows, each carrying province, city and zone, into three separate
	 * tables.
	 */
	private Handler areaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RspData data = null;
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(ChooseShoolActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(ChooseShoolActivity.this,
						getString(R.string.no_avilable_net),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(ChooseShoolActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NOR:
				data = (RspData) msg.obj;

				if (data == null) {
					Toast.makeText(ChooseShoolActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				List<CityInfo> cityInfoList = data
						.getCityInfos();
				if (cityInfoList != null && cityInfoList.size() > 0) {
					List<HashMap<String, String>> cityList = new ArrayList<HashMap<String, String>>();
					List<HashMap<String, String>> districtList = new ArrayList<HashMap<String, String>>();
					Set<HashMap<String, String>> districtSet = new HashSet<HashMap<String, String>>();
					List<HashMap<String, String>> provinceList = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < cityInfoList.size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", cityInfoList.get(i).getProviceId());
						map.put("name", cityInfoList.get(i).getProviceMc());
						provinceList.add(map);
					}
					// 去重并保持顺序
					Set<HashMap<String, String>> proSet = new LinkedHashSet<HashMap<String, String>>();
					proSet.addAll(provinceList);
					provinceList.clear();
					provinceList.addAll(proSet);
					HNZLog.i("dddddd", provinceList.toString());
					provinceHelper.insertData(provinceList, ChooseShoolActivity.this);
					for (int i = 0; i < cityInfoList.size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("provinceId", cityInfoList.get(i).getProviceId());
						map.put("id", cityInfoList.get(i).getCityId());
						map.put("name", cityInfoList.get(i).getCityMc());
						cityList.add(map);
					}
					// City rows also carry provinceId, so only rows whose id, name and province
					// all match are merged.
					Set<HashMap<String, String>> citySet = new LinkedHashSet<HashMap<String, String>>();
					citySet.addAll(cityList);
					cityList.clear();
					cityList.addAll(citySet);
					HNZLog.i("dddddd", cityList.toString());
					cityHelper.insertData(cityList, ChooseShoolActivity.this);
					for (int i = 0; i < cityInfoList.size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("cityId", cityInfoList.get(i).getCityId());
						map.put("id", cityInfoList.get(i).getZoneId());
						map.put("name", cityInfoList.get(i).getZoneMc());
						districtList.add(map);
					}
					// District rows are not deduplicated; each reply row gives one district entry.
					districtHelper.insertData(districtList, ChooseShoolActivity.this);
				}
				break;

			default:
				break;
			}
		}
	};

}
