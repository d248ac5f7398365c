/*
 * Reports a task's outcome through a progress dialog. start shows a cancelable, indeterminate
 * dialog with an empty title. success, failed and cancel all dismiss that dialog and show the
 * message as a toast.
 */
package com.solvivo.qianliyan.activity.cameravideo.newtask;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.solvivo.qianliyan.utils.ToastUtils;

/**
 * 以对话框的形式反馈结果
 */
class DialogFeedback extends TaskFeedback {

	private ProgressDialog _dialog = null;

	private static DialogFeedback _instance;

	public static DialogFeedback getInstance() {
		if (_instance == null) {
			_instance = new DialogFeedback();
		}
		return _instance;
	}
	
	/**
	 * 取消对话框
	 */
	@Override
	public void cancel(CharSequence msg) {
		success(msg); 
	}

	@Override
	public void success(final CharSequence msg) {
		if (_dialog != null)
			_dialog.dismiss();

		// A null or empty message dismisses the dialog without showing a toast.
		if (! TextUtils.isEmpty(msg)) {
			ToastUtils.showToast(msg.toString());
		}
	}

	@Override
	public void failed(final CharSequence msg) {
		success(msg); 
	}

	@Override
	public void setIndeterminate(final boolean indeterminate) {

	}

	@Override
	public void start(final CharSequence msg) {
		_dialog = ProgressDialog.show(_context, "", msg, true);
		_dialog.setCancelable(true);
	}
}
