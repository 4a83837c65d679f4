/*
 * Lists the user's wrong-answer entries and opens the analysis screen for the one tapped. onCreate
 * sets up the title bar, reads userId from the intent and queues request op 667. mHandler receives
 * the reply and, when it holds an ErrorInfo list, installs a new ErrorAdapter showing each entry's
 * name and count. Tapping a row passes userId and that entry's cid to PersonErrorAnalysisActivity.
 */
package com.drasanix.fengyunfun.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.ErrorInfo;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;

import java.util.List;

/**
 * 我的错题
 */
public class PersonErrorActivity extends PkBaseActivity{
	private ImageButton backBtn,setBtn;
	private TextView topTitle;
	private ListView error_listview;
	private String userId;
	private ErrorAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_error);
		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		setBtn = (ImageButton) findViewById(R.id.top_right);
		// This screen has no right-hand action, so the right button is hidden.
		setBtn.setVisibility(View.GONE);
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("我的错题");
		backBtn.setOnClickListener(onClick);
		error_listview=(ListView)findViewById(R.id.error_listview);
		userId = getIntent().getStringExtra("userId");
		error_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// adapter is set only once a reply arrives; before that the list has no rows, so
				// no click reaches this line.
				ErrorInfo errorInfo = (ErrorInfo) adapter.getItem(arg2);
				Intent intent = new Intent(PersonErrorActivity.this,PersonErrorAnalysisActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("cid", errorInfo.getCid());
				startActivity(intent);
			}
		});
		// The only parameter is userId; the reply arrives on mHandler.
		ReqParamsData params = new ReqParamsData();
		params.setReqParam1(userId);
		RequestWrap requestWrap = new RequestWrap(PersonErrorActivity.this,
				mHandler, params,
				"http://www.quizapp.example/api/app.ashx?op=667", 667);
		
		ReqTaskMonitor.getInstance().addReqTask(
				requestWrap, 1);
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
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PersonErrorActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PersonErrorActivity.this,
						getString(R.string.no_avilable_net),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PersonErrorActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData data = (RspData) msg.obj;
				if (data != null) {
					List<ErrorInfo> errorInfos = data.getErrorInfos();
					// A null list keeps any earlier adapter and shows no toast.
					if(errorInfos!=null){
						adapter = new ErrorAdapter(PersonErrorActivity.this,errorInfos);
						error_listview.setAdapter(adapter);
					}
				} else {
					Toast.makeText(PersonErrorActivity.this,
							getString(R.string.data_err),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	};
	class ErrorAdapter extends BaseAdapter{
		private Context mContext;
		private List<ErrorInfo> errorList;
		public ErrorAdapter(Context mContext, List<ErrorInfo> errorList) {
			super();
			this.errorList = errorList;
			this.mContext = mContext;
		}
		@Override
		public int getCount() {
			// A null or empty list gives 0 rows, so getItem and getView are never called for it.
			return errorList == null || errorList.size() <= 0 ? 0 : errorList.size();
		}

		@Override
		public Object getItem(int position) {
			return errorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and their TextViews are stored in a ViewHolder tag; recycled
			// views reuse both.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.error_list_item, null);
				holder = new ViewHolder();
				holder.errorContent = (TextView) convertView
						.findViewById(R.id.item_error_title);
				holder.errorCount = (TextView) convertView
						.findViewById(R.id.item_error_count);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.errorContent.setText(errorList.get(position).getCName());
			// Appending "" turns the count into a String, because setText with an int would look
			// up a string resource with that id.
			holder.errorCount.setText(errorList.get(position).getCount()+"");

			return convertView;
		}
		class ViewHolder {
			private TextView errorContent;
			private TextView errorCount;
		}
	}

}
