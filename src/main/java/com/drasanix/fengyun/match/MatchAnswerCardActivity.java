/*
 * Shows the answer card for a match quiz: a grid of the subjects the caller passed in, from which
 * the user either jumps back to one subject or submits every answer. Tapping a cell returns its
 * position to the caller through setResult and closes the screen. Submitting builds one GameAns
 * per subject from subjectList, sends them as JSON in a queued request, and mHandler receives the
 * outcome. A status of 0 opens MatchResultActivity and finishes this screen with a result marked
 * "from" 1. The subject list, user id and game id read in onCreate are state that uploadAnswer and
 * mHandler depend on.
 */
package com.drasanix.fengyun.match;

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

import com.drasanix.fengyun.pk.PkBaseActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.list.adapter.MatchAnswerCardAdapter;
import com.drasanix.tools.HNZLog;
import com.google.gson.Gson;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.GameAns;
import com.evnoza.req.param.GameAnsData;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.rsp.been.AutoTestSubject;

import java.util.ArrayList;
import java.util.List;

public class MatchAnswerCardActivity extends PkBaseActivity {
	private TextView subjectTitle, topTitle;
	private GridView answerGrid;
	private MatchAnswerCardAdapter adapter;
	private String userId;
	private String rid;
	private ImageButton menuBtn, setBtn;
	private String catName;
	private String cid;
	private Button hand_paper_seeresult;
	/**
	 * Subjects received from the caller; the grid adapter and uploadAnswer both read this same
	 * list, so its order fixes both the cell order and the order of uploaded answers.
	 */
	private List<AutoTestSubject> subjectList;
	/**
	 * Request body reused across submits; each upload overwrites its user id, game id and answer
	 * list before serializing.
	 */
	private GameAnsData gameAnsData=new GameAnsData();
	private List<GameAns> ansDatas=new ArrayList<>(); 
	private String gameId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_card_activity);
		menuBtn = (ImageButton) findViewById(R.id.back);
		menuBtn.setImageResource(R.drawable.back_background);
		setBtn = (ImageButton) findViewById(R.id.top_right);
		setBtn.setVisibility(View.GONE);
		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("答题卡");
		subjectTitle = (TextView) findViewById(R.id.answer_card_subject_title);
		hand_paper_seeresult=(Button) findViewById(R.id.hand_paper_seeresult);
		// The launching Intent must carry a Bundle extra named "bundle" holding the serialized
		// subject list and the id strings; without it the calls below fail before the screen is
		// built.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		subjectList = (List<AutoTestSubject>) bundle.getSerializable("subject");
		userId = bundle.getString("userId");
		rid = bundle.getString("rid");
		catName = bundle.getString("catName");
		cid = bundle.getString("cid");
		gameId=bundle.getString("gameId");
		answerGrid = (GridView) findViewById(R.id.subject_answer_gridview);
		adapter = new MatchAnswerCardAdapter(MatchAnswerCardActivity.this, subjectList);
		answerGrid.setAdapter(adapter);
		answerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the clicked position goes back to the caller, and nothing is uploaded on
				// this path.
				Intent i = new Intent();
				i.putExtra("position", position);
				setResult(RESULT_OK, i);
				finish();
			}
		});
		menuBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing by back never calls setResult, so the caller gets the default canceled
				// result.
				finish();
			}
		});
		hand_paper_seeresult.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadAnswer();
			}
		});
	}
	
	private void uploadAnswer() {
		// rebuild the answer list so a repeated submit does not send duplicates
		ansDatas.clear();
		// One GameAns per subject, in list order; for example three subjects give three entries
		// whose ids, answers, seconds, correctness and scores mirror subjects 0, 1 and 2. An empty
		// list still uploads, with an empty answer array.
		for (int i = 0; i < subjectList.size(); i++) {
			GameAns gameAns=new GameAns();
			gameAns.setSId(subjectList.get(i).getSId());
			gameAns.setUserAnswer(subjectList.get(i).getUserAnswer());
			gameAns.setDoSeconds(subjectList.get(i).getDoSeconds());
			gameAns.setIsCorrect(subjectList.get(i).getIsCorrect());
			gameAns.setScore(subjectList.get(i).getScore());
			ansDatas.add(gameAns);
		}
		gameAnsData.setUserId(userId);
		gameAnsData.setGameId(gameId);
		gameAnsData.setGameAns(ansDatas);
		HNZLog.i("答案1111", gameAnsData.toString());
		Gson gson=new Gson();
		// Gson serializes the whole wrapper, so the server receives user id, game id and the
		// answer array as one JSON string in the first request parameter.
		String json=gson.toJson(gameAnsData);
		ReqParamsData paramsData=new ReqParamsData();
		paramsData.setReqParam1(json);
		RequestWrap req=new RequestWrap(MatchAnswerCardActivity.this,mHandler,paramsData,"http://www.quizapp.example/api/app.ashx?op=10004",10004);
		// The request runs through the shared task monitor; its outcome arrives later as a Message
		// on mHandler, not as a return value here.
		ReqTaskMonitor.getInstance().addReqTask(req, 1);
	}

	/**
	 * Always reports ten cells with no backing items and labels each cell from its position alone.
	 */
	class GridAdapter extends BaseAdapter {

		private Context context;

		public GridAdapter(Context context) {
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
			// Reuses recycled rows: a new view is inflated and its TextView cached in the tag only
			// when convertView is null.
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.answer_card_item, null);
				mHolder.card_text = (TextView) convertView
						.findViewById(R.id.subject_answer_card_item);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Position is zero-based and the addition happens before the string concatenation, so
			// cell 0 shows "1" and cell 9 shows "10".
			mHolder.card_text.setText(position + 1 + "");
			return convertView;
		}

		class ViewHolder {
			private TextView card_text;
		}
	}
	// what: 1 and 3 network error, 2 no network, 4 upload response
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
				Toast.makeText(MatchAnswerCardActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(MatchAnswerCardActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(MatchAnswerCardActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NOR:
				RspData rspData=(RspData) msg.obj;
				// A normal reply with no parsed data shows a data error and keeps the card open.
				if(rspData==null){
					Toast.makeText(MatchAnswerCardActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
					return;
				}
				int status=rspData.getStatus();
				// Only status 0 moves on; any other status leaves the card open with no message,
				// so the user can submit again.
				if(status==0){
					Intent intent=new Intent(MatchAnswerCardActivity.this,MatchResultActivity.class);
					intent.putExtra("gameId", gameId);
					intent.putExtra("userId", userId);
					startActivity(intent);
					// The "from" value of 1 lets the caller tell this successful-submit close
					// apart from the position result sent by a grid tap.
					Intent i = new Intent();
					i.putExtra("from", 1);
					setResult(RESULT_OK, i);
					finish();
				}
				break;
			}
		}
	};
}
