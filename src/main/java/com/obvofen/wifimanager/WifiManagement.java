/*
 * Static helpers that keep the CPU and Wi-Fi awake, show connection dialogs, and read the current
 * SSID, IP address and device name. TakeWifiLock creates the shared PowerManager and WifiManager
 * objects on its first call. It must run before ReleaseWifiLock, getWifiSSID or getIpAddress,
 * which use those fields without null checks.
 */
package com.obvofen.wifimanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvofen.cmmbphone1.R;
import com.obvofen.phware.MTEngine;

public  class WifiManagement {
	static ProgressBar connDevice ;
	static TextView initView,initTxtView;
	static ImageView tipsview;

	public static PowerManager.WakeLock mWakeLock;
	public static WifiManager mwifimanager;
	public static WifiManager.WifiLock mWifiLock;
	/**
	 * Creates the locks only while mWakeLock is null, then acquires both on every call. The Wi-Fi
	 * lock is not reference counted, so one release frees it after any number of acquires, while
	 * the wake lock keeps its default counting.
	 */
	public static void TakeWifiLock(Context context)
	{
		if(mWakeLock == null)
		{
			PowerManager pManager = (PowerManager) context 
					.getSystemService(Context.POWER_SERVICE); 
			mWakeLock = pManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, 
					"tvman wakelock");
			mwifimanager
			 = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			mWifiLock = 
					mwifimanager.createWifiLock("tvman");
			mWifiLock.setReferenceCounted(false);
		}
		mWakeLock.acquire();
		mWifiLock.acquire();
	}
	public static void ReleaseWifiLock()
	{
		mWakeLock.release();
		mWifiLock.release();
	}
	public static void ConnectLostAlert(final Context context)
    {
    	new AlertDialog.Builder(context)
		.setTitle(R.string.app_name)
		.setIcon(R.drawable.alert)
		.setMessage(R.string.devconn_connect_lost)			
		.setPositiveButton(R.string.sys_yes, new DialogInterface.OnClickListener() {
			// Adds no action; the button only dismisses the dialog.
			public void onClick(DialogInterface dialog, int id) {
			}
		}).show();	
    	
    }
	public static void AlertToWifiManager(final Context context)
    {
		 LayoutInflater li = (LayoutInflater) context.getSystemService("layout_inflater");
        LinearLayout ll=    (LinearLayout) li.inflate(R.layout.conntips, null);
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
      
		new AlertDialog.Builder(context)
		.setView(ll)
		.setPositiveButton(R.string.sys_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Confirm opens the system Wi-Fi settings screen from the given context.
				context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		}).show();	
    	
    }
	
    private  static String removeQuotationsInCurrentSSID(String SSID)
    {
    	// The platform can report the SSID wrapped in double quotes; e.g. "\"home\"" becomes home,
    	// and other values pass through unchanged.
    	if(SSID.startsWith("\"") && SSID.endsWith("\"")){
    		SSID = SSID.substring(1, SSID.length()-1);
    	}
    	return SSID;
    }

	public static String getWifiSSID(){
		WifiInfo wifiinfo =mwifimanager.getConnectionInfo();
		String ssid = wifiinfo.getSSID();
		if (ssid != null)
			ssid = removeQuotationsInCurrentSSID(ssid);	
		return ssid;
		}
	
	public static String getDeviceName()
	{
		String dname = null;
		Object[] res = MTEngine.FEMGetAPConfig();
		if(res!=null)
		{
			// The second element of the config array is taken as the device name, and a null
			// result gives null.
			dname = (String) res[1];
		}
		return dname;
	}
	
	public static int getIpAddress(){
		WifiInfo wifiinfo =mwifimanager.getConnectionInfo();
		return wifiinfo.getIpAddress();
		}
	
	/**
	 * Formats the int from WifiInfo low byte first; e.g. 0x0100A8C0 gives 192.168.0.1.
	 */
	public static String intToIp(int i) {   

	       return (i & 0xFF ) + "." +   
	     ((i >> 8 ) & 0xFF) + "." +   
	     ((i >> 16 ) & 0xFF) + "." +   
	     ( i >> 24 & 0xFF) ; 
	} 

}
