package com.drasanix.myview;

import android.app.AlertDialog;
import android.content.Context;

/**
 * AlertDialog that hands Back and outside touches to its DialogDismiss instead of cancelling
 * itself, so the owner can clean up before it dismisses the dialog.
 */
public class MyDialog extends AlertDialog {

	public interface DialogDismiss {
		void miss();
	}

	private DialogDismiss dialogDismiss;

	public MyDialog(Context context, DialogDismiss dialogDismiss) {
		super(context);
		this.dialogDismiss = dialogDismiss;
	}

	@Override
	public void cancel() {
		// super.cancel is not called, so the dialog stays until the owner dismisses it, and no
		// OnCancelListener runs. dialogDismiss must be non-null.
		dialogDismiss.miss();
	}
}
