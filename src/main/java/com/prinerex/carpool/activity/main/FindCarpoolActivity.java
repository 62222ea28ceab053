/*
 * Collects a start place, destination and departure time, and publishes them as a carpool request.
 * Each edit in either place box asks the AMap service for name suggestions and geocodes the full
 * text. Geocode replies fill startAddress or endAddress, tied to their box by the query object
 * kept in getLatlon. The start is seeded with the app's stored location. The publish tap checks
 * that both coordinates and a time exist and posts them; on success it stores a PublishInfo in
 * MyApp, switches the main tab and opens RouteNearbyActivity with the trip.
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

public class FindCarpoolActivity extends BaseActivity implements
		GeocodeSearch.OnGeocodeSearchListener {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.start)
	private AutoCompleteTextView startplace;// 起点
	@ViewInject(R.id.end)
	private AutoCompleteTextView endplace; // 终点
	/**
	 * Set non-focusable in onCreate, so its text cannot be typed in directly.
	 */
	@ViewInject(R.id.starttime)
	private DateTimePickerEditText starttime;

	@ViewInject(R.id.carpool_in)
	private LinearLayout carpool_in;// 发送匹配

	/**
	 * Which field the next geocode query belongs to: 0 for start, 1 for end. Each text change
	 * sets it, and getLatlon keeps the query as that field's latest, so a reply is stored for the
	 * field that sent it.
	 */
	private int flag = 0;
	private GeocodeQuery startQuery, endQuery;// 两框各自最新的查询
	private GeocodeSearch geocoderSearch;
	/**
	 * Null means the box has no usable coordinate; publishing is refused until both are set.
	 */
	private GeocodeAddress startAddress;
	/**
	 * Starts null, so the end box must be geocoded with a match before the first publish.
	 */
	private GeocodeAddress endAddress;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_carpool);
		ViewUtils.inject(this);
		// Seeding the text before the watcher is added below means no geocode runs for it;
		// startAddress is built straight from the stored latitude and longitude instead.
		startplace.setText(MyApp.getAddress());
		startAddress = new GeocodeAddress();
		startAddress.setLatLonPoint(new LatLonPoint(MyApp.getLatitude(),
				MyApp.getLongitude()));
		starttime.setFocusable(false);
		// The listener is set before the watchers exist, so every reply to getLatlon reaches
		// onGeocodeSearched.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		startplace.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// onTextChanged runs before afterTextChanged, so the flag is set before getLatlon
				// reads it.
				flag = 0;
				String newText = s.toString().trim();
				Inputtips inputTips = new Inputtips(FindCarpoolActivity.this,
						new Inputtips.InputtipsListener() {

							@Override
							public void onGetInputtips(List<Tip> tipList,
									int rCode) {
								// On success each reply replaces the dropdown with a fresh adapter
								// of tip names; on failure the old suggestions stay.
								if (rCode == 0) {
									List<String> listString = new ArrayList<String>();
									for (int i = 0; i < tipList.size(); i++) {
										listString.add(tipList.get(i)
												.getName());
									}
									ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.route_inputs, listString);
									startplace.setAdapter(aAdapter);
									aAdapter.notifyDataSetChanged();

								}
							}
						});

				try {
					// When this setting is on, the tips are not limited to a city; otherwise they
					// are limited to MyApp's city.
					if (ConstantForStringConfig.geocoderSearchInChina) {
						inputTips.requestInputtips(newText, null);// 提示的城市
					} else {
						inputTips.requestInputtips(newText, MyApp.getCity());// 提示的城市
					}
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
				// Geocodes the full text on every edit, empty text included. Only the reply to the
				// latest query changes startAddress: a match sets it, no match for non-blank text
				// clears it.
				getLatlon(s.toString());
			}
		});
		endplace.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same as the start box, with the end box's flag value and adapter.
				flag = 1;
				String newText = s.toString().trim();
				Inputtips inputTips = new Inputtips(FindCarpoolActivity.this,
						new Inputtips.InputtipsListener() {

							@Override
							public void onGetInputtips(List<Tip> tipList,
									int rCode) {
								if (rCode == 0) {
									List<String> listString = new ArrayList<String>();
									for (int i = 0; i < tipList.size(); i++) {
										listString.add(tipList.get(i)
												.getName());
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
					if (ConstantForStringConfig.geocoderSearchInChina) {
						inputTips.requestInputtips(newText, null);// 提示的城市
					} else {
						inputTips.requestInputtips(newText, MyApp.getCity());// 提示的城市
					}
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

	@OnClick({ R.id.carpool_in, R.id.back })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.carpool_in: {
			// The button stays disabled and the dialog shown until some path restores them: the
			// checks below do so at once, and publishInfo does so in its HTTP callbacks.
			carpool_in.setClickable(false);
			showLoadingDialog(true);
			if (startAddress != null
					&& endAddress != null
					&& !starttime.getText().toString().trim().toString()
							.equals("")) {
				Log.e("start", startAddress.getLatLonPoint()
						+ startAddress.getFormatAddress());
				Log.e("end", endAddress.getLatLonPoint()
						+ endAddress.getFormatAddress());
				Log.e("time",
						TimeUtil.stringToLong(starttime.getText().toString()
								.trim())
								+ "");
				// Needed even with both addresses set: clearing a box geocodes the empty text, and
				// that reply leaves the old address in place, so startAddress can be non-null
				// while the box is blank.
				if (startplace.getText().toString().trim().equals("")) {
					toast("请填写出发地");
					carpool_in.setClickable(true);
					dialogCancel();
					break;
				}
				if (endplace.getText().toString().trim().equals("")) {
					toast("请填写目的地");
					carpool_in.setClickable(true);
					dialogCancel();
					break;
				}
				publishInfo();
			} else {
				// Only the first missing item is reported, and a box whose address is null is also
				// cleared.
				if (startAddress == null) {
					startplace.setText("");
					toast("出发地编码不正确");
				} else if (endAddress == null) {
					endplace.setText("");
					toast("目的地编码不正确");
				} else if (starttime.getText().toString().trim().equals("")) {
					toast("选择出发时间");
				}

				carpool_in.setClickable(true);
				dialogCancel();
			}
		}
			break;
		case R.id.back:
			finishView();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a query for the text, keeps it as the latest query of the box chosen by flag, and
	 * sends it asynchronously; a later call for the same box replaces the kept query, so an
	 * earlier reply no longer matches it.
	 */
	public void getLatlon(String input) {
		GeocodeQuery geocodeQuery = null;
		if (ConstantForStringConfig.geocoderSearchInChina) {
			geocodeQuery = new GeocodeQuery(input, null);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		} else {
			geocodeQuery = new GeocodeQuery(input, MyApp.getCity());// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		}
		if (flag == 0) {
			startQuery = geocodeQuery;
		} else {
			endQuery = geocodeQuery;
		}
		geocoderSearch.getFromLocationNameAsyn(geocodeQuery);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only the first match is used, and only for the field whose latest query it answers. A
		// failed lookup, or an empty one for blank text, leaves the previous address in place.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// Compared by reference with the kept queries, so a reply to an older query of
				// either box matches neither and is dropped.
				if (result.getGeocodeQuery() == startQuery) {
					startAddress = result.getGeocodeAddressList().get(0);
				} else if (result.getGeocodeQuery() == endQuery) {
					endAddress = result.getGeocodeAddressList().get(0);
				}

			} else if (result != null
					&& !result.getGeocodeQuery().getLocationName().trim().equals("")) {
				// 查无此地: 旧坐标不再随新地名发送
				if (result.getGeocodeQuery() == startQuery) {
					startAddress = null;
				} else if (result.getGeocodeQuery() == endQuery) {
					endAddress = null;
				}
			}
		} else if (rCode == 27) {
			toast("检查网络设置");
		} else if (rCode == 32) {
			toast("error_key");
		} else {
			toast("error_other" + rCode);
		}
	}

	/**
	 * Reverse-geocode replies only show a toast; they never change either stored address.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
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

	/**
	 * Relies on both addresses being non-null, which OnClick checks before calling; sjd and ejd
	 * carry longitude, swd and ewd latitude.
	 */
	private void publishInfo() {
		// Converted once and reused for the request, PublishInfo and JournalInfo, so all three
		// carry the same departure time.
		Long goTime = TimeUtil.stringToLong(starttime.getText().toString()
				.trim());
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("Type", "003");
		params.addBodyParameter("splace", startplace.getText().toString()
				.trim());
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
		params.addBodyParameter("pType", "1");
		params.addBodyParameter("ID", MyApp.getID());
		params.addBodyParameter("userName", MyApp.getUserName());
		Log.e("url", URL.publishInfo);
		httpUtils.send(HttpRequest.HttpMethod.POST, URL.publishInfo, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("LoginActivity", responseInfo.result);
						String ID = "";
						String PID = "";
						String STATUS = "";
						// STATUS is read last, so if the reply is not JSON or lacks any key it
						// stays empty, never equals SUCCESS, and the failure branch runs.
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							ID = jsonObject.getString("ID");
							PID = jsonObject.getString("PID");
							STATUS = jsonObject.getString("STATUS");

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Success needs the reply to echo the current user's ID and a SUCCESS
						// status.
						if (ID.equals(MyApp.getID())
								&& STATUS.equals("SUCCESS")) {
							toast("发布成功");
							carpool_in.setClickable(true);
							dialogCancel();
							// Fields are read from the boxes and addresses as they are when the
							// reply arrives, not when the request was sent.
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
							publishInfo.setINFOID(PID);
							publishInfo.setpType("1");
							publishInfo.setGoTime(goTime + "");

							MyApp.setPublishInfo(publishInfo);
							// Two levels up: this activity must run inside a group that is itself
							// a child of MainTabActivity, or the cast fails.
							MainTabActivity mainTabActivity = (MainTabActivity) getParent()
									.getParent();

							mainTabActivity.radio_button2.setChecked(true);
							finishView();
							Bundle bundle = new Bundle();
							bundle.putString("pType", "1");
							JournalInfo journalInfo = new JournalInfo();
							journalInfo.setSPLACE(startplace.getText()
									.toString().trim());
							journalInfo.setEPLACE(endplace.getText().toString()
									.trim());
							journalInfo.setGOTIME(goTime + "");
							bundle.putSerializable("journalInfoFind",
									journalInfo);
							bundle.putBoolean("isShow", true);
							openActivity(RouteNearbyActivity.class, bundle);
						} else {
							toast("发布失败");
							carpool_in.setClickable(true);
							dialogCancel();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure also restores the button and dismisses the dialog so
						// the user can retry.
						Log.e("loade errer", msg);
						carpool_in.setClickable(true);
						dialogCancel();
						toast("网络通讯失败,请检查网络设置");

					}
				});

	}
}
