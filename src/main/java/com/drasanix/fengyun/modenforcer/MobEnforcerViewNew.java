/*
 * Builds a news screen: the channel reply fills a row of tappable labels and picks the first, and
 * every chosen channel loads its first page into the list. Pull-to-refresh reloads page 0 through
 * newsHandler, which replaces the list, and load-more asks for pageIndex + 1 through moreHandler,
 * which appends. pageIndex moves only when a page arrives, and pullLayout holds the layout whose
 * gesture still waits for its finish call.
 */
package com.drasanix.fengyun.modenforcer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvedor.bean.ChannelItem;
import com.calvedor.bean.NewsEntity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.myview.BaseKeeper;
import com.drasanix.myview.BaseView;
import com.drasanix.myview.DragLayout;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;

import java.util.ArrayList;
import java.util.List;

/**
 * 江湖风云: 频道栏(op=40000)，选中频道的资讯列表(op=40001)，下拉刷新、上拉加载更多，点资讯打开其网址
 */
public class MobEnforcerViewNew extends BaseView {

	/**
	 * Sent as the third parameter of every news request.
	 */
	private static final String PAGE_SIZE = "10";
	private Activity act;
	private LinearLayout channelBar;
	private ListView newsListView;
	private NewsAdapter newsAdapter;
	private List<ChannelItem> channels;
	private List<NewsEntity> newsList = new ArrayList<NewsEntity>();
	/**
	 * Every news request, including refresh and load-more, is for this channel.
	 */
	private String catId;
	/**
	 * Last page added: reset to 0 by a first page, raised by each appended one.
	 */
	private int pageIndex;
	/**
	 * Set by the pull listener and cleared by the handler after it calls the matching finish
	 * method.
	 */
	private PullToRefreshLayout pullLayout;

	public MobEnforcerViewNew(DragLayout mMenu, BaseKeeper keeper, Object source,
			boolean save) {
		super(mMenu, keeper, source, save);
	}

	@Override
	public View createView(Activity ctx) {
		act = ctx;
		View tempView = act.getLayoutInflater().inflate(
				R.layout.mod_enforcer_view_new, null);
		ImageButton menuBtn = (ImageButton) tempView.findViewById(R.id.back);
		((TextView) tempView.findViewById(R.id.top_title)).setText("江湖风云");
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenu.toggle();
			}
		});
		channelBar = (LinearLayout) tempView.findViewById(R.id.mRadioGroup_content);
		newsListView = (ListView) tempView.findViewById(R.id.mListView);
		newsAdapter = new NewsAdapter();
		newsListView.setAdapter(newsAdapter);
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position maps straight to newsList, the list the adapter draws.
				act.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(newsList.get(position).getSource_url())));
			}
		});
		((PullToRefreshLayout) tempView.findViewById(R.id.refresh_view))
				.setOnRefreshListener(new MyListener() {
					@Override
					public void onRefresh(PullToRefreshLayout layout) {
						pullLayout = layout;
						// Refresh always restarts from page 0 of the current channel.
						loadNews(0);
					}

					@Override
					public void onLoadMore(PullToRefreshLayout layout) {
						pullLayout = layout;
						// Example: after pages 0 and 1, pageIndex is 1, so page 2 is requested;
						// pageIndex becomes 2 only when moreHandler gets a good reply.
						loadNews(pageIndex + 1);
					}
				});

		// The channel list is asked for once, when the view is built; its reply goes to
		// channelHandler.
		RequestWrap req = new RequestWrap(act, channelHandler, "",
				"http://www.edu-service.example/api/app.ashx?op=40000", 40000);
		ReqTaskMonitor.getInstance().addReqTask(req, 1);
		return tempView;
	}

	private void chooseChannel(int index) {
		// Labels were added in channels order, so child i belongs to channels[i].
		for (int i = 0; i < channelBar.getChildCount(); i++) {
			((TextView) channelBar.getChildAt(i)).setTextColor(act.getResources()
					.getColor(i == index ? R.color.common_top_bar_blue : R.color.text_color));
		}
		catId = channels.get(index).getId();
		// A channel change starts from page 0, which replaces the list.
		loadNews(0);
	}

	private void loadNews(int page) {
		ReqParamsData params = new ReqParamsData();
		params.setReqParam1(catId);
		params.setReqParam2(String.valueOf(page));
		params.setReqParam3(PAGE_SIZE);
		// Page 0 goes to newsHandler to replace the list; any later page goes to moreHandler to
		// append.
		RequestWrap req = new RequestWrap(act, page == 0 ? newsHandler
				: moreHandler, params,
				"http://www.edu-service.example/api/app.ashx?op=40001", 40001);
		ReqTaskMonitor.getInstance().addReqTask(req, 1);
	}

	// 频道(op=40000)
	private Handler channelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// When replyOk is false the bar and list stay as they are.
			if (!replyOk(act, msg)) {
				return;
			}
			channels = ((RspData) msg.obj).getDefaultUserChannels();
			if (channels == null || channels.size() == 0) {
				return;
			}
			// Old labels go first, so a repeated reply does not double the bar.
			channelBar.removeAllViews();
			for (int i = 0; i < channels.size(); i++) {
				// A final copy of i, so each label chooses its own channel.
				final int index = i;
				TextView tv = new TextView(act);
				tv.setText(channels.get(i).getName());
				tv.setPadding(20, 10, 20, 10);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						chooseChannel(index);
					}
				});
				channelBar.addView(tv);
			}
			// The first channel is chosen automatically, which starts its news load.
			chooseChannel(0);
		}
	};

	// 第一页资讯: 替换列表
	private Handler newsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean ok = replyOk(act, msg);
			// A good reply without a list changes nothing, but the gesture still finishes as
			// SUCCEED.
			if (ok && ((RspData) msg.obj).getNewsEntities() != null) {
				pageIndex = 0;
				// The reply's own list object becomes newsList, so later pages are appended to it.
				newsList = ((RspData) msg.obj).getNewsEntities();
				newsAdapter.notifyDataSetChanged();
			}
			// Null when the load came from choosing a channel rather than a pull, so there is
			// nothing to finish.
			if (pullLayout != null) {
				pullLayout.refreshFinish(ok ? PullToRefreshLayout.SUCCEED : PullToRefreshLayout.FAIL);
				pullLayout = null;
			}
		}
	};

	// 更多资讯: 追加到列表
	private Handler moreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean ok = replyOk(act, msg);
			if (ok && ((RspData) msg.obj).getNewsEntities() != null) {
				// Raised only on success, so a failed load-more asks for the same page again.
				pageIndex++;
				newsList.addAll(((RspData) msg.obj).getNewsEntities());
				newsAdapter.notifyDataSetChanged();
			}
			// moreHandler only answers requests made from onLoadMore, which sets pullLayout first.
			pullLayout.loadmoreFinish(ok ? PullToRefreshLayout.SUCCEED : PullToRefreshLayout.FAIL);
			pullLayout = null;
		}
	};

	class NewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newsList.size();
		}

		@Override
		public Object getItem(int position) {
			return newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is refilled in place.
			if (convertView == null) {
				convertView = act.getLayoutInflater().inflate(R.layout.list_item,
						null);
			}
			NewsEntity news = newsList.get(position);
			((TextView) convertView.findViewById(R.id.item_title)).setText(news
					.getTitle());
			((TextView) convertView.findViewById(R.id.publish_time)).setText(news
					.getPubTime());
			((TextView) convertView.findViewById(R.id.comment_count))
					.setText(news.getCommentNum() + "评");
			ImageView img = (ImageView) convertView.findViewById(R.id.right_image);
			// Only the first picture is used; an empty string hides the image view.
			String pic = news.getPicList().get(0);
			img.setVisibility(TextUtils.isEmpty(pic) ? View.GONE : View.VISIBLE);
			imageLoader.displayImage(pic, img, options);
			return convertView;
		}
	}

	@Override
	public void setParams(Object obj) {
	}

	@Override
	public void updateView(Object obj) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
