/*
 * A confirmation dialog with submit and cancel buttons, built from a layout the caller supplies.
 * That layout must have the ids confirm_cancel, confirm_submit and dialog_title, plus
 * confirm_message when a message is set. Message, title and level are read only in onCreate, so
 * set them before the dialog is first shown. Both buttons share one listener, which must tell them
 * apart by the clicked view's id and dismiss the dialog itself.
 */
package com.prinerex.carpool.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.prinerex.carpool.R;
import com.prinerex.carpool.utils.Utils;

public class ConfirmDialog_okAndCancel extends Dialog {
	private View.OnClickListener onclickListener;
	private int layout;
	private Button confirmSubmit;
	private Button confirmCancel;
	private TextView messageView;
	private TextView titleView;
	private String message;
	private String title;
	private byte level = 2;

	public ConfirmDialog_okAndCancel(Context context,
			View.OnClickListener onclickListener, int layout) {
		super(context);
		this.layout = layout;
		this.onclickListener = onclickListener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.layout);
		confirmCancel = (Button) findViewById(R.id.confirm_cancel);
		confirmSubmit = (Button) findViewById(R.id.confirm_submit);
		confirmSubmit.setText("确定");
		// Only the submit button's text is set in code; the cancel button keeps whatever label the
		// layout gives it.
		confirmCancel.setOnClickListener(onclickListener);
		confirmSubmit.setOnClickListener(onclickListener);
		if (Utils.notEmpty(this.message)) {
			messageView = (TextView) findViewById(R.id.confirm_message);
			messageView.setText(this.message);
		}

		titleView = (TextView) findViewById(R.id.dialog_title);
		if (Utils.notEmpty(this.title)) {
			titleView.setText(this.title);
		} else if (this.level == 1) {
			titleView.setText("限号行提示");
			titleView.setTextColor(getContext().getResources().getColor(R.color.black));
		}

	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLevel(byte level) {
		this.level = level;
	}

}
