/*
 * A single-button confirmation dialog built from a layout the caller supplies. That layout must
 * contain the ids confirm_submit and dialog_title, plus confirm_message when a message is set.
 * Message, title and level are read only in onCreate, which runs when the dialog is first shown,
 * so they must be set before then. The click listener goes on the submit button and must dismiss
 * the dialog itself.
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

public class ConfirmDialog_ok extends Dialog {
	private View.OnClickListener onclickListener;
	private int layout;
	private Button confirmSubmit;
	private TextView messageView;
	private TextView titleView;
	private String message;
	private String title;
	private byte level = 2;

	public ConfirmDialog_ok(Context context,
			View.OnClickListener onclickListener, int layout) {
		super(context);
		this.layout = layout;
		this.onclickListener = onclickListener;
		// A window feature must be requested before content is set, so it is done here, ahead of
		// setContentView in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.layout);
		confirmSubmit = (Button) findViewById(R.id.confirm_submit);
		confirmSubmit.setText("确定");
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
