/*
 * Shows a radar of nearby players. onCreate makes the radar square, starts an endless sweep
 * animation and asks the server for players near GlobalSetting.gps. mHandler takes the reply on
 * the main thread, and placePoints turns each player into a tappable head image placed around the
 * centre. A tap marks the point checked and goes through onPointTouch to PKActivity. onDestroy
 * queues one more request carrying only userId.
 */
package com.drasanix.fengyun.pk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.PersonInfo;
import com.drasanix.modle.Point;
import com.drasanix.myview.OnTurnplateListener;
import com.drasanix.tools.DensityUtil;
import com.drasanix.tools.GlobalSetting;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 雷达找对手: 附近的玩家(op=800，位置取自GlobalSetting.gps)按角度排在雷达上，点头像PK；离开时清除自己的位置(op=802)
 */
public class PkRadarActivity extends PkBaseActivity implements OnTurnplateListener {

	/**
	 * Intent extras forwarded unchanged to PKActivity.
	 */
	private String userId;
	private String cid;
	private String catId;
	private String title;
	private FrameLayout radar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pk_radar);
		userId = getIntent().getStringExtra("userId");
		cid = getIntent().getStringExtra("cid");
		catId = getIntent().getStringExtra("catId");
		title = getIntent().getStringExtra("title");
		radar = (FrameLayout) findViewById(R.id.radar);
		// 雷达是边长为屏幕宽度的正方形
		radar.getLayoutParams().height = getWindowManager().getDefaultDisplay()
				.getWidth();
		ImageButton backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Rotates the sweep image about its own centre, one full turn every 2000 ms. It repeats
		// forever, and the linear interpolator keeps the speed even.
		RotateAnimation scan = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scan.setDuration(2000);
		scan.setRepeatCount(Animation.INFINITE);
		scan.setInterpolator(new LinearInterpolator());
		findViewById(R.id.radar_image).startAnimation(scan);

		// Parameters are the user, the current GPS string, then the fixed strings "20" and "0";
		// the reply reaches mHandler as request 800.
		ReqParamsData params = new ReqParamsData();
		params.setReqParam1(userId);
		params.setReqParam2(GlobalSetting.gps);
		params.setReqParam3("20");
		params.setReqParam4("0");
		RequestWrap req = new RequestWrap(this, mHandler, params,
				"http://www.quizserver.example/api/app.ashx?op=800", 800);
		ReqTaskMonitor.getInstance().addReqTask(req, 1);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RequestWrap.RQST_PROG_ERR:
			case RequestWrap.RQST_NET_ERR:
				Toast.makeText(PkRadarActivity.this, getString(R.string.net_err),
						Toast.LENGTH_SHORT).show();
				break;
			case RequestWrap.RQST_NET_NO_AVAI:
				Toast.makeText(PkRadarActivity.this,
						getString(R.string.no_avilable_net), Toast.LENGTH_SHORT)
						.show();
				break;
			case RequestWrap.RQST_NOR:
				List<PersonInfo> persons = ((RspData) msg.obj).getPersonInfos();
				// A null or empty list only shows a toast, and the radar keeps spinning with no
				// heads.
				if (persons == null || persons.size() == 0) {
					Toast.makeText(PkRadarActivity.this, "附近暂时没有玩家",
							Toast.LENGTH_SHORT).show();
					return;
				}
				placePoints(persons);
				break;
			}
		}
	};

	/**
	 * 第i个玩家放在雷达上角度 2πi/n、半径为雷达宽度1/3的位置(内外两圈交替)
	 */
	private void placePoints(List<PersonInfo> persons) {
		// Treats the radar as a width-by-width square, matching the height set in onCreate, so the
		// centre is at width/2 on both axes.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int headSize = DensityUtil.dip2px(this, 40);
		float center = width / 2f;
		for (int i = 0; i < persons.size(); i++) {
			final Point p = new Point();
			p.personInfo = persons.get(i);
			// Spreads players evenly; with 4 players the angles are 0, π/2, π and 3π/2.
			p.angle = 2 * Math.PI * i / persons.size();
			// Even indices use radius width/3, odd ones width/5. For example, with width 1080 and
			// centre 540, player 1 of 4 gets r=216 at angle π/2, giving (540, 756).
			float r = width / (i % 2 == 0 ? 3f : 5f);
			p.x = center + (float) (r * Math.cos(p.angle));
			p.y = center + (float) (r * Math.sin(p.angle));
			ImageView head = new ImageView(this);
			head.setContentDescription(p.personInfo.getNickName());
			if (TextUtils.isEmpty(p.personInfo.getPhotoFileName())) {
				head.setImageResource(R.drawable.radarsearchavatar);
			} else {
				ImageLoader.getInstance().displayImage(
						p.personInfo.getPhotoFileName(), head);
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					headSize, headSize);
			// Subtracts half the head size so the image's centre, not its corner, sits on (x, y);
			// e.g. headSize 120 at (540, 756) gives margins 480 and 696.
			lp.leftMargin = (int) p.x - headSize / 2;
			lp.topMargin = (int) p.y - headSize / 2;
			head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// p is final so each listener keeps its own point.
					p.isCheck = true;
					onPointTouch(p);
				}
			});
			radar.addView(head, lp);
		}
	}

	/**
	 * Required by OnTurnplateListener; movement needs no handling here.
	 */
	@Override
	public void OnMove() {
	}

	@Override
	public void onPointTouch(Point p) {
		// pkId is the tapped player's user id, and the full PersonInfo goes along as rivalInfo.
		Intent i = new Intent(this, PKActivity.class);
		i.putExtra("userId", userId);
		i.putExtra("cid", cid);
		i.putExtra("title", title);
		i.putExtra("catId", catId);
		i.putExtra("from", 1);
		i.putExtra("pkId", p.personInfo.getUserId());
		i.putExtra("rivalInfo", p.personInfo);
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sent after super.onDestroy, with a fresh Handler that has no handleMessage, so this
		// screen does nothing with the reply.
		ReqParamsData params = new ReqParamsData();
		params.setReqParam1(userId);
		ReqTaskMonitor.getInstance().addReqTask(
				new RequestWrap(this, new Handler(), params,
						"http://www.quizserver.example/api/app.ashx?op=802", 802), 1);
	}
}
