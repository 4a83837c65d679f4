/*
 * Shows the current user's messages in a plain list. onCreate sets up the header bar and reads the
 * user id from the launching intent. It then queues one request through ReqTaskMonitor, passing
 * mHandler as the place to report back. mHandler either puts a MessageAdapter over the returned
 * MessageInfo list or shows a toast for the failure code it gets. MessageAdapter draws each
 * entry's content into a recycled row.
 */
package com.drasanix.fengyunfun.person;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.MessageInfo;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;

import java.util.List;

public class PersonMessage extends PkBaseActivity {
	private ImageButton backBtn, setBtn;
	private TextView topTitle;// 头部栏标题
	private ListView my_message_listview;// 我的消息
	private String userId;
	/**
	 * Gets the request outcome in msg.what, and for RQST_NOR it reads msg.obj as RspData. A null
	 * RspData shows the data_err toast. RQST_PROG_ERR and RQST_NET_ERR both show the same net_err
	 * toast, and any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_NOR:
				RspData mRspData = (RspData) msg.obj;
				if (mRspData == null) {
					Toast.makeText(PersonMessage.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				List<MessageInfo> messageInfos = mRspData.getMessageInfos();
				// A null message list leaves the list view as it was, with no toast.
				if (messageInfos != null) {
					// Each successful reply sets a new adapter, which replaces whatever rows were
					// shown before.
					MessageAdapter adapter = new MessageAdapter(messageInfos);
					my_message_listview.setAdapter(adapter);
				}
				break;

			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PersonMessage.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PersonMessage.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;

			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PersonMessage.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_message);
		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		setBtn = (ImageButton) findViewById(R.id.top_right);
		setBtn.setVisibility(View.GONE);
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("我的消息");

		backBtn.setOnClickListener(onClick);
		my_message_listview = (ListView) findViewById(R.id.my_message_listview);

		// The value is null when the launching intent has no "userId" extra. It is sent as the
		// only request parameter.
		userId = getIntent().getStringExtra("userId");
		ReqParamsData mReqParamsData = new ReqParamsData();
		mReqParamsData.setReqParam1(userId);
		// The reply for this request goes to mHandler, which is given to the RequestWrap here, and
		// is not returned to onCreate.
		RequestWrap req = new RequestWrap(this, mHandler, mReqParamsData,
				"http://www.app-server.example/api/app.ashx?op=666",
				666);
		ReqTaskMonitor mReqTaskMonitor = ReqTaskMonitor.getInstance();
		mReqTaskMonitor.addReqTask(req, 1);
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
	 * Shows the list handed to its constructor by holding that reference.
	 */
	class MessageAdapter extends BaseAdapter {
		private List<MessageInfo> messageList;

		public MessageAdapter(List<MessageInfo> messageList) {
			super();
			this.messageList = messageList;
		}

		@Override
		public int getCount() {
			// A null or empty list both give 0 rows, so getView is never asked to draw a row for a
			// null list.
			if (messageList != null && messageList.size() > 0) {
				return messageList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return messageList.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A row is inflated only when there is no view to recycle. Its ViewHolder is kept in
			// the view tag, so reused rows skip the findViewById lookup.
			if (convertView == null) {
				convertView = LayoutInflater.from(PersonMessage.this).inflate(R.layout.item_yanyu, null);
				viewHolder = new ViewHolder();
				viewHolder.messageContent = (TextView) convertView.findViewById(R.id.yanyu_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Rows show only each message's content text.
			viewHolder.messageContent.setText(messageList.get(position).getContent());
			return convertView;
		}

		class ViewHolder {
			private TextView messageContent;// 内容

		}
	}
}
