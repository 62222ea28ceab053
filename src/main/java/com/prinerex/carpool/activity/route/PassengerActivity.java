/*
 * Loads the signed-in user's current passenger journey when the screen opens, and switches the
 * layout if there is none. onCreate inflates the layout and binds the annotated views before
 * getJournalInfo runs, because the callback touches yes and no. getJournalInfo posts one request
 * and keeps the first parsed record in journalInfo. An empty, null or unparsable reply hides yes
 * and shows no instead.
 */
package com.prinerex.carpool.activity.route;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.app.MyApp;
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

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PassengerActivity extends BaseActivity {

	@ViewInject(R.id.back)
	private ImageView back;

	@ViewInject(R.id.phone)
	private ImageView phone;

	@ViewInject(R.id.message)
	private ImageView message;

	@ViewInject(R.id.start)
	private TextView start;
	@ViewInject(R.id.end)
	private TextView end;

	@ViewInject(R.id.content)
	private TextView content;

	@ViewInject(R.id.yes)
	private LinearLayout yes;

	@ViewInject(R.id.no)
	private LinearLayout no;

	/**
	 * First element of the server's journal list. It stays null until a non-empty response
	 * arrives.
	 */
	private JournalInfo journalInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passenger);
		ViewUtils.inject(this);
		getJournalInfo();
	}

	@OnClick({ R.id.back, R.id.message })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	private void getJournalInfo() {

		// Blocks the screen with a loading dialog. Every exit path in the callbacks below calls
		// dialogCancel.
		showLoadingDialog(false);

		RequestParams params = new RequestParams();

		// Request code plus filters: the current user's ID, pType 1 and status 1. These are the
		// same values RouteActivity sends for the passenger tab and the running list.
		params.addBodyParameter("Type", "008");
		params.addBodyParameter("ID", MyApp.getID());
		params.addBodyParameter("pType", "1");
		params.addBodyParameter("status", "1");

		httpUtils.send(HttpRequest.HttpMethod.POST, URL.getJournalInfo, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.d("PassengerActivity", response.result);

						// The anonymous TypeToken subclass keeps the generic
						// ArrayList<JournalInfo> type, so Gson builds JournalInfo elements for the
						// list.
						Type gsonListType = new TypeToken<ArrayList<JournalInfo>>() {
						}.getType();
						ArrayList<JournalInfo> journalInfos = null;
						try {
							journalInfos = gson.fromJson(response.result,
									gsonListType);
						} catch (JsonSyntaxException e) {
							// On bad JSON, journalInfos stays null, so control falls through to
							// the empty-result branch below.
							dialogCancel();
							Log.e("JSON", "json解析错误");
							e.printStackTrace();
						}
						if (journalInfos != null && journalInfos.size() > 0) {
							journalInfo = journalInfos.get(0);

						} else {
							yes.setVisibility(View.GONE);
							no.setVisibility(View.VISIBLE);
						}
						// Dismisses the dialog on both the found path and the not-found path.
						dialogCancel();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network or HTTP failure logs, shows a toast and dismisses the dialog.
						// The yes/no visibility is left as it was.
						Log.e("loade errer", msg);
						toast("网络通讯失败,请检查网络设置");
						dialogCancel();
					}
				});

	}
}
