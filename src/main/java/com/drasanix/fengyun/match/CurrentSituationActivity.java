/*
 * Shows a paged, pull-to-refresh ranking list of players for one game and lets the user share it.
 * onCreate reads userId and gameId from the starting Intent, wires the two header buttons, then
 * calls initListView, which attaches the adapter and starts the first refresh. Refresh and
 * load-more each post a delayed call to AddItemToContainer. That method queues the same request
 * but sends the reply to mHandler, which replaces the list, or to moreHandler, which appends to
 * it. Both paths share currentPage: refresh sets it to 0 and load-more increments it. Row taps
 * open a reward screen or one player's result screen, and the share button queues its own request
 * whose reply opens the share UI.
 */
package com.drasanix.fengyun.match;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.PersonInfo;
import com.drasanix.myview.CircularImage;
import com.drasanix.tools.ShareUtil;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.rsp.been.MatchResultData;
import com.evnoza.rsp.been.RspGameData;
import com.evnoza.rsp.been.ShareData;

import java.math.BigDecimal;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 当前战况
 */
public class CurrentSituationActivity extends PkBaseActivity {

    private ImageButton menuBtn;
    private ImageButton setBtn;
    private TextView topTitle;

    private ZrcListView situation_listview;
    private MyAdapter adapter;
    /**
     * Created in initListView and used only to delay refresh and load-more by 500 ms; it stays
     * null until initListView runs, so that call must come before any refresh or load-more.
     */
    private Handler handler;
    /**
     * userId and gameId come from Intent extras and are null if the caller omitted them; both go
     * into every request, and userId also marks which row is the viewer's own.
     */
    private String userId;
    private String gameId;
    /**
     * Zero-based page index sent as the page parameter of each list request.
     */
    private int currentPage = 0;
    /**
     * Sent as the page-size parameter and compared with the size of each refresh reply to decide
     * whether more pages can exist.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_situation);

        menuBtn = (ImageButton) findViewById(R.id.back);
        menuBtn.setImageResource(R.drawable.back_background);

        setBtn = (ImageButton) findViewById(R.id.top_right);
        setBtn.setImageResource(R.drawable.share_background);

        topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText("当前战况");

        situation_listview = (ZrcListView) findViewById(R.id.situation_listview);

        // Read before initListView runs, because the first refresh request sends both values.
        userId = getIntent().getStringExtra("userId");
        gameId = getIntent().getStringExtra("gameId");

        // Both buttons share one listener, which branches on the view id.
        menuBtn.setOnClickListener(onClick);
        setBtn.setOnClickListener(onClick);

        initListView();
    }

    /**
     * 初始化ListView data
     */
    private void initListView() {
        // Built with no Looper argument, so it binds to the thread running onCreate (the UI
        // thread) and its runnables touch the list there.
        handler = new Handler();
        // 设置下拉刷新的样式
        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        situation_listview.setHeadable(header);

        // 设置加载更多的样式
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        situation_listview.setFootable(footer);

        // 下拉刷新事件回调
        situation_listview.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        // 加载更多事件回调
        situation_listview.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        ClickPk clickPk = new ClickPk() {

            @Override
            public void onClickPk(String pkId, PersonInfo pi) {

            }
        };
        // The adapter starts with a null list, so getCount returns 0 and the list stays empty
        // until the first refresh reply supplies rows.
        adapter = new MyAdapter(this, null, clickPk);
        situation_listview.setAdapter(adapter);
        // The adapter is attached first because mHandler calls adapter.updateListView when the
        // first reply arrives.
        situation_listview.refresh();
        situation_listview.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {

            }
        });
    }

    /**
     * 向容器中添加数据
     * @param pageindex
     */
    private void AddItemToContainer(int pageindex, final int mType, int pageSize) {
        // mType 1 routes the reply to mHandler (replace list) and 2 to moreHandler (append); both
        // build identical parameters, and any other value sends nothing.
        if (mType == 1) {
            ReqParamsData requestParamsData = new ReqParamsData();
            requestParamsData.setReqParam1(userId);
            requestParamsData.setReqParam2(gameId);
            requestParamsData.setReqParam4(pageSize + "");
            // Page index and size are sent as decimal strings; e.g. the second load-more after a
            // refresh sends page "2" with size "10".
            requestParamsData.setReqParam3(pageindex + "");
            int requestType = 10005;
            String requestURL = "http://api.example/api/app.ashx?op=" + requestType;

            // The handler passed here decides which callback processes the result; the request
            // type also forms the op value of the URL.
            RequestWrap reqWrap = new RequestWrap(this, mHandler, requestParamsData, requestURL,
                    requestType);
            ReqTaskMonitor reqTaskMonitor = ReqTaskMonitor.getInstance();
            // The request is queued on the shared ReqTaskMonitor and its outcome comes back later
            // as a Message whose what field is one of the RequestWrap status codes.
            reqTaskMonitor.addReqTask(reqWrap, 1);
        } else if (mType == 2) {
            ReqParamsData requestParamsData = new ReqParamsData();
            requestParamsData.setReqParam1(userId);
            requestParamsData.setReqParam2(gameId);
            requestParamsData.setReqParam4(pageSize + "");
            requestParamsData.setReqParam3(pageindex + "");
            int requestType = 10005;
            String requestURL = "http://api.example/api/app.ashx?op=" + requestType;

            RequestWrap reqWrap = new RequestWrap(this, moreHandler, requestParamsData, requestURL,
                    requestType);
            ReqTaskMonitor reqTaskMonitor = ReqTaskMonitor.getInstance();
            reqTaskMonitor.addReqTask(reqWrap, 1);
        }
    }

    private void refresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reset happens inside the delayed runnable, so the page index changes only
                // when the request is actually sent.
                currentPage = 0;
                AddItemToContainer(currentPage, 1, pageSize);
            }
        }, 500);
    }

    /**
     * The page is advanced before the request; a failed load turns load-more off (stopLoadMore),
     * and only a refresh, which restarts at page 0, turns it on again.
     */
    private void loadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After a refresh of page 0, successive load-mores request pages 1, 2, 3 and so
                // on.
                currentPage++;
                AddItemToContainer(currentPage, 2, pageSize);
            }
        }, 500);
    }

    public interface ClickPk {
        void onClickPk(String pkId, PersonInfo pi);
    }

    /**
     * Holds the rows shown in the list: updateListView swaps in a refresh reply, addItemLast
     * appends a load-more reply, and each calls notifyDataSetChanged so the list redraws.
     */
    class MyAdapter extends BaseAdapter {
        private List<MatchResultData> list = null;
        private Context mContext;
        private ClickPk clickPk;

        public MyAdapter(Context mContext, List<MatchResultData> list, ClickPk clickPk) {
            this.mContext = mContext;
            this.list = list;
            this.clickPk = clickPk;
        }

        public void updateListView(List<MatchResultData> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Appends into the same list object that the last updateListView call stored, so pages
         * accumulate on top of the last refresh reply.
         */
        public void addItemLast(List<MatchResultData> datas) {
            list.addAll(datas);
            notifyDataSetChanged();
        }

        public int getCount() {

            // A null list and an empty list both report 0 rows.
            if (list != null && list.size() > 0) {
                return list.size();
            } else {
                return 0;
            }
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches the row's child views once per inflated row, so recycled rows skip the
         * findViewById lookups.
         */
        public class ViewHolder {
            CircularImage friendImg;
            TextView name;
            TextView ranking_tv;//排名
            TextView situation_correct_rate;//正确率
            TextView situation_used_time;//用时
            TextView situation_gift_tv;//赠品情况
            TextView award_btn;//领取奖品
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no recycled row is available, so a new one is inflated and
            // its holder stored as the tag; otherwise the stored holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.current_situation_list_item, null);

                holder.friendImg = (CircularImage) convertView.findViewById(R.id.situation_head);
                holder.name = (TextView) convertView.findViewById(R.id.situation_nickname);
                holder.ranking_tv = (TextView) convertView.findViewById(R.id.ranking_tv);
                holder.situation_correct_rate = (TextView) convertView
                        .findViewById(R.id.situation_correct_rate);
                holder.situation_used_time = (TextView) convertView
                        .findViewById(R.id.situation_used_time);
                holder.situation_gift_tv = (TextView) convertView
                        .findViewById(R.id.situation_gift_tv);
                holder.award_btn = (TextView) convertView.findViewById(R.id.award_btn);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(list.get(position).getNickName());
            //排名
            int ranking = list.get(position).getOrderIndex();
            holder.ranking_tv.setVisibility(View.VISIBLE);
            holder.ranking_tv.setText(ranking + "");
            // Ranks 1 to 3 get their own badge with the number at bottom centre; any other value,
            // including 0 or a negative, gets the default centred badge.
            switch (ranking) {
                case 1:
                    holder.ranking_tv.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                    holder.ranking_tv.setBackgroundResource(R.drawable.match_no1);
                    break;
                case 2:
                    holder.ranking_tv.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                    holder.ranking_tv.setBackgroundResource(R.drawable.match_no2);
                    break;
                case 3:
                    holder.ranking_tv.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                    holder.ranking_tv.setBackgroundResource(R.drawable.match_no3);
                    break;
                default:
                    holder.ranking_tv.setGravity(Gravity.CENTER);
                    holder.ranking_tv.setBackgroundResource(R.drawable.red_point_bg);
                    break;
            }
            //正确率
            BigDecimal bigDecimalCorrect = new BigDecimal(list.get(position).getCorrectRate()
                    + "");
            BigDecimal bigDecimal = new BigDecimal(100.0 + "");
            // The rate is scaled by 100 through BigDecimal built from its string form, so binary
            // rounding does not show; e.g. 0.07 gives "0.07" × "100.0" = 7.000, shown as "7.0%"
            // rather than 7.000000000000001%.
            double correctRate = bigDecimalCorrect.multiply(bigDecimal).doubleValue();
            holder.situation_correct_rate.setText(correctRate + "%");
            //用时
            holder.situation_used_time.setText(list.get(position).getDoSeconds() + "秒");
            //赠品情况
            holder.situation_gift_tv.setText(list.get(position).getPrizeName());
            // With no photo name the row shows the default avatar, not the one a recycled row
            // showed or is still loading.
            if (!TextUtils.isEmpty(list.get(position).getPhotoFileName())) {
                imageLoader.displayImage(list.get(position).getPhotoFileName(), holder.friendImg,
                        options);
            } else {
                imageLoader.cancelDisplayTask(holder.friendImg);
                holder.friendImg.setImageResource(R.drawable.default_avatar);
            }
            // The row's actor ID is compared with the viewer's userId; only the viewer's own row
            // can show the reward button.
            if (list.get(position).getActorID().equals(userId)) {//是自己
                //游戏状态为1时才能领取奖品
                if (list.get(position).getGameStatus() == 1) {
                    holder.award_btn.setVisibility(View.VISIBLE);
                } else {
                    holder.award_btn.setVisibility(View.GONE);
                }
            } else {//不是自己
                //没有领取按钮
                holder.award_btn.setVisibility(View.GONE);
            }
            // The listener is set again on each bind so it captures this row's position; the item
            // is read from the list only when the button is clicked.
            holder.award_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ReceiveRewardActivity.class);
                    // putExtra accepts the row object only as a Serializable or Parcelable, so the
                    // receiving screen gets the whole row, together with the viewer's userId.
                    intent.putExtra("data", list.get(position));
                    intent.putExtra("userId", userId);
                    mContext.startActivity(intent);
                }
            });
            holder.friendImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an avatar opens that row's player (its actor ID, not the viewer's)
                    // for the row's game.
                    Intent intent = new Intent(mContext, MatchResultActivity.class);
                    intent.putExtra("gameId", list.get(position).getGameId());
                    intent.putExtra("userId", list.get(position).getActorID());
                    mContext.startActivity(intent);
                }
            });
            return convertView;
        }
    }

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back closes the screen; share queues a request with a fixed first parameter plus
            // userId and gameId, and its reply goes to shareHandler.
            switch (v.getId()) {
                case R.id.back: //返回
                    finish();
                    break;
                case R.id.top_right: //分享
                    ReqParamsData reqParamsData = new ReqParamsData();
                    reqParamsData.setReqParam1("3");
                    reqParamsData.setReqParam2(userId);
                    reqParamsData.setReqParam3(gameId);
                    int requestType = 88880;
                    String requestURL = "http://api.example/api/app.ashx?op="
                            + requestType;
                    RequestWrap reqWrap = new RequestWrap(CurrentSituationActivity.this,
                            shareHandler, reqParamsData, requestURL, requestType);

                    ReqTaskMonitor reqTaskMonitor = ReqTaskMonitor.getInstance();
                    reqTaskMonitor.addReqTask(reqWrap, 1);
                    break;
            }
        }
    };

    /**
     * Receives load-more replies. Each failure shows a toast and calls stopLoadMore, and
     * currentPage stays advanced until the next refresh resets it to 0.
     */
    private Handler moreHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case RequestWrap.RQST_PROG_ERR:
                    Toast.makeText(CurrentSituationActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    situation_listview.stopLoadMore();
                    break;
                case RequestWrap.RQST_NET_NO_AVAI:
                    Toast.makeText(CurrentSituationActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
                            .show();
                    situation_listview.stopLoadMore();
                    break;
                case RequestWrap.RQST_NET_ERR:
                    Toast.makeText(CurrentSituationActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    situation_listview.stopLoadMore();
                    break;
                case RequestWrap.RQST_NOR:
                    // A null payload counts as a data error; a reply with no game data ends
                    // load-more without a toast.
                    RspData rspData = (RspData) msg.obj;
                    if (rspData == null) {
                        Toast.makeText(CurrentSituationActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT)
                                .show();
                        situation_listview.stopLoadMore();
                        return;
                    }
                    RspGameData rspGameData = rspData.getRspGameData();
                    if (rspGameData == null) {
                        situation_listview.stopLoadMore();
                        return;
                    }
                    // A non-empty page is appended and the footer marked successful; an empty page
                    // means no further rows, so load-more is stopped.
                    if (rspGameData.getData().size() > 0) {
                        adapter.addItemLast(rspGameData.getData());
                        situation_listview.setLoadMoreSuccess();
                    } else {
                        situation_listview.stopLoadMore();
                    }
                    if (rspGameData.getData().size() < 1) {
                        situation_listview.stopLoadMore();
                    }
                    break;
            }
        }
    };
    /**
     * Receives refresh replies; every failure shows the header's failure text, and success
     * replaces the whole list.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case RequestWrap.RQST_PROG_ERR:
                    Toast.makeText(CurrentSituationActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    situation_listview.setRefreshFail("加载失败");
                    break;
                case RequestWrap.RQST_NET_NO_AVAI:
                    Toast.makeText(CurrentSituationActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
                            .show();
                    situation_listview.setRefreshFail("加载失败");
                    break;
                case RequestWrap.RQST_NET_ERR:
                    Toast.makeText(CurrentSituationActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    situation_listview.setRefreshFail("加载失败");
                    break;
                case RequestWrap.RQST_NOR:
                    RspData rspData = (RspData) msg.obj;
                    if (rspData == null) {
                        Toast.makeText(CurrentSituationActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT)
                                .show();
                        situation_listview.setRefreshFail("加载失败");
                        return;
                    }
                    RspGameData rspGameData = rspData.getRspGameData();
                    if (rspGameData == null) {
                        situation_listview.setRefreshFail("加载失败");
                        return;
                    }
                    // Replacing the list drops every page appended by earlier load-mores, which
                    // matches currentPage having been reset to 0.
                    adapter.updateListView(rspGameData.getData());
                    situation_listview.setRefreshSuccess("加载成功");
                    // Load-more is turned on after each successful refresh and turned off at once
                    // when fewer rows than the page size (pageSize, 10) came back, since no
                    // further page is expected; e.g. 7 rows leaves it off, 10 leaves it on.
                    situation_listview.startLoadMore();
                    if (rspGameData.getData().size() < pageSize) {
                        situation_listview.stopLoadMore();
                    }
                    break;
            }
        }
    };
    /**
     * Receives share replies: the share UI opens only when the reply carries ShareData, and a
     * reply without it produces no message.
     */
    private Handler shareHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RequestWrap.RQST_PROG_ERR:
                    Toast.makeText(CurrentSituationActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case RequestWrap.RQST_NET_NO_AVAI:
                    Toast.makeText(CurrentSituationActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case RequestWrap.RQST_NET_ERR:
                    Toast.makeText(CurrentSituationActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case RequestWrap.RQST_NOR:
                    // A null payload shows a data-error toast and nothing is shared.
                    RspData rspData = (RspData) msg.obj;
                    if (rspData == null) {
                        Toast.makeText(CurrentSituationActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    ShareData shareData = rspData.getShareData();
                    if (shareData != null) {
                        ShareUtil.showShare(CurrentSituationActivity.this, shareData);
                    }
                    break;
            }
        }

    };
}
