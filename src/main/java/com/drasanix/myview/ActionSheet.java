/*
 * Builds and shows a dialog pinned to the bottom of the screen at full width, using the
 * actionsheet layout. Taps on its two buttons share one listener, which reports 0 for the content
 * button and 1 otherwise, then dismisses. Touching outside or pressing Back cancels instead, which
 * calls the given cancel listener rather than the selection callback.
 */
package com.drasanix.myview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.drasanix.fengyunfun.activity.R;

/**
 * Bottom sheet with one action (button 0) and a cancel button (button 1).
 */
public class ActionSheet {

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		final Dialog dlg = new Dialog(context, R.style.ActionSheet);
		View layout = LayoutInflater.from(context).inflate(R.layout.actionsheet, null);
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, so it sees the dialog still showing.
				actionSheetSelected.onClick(v.getId() == R.id.content ? 0 : 1);
				dlg.dismiss();
			}
		};
		layout.findViewById(R.id.content).setOnClickListener(onClick);
		layout.findViewById(R.id.cancel).setOnClickListener(onClick);
		dlg.setContentView(layout);
		// These attributes are set after setContentView; the width and gravity override what the
		// dialog style gives.
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		w.setAttributes(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setOnCancelListener(cancelListener);
		dlg.show();
		// Returned so the caller can dismiss the sheet itself.
		return dlg;
	}
}
