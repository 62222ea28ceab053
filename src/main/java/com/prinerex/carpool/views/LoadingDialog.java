/*
 * A dialog that inflates the loading2 layout as its content when it is first created. The
 * one-argument constructor passes theme 0, which Dialog treats as its default theme; the
 * two-argument constructor uses the theme the caller supplies.
 */
package com.prinerex.carpool.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prinerex.carpool.R;

public class LoadingDialog extends Dialog {
	View contentView;
	Context context;
	View mainview;

	public LoadingDialog(Context context) {
		super(context, 0);
		this.context = context;
	}

	public LoadingDialog(Context c, int theme) {
		super(c, theme);
		this.context = c;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.contentView = LayoutInflater.from(context).inflate(
				R.layout.loading2, null);
		this.setContentView(this.contentView);
	}

}
