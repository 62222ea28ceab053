/*
 * Reads and switches the device's mobile data connection through one ConnectivityManager, which is
 * taken from the given context at construction. is3GEnabled checks the state of the mobile
 * network. openMobile3G and closeMobile3G look up a public setMobileDataEnabled(boolean) method by
 * reflection and invoke it with true or false.
 */
package com.prinerex.carpool.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @description 开启或关闭3G网络
 */
public class Admin3G {
    private ConnectivityManager connManager;
    public Admin3G(Context context){
        connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    
    /**
     * Returns true only when the mobile network is connected or connecting. A null NetworkInfo
     * gives a null state, which matches neither, so the result is false.
     */
    public boolean is3GEnabled(){
    	NetworkInfo mobileInfo = connManager.getNetworkInfo( ConnectivityManager.TYPE_MOBILE);// 无移动网络的设备为 null
    	NetworkInfo.State mobileNetwork = mobileInfo == null ? null : mobileInfo.getState();
    	if(mobileNetwork==NetworkInfo.State.CONNECTED||mobileNetwork==NetworkInfo.State.CONNECTING){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    public void openMobile3G() throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Class connectivityManagerClass =  connManager.getClass();
		Class[] argsClass = new Class[1];
		argsClass[0] = boolean.class;
		// getMethod finds only public methods, so if none matches, NoSuchMethodException reaches
		// the caller; an exception thrown inside the invoked method arrives wrapped in
		// InvocationTargetException.
		Method method = connectivityManagerClass.getMethod("setMobileDataEnabled", argsClass);
		method.invoke(connManager, true);
	}

	public void closeMobile3G() throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Class connectivityManagerClass =  connManager.getClass();
		Class[] argsClass = new Class[1];
		argsClass[0] = boolean.class;
		Method method = connectivityManagerClass.getMethod("setMobileDataEnabled", argsClass);
		method.invoke(connManager, false);
	}
}
