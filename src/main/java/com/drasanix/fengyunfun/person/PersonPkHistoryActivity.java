/*
 * Shows the user's PK history as a paged, pull-to-refresh list of opponents sorted by the pinyin
 * of their nicknames, with a search box that filters the rows. Refresh and load-more gestures on
 * the ZrcListView call refresh or loadMore. After a 500 ms delay, these send a page request
 * through AddItemToContainer. A refresh reply lands in mHandler, which replaces SourceDateList,
 * and a load-more reply lands in moreHandler, which appends to it. SourceDateList is shared by
 * both handlers and the text watcher, and filterData builds the shown list from it and the search
 * text.
 */
package com.drasanix.fengyunfun.person;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.model.SortModel;
import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.list.adapter.PkHistoryAdapter;
import com.drasanix.modle.PkInfo;
import com.drasanix.myview.ClearEditText;
import com.drasanix.tools.CharacterParser;
import com.drasanix.tools.HNZLog;
import com.drasanix.tools.PinyinComparator;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.rsp.been.RspPkData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class PersonPkHistoryActivity extends PkBaseActivity {
	private ImageButton backBtn, setBtn;
	private TextView topTitle;// 头部栏标题
	private ZrcListView sortListView;
	private ClearEditText mClearEditText;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private PkHistoryAdapter adapter;
	private String userId;
	/**
	 * Created in initListView and used only to delay refresh and loadMore by 500 ms.
	 */
	private Handler handler;
	/**
	 * currentPage is the page index sent as the second parameter: refresh sets it to 0 and each
	 * load-more adds 1 before sending. pageSize is the page size (20) sent as the third
	 * parameter and used to spot the last page.
	 */
	private int currentPage = 0;
	private int pageSize = 20;

	/**
	 * 为ListView填充数据
	 * 
	 * @return
	 */
	private List<SortModel> filledData(List<PkInfo> data) {
		// Turns each PkInfo into a SortModel that copies the id, avatar, level fields and sex (as
		// a string), and adds a section letter taken from the nickname's pinyin.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < data.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(data.get(i).getNickName());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(data.get(i)
					.getNickName());
			// The first pinyin character is made upper case before the match, so lower-case pinyin
			// still lands in an A-Z section. For example, pinyin starting "zhang" gives "Z", and
			// one starting with "1" does not match and goes under "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			sortModel.setFriendId(data.get(i).getUserId());
			sortModel.setHeadImg(data.get(i).getPhotoFileName());
			sortModel.setFriendLevel(data.get(i).getAveLevelName());
			sortModel.setFriendLevelName(data.get(i).getAveTitle());
			sortModel.setFriendLevelIcon(data.get(i).getAveLevelICON());
			sortModel.setFriendSex(data.get(i).getSex() + "");
			sortModel.setTmp_DataStr(data.get(i).getTmp_DataStr());
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * Handles replies to refresh requests. Every failure path, including a null RspData or
	 * RspPkData, calls setRefreshFail so the header leaves its refreshing state.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_NOR:
				RspData mRspData = (RspData) msg.obj;
				if (mRspData == null) {
					Toast.makeText(PersonPkHistoryActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
					sortListView.setRefreshFail("加载失败");
					return;
				}
				RspPkData mRspPkData = mRspData.getRspPkData();
				if (mRspPkData == null) {
					sortListView.setRefreshFail("加载失败");
					return;
				}
				// Replaces the whole source list, so rows appended by earlier load-more pages are
				// gone after a refresh.
				SourceDateList = filledData(mRspPkData.getData());

				// 根据a-z进行排序源数据
				Collections.sort(SourceDateList, pinyinComparator);
				adapter.updateListView(SourceDateList);
				sortListView.setRefreshSuccess("加载成功");
				sortListView.startLoadMore();
				// A page shorter than pageSize counts as the last one. For example, 13 rows
				// turns load-more off right after startLoadMore turned it on.
				if (SourceDateList.size() < pageSize) {
					sortListView.stopLoadMore();
				}
				break;

			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PersonPkHistoryActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				sortListView.setRefreshFail("加载失败");
				break;

			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PersonPkHistoryActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				sortListView.setRefreshFail("加载失败");
				break;

			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PersonPkHistoryActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				sortListView.setRefreshFail("加载失败");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Handles replies to load-more requests. Every failure path calls stopLoadMore instead of
	 * setRefreshFail.
	 */
	private Handler moreHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_NOR:
				RspData mRspData = (RspData) msg.obj;
				if (mRspData == null) {
					Toast.makeText(PersonPkHistoryActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
					sortListView.stopLoadMore();
					return;
				}
				RspPkData mRspPkData = mRspData.getRspPkData();
				if (mRspPkData == null) {
					sortListView.stopLoadMore();
					return;
				}
				// The page is added to SourceDateList, which keeps every loaded row for
				// filterData, and the list shown is filtered again.
				List<SortModel> moreList = filledData(mRspPkData.getData());

				// 根据a-z进行排序源数据
				Collections.sort(moreList, pinyinComparator);
				// An empty page ends loading. A non-empty page shorter than pageSize is
				// appended and then also stops load-more below.
				if (moreList.size() > 0) {
					SourceDateList.addAll(moreList);
					filterData(mClearEditText.getText().toString());
					sortListView.setLoadMoreSuccess();
				} else {
					sortListView.stopLoadMore();
				}
				if (moreList.size() < pageSize) {
					sortListView.stopLoadMore();
				}
				break;

			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PersonPkHistoryActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				sortListView.stopLoadMore();
				break;

			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PersonPkHistoryActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				sortListView.stopLoadMore();
				break;

			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PersonPkHistoryActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				sortListView.stopLoadMore();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Null until the first successful refresh, and filterData returns at once while it is null.
	 */
	private List<SortModel> SourceDateList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_pk_history);
		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		setBtn = (ImageButton) findViewById(R.id.top_right);
		setBtn.setVisibility(View.GONE);
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("我的PK史");

		backBtn.setOnClickListener(onClick);
		sortListView = (ZrcListView) findViewById(R.id.pk_history_Listview);
		mClearEditText = (ClearEditText) findViewById(R.id.pk_history_filter_edit);
		userId = getIntent().getStringExtra("userId");
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			// Filters again on every change, so clearing the box brings back the full list.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		initListView();
	}

	/**
	 * Attaches the header and footer, wires the refresh and load-more gestures to refresh and
	 * loadMore, and sets the adapter. Then it asks the list view to refresh. SourceDateList is
	 * still null when it is handed to the adapter, and rows reach the adapter later through
	 * updateListView.
	 */
	private void initListView() {
		handler = new Handler();
		// 设置Header
		final SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		sortListView.setHeadable(header);

		// 设置Footer
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		sortListView.setFootable(footer);

		// 设置监听器
		sortListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		sortListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		// 设置adapter
		adapter = new PkHistoryAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);
		
		// The refresh and load-more listeners are set above, before this call, so they are already
		// in place when the first refresh starts.
		sortListView.refresh(); 
		sortListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				HNZLog.i("ddddd", "qqqqqqqqqq");
			}
			
		});

	}

	/**
	 * Sends the user id, the page index and the page size as strings, plus an empty fourth
	 * parameter, to the same endpoint and request code in both branches. mType 1 sends the reply
	 * to mHandler (refresh) and 2 sends it to moreHandler (load-more). Any other mType sends
	 * nothing.
	 */
	private void AddItemToContainer(int pageindex, int mType, int pageSize) {
		if (mType == 1) {
			ReqParamsData reqParams = new ReqParamsData();
			reqParams.setReqParam1(userId);
			reqParams.setReqParam2(pageindex + "");
			reqParams.setReqParam3(pageSize + "");
			reqParams.setReqParam4("");
			RequestWrap req = new RequestWrap(this, mHandler, reqParams,
					"http://www.app-server.example/api/app.ashx?op=32",
					32);
			ReqTaskMonitor monitor = ReqTaskMonitor.getInstance();
			monitor.addReqTask(req, 1);
		} else if (mType == 2) {
			ReqParamsData reqParams = new ReqParamsData();
			reqParams.setReqParam1(userId);
			reqParams.setReqParam2(pageindex + "");
			reqParams.setReqParam3(pageSize + "");
			reqParams.setReqParam4("");
			RequestWrap req = new RequestWrap(this, moreHandler, reqParams,
					"http://www.app-server.example/api/app.ashx?op=32",
					32);
			ReqTaskMonitor monitor = ReqTaskMonitor.getInstance();
			monitor.addReqTask(req, 1);
		}

	}

	private void refresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The reset happens inside the delayed task. For example, after two load-mores
				// currentPage is 2, and a refresh then asks for page 0.
				currentPage = 0;
				AddItemToContainer(currentPage, 1, pageSize);
			}
		}, 500);
	}

	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The increment happens before sending, so the first load-more after a refresh
				// asks for page 1.
				currentPage++;
				AddItemToContainer(currentPage, 2, pageSize);
			}
		}, 500);
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// 数据尚未加载
		if (SourceDateList == null) {
			return;
		}
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// With empty text, filterDateList becomes SourceDateList itself, so the sort below
		// reorders the source list in place. Otherwise a row matches when its name contains the
		// text or its full pinyin starts with it. For example, "li" matches a name whose pinyin
		// begins "li" even if the name has no Latin letters.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// The adapter gets the filtered, sorted list, while SourceDateList still keeps every
		// loaded row for the next filter.
		adapter.updateListView(filterDateList);
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:
				break;
			}

		}
	};

}
