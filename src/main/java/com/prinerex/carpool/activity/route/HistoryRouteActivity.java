/*
 * Lists the user's carpool journeys filtered by the "state" and "pType" extras and keeps that list
 * in step with the server. Every list load goes through getJournalInfo. The first parsed response
 * builds the adapter, and later responses replace the items only while a refresh is in progress.
 * Refreshes come from pull-to-refresh or from the 5-second Timer that onResume starts for state
 * "1". For a passenger's current trips, an empty response after a trip was seen opens
 * DetailRouteActivity for that trip and closes this screen. In state "2", tapping an item opens
 * RouteNearbyActivity and a long press offers deletion.
 */
package com.prinerex.carpool.activity.route;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.adapter.JournalInfoAdapter;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.bean.JournalInfo;
import com.prinerex.carpool.config.URL;
import com.prinerex.carpool.utils.Constant;
import com.prinerex.carpool.utils.TimeUtil;
import com.prinerex.carpool.views.ConfirmDialog_okAndCancel;
import com.prinerex.carpool.views.XListView;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

//我的相关行程的历史记录
public class HistoryRouteActivity extends BaseActivity  implements XListView.IXListViewListener{
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.listview)
	private XListView listview;
	
	/**
	 * Created in onResume only for state "1" and cancelled in onPause, so polling runs only while
	 * the screen is in front.
	 */
	Timer timer;
	
	/**
	 * Both filters come from the intent in onCreate and go with every list request; they also pick
	 * the title and which click and refresh rules apply.
	 */
	String pTypePara="";
	String statePara="";
	private JournalInfoAdapter adapter;
	/**
	 * True until the first response parses; that response sets up the adapter, and every later one
	 * takes the refresh branch.
	 */
	private boolean isOnCreate=true;
	/**
	 * PID of the first current passenger trip seen. Until one arrives it stays null, which stops
	 * an empty first list from jumping to the detail screen.
	 */
	private String pid;
	
	/**
	 * Set to IS_ON_REFRESH by onRefresh or IS_ON_LOADMORE by onLoadMore; only IS_ON_REFRESH lets a
	 * later response replace the items.
	 */
	private int LOAD_STATE=-1;//-1为初始化状态
	/**
	 * List handed to the adapter on first load; item clicks and deletions index into it.
	 */
	private List<JournalInfo> historys=new ArrayList<JournalInfo>();
	/**
	 * Set to the item count after each load and back to 0 when a refresh starts.
	 */
	private int startRecord = 0;//默认为第一页;
	
	private HistoryRouteBroadcastReceiver broadcastReceiver;
	/**
	 * The Timer thread cannot touch views, so it posts what=0 here to refresh on the main thread.
	 * The broadcast receiver posts msg_to_historyRouteFinish to close the screen. Any exception in
	 * these handlers is swallowed.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 0:
					onRefresh();
					break;
				case Constant.msg_to_historyRouteFinish:
					finish();
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view =LayoutInflater.from(this).inflate(R.layout.activity_route_detail, null);
		setContentView(view);
		initLoadingPic(view);
		ViewUtils.inject(this);
		Intent intent=getIntent();
		statePara=intent.getStringExtra("state");
		pTypePara=intent.getStringExtra("pType");
		// The title comes from state "1", "2" or "3" combined with pType "0" (driver) or "1"
		// (passenger); any other pair leaves the layout's default title.
		if(statePara.equals("1")){
			if(pTypePara.equals("0")){
				title.setText("司机当前行程");
			}else if(pTypePara.equals("1")){
				title.setText("乘客当前行程");
			}
		}
		if(statePara.equals("2")){
			if(pTypePara.equals("0")){
				title.setText("司机未完成");
			}else if(pTypePara.equals("1")){
				title.setText("乘客未完成");
			}
		}
		if(statePara.equals("3")){
			if(pTypePara.equals("0")){
				title.setText("司机已完成");
			}else if(pTypePara.equals("1")){
				title.setText("乘客已完成");
			}
		}
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setScrollingCacheEnabled(false);
		listview.setCacheColorHint(0);
		// This later call turns load-more off again after it was enabled above, so only
		// pull-to-refresh reaches this listener.
		listview.setPullLoadEnable(false);
		// Only created here; onResume registers it.
		broadcastReceiver = new HistoryRouteBroadcastReceiver(this);
		getJournalInfo();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// timer is null whenever state is not "1", since onResume creates it only then.
		if(timer!=null){
			timer.cancel();//离开界面时停止定时任务
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The receiver from onCreate is normally reused; a new one is built only if the field is
		// null.
		if(broadcastReceiver==null){
			broadcastReceiver = new HistoryRouteBroadcastReceiver(this);
		}
		// 先注销上次注册的接收器, 只留一个
		broadcastReceiver.unRegisterBroadcastReceiver();
		broadcastReceiver.registerAndReceive();
		
		if(statePara.equals("1")){//当前行程 每5秒更新一次
			timer = new Timer();  
			timer.schedule(new TimerTask() {  
			    @Override  
			    public void run() {  
			    	// Runs on the Timer thread, so it only posts what=0 and lets mHandler call
			    	// onRefresh on the main thread. The first run comes after a 5000 ms delay,
			    	// then every 5000 ms.
			    	Message msg = new Message();
					msg.what = 0;
					mHandler.sendMessage(msg);
			    }  
			}, 5000, 5000);
			
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onResume; the call does nothing if registration never
		// happened.
		broadcastReceiver.unRegisterBroadcastReceiver();
		super.onDestroy();
	}
	
	@OnClick({R.id.back})
	public void OnClick(View v){
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Held as a field so the dialog's own click listener can dismiss it.
	 */
	ConfirmDialog_okAndCancel confirmDialog;
	/**
	 * Posts the user id with pType and status, then handles the returned JSON array by isOnCreate.
	 * A parse failure stops the refresh spinner and leaves the list unchanged.
	 */
	private void getJournalInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Type", "008");
		params.addBodyParameter("ID", MyApp.getID());
		params.addBodyParameter("pType", pTypePara);
		params.addBodyParameter("status", statePara);
		Log.e("URL",URL.getJournalInfo+"?Type=008&ID="+MyApp.getID()+"&pType="+pTypePara+"&status="+statePara);
		httpUtils.send(HttpRequest.HttpMethod.POST, URL.getJournalInfo,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("HistoryRouteActivity", responseInfo.result);
						// Called before parsing, so it runs even when the response fails to parse.
						loadSuccessPic();
						Type listType = new TypeToken<ArrayList<JournalInfo>>() {
						}.getType();
						ArrayList<JournalInfo> journalInfosResult = null;
						try {
							journalInfosResult = gson.fromJson(
									responseInfo.result, listType);
						} catch (JsonSyntaxException e) {
							Log.e("JSON", "json解析错误");
							e.printStackTrace();
							listview.stopRefresh();
						}
						if (journalInfosResult != null) {
							if(isOnCreate){
								isOnCreate=false;
								if(adapter == null){
									historys.clear();
									historys.addAll(journalInfosResult);
									adapter = new JournalInfoAdapter(HistoryRouteActivity.this, historys, statePara, pTypePara,null);
									listview.setAdapter(adapter);
								}else{
									adapter.items.clear();
									adapter.items.addAll(journalInfosResult);
									adapter.notifyDataSetChanged();
								}
								// Records how many items are shown now; for example, 7 journeys
								// returned gives startRecord 7.
								startRecord =adapter.items.size();
								listview.setRefreshTime(TimeUtil.getTimeNow());
							}else{//其余的操作
								boolean flag=true;
								if(statePara.equals("1") && pTypePara.equals("1")){//行程中的乘客行程
									if(journalInfosResult.size()==0){
										if(pid!=null){//如果乘客没有当前的行程，且又pid==null说明为第一次进入该界面 不需要跳转
											flag=false;
											Intent intent=new Intent(HistoryRouteActivity.this,DetailRouteActivity.class);
											intent.putExtra("pid", pid);
											startActivity(intent);
											finish();
										}
									}else{
										JournalInfo info=journalInfosResult.get(0);
										// Remembers the first trip's PID so a later empty response
										// can open its detail. A non-empty list still goes through
										// the refresh step below.
										pid=info.getPID();
									}
								}
								
								// flag is false only when this screen is being replaced by the
								// detail view, so the list is then left alone.
								if(flag){
									if(LOAD_STATE == IS_ON_REFRESH){//默认为第一页
										adapter.items.clear();
										adapter.items.addAll(journalInfosResult);
										adapter.notifyDataSetChanged();
										listview.setRefreshTime(TimeUtil.getTimeNow());
										listview.stopRefresh();
										startRecord =adapter.items.size();
									}
								}
							}
							
							// Runs after every successful response in state "2". Each call
							// replaces the previous listeners rather than adding more.
							if(statePara.equals("2")){//设置ListView的点击事件
								listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
										Log.e("arg", arg2+"");
										Intent intent=new Intent(HistoryRouteActivity.this,RouteNearbyActivity.class);
										Bundle bundle=new Bundle();
										bundle.putString("pType", pTypePara);
										// List positions are one ahead of historys, so arg2 1 maps
										// to historys.get(0).
										bundle.putSerializable("journalInfo", historys.get(arg2-1));
										bundle.putBoolean("isShow", true);
										intent.putExtras(bundle);
										startActivityForResult(intent, 1000);
									}
								});
								listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
									@Override
									public boolean onItemLongClick(
											AdapterView<?> arg0, View arg1,
											final int arg2, long arg3) {
										// Only confirm_submit deletes, while any click on the
										// dialog dismisses it.
										confirmDialog=new ConfirmDialog_okAndCancel(HistoryRouteActivity.this, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												switch (v.getId()) {
												case R.id.confirm_submit:
													// arg2 is final so this inner listener can read it;
													// the same minus-one offset as a tap applies.
													delPubInfo(historys.get(arg2-1));
													break;
												default:
													break;
												}
												confirmDialog.dismiss();
											}
										} , R.layout.confirm_dialog_ok_cancel);
										confirmDialog.setMessage("确定删除吗？");
										confirmDialog.setLevel((byte)1);
										confirmDialog.show();
										// Returning true consumes the long press, so no ordinary
										// item click fires after it.
										return true;
									}
								});
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadErrorPic();
						// Stops the pull-to-refresh spinner so a failed refresh does not leave it
						// running.
						listview.stopRefresh();
						Log.e("loade errer", msg);
						toast("网络通讯失败,请检查网络设置");
					}
				});

	}

	/**
	 * Deletes one journey by PID with Type 003. If the reply's STATUS is "SUCCESS", it removes
	 * that object from historys and redraws. A reply that is not JSON, or has no STATUS, leaves
	 * STATUS empty and counts as a failure.
	 */
	private void delPubInfo(final JournalInfo journalInfo) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Type", "003");
		params.addBodyParameter("PID", journalInfo.getPID());
		Log.e("url",URL.delPubInfo+"?PID="+journalInfo.getPID());
		httpUtils.send(HttpRequest.HttpMethod.POST, URL.delPubInfo,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("HistoryRouteActivity", responseInfo.result);
						String STATUS="";
						try {
							STATUS= new JSONObject(responseInfo.result).getString("STATUS");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(STATUS.equals("SUCCESS")){
							toast("成功删除");
							// Removes by equals against the object that was taken from historys,
							// so the matching row disappears.
							historys.remove(journalInfo);
							adapter.notifyDataSetChanged();
						}else{
							toast("删除失败");
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("loade errer", msg);
						toast("网络通讯失败,请检查网络设置");
					}
		});
	}
	
	/**
	 * Binds the inherited loading and error views using this layout's ids.
	 */
	@Override
	public void initLoadingPic(View view) {
		layout_loading = (RelativeLayout) view
				.findViewById(R.id.layout_loading);
		rl_loading_error = (RelativeLayout) view
				.findViewById(R.id.rl_loading_error);
		rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
		ll_loading = (RelativeLayout) view.findViewById(R.id.ll_loading);
		tv_load_error = (TextView) view.findViewById(R.id.tv_load_error);
	}

	@Override
	public void errorClick(View v) {
		super.errorClick(v);
		getJournalInfo();
	}

	@Override
	public void onRefresh() {
		startRecord =0;
		LOAD_STATE=IS_ON_REFRESH;//刷新第一页数据
		getJournalInfo();
	}

	@Override
	public void onLoadMore() {
		LOAD_STATE=IS_ON_LOADMORE;
	}
	
}
