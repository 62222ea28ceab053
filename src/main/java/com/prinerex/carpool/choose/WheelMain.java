/*
 * Drives the wheel pickers inside a supplied view. In one mode it finds the year-to-minute wheels
 * and reuses two of them as a plate province and letter picker, or as a seat count picker. In the
 * other mode it finds only the car type wheel. Each show method installs an array-backed adapter
 * and sets the starting index. The matching getter reads the wheel's current index back against
 * the same array, so a getter gives meaningful text only after its show method has run.
 */
package com.prinerex.carpool.choose;

import android.view.View;
import android.widget.LinearLayout;

import com.prinerex.carpool.R;

public class WheelMain {

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private WheelView cars;
	/**
	 * Must be set before any show method, because it sets the text size; left at 0 it gives a text
	 * size of 0.
	 */
	public int screenheight;

	String[] provinceArr = new String[] { "津", "京", "沪", "渝", "冀", "晋", "辽", "吉", "黑", "苏", "浙", "皖", "闽", "赣", "鲁", "豫", "鄂", "湘", "粤", "琼", "川", "黔", "滇", "陕", "甘", "青", "藏", "桂", "蒙", "宁", "新", "澳", "台" };

	String[] letterArr = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	String[] carset = new String[] { "2", "3", "4" };
	/**
	 * Each entry keeps its index letter and a space in front of the brand, and getCartype returns
	 * the whole entry.
	 */
	String [] carType="A 奥迪,A 阿尔法罗密欧,A 阿斯顿·马丁,B 宝骏,B 巴博斯,B 北汽威旺,B 北汽制造,B 奔驰,B 别克,B 宾利,B 保时捷,B 比亚迪,B 奔腾,B 标致,B 本田,B 宝马,B 北京汽车,C 昌河,C 长安,C 长城,C 长安商用,D 东风风度,D 东风风行,D DS,D 东风小康,D 东风风神,D 东南,D 道奇,D 东风,D 大众,F 丰田,F 福特,F 菲亚特,F 福田,F 法拉利,G GMC,G 广汽吉奥,G 光冈,G 广汽传祺,H 悍马,H 黄海,H 红旗,H 华普,H 海马,H 华泰,H 哈飞,H 海格,H 哈弗,J 金旅,J 九龙,J 江铃,J 金龙,J 吉利汽车,J Jeep,J 捷豹,J 金杯,J 江淮,K 开瑞,K 凯迪拉克,K 克莱斯勒,K 卡升,L 劳伦士,L 理念,L 雷诺,L 兰博基尼,L 路虎,L 林肯,L 雷克萨斯,L 铃木,L 劳斯莱斯,L 陆风,L 莲花汽车,L 力帆,L 猎豹汽车,M 迈巴赫,M MINI,M 玛莎拉蒂,M 马自达,M MG,M 迈凯伦,N 纳智捷,O 欧宝,O 讴歌,Q 起亚,Q 奇瑞,Q 启辰,R 瑞麒,R 荣威,R 日产,S 萨博,S 斯巴鲁,S 世爵,S 斯柯达,S 三菱,S 双龙,S smart,S 双环,S 绅宝,S 思铭,S 上汽大通,T 特斯拉,W 五十铃,W 五菱汽车,W 威麟,W 威兹曼,W 沃尔沃,X 雪佛兰,X 雪铁龙,X 现代,X 西雅特,Y 一汽,Y 野马汽车,Y 依维柯,Y 永源,Y 英菲尼迪,Z 中兴,Z 中华,Z 众泰".split(",");

	/**
	 * @Description: 初始化选择器的控件，car为true时只取车型选择控件
	 */
	public WheelMain(View view, boolean car) {
		super();
		this.view = view;
		setView(view);
		viewInit(car);
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	/**
	 * With car true only cars is looked up and the other wheels stay null. So showHours,
	 * showcarset and getTime need car false, while showcartype and getCartype need car true.
	 */
	public void viewInit(boolean car) {
		if (!car) {
			this.wv_year = (WheelView) view.findViewById(R.id.year);
			this.wv_month = (WheelView) view.findViewById(R.id.month);
			this.wv_day = (WheelView) view.findViewById(R.id.day);
			this.wv_hours = (WheelView) view.findViewById(R.id.hours);
			this.wv_mins = (WheelView) view.findViewById(R.id.min);
		} else {
			this.cars = (WheelView) view.findViewById(R.id.cars);
		}
	}

	/**
	 * 弹出车牌省份和字母选择器
	 */
	public void showHours(int hours,int min) {
		// The date wheels are hidden and only the two reused wheels are shown.
		wv_year.setVisibility(View.GONE);
		wv_month.setVisibility(View.GONE);
		wv_day.setVisibility(View.GONE);
		 wv_hours.setVisibility(View.VISIBLE);
		wv_mins.setVisibility(View.VISIBLE);
		// 设置省份简称
		wv_hours.setAdapter(new NumericWheelAdapter(provinceArr));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("");
		// hours and min are indexes into provinceArr and letterArr, not clock values: 0 and 0
		// select the first province and A.
		wv_hours.setCurrentItem(hours);
		
		wv_mins.setAdapter(new NumericWheelAdapter(letterArr));
		wv_mins.setCyclic(true);
		wv_mins.setLabel("");
		wv_mins.setCurrentItem(min);
			
		 // Integer division runs first: a screenheight of 1920 gives 1920 / 100 = 19, then 19 * 4
		 // = 76.
		 int textSize = screenheight / 100 * 4;
		 wv_hours.TEXT_SIZE = textSize;
		 wv_mins.TEXT_SIZE = textSize;

	}
	
	/**
	 * 弹出座位数选择器
	 */
	public void showcarset(int hours,int min) {
		wv_year.setVisibility(View.GONE);
		wv_month.setVisibility(View.GONE);
		wv_day.setVisibility(View.GONE);
		 wv_hours.setVisibility(View.VISIBLE);
		// Only one wheel stays visible; wv_mins is hidden but keeps its previous adapter.
		wv_mins.setVisibility(View.GONE);
		// hours indexes carset, so 0 shows 2 and 2 shows 4, each followed by the 座 label.
		wv_hours.setAdapter(new NumericWheelAdapter(carset));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("座");
		wv_hours.setCurrentItem(hours);		
			
		 int textSize = screenheight / 100 * 4;
		 wv_hours.TEXT_SIZE = textSize;
		 wv_mins.TEXT_SIZE = textSize;

	}

	public void showcartype(int hours,int width) {
		// The cast requires the cars wheel to sit in a LinearLayout; other layout params would
		// throw ClassCastException.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) cars.getLayoutParams(); // 取控件当前的布局参数
		linearParams.width = width;// 控件的宽设成传入的宽度
		cars.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
		cars.setAdapter(new NumericWheelAdapter(carType));
		// Not cyclic, so scrolling stops at the first and last entries instead of wrapping.
		cars.setCyclic(false);
		cars.setCurrentItem(hours);		
			
		 int textSize = screenheight / 100 * 4;
		 cars.TEXT_SIZE = textSize;

	}

	public String getTime() {
		StringBuffer sb = new StringBuffer();

		// Matches the shown items only after showHours: indexes 1 and 0 give the second province
		// followed by A.
		sb.append((provinceArr[wv_hours.getCurrentItem()])).append((letterArr[wv_mins.getCurrentItem()]));
		
		return sb.toString();

	}
	public String getCarset() {
		StringBuffer sb = new StringBuffer();
		// Pairs with showcarset: index 2 returns 4.
		sb.append(carset[wv_hours.getCurrentItem()]);		
		return sb.toString();
	}
	public String getCartype() {
		StringBuffer sb = new StringBuffer();
		sb.append(carType[cars.getCurrentItem()]);		
		return sb.toString();
	}
}
