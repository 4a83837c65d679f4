package com.drasanix.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.drasanix.fengyunfun.activity.R;
import com.evnoza.req.ReqTaskMonitor;
import com.evnoza.req.RequestWrap;
import com.evnoza.req.RspData;
import com.evnoza.req.param.ReqParamsData;

/**
 * Offers a newer version, asks the server for its download address (op 6, DownUrlAndriod),
 * downloads it with a progress dialog and hands it to the package installer.
 */
public class UpdateManager {

	private Context mContext;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private DownloadManager manager;
	private long downloadId;
	/**
	 * This binds to the constructing thread's Looper. Construct on the main thread, because
	 * checkProgress updates the views.
	 */
	private Handler mHandler = new Handler();

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void showUpdataDialog() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新").setMessage("有最新的软件包，是否下载？")
				.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadApk();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	public void downloadApk() {
		ReqParamsData params = new ReqParamsData();
		params.setReqParam1("");
		params.setReqParam2(GlobalSetting.userID);
		RequestWrap req = new RequestWrap(mContext, urlHandler, params,
				"http://www.app-server.example/api/app.ashx?op=6", 6);
		ReqTaskMonitor.getInstance().addReqTask(req, 1);
	}

	private Handler urlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			RspData data = (RspData) msg.obj;
			// Only a normal reply that carries contacts data starts the download; anything else
			// shows a toast.
			if (msg.what == RequestWrap.RQST_NOR && data != null && data.getContactsData() != null) {
				startDownload(data.getContactsData().getDownUrlAndriod());
			} else {
				Toast.makeText(mContext, "获取下载地址失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void startDownload(String url) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		// The dialog cannot be cancelled, so only the polling below closes it.
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("正在下载").setView(v).setCancelable(false).show();
		manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// The file goes to the app's own external files folder under the fixed name update.apk.
		request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, "update.apk");
		downloadId = manager.enqueue(request);
		// Polling starts at once and reposts itself until the download ends.
		mHandler.post(checkProgress);
	}

	private Runnable checkProgress = new Runnable() {
		@Override
		public void run() {
			Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadId));
			// Starts as FAILED so that a row which has gone (an empty cursor) closes the dialog as
			// a failure.
			int status = DownloadManager.STATUS_FAILED;
			if (c.moveToFirst()) {
				status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				long done = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				// The total is unknown (not above 0) early on, so the bar is left as it is until
				// then. Multiplying before dividing keeps the integer percent exact: 512000 of
				// 2048000 gives 25.
				if (total > 0) {
					mProgress.setProgress((int) (done * 100 / total));
				}
			}
			c.close();
			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				downloadDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(manager.getUriForDownloadedFile(downloadId), "application/vnd.android.package-archive");
				// The read grant lets the installer open the download's content URI.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else if (status == DownloadManager.STATUS_FAILED) {
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
			} else {
				// Pending, running and paused downloads are checked again every 500 ms.
				mHandler.postDelayed(this, 500);
			}
		}
	};
}
