/*
 * Loads feature switches from string resources into static fields when init is called with a
 * non-null context. Before that call the three Boolean flags are null and downloadApkType keeps
 * its default "1". Each flag becomes true only when its resource equals "true", ignoring case.
 */
package com.prinerex.carpool.utils;

import android.content.Context;
import android.content.res.Resources;

import com.prinerex.carpool.R;

public class ConstantForStringConfig {
	public static  Boolean geocoderSearchInChina;//反地理编码搜索限制在国内
	public static Boolean mapShowOtherInfo;//显示其他附加信息
	public static Boolean continueCarpoolBtn;//是否显示继续当前同乘
	public static String downloadApkType="1"; //下载apk方式
	
	public static void init(Context ctx){
		if(ctx!=null){
			Resources rs = ctx.getResources();//获取res对象  
			//反地址编码搜索 中国范围
			String str = rs.getString(R.string.geocoderSearchInChina);
			if(str!=null&&str.equalsIgnoreCase("true")){
				geocoderSearchInChina=true;
			}else{
				geocoderSearchInChina=false;
			}
			
			//地图显示其他附加信息
			str = rs.getString(R.string.mapShowOtherInfo);
			if(str!=null&&str.equalsIgnoreCase("true")){
				mapShowOtherInfo=true;
			}else{
				mapShowOtherInfo=false;
			}
			
			//是否显示继续同乘
			str = rs.getString(R.string.continueCarpoolBtn);
			if(str!=null&&str.equalsIgnoreCase("true")){
				continueCarpoolBtn=true;
			}else{
				continueCarpoolBtn=false;
			}
			
			str = rs.getString(R.string.downloadApkType);
			// A blank or whitespace-only resource keeps the previous value, so the default "1"
			// survives; otherwise the trimmed text is stored.
			if(str!=null&&!str.trim().equals("")){
				downloadApkType=str.trim();
			}
		}
	}
}
