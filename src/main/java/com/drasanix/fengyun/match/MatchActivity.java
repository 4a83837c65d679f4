/*
 * Shows a swipeable set of match games and lets the user share a game, start it or view its
 * results. On each resume it asks the server for the game list, then fills the pager, indicator,
 * title, rule header, end-time text, start-button label and prize list for the selected page. The
 * field currentItem is first read from the launch bundle and then updated by page selection, and
 * it indexes rspPrizeDatas everywhere. So share and start clicks only act after the list has
 * loaded. Start either opens the result screen or sends an entry request, and that request's
 * handler chooses the next screen. Each of the three handlers shows a toast on request or network
 * failure.
 */
package com.drasanix.fengyun.match;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.fengyun.pk.ChoiceRivalActivity;
import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.list.adapter.ImagePagerAdapter;
import com.drasanix.myview.CirclePageIndicatorB;
import com.drasanix.myview.PageIndicator;
import com.drasanix.tools.DrasanixTools;
import com.drasanix.tools.GlobalSetting;
import com.drasanix.tools.ShareUtil;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.rsp.been.PrizeData;
import com.evnoza.rsp.been.RspPrizeData;
import com.evnoza.rsp.been.ShareData;

import java.util.List;

public class MatchActivity extends PkBaseActivity{
	private ImageButton backBtn;
	private ImageButton setBtn;
	private TextView topTitle;
	private ViewPager viewPager;
	private PageIndicator mIndicator;
	private Button start_match;
	private TextView match_end_time;
	private Button match_situation;
	private TextView match_rule;
    private ListView match_listview;
    /**
     * Index into rspPrizeDatas of the page on screen; the list handler, the page listener and
     * every click branch read it.
     */
    private int currentItem;
    /**
     * Created on the first list reply and reused after that through updateListView, so the
     * ListView keeps the same adapter and header.
     */
    private MyAdapter adapter;
    private String userId;
    /**
     * Null until the first list reply arrives and replaced by each later reply; the share and
     * start clicks check it for null before indexing.
     */
    private List<RspPrizeData> rspPrizeDatas;
    /**
     * Label beside the end time; it is hidden whenever the game is shown as ended.
     */
    private TextView match_end_time_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match);
		
		backBtn = (ImageButton)findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		
		setBtn = (ImageButton)findViewById(R.id.top_right);
		setBtn.setImageResource(R.drawable.share_background);
		topTitle = (TextView)findViewById(R.id.top_title);
		topTitle.setText("PK大赛");
		backBtn.setOnClickListener(onClick);
		setBtn.setOnClickListener(onClick);
		
		viewPager = (ViewPager)findViewById(R.id.match_view_pager);
		mIndicator = (CirclePageIndicatorB)findViewById(R.id.match_indicator);
		start_match = (Button)findViewById(R.id.start_match);
		match_end_time = (TextView)findViewById(R.id.match_end_time);
		match_situation = (Button)findViewById(R.id.match_situation);
		match_listview = (ListView)findViewById(R.id.match_listview);
		match_end_time_tv = (TextView)findViewById(R.id.match_end_time_tv);
		start_match.setOnClickListener(onClick);
		match_situation.setOnClickListener(onClick);
		
		// The launch intent must carry a Bundle extra "bundle"; getInt returns 0 when "page" is
		// absent, so the first game is shown.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// Read once at creation; the share request reads GlobalSetting.userID again at click time
		// instead.
		userId = GlobalSetting.userID;
		currentItem = bundle.getInt("page");
		
		LayoutInflater inflater = getLayoutInflater();
		
		
		// The rule header is inflated without a parent and added before matchHandler sets the
		// adapter, as older ListView versions require; it makes the rule text scroll with the
		// prize rows.
		View view = inflater.inflate(R.layout.match_rule_item_top, null);
		match_rule = (TextView) view.findViewById(R.id.match_rule);
		match_listview.addHeaderView(view);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from a game or result screen refetches join flags
		// and challenge counts; the reply goes to matchHandler through the shared ReqTaskMonitor
		// queue.
		ReqParamsData paramsData = new ReqParamsData();
		paramsData.setReqParam1(userId);
		paramsData.setReqParam2("DrasaNix");
		RequestWrap req = new RequestWrap(this, matchHandler, paramsData, "http://api.quizapp.example/api/app.ashx?op=10000", 10000);
		ReqTaskMonitor monitor = ReqTaskMonitor.getInstance();
		monitor.addReqTask(req, 1);
	}


	private Handler mHandler = new Handler(){
   	 // Handles the reply to the entry request sent by the start button.
   	 public void handleMessage(Message msg) {
   		    switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(MatchActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(MatchActivity.this,getString(R.string.no_avilable_net),Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(MatchActivity.this,getString(R.string.net_err),Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData rspData = (RspData) msg.obj;
				if(null == rspData){
					Toast.makeText(MatchActivity.this,getString(R.string.data_err),Toast.LENGTH_SHORT).show();
					return;
				}else{
					int state = rspData.getStatus();
					// On status 0, game type 1 opens rival choice with the course and sub-category
					// ids; any other type opens the subject screen with the game id and time
					// limit.
					if(state == 0){
						int gameType = rspPrizeDatas.get(currentItem).getGameType();
						if(gameType == 1){
							Intent intent = new Intent(MatchActivity.this, ChoiceRivalActivity.class);
							intent.putExtra("userId", userId);
							intent.putExtra("cid",rspPrizeDatas.get(currentItem).getCourseId());
							intent.putExtra("catId",rspPrizeDatas.get(currentItem).getSubCatId());
							startActivity(intent);
						}else{
							Intent intent = new Intent(MatchActivity.this, MatchSubjectActivity.class);
							intent.putExtra("userId", userId);
							intent.putExtra("cid",rspPrizeDatas.get(currentItem).getCourseId());
							intent.putExtra("gameId",rspPrizeDatas.get(currentItem).getGameId());
							intent.putExtra("LimitSeconds",rspPrizeDatas.get(currentItem).getGameLimitSeconds());
							startActivity(intent);
						}
						
					}else if(state == 1000101){
						start_match.setText("已经挑战，查看结果");
						Intent i = new Intent(MatchActivity.this, MatchResultActivity.class);
						if(null != rspPrizeDatas){
							i.putExtra("gameId", rspPrizeDatas.get(currentItem).getGameId());
						}
						i.putExtra("userId", userId);
						startActivity(i);
					}
				}
				break;

			default:
				break;
			}
   	 }
	};
	
	private Handler matchHandler = new Handler(){
	   	 // Handles the game-list reply and builds the whole page from it.
	   	 public void handleMessage(Message msg) {
	   		    switch (msg.what) {
				case RequestWrap.RQST_PROG_ERR:
					Toast.makeText(MatchActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
					break;
				case RequestWrap.RQST_NET_NO_AVAI:
					Toast.makeText(MatchActivity.this,getString(R.string.no_avilable_net),Toast.LENGTH_SHORT).show();
					break;
				case RequestWrap.RQST_NET_ERR:
					Toast.makeText(MatchActivity.this,getString(R.string.net_err),Toast.LENGTH_SHORT).show();
					break;
				case RequestWrap.RQST_NOR:
					RspData rspData = (RspData) msg.obj;
					if(null == rspData){
						Toast.makeText(MatchActivity.this,getString(R.string.data_err),Toast.LENGTH_SHORT).show();
						return;
					}else{
						// The field is overwritten even when the reply list is null or empty; in
						// that case the views below are not touched and the earlier pager stays on
						// screen.
						rspPrizeDatas = rspData.getRspPrizeDatas();
						
						if(rspPrizeDatas != null && rspPrizeDatas.size() > 0){
							// 设置适配器
							viewPager.setAdapter(new ImagePagerAdapter(MatchActivity.this, rspPrizeDatas));
							 // 设置指示器
							mIndicator.setViewPager(viewPager);
							
							// The listener is registered only after this call, so no
							// onPageSelected fires here; that is why the same per-page update is
							// done inline below.
							viewPager.setCurrentItem(currentItem);
							mIndicator.setCurrentItem(currentItem);
							
							topTitle.setText(rspPrizeDatas.get(currentItem).getGameName());
							match_rule.setText(rspPrizeDatas.get(currentItem).getGameRule());
							viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
							// Status 1 shows the ended text. Otherwise the end time is formatted
							// by getAppointmentTime, and if that returns the ended text the label
							// is hidden as well.
							int game_status = rspPrizeDatas.get(currentItem).isGameStatus();
							if(game_status == 1){
								match_end_time.setText("比赛已结束");
								match_end_time_tv.setVisibility(View.GONE);
							}else{
								String appointmentTime = DrasanixTools.getAppointmentTime(rspPrizeDatas.get(currentItem).getEndTime());
								if(appointmentTime.equals("比赛已结束")){
									match_end_time_tv.setVisibility(View.GONE);
								}else{
									match_end_time_tv.setVisibility(View.VISIBLE);
								}
								match_end_time.setText(appointmentTime);
							}
							
							// Label priority: already joined shows view result, then an ended game
							// shows ended. Game type 1 shows used/allowed tries, e.g. 1 and 3
							// gives "开始挑战 1/3"; at 3 and 3 it shows view result. Other types show
							// plain start.
							boolean alJoinGame = rspPrizeDatas.get(currentItem).getAlJoinGame();
							if(alJoinGame){
								start_match.setText("已经挑战，查看结果");
							}else{
								if(game_status ==1){
									//比赛已经结束了
									start_match.setText("比赛已经结束了");
								}else{
									int gameType = rspPrizeDatas.get(currentItem).getGameType();
									if(gameType == 1){
										int alPKTimes = rspPrizeDatas.get(currentItem).getAlPKTimes();
										int pKTimes = rspPrizeDatas.get(currentItem).getPKTimes();
										if(alPKTimes >= pKTimes){
											start_match.setText("已经挑战，查看结果");
										}else{
											start_match.setText("开始挑战 "+rspPrizeDatas.get(currentItem).getAlPKTimes()+"/"+rspPrizeDatas.get(currentItem).getPKTimes());
										}
										
									}else{
										start_match.setText("开始挑战");
									}
									
								}
								
							}
	                        // The prize list of the current game replaces the old rows; the
	                        // adapter is created only on the first reply.
	                        if(adapter != null){
	                        	adapter.updateListView(rspPrizeDatas.get(currentItem).getPrizeData());
	                        }else{
	                        	adapter = new MyAdapter(MatchActivity.this, rspPrizeDatas.get(currentItem).getPrizeData());
	                        	match_listview.setAdapter(adapter);
	                        }
						}
						
					}
					break;

				default:
					break;
				}
	   	 }
		};
		
		/**
		 * 分享
		 */
		private Handler shareHandler = new Handler(){
		   	 // Handles the share reply; ShareUtil opens the share UI only when the reply carries
		   	 // ShareData, and a null ShareData does nothing.
		   	 public void handleMessage(Message msg) {
		   		    switch (msg.what) {
					case RequestWrap.RQST_PROG_ERR:
						Toast.makeText(MatchActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
						break;
					case RequestWrap.RQST_NET_NO_AVAI:
						Toast.makeText(MatchActivity.this,getString(R.string.no_avilable_net),Toast.LENGTH_SHORT).show();
						break;
					case RequestWrap.RQST_NET_ERR:
						Toast.makeText(MatchActivity.this,getString(R.string.net_err),Toast.LENGTH_SHORT).show();
						break;
					case RequestWrap.RQST_NOR:
						RspData rspData = (RspData) msg.obj;
						if(null == rspData){
							Toast.makeText(MatchActivity.this,getString(R.string.data_err),Toast.LENGTH_SHORT).show();
							return;
						}else{
							ShareData shareData = rspData.getShareData();
				            if (shareData != null) {
				            	ShareUtil.showShare(MatchActivity.this, shareData);
				            }
						}
						break;

					default:
						break;
					}
		   	 }
			};
	
	/**
	 * Repeats the per-page update done after the list loads, so both copies must change together
	 * when the page layout or labels change.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageSelected(int position) {
			// Stored first, because everything below and every later click reads currentItem.
			currentItem = position;
			mIndicator.setCurrentItem(currentItem);
			topTitle.setText(rspPrizeDatas.get(currentItem).getGameName());
			int game_status = rspPrizeDatas.get(currentItem).isGameStatus();
			if(game_status == 1){
				match_end_time.setText("比赛已结束");
				match_end_time_tv.setVisibility(View.GONE);
			}else{
				String appointmentTime = DrasanixTools.getAppointmentTime(rspPrizeDatas.get(currentItem).getEndTime());
				if(appointmentTime.equals("比赛已结束")){
					match_end_time_tv.setVisibility(View.GONE);
				}else{
					match_end_time_tv.setVisibility(View.VISIBLE);
				}
				match_end_time.setText(appointmentTime);
			}
			
			boolean alJoinGame = rspPrizeDatas.get(currentItem).getAlJoinGame();
			if(alJoinGame){
				start_match.setText("已经挑战，查看结果");
			}else{
				if(game_status ==1){
					//比赛已经结束了
					start_match.setText("比赛已经结束了");
				}else{
					int gameType = rspPrizeDatas.get(currentItem).getGameType();
					if(gameType == 1){
						int alPKTimes = rspPrizeDatas.get(currentItem).getAlPKTimes();
						int pKTimes = rspPrizeDatas.get(currentItem).getPKTimes();
						if(alPKTimes >= pKTimes){
							start_match.setText("已经挑战，查看结果");
						}else{
							start_match.setText("开始挑战 "+rspPrizeDatas.get(currentItem).getAlPKTimes()+"/"+rspPrizeDatas.get(currentItem).getPKTimes());
						}
						
					}else{
						start_match.setText("开始挑战");
					}
					
				}
				
			}
			// Uses position, which equals currentItem after the assignment above.
			match_rule.setText(rspPrizeDatas.get(position).getGameRule());
			if(adapter != null){
            	adapter.updateListView(rspPrizeDatas.get(position).getPrizeData());
            }else{
            	adapter = new MyAdapter(MatchActivity.this, rspPrizeDatas.get(position).getPrizeData());
            	match_listview.setAdapter(adapter);
            }
			
		}

		/**
		 * Empty bodies needed to satisfy the interface; only page selection matters here.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
	}
	
	/**
	 * Prize rows for one game, each showing a rank range and the prize name; the list comes from
	 * the server entry for the selected page.
	 */
	public class MyAdapter extends BaseAdapter{
        private List<PrizeData> list = null;
        private Context mContext;
		public MyAdapter(Context mContext, List<PrizeData> list){
			this.mContext = mContext;
			this.list = list;
		}
		/**
		 * Swaps the list reference and refreshes the rows, so one adapter serves every page.
		 */
		public void updateListView(List<PrizeData> list){
			this.list = list;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view is inflated only when convertView is null, and its
			// ViewHolder is stored in the tag for reuse.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.match_rule_item, null);
				viewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.match_rule_tv1);
				viewHolder.tvLetter = (TextView) convertView
						.findViewById(R.id.match_rule_tv2);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			int gamePositionStart = list.get(position).getGamePositionStart();
			int gamePositionEnd = list.get(position).getGamePositionEnd();
			// Worked examples: start 1 and end 1 gives "第1名："; 2 and 3, a difference of 1, gives
			// "第2,3名："; 4 and 10 gives "第4--第10名：".
			if(gamePositionStart == gamePositionEnd){
				viewHolder.tvTitle.setText("第"+gamePositionStart+"名："); 
			}else if(gamePositionEnd-gamePositionStart<2){
				viewHolder.tvTitle.setText("第"+gamePositionStart+","+gamePositionEnd+"名："); 
			}else{
				viewHolder.tvTitle.setText("第"+gamePositionStart+"--第"+gamePositionEnd+"名："); 
			}
			viewHolder.tvLetter.setText(list.get(position).getPrizeName());
			return convertView;
		}
		/**
		 * Caches the two TextViews of a row so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			TextView tvTitle;
			TextView tvLetter;
		}
		
	}


		/**
		 * One listener serves the back, share, start and situation buttons and dispatches on the
		 * view id.
		 */
		View.OnClickListener onClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back:
					finish();
					break;
					
				case R.id.top_right:
					// games not loaded yet
					if(rspPrizeDatas == null){
						break;
					}
					// Share parameters are "1", the current global user id and the current game
					// id; the reply goes to shareHandler.
					ReqParamsData reqParams1 = new ReqParamsData();
		    		reqParams1.setReqParam1("1");
		    		reqParams1.setReqParam2(GlobalSetting.userID);
		    		reqParams1.setReqParam3(rspPrizeDatas.get(currentItem).getGameId());
		    		RequestWrap req1 = new RequestWrap(MatchActivity.this, shareHandler, reqParams1, "http://api.quizapp.example/api/app.ashx?op=88880", 88880);
		    		ReqTaskMonitor monitor1 = ReqTaskMonitor.getInstance();
		    		monitor1.addReqTask(req1, 1);
					break;
					
				case R.id.start_match:
					// games not loaded yet
					if(rspPrizeDatas == null){
						break;
					}
					// Decision order: joined opens results; ended does nothing; type 1 with used
					// tries at or above the allowed count opens results; otherwise an entry
					// request is sent, and mHandler's reply picks the next screen.
					boolean alJoinGame = rspPrizeDatas.get(currentItem).getAlJoinGame();
					int game_status = rspPrizeDatas.get(currentItem).isGameStatus();
					if(alJoinGame){
						Intent i = new Intent(MatchActivity.this, MatchResultActivity.class);
						if(null != rspPrizeDatas){
							i.putExtra("gameId", rspPrizeDatas.get(currentItem).getGameId());
						}
						i.putExtra("userId", userId);
						startActivity(i);
					}else{
						if(game_status == 1){
							//比赛已经结束
						}else{
							int gameType = rspPrizeDatas.get(currentItem).getGameType();
							if(gameType == 1){
								int alPKTimes = rspPrizeDatas.get(currentItem).getAlPKTimes();
								int pKTimes = rspPrizeDatas.get(currentItem).getPKTimes();
								if(alPKTimes >= pKTimes){
									Intent i = new Intent(MatchActivity.this, MatchResultActivity.class);
									if(null != rspPrizeDatas){
										i.putExtra("gameId", rspPrizeDatas.get(currentItem).getGameId());
									}
									i.putExtra("userId", userId);
									startActivity(i);
								}else{
									//比赛还可以进入
									ReqParamsData paramsData = new ReqParamsData();
									paramsData.setReqParam1(userId);
									paramsData.setReqParam2(rspPrizeDatas.get(currentItem).getGameId());
									RequestWrap req = new RequestWrap(MatchActivity.this, mHandler, paramsData, "http://api.quizapp.example/api/app.ashx?op=10001", 10001);
									ReqTaskMonitor monitor = ReqTaskMonitor.getInstance();
									monitor.addReqTask(req, 1);
								}
							}else{
								// Game types other than 1 have no try limit here and always send
								// the entry request.
								ReqParamsData paramsData = new ReqParamsData();
								paramsData.setReqParam1(userId);
								paramsData.setReqParam2(rspPrizeDatas.get(currentItem).getGameId());
								RequestWrap req = new RequestWrap(MatchActivity.this, mHandler, paramsData, "http://api.quizapp.example/api/app.ashx?op=10001", 10001);
								ReqTaskMonitor monitor = ReqTaskMonitor.getInstance();
								monitor.addReqTask(req, 1);
							}
						}
					}
					break;
					
				case R.id.match_situation:
					// Opens even before the list loads; in that case only userId is passed and no
					// gameId extra.
					Intent i = new Intent(MatchActivity.this, CurrentSituationActivity.class);
					if(null != rspPrizeDatas){
						i.putExtra("gameId", rspPrizeDatas.get(currentItem).getGameId());
					}
					i.putExtra("userId", userId);
					startActivity(i);
					break;
			}}
		};
		
}
