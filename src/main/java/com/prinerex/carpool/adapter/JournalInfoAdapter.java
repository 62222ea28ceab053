/*
 * Binds each JournalInfo in items to a row of a carpool journal list and sends the row's board,
 * alight and cancel actions to the server. getView inflates one of three layouts for each new row
 * view and caches its widgets in a ViewHold tag. It then fills the text and wires click listeners
 * according to the adapter-wide state and pType strings. Confirmation dialogs lead to getOn, sited
 * or cancelOrder, which POST through the shared BaseActivity.httpUtils and read a STATUS field
 * from the JSON reply. On success they update the row label, a local Data record held through
 * dbUtils, and the host activity.
 */
package com.prinerex.carpool.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.activity.route.DetailRouteActivity;
import com.prinerex.carpool.activity.route.HistoryRouteActivity;
import com.prinerex.carpool.activity.route.ReportActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.bean.Data;
import com.prinerex.carpool.bean.JournalInfo;
import com.prinerex.carpool.config.URL;
import com.prinerex.carpool.utils.GlobalBroadcastSender;
import com.prinerex.carpool.views.ConfirmDialog_okAndCancel;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds journal rows in one of three layouts. State "1" with pType "0" or "1" selects a passenger
 * layout, and anything else selects the record layout. The context must be a HistoryRouteActivity,
 * because the success paths and a FINISHED row cast it in order to finish it.
 */
public class JournalInfoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public, and read on every getCount, getItem and getView call, so edits to this list appear
	 * the next time the adapter is redrawn.
	 */
	public List<JournalInfo> items;
	private LayoutInflater inflater;
	/**
	 * Adapter-wide mode, never reassigned after construction: "1" picks a passenger layout
	 * together with pType, while "2" and "3" reveal the no or yes panel of the record layout.
	 * getView calls state.equals, so it must not be null.
	 */
	private String state;
	/**
	 * Only read when state is "1", except in the state "3" listeners, which null-check it. In
	 * state "1", "0" selects item_passager with the alight and cancel flow, and "1" selects
	 * item_passenger2 with the boarding flow.
	 */
	private String pType;
	View.OnClickListener l;
	/**
	 * Local store of Data records, each keyed by the current user id and an fid string made of two
	 * journal ids joined by ";".
	 */
	DbUtils dbUtils;
	/**
	 * Shared by every row and replaced on each tap, so dismiss() inside a dialog's callback acts
	 * on whichever dialog was opened last.
	 */
	ConfirmDialog_okAndCancel confirmDialog;

	/**
	 * Keeps the caller's list reference rather than a copy. It builds the inflater and the
	 * database helper from the same context that later callbacks cast to HistoryRouteActivity.
	 */
	public JournalInfoAdapter(Context c, List<JournalInfo> list, String state,
			String pTypePara, View.OnClickListener l) {
		this.context = c;
		items = list;
		this.state = state;
		this.pType = pTypePara;
		this.l = l;
		inflater = LayoutInflater.from(this.context);
		dbUtils = DbUtils.create(c);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 for every position, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHold hold;
		// A reused view always matches the layout chosen here, because state and pType are fixed
		// for the adapter's lifetime and every row takes the same branch.
		if (convertView == null) {
			hold = new ViewHold();
			if (state.equals("1") && pType.equals("0")) {
				convertView = inflater.inflate(R.layout.item_passager, null);
				hold.start = (TextView) convertView.findViewById(R.id.start);
				hold.end = (TextView) convertView.findViewById(R.id.end);

				hold.content = (TextView) convertView
						.findViewById(R.id.content);
				hold.startDtLinear = (LinearLayout) convertView
						.findViewById(R.id.startDtLinear);
				hold.startDt = (TextView) convertView.findViewById(R.id.startDt);
				hold.pre = (TextView) convertView.findViewById(R.id.pre);
				hold.all = (TextView) convertView.findViewById(R.id.all);
				hold.cost = (TextView) convertView.findViewById(R.id.cost);
				hold.username = (TextView) convertView
						.findViewById(R.id.username);
				hold.phone = (TextView) convertView.findViewById(R.id.phone);
				hold.state = (LinearLayout) convertView.findViewById(R.id.state);
				hold.statename = (TextView) convertView
						.findViewById(R.id.statename);
				hold.telphone = (ImageView) convertView
						.findViewById(R.id.telphone);
				hold.alertmsg = (LinearLayout) convertView
						.findViewById(R.id.alertmsg);
				hold.statecancel = (LinearLayout) convertView
						.findViewById(R.id.statecancel);
			} else if (state.equals("1") && pType.equals("1")) {
				convertView = inflater.inflate(R.layout.item_passenger2, null);
				hold.start = (TextView) convertView.findViewById(R.id.start);
				hold.end = (TextView) convertView.findViewById(R.id.end);

				hold.state = (LinearLayout) convertView.findViewById(R.id.state);
				hold.statename = (TextView) convertView
						.findViewById(R.id.statename);

				hold.status = (LinearLayout) convertView
						.findViewById(R.id.status);
				hold.statusName = (TextView) convertView
						.findViewById(R.id.statusName);
				
				hold.startDtLinear = (LinearLayout) convertView
						.findViewById(R.id.startDtLinear);
				hold.startDt = (TextView) convertView.findViewById(R.id.startDt);
				hold.pre = (TextView) convertView.findViewById(R.id.pre);
				hold.cost = (TextView) convertView.findViewById(R.id.cost);
				hold.username = (TextView) convertView
						.findViewById(R.id.username);
				hold.phone = (TextView) convertView.findViewById(R.id.phone);
				hold.show = (LinearLayout) convertView.findViewById(R.id.show);
				hold.telphone = (ImageView) convertView
						.findViewById(R.id.telphone);
				hold.telphoneBig = (ImageView) convertView
						.findViewById(R.id.telphone2);
				hold.alertmsg = (LinearLayout) convertView
						.findViewById(R.id.alertmsg);
			} else {
				// Only this layout fills yes, no, time and the completeLinear fields. The
				// passenger layouts leave those null, and this one leaves the phone, status and
				// alert fields null.
				convertView = inflater.inflate(R.layout.item_carpool_record,
						null);
				hold.yes = (LinearLayout) convertView.findViewById(R.id.yes);
				hold.no = (LinearLayout) convertView.findViewById(R.id.no);

				hold.start = (TextView) convertView.findViewById(R.id.start);
				hold.end = (TextView) convertView.findViewById(R.id.end);
				hold.time = (TextView) convertView.findViewById(R.id.time);
				hold.content = (TextView) convertView
						.findViewById(R.id.content);
				hold.completeLinear1 = (LinearLayout) convertView
						.findViewById(R.id.complete_linear1);
				hold.completeLinear2 = (LinearLayout) convertView
						.findViewById(R.id.complete_linear2);
			}
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		final JournalInfo vo = items.get(position);

		// These are defaults for every layout. State "1" rows overwrite them below with either
		// their own places or the other party's places.
		hold.start.setText(vo.getSPLACE());
		hold.end.setText(vo.getEPLACE());
		// Only the passenger layouts have startDtLinear. It is hidden on each bind so a reused row
		// does not keep showing a time from an earlier item, and the status branches below reveal
		// it again.
		if (hold.startDtLinear!=null ) {
			hold.startDtLinear.setVisibility(LinearLayout.GONE);
		}
		if (state.equals("1")) {
			// 紧急告警
			hold.alertmsg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ReportActivity.class);
					intent.putExtra("journalInfo", vo);
					context.startActivity(intent);
				}
			});
			hold.username.setText(vo.getOTHERUSERNAME());
			hold.phone.setText(vo.getOTHERPHONE());
			if (pType.equals("1")) {
				// The time string is parsed with Long.valueOf as milliseconds since the epoch and
				// formatted in the device's default time zone. A null value leaves the text empty;
				// otherwise a single space precedes the formatted date.
				hold.startDt.setText((vo.getOTHERGOTIME() == null) ? "" : " "
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date(Long.valueOf(vo.getOTHERGOTIME())))
								.toString());
				// The value is wrapped in HTML underline tags, padded with &nbsp; entities so the
				// underline runs wider than the number itself.
				hold.pre.setText(Html
						.fromHtml("<u>&nbsp;&nbsp;&nbsp;&nbsp;"
								+ vo.getPREDISTANCE()
								+ "&nbsp;&nbsp;&nbsp;&nbsp;        </u>"));
				if (!pType.equals("1")) {
					hold.all.setText(Html.fromHtml("<u> &nbsp;&nbsp;&nbsp;&nbsp;       "
							+ vo.getCURDISTANCE()
							+ "&nbsp;&nbsp;&nbsp;&nbsp;        </u>"));
				}
				hold.cost.setText(Html.fromHtml("<u>&nbsp;&nbsp;&nbsp;&nbsp;        "
						+ vo.getCURJIFEN()
						+ " &nbsp;&nbsp;&nbsp;&nbsp;        </u>"));
				hold.start.setText(vo.getSPLACE());
				hold.end.setText(vo.getEPLACE());
			} else {
				// The other party's own data is read through the getOTHERxxx fields
				hold.startDt.setText((vo.getGOTIME() == null) ? "" : " "
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date(Long.valueOf(vo.getGOTIME())))
								.toString());
				hold.pre.setText(Html
						.fromHtml("<u>&nbsp;&nbsp;&nbsp;&nbsp;"
								+ vo.getOTHERPREDISTANCE()
								+ "&nbsp;&nbsp;&nbsp;&nbsp;        </u>"));
				if (!pType.equals("1")) {
					hold.all.setText(Html.fromHtml("<u> &nbsp;&nbsp;&nbsp;&nbsp;       "
							+ vo.getCURDISTANCE()
							+ "&nbsp;&nbsp;&nbsp;&nbsp;        </u>"));
				}
				hold.cost.setText(Html.fromHtml("<u>&nbsp;&nbsp;&nbsp;&nbsp;        "
						+ vo.getCURJIFEN()
						+ " &nbsp;&nbsp;&nbsp;&nbsp;        </u>"));
				// This overrides the defaults set at the top of getView with the other party's
				// start and end places.
				hold.start.setText(vo.getOTHERSPLACE());
				hold.end.setText(vo.getOTHEREPLACE());
			}
			
		} else {
			// Record rows show the note and their own departure time, formatted as in the
			// passenger branches but without the leading space.
			hold.content.setText(vo.getNOTE());
			hold.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(Long.valueOf(vo.getGOTIME()))).toString());
		}
		if (state.equals("1") && pType.equals("0")) {
			// 正在等待上车 还是确认下车
			if (vo.getSTATUS().equals("正在等待上车")) {
				hold.state.setVisibility(LinearLayout.GONE);
				
				hold.statename.setText("");
			} else {
				hold.state.setVisibility(LinearLayout.VISIBLE);
				hold.statename.setText("确认下车");
				hold.startDtLinear.setVisibility(LinearLayout.VISIBLE);
			}

			hold.telphone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					confirmDialog = new ConfirmDialog_okAndCancel(context,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									switch (v.getId()) {
									case R.id.confirm_submit:

										Intent in2 = new Intent();
										// ACTION_DIAL opens the dialer with the number filled in
										// rather than placing the call. The number is read from
										// the phone TextView, that is, whatever this row currently
										// shows.
										in2.setAction(Intent.ACTION_DIAL);
										Log.v("phone", String.valueOf(hold.phone));
										in2.setData(Uri.parse("tel:"
												+ hold.phone.getText()));
										// 启动
										context.startActivity(in2);

										break;
									default:
										break;
									}
									// This runs for any button in the dialog, so cancel and
									// confirm both close it.
									confirmDialog.dismiss();
								}
							}, R.layout.confirm_dialog_ok_cancel);
					confirmDialog.setMessage("确定拨打对方电话？");
					confirmDialog.setLevel((byte) 1);
					confirmDialog.show();

				}

			});
			hold.state.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					confirmDialog = new ConfirmDialog_okAndCancel(context,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									switch (v.getId()) {
									case R.id.confirm_submit:
										// Given the labels set above, the only visible text in
										// this layout is 确认下车, so confirming sends flag 2. The
										// 确认上车 test only matters if the label is set elsewhere.
										if (hold.statename.getText().toString().trim()
												.equals("确认上车")) {
											sited(vo, 1, hold.statename);
										} else {
											sited(vo, 2, hold.statename);
										}
										break;

									default:
										break;
									}
									confirmDialog.dismiss();
								}
							}, R.layout.confirm_dialog_ok_cancel);
					if (hold.statename.getText().toString().trim()
							.equals("确认上车")) {
						confirmDialog.setMessage("确认此乘客上车吗？");
					} else {
						confirmDialog.setMessage("确认此乘客下车吗？");
					}
					confirmDialog.setLevel((byte) 1);
					confirmDialog.show();
				}
			});

			// The cancel button has no visibility toggle here, so it stays as the layout declares
			// it whatever the status.
			hold.statecancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					confirmDialog = new ConfirmDialog_okAndCancel(context,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									switch (v.getId()) {
									case R.id.confirm_submit:

										cancelOrder(vo, hold.statecancel);

										break;

									default:
										break;
									}
									confirmDialog.dismiss();
								}
							}, R.layout.confirm_dialog_ok_cancel);
					confirmDialog.setMessage("确认取消拼车吗？");
					confirmDialog.setLevel((byte) 1);
					confirmDialog.show();

				}

			});
		}
		if (state.equals("1") && pType.equals("1")) {
			// 正在等待上车 还是拼车中
			if (vo.getSTATUS().equals("正在等待上车")) {
				hold.state.setVisibility(LinearLayout.VISIBLE);
				hold.statename.setText("确认上车");

				hold.status.setVisibility(LinearLayout.GONE);
				hold.alertmsg.setVisibility(LinearLayout.VISIBLE);
			} else {
				hold.state.setVisibility(LinearLayout.GONE);

				hold.status.setVisibility(LinearLayout.VISIBLE);
				hold.alertmsg.setVisibility(LinearLayout.GONE);
				// A FINISHED row opens the detail screen while it is being bound, not on a click.
				// The host HistoryRouteActivity then finishes, so later binds open nothing more.
				if (vo.getSTATUS().trim().equals("FINISHED")) {
					if (!((HistoryRouteActivity) context).isFinishing()) {
						Intent intent = new Intent(context,
								DetailRouteActivity.class);
						intent.putExtra("pid", vo.getPID());
						context.startActivity(intent);
						((HistoryRouteActivity) context).finish();
					}
				} else {
					// For a row that is neither waiting nor FINISHED, the status panel reads 拼车中
					// and the departure time and alert link are shown.
					hold.show.setVisibility(LinearLayout.VISIBLE);
					hold.statusName.setText("拼车中");
					hold.alertmsg.setVisibility(LinearLayout.VISIBLE);
					hold.startDtLinear.setVisibility(LinearLayout.VISIBLE);
				}
			}

			// One listener instance serves both phone icons, so either icon opens the same dial
			// confirmation.
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					confirmDialog = new ConfirmDialog_okAndCancel(context,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									switch (v.getId()) {
									case R.id.confirm_submit:

										Intent in2 = new Intent();
										in2.setAction(Intent.ACTION_DIAL);
										Log.v("phone", String.valueOf(hold.phone));
										in2.setData(Uri.parse("tel:"
												+ hold.phone.getText()));
										// 启动
										context.startActivity(in2);

										break;
									default:
										break;
									}
									confirmDialog.dismiss();
								}
							}, R.layout.confirm_dialog_ok_cancel);
					confirmDialog.setMessage("确定拨打对方电话？");
					confirmDialog.setLevel((byte) 1);
					confirmDialog.show();

				}

			};
			hold.telphone.setOnClickListener(listener);
			hold.telphoneBig.setOnClickListener(listener);

			// 确认上车 还是下车
			hold.state.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					confirmDialog = new ConfirmDialog_okAndCancel(context,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									switch (v.getId()) {
									case R.id.confirm_submit:
										// Only the 确认上车 label triggers getOn. After getOn succeeds
										// the label reads 拼车中, so a later tap shows the alight
										// question and confirming it just closes the dialog.
										if (hold.statename.getText().toString().trim()
												.equals("确认上车")) {
											getOn(vo, hold.statename);
										}
										break;

									default:
										break;
									}
									confirmDialog.dismiss();
								}
							}, R.layout.confirm_dialog_ok_cancel);
					if (hold.statename.getText().toString().trim()
							.equals("确认上车")) {
						confirmDialog.setMessage("确认上车吗？");
					} else {
						confirmDialog.setMessage("确认下车吗？");
					}

					confirmDialog.setLevel((byte) 1);
					confirmDialog.show();

				}

			});

		}

		// yes and no are only ever made visible, never hidden. This is enough because every row of
		// one adapter shares the same state.
		if (state.equals("2")) {
			hold.no.setVisibility(LinearLayout.VISIBLE);
		}
		if (state.equals("3")) {
			hold.yes.setVisibility(LinearLayout.VISIBLE);
			// The null check guards against a layout that lacks the completion rows.
			if (hold.completeLinear1 != null) {
				hold.completeLinear1.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						// 行程详情
						Intent intent = new Intent(context,
								DetailRouteActivity.class);
						intent.putExtra("pid", vo.getPID());
						// For pType "0", a second putExtra under the same "pid" key replaces the
						// first, so the detail screen gets OTHERID instead of PID.
						if (pType != null && pType.equals("0")) {
							intent.putExtra("pid", vo.getOTHERID());
						}
						intent.putExtra("hideBottomButton", "yes");
						context.startActivity(intent);
					}
				});
				hold.completeLinear2.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								DetailRouteActivity.class);
						intent.putExtra("pid", vo.getPID());
						if (pType != null && pType.equals("0")) {
							intent.putExtra("pid", vo.getOTHERID());
						}
						intent.putExtra("hideBottomButton", "yes");
						context.startActivity(intent);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Reports boarding for a pType "1" row. FID is OTHERID;PID, for example OTHERID 12 and PID 34
	 * give "12;34". It is sent with Type 010 and the current longitude and latitude from MyApp as
	 * strings to URL.sited, and the reply is handled asynchronously.
	 */
	private void getOn(final JournalInfo m, final TextView name) {
		String fid = m.getOTHERID() + ";" + m.getPID();
		String jd = MyApp.getLongitude() + "";
		String wd = MyApp.getLatitude() + "";
		RequestParams params = new RequestParams();
		params.addBodyParameter("FID", fid);
		params.addBodyParameter("jd", jd);
		params.addBodyParameter("wd", wd);
		String type = "010";
		String url = URL.sited;
		params.addBodyParameter("Type", type);

		// This query-string form exists only for the log. The request itself sends these values as
		// POST body parameters.
		String logStr = url + "?FID=" + fid + "&Type=" + type + "&jd=" + jd
				+ "&wd=" + wd;

		Log.e("URL:(" + url + ")", logStr);
		BaseActivity.httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("sited", responseInfo.result);
						// STATUS starts empty, so unparseable JSON shows the parse toast and then
						// falls through to the unknown-error toast as well.
						String STATUS = "";

						try {
							JSONObject jsonState = new JSONObject(
									responseInfo.result);
							STATUS = jsonState.getString("STATUS");
						} catch (JSONException e) {
							Toast.makeText(context, "json解析错误",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						if (STATUS.equals("SUCCESS")) {
							// 确认上车, 标签随之改变, 不能再次确认
							name.setText("拼车中");
							// The saved record uses OTHERID;PID, the order this method sends. The
							// deletes in sited and cancelOrder match on PID;OTHERID.
							Data d1 = new Data();
							d1.setUserId(MyApp.getID());
							d1.setFid(m.getOTHERID() + ";" + m.getPID());
							try {
								dbUtils.save(d1);
							} catch (DbException e) {
								e.printStackTrace();
							}
						} else if (STATUS.equals("FAIL")) {
							Toast.makeText(context, "确认失败", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(context, "未知错误", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure changes no label or record, so the user can confirm
						// again.
						Log.e("loade errer", msg);
						Toast.makeText(context, "网络通讯失败,请检查网络设置",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Callers in getView pass flag 1 to report boarding (Type 010 to URL.sited) or flag 2 to
	 * report arrival (Type 012 to URL.arrived, adding FUID from the row's own ID and SUID from
	 * OTHERUSERID). Other values post an empty url with a null Type.
	 */
	private void sited(final JournalInfo m, final int flag, final TextView name) {
		// FID puts this row's PID first, the reverse of getOn. For example, PID 34 and OTHERID 12
		// give "34;12".
		String fid = m.getPID() + ";" +m.getOTHERID() ;
		String jd = MyApp.getLongitude() + "";
		String wd = MyApp.getLatitude() + "";
		RequestParams params = new RequestParams();
		params.addBodyParameter("FID", fid);
		params.addBodyParameter("jd", jd);
		params.addBodyParameter("wd", wd);
		String url = "";
		String type = null;
		String fuid = null;
		String suid = null;
		if (flag == 1) {// 确认上车
			type = "010";
			url = URL.sited;
		} else if (flag == 2) {// 确认下车
			type = "012";
			fuid = String.valueOf(m.getID());
			suid = m.getOTHERUSERID();
			params.addBodyParameter("FUID", fuid);
			params.addBodyParameter("SUID", suid);
			url = URL.arrived;
		}
		params.addBodyParameter("Type", type);

		String logStr = url + "?FID=" + fid + "&Type=" + type + "&jd=" + jd
				+ "&wd=" + wd;
		// fuid is set only in the flag 2 branch, so the extra log parameters appear only for
		// arrivals.
		if (fuid != null) {
			logStr = logStr + "&FUID=" + fuid;
			logStr = logStr + "&SUID=" + suid;
		}
		Log.e("URL:(" + url + ")", logStr);
		BaseActivity.httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("sited", responseInfo.result);
						String STATUS = "";

						try {
							JSONObject jsonState = new JSONObject(
									responseInfo.result);
							STATUS = jsonState.getString("STATUS");
						} catch (JSONException e) {
							Toast.makeText(context, "json解析错误",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						if (STATUS.equals("SUCCESS")) {
							// Flag 1 records the boarding locally. Flag 2 removes the matching
							// record, then opens the detail screen and finishes the host.
							if (flag == 1) {
								// 确认上车
								Data d1 = new Data();
								d1.setUserId(MyApp.getID());
								d1.setFid(m.getPID() + ";" + m.getOTHERID());
								try {
									dbUtils.save(d1);
								} catch (DbException e) {
									e.printStackTrace();
								}
							} else if (flag == 2) {
								// 确认下车
								try {
									// Starting the detail screen sits in the same try block, so a
									// DbException from this delete skips the navigation and the
									// finish.
									dbUtils.delete(
											Data.class,
											WhereBuilder
													.b("userId", "=",
															MyApp.getID())
													.and("fid",
															"=",
															m.getPID() + ";" + m.getOTHERID()));
									Intent intent = new Intent(context,
											DetailRouteActivity.class);
									// This picks the same pid as the completion-row listeners in
									// getView: OTHERID for pType "0", otherwise PID.
									if(pType != null && pType.equals("0")){
										intent.putExtra("pid",  m.getOTHERID());
									}else{
										intent.putExtra("pid",  m.getPID());
									}
									intent.putExtra("hideBottomButton", "yes");
									context.startActivity(intent);
									((HistoryRouteActivity) context).finish();
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						} else if (STATUS.equals("FAIL")) {
							Toast.makeText(context, "确认失败", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(context, "未知错误", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("loade errer", msg);
						Toast.makeText(context, "网络通讯失败,请检查网络设置",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Cancels the carpool with Type 007, sending both user ids and both journal ids as strings. On
	 * SUCCESS it broadcasts through GlobalBroadcastSender, deletes the local PID;OTHERID record,
	 * shows a toast and finishes the host HistoryRouteActivity.
	 */
	private void cancelOrder(final JournalInfo m, final LinearLayout cancel) {
		String type = "007";
		String fuid = String.valueOf(m.getCURUSERID());
		String suid = String.valueOf(m.getOTHERUSERID());
		String fid = String.valueOf(m.getPID());
		String sid = String.valueOf(m.getOTHERID());
		RequestParams params = new RequestParams();

		String url = URL.cancelOrder;
		params.addBodyParameter("Type", type);
		params.addBodyParameter("FUID", fuid);
		params.addBodyParameter("SUID", suid);
		params.addBodyParameter("FID", fid);
		params.addBodyParameter("SID", sid);

		String logStr = url + "?Type=" + type + "&FUID=" + fuid + "&SUID="
				+ suid + "&FID=" + fid + "&SID=" + sid;

		Log.e("URL:(" + url + ")", logStr);
		BaseActivity.httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("sited", responseInfo.result);
						String STATUS = "";

						try {
							JSONObject jsonState = new JSONObject(
									responseInfo.result);
							STATUS = jsonState.getString("STATUS");
						} catch (JSONException e) {
							Toast.makeText(context, "json解析错误",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						if (STATUS.equals("SUCCESS")) {
							GlobalBroadcastSender gbs = new GlobalBroadcastSender(
									context);
							gbs.broadcast_to_mainTab2();
							try {
								// A DbException here is only printed, so the toast and the finish
								// still happen.
								dbUtils.delete(Data.class, WhereBuilder.b("userId", "=", MyApp.getID()).and("fid", "=", m.getPID() + ";" + m.getOTHERID()));
							} catch (DbException e) {
								e.printStackTrace();
							}
							Toast.makeText(context, "取消订单成功",
									Toast.LENGTH_SHORT).show();
							((HistoryRouteActivity) context).finish();
						} else if (STATUS.equals("FAIL")) {
							Toast.makeText(context, "取消订单失败",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "未知错误", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("loade errer", msg);
						Toast.makeText(context, "网络通讯失败,请检查网络设置",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Caches each row's widget lookups so findViewById runs once per inflated view. Which fields
	 * are non-null depends on the layout getView inflated, and each state/pType branch touches
	 * only the fields its own layout fills.
	 */
	static class ViewHold {
		private TextView start;
		private TextView end;
		private LinearLayout state;
		private LinearLayout status;
		private TextView statename;
		private TextView statusName;
		private TextView time;
		private TextView content;
		private LinearLayout startDtLinear;
		private TextView startDt;
		private TextView pre;
		private ImageView telphone;
		private ImageView telphoneBig;
		private TextView cost;
		private TextView all;
		private LinearLayout yes;
		private LinearLayout no;
		private LinearLayout alertmsg;
		private LinearLayout statecancel;
		private TextView username;
		private TextView phone;
		private LinearLayout show;
		private LinearLayout completeLinear1;
		private LinearLayout completeLinear2;
		
	}
}
