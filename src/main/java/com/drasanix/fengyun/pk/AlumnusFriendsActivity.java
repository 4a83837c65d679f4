/*
 * Shows the other students of the user's school as a pull-to-refresh, paged list with a name
 * filter, so the user can pick an opponent for a match. The first load starts when initListView
 * calls sortListView.refresh(). That fires the refresh listener, and refresh() waits 500 ms and
 * then has AddItemToContainer queue a page-0 request whose result lands in mHandler, which
 * replaces the rows. Scrolling to the end runs loadMore(), which requests the next page;
 * moreHandler appends that page. Both handlers keep friendInfos in step with the adapter, and
 * filterData searches friendInfos. Tapping the match action on a row opens PKActivity with the
 * chosen person.
 */
package com.drasanix.fengyun.pk;

import android.content.Intent;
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
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.list.adapter.PkFriendAdapter;
import com.drasanix.modle.PersonInfo;
import com.drasanix.myview.ClearEditText;
import com.drasanix.tools.CharacterParser;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.PinyinComparator;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class AlumnusFriendsActivity extends PkBaseActivity {
	private ZrcListView sortListView;
	int delID = 0;
	private ImageButton backBtn;
	private ImageButton setBtn;
	private TextView topTitle;
	private PkFriendAdapter adapter;
	/**
	 * Replace-page result handler. Every error code shows a toast and marks the refresh as failed.
	 * On success it drops the current user's own entry, replaces both the adapter rows and
	 * friendInfos, and decides whether load-more stays armed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(AlumnusFriendsActivity.this, getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				sortListView.setRefreshFail("加载失败");
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(AlumnusFriendsActivity.this, getString(R.string.no_avilable_net),
						Toast.LENGTH_SHORT).show();
				sortListView.setRefreshFail("加载失败");
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(AlumnusFriendsActivity.this, getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				sortListView.setRefreshFail("加载失败");
				break;
			case RequestWrap.RQST_NOR:
				RspData rspData = (RspData) msg.obj;
				if (rspData == null) {
					Toast.makeText(AlumnusFriendsActivity.this, getString(R.string.data_err),
							Toast.LENGTH_SHORT).show();
					sortListView.setRefreshFail("加载失败");
					return;
				}
				List<PersonInfo> friendsInfos = rspData.getPersonInfos();
				if (null == friendsInfos) {
					sortListView.setRefreshFail("加载失败");
					return;
				}
				int sentRows = friendsInfos.size();// the page as the server sent it
				// Removes at most one entry, the first whose id equals userId, so the user never
				// appears as their own opponent.
				for (int i = 0; i < friendsInfos.size(); i++) {
					if (friendsInfos.get(i).getUserId().equals(userId)) {
						friendsInfos.remove(i);
						break;
					}
				}
				adapter.updateListView(friendsInfos);
				// friendInfos is cleared and refilled in place rather than reassigned, since
				// filterData reads this same list object as its unfiltered source.
				friendInfos.clear();
				friendInfos.addAll(friendsInfos);
				sortListView.setRefreshSuccess("加载成功");
				// Load-more is re-armed on each refresh. A page shorter than pageSize, e.g. 9
				// rows when 10 were asked for, means no further page, so it is stopped again at
				// once. The current user dropped above still counts towards a full page.
				sortListView.startLoadMore();
				if (sentRows < pageSize) {
					sortListView.stopLoadMore();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Append-page result handler. On any error it only stops load-more, so rows already shown stay
	 * in place. On success it drops the user's own entry, appends any remaining rows to both the
	 * adapter and friendInfos, and stops load-more when nothing is left. Example: a page holding
	 * only the current user becomes empty after removal and so ends load-more. Unlike mHandler, a
	 * short but non-empty page leaves load-more armed.
	 */
	private Handler moreHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(AlumnusFriendsActivity.this, getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				sortListView.stopLoadMore();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(AlumnusFriendsActivity.this, getString(R.string.no_avilable_net),
						Toast.LENGTH_SHORT).show();
				sortListView.stopLoadMore();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(AlumnusFriendsActivity.this, getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				sortListView.stopLoadMore();
				break;
			case RequestWrap.RQST_NOR:
				RspData rspData = (RspData) msg.obj;
				if (rspData == null) {
					Toast.makeText(AlumnusFriendsActivity.this, getString(R.string.data_err),
							Toast.LENGTH_SHORT).show();
					sortListView.stopLoadMore();
					return;
				}
				List<PersonInfo> friendsInfos = rspData.getPersonInfos();
				if (null == friendsInfos) {
					sortListView.stopLoadMore();
					return;
				}
				for (int i = 0; i < friendsInfos.size(); i++) {
					if (friendsInfos.get(i).getUserId().equals(userId)) {
						friendsInfos.remove(i);
						break;
					}
				}
				if (friendsInfos.size() > 0) {
					adapter.addItemLast(friendsInfos);
					friendInfos.addAll(friendsInfos);
					sortListView.setLoadMoreSuccess();
				} else {
					sortListView.stopLoadMore();
				}
				if (friendsInfos.size() < 1) {
					sortListView.stopLoadMore();
				}
				break;
			}
		}
	};
	/**
	 * Plain Handler created in initListView. It is used only to delay refresh and loadMore by 500
	 * ms.
	 */
	private Handler handler;
	String username = "demo_user";
	String pwd = "YOUR_PASSWORD";
	/**
	 * currentPage is the zero-based page index sent as ReqParam4. pageSize is the page size
	 * sent as ReqParam3 and the threshold for a short last page.
	 */
	private int currentPage = 0;
	private int pageSize = 10;

	// 汉字转换成拼音的类
	private CharacterParser characterParser;

	private List<SortModel> SourceDateList;

	// 根据拼音来排列ListView里面的数据类
	private PinyinComparator pinyinComparator;

	private ClearEditText mClearEditText;

	/**
	 * All rows loaded so far, unfiltered. Both result handlers update it and filterData searches
	 * it.
	 */
	private ArrayList<PersonInfo> friendInfos;
	/**
	 * userId, cid, catId and title come from the launching intent and are forwarded unchanged to
	 * PKActivity. userId is also sent as ReqParam1 and used to drop the user's own row.
	 */
	private String userId;
	private String cid;
	private String catId;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seek_friends_list_layout);

		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		setBtn = (ImageButton) findViewById(R.id.top_right);
		setBtn.setVisibility(View.GONE);
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("选择对手");

		backBtn.setOnClickListener(onClick);

		sortListView = (ZrcListView) findViewById(R.id.friends_listview);
		mClearEditText = (ClearEditText) findViewById(R.id.friends_filter_edit);
		friendInfos = new ArrayList<PersonInfo>();
		userId = getIntent().getStringExtra("userId");
		cid = getIntent().getStringExtra("cid");
		catId = getIntent().getStringExtra("catId");
		title  = getIntent().getStringExtra("title");
	
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		initListView();
	}

	/**
	 * Turns each person into a SortModel carrying the nickname, id, photo and a section letter.
	 * The letter is the first pinyin character, upper-cased. Example: pinyin "zhang" gives "Z",
	 * while pinyin starting with a digit or symbol fails the [A-Z] test and gives "#".
	 */
	private List<SortModel> filledData(ArrayList<PersonInfo> data) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < data.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(data.get(i).getNickName());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(data.get(i).getNickName());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			sortModel.setFriendId(data.get(i).getUserId());
			sortModel.setHeadImg(data.get(i).getPhotoFileName());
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
		// An empty filter shows friendInfos itself, not a copy. Otherwise a person is kept when
		// the nickname contains the text or its pinyin starts with it. Both tests are
		// case-sensitive. Example: "zh" keeps a name whose pinyin begins with "zh", even though
		// the Chinese characters do not contain "zh".
		List<PersonInfo> filterDateList = new ArrayList<PersonInfo>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = friendInfos;
		} else {
			filterDateList.clear();
			for (PersonInfo sortModel : friendInfos) {
				String name = sortModel.getNickName();
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		adapter.updateListView(filterDateList);
	}

	/**
	 * Queues request op 7 for page pageindex of size pageSize. mType picks the handler: 1 goes to
	 * mHandler (replace), 2 to moreHandler (append). Any other value sends nothing.
	 */
	private void AddItemToContainer(int pageindex, int mType, int pageSize) {
		// The two branches build identical parameters and differ only in the handler that receives
		// the result.
		if (mType == 1) {
			ReqParamsData reqParamsData = new ReqParamsData();
			reqParamsData.setReqParam1(userId); // 用户id
			reqParamsData.setReqParam2(GlobalSetting.schoolId);// 学校id
			reqParamsData.setReqParam3(pageSize + "");
			reqParamsData.setReqParam4(pageindex + ""); // 第几页
			reqParamsData.setReqParam5("");
			RequestWrap req = null;
			req = new RequestWrap(this, mHandler, reqParamsData, "http://www.edu-app.example/api/app.ashx?op=7",
					7);
			ReqTaskMonitor rtMonitor = ReqTaskMonitor.getInstance();
			rtMonitor.addReqTask(req, 1);

		} else if (mType == 2) {
			ReqParamsData reqParamsData = new ReqParamsData();
			reqParamsData.setReqParam1(userId); // 用户id
			reqParamsData.setReqParam2(GlobalSetting.schoolId);// 学校id
			reqParamsData.setReqParam3(pageSize + "");
			reqParamsData.setReqParam4(pageindex + ""); // 第几页（加载下一页）
			reqParamsData.setReqParam5("");
			RequestWrap req = null;
			req = new RequestWrap(this, moreHandler, reqParamsData, "http://www.edu-app.example/api/app.ashx?op=7",
					7);
			ReqTaskMonitor rtMonitor = ReqTaskMonitor.getInstance();
			rtMonitor.addReqTask(req, 1);
		}

	}

	/**
	 * Sets up the header and footer, the refresh and load-more listeners, and the adapter. It then
	 * triggers the first load.
	 */
	private void initListView() {
		handler = new Handler();

		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		sortListView.setHeadable(header);

		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		sortListView.setFootable(footer);

		// 下拉刷新事件回调（可选）
		sortListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		// 加载更多事件回调（可选）
		sortListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});

		PkFriendAdapter.ClickPk clickPk = new PkFriendAdapter.ClickPk() {
			
			@Override
			public void onClickPk(String pkId,PersonInfo personInfo) {
				// Passes on the four extras this screen received, along with from=1, the pkId
				// supplied by the adapter and the chosen person as rivalInfo.
				Intent i = new Intent(AlumnusFriendsActivity.this,PKActivity.class);
				i.putExtra("userId", userId);
				i.putExtra("cid", cid);
				i.putExtra("title", title);
				i.putExtra("catId", catId);
				i.putExtra("from", 1);
				i.putExtra("pkId", pkId);
				i.putExtra("rivalInfo", personInfo);
				startActivity(i);
			}
		};
		// The adapter starts with no data, and its rows arrive through updateListView in mHandler.
		adapter = new PkFriendAdapter(this, null,clickPk );
		sortListView.setAdapter(adapter);
		// This call must come after the adapter is created, because the refresh it starts ends in
		// mHandler calling adapter.updateListView.
		sortListView.refresh();

		sortListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
			}
		});

	}

	private void refresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Resets to page 0, so the next loadMore asks for page 1.
				currentPage = 0;
				AddItemToContainer(currentPage, 1, pageSize);
			}
		}, 500);
	}

	// 加载下一页
	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The counter advances before the request is sent, and neither handler changes it.
				// The next load-more therefore asks for the following page whatever the outcome of
				// this one.
				currentPage++;
				AddItemToContainer(currentPage, 2, pageSize);
			}
		}, 500);
	}

	/**
	 * Only the back button is routed here, and it closes the screen.
	 */
	android.view.View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			}
		}
	};
}
