/*
 * Collects a four-character code for a face-to-face match and forwards it to the PK rules screen.
 * onCreate reads userId, cid, catId and title from the launching intent and loads the user's
 * stored profile by userId. The submit handler checks the code, then starts PKActivity with from
 * set to 4 plus the profile's nickname and photo.
 */
package com.drasanix.fengyun.pk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drasanix.data.PersonInfoHelper;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.PersonInfo;

public class FacetofacePKActivity extends PkBaseActivity{
    /*返回*/
	private ImageButton backBtn;
    /*设置*/
	private ImageButton setBtn;
    /*标题*/
	private TextView topTitle;
	
	private EditText input_face_num;
	private Button face_btn;
	
	private String userId;
	private String cid;
	private String catId;
	private String title;
	
	private PersonInfoHelper personHelper;
	private PersonInfo personInfo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_to_face_pk);
		
		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setImageResource(R.drawable.back_background);
		setBtn = (ImageButton) findViewById(R.id.top_right);
		setBtn.setVisibility(View.GONE);
		topTitle = (TextView) findViewById(R.id.top_title);
		
		topTitle.setText("面对面PK");
		input_face_num=(EditText)findViewById(R.id.input_face_num);
		face_btn=(Button) findViewById(R.id.face_btn);
		
		userId=getIntent().getStringExtra("userId");
		cid=getIntent().getStringExtra("cid");
		catId=getIntent().getStringExtra("catId");
		title = getIntent().getStringExtra("title");
		personHelper = new PersonInfoHelper(this);
		// Looked up once here; the submit branch reads the nickname and photo from it.
		personInfo = personHelper.queryIdData(this, userId);
		/*监听*/
		backBtn.setOnClickListener(onClick);
		face_btn.setOnClickListener(onClick);
		
	}
	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.face_btn:
				String faceNum=input_face_num.getText().toString().trim();
				// The input is trimmed first, so " 1234 " passes as "1234"; anything empty or of
				// another length only shows the toast and stays on this screen.
				if(TextUtils.isEmpty(faceNum)||faceNum.length()!=4){
					Toast.makeText(FacetofacePKActivity.this, "请输入4位数字", Toast.LENGTH_LONG).show();
				}else{
					Intent intent=new Intent(FacetofacePKActivity.this, PKActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("meName",personInfo.getNickName());
					intent.putExtra("meHead",personInfo.getPhotoFileName());
					intent.putExtra("cid", cid);
					intent.putExtra("catId", catId);
					// 4 is the face-to-face case that PKActivity's start button checks for, and in
					// that case it passes this code on to the timer screen.
					intent.putExtra("from", 4);
					intent.putExtra("code", faceNum);
					startActivity(intent);
				}
				break;
			
			}
		}
	};

	@Override
	public void onReceiveMessage(String rep) {
		super.onReceiveMessage(rep);
		
	}
	
}
