/*
 * Shows and edits the signed-in user's profile inside a tab group hosted by MeGroupActivity.
 * onCreate injects the views and then requests the profile with a POST of type "006", which fills
 * the fields and splits a stored plate into a two-character prefix and the rest. Wheel pickers
 * fill the region, seat count and car type fields, and the head picture choice comes back through
 * onTabActivityResult into the shared head field. On save, the fields are checked in order and a
 * POST of type "007" sends them back.
 */
package com.prinerex.carpool.activity.me;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.prinerex.carpool.R;
import com.prinerex.carpool.activity.base.BaseActivity;
import com.prinerex.carpool.activity.groupactivity.MeGroupActivity;
import com.prinerex.carpool.app.MyApp;
import com.prinerex.carpool.app.OnTabActivityResultListener;
import com.prinerex.carpool.bean.User;
import com.prinerex.carpool.choose.ScreenInfo;
import com.prinerex.carpool.choose.WheelMain;
import com.prinerex.carpool.config.URL;
import com.prinerex.carpool.utils.DisplayUtil;
import com.prinerex.carpool.utils.GlobalBroadcastSender;
import com.prinerex.carpool.utils.IdcardUtils;
import com.prinerex.carpool.utils.Utils;
import com.prinerex.carpool.views.CircularImage;
import com.prinerex.carpool.views.ConfirmDialog_ok;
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
 * 个人信息界面
 */
public class PersonalMessageActivity extends BaseActivity implements
		OnTabActivityResultListener {

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.save)
	private TextView save;
	@ViewInject(R.id.headpic)
	private CircularImage headpic;
	@ViewInject(R.id.USERNAME)
	private TextView USERNAME;
	@ViewInject(R.id.phone)
	private TextView phone;
	@ViewInject(R.id.SEX)
	private EditText SEX;
	@ViewInject(R.id.INTRODUCE)
	private EditText INTRODUCE;
	@ViewInject(R.id.trueName)
	private EditText trueName;
	@ViewInject(R.id.driverCard)
	private EditText driverCard;
	@ViewInject(R.id.cartype)
	private TextView cartype;
	@ViewInject(R.id.zone)
	private TextView zone;
	@ViewInject(R.id.CARNO)
	private EditText CARNO;
	@ViewInject(R.id.CARSITNUM)
	private TextView CARSITNUM;
	@ViewInject(R.id.CARFDJNO)
	private EditText CARFDJNO;

	/**
	 * Shared by the picker methods and their confirm listeners; each picker call replaces it, so a
	 * listener reads the wheel it was created with only while no newer picker has been opened.
	 */
	private WheelMain wheelMain;
	/**
	 * Holds the most recently shown picker dialog, which its confirm listener dismisses.
	 */
	private AlertDialog dialog;
	/**
	 * Head picture number as a string, one-based, set from the loaded profile or from
	 * onTabActivityResult and sent as headPIC on save; stays empty if neither has run.
	 */
	private String head = "";
	/**
	 * A loaded plate's first character must appear here before it is split into zone and CARNO.
	 */
	String provinceArr = "京津沪渝冀晋辽吉黑苏浙皖闽赣鲁豫鄂湘粤琼川黔滇陕甘青藏桂蒙宁新澳台";
	/**
	 * A loaded plate's second character must appear here for the split.
	 */
	String letterArr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * A loaded car model is shown only if String.contains finds it in this text, so any substring
	 * passes, including a single letter such as "A".
	 */
	String carArr = "A 奥迪,A 阿尔法罗密欧,A 阿斯顿·马丁,B 宝骏,B 巴博斯,B 北汽威旺,B 北汽制造,B 奔驰,B 别克,B 宾利,"
			+ "B 保时捷,B 比亚迪,B 奔腾,B 标致,B 本田,B 宝马,B 北京汽车,C 昌河,C 长安,C 长城,C 长安商用,D 东风风度,"
			+ "D 东风风行,D DS,D 东风小康,D 东风风神,D 东南,D 道奇,D 东风,D 大众,F 丰田,F 福特,F 菲亚特,F 福田,F 法拉利,"
			+ "G GMC,G 广汽吉奥,G 光冈,G 广汽传祺,H 悍马,H 黄海,H 红旗,H 华普,H 海马,H 华泰,H 哈飞,H 海格,H 哈弗,J 金旅,"
			+ "J 九龙,J 江铃,J 金龙,J 吉利汽车,J Jeep,J 捷豹,J 金杯,J 江淮,K 开瑞,K 凯迪拉克,K 克莱斯勒,K 卡升,L 劳伦士,"
			+ "L 理念,L 雷诺,L 兰博基尼,L 路虎,L 林肯,L 雷克萨斯,L 铃木,L 劳斯莱斯,L 陆风,L 莲花汽车,L 力帆,L 猎豹汽车,"
			+ "M 迈巴赫,M MINI,M 玛莎拉蒂,M 马自达,M MG,M 迈凯伦,N 纳智捷,O 欧宝,O 讴歌,Q 起亚,Q 奇瑞,Q 启辰,R 瑞麒,"
			+ "R 荣威,R 日产,S 萨博,S 斯巴鲁,S 世爵,S 斯柯达,S 三菱,S 双龙,S smart,S 双环,S 绅宝,S 思铭,S 上汽大通,"
			+ "T 特斯拉,W 五十铃,W 五菱汽车,W 威麟,W 威兹曼,W 沃尔沃,X 雪佛兰,X 雪铁龙,X 现代,X 西雅特,Y 一汽,Y 野马汽车,"
			+ "Y 依维柯,Y 永源,Y 英菲尼迪,Z 中兴,Z 中华,Z 众泰";
	private ConfirmDialog_ok confirmDialog;
	/**
	 * These defaults are replaced in onCreate by numeric string resources.
	 */
	private int minLenUserName = 4;
	private int maxLenUserName = 30;
	private int minLenDriveLic = 15;
	private int maxLenDriveLic = 18;
	private int lenCarnum = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_message);
		// Injection must run before getUserInfo and the filters below, because both write to the
		// injected views.
		ViewUtils.inject(this);
		getUserInfo();
		Resources rs = getResources();
		// Integer.valueOf throws NumberFormatException if a resource is not a plain integer.
		minLenUserName = Integer.valueOf(rs.getString(R.string.minLenUserName));
		maxLenUserName = Integer.valueOf(rs.getString(R.string.maxLenUserName));
		minLenDriveLic = Integer.valueOf(rs.getString(R.string.minLenDriveLic));
		maxLenDriveLic = Integer.valueOf(rs.getString(R.string.maxLenDriveLic));
		lenCarnum = Integer.valueOf(rs.getString(R.string.lenCarnum));
		// LengthFilter only caps typing at the maximum; the minimum lengths are checked on save.
		USERNAME.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLenUserName) });
		driverCard.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLenDriveLic) });
		CARNO.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				lenCarnum) });
	}

	/**
	 * The xUtils annotation binds each of these ids to this handler once inject has run.
	 */
	@OnClick({ R.id.back, R.id.zone, R.id.CARSITNUM, R.id.cartype, R.id.headpic,
			R.id.save })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finishView();
			break;
		case R.id.save:
			// 保存按钮事件
			boolean ok = true;
			// Checks run in order: empty user name, plate length, driver card length, driver card
			// validity, then minimum user name length. The first failure shows a toast and stops
			// the save.
			if (USERNAME.getText().toString().trim().equals("")) {
				ok = false;
				toast("用户名为必填信息");
				dialogCancel();
			} else {
				// The exact plate length is required only once a region prefix is chosen. With
				// lenCarnum 5, "1234" is rejected and "12345" passes.
				if (zone.getText() != null && !zone.getText().equals("选择")
						&& CARNO.getText() != null
						&& CARNO.getText().toString().trim().length() != lenCarnum) {
					ok = false;
					toast("车牌号必须为:" + lenCarnum+"位");
					dialogCancel();
				} else {
					// The driver card is optional: empty text passes, while non-empty text must
					// reach minLenDriveLic and also pass IdcardUtils.validateCard.
					if (driverCard.getText() != null
							&& !driverCard.getText().toString().trim()
									.equals("")&&driverCard.getText().toString().trim().length()<minLenDriveLic) {
						ok = false;
						toast("驾驶证长度不能小于"+minLenDriveLic);
						dialogCancel();
					} else if (driverCard.getText() != null
							&& !driverCard.getText().toString().trim()
									.equals("")
							&& !IdcardUtils.validateCard(driverCard.getText()
									.toString().trim())) {
						ok = false;
						toast("驾驶证不合法");
						dialogCancel();
					}
				}
			}
			if (ok) {
				String str=USERNAME.getText().toString().trim();
				if (str.length()<minLenUserName) {
					ok = false;
					toast("用户名长度不能小于"+minLenUserName);
					dialogCancel();
				}
				if (ok) {
					// Save stays unclickable and the loading dialog stays up until a modUser
					// callback restores them.
					save.setClickable(false);
					showLoadingDialog(true);
					modUser();
				}
			}
			break;
		case R.id.headpic:// 选择头像
			Intent intent = new Intent(this, ChooseHeadPicActivity.class);
			((MeGroupActivity) getParent()).startActivityForResult(intent, 1000);
			break;
		case R.id.cartype:
			showCar();

			break;
		case R.id.zone:
			showDateTimePicker(1);
			break;
		case R.id.CARSITNUM:
			showDateTimePicker(2);
			break;
		}
	}

	/**
	 * With flag 1 the wheel shows regions and confirm writes zone. With flag 2 it shows seat
	 * counts, and any flag other than 1 writes CARSITNUM on confirm.
	 */
	public void showDateTimePicker(final int flag) {

		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(
				R.layout.selectbirthday, null);

		// Sets the picker's minimum width to the full display width in pixels.
		timepickerview.setMinimumWidth(getWindowManager().getDefaultDisplay()
				.getWidth());
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, false);
		wheelMain.screenheight = screenInfo.getHeight();
		if (flag == 1) {
			wheelMain.showHours(1, 1);
		}
		if (flag == 2) {
			wheelMain.showcarset(1, 1);
		}
		// Built on the parent activity, since this activity runs inside a tab group.
		dialog = new AlertDialog.Builder(getParent()).setView(timepickerview)
				.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);

		Button btn = (Button) timepickerview
				.findViewById(R.id.btn_datetime_sure);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag == 1) {
					zone.setText(wheelMain.getTime());
				} else {
					CARSITNUM.setText(wheelMain.getCarset());
				}
				dialog.dismiss();
			}
		});
	}

	public void showCar() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.selectcar, null);
		timepickerview.setMinimumWidth(200);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE);
		// The car wheel gets the screen width minus 27dp, converted to pixels.
		int width = wm.getDefaultDisplay().getWidth()- DisplayUtil.dip2px(getBaseContext(), 27);
		wheelMain.showcartype(1, width);
		dialog = new AlertDialog.Builder(getParent()).setView(timepickerview)
				.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		Button btn = (Button) timepickerview
				.findViewById(R.id.btn_datetime_sure);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				cartype.setText(wheelMain.getCartype());
				dialog.dismiss();
			}
		});

	}

	/**
	 * 获取个人信息
	 */
	private void getUserInfo() {
		RequestParams params = new RequestParams();
		// Type "006" selects the profile lookup for the ID stored in MyApp.
		params.addBodyParameter("Type", "006");
		params.addBodyParameter("ID", MyApp.getID());
		httpUtils.send(HttpRequest.HttpMethod.POST, URL.getUserInfo, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("VisitRecordsActivity", responseInfo.result);
						User user = null;
						try {
							// A parse failure leaves user null, so no field is updated.
							user = gson.fromJson(responseInfo.result, User.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (user != null) {
							USERNAME.setText(user.getUSERNAME());
							phone.setText(user.getPHONE());
							SEX.setText(user.getSEX());
							INTRODUCE.setText(user.getINTRODUCE());
							trueName.setText(user.getTRUENAME());
							driverCard.setText(user.getDRIVERCARD());
							if (user.getCARXH() != null
									&& !user.getCARXH().equals("")
									&& carArr.contains(user.getCARXH())) {
								cartype.setText(user.getCARXH());
							}

							// A plate longer than two characters whose first two characters pass
							// the checks is split, for example "粤B12345" into zone "粤B" and CARNO
							// "12345". Any other plate goes whole into CARNO, and zone keeps its
							// current text.
							if (user.getCARNO() != null && user.getCARNO().length() > 2
									&& provinceArr.contains(user.getCARNO()
											.substring(0, 1))
									&& letterArr.contains(user.getCARNO()
											.substring(1, 2))) {
								zone.setText(user.getCARNO().substring(0, 2));
								CARNO.setText(user.getCARNO().substring(2,
										user.getCARNO().length()));
							} else {
								CARNO.setText(user.getCARNO());
							}

							CARFDJNO.setText(user.getCARFDJNO());
							if (user.getCARSITNUM() != null
									&& !user.getCARSITNUM().equals("")) {
								CARSITNUM.setText(user.getCARSITNUM());
							}
							// Integer.parseInt throws if HEADPIC is null or not numeric.
							// Utils.heads is indexed from zero, so "1" maps to heads[0].
							int index = Integer.parseInt(user.getHEADPIC());
							headpic.setImageResource(Utils.heads[index - 1]);
							head = user.getHEADPIC();
							// With no driver card on file, a dialog prompts for one. Its confirm
							// button moves focus to driverCard, and any button dismisses it.
							if (user.getDRIVERCARD() == null
									|| user.getDRIVERCARD().trim().equals("")) {
								confirmDialog = new ConfirmDialog_ok(
										getParent(), new OnClickListener() {

											@Override
											public void onClick(View v) {
												switch (v.getId()) {
												case R.id.confirm_submit:
													driverCard.requestFocus();
													break;
												default:
													break;
												}
												confirmDialog.dismiss();
											}

										}, R.layout.confirm_dialog_ok);
								confirmDialog.setMessage(getResources()
										.getString(R.string.driveLivAlter));
								confirmDialog.setLevel((byte) 1);
								confirmDialog.show();
							}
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
	 * 修改用户
	 */
	private void modUser() {
		RequestParams params = new RequestParams();
		// Type "007" submits the edit. The old user name and phone carry the same current values
		// as the new ones.
		params.addBodyParameter("Type", "007");
		params.addBodyParameter("ID", MyApp.getID());
		params.addBodyParameter("userName", USERNAME.getText().toString()
				.trim());
		params.addBodyParameter("oldUserName", USERNAME.getText().toString()
				.trim());
		params.addBodyParameter("phone", phone.getText().toString().trim());
		params.addBodyParameter("oldPhone", phone.getText().toString().trim());
		params.addBodyParameter("sex", SEX.getText().toString().trim());
		params.addBodyParameter("introduce", INTRODUCE.getText().toString()
				.trim());
		params.addBodyParameter("trueName", trueName.getText().toString()
				.trim());
		params.addBodyParameter("driverCard", driverCard.getText().toString()
				.trim());
		// Each picker placeholder ("选择", "选择车型") is sent as an empty string, but with zone still
		// "选择" carNO is CARNO alone, as a plate without a region prefix was loaded. Otherwise carNO
		// joins zone and CARNO, the reverse of the split made when loading, so "粤B" plus "12345" is
		// sent as "粤B12345".
		if (zone.getText().toString().trim().equals("选择"))
			params.addBodyParameter("carNO", CARNO.getText().toString().trim());
		else
			params.addBodyParameter("carNO",
					zone.getText().toString().trim()
							+ CARNO.getText().toString().trim());
		// Each picker placeholder is sent as an empty string instead of its label.
		if (cartype.getText().toString().trim().equals("选择车型"))
			params.addBodyParameter("carXH", "");
		else
			params.addBodyParameter("carXH", cartype.getText().toString()
					.trim());
		if (CARSITNUM.getText().toString().trim().equals("选择"))
			params.addBodyParameter("carSiteNum", "");
		else
			params.addBodyParameter("carSiteNum", CARSITNUM.getText().toString()
					.trim());

		params.addBodyParameter("carFDJNO", CARFDJNO.getText().toString()
				.trim());
		// Longitude and latitude are sent as decimal strings.
		params.addBodyParameter("jd", MyApp.getLongitude() + "");
		params.addBodyParameter("wd", MyApp.getLatitude() + "");
		params.addBodyParameter("headPIC", head);
		httpUtils.send(HttpRequest.HttpMethod.POST, URL.modUser, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.d("VisitRecordsActivity", responseInfo.result);
						// If parsing fails the catch has already restored the button and dialog,
						// and the empty STATUS then matches no branch.
						String STATUS = "";
						try {
							JSONObject j = new JSONObject(responseInfo.result);
							STATUS = j.getString("STATUS");
						} catch (JSONException e) {
							e.printStackTrace();
							toast("保存失败");
							save.setClickable(true);
							dialogCancel();
						}
						if (STATUS.equals("SUCCESS")) {
							// Only a successful save broadcasts that personal info changed.
							new GlobalBroadcastSender(
									PersonalMessageActivity.this)
									.broadcast_personInfoEdited();
							toast("保存成功");
							save.setClickable(true);
							dialogCancel();
						} else if (STATUS.equals("FAIL")) {
							toast("保存失败");
							save.setClickable(true);
							dialogCancel();
						} else if (STATUS.equals("USERNAMEEXIST")) {
							toast("用户名已被注册");
							save.setClickable(true);
							dialogCancel();
						} else if (STATUS.equals("USERNAMEEXISTED")) {
							toast("保存失败");
							save.setClickable(true);
							dialogCancel();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure re-enables save and closes the loading dialog so the
						// user can retry.
						Log.e("loade errer", msg);
						save.setClickable(true);
						dialogCancel();
						toast("网络通讯失败,请检查网络设置");
					}
				});
	}
	/**
	 * The "name" extra is a one-based head picture number. It updates the image and head at once,
	 * but reaches the server only on the next save.
	 */
	@Override
	public void onTabActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (data != null) {
			System.out.println("onTabActivityResult");

			if (requestCode == 1000) {
				int index = data.getExtras().getInt("name");
				headpic.setImageResource(Utils.heads[index - 1]);
				head = index + "";
			}
		}
	}
}
