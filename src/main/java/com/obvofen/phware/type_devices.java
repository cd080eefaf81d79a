/*
 * Plain data holder pairing a device's ip and ssid with two char flags.
 */
package com.obvofen.phware;

public class type_devices {
	public String ip,ssid ;
	public char state,ap_sta;
	public type_devices(String _ip,String _ssid,char _state ,char _ap_sta){
		ip = _ip;
		ssid = _ssid;
		state = _state;
		ap_sta = _ap_sta;
	}
}
