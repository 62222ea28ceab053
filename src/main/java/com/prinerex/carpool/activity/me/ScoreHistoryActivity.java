/*
 * Shows the signed-in user's two point balances on a history screen. onCreate inflates the layout,
 * injects the views and calls getUserInfo once. getUserInfo posts the user ID from MyApp to the
 * user-info URL and writes the parsed values into the red and yellow labels. Back closes the
 * screen.
 */
package com.prinerex.carpool.activity.me;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.bean.User;
import com.prinerex.carpool.config.URL;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 积分历史界面
 */
public class ScoreHistoryActivity extends BaseActivity
{
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.red)
	private TextView red ;
	@ViewInject(R.id.yellow)
	private TextView yellow ;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_history);
		// ViewUtils.inject must follow setContentView, because it finds the annotated ids in the
		// inflated layout; the request is sent only after the labels are bound.
		ViewUtils.inject(this);
		getUserInfo() ;
	}

	@OnClick({R.id.back})
	public void OnClick(View view)
	{
		switch (view.getId())
		{
		case R.id.back:		
			finishView() ;
			break;	
		default:
			break;
		}
	}
	
	private void getUserInfo()
	{
		RequestParams params = new RequestParams() ;
		// The request type is a fixed code the server expects, sent together with the ID held in
		// MyApp.
		params.addBodyParameter("Type", "006") ;
		params.addBodyParameter("ID", MyApp.getID()) ;
		httpUtils.send(HttpRequest.HttpMethod.POST, URL.getUserInfo, params,new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> info)
			{
				Log.d("VisitRecordsActivity", info.result) ;
				User user = null ;
				try
				{
					// A malformed body is logged and leaves user null, so the labels keep their
					// layout text.
					user = gson.fromJson(info.result, User.class) ;
				} catch (JsonSyntaxException e)
				{
					e.printStackTrace() ;
				}
				// A null or failed parse result, such as from an empty body or an error page, leaves
				// both labels unchanged.
				if(user != null)
				{
					// The balance gets the suffix appended; for example, a red value of 12 shows
					// as "12积分".
					red.setText(user.getREDJIFEN() + "积分");
					yellow.setText(user.getYELLOWJIFEN() + "积分");
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				// A network failure leaves both labels unchanged and only logs and toasts.
				Log.e("loade errer", arg1) ;
				toast("网络通讯失败,请检查网络设置") ;
			}
		});
	}
}
