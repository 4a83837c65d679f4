/*
 * Shows a paged, pull-to-refresh list of strangers loaded from the server, filters it as the user
 * types, and opens a chat with the person whose seek button is pressed. onCreate binds the views
 * and a text watcher, then initListView installs the header, footer and adapter and starts the
 * first refresh. The refresh and load-more listeners each post a delayed request through
 * AddItemToContainer, whose reply arrives in mHandler (replacing the list) or moreHandler
 * (appending a page). Both handlers turn every known person into a chat User keyed "a" plus the
 * user id and save them through UserDao; friendsInfos holds the full unfiltered list that
 * filterData searches.
 */
package com.drasanix.fengyunfun.person;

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
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.list.adapter.SeekFriendAdapter;
import com.drasanix.modle.PersonInfo;
import com.drasanix.myview.ClearEditText;
import com.drasanix.tools.CharacterParser;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.HNZLog;
import com.drasanix.tools.PinyinComparator;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.GetFriendsReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class SeekHelpStrangerActivity extends PkBaseActivity {

	private SeekFriendAdapter adapter;
	private ImageButton backBtn;
	private ImageButton setBtn;
	private TextView topTitle;
	private ZrcListView sortListView;
	private ClearEditText mClearEditText;

	private CharacterParser characterParser;
	/**
	 * Full list as received from the server: replaced on refresh, extended on each load more, and
	 * used as the source for filtering; it stays null until the first successful reply.
	 */
	private List<PersonInfo> friendsInfos;

	private PinyinComparator pinyinComparator;

	int delID = 0;
	private Handler handler;
	private List<SortModel> SourceDateList;
	private String userId;

	/**
	 * Handles replies to refresh requests (mType 1); every failure code shows a toast and marks
	 * the pull-to-refresh as failed, leaving the current rows in place.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(SeekHelpStrangerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				sortListView.setRefreshFail("加载失败");
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(SeekHelpStrangerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				sortListView.setRefreshFail("加载失败");
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(SeekHelpStrangerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				sortListView.setRefreshFail("加载失败");
				break;
			case RequestWrap.RQST_NOR:
				RspData data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(SeekHelpStrangerActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					sortListView.setRefreshFail("加载失败");
					return ;
				}
				friendsInfos = data.getPersonInfos();
				if (friendsInfos==null) {
					sortListView.setRefreshFail("加载失败");
					return ;
				}
				
				// The first page replaces whatever the adapter showed, then load more is
				// re-enabled for the following pages.
				adapter.updateListView(friendsInfos);
				sortListView.setRefreshSuccess("加载成功");
				sortListView.startLoadMore();
				
				// A page shorter than pageSize means the server has nothing more; for example 7
				// results with pageSize 10 turns load more off again right after it was started.
				if(friendsInfos.size()<pageSize){
					sortListView.stopLoadMore();
				}
				
				// Keying the map by the prefixed name collapses duplicate user ids into one User,
				// and the same "a" prefix is the id later passed to ChatActivity.
				Map<String, User> userlist = new HashMap<String, User>();
				for (PersonInfo followItem : friendsInfos) {

					User user = new User();
					user.setUsername("a" + followItem.getUserId());
					user.setNick(followItem.getNickName());
					user.setAvatar(followItem.getPhotoFileName());
					userlist.put("a"+followItem.getUserId(), user);
				}
				System.out.println("----------------" + userlist.values().toString());

				UserDao dao = new UserDao(SeekHelpStrangerActivity.this);

				List<User> users = new ArrayList<User>(userlist.values());
				dao.saveContactList(users);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles replies to load-more requests (mType 2); failures only stop load more, so rows
	 * already shown are kept.
	 */
	private Handler moreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(SeekHelpStrangerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				sortListView.stopLoadMore();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(SeekHelpStrangerActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				sortListView.stopLoadMore();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(SeekHelpStrangerActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				sortListView.stopLoadMore();
				break;
			case RequestWrap.RQST_NOR:
				RspData data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(SeekHelpStrangerActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					sortListView.stopLoadMore();
					return ;
				}
				List<PersonInfo> friendInfos = data.getPersonInfos();
				if (friendInfos==null) {
					sortListView.stopLoadMore();
					return ;
				}
				// New people are appended to the full list as well as to the adapter, so filtering
				// searches every page loaded so far.
				friendsInfos.addAll(friendInfos);
				// An empty page adds no rows and ends load more instead of reporting success.
				if (friendInfos.size() > 0) {
					adapter.addItemLast(friendInfos);
					sortListView.setLoadMoreSuccess();
				}else {
					sortListView.stopLoadMore();
				}
				
				if(friendInfos.size()<pageSize){
					sortListView.stopLoadMore();
				}
				
				// The map is rebuilt from all accumulated people rather than just the new page, so
				// earlier pages are saved to UserDao again.
				Map<String, User> userlist = new HashMap<String, User>();
				for (PersonInfo followItem : friendsInfos) {

					User user = new User();
					user.setUsername("a" + followItem.getUserId());
					user.setNick(followItem.getNickName());
					user.setAvatar(followItem.getPhotoFileName());
					userlist.put("a"+followItem.getUserId(), user);
				}
				System.out.println("----------------" + userlist.values().toString());

				UserDao dao = new UserDao(SeekHelpStrangerActivity.this);

				List<User> users = new ArrayList<User>(userlist.values());
				dao.saveContactList(users);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Zero-based page index: reset to 0 by refresh and incremented before each load-more request,
	 * so the first load more asks for page 1.
	 */
	private int currentPage = 0;
	/**
	 * Sent as the page size in every request and also used to detect the last page.
	 */
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.seek_friends_list_layout);

		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);

		setBtn = (ImageButton) findViewById(R.id.top_right);
		setBtn.setVisibility(View.GONE);

		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("陌生人列表");

		// Only the back button uses this listener; the right-hand button is hidden.
		backBtn.setOnClickListener(onClick);

		sortListView = (ZrcListView) findViewById(R.id.friends_listview);
		mClearEditText = (ClearEditText) findViewById(R.id.friends_filter_edit);

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		// 根据输入框输入值的改变来过滤搜索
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
	 * 为ListView填充数据
	 * 
	 * @param data
	 * @return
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

		List<PersonInfo> filterDateList = new ArrayList<PersonInfo>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = friendsInfos;
		} else if (friendsInfos != null) {
			filterDateList.clear();
			for (PersonInfo personInfo : friendsInfos) {
				String name = personInfo.getNickName();
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(personInfo);
				}
			}
		}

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

	/**
	 * 请求陌生人列表：mType为1时刷新，为2时加载更多
	 */
	private void AddItemToContainer(int pageindex, int mType, int pageSize) {
		if (mType == 1) {
			GetFriendsReq friendsReq = new GetFriendsReq();
			friendsReq.setCourseType("");
			friendsReq.setPageIndex(pageindex+"");
			friendsReq.setPageSize(pageSize+"");
			friendsReq.setQueryKey("");
			friendsReq.setUserID(GlobalSetting.userID);
			RequestWrap req = new RequestWrap(this, mHandler, friendsReq, "http://www.edu-service.example/api/app.ashx?op=685", 685);
			ReqTaskMonitor monitor = ReqTaskMonitor.getInstance();
			// The request is queued on the shared monitor; its result comes back as a Message to
			// the handler given above.
			monitor.addReqTask(req, 1);
		} else if (mType == 2) {
			GetFriendsReq friendsReq = new GetFriendsReq();
			friendsReq.setCourseType("");
			friendsReq.setPageIndex(pageindex+"");
			friendsReq.setPageSize(pageSize+"");
			friendsReq.setQueryKey("");
			friendsReq.setUserID(GlobalSetting.userID);
			RequestWrap req = new RequestWrap(this, moreHandler, friendsReq, "http://www.edu-service.example/api/app.ashx?op=685", 685);
			ReqTaskMonitor monitor = ReqTaskMonitor.getInstance();
			monitor.addReqTask(req, 1);
		}

	}

	/*
	 * **************************************************** 下拉刷新模块开始
	 ******************************************************/
	private void initListView() {
		// Created on the main thread, so the delayed runnables in refresh and loadMore run there.
		handler = new Handler();

		// 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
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
		
		// Opening the chat passes the same "a"-prefixed id that the handlers save in UserDao, then
		// closes this screen so going back skips the list.
		SeekFriendAdapter.ClickSeek clickSeek = new SeekFriendAdapter.ClickSeek() {
			
			@Override
			public void onClickSeek(PersonInfo personInfo) {
				Intent intent = new Intent(SeekHelpStrangerActivity.this,ChatActivity.class);
				intent.putExtra("userId", "a"+personInfo.getUserId());
				intent.putExtra("nickName", personInfo.getNickName());
				intent.putExtra("from", 1);
				startActivity(intent);
				SeekHelpStrangerActivity.this.finish();
			}
		};

		// The adapter starts without data; the first refresh reply fills it.
		adapter = new SeekFriendAdapter(this, null,clickSeek);
		sortListView.setAdapter(adapter);
		
		// Triggers the refresh listener above, which issues the first page request.
		sortListView.refresh();

		sortListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
					@Override
					public void onItemClick(ZrcListView parent,View view, int position, long id) {
						HNZLog.i("ddddd", "qqqqqqqqqq");
						SeekFriendAdapter.ViewHolder holder = (SeekFriendAdapter.ViewHolder) view
								.getTag();
						holder.seekBtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								
							}
						});
					}
				});
	}

	/**
	 * 刷新
	 */
	private void refresh() {
		// Waits one second, then resets to page 0 inside the runnable so a refresh always restarts
		// paging.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentPage = 0;
				AddItemToContainer(currentPage, 1, pageSize);
			}
		}, 1000);
	}

	/**
	 * 加载更多
	 */
	private void loadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page number is advanced before the request is built, so successive calls ask
				// for pages 1, 2, 3 and so on.
				AddItemToContainer(++currentPage, 2, pageSize);
			}
		}, 1000);
	}
}
