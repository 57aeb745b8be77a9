/*
 * Singleton that reports whether the device has a connected active network, using the
 * ConnectivityManager taken from the first context passed to getInstance; later contexts are
 * ignored.
 */
package io.evrilor.yellowpages;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	
	private ConnectivityManager connectivityManager ; 
	private NetworkInfo activeNetworkInfo;

	public static volatile NetworkUtil networkUtil ;
	
	private NetworkUtil(){
		
	}

	public static NetworkUtil getInstance(Context context ){
		if (null == networkUtil) {
			synchronized (NetworkUtil.class) {
				if(null == networkUtil){
					NetworkUtil created = new NetworkUtil();
					created.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					networkUtil = created;
				}
			}
		}
		
		return networkUtil;

	}

	
	
	
	/**
	 * Returns false when there is no ConnectivityManager, no active network, or an active network
	 * that is not connected; the network info is fetched again on every call.
	 */
	public boolean isConnected(){
		boolean isConnected = false;
		
		if(null != connectivityManager){
			
			networkUtil.activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if(null == activeNetworkInfo){
				LogUtility.d("yp", "network connected state: false");
			}
			
			if( activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
		        isConnected = true; 
		    }
		}
				
		return isConnected; 
	}
	
	
}
