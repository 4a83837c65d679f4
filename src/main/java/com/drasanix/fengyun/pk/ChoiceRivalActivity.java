/*
 * Lets the user choose how to find a PK opponent. onCreate reads the cid, userId, catId and title
 * extras from the launching intent. It then wires one shared click listener to the back button and
 * four choice layouts. Each choice starts a different activity carrying those same four extras
 * unchanged, and back just closes the screen.
 */
package com.drasanix.fengyun.pk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasanix.fengyunfun.activity.R;

/***
 * 
 * pk选择界面
 * 
 *
 */
public class ChoiceRivalActivity extends PkBaseActivity {
	/* 返回 */
	private ImageButton backBtn;
	/* 设置 */
	private ImageButton setBtn;
	/* 标题 */
	private TextView topTitle;

	/* 同学录 */
	private RelativeLayout choiceTxl;
	/* 面对面 */
	private RelativeLayout choiceFx;
	/* 雷达 */
	private RelativeLayout choiceLd;
	/* 校友 */
	private RelativeLayout choiceXy;

	/**
	 * Copied from the incoming intent in onCreate and forwarded as-is to whichever screen is
	 * chosen; a missing extra stays null and is passed on as null.
	 */
	private String cid;
	private String userId;
	private String catId;
	private String title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choice_rival_activity);

		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);

		setBtn = (ImageButton) findViewById(R.id.top_right);
		// The settings button in the shared top bar is hidden here, as it is on the other PK
		// screens.
		setBtn.setVisibility(View.GONE);

		topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("选择对手");

		cid = getIntent().getStringExtra("cid");
		userId = getIntent().getStringExtra("userId");
		catId = getIntent().getStringExtra("catId");
		title = getIntent().getStringExtra("title");
		backBtn.setOnClickListener(onClick);

		choiceTxl = (RelativeLayout) findViewById(R.id.choice_txl);
		choiceFx = (RelativeLayout) findViewById(R.id.choice_fx);
		choiceLd = (RelativeLayout) findViewById(R.id.choice_ld);
		choiceXy = (RelativeLayout) findViewById(R.id.choice_xy);

		choiceTxl.setOnClickListener(onClick);
		choiceFx.setOnClickListener(onClick);
		choiceLd.setOnClickListener(onClick);
		choiceXy.setOnClickListener(onClick);
	}

	/**
	 * One listener serves all five views and dispatches on the view id; an id not listed in the
	 * switch does nothing.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			// Every choice builds its intent the same way with the same four extras and only the
			// target class differs, so a new extra must be added to all four branches.
			case R.id.choice_txl:
				Intent intent = new Intent(ChoiceRivalActivity.this,
						PkChoiceRivalActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("cid", cid);
				intent.putExtra("catId", catId);
				intent.putExtra("title", title);
				startActivity(intent);
				break;

			case R.id.choice_ld:
				Intent radarIntent = new Intent(ChoiceRivalActivity.this,
						PkRadarActivity.class);
				radarIntent.putExtra("userId", userId);
				radarIntent.putExtra("cid", cid);
				radarIntent.putExtra("catId", catId);
				radarIntent.putExtra("title", title);
				startActivity(radarIntent);
				break;
			case R.id.choice_fx:
				Intent intentfX = new Intent(ChoiceRivalActivity.this,
						FacetofacePKActivity.class);
				intentfX.putExtra("userId", userId);
				intentfX.putExtra("cid", cid);
				intentfX.putExtra("catId", catId);
				intentfX.putExtra("title", title);
				startActivity(intentfX);
				break;
			 case R.id.choice_xy:
				 Intent i = new Intent(ChoiceRivalActivity.this,
				 AlumnusFriendsActivity.class);
				 i.putExtra("userId", userId);
				 i.putExtra("cid", cid);
				 i.putExtra("catId", catId);
				 i.putExtra("title", title);
				 startActivity(i);
				 break;
			}
		}
	};

}
