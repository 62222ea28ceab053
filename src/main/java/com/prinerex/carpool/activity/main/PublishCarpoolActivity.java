/*
 * Collects a carpool trip (start place, destination and departure time), geocodes both places with
 * the AMap search SDK, and posts the trip to the server. Each place field has a text watcher. On
 * every edit it records which field changed, requests input suggestions that refill that field's
 * dropdown, and then geocodes the new text asynchronously. Geocode replies arrive in
 * onGeocodeSearched, which keeps startAddress and endAddress in step with the latest text of each
 * field. The publish click checks that both coordinates and a time exist, then publishInfo sends
 * the form; on a confirmed reply the trip is saved in MyApp, the main tab switches and the
 * nearby-routes screen opens.
 */
package com.prinerex.carpool.activity.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.MainTabActivity;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.activity.route.RouteNearbyActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.bean.JournalInfo;
import com.prinerex.carpool.bean.PublishInfo;
import com.prinerex.carpool.config.URL;
import com.prinerex.carpool.utils.ConstantForStringConfig;
import com.prinerex.carpool.utils.TimeUtil;
import com.prinerex.carpool.views.DateTimePickerEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives forward and reverse geocode results from the single GeocodeSearch created in onCreate.
 */
public class PublishCarpoolActivity extends BaseActivity implements
		GeocodeSearch.OnGeocodeSearchListener {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.publish)
	private LinearLayout publish;
	@ViewInject(R.id.start)
	private AutoCompleteTextView startplace;
	@ViewInject(R.id.end)
	private AutoCompleteTextView endplace;
	@ViewInject(R.id.starttime)
	private DateTimePickerEditText starttime;
	// 地理编码
	private GeocodeSearch geocoderSearch;
	private GeocodeAddress startAddress;// 获得坐标位置GeocodeAddress
	private GeocodeAddress endAddress;// 获得坐标位置GeocodeAddress
	/**
	 * Set by whichever field's text changed last. getLatlon reads it to keep the query as that
	 * field's latest, and onGeocodeSearched stores a result for the field whose latest query it is.
	 */
	private int flag = 0;// 0,1表示出发地和目的地
	private GeocodeQuery startQuery, endQuery;// 两框各自最新的查询

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_carpool);
		ViewUtils.inject(PublishCarpoolActivity.this);
		// 默认出发地为当前位置
		startplace.setText(MyApp.getAddress());
		// The initial start text is set before any watcher is attached, so no geocode runs for it.
		// Its coordinates come straight from the app's stored location, and only the point is
		// filled in here.
		startAddress = new GeocodeAddress();
		startAddress.setLatLonPoint(new LatLonPoint(MyApp.getLatitude(), MyApp
				.getLongitude()));
		// Made non-focusable, so the time field cannot be typed into directly.
		starttime.setFocusable(false);
		// 地理编码
		geocoderSearch = new GeocodeSearch(this);
		// Replies to every query sent by getLatlon come back through onGeocodeSearched on this
		// activity.
		geocoderSearch.setOnGeocodeSearchListener(this);
		// 文本输入改变
		startplace.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 出发地
				flag = 0;
				// flag is set before afterTextChanged runs for the same edit, so getLatlon files
				// the query under this field. Suggestions are searched nationwide when
				// geocoderSearchInChina is set, and otherwise within the city from MyApp.
				String newText = s.toString().trim();
				Inputtips inputTips = new Inputtips(PublishCarpoolActivity.this,
						new Inputtips.InputtipsListener() {
							@Override
							public void onGetInputtips(List<Tip> tipList,
									int rCode) {
								// Any other rCode leaves the previous dropdown unchanged. Each
								// good reply builds a fresh adapter of tip names, so an empty tip
								// list empties the dropdown.
								if (rCode == 0) {// 正确返回
									List<String> listString = new ArrayList<String>();
									for (int i = 0; i < tipList.size(); i++) {
										listString.add(tipList.get(i).getName());
									}
									ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.route_inputs, listString);
									startplace.setAdapter(aAdapter);
									aAdapter.notifyDataSetChanged();
								}
							}
						});
				// A failed suggestion request is only logged; the geocode in afterTextChanged
				// still runs.
				try {
					if (ConstantForStringConfig.geocoderSearchInChina)
						inputTips.requestInputtips(newText, null);
					else
						inputTips.requestInputtips(newText, MyApp.getCity());

				} catch (AMapException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Geocodes the untrimmed text, including when the field has just been emptied.
				getLatlon(s.toString());
			}

		});
		// 文本输入改变
		endplace.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 目的地
				flag = 1;
				// Mirrors the start-field watcher with flag 1, so it feeds endplace's dropdown and
				// endQuery.
				String newText = s.toString().trim();
				Inputtips inputTips = new Inputtips(PublishCarpoolActivity.this,
						new Inputtips.InputtipsListener() {
							@Override
							public void onGetInputtips(List<Tip> tipList,
									int rCode) {
								if (rCode == 0) {// 正确返回
									List<String> listString = new ArrayList<String>();
									for (int i = 0; i < tipList.size(); i++) {
										listString.add(tipList.get(i).getName());
									}
									ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.route_inputs, listString);
									endplace.setAdapter(aAdapter);
									aAdapter.notifyDataSetChanged();
								}
							}
						});
				try {
					if (ConstantForStringConfig.geocoderSearchInChina)
						inputTips.requestInputtips(newText, null);
					else
						inputTips.requestInputtips(newText, MyApp.getCity());
				} catch (AMapException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				getLatlon(s.toString());
			}

		});
	}

	/**
	 * Bound to both views through the xUtils annotation once ViewUtils.inject has run.
	 */
	@OnClick({ R.id.back, R.id.publish })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finishView();
			break;
		case R.id.publish:
			// The button is disabled and the dialog shown before any check. Every path that does
			// not reach publishInfo falls through to the re-enable and dialogCancel lines at the
			// end of this case.
			publish.setClickable(false);
			showLoadingDialog(true);
			// Coordinates are checked before the texts. A field can hold text but a null address
			// after its latest geocode found nothing, and a blank field can still hold its old
			// address.
			if (startAddress != null && endAddress != null
					&& !starttime.getText().toString().trim().equals("")) {
				Log.e("start",
						startAddress.getLatLonPoint()
								+ startAddress.getFormatAddress());
				Log.e("end",
						endAddress.getLatLonPoint()
								+ endAddress.getFormatAddress());
				Log.e("time", "" + TimeUtil.stringToLong(starttime.getText().toString()
						.trim()));
				// Reached only when both addresses and a time are present. Blank text here means
				// the field was cleared after an earlier successful geocode, which kept its
				// address.
				if (startplace.getText().toString().trim().equals("")) {
					toast("请填写出发地");
				} else if (endplace.getText().toString().trim().equals("")) {
					toast("请填写目的地");
				} else {
					// 上传后台，按钮和加载框在请求回调中恢复
					publishInfo();
					break;
				}
			} else if (startAddress == null) {// 编码错误重新获取
				// Clearing the text fires the start watcher, which sets flag to 0 and geocodes the
				// empty string.
				startplace.setText("");
				toast("出发地编码不正确");
			} else if (endAddress == null) {
				endplace.setText("");
				toast("目的地编码不正确");
			} else if (starttime.getText().toString().trim().equals("")) {
				// Only the first missing item in this chain is reported per tap.
				toast("选择出发时间");
			}
			publish.setClickable(true);
			dialogCancel();
			break;

		default:
			break;
		}
	}

	/**
	 * 根据地址名称发起地理编码查询
	 * 
	 * @param name
	 *            地址名称
	 */
	public void getLatlon(final String name) {
		// Each call replaces the field's stored query, so a reply to any earlier query of that
		// field no longer matches it.
		GeocodeQuery query;
		// Uses the same scope as the suggestions: a null city searches nationwide, otherwise the
		// search is limited to MyApp's city.
		if (ConstantForStringConfig.geocoderSearchInChina)
			query = new GeocodeQuery(name, null);
		else
			query = new GeocodeQuery(name, MyApp.getCity());// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		if (flag == 0)
			startQuery = query;
		else
			endQuery = query;
		geocoderSearch.getFromLocationNameAsyn(query);// 异步地理编码请求
	}

	// 地理编码
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// rCode 0 with an empty list clears the address of typed text and keeps that of blank
		// text, and no message is shown.
		if (rCode == 0) {
			// Matching is by reference with ==. For example, if the field goes from "A" to "AB",
			// the reply for "A" matches neither stored query and changes nothing.
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// The result is stored for the field that sent the query, and only if it is that
				// field's latest query; a reply to older text is dropped.
				if (result.getGeocodeQuery() == startQuery) {// 出发地
					// Only the first candidate is kept. Its point is what publishInfo sends, and
					// its formatted address is only logged.
					startAddress = result.getGeocodeAddressList().get(0);
				} else if (result.getGeocodeQuery() == endQuery) {// 目的地
					endAddress = result.getGeocodeAddressList().get(0);
				}
			} else if (result != null
					&& !result.getGeocodeQuery().getLocationName().trim().equals("")) {
				// 查无此地: 旧坐标不再随新地名发布
				if (result.getGeocodeQuery() == startQuery) {
					// A later publish tap then reports the start-place encoding error and clears
					// the field.
					startAddress = null;
				} else if (result.getGeocodeQuery() == endQuery) {
					endAddress = null;
				}
			}
		} else if (rCode == 27) {
			// Non-zero codes only show a toast; stored addresses and queries keep their values.
			toast("error_network");
		} else if (rCode == 32) {
			toast("error_key");
		} else {
			toast("error_other" + rCode);
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Shows the formatted address with 附近 appended as a toast and stores nothing.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = result.getRegeocodeAddress()
						.getFormatAddress() + "附近";
				toast(addressName);
			}
		} else if (rCode == 27) {
			toast("error_network");
		} else if (rCode == 32) {
			toast("error_key");
		} else {
			toast("error_other" + rCode);
		}
	}

	// 上传行程
	private void publishInfo() {// 上传发布信息
		// Reads startAddress and endAddress without null checks, so it relies on OnClick having
		// verified both first.
		final Long goTime = TimeUtil.stringToLong(starttime.getText().toString().trim());// 获得时间戳
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("Type", "003");
		params.addBodyParameter("splace", startplace.getText().toString()
				.trim());
		// sjd and ejd carry longitude, and swd and ewd carry latitude, each sent as decimal text.
		params.addBodyParameter("sjd", startAddress.getLatLonPoint()
				.getLongitude() + "");
		params.addBodyParameter("swd", startAddress.getLatLonPoint()
				.getLatitude() + "");
		params.addBodyParameter("eplace", endplace.getText().toString().trim());
		params.addBodyParameter("ejd", endAddress.getLatLonPoint()
				.getLongitude() + "");
		params.addBodyParameter("ewd", endAddress.getLatLonPoint()
				.getLatitude() + "");
		params.addBodyParameter("goTime", goTime + "");
		params.addBodyParameter("pType", "0");
		params.addBodyParameter("ID", MyApp.getID());// 发布者ID
		params.addBodyParameter("userName", MyApp.getUserName());// 发布者姓名
		Log.e("url", URL.publishInfo + "startplace="
				+ startplace.getText().toString().trim() + "endplace="
				+ endplace.getText().toString().trim());
		// goTime is final so the callbacks can use it. The place texts and addresses are read
		// again in onSuccess, so they reflect the fields as they are when the reply arrives.
		httpUtils.send(HttpRequest.HttpMethod.POST, URL.publishInfo, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("LoginActivity", responseInfo.result);
						// getString throws on the first missing key and the later values stay
						// empty. Non-JSON or incomplete replies therefore fail the check below and
						// take the failure path.
						String ID = "";
						String PID = "";
						String STATUS = "";
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							ID = jsonObject.getString("ID");
							PID = jsonObject.getString("PID");
							STATUS = jsonObject.getString("STATUS");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Success requires the echoed ID to equal the logged-in user's ID and
						// STATUS to be SUCCESS.
						if (ID.equals(MyApp.getID()) && STATUS.equals("SUCCESS")) {
							toast("发布成功");
							publish.setClickable(true);
							dialogCancel();
							// 发布成功
							PublishInfo publishInfo = new PublishInfo();
							publishInfo.setPID(PID);
							publishInfo.setSPlace(startplace.getText()
									.toString().trim());
							publishInfo.setSJD(startAddress.getLatLonPoint()
									.getLongitude()
									+ "");
							publishInfo.setSWD(startAddress.getLatLonPoint()
									.getLatitude()
									+ "");
							publishInfo.setEPlace(endplace.getText().toString()
									.trim());
							publishInfo.setEJD(endAddress.getLatLonPoint()
									.getLongitude()
									+ "");
							publishInfo.setEWD(endAddress.getLatLonPoint()
									.getLatitude()
									+ "");
							// INFOID is given the same PID value as the PID field.
							publishInfo.setINFOID(PID);
							publishInfo.setpType("0");
							publishInfo.setGoTime(goTime + "");
							MyApp.setPublishInfo(publishInfo);// 保存我发的行程
							// 切换主界面的第二个标签
							MainTabActivity mainTabActivity = (MainTabActivity) getParent()
									.getParent();
							// Assumes this activity sits two levels inside MainTabActivity; hosted
							// anywhere else, the cast or getParent call fails.
							mainTabActivity.radio_button2.setChecked(true);
							// 退出当前界面
							finishView();
							// 跳转到附近行程
							Bundle bundle = new Bundle();
							bundle.putString("pType", "0");
							JournalInfo journalInfo = new JournalInfo();
							journalInfo.setSPLACE(startplace.getText()
									.toString().trim());
							journalInfo.setEPLACE(endplace.getText().toString()
									.trim());
							journalInfo.setGOTIME(goTime + "");
							bundle.putSerializable("journalInfoFind",
									journalInfo);
							bundle.putBoolean("isShow", true);
							// The nearby search receives the places and time just published as
							// journalInfoFind, along with pType 0 and isShow true.
							openActivity(RouteNearbyActivity.class, bundle);
						} else {
							toast("发布失败");
							publish.setClickable(true);
							dialogCancel();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("loade errer", msg);
						// A network failure restores the button and closes the dialog but keeps
						// the form, so the user can tap publish again.
						publish.setClickable(true);
						dialogCancel();
						toast("网络通讯失败,请检查网络设置");
					}
				});
	}
}
