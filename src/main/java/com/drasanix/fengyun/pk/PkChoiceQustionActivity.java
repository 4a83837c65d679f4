/*
 * Shows the topic categories for one cid in a grid and sends the chosen topic's CatId, with the
 * user and course extras, to one of two rival screens. If a cached JSON file for the cid exists in
 * app storage, onCreate parses it and fills the grid. In both cases it then queues a server
 * request, so a later non-empty reply rebuilds the grid. The UI-thread handler does that rebuild,
 * while the grid listener and the change-group button keep chooseTopic in step with the adapter's
 * selected position.
 */
package com.drasanix.fengyun.pk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.fengyunfun.activity.R;
import com.drasanix.list.adapter.PkGridAdapter;
import com.drasanix.modle.TopicClassifyInfo;
import com.drasanix.myview.MyGridView;
import com.drasanix.tools.DrasanixTools;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PkChoiceQustionActivity extends PkBaseActivity {
    private final String TAG = "PkChoiceQustionActivity";
    /**
     * Topics from the cache file or from the last non-empty server reply; the change-group button
     * builds a new display list from it.
     */
    private List<TopicClassifyInfo> topicList;

    private ImageButton backBtn;
    private ImageButton setBtn;
    private Button changeGroup;
    private MyGridView qustionGrid;
    private PkGridAdapter adapter;
    /**
     * Display list built from topicList by DrasanixTools.randomList; grid positions and the
     * adapter's select id index into this list, not into topicList.
     */
    private List<TopicClassifyInfo> list;
    private Button randomRival;
    private Button choiceRival;
    private int width;
    private String cid;
    private String title;
    /**
     * Topic whose CatId is passed on. It is null when the adapter reports no selection, and both
     * rival buttons show a prompt instead while it or its CatId is null.
     */
    private TopicClassifyInfo chooseTopic;
    private String userId;

    private TextView topTitle;
    private int tab = 0;
    private int p = 0;

    /**
     * The handler is created with the activity on the UI thread, so RequestWrap results are
     * handled here, where views may be changed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Program errors and network errors show the same net_err message, and the grid is
                // left as it is.
                case RequestWrap.RQST_PROG_ERR:
                    Toast.makeText(PkChoiceQustionActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case RequestWrap.RQST_NET_NO_AVAI:
                    Toast.makeText(PkChoiceQustionActivity.this, getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case RequestWrap.RQST_NET_ERR:
                    Toast.makeText(PkChoiceQustionActivity.this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                    break;
                case RequestWrap.RQST_NOR:
                    // 返回正常数据，设置数据
                    RspData data = (RspData) msg.obj;
                    if (data == null) {
                        Toast.makeText(PkChoiceQustionActivity.this, getString(R.string.data_err), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    List<TopicClassifyInfo> got = data.getTopicClassifyInfosList();
                    // A null or empty topic list from the server leaves the loaded topics, grid and
                    // selection as they are. If the cache was already shown, it stays on screen.
                    if (got != null && got.size() > 0) {
                        topicList = got;
                        list = DrasanixTools.randomList(topicList);
                        // A new adapter is built each time, so a selection made on the cached grid
                        // is dropped and the first entry is selected again.
                        adapter = new PkGridAdapter(PkChoiceQustionActivity.this, width, list, qustionGrid);
                        qustionGrid.setAdapter(adapter);
                        if (list != null && list.size() > 0) {
                            if (list != null && list.size() > 0) {
                                chooseTopic = list.get(0);
                                adapter.setSelectId(0);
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
     * The cid extra both names the cache file and goes with the server request. Title and userId
     * are only shown or passed on.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pk_choice_qustion_activity);
        backBtn = (ImageButton) findViewById(R.id.back);
        backBtn.setImageResource(R.drawable.back_background);
        setBtn = (ImageButton) findViewById(R.id.top_right);
        setBtn.setVisibility(View.GONE);
        topTitle = (TextView) findViewById(R.id.top_title);
        title = getIntent().getStringExtra("title");
        topTitle.setText(title);
        cid = getIntent().getStringExtra("cid");
        userId = getIntent().getStringExtra("userId");
        backBtn.setOnClickListener(onClick);

        changeGroup = (Button) findViewById(R.id.pk_change_group);
        qustionGrid = (MyGridView) findViewById(R.id.pk_change_group_grid);
        randomRival = (Button) findViewById(R.id.pk_random_rival);
        choiceRival = (Button) findViewById(R.id.pk_choice_rival);
        changeGroup.setOnClickListener(onClick);
        randomRival.setOnClickListener(onClick);
        choiceRival.setOnClickListener(onClick);
        // Screen width in pixels, passed to every PkGridAdapter built here or in the handler.
        width = getWindowManager().getDefaultDisplay().getWidth();
        // Placeholder, so chooseTopic is not null before any topic is loaded. The buttons also
        // check its CatId before going on.
        chooseTopic = new TopicClassifyInfo();

        // 点击监听
        qustionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectId(position);
                // After setSelectId the adapter may report -1, which is taken to mean no
                // selection; otherwise the tapped topic becomes the choice.
                if (adapter.getSelectId() == -1) {
                    chooseTopic = null;
                } else {
                    chooseTopic = (TopicClassifyInfo) adapter.getItem(position);
                }
            }
        });

        // Cache path per course, for example cid "12" gives the files directory plus
        // "/12_topicclassify.txt".
        File file = new File(getFilesDir() + "/" + cid + "_topicclassify.txt");
        if (!file.exists()) {
            // Without a cache the grid stays empty and adapter stays null until the handler
            // receives a non-empty reply.
            RequestWrap req = new RequestWrap(PkChoiceQustionActivity.this, mHandler, cid,
                    "http://www.quizserver.example/api/app.ashx?op=5", 5);
            ReqTaskMonitor.getInstance().addReqTask(req, 1);
        } else {
        // 将获取数据解析,设置数据
        try {
            String content;
            StringBuffer sb = new StringBuffer();
            BufferedReader br = new BufferedReader(new FileReader(file));
            // Lines are joined with no separator, so the file must hold one JSON array that does
            // not depend on line breaks.
            while ((content = br.readLine()) != null) {
                sb.append(content);
            }
            br.close();
            JSONArray topicArray = new JSONArray(sb.toString());
            if (topicArray != null) {
                topicList = new ArrayList<TopicClassifyInfo>();
                for (int i = 0; i < topicArray.length(); i++) {
                    TopicClassifyInfo topicInfo = new TopicClassifyInfo();
                    JSONObject courseObj = topicArray.getJSONObject(i);
                    // Each element needs all four keys. A missing key throws JSONException and
                    // ends the cache load, which can leave topicList partly filled with no adapter
                    // set.
                    topicInfo.setCid(courseObj.getString("cid"));
                    topicInfo.setCatName(courseObj.getString("CatName"));
                    topicInfo.setCatId(courseObj.getString("CatId"));
                    topicInfo.setLogoFileName(courseObj.getString("LogoFileName"));
                    topicList.add(topicInfo);
                }
                list = DrasanixTools.randomList(topicList);
                adapter = new PkGridAdapter(PkChoiceQustionActivity.this, width, list, qustionGrid);
                qustionGrid.setAdapter(adapter);
                if (list != null && list.size() > 0) {
                    if (list != null && list.size() > 0) {
                        chooseTopic = list.get(0);
                        adapter.setSelectId(0);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		 // 显示缓存后再从服务器刷新题型
		 RequestWrap req = new RequestWrap(PkChoiceQustionActivity.this, mHandler, cid,
                    "http://www.quizserver.example/api/app.ashx?op=5", 5);
            // The refresh runs even after the cache is shown, so a non-empty reply replaces the
            // cached grid and resets the selection to the first entry.
            ReqTaskMonitor.getInstance().addReqTask(req, 1);
        }

    }

    /**
     * One listener serves the back button and all three action buttons and dispatches on the view
     * id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.pk_change_group:
                    // This builds a new list from the same topicList and pushes it into the
                    // existing adapter, which keeps its selected position; chooseTopic follows it.
                    // Before any topics are shown there is no adapter and nothing to change.
                    if (adapter == null)
                        break;
                    list = DrasanixTools.randomList(topicList);
                    adapter.refeshData(list);
                    // The adapter keeps its position, not its topic. If position 2 was selected,
                    // chooseTopic becomes the third entry of the new list, which may be a
                    // different topic.
                    chooseTopic = adapter.getSelectId() == -1 ? null : list.get(adapter.getSelectId());
                    break;
                case R.id.pk_random_rival:
                    // This fails on null as well as on a CatId that was never set, for example the
                    // placeholder before loading or after a deselect.
                    if (chooseTopic == null || chooseTopic.getCatId() == null) {
                        Toast.makeText(PkChoiceQustionActivity.this, "请先选择题型", Toast.LENGTH_LONG).show();
                    } else {
                        // Both rival paths pass the same four extras, userId, cid, title and
                        // catId. Only the target activity differs.
                        Intent i = new Intent(PkChoiceQustionActivity.this, PKActivity.class);
                        i.putExtra("userId", userId);
                        i.putExtra("cid", cid);
                        i.putExtra("title", title);
                        i.putExtra("catId", chooseTopic.getCatId());
                        PkChoiceQustionActivity.this.startActivity(i);
                    }
                    break;
                case R.id.pk_choice_rival:
                    if (chooseTopic == null || chooseTopic.getCatId() == null) {
                        Toast.makeText(PkChoiceQustionActivity.this, "请先选择题型", Toast.LENGTH_LONG).show();
                    } else {
                        // The rival-picking screen gets the same catId, so it works on the topic
                        // chosen here.
                        Intent intent = new Intent(PkChoiceQustionActivity.this, ChoiceRivalActivity.class);
                        intent.putExtra("userId", userId);
                        intent.putExtra("cid", cid);
                        intent.putExtra("title", title);
                        intent.putExtra("catId", chooseTopic.getCatId());
                        PkChoiceQustionActivity.this.startActivity(intent);
                    }
                    break;
            }
        }
    };

}
