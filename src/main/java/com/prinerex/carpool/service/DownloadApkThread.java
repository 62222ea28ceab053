/*
 * Runs one long-lived worker thread that downloads an APK from a URL to a fixed file on external
 * storage. It reports start, progress and end back to UpdateInfoService. download() stores the URL
 * and wakes the thread through objSyn. run() then downloads while holding that lock and clears the
 * URL when done. The outcome is left in file (null on failure) and errorInfo, which the service
 * reads in its end callback. A URL set before start() is still picked up, because run() skips the
 * wait when downloadUrl is already set.
 */
package com.prinerex.carpool.service;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class DownloadApkThread extends Thread {

	private UpdateInfoService sv = null;
	private File file = null;
	private String errorInfo = null;
	private Object objSyn = null;
	private String downloadUrl = null;
	private boolean downloading = false;

	public DownloadApkThread(UpdateInfoService sv) {
		this.sv = sv;
		objSyn = new Object();
		downloading = false;
		errorInfo = null;
	}

	/**
	 * Returns false only while a download is in progress. Otherwise it records the URL and returns
	 * true at once, before the worker has done anything. A second call before the worker takes the
	 * first URL replaces it.
	 */
	public boolean download(String Url) {
		boolean ret = false;
		if (downloading)
			return ret;
		try
		{
			downloadUrl = Url;
			// notify() must run while holding objSyn's monitor, or Java throws
			// IllegalMonitorStateException.
			synchronized(objSyn){
				objSyn.notify();
			}
		}
		catch(Exception e){
		}
		ret = true;
		return ret;
	}
	
	private void notifyDownloadStarted(){
		sv.receiveDownloadStarted();
	}
    private void notifyDownloadEnded(){
    	sv.receiveDownloadEnded();
	}
	private void notifyDownloadProgress(String info){
		sv.receiveDownloadProgress(info);
	}
	
	public File getDownloadFile() {
		return file;
	}
	
	public String getErrorInof() {
		return errorInfo;
	}
	

	/**
	 * 线程一直存在
	 */
	@Override
	public void run() {
		while (true) {
			try {
				synchronized (objSyn) {
					// Skipping the wait when a URL is already pending means a request made before
					// the worker reached wait() is not lost.
					if (!downloading && downloadUrl == null){// 已有请求则不等待
						objSyn.wait();
					}
					if(downloadUrl != null){
						downloading = true;
						notifyDownloadStarted();
						// The whole download runs while objSyn is held. download() checks the
						// downloading flag before taking the lock, so it can return false without
						// blocking.
						file = downLoadFile(downloadUrl);
						// Clearing the URL before the end callback makes the next loop iteration
						// wait for a new request.
						downloadUrl = null;
						downloading = false;
						notifyDownloadEnded();
					}
				}
			} catch (Exception e) {
			} catch (Throwable e) {
			}
		}
	}
	
	

	/***
	 * 下载安装包
	 * 
	 * @param httpPath 下载地址
	 * @return 下载的文件，失败时为 null
	 */
	private File downLoadFile(String httpPath) {
		// 下载函数
		String filename = null;
		File file = null;
		// A null or empty path skips everything and returns null without touching errorInfo.
		if (httpPath != null && !httpPath.equals("")) {
			// 获取文件名
			filename = Environment.getExternalStorageDirectory() + "/xhx/xhx.apk";

			file = new File(filename);
			File parent = file.getParentFile();
			// mkdir creates only the last directory level. An existing APK is deleted so the
			// download writes into a fresh file.
			if (!parent.exists()) {
				parent.mkdir();
			}else{
				if(file.exists()){
					file.delete();
					file = new File(filename);
				}
			}
			try {
				URL url = new URL(httpPath);
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;

				try {

					conn = (HttpURLConnection) url.openConnection();
					is = conn.getInputStream();
					conn.connect();
					// Status codes of 400 and above become an exception, so the catch below
					// deletes the partial file and records errorInfo.
					if (conn.getResponseCode() >= 400) {
						throw new Exception("网络连接错误，错误代码："
								+ conn.getResponseCode());
					}

					DecimalFormat   df1   =   new   DecimalFormat   ("#.000");//保留几位小数，改数量可保留几位
					DecimalFormat   df2   =   new   DecimalFormat   ("#.0000");//保留几位小数，改数量可保留几位
					double total = 0;
					long time1 = System.currentTimeMillis();
					fos = new FileOutputStream(file); // 写文件
					byte[] buf = new byte[2048];
					while (is != null) {
						int numRead = is.read(buf);
						if (numRead <= 0) {
							break;
						} else {
							fos.write(buf, 0, numRead);
							total += numRead;
							long time2 = System.currentTimeMillis();
							// Progress goes out at most about once per second in decimal units.
							// For example, 800,000 bytes shows as 800.000KB and 2,500,000 bytes as
							// 2.5000MB.
							if( time2 - time1> 1000){
								time1 = time2;
								
								if( total <= 1000.0 * 1000){//1M以内，显示K
									notifyDownloadProgress( df1.format(total/1000.0) + "KB" );
								}else{
									notifyDownloadProgress(df2.format(total/(1000.0*1000)) + "MB");
								}
							}
						}
					}
				} catch (Exception e) {
					// On failure the partial file is deleted and the local file is set to null.
					// The service reads that null as a failed download.
					errorInfo = "下载安装文件失败，"+ e.getMessage();
					Log.e("downloadApk", errorInfo);
					if(file != null){
						file.delete();
					}
					file = null;
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				}
			} catch (Exception e) {
				// Catches a malformed URL and any exception thrown while closing the connection or
				// streams in the finally block.
				errorInfo = "下载安装文件失败，"+ e.getMessage();
				Log.e("downloadApk", errorInfo);
				if(file != null){
					file.delete();
				}
				file = null;
				e.printStackTrace();
			}
		}

		return file;
	}

}
