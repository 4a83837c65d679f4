/*
 * Shows an answer card for a PK quiz and submits the answers. The subjects and match data arrive
 * in the launching intent's "bundle" extra and fill a grid; tapping a cell returns that position
 * to the caller and closes the screen. The submit button copies each subject's answer data into a
 * PKAns list, serializes it with Gson and queues request 37, whose reply goes to mHandler. On
 * status 0, mHandler sends a "DealMsg" hub call, opens PkResultActivity and finishes.
 * prgProccessor shows and hides the progress dialog around the request.
 */
package com.drasanix.fengyun.subject;

import android.app.ProgressDialog;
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
import com.drasanix.fengyun.pk.PkResultActivity;
import com.drasanix.fengyun.pk.model.PKClientMsg;
import com.drasanix.fengyunfun.activity.MainActivity;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.list.adapter.PkAnswerCardAdapter;
import com.drasanix.modle.PersonInfo;
import com.drasanix.tools.HNZLog;
import com.google.gson.Gson;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;
import com.evnoza.rsp.been.PKAns;
import com.evnoza.rsp.been.PKAnsData;
import com.evnoza.rsp.been.PKTestData;
import com.bralabex.signala.hubs.HubInvokeCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PkAnswerCardActivity extends PkBaseActivity {

    private ImageButton menuBtn;
    private ImageButton setBtn;
    private TextView topTitle;
    private TextView subjectTitle;
    private Button hand_paper_seeresult;  //交卷查看解析按钮
    private GridView answerGrid;          //答题卡
    /**
     * The grid adapter, the submit loop and the result screen all read this same list, so whatever
     * answer data sits on its items at submit time is what gets sent.
     */
    private List<PKTestData.vw_PKSubject> subjectList;
    private PkAnswerCardAdapter adapter;
    private String userId;
    private String rid;
    private String catName;
    private String cid;
    private String pkId;

    /**
     * One instance is reused by every submit, which overwrites its PK id, user id and answer list
     * each time.
     */
    private PKAnsData pkAnsDatas = new PKAnsData();
    private List<PKAns> pkAnsList = new ArrayList<PKAns>();
    private PersonInfo rivalInfo;
    private PersonInfo personInfo;
    private PKClientMsg clientMsg;
    /**
     * Each open message replaces this reference, so CLOSE_FLG can only dismiss the dialog stored
     * most recently.
     */
    private ProgressDialog progressDialog;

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
        hand_paper_seeresult = (Button) findViewById(R.id.hand_paper_seeresult);

        // The intent must carry a Bundle under "bundle"; if it is absent, getBundleExtra returns
        // null and the next line throws a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Unchecked cast: the serialized list must hold PKTestData.vw_PKSubject items, or a
        // ClassCastException occurs later when an item is read.
        subjectList = (List<PKTestData.vw_PKSubject>) bundle.getSerializable("subject");
        userId = bundle.getString("userId");
        rid = bundle.getString("rid");
        catName=bundle.getString("catName");
        cid = bundle.getString("cid");
        pkId=bundle.getString("pkId");
        // The success branch of mHandler reads the match user id from this object, so it must be
        // present for a submit to complete.
        clientMsg=(PKClientMsg) bundle.getSerializable("matchPk");
        rivalInfo=(PersonInfo) bundle.getSerializable("rivalInfo");
        personInfo=(PersonInfo) bundle.getSerializable("personInfo");
        answerGrid = (GridView) findViewById(R.id.subject_answer_gridview);
        adapter = new PkAnswerCardAdapter(this, subjectList);
        answerGrid.setAdapter(adapter);

        // A tap returns only the tapped grid position under "position"; the caller decides which
        // subject to show.
        answerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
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
                // rebuild the answers so a repeated submit does not send duplicates
                pkAnsList.clear();
                // Copies id, answer, time spent, correctness and score from each subject in list
                // order. An empty subject list sends an empty answer list.
                for (int i = 0; i < subjectList.size(); i++) {
                    PKAns pkAns = new PKAns();
                    pkAns.setPSId(subjectList.get(i).getPSId());
                    pkAns.setUserAnswer(subjectList.get(i).getUserAnswer());
                    pkAns.setDoSeconds(subjectList.get(i).getDoSeconds());
                    pkAns.setIsCorrect(subjectList.get(i).getIsCorrect());
                    pkAns.setScore(subjectList.get(i).getScore());
                    pkAnsList.add(pkAns);
                }

                pkAnsDatas.setPKId(pkId);
                pkAnsDatas.setUserId(userId);
                pkAnsDatas.setPKAns(pkAnsList);

                HNZLog.i("答案", pkAnsDatas.toString());

                // Posted to prgProccessor rather than shown directly; the "submitting answers"
                // dialog appears when the main looper handles the message.
                prgProccessor.sendEmptyMessage(OPEN_FLG1);
                hand_paper_seeresult.setEnabled(false);// 一次交卷，等回复

                Gson gson = new Gson();
                String json = gson.toJson(pkAnsDatas);
                ReqParamsData params = new ReqParamsData();
                params.setReqParam1(json);

                // Both the op in the URL and the request code are 37. The reply is delivered to
                // mHandler, so the button stays disabled until that handler runs.
                RequestWrap req = new RequestWrap(PkAnswerCardActivity.this, mHandler, params,
                        "http://www.exam-app.example/api/app.ashx?op=37", 37);
                ReqTaskMonitor.getInstance().addReqTask(req, 1);
            }
        });

    }

    /**
     * Every reply, success or failure, first closes the dialog and re-enables the submit button,
     * so the user can retry after a network error.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
            hand_paper_seeresult.setEnabled(true);
            switch (msg.what) {
                case RequestWrap.RQST_PROG_ERR:
                    Toast.makeText(PkAnswerCardActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case RequestWrap.RQST_NET_NO_AVAI:
                    Toast.makeText(PkAnswerCardActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT).show();
                    break;
                case RequestWrap.RQST_NET_ERR:
                    Toast.makeText(PkAnswerCardActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case RequestWrap.RQST_NOR: {
                    RspData data = (RspData) msg.obj;
                    // An empty normal reply shows a data error and returns without leaving the
                    // screen.
                    if (data == null) {
                        Toast.makeText(PkAnswerCardActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int state = data.getStatus();
                    // Only status 0 moves on to the result screen; any other status just breaks,
                    // leaving the user on the answer card with the button enabled.
                    if (state == 0) {
                        Gson gson=new Gson();
                        // Builds the hub message from the rival's match user id, this user's id,
                        // the PK id and the subject count, plus the fixed values shown. For 10
                        // subjects, the count argument is 10.
                        String cmData=gson.toJson(new PKClientMsg("",clientMsg.getMatchUserId(),userId,pkId,subjectList.size(),0,1));
                        JSONArray args=new JSONArray();
                        args.put("8");
                        args.put(cmData);
                        // The hub call is not awaited: both callbacks only log, and the result
                        // screen opens right away whether or not the call succeeds.
                        MainActivity.hub.Invoke("DealMsg", args, new HubInvokeCallback() {
                            @Override
                            public void OnResult(boolean b, String s) {
                                HNZLog.i("pkkkkkkk",s);
                            }

                            @Override
                            public void OnError(Exception e) {
                                HNZLog.i("pkkk",e.toString());
                            }
                        });

                        // The subjects are passed under "autoList" as a Serializable, so the list
                        // object taken from the bundle must itself be serializable.
                        Intent intent=new Intent(PkAnswerCardActivity.this,PkResultActivity.class);
                        intent.putExtra("personInfo",personInfo);
                        intent.putExtra("autoList", (Serializable)subjectList);
                        intent.putExtra("catName",catName);
                        intent.putExtra("cid",cid);
                        intent.putExtra("rivalInfo",rivalInfo);
                        intent.putExtra("matchPk",clientMsg);
                        intent.putExtra("pkId",pkId);
                        startActivity(intent);

                        // Returns "from" = 1 instead of the grid tap's "position" extra, so the
                        // two kinds of RESULT_OK reply carry different keys.
                        final Intent i = new Intent();
                        i.putExtra("from", 1);
                        setResult(RESULT_OK, i);
                        finish();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Shows a fixed 10 cells labelled 1 to 10, whatever the subjects are. getItem returns null and
     * every id is 0, so only the labels hold meaning.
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
            // Inflates and caches the label view only for new cells. Recycled cells reuse the
            // ViewHolder kept in their tag.
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.answer_card_item, null);
                mHolder.card_text = (TextView) convertView.findViewById(R.id.subject_answer_card_item);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // The addition runs before the string concatenation, so position 0 becomes 0 + 1 = 1
            // and then "1".
            mHolder.card_text.setText(position + 1 + "");
            return convertView;
        }

        class ViewHolder {
            private TextView card_text;
        }
    }

    /**
     * The message codes prgProccessor switches on. Submit sends OPEN_FLG1, and every mHandler
     * reply sends CLOSE_FLG.
     */
    private final int OPEN_FLG = 1;
    private final int CLOSE_FLG = 2;
    private final int OPEN_FLG1 = 3;
    private final int OPEN_FLG2 = 4;

    /**
     * Runs on the main thread. Each open code creates and shows a new dialog, and CLOSE_FLG
     * dismisses the stored one only if it is showing.
     */
    private Handler prgProccessor = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OPEN_FLG:
                    progressDialog = new ProgressDialog(PkAnswerCardActivity.this);
                    progressDialog.setMessage("正在获取pk信息，请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG1:
                    progressDialog = new ProgressDialog(PkAnswerCardActivity.this);
                    progressDialog.setMessage("正在提交答案...");
                    progressDialog.show();
                    break;
                case CLOSE_FLG:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;

            }
        }
    };

}
