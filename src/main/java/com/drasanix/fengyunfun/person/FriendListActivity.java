/*
 * Shows the friend list passed in the "friends" intent extra through a FriendAdapter, with a
 * search box and two server actions. Typing in the box runs filterData, which narrows friendInfos
 * by nickname or by its pinyin and hands the result to the adapter. Swiping a row and confirming
 * the action sheet sends a delete request whose reply reaches mHandler, which drops that friend
 * from friendInfos and filters again. When the adapter calls clickTop with a friend id, a pin
 * request is sent, topHandler then asks for the list again, and friendsHandler replaces
 * friendInfos with the reply. A successful delete and a list reload both set an OK result carrying
 * delID -2 for the calling screen.
 */
package com.drasanix.fengyunfun.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dodola.model.SortModel;
import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.list.adapter.FriendAdapter;
import com.drasanix.modle.PersonInfo;
import com.drasanix.myview.ActionSheet;
import com.drasanix.myview.ClearEditText;
import com.drasanix.tools.CharacterParser;
import com.drasanix.tools.DensityUtil;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.HNZLog;
import com.drasanix.tools.PinyinComparator;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.GetFriendsReq;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.req.param.TopFriendReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表界面
 */
public class FriendListActivity extends PkBaseActivity {

	private ImageButton backBtn, setBtn;
	private TextView topTitle;
	private String userId;
	/**
	 * The full friend list that filterData narrows for display and mHandler removes rows from; it
	 * starts as the "friends" extra and each reload reply replaces it.
	 */
	private List<PersonInfo> friendInfos;
	private SwipeMenuListView sortListView;
	private ClearEditText mClearEditText;
	private FriendAdapter adapter;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private List<SortModel> SourceDateList;
	/**
	 * Index in friendInfos of the friend whose row was last swiped for deletion; mHandler removes
	 * this index when the delete succeeds.
	 */
	int delID = 0;
	private FriendAdapter.ClickTop clickTop;
	/**
	 * Together with pageindex, the reload after a pin asks for page 0 with up to 100 friends.
	 */
	private int pageSize = 100;
	private int pageindex = 0;

	/**
	 * Receives the friend list that topHandler requests after a successful pin; the three error
	 * codes only show a toast and leave the shown list as it was.
	 */
	private Handler friendsHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(FriendListActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(FriendListActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(FriendListActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(FriendListActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// The reply replaces the whole list; if it holds no list, the old one stays and no
				// result is set.
				friendInfos = data.getPersonInfos();
				if (friendInfos != null) {
					adapter.updateListView(friendInfos);
					Intent i = new Intent();
					// The same -2 signal that a delete sends, since the pin changed the order of
					// the friends.
					i.putExtra("delID", -2);
					setResult(RESULT_OK, i);
				}

				break;
			}
		};
	};

	/**
	 * Handles the reply to the delete request sent from the action sheet; status 0 means the
	 * friend was removed, and any other status only shows a failure toast and leaves friendInfos
	 * unchanged.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(FriendListActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(FriendListActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(FriendListActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(FriendListActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				int state = data.getStatus();
				if (state == 0) {
					Toast.makeText(FriendListActivity.this, "删除成功",
							Toast.LENGTH_SHORT).show();
					// The shown list is filtered again, so a search in progress drops the row too.
					friendInfos.remove(delID);
					filterData(mClearEditText.getText().toString());
					Intent i = new Intent();
					// -2 has the caller reload the friends: after a pin its copy is in another
					// order, so an index would drop another friend.
					i.putExtra("delID", -2);
					setResult(RESULT_OK, i);

				} else {
					Toast.makeText(FriendListActivity.this, "删除失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Handles the reply to the pin request sent by clickTop. The new order is not worked out here:
	 * on status 0 it requests the first page of friends again, and friendsHandler shows that
	 * reply.
	 */
	private Handler topHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(FriendListActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(FriendListActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(FriendListActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(FriendListActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				int state = data.getStatus();
				if (state == 0) {
					GetFriendsReq friendsReq = new GetFriendsReq();

					friendsReq.setCourseType("");
					friendsReq.setPageIndex(pageindex + "");
					friendsReq.setPageSize(pageSize + "");
					friendsReq.setQueryKey("");
					// This request takes the user id from GlobalSetting, while the pin and delete
					// requests use the "userId" extra.
					friendsReq.setUserID(GlobalSetting.userID);
					RequestWrap req = new RequestWrap(FriendListActivity.this,
							friendsHandler,
							friendsReq,
							"http://www.app-server.example/api/app.ashx?op=13", 13);
					ReqTaskMonitor.getInstance().addReqTask(req, 1);

				} else {
					Toast.makeText(FriendListActivity.this, "置顶失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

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
	 * Finds the views, reads the "userId" and "friends" extras, and attaches the adapter, the
	 * swipe menu and the listeners; no request is sent until the user pins or deletes a friend.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_list_layout);
		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		setBtn = (ImageButton) findViewById(R.id.top_right);
		setBtn.setVisibility(View.GONE);

		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("好友列表");
		backBtn.setOnClickListener(onClick);

		sortListView = (SwipeMenuListView) findViewById(R.id.friends_listview);

		mClearEditText = (ClearEditText) findViewById(R.id.friends_filter_edit);
		userId = getIntent().getStringExtra("userId");

		// The extra must be an ArrayList or absent, otherwise this cast throws; the adapter and
		// filterData then share this same list.
		friendInfos = (ArrayList<PersonInfo>) getIntent().getSerializableExtra(
				"friends");
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		mClearEditText.addTextChangedListener(new TextWatcher() {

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

		// The adapter calls this with a row's friend id; the current userId and that id go out as
		// request op 15, and topHandler gets the reply.
		clickTop = new FriendAdapter.ClickTop() {

			@Override
			public void onClickTop(String friendId) {
				TopFriendReq friendReq = new TopFriendReq();
				friendReq.setUserId(userId);
				friendReq.setFriendId(friendId);
				RequestWrap req = new RequestWrap(FriendListActivity.this,
						topHandler, friendReq, "http://www.app-server.example/api/app.ashx?op=15", 15);
				ReqTaskMonitor.getInstance().addReqTask(req, 1);
			}
		};
		adapter = new FriendAdapter(this, friendInfos,clickTop);
		sortListView.setAdapter(adapter);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Each row gets just this one item, so onMenuItemClick sees it as index 0.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 63,
						0x25)));
				// set item width
				deleteItem.setWidth(DensityUtil.dip2px(FriendListActivity.this,
						90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		sortListView.setMenuCreator(creator);

		// step 2. listener item click event
		sortListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
						// position counts the rows of the adapter's list, which may be filtered,
						// so the item is mapped back to its index in the full friendInfos for
						// mHandler to remove. Example: with friends A to E and a filter showing
						// only C and E, position 1 gives E and delID becomes 4.
						delID = friendInfos.indexOf(adapter.getItem(position));
						switch (index) {
						case 0:
								ActionSheet.showSheet(
										FriendListActivity.this,
										new ActionSheet.OnActionSheetSelected() {
											@Override
											public void onClick(int whichButton) {
												// Only the first sheet button sends the delete; any
												// other choice, or a cancel, sends nothing.
												switch (whichButton) {
												case 0:
													// Request op 14 carries the current user as param 1,
													// and its reply goes to mHandler.
													ReqParamsData reqParams = new ReqParamsData();
													reqParams
															.setReqParam1(userId);
													// The friend of the swiped row, from the list shown.
													reqParams.setReqParam2(((PersonInfo) adapter.getItem(position)).getUserId());
													RequestWrap req = new RequestWrap(
															FriendListActivity.this,
															mHandler,
															reqParams,
															"http://www.app-server.example/api/app.ashx?op=14",
															14);
													ReqTaskMonitor
															.getInstance()
															.addReqTask(req, 1);
													break;
												}
											}
										},
										new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(
													DialogInterface dialog) {
												
											}
										});
							break;
					
						}
						// Returning false lets the swipe menu close after the click.
						return false;
					}
				});

		// set SwipeListener
		sortListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
				HNZLog.i("start", position + "");
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
				HNZLog.i("end", position + "");
			}
		});

		// test item long click
		sortListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(getApplicationContext(),
						position + " long click", Toast.LENGTH_SHORT).show();
				// Returning false leaves the long press unconsumed; the toast only shows the row
				// position.
				return false;
			}
		});
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(ArrayList<PersonInfo> data) {
		// Builds one SortModel per friend, holding the nickname, the friend id, the photo file
		// name and an index letter. The letter is the upper-cased first character of the
		// nickname's pinyin when it is A to Z, and "#" otherwise; for example, a pinyin starting
		// "li" gives "L", and one starting "3" gives "#".
		List<SortModel> mSortList = new ArrayList<SortModel>();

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
	 */
	private void filterData(String filterStr) {
		// Empty or null text hands the adapter friendInfos itself, so the full list shows. Other
		// text builds a new list of each friend whose nickname contains it or whose pinyin starts
		// with it; both tests use indexOf and startsWith, so they are case-sensitive.
		List<PersonInfo> filterDateList = new ArrayList<PersonInfo>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = friendInfos;
		} else {
			filterDateList.clear();
			for (PersonInfo sortModel : friendInfos) {
				String name = sortModel.getNickName();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		adapter.updateListView(filterDateList);
	}
}
