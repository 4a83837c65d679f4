/*
 * Loads a user profile as JSON with a GET request on a background thread and parses it into a
 * PersonInfo with Gson. On the UI thread it shows the nickname and avatar in whichever views were
 * given, then saves the user as a local contact. The task returns null on a non-200 status or on
 * any exception, and onPostExecute then does nothing.
 */
package com.evnoza.req;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.PersonInfo;
import com.drasanix.tools.HNZLog;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("NewApi")
public class MyTask extends AsyncTask<String, Void, PersonInfo> {
	private ImageView imageView;
	private TextView textView;
	private Context context = null;
	

	/**
	 * Either view may be null and is then skipped; the context is used for Picasso and for the
	 * contact DAO.
	 */
	public MyTask(Context context, ImageView image, TextView tv) {
		this.context = context;
		this.imageView = image;
		this.textView = tv;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected PersonInfo doInBackground(String... params) {

		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PersonInfo rspFriendInfo = null;
		try {

			// Only params[0] is used. With no argument the index throws, the exception is caught
			// below, and the task returns null.
			URL url = new URL(params[0]);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setRequestMethod("GET");
			con.connect();
			// The finally block still runs here, with bis still null.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;

			bis = new BufferedInputStream(con.getInputStream());

			byte[] buffer = new byte[8192];
			int count;
			// Reads chunks of up to 8192 bytes until the end of the stream.
			while ((count = bis.read(buffer)) != -1) {
				baos.write(buffer, 0, count);
				baos.flush();
			}
			// toByteArray never returns null, so this branch runs after every successful read. An
			// empty body makes Gson return null, the log call then throws, and the task returns
			// null.
			if (baos.toByteArray() != null) {
				Gson json = new Gson();
				rspFriendInfo = json.fromJson(
						new String(baos.toByteArray(), "UTF-8"),
						PersonInfo.class);

				HNZLog.v("== userInfo2", rspFriendInfo.toString() + "  ");
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (bis != null)
					bis.close();
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return rspFriendInfo;
	}

	@Override
	protected void onPostExecute(PersonInfo result) {
		super.onPostExecute(result);
		
		if(result!=null) {
			
			if(textView!=null)
				textView.setText(result.getNickName());
			
			if(imageView!=null)
				Picasso.with(context).load(result.getPhotoFileName()).placeholder(R.drawable.default_avatar).into(imageView);
			
			//将获得的用户信息保存为本地联系人
			User user = new User();
			user.setNick(result.getNickName());
			user.setAvatar(result.getPhotoFileName());
			// The contact username is "A" followed by the user id, so id 42 gives "A42".
			user.setUsername("A"+result.getUserId());
			UserDao dao = new UserDao(context);
			dao.saveContact(user);
		}
		
	}
}
