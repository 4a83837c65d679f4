/*
 * Binds each PkMessage to a dialog_list_item row. The row's four child views are kept in a
 * ViewHolder stored as the view's tag, so recycled rows skip the lookups. Each bind loads the
 * sender photo through the shared ImageLoader and sets the name and message text. It also gives
 * the refuse image a fresh listener, which passes that row's message to the ClickRefuse callback
 * supplied at construction.
 */
package com.drasanix.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasanix.fengyunfun.activity.R;
import com.drasanix.modle.PkMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the stored PK messages in the message dialog: sender's photo and name, the message, and
 * a refuse button. A tap on the row itself accepts (the dialog's item click).
 */
public class MessageDlgAdapter extends BaseAdapter {
	private Context mContext;
	private List<PkMessage> list;
	/**
	 * Receives the message whose refuse button was tapped. The listener calls it without a null
	 * check, so it must be set.
	 */
	private ClickRefuse clickRefuse;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	public MessageDlgAdapter(Context context, List<PkMessage> list, ClickRefuse clickRefuse) {
		this.mContext = context;
		this.list = list;
		this.clickRefuse = clickRefuse;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView head, refuse;
		TextView name, message;
	}

	/**
	 * position is final so the anonymous listener below can capture it.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_list_item, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.item_dialog_head);
			holder.name = (TextView) convertView.findViewById(R.id.item_dialog_name);
			holder.refuse = (ImageView) convertView.findViewById(R.id.refuse_btn);
			holder.message = (TextView) convertView.findViewById(R.id.item_dialog_tv);
			// The tag is how the else branch gets this holder back when the view is recycled for
			// another row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PkMessage msg = list.get(position);
		ImageLoader.getInstance().displayImage(msg.getMessagePhoto(), holder.head, options);
		holder.name.setText(msg.getRival_Name());
		holder.message.setText(msg.getMessage());
		// The listener is replaced on every bind, so a recycled row never refuses the message it
		// showed before. The message is read from the list when the tap happens, at that position.
		holder.refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickRefuse.clickRefuse(list.get(position));
			}
		});
		return convertView;
	}

	/**
	 * Implemented by the dialog's owner to act on a refusal.
	 */
	public interface ClickRefuse {
		public void clickRefuse(PkMessage msg);
	}
}
