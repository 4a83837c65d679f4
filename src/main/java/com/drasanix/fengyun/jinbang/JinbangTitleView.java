/*
 * Shows two ranking lists as swipeable pages under a two-tab strip, with the regional ranking on
 * page 0 and the friend ranking on page 1. createView inflates the title bar and calls
 * initViewPaper, which builds both pull-to-refresh lists, gives each a header for the top-ranked
 * person, and sends the first page request for each. AddItemToContainer queues a RankingReq, and
 * the reply reaches mHandler for friends or regionalHandler for the regional list. Each handler
 * fills its header from the first entry and then replaces or extends its StaggeredAdapter. Both
 * handlers read the one shared type field, so it holds the type of the most recently sent request.
 */
package com.drasanix.fengyun.jinbang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dodowaterfall.widget.ScaleImageView;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.drasanix.fengyunfun.activity.FriendActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.fengyunfun.activity.RefreshActivity;
import com.drasanix.modle.PersonInfo;
import com.drasanix.myview.BaseKeeper;
import com.drasanix.myview.BaseView;
import com.drasanix.myview.DragLayout;
import com.drasanix.tools.DrasanixTools;
import com.drasanix.tools.HNZLog;
import com.drasanix.tools.MySharePreferences;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.RankingReq;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.maxwin.view.XListView;

@SuppressLint("ResourceAsColor")
public class JinbangTitleView extends BaseView {
	private ImageButton menuBtn = null;
	private ImageButton setBtn = null;
	private TextView topTitle = null;
	private ViewPager jinbangViewPaper;
	/**
	 * Tab labels, one per pager page, so index i selects page i; they are filled from the first
	 * two children of jinbang_paper_layout.
	 */
	private TextView[] arrTextViews = new TextView[2];
	private LinearLayout jinbang_paper_layout;
	/**
	 * Pager pages in order: index 0 is the regional list and index 1 is the friend list, because
	 * initViewPaper adds them in that order.
	 */
	private List<View> list;
	private Activity act;
	private String userId;
	private RefreshActivity refreshActivity;
	private XListView friendAdapterView = null;
	private XListView regionalAdapterView = null;
	private StaggeredAdapter friendAdapter = null;
	private StaggeredAdapter regionalAdapter = null;
	/**
	 * Zero-based index of the last friend page received; only mHandler raises it, when a load-more
	 * reply arrives, and onRefresh resets it to 0.
	 */
	private int currentPage = 0;
	private int regionalPage = 0;
	/**
	 * Page size sent with every request and also the end-of-data test: a reply with fewer entries
	 * turns load-more off, e.g. 7 < 11 disables it, while 11 keeps it on.
	 */
	private int pageSize = 11;
	/**
	 * The next four views form the friend list's header, filled by mHandler from entry 0 of a
	 * refresh reply.
	 */
	private TextView nickName;
	private TextView levelName;
	private ScaleImageView image;
	private ImageView levelImg;
	private ImageFetcher mImageFetcher;
	/**
	 * The next four views form the regional list's header, filled the same way by regionalHandler.
	 */
	private TextView regionalNickName;
	private TextView regionalLevelName;
	private ScaleImageView regionalImage;
	private ImageView regionalLevelImg;
	/**
	 * Last page index passed to onPageSelected; onPageScrolled reads it to decide whether the side
	 * menu may scroll.
	 */
	private int currentItem = 0;
	private int lastValue = -1;
	// 判断是否在滚动
	private boolean isScrolling;
	
	/**
	 * source must be the user's id as a String, or the cast fails; both lists compare tapped
	 * entries against this id.
	 */
	public JinbangTitleView(DragLayout mMenu, BaseKeeper keeper, Object source,boolean save, RefreshActivity refreshActivity) {
		super(mMenu, keeper, source,save);
		this.userId = (String)source;
		this.refreshActivity = refreshActivity;
	}


	@Override
	public View createView(Activity act) {
		// act is stored before initViewPaper runs, because that method uses it for inflating,
		// colours and the image fetcher.
		this.act = act;
		View tempView = act.getLayoutInflater().inflate(R.layout.jinbang_title_view, null);
		menuBtn = (ImageButton) tempView.findViewById(R.id.back);
		setBtn = (ImageButton) tempView.findViewById(R.id.top_right);
		topTitle = (TextView) tempView.findViewById(R.id.top_title);
		topTitle.setText("金榜题名");
		menuBtn.setOnClickListener(onClick);
		setBtn.setOnClickListener(onClick);
		jinbang_paper_layout = (LinearLayout) tempView.findViewById(R.id.jinbang_paper_layout);
		jinbangViewPaper = (ViewPager) tempView.findViewById(R.id.viewPager_vew_jinbang);
		// Runs only after jinbang_paper_layout and jinbangViewPaper are found, since it reads
		// both.
		initViewPaper();
		return tempView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void updateView(Object obj) {

	}

	@Override
	public void setParams(Object params) {

	}

	/**
	 * Back toggles the slide menu; the top-right button calls chooseOne(0), the same action as
	 * tapping the user's own ranking entry.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				mMenu.toggle();
				break;
			case R.id.top_right:
				refreshActivity.chooseOne(0);
				break;
			}
		}
	};
	
	/**
	 * Builds the tab strip, both ranking pages with their headers and listeners, the pager adapter
	 * and the menu-scroll rules, and sends the first request for each list. It needs at least two
	 * TextView children in jinbang_paper_layout.
	 */
	private void initViewPaper() {
		for (int i = 0; i < arrTextViews.length; i++) {
			arrTextViews[i] = (TextView) jinbang_paper_layout.getChildAt(i);
			arrTextViews[i].setEnabled(true);
			arrTextViews[i].setBackgroundColor(act.getResources().getColor(R.color.viewpaper_bg));
			arrTextViews[i].setTextColor(act.getResources().getColor(R.color.viewpaper_text_color));
			// Each tab's tag holds its own index, which its click listener reads to select the
			// matching page.
			arrTextViews[i].setTag(i);
			arrTextViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jinbangViewPaper.setCurrentItem((Integer) v.getTag());
				}
			});
		}
		// Tab 0 starts highlighted and disabled to match the pager's starting page; a disabled tab
		// does not fire its click.
		arrTextViews[0].setEnabled(false);
		arrTextViews[0].setBackgroundColor(act.getResources().getColor(R.color.viewpaper_click_bg));
		arrTextViews[0].setTextColor(act.getResources().getColor(R.color.white));
		list = new ArrayList<View>();
		LayoutInflater mInflater = act.getLayoutInflater();
		// The regional page is built first so it becomes pager page 0.
		View regionalHotList = mInflater.inflate(R.layout.act_pull_to_refresh_sample, null);
		regionalAdapterView = (XListView) regionalHotList.findViewById(R.id.list);
		regionalAdapterView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh restarts from page 0; load-more asks for the next page, and the
				// counter moves on only when that page arrives.
				regionalPage = 0;
				AddItemToContainer(regionalPage, 1, 1);
			}

			@Override
			public void onLoadMore() {
				AddItemToContainer(regionalPage + 1, 2, 1);
			}
		});
		regionalAdapter = new StaggeredAdapter(act, regionalAdapterView);
		regionalAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the list's own refresh row and position 1 the header showing entry
				// 0, so position-1 is the entry the tapped row shows.
				PersonInfo friendInfo = (PersonInfo) regionalAdapter.getItem(position-1);
					// Tapping the user's own entry goes to chooseOne(0); any other entry opens
					// FriendActivity with that person's id under "friendId".
					if(friendInfo.getUserId().equals(userId)){
						refreshActivity.chooseOne(0);
					}else{
						Intent intent = new Intent(act,FriendActivity.class);
						intent.putExtra("friendId", friendInfo.getUserId());
						act.startActivity(intent);	
					}				
			}
		});
		View regionalView = mInflater.inflate(R.layout.infos_list, null);
		regionalImage = (ScaleImageView) regionalView.findViewById(R.id.news_pic);
		regionalNickName = (TextView) regionalView.findViewById(R.id.news_title);
		regionalLevelImg = (ImageView) regionalView.findViewById(R.id.ranking_level_img);
		regionalLevelName = (TextView) regionalView.findViewById(R.id.ranking_name);
		// The header shows entry 0 of the latest refresh, and the adapter's rows start from entry
		// 1.
		regionalAdapterView.addHeaderView(regionalView);regionalAdapterView.setAdapter(regionalAdapter);
		// First regional request, sent as a refresh (type 1); regionalHandler handles the reply
		// later.
		AddItemToContainer(regionalPage, 1, 1);
		list.add(regionalHotList);
		View friendHotList = mInflater.inflate(R.layout.act_pull_to_refresh_sample, null);		
		friendAdapterView = (XListView) friendHotList.findViewById(R.id.list);
		// Load-more is switched on here for the friend list only; the regional list gets its
		// setting from the first regionalHandler reply.
		friendAdapterView.setPullLoadEnable(true);
		friendAdapterView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				currentPage = 0;
				AddItemToContainer(currentPage, 1, 0);
			}
			@Override
			public void onLoadMore() {
				AddItemToContainer(currentPage + 1, 2, 0);
			}
		});
		friendAdapter = new StaggeredAdapter(act, friendAdapterView);
		friendAdapterView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// Shifted by one, the same as the regional list: position-1 is the entry the
				// row shows.
				PersonInfo friendInfo = (PersonInfo) friendAdapter.getItem(position-1);
				if(friendInfo.getUserId().equals(userId)){
					refreshActivity.chooseOne(0);
				}else{
					Intent intent = new Intent(act,FriendActivity.class);
					intent.putExtra("friendId", friendInfo.getUserId());
					act.startActivity(intent);	
				}		
			}
		});
		// One fetcher serves both headers and the rows of both adapters. The handlers use it when
		// replies arrive as messages, and by then this method has already set it.
		mImageFetcher = new ImageFetcher(act, 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		// Lets queued image loads run rather than exit early.
		mImageFetcher.setExitTasksEarly(false);
		View convertView = mInflater.inflate(R.layout.infos_list, null);
		image = (ScaleImageView) convertView.findViewById(R.id.news_pic);
		nickName = (TextView) convertView.findViewById(R.id.news_title);
		levelImg = (ImageView) convertView.findViewById(R.id.ranking_level_img);
		levelName = (TextView) convertView.findViewById(R.id.ranking_name);
		friendAdapterView.addHeaderView(convertView);
		friendAdapterView.setAdapter(friendAdapter);
		// Friend request sent second; because type is a single field, it now holds 1 for both
		// pending first replies.
		AddItemToContainer(currentPage, 1, 0);
		list.add(friendHotList);
		jinbangViewPaper.setAdapter(new MyAdapter(list));
		// Every touch on the pager turns menu scrolling off. Returning false leaves the touch to
		// the pager, and onPageScrolled may turn scrolling back on.
		jinbangViewPaper.setOnTouchListener(new View.OnTouchListener() {		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mMenu.setScroll(false);
				return false;
			}
		});
		// Menu scrolling starts off, so the side menu doesn't grab swipes meant for the pager.
		mMenu.setScroll(false);
		jinbangViewPaper.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {		
			// 滚动时调用
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// On page 0, menu scrolling is on only while a drag is in progress and the pager
				// has not moved, i.e. offset 0 px, for example when pulling right past the first
				// page. Any offset turns it off, and on every other page it stays off.
				if (currentItem == 0) {
					if (positionOffsetPixels == 0 && isScrolling) {
						mMenu.setScroll(true);
					} else {
						mMenu.setScroll(false);
					}
				} else if (currentItem == list.size() - 1) {
					mMenu.setScroll(false);
				}else {
					mMenu.setScroll(false);
				}
			}
			// 当前的position
			@Override
			public void onPageSelected(int position) {
				// position also indexes arrTextViews, so the number of pages must stay equal to
				// the two tabs.
				currentItem = position;
				for(int i=0;i<arrTextViews.length;i++){
					arrTextViews[i].setEnabled(true);
					arrTextViews[i].setBackgroundColor(act.getResources().getColor(R.color.viewpaper_bg));
					arrTextViews[i].setTextColor(act.getResources().getColor(R.color.viewpaper_text_color));
				}
				arrTextViews[position].setEnabled(false);
				arrTextViews[position].setBackgroundColor(act.getResources().getColor(R.color.viewpaper_click_bg));
				arrTextViews[position].setTextColor(act.getResources().getColor(R.color.white));
			}
			// 状态改变的时候调用
			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					isScrolling = true;
				} else {
					isScrolling = false;
				}
			}
		});
	}
	
	/**
	 * Pages are views built once and kept in list. instantiateItem attaches the held view and
	 * destroyItem detaches it, so a page that comes back is the same view with the items it
	 * already holds. isViewFromObject compares by identity, which works because the key returned
	 * is the view itself.
	 */
	class MyAdapter extends PagerAdapter {  
        private List<View> list;  
        public MyAdapter(List<View> list){   
            this.list=list;  
        }  
        @Override  
        public int getCount() {  
            return list.size();  
        }  
  
        @Override  
        public boolean isViewFromObject(View view, Object object) {  
            return view==object;  
        }  
          
        @Override  
        public int getItemPosition(Object object)   
        {            
          // The default result reports every page as unchanged, so notifyDataSetChanged never
          // re-creates the pages.
          return super.getItemPosition(object);  
        }   
  
        //滑动切换的时候销毁当前的组件  
        @Override  
        public void destroyItem(View container, int position, Object object) {  
            ((ViewPager) container).removeView(list.get(position));  
        }
  
        //每次滑动的时候生成的组件  
        @Override  
        public Object instantiateItem(View container, int position) {  
            ((ViewPager) container).addView(list.get(position));  
            return list.get(position);  
        }  
    }  
	
	/**
	 * Replies for the friend ranking (op 24). what 1-3 show a network error toast, 4 carries the
	 * RspData. Every reply ends the refresh or load-more it answers; an empty load-more page ends
	 * loading more, and an empty refresh changes nothing.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Both spinners stop before what is checked, so every outcome, error or data, ends the
			// pending refresh or load-more.
			friendAdapterView.stopRefresh();
			friendAdapterView.stopLoadMore();
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(act, act.getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(act, act.getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(act, act.getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(act, act.getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					break;
				}
				List<PersonInfo> personInfos = data.getPersonInfos();
				HNZLog.i("personInfos", String.valueOf(personInfos));			
					// type is read when the reply arrives, so it is the type of the last request
					// sent from either list, not necessarily the one this reply answers.
					if (personInfos != null&&(personInfos.size()>0||type==2)) {
						if (type==1) {
							nickName.setText(personInfos.get(0).getNickName());
							levelName.setText(personInfos.get(0).getAveTitle());
							String avLevelName = personInfos.get(0).getAveLevelName();
							// LVName and LVImg work as parallel arrays: a name match at index i
							// picks icon i, and when nothing matches the icon stays as it was.
							for (int i=0;i<DrasanixTools.LVName.length;i++) {
								if (avLevelName.equals(DrasanixTools.LVName[i])) {
									levelImg.setImageResource(DrasanixTools.LVImg[i]);
									break;
								}
							}
							image.setImageWidth(200);
							image.setImageHeight(150);
							mImageFetcher.loadImage(personInfos.get(0).getPhotoFileName(), image);
							// addItemTop replaces every entry. Entry 0 also fills the header, and
							// the rest become rows because getCount subtracts one.
							friendAdapter.addItemTop(personInfos);
							friendAdapter.notifyDataSetChanged();
							friendAdapterView.stopRefresh();
							if(personInfos.size()<pageSize){
								friendAdapterView.setPullLoadEnable(false);
							}else{
								friendAdapterView.setPullLoadEnable(true);
							}
						} else if (type==2) {
							friendAdapterView.stopLoadMore();
							// The counter rises before the append, even for an empty page, so the
							// next load-more asks for the page after this one.
							currentPage++;
							friendAdapter.addItemLast(personInfos);
							friendAdapter.notifyDataSetChanged();
							if(personInfos.size()<pageSize){
								friendAdapterView.setPullLoadEnable(false);
							}else{
								friendAdapterView.setPullLoadEnable(true);
							}
						}
					} 
				break;
			}
		};
	};
	
	/**
	 * Same flow as mHandler, but for the op 25 regional replies: it fills the regional header,
	 * regionalAdapter and regionalPage.
	 */
	private Handler regionalHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			regionalAdapterView.stopRefresh();
			regionalAdapterView.stopLoadMore();
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(act, act.getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(act, act.getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(act, act.getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(act, act.getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					break;
				}
				List<PersonInfo> personInfos = data.getPersonInfos();
				HNZLog.i("personInfos", String.valueOf(personInfos));			
					if (personInfos != null&&(personInfos.size()>0||type==2)) {
						if (type==1) {
							regionalNickName.setText(personInfos.get(0).getNickName());
							regionalLevelName.setText(personInfos.get(0).getAveTitle());
							String avLevelName = personInfos.get(0).getAveLevelName();
							for (int i=0;i<DrasanixTools.LVName.length;i++) {
								if (avLevelName.equals(DrasanixTools.LVName[i])) {
									regionalLevelImg.setImageResource(DrasanixTools.LVImg[i]);
									break;
								}
							}
							regionalImage.setImageWidth(200);
							regionalImage.setImageHeight(150);
							mImageFetcher.loadImage(personInfos.get(0).getPhotoFileName(), regionalImage);
							regionalAdapter.addItemTop(personInfos);
							regionalAdapter.notifyDataSetChanged();
							regionalAdapterView.stopRefresh();
							if(personInfos.size()<pageSize){
								regionalAdapterView.setPullLoadEnable(false);
							}else{
								regionalAdapterView.setPullLoadEnable(true);
							}
						} else if (type==2) {
							regionalAdapterView.stopLoadMore();
							// The counter rises for every load-more reply that passes the check,
							// including an empty one, which also turns load-more off since 0 < 11.
							regionalPage++;
							regionalAdapter.addItemLast(personInfos);
							regionalAdapter.notifyDataSetChanged();
							if(personInfos.size()<pageSize){
								regionalAdapterView.setPullLoadEnable(false);
							}else{
								regionalAdapterView.setPullLoadEnable(true);
							}
						}
					} 
				break;
			}
		};
	};

	
	/**
	 * Shared by both handlers; each AddItemToContainer call overwrites it before queuing its
	 * request.
	 */
	private int type;
	/**
	 * pageindex is the zero-based page to fetch; type 1 replaces the list (refresh), type 2
	 * appends (load more); ranking 0 is the friend ranking, ranking 1 is the regional ranking. Any
	 * other ranking sends nothing.
	 */
	private void AddItemToContainer(int pageindex, int type,int ranking) {
		this.type = type;
		if (ranking == 0) {
			// The friend request sends the user id and the course type from preferences. The
			// regional branch below sends the course type and province id but no user id.
			RankingReq rankingReq = new RankingReq();
			MySharePreferences mspf = new MySharePreferences(act);
			String courseTypeId = mspf.getCourseType();
			rankingReq.setUserID(userId);
			rankingReq.setCourseType(courseTypeId);
			rankingReq.setPageIndex(pageindex + "");
			rankingReq.setPageSize(pageSize + "");
			RequestWrap req = new RequestWrap(act, mHandler, rankingReq,
					"http://www.rank-service.example/api/app.ashx?op=24", 24);
			ReqTaskMonitor monitor = ReqTaskMonitor.getInstance();
			// Queued with the shared ReqTaskMonitor; the result comes back as a Message on
			// mHandler, where what is one of the RequestWrap codes.
			monitor.addReqTask(req, 1);
		} else if (ranking == 1) {
			RankingReq rankingReq = new RankingReq();
			MySharePreferences mspf = new MySharePreferences(act);
			String courseTypeId = mspf.getCourseType();
			String provinceId = mspf.getProvinceId();
			rankingReq.setCourseType(courseTypeId);
			rankingReq.setPageIndex(pageindex + "");
			rankingReq.setPageSize(pageSize + "");
			rankingReq.setProvinceId(provinceId);
			RequestWrap req = new RequestWrap(act, regionalHandler, rankingReq, "http://www.rank-service.example/api/app.ashx?op=25", 25);
			ReqTaskMonitor monitor = ReqTaskMonitor.getInstance();
			monitor.addReqTask(req, 1);
		}
	}

	/**
	 * Holds the entries of one ranking list in reply order. Entry 0 belongs to the list's header,
	 * so rows show entries 1 onward.
	 */
	public class StaggeredAdapter extends BaseAdapter {

		private LinkedList<PersonInfo> mInfos;
		private XListView mListView;
		private Context mContext;

		public StaggeredAdapter(Context context, XListView xListView) {
			mContext = context;
			mInfos = new LinkedList<PersonInfo>();
			mListView = xListView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row p shows entry p+1, except that p equal to getCount() uses entry p. For example,
			// with 11 entries getCount is 10, so rows 0 to 9 show entries 1 to 10.
			PersonInfo duitangInfo = mInfos.get(position == getCount() ? position
					: position + 1);
			ViewHolder holder;
			// A new row inflates infos_list and caches its child views in a ViewHolder; a recycled
			// row reuses the holder from its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.infos_list, null);
				holder = new ViewHolder();
				holder.imageView = (ScaleImageView) convertView
						.findViewById(R.id.news_pic);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.news_title);
				holder.levelImg = (ImageView) convertView
						.findViewById(R.id.ranking_level_img);
				holder.levelView = (TextView) convertView
						.findViewById(R.id.ranking_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows get the same fixed 200 by 150 image size as the headers before their photo
			// loads.
			holder.imageView.setImageWidth(200);
			holder.imageView.setImageHeight(150);
			holder.contentView.setText(duitangInfo.getNickName());
			holder.levelView.setText(duitangInfo.getAveTitle());
			String avLevelName = duitangInfo.getAveLevelName();
			// Same parallel-array lookup as the handlers; with no match, a recycled row keeps the
			// icon it showed before.
			for (int i=0;i<DrasanixTools.LVName.length;i++) {
				if (avLevelName.equals(DrasanixTools.LVName[i])) {
					holder.levelImg.setImageResource(DrasanixTools.LVImg[i]);
					break;
				}
			}
			mImageFetcher.loadImage(duitangInfo.getPhotoFileName(), holder.imageView);
			return convertView;
		}

		class ViewHolder {
			ScaleImageView imageView;
			TextView contentView;
			ImageView levelImg;
			TextView levelView;
		}

		@Override
		public int getCount() {
			// One less than the stored entries, because entry 0 is shown in the header rather than
			// as a row.
			return mInfos.size() - 1;
		}

		@Override
		public Object getItem(int position) {
			// Indexes mInfos directly, without getView's shift, so the click listeners pass
			// position-1 to reach the shown entry.
			return mInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Appends a load-more page after the current entries in order.
		 */
		public void addItemLast(List<PersonInfo> datas) {
			mInfos.addAll(datas);
		}
		
		public void addItemTop(List<PersonInfo> datas) {
			// Clears the list, then adds the refresh page in order, so a refresh replaces
			// everything loaded before.
			mInfos.clear();
			for (PersonInfo data : datas) {
				mInfos.addLast(data);
			}
		}
	}
}
