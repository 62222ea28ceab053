/*
 * Shows the details of one carpool order whose id arrives as the "pid" intent extra. onCreate
 * inflates the layout, binds the annotated views and reads the extras, then issues one POST. The
 * callback fills the car, place, time, distance and points fields from the record the server
 * returns. The "hideBottomButton" extra and a shared flag decide whether the bottom state button
 * shows. That button broadcasts to the main tab before closing, while back just closes.
 */
package com.prinerex.carpool.activity.route;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.bean.JournalInfo;
import com.prinerex.carpool.config.URL;
import com.prinerex.carpool.utils.ConstantForStringConfig;
import com.prinerex.carpool.utils.GlobalBroadcastSender;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DetailRouteActivity extends BaseActivity {
	@ViewInject(R.id.back)
	private ImageView back;
	
	@ViewInject(R.id.carno)
	private TextView carno;
	@ViewInject(R.id.carxh)
	private TextView carxh;
	@ViewInject(R.id.carsitnum)
	private TextView carsitnum;
	
	@ViewInject(R.id.start)
	private TextView start;
	@ViewInject(R.id.end)
	private TextView end;
	@ViewInject(R.id.startDt)
	private TextView startDt;
	
	@ViewInject(R.id.pre)
	private TextView pre;
	@ViewInject(R.id.all)
	private TextView all;
	@ViewInject(R.id.cost)
	private TextView cost;
	/**
	 * Bottom button whose clicks go to OnClick; its visibility is set only after a record has
	 * loaded.
	 */
	@ViewInject(R.id.state)
	private LinearLayout state;
	
	/**
	 * Order id sent to the server as PID; null if the launching intent carries no such extra.
	 */
	String pid;
	/**
	 * Only compared with null, so any value, even an empty string, hides the state button.
	 */
	String hideBottomButton;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated view is kept so initLoadingPic can find the loading and error views in it
		// before the request starts.
		View view =LayoutInflater.from(this).inflate(R.layout.detail_route, null);
		setContentView(view);
		initLoadingPic(view);
		// Must come after setContentView so the @ViewInject fields resolve against this layout;
		// the request callback writes to them.
		ViewUtils.inject(this);
		Intent intent=getIntent();
		pid=intent.getStringExtra("pid");
		hideBottomButton=intent.getStringExtra("hideBottomButton");
		// Runs last so pid and hideBottomButton are already set when the request is built and when
		// its callback reads them.
		getJournalInfo();
	}
	
	@OnClick({R.id.back,R.id.state})
	public void OnClick(View v){
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.state:
			// Unlike back, this notifies the main tab through a global broadcast before closing.
			new GlobalBroadcastSender(this).broadcast_to_mainTab2();
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The response is a JSON array, and only its first element is shown. An empty array means the
	 * order is gone, so the screen toasts, broadcasts and closes. A parse failure shows the error
	 * image, as a failed request does, and leaves the result null.
	 */
	private void getJournalInfo() {
		RequestParams params = new RequestParams();
		// The fixed Type 008 and the order id travel in the POST body.
		params.addBodyParameter("Type", "008");
		params.addBodyParameter("PID", pid);
		// Diagnostic only; the request itself sends the body parameters built above, not this
		// query string.
		Log.e("URL",URL.getOrderDetailInfo+"?Type=008&ID="+pid+"&status=3");
		httpUtils.send(HttpRequest.HttpMethod.POST, URL.getOrderDetailInfo,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("DetailRouteActivity", responseInfo.result);
						// TypeToken keeps the generic element type, so Gson builds JournalInfo
						// objects rather than maps.
						Type listType = new TypeToken<ArrayList<JournalInfo>>() {
						}.getType();
						ArrayList<JournalInfo> journalInfosResult = null;
						try {
							journalInfosResult = gson.fromJson(
									responseInfo.result, listType);
						} catch (JsonSyntaxException e) {
							Log.e("JSON", "json解析错误");
							e.printStackTrace();
							loadErrorPic();
						}
						if (journalInfosResult != null) {
							if(journalInfosResult.size()>0){
								JournalInfo vo = journalInfosResult.get(0);
								start.setText(vo.getSPLACE());
								end.setText(vo.getEPLACE());
								String temp=vo.getSJCARNO();
								// Null values and values starting with the 选择 placeholder leave
								// the field blank. Any other value gets three leading spaces, so
								// "ABC" shows as "   ABC". The same rule repeats for model and
								// seat count.
								if(temp!=null && !temp.startsWith("选择")){
									carno.setText("   "+temp);
								}else{
									carno.setText("");
								}
								temp=vo.getSJCARXH();
								if(temp!=null && !temp.startsWith("选择")){
									carxh.setText("   "+temp);
								}else{
									carxh.setText("");
								}
								temp=vo.getSJCARSITNUM();
								if(temp!=null && !temp.startsWith("选择")){
									carsitnum.setText("   "+temp);
								}else{
									carsitnum.setText("");
								}
								// PTYPE "0" reads GOTIME and any other PTYPE reads OTHERGOTIME.
								// Either is parsed as epoch milliseconds and formatted in the
								// device time zone with one leading space; a null value shows
								// blank.
								if(vo.getPTYPE().equals("0")){
									startDt.setText(vo.getGOTIME() == null ? "" : " "
											+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
											.format(new Date(Long.valueOf(vo.getGOTIME()))));
								}else{
									startDt.setText(vo.getOTHERGOTIME() == null ? "" : " "
											+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
											.format(new Date(Long.valueOf(vo.getOTHERGOTIME()))));
								}
								// Html.fromHtml turns each &nbsp; into a space and the u tag into
								// an underline, so the value sits centred in an underlined blank.
								pre.setText(Html.fromHtml("<u>&nbsp;&nbsp;&nbsp;&nbsp;"+vo.getPREDISTANCE()+"&nbsp;&nbsp;&nbsp;&nbsp;</u>"));
								all.setText(Html.fromHtml("<u> &nbsp;&nbsp;&nbsp;&nbsp;"+vo.getCURDISTANCE()+"&nbsp;&nbsp;&nbsp;&nbsp;</u>"));
								cost.setText(Html.fromHtml("<u>&nbsp;&nbsp;&nbsp;&nbsp;"+vo.getCURJIFEN()+"&nbsp;&nbsp;&nbsp;&nbsp;</u>"));
								// A non-null hideBottomButton takes priority; only without it does
								// the shared continueCarpoolBtn flag decide.
								if(hideBottomButton!=null){//传入hideBottomButton时隐藏按钮
									state.setVisibility(View.GONE);
								}else if(ConstantForStringConfig.continueCarpoolBtn){
									state.setVisibility(View.VISIBLE);
								}else{
									state.setVisibility(View.GONE);
								}
								
							}else{
								toast("订单已被取消");
								new GlobalBroadcastSender(DetailRouteActivity.this).broadcast_to_carrun();
								finish();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On network failure the screen stays open with the error image and a
						// toast, and no field is filled.
						loadErrorPic();
						Log.e("loade errer", msg);
						toast("网络通讯失败,请检查网络设置");
					}
				});

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
