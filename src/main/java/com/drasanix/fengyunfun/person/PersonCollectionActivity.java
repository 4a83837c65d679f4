/*
 * Shows the user's collection list: onCreate sends request op 680 with the "userId" extra as param
 * 1, and mHandler gets the reply. On a normal reply with a list, mHandler builds a new
 * ErrorAdapter over data.getErrorInfos() and attaches it to error_listview. Tapping a row opens
 * PersonCollectionDetailActivity with the same userId and that row's cid. ErrorAdapter shows each
 * entry's name and count in an error_list_item row, reusing recycled rows through a ViewHolder
 * tag.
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

public class PersonCollectionActivity extends PkBaseActivity {
	private ImageButton backBtn, setBtn;
	private TextView topTitle;
	private ListView error_listview;
	private ErrorAdapter adapter;
	private String userId;
	
	
	/**
	 * The three error codes only show a toast, so the list stays empty until a normal reply comes
	 * with data.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(PersonCollectionActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PersonCollectionActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PersonCollectionActivity.this,
						getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData data = (RspData) msg.obj;
				if (data == null) {
					Toast.makeText(PersonCollectionActivity.this,
							getString(R.string.data_err), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				List<ErrorInfo> errorInfos = data.getErrorInfos();
				// Each reply builds a fresh adapter; a reply without a list leaves the list view
				// as it was.
				if (errorInfos != null) {
					adapter = new ErrorAdapter(PersonCollectionActivity.this, errorInfos);
					error_listview.setAdapter(adapter);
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_error);
		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		setBtn = (ImageButton) findViewById(R.id.top_right);
		setBtn.setVisibility(View.GONE);

		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("我的收藏");
		backBtn.setOnClickListener(onClick);

		error_listview = (ListView) findViewById(R.id.error_listview);
		userId = this.getIntent().getStringExtra("userId");
		
		error_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows exist only once mHandler has set an adapter, so adapter is not null when a
				// row is tapped.
				ErrorInfo info = (ErrorInfo) adapter.getItem(position);
				Intent intent = new Intent(PersonCollectionActivity.this,
						PersonCollectionDetailActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("cid", info.getCid());
				startActivity(intent);
			}

		});
		
		// Sent from onCreate, so the list is loaded once each time the activity is created.
		ReqParamsData reqParams = new ReqParamsData();
		reqParams.setReqParam1(userId);
		RequestWrap req = new RequestWrap(this,
				mHandler, reqParams, "http://www.app-server.example/api/app.ashx?op=680", 680);
		ReqTaskMonitor.getInstance()
				.addReqTask(req, 1);
	}
	
	class ErrorAdapter extends BaseAdapter {
		private Context mContext;
		private List<ErrorInfo> errorList;
		
		public ErrorAdapter(Context context,List<ErrorInfo> errorList) {
			this.errorList = errorList;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// A null or empty list gives 0 rows.
			return errorList == null || errorList.size() <= 0 ? 0
					: errorList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return errorList.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				// A recycled row keeps its holder in the tag, so only newly inflated rows look up
				// their text views.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.error_list_item, null);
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
			// Appending "" turns the count into a String, so setText receives text.
			holder.errorCount.setText(errorList.get(position).getCount() + "");
			return convertView;
		}

		class ViewHolder {
			private TextView errorContent, errorCount;
		}
	}
}
