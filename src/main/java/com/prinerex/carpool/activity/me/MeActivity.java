/*
 * Shows the logged-in user's head picture, name and points, opens the account sub-pages, and logs
 * out. A MeBroadcastReceiver bound to this activity is registered on creation, and a reload
 * message on mHandler starts a POST request whose reply fills the header views. Account page
 * clicks go through openGroupActivity from the base class, while feedback opens the system
 * browser. Logout posts to the server and, only on a confirmed status, drops the stored ID and
 * switches the enclosing MainTabActivity to its first tab.
 */
package com.prinerex.carpool.activity.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.MainTabActivity;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.bean.User;
import com.prinerex.carpool.config.URL;
import com.prinerex.carpool.preference.MySharedPreferences;
import com.prinerex.carpool.utils.Constant;
import com.prinerex.carpool.utils.Utils;
import com.prinerex.carpool.views.CircularImage;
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

/**
 * Shows the user's head picture, name and score, and links to the account pages. The shown info is
 * filled only when message msg_to_reloadPersonInfo arrives, not on creation.
 */
public class MeActivity extends BaseActivity {
	@ViewInject(R.id.headpic)
	private CircularImage headpic;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.score)
	private TextView score;
	@ViewInject(R.id.personalmessage)
	private LinearLayout personalmessage;
	@ViewInject(R.id.scorehistory)
	private LinearLayout scorehistory;
	@ViewInject(R.id.changepassword)
	private LinearLayout changepassword;
	@ViewInject(R.id.about)
	private LinearLayout about;
	@ViewInject(R.id.feedback)
	private LinearLayout feedback;
	@ViewInject(R.id.loginout)
	private LinearLayout loginout;


	/**
	 * Created and registered in onCreate; onResume creates and registers a new one only when this
	 * field is null.
	 */
	private MeBroadcastReceiver broadcastReceiver;// 广播监听,接收修改的信息数据

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {

				// msg_to_reloadPersonInfo is the only handled message. Any exception thrown by the refresh is
				// swallowed here.
				case Constant.msg_to_reloadPersonInfo:

					getUserInfo();

					break;
				}
			} catch (Exception e) {

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_me);
		ViewUtils.inject(this);
		broadcastReceiver = new MeBroadcastReceiver(this);
		broadcastReceiver.registerAndReceive();
	}

	@Override
	public void onResume() {
		super.onResume();

		// After onCreate the field is already set, so this branch runs only if the field has been
		// cleared to null, which avoids registering a second receiver.
		if (broadcastReceiver == null) {

			broadcastReceiver = new MeBroadcastReceiver(this);
			broadcastReceiver.registerAndReceive();// 注册广播
		}
	}

	@OnClick({ R.id.personalmessage, R.id.scorehistory, R.id.changepassword,
			R.id.about, R.id.loginout, R.id.feedback })
	public void OnClick(View v) {
		Intent openActivityIntent;
		Class<?> openActivityDestination;
		switch (v.getId()) {
		case R.id.personalmessage:

			openActivityDestination = PersonalMessageActivity.class;
			openActivityIntent = new Intent(this, openActivityDestination);
			openGroupActivity(openActivityDestination, openActivityIntent);
			break;
		case R.id.scorehistory:

			openActivityDestination = ScoreHistoryActivity.class;
			openActivityIntent = new Intent(this, openActivityDestination);
			openGroupActivity(openActivityDestination, openActivityIntent);
			break;
		case R.id.changepassword:

			openActivityDestination = ChangePasswordActivity.class;
			openActivityIntent = new Intent(this, openActivityDestination);
			openGroupActivity(openActivityDestination, openActivityIntent);
			break;
		case R.id.about:

			openActivityDestination = AboutActivity.class;
			openActivityIntent = new Intent(this, openActivityDestination);
			openGroupActivity(openActivityDestination, openActivityIntent);
			break;
		case R.id.feedback:
			
			// The link opens only when CommonUrl is non-blank. The query text is appended directly
			// after it, so CommonUrl must already end where a query parameter can begin; the phone
			// stored under "phone" becomes param1.
			String url = URL.CommonUrl;
			 if (url != null && !url.trim().equals("")) {  
				 url=url+"path=liuyan&param1="+MySharedPreferences.getValueByKey(this, "phone");
				 openBrowser(url);	 
		       }
			break;
		case R.id.loginout:

			logout();

			break;

		}
	}

	    /** 
	    * 打开浏览器 
	    * @param httpUrl  
	    * 将要打开的网址 
	    */  
	protected void openBrowser( String httpUrl) {  
		   // startActivity throws ActivityNotFoundException if no installed app can handle this
		   // view intent.
		   Uri uri = Uri.parse(httpUrl);  
           Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
           this.startActivity(intent); 
	}


		/**
		 * 请求自己的信息
		 */
		public void getUserInfo() {

			final RequestParams params = new RequestParams();
			// Request type "006" with the stored ID asks the server for this user's record, and
			// the reply is parsed as JSON into User.
			params.addBodyParameter("Type", "006");
			params.addBodyParameter("ID", MyApp.getID());

			httpUtils.send(HttpRequest.HttpMethod.POST, URL.getUserInfo,
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							User user = null;
							try {
								user = gson.fromJson(responseInfo.result, User.class);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
							// A reply that fails to parse leaves user null, so the header keeps
							// its previous contents.
							if (user != null) {
								// HEADPIC holds a 1-based picture number, the same 1 to 9
								// numbering ChooseHeadPicActivity returns, so "3" selects
								// Utils.heads[2]. A non-numeric value makes parseInt throw inside
								// this callback.
								int index = Integer.parseInt(user.getHEADPIC());
								headpic.setImageResource(Utils.heads[index - 1]);
								name.setText("用户名:" + user.getUSERNAME());
								score.setText("积分:" + user.getJIFEN());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("loade errer", msg);
							toast("网络通讯失败,请检查网络设置");
						}
					});
		}

		private void logout() {

			final RequestParams params = new RequestParams();
			// Type "001" with the stored ID is the logout request.
			params.addBodyParameter("Type", "001");
			params.addBodyParameter("ID", MyApp.getID());

			httpUtils.send(HttpRequest.HttpMethod.POST, URL.logout, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							// Because STATUS starts as an empty string, a reply that is not JSON
							// or has no STATUS field is treated as a failed logout instead of
							// throwing here.
							String STATUS = "";
							try {
								JSONObject object = new JSONObject(
										responseInfo.result);
								STATUS = object.getString("STATUS");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							if (STATUS.equals("LOGOUTSUCCESS")) {
								toast("退出成功");
								// Clears the ID both from preferences and from MyApp, which is
								// where getUserInfo and logout read it from.
								MySharedPreferences.remove(MeActivity.this, "ID");
								MyApp.setID(null);
								// The cast requires this activity to sit exactly two parent levels
								// below MainTabActivity. Checking radio_button0 moves the user to
								// the first tab.
								MainTabActivity mainTabActivity = (MainTabActivity) MeActivity.this
										.getParent().getParent();
								mainTabActivity.radio_button0.setChecked(true);
							} else {
								toast("退出失败");
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e("loade errer", msg);
							toast("网络通讯失败,请检查网络设置");
						}
					});
		}

	}
