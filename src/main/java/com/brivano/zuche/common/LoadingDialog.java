/*
 * Wraps a frameless dialog that shows one line of text and ignores taps outside it; show updates
 * the text and opens the dialog if needed, dismiss closes it only when open, so repeated calls are
 * harmless.
 */
package com.brivano.zuche.common;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brivano.zuche.R;

/**
 * 加载中对话框
 */
public class LoadingDialog {

	private final Dialog mDialog;

	private final TextView mText;

	public LoadingDialog(Context context) {
		mDialog = new Dialog(context, R.style.no_frame_dialog);
		mDialog.setContentView(R.layout.sys_dlg_loading);
		mDialog.setCanceledOnTouchOutside(false);
		mText = (TextView) mDialog.findViewById(R.id.dlg_loading_tv);
	}

	public void show(String msg) {
		mText.setText(msg);
		// A second show while visible only replaces the message.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
