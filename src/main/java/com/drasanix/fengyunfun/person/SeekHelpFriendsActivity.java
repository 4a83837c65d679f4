/*
 * Shows the signed-in user's friends in a pull-to-refresh, load-more list with a text filter, and
 * opens a chat with a friend when their seek button is pressed. onCreate wires the views and calls
 * initListView, whose programmatic refresh starts the first load. refresh and loadMore post
 * delayed tasks that call AddItemToContainer, which queues a friends request on ReqTaskMonitor.
 * The result returns either to mHandler, which replaces the list, or to moreHandler, which appends
 * to it. Both handlers keep the shared friendsInfos list, which filterData searches, and save
 * every loaded friend as a chat contact through UserDao.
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
import com.drasanix.list.adapter.SeekFriendAdapter.ClickSeek;
import com.drasanix.list.adapter.SeekFriendAdapter.ViewHolder;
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
import zrc.widget.ZrcListView.OnItemClickListener;
import zrc.widget.ZrcListView.OnStartListener;

public class SeekHelpFriendsActivity extends PkBaseActivity {

	private ImageButton backBtn; // 1返回
	private ImageButton setBtn;
	private TextView topTitle;

	private ClearEditText mClearEditText; // 好友列表
	private ZrcListView sortListView;
	private SeekFriendAdapter adapter;
	/**
	 * All friends loaded so far. It stays null until the first successful refresh, is replaced by
	 * each refresh result and is extended by each load-more page.
	 */
	private List<PersonInfo> friendsInfos;

	private List<SortModel> SourceDateList;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	private String userId;
	int delID = 0;

	/**
	 * 处理刷新请求的结果
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Receives the outcome of a page-0 request queued with mType 1. Every failure branch
			// ends the pull-down state with setRefreshFail, so the header leaves its loading state
			// even when no data arrives.
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(SeekHelpFriendsActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				sortListView.setRefreshFail("加载失败");
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(SeekHelpFriendsActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				sortListView.setRefreshFail("加载失败");
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(SeekHelpFriendsActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				sortListView.setRefreshFail("加载失败");
				break;
			case RequestWrap.RQST_NOR:
				RspData rspData = (RspData) msg.obj;
				if (rspData == null) {
					Toast.makeText(SeekHelpFriendsActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
					sortListView.setRefreshFail("加载失败");
					return;
				}

				// This list object becomes the one that later load-more pages are appended to, and
				// the one that filterData reads.
				friendsInfos = rspData.getPersonInfos();
				if (friendsInfos == null) {
					sortListView.setRefreshFail("加载失败");
					return;
				}
				adapter.updateListView(friendsInfos);

				sortListView.setRefreshSuccess("加载成功");
				// (如果有分页信息)启用加载更多，通知适配器，并提供是否还有更多资源
				sortListView.startLoadMore();
				if (friendsInfos.size() < pageSize) {
					sortListView.stopLoadMore();
				}

				// Keys are "a" plus the user id, the same form passed to ChatActivity as "userId".
				// The map keeps one entry per id, so a friend listed twice is saved once.
				Map<String, User> userlist = new HashMap<String, User>();
				// 存入db
				for (PersonInfo followItem : friendsInfos) {
					User user = new User();
					user.setUsername("a" + followItem.getUserId());
					user.setNick(followItem.getNickName());
					user.setAvatar(followItem.getPhotoFileName());
					userlist.put("a" + followItem.getUserId(), user);
				}

				System.out.println("----------------" + userlist.values().toString());
				UserDao dao = new UserDao( SeekHelpFriendsActivity.this);
				List<User> users = new ArrayList<User>( userlist.values() );
				dao.saveContactList(users);

				break;
			}

		}
	};

	/**
	 * 处理加载更多请求的结果
	 */
	private Handler moreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Receives the outcome of a page request queued with mType 2. Every failure branch
			// calls stopLoadMore instead of reporting a refresh failure.
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(SeekHelpFriendsActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				sortListView.stopLoadMore();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(SeekHelpFriendsActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				sortListView.stopLoadMore();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(SeekHelpFriendsActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				sortListView.stopLoadMore();
				break;
			case RequestWrap.RQST_NOR:
				RspData rspData = (RspData) msg.obj;
				if (rspData == null) {
					Toast.makeText(SeekHelpFriendsActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
					sortListView.stopLoadMore();
					return;
				}

				List<PersonInfo> tempFriends = rspData.getPersonInfos();
				if (tempFriends == null) {
					sortListView.stopLoadMore();
					return;
				}

				// The page is added to the shared list before the adapter is told, so a filter
				// typed afterwards also searches the new friends.
				friendsInfos.addAll(tempFriends);

				// An empty page adds nothing to the adapter and ends load-more. A non-empty page
				// shorter than pageSize is shown first and then ends load-more at the check below.
				if (tempFriends.size() > 0) {
					adapter.addItemLast(tempFriends);
					sortListView.setLoadMoreSuccess();
				} else
					sortListView.stopLoadMore();

				if (tempFriends.size() < pageSize) {
					sortListView.stopLoadMore();
				}

				Map<String, User> userlist = new HashMap<String, User>();
				// 存入db
				for (PersonInfo followItem : friendsInfos) {
					User user = new User();
					user.setUsername("a" + followItem.getUserId());
					user.setNick(followItem.getNickName());

					user.setAvatar(followItem.getPhotoFileName());
					userlist.put("a" + followItem.getUserId(), user);
				}

				System.out
						.println("----------------" + userlist.values().toString());
				UserDao dao = new UserDao(SeekHelpFriendsActivity.this);
				List<User> users = new ArrayList<User>(userlist.values());
				dao.saveContactList(users);
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seek_friends_list_layout);

		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);

		setBtn = (ImageButton) findViewById(R.id.top_right);
		setBtn.setVisibility(View.GONE);

		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("好友列表");

		backBtn.setOnClickListener(onClick);
		sortListView = (ZrcListView) findViewById(R.id.friends_listview);
		mClearEditText = (ClearEditText) findViewById(R.id.friends_filter_edit);

		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();


		// Each edit re-runs the filter against the full friendsInfos list, so deleting characters
		// widens the result again.
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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
	 * 为ListView填充数据
	 * 
	 * @param data
	 */
	private List<SortModel> filledData(ArrayList<PersonInfo> data) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		// Each nickname is turned into pinyin, and its first character, uppercased, becomes the
		// section letter. For example, pinyin "zhang" gives "Z". A first character outside A–Z,
		// such as a digit, gives "#".
		for (int i = 0; i < data.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(data.get(i).getNickName());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(data.get(i)
					.getNickName());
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

		// Empty text shows the whole list, which is still null before the first load succeeds. A
		// non-empty filter typed before any load leaves the new empty list in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = friendsInfos;
		} else if (friendsInfos != null) {
			filterDateList.clear();
			for (PersonInfo sortModel : friendsInfos) {
				String name = sortModel.getNickName();
				// A friend matches if the nickname contains the text anywhere, or if its pinyin
				// starts with the text. For example, "li" matches a nickname containing "li" and
				// one whose pinyin begins "li". Both tests are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {

					filterDateList.add(sortModel);
				}
			}
		}

		adapter.updateListView(filterDateList);
	}

	// 点击事件响应处理
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			}
		}
	};

	/**
	 * 刷新添加数据操作的列表
	 * 
	 * @param pageindex
	 * @param mType
	 * @param pageSize
	 */
	private void AddItemToContainer(int pageindex, int mType, int pageSize) {
		// The two branches build identical requests. mType only chooses the handler: 1 sends to
		// mHandler (replace the list) and 2 sends to moreHandler (append to it). Any other value
		// sends nothing. Page index and size travel as decimal strings.
		if (mType == 1) {
			GetFriendsReq param = new GetFriendsReq();

			param.setCourseType("");
			param.setPageIndex(pageindex + "");
			param.setPageSize(pageSize + "");
			param.setQueryKey("");
			param.setUserID(GlobalSetting.userID);

			RequestWrap req = new RequestWrap(this, mHandler, param,
					"http://www.service.example/api/app.ashx?op=13", 13);

			ReqTaskMonitor mMonitor = ReqTaskMonitor.getInstance();
			// The request runs through the shared monitor, and its result comes back as a Message
			// whose what field is one of the RequestWrap codes handled above.
			mMonitor.addReqTask(req, 1);
		} else if (mType == 2) {
			GetFriendsReq param = new GetFriendsReq();

			param.setCourseType("");
			param.setPageIndex(pageindex + "");
			param.setPageSize(pageSize + "");
			param.setQueryKey("");
			param.setUserID(GlobalSetting.userID);

			RequestWrap req = new RequestWrap(this, moreHandler, param,
					"http://www.service.example/api/app.ashx?op=13", 13);
			// 刷新处理列表
			ReqTaskMonitor mMonitor = ReqTaskMonitor.getInstance();
			mMonitor.addReqTask(req, 1);
		}

	}

	private Handler handler;
	/**
	 * Page numbers are zero-based. refresh resets this to 0, and each loadMore advances it before
	 * asking.
	 */
	private int currentPage = 0;
	/**
	 * Sets both the page size asked of the server and the threshold below which a reply counts as
	 * the last page.
	 */
	private int pageSize = 10;

	private void initListView() {
		// Used only to delay the refresh and load-more requests. Replies come through mHandler and
		// moreHandler.
		handler = new Handler();
		// header
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		sortListView.setHeadable(header);

		// footer
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		sortListView.setFootable(footer);

		// 下拉刷新事件回调
		sortListView.setOnRefreshStartListener(new OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		// 加载更多事件回调
		sortListView.setOnLoadMoreStartListener(new OnStartListener() {
			@Override
			public void onStart() {

				loadMore();
			}
		});

		// 处理按钮事件
		ClickSeek objClick = new ClickSeek() {

			// The chat is opened with the same "a" plus user id used as the cached contact
			// username. This list screen then closes, so going back from the chat does not return
			// here.
			@Override
			public void onClickSeek(PersonInfo fi) {
				// 启动聊天界面

				Intent intent = new Intent(SeekHelpFriendsActivity.this,
				        ChatActivity.class);
				intent.putExtra("userId", "a" + fi.getUserId());
				intent.putExtra("nickName",fi.getNickName());
				intent.putExtra("from", 1);
				startActivity(intent);
				finish();

			}
		};

		// 手动进入刷新状态
		adapter = new SeekFriendAdapter(this, null,objClick);
		sortListView.setAdapter(adapter);
		// Putting the list into its refreshing state fires the refresh listener, which makes the
		// first load of page 0.
		sortListView.refresh();
		sortListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				HNZLog.i("ddddd", "qqqqqqqqqq");

				ViewHolder holder = (ViewHolder) view.getTag();
				holder.seekBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

			}

		});

	}

	// 刷新数据
	private void refresh() {
		// After a one-second delay, the list restarts from page 0 and the reply replaces
		// everything shown.
		handler.postDelayed(new Runnable() {
			public void run() {

				currentPage = 0;

				AddItemToContainer(currentPage, 1, pageSize);
			}
		}, 1000);
	}

	// 取更多数据
	private void loadMore() {
		handler.postDelayed(new Runnable() {
			public void run() {

				// The page number is incremented before the request, so the first load-more after
				// a refresh asks for page 1.
				currentPage++;

				AddItemToContainer(currentPage, 2, pageSize);
			}
		}, 1000);
	}
}
