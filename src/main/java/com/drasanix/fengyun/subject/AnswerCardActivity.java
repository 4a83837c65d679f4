/*
 * Shows a grid answer card for a list of test subjects, from which the user can either jump back
 * to one question or hand in the whole paper. onCreate reads the subject list and ids from the
 * "bundle" extra, binds the list to the grid through AnswerCardAdapter, and wires up the back
 * button, grid taps and the hand-in button. Handing in queues a JSON answer sheet as a RequestWrap
 * that carries mHandler, and mHandler then reacts to the reply.
 */
package com.drasanix.fengyun.subject;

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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.fengyun.pk.AnalysisReportActivity;
import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.list.adapter.AnswerCardAdapter;
import com.drasanix.tools.HNZLog;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.rsp.been.AutoTestSubject;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerCardActivity extends PkBaseActivity {
	
	private TextView topTitle,subjectTitle;
	private ImageButton menuBtn,setBtn;
	private GridView answerGrid;
	private AnswerCardAdapter adapter;
	private List<AutoTestSubject> subjectList;
	private Button hand_paper_seeresult;
	private String userId,rid;
	private String catName,cid;
	/**
	 * The hand-in button is re-enabled before the switch, so every outcome, including errors,
	 * allows another submit.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			hand_paper_seeresult.setEnabled(true);
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(AnswerCardActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(AnswerCardActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(AnswerCardActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				// paper submitted: open the analysis report and close the card
				RspData data = (RspData) msg.obj;
				// A null payload shows the data error toast and returns without leaving the
				// screen.
				if(data==null){
					Toast.makeText(AnswerCardActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					return;
				}
				int state = data.getStatus();
				// Only status 0 opens the report and closes the card. Any other status does
				// nothing further, leaving the card open with the button enabled.
				if(state == 0){
					Intent intent = new Intent(AnswerCardActivity.this,AnalysisReportActivity.class);
					// The subject list carries the answers the user gave, and it came in through
					// getSerializable, so the cast lets it go back out as an extra.
					intent.putExtra("autoList", (Serializable)subjectList);
					intent.putExtra("catName", catName);
					intent.putExtra("cid", cid);
					startActivity(intent);
					// The result intent carries from=1, which marks a finished submit as distinct
					// from a grid tap that returns "position".
					Intent i = new Intent();
					i.putExtra("from", 1);
					setResult(RESULT_OK, i);
					finish();
				}
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.answer_card_activity);
		menuBtn = (ImageButton)findViewById(R.id.back);
		menuBtn.setImageResource(R.drawable.back_background);
		setBtn = (ImageButton)findViewById(R.id.top_right);
		setBtn.setVisibility(View.GONE);
		topTitle = (TextView)findViewById(R.id.top_title);
		topTitle.setText("答题卡");
		subjectTitle = (TextView)findViewById(R.id.answer_card_subject_title);
		hand_paper_seeresult = (Button)findViewById(R.id.hand_paper_seeresult);
		// If the "bundle" extra is missing, getBundleExtra returns null and the next line throws,
		// so the starting intent must supply it. Missing string keys only yield null fields.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		subjectList = (List<AutoTestSubject>) bundle.getSerializable("subject");
		userId = bundle.getString("userId");
		rid = bundle.getString("rid");
		catName = bundle.getString("catName");
		cid = bundle.getString("cid");
		answerGrid = (GridView)findViewById(R.id.subject_answer_gridview);
		adapter = new AnswerCardAdapter(AnswerCardActivity.this,subjectList);
		answerGrid.setAdapter(adapter);
		answerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returns the zero-based index of the tapped cell with RESULT_OK and closes the
				// card. For example, tapping the third cell sends position 2.
				Intent i = new Intent();
				i.putExtra("position", position);
				setResult(RESULT_OK, i);
				finish();
			}
		});
		
		menuBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		hand_paper_seeresult.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Builds one entry per subject in list order, with DoTimes fixed at 1. An
					// empty list sends an empty AutoTestAns array.
					JSONObject obj = new JSONObject();
					JSONArray jsonArray = new JSONArray();
					for (int i = 0; i < subjectList.size(); i++) {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("InnerId", subjectList.get(i).getInnerId()); 
						jsonObj.put("Answer", subjectList.get(i).getUserAnswer());
						jsonObj.put("DoTimes", 1);
						jsonObj.put("IsCorrect", subjectList.get(i).getIsCorrect());
						jsonObj.put("DoSeconds", subjectList.get(i).getDoSeconds());
						jsonArray.put(jsonObj);
					}
					obj.put("RId", rid);
					obj.put("UserId", userId);
					obj.put("Status", 0);
					obj.put("AutoTestAns", jsonArray);
					HNZLog.i("kkkkkkkkk", obj.toString());
					hand_paper_seeresult.setEnabled(false);// 一次交卷，等回复
					RequestWrap req = new RequestWrap(AnswerCardActivity.this, mHandler, obj.toString(),
							"http://www.quiz-server.example/api/app.ashx?op=12",
							12); 
					// mHandler travels with the request, and its switch handles the RequestWrap
					// status codes for the reply.
					ReqTaskMonitor.getInstance().addReqTask(req, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Shows a fixed 10 cells labelled with one-based numbers, so position 0 reads "1", whatever
	 * the subject list holds.
	 */
	class GridAdapter extends BaseAdapter{

		private Context context;
		public GridAdapter(Context context){
			this.context = context;
		}
		@Override
		public int getCount() {
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// Inflates a new cell and stores its holder in the tag only when no recycled view is
			// offered. A recycled view reuses the holder kept in its tag.
			if(convertView == null){
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.answer_card_item, null);
				mHolder.card_text = (TextView)convertView.findViewById(R.id.subject_answer_card_item);
				convertView.setTag(mHolder);
			}else{
				mHolder = (ViewHolder)convertView.getTag();
			}
			mHolder.card_text.setText(position+1+"");
			
			return convertView;
		}
		
		class ViewHolder{
			private TextView card_text;
		}
		
	}
}
