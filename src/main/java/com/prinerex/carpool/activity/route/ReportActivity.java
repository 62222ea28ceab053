/*
 * Lets the user file a report about the other party of a journey passed in by the caller. onCreate
 * reads the JournalInfo extra. The two views system and user act as a single-choice toggle tracked
 * in selected. The report button checks that a choice and non-blank text exist before report()
 * posts them. A SUCCESS status closes the activity, while other statuses or failures keep it open.
 */
package com.prinerex.carpool.activity.route;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.bean.JournalInfo;
import com.prinerex.carpool.config.URL;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity {

	@ViewInject(R.id.back)
	private ImageView back;

	@ViewInject(R.id.content)
	private EditText content;

	@ViewInject(R.id.report)
	private LinearLayout report;

	@ViewInject(R.id.system)
	private TextView system;

	@ViewInject(R.id.user)
	private TextView user;

	/**
	 * Supplied through the "journalInfo" Serializable extra. report() dereferences it, so callers
	 * must put it in the intent.
	 */
	private JournalInfo journalInfo;

	/**
	 * Holds whichever of system or user is highlighted. It is null until the first tap, and while
	 * null the report button refuses to send.
	 */
	private TextView selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		ViewUtils.inject(this);
		journalInfo = (JournalInfo) getIntent().getSerializableExtra(
				"journalInfo");
	}

	@OnClick({ R.id.back, R.id.system, R.id.user, R.id.report })
	public void OnClick(View v) {
		System.out.println(v.getId());
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.report:
			// trim() makes whitespace-only text count as empty.
			if (selected == null
					|| content.getText().toString().trim().equals("")) {
				toast("请填写必要信息！");
			} else {
				report();
			}
			break;
		case R.id.system:
			// Restores the previous choice's background before highlighting the new one, so at
			// most one view shows bakgroud3.
			if (selected != null) {
				selected.setBackgroundResource(R.drawable.bakgroud2);
			}
			system.setBackgroundResource(R.drawable.bakgroud3);
			selected = system;
			break;
		case R.id.user:
			if (selected != null) {
				selected.setBackgroundResource(R.drawable.bakgroud2);
			}
			user.setBackgroundResource(R.drawable.bakgroud3);
			selected = user;
			break;
		default:
			break;
		}
	}

	private void report() {

		showLoadingDialog(false);

		RequestParams params = new RequestParams();

		params.addBodyParameter("Type", "011");
		// The IDs come from the journal: the current user is the sender and the other user is the
		// one reported.
		params.addBodyParameter("fromID", journalInfo.getCURUSERID());
		params.addBodyParameter("toID", journalInfo.getOTHERUSERID());
		params.addBodyParameter("content", content.getText().toString());

		// Compares identity with the injected views. report() is only reached with selected
		// non-null, so one branch always adds fromType: 0 for system, 1 for user.
		if (selected == system) {
			params.addBodyParameter("fromType", "0");
		} else if (selected == user) {
			params.addBodyParameter("fromType", "1");
		}

		httpUtils.send(HttpRequest.HttpMethod.POST, URL.report, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.d("report", response.result);
						// Starts empty, so a JSON error matches neither known status and ends in
						// the final branch.
						String STATUS = "";
						try {
							JSONObject obj = new JSONObject(response.result);
							STATUS = obj.getString("STATUS");
						} catch (JSONException e) {
							toast("json解析错误");
							dialogCancel();
							e.printStackTrace();
						}
						// Only SUCCESS closes the screen. FAIL and any other value leave the typed
						// text in place for another try.
						if (STATUS.equals("SUCCESS")) {
							dialogCancel();
							toast("举报成功");
							finish();
						} else if (STATUS.equals("FAIL")) {
							toast("举报失败");
							dialogCancel();
						} else {
							toast("未知错误");
							dialogCancel();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("loade errer", msg);
						toast("网络通讯失败,请检查网络设置");
						dialogCancel();
					}
				});
	}
}
