/*
 * Process-wide integer constants used as message codes, broadcast types, timer ids, EPG, screen
 * and audio modes, plus two mutable static indexes. Values are unique only inside each group, so a
 * code must be read together with the group it was sent under.
 */
package com.obvofen.phware;

public class AppMacro {
    /**
     * Both indexes start at -1 before any code assigns them; as statics they are shared by every
     * user in the process.
     */
    public static int playing_svc_index = -1;
    public static int lastplaying_index = -1;

    public static final int  SUBTITLE_ON = 1;
    public static final int  SUBTITLE_OFF         = 0;

    public static final int BROADCAST_PEDATACB = 61441;
    
	public static final int   RVP_AUTOHIDE              = 901;
	public static final int   RVP_GOTOPLAY              = 902;
	public static final int   RVP_TIMER_REPLAY          = 903;
	
	
	public static final int   SCREEN_ORIENTATION        = 888;
	public static final int   PERSET_PROGRAM_ALARM      = 999;
	
	// 定时器起始值
	public static final int   MT_TIMER_RECORD				  = 500;
	/**
	 * Timer ids continue in steps of one from MT_TIMER_RECORD (500), giving 501 and 502.
	 */
	public static final int   MT_TIMER_DEVICE_INFO	    = 501;
	public static final int   MT_TIMER_EPG	            = 502;
	
	
	/**
	 * Broadcast type codes run from 0x01 to 0x08 and are distinct within this group.
	 */
	public static final int   BROCAST_UIEVENT               = 0x01;
	public static final int   BROADCAST_DEVICEINFO			  = 0x02;
	public static final int   BROADCAST_EPGUPDATE		  	  = 0x03;
	public static final int   BROADCAST_RECORDING	  		  = 0x04;
	public static final int   BROADCAST_STOPRECORDING	  	  = 0x05;
	public static final int   BROADCAST_UI_CLIPINFO	  		  = 0x06;
	public static final int   BROADCAST_SUBTAUDIO	  		  = 0x07;
	public static final int   BROADCAST_ADDSEARCHRESULT	  	  = 0x08;
	
	
	/**
	 * VP codes take 801 to 807 and RVP codes take 901 to 903, so the two ranges do not overlap.
	 */
	public static final int   VP_AUTOHIDE                   = 801;
	public static final int   VP_GOTOPLAY                   = 802;
	public static final int   VP_EPGUPDATE		            = 803;
	public static final int   VP_RECORD		                = 804;
	public static final int   VP_STOPRECORD		            = 805;
	public static final int   VP_ALARM		                = 806;
	public static final int   VP_DelayVR                       = 807;
	
	
	/**
	 * These reuse 0 and 1, which SUBTITLE_OFF, SUBTITLE_ON and the screen modes also use.
	 */
	public static final int   EPG_SCHEDULE                   = 0x00;
	public static final int   EPG_PF		                  = 0x01;
	
	
	
	
	
	public static final int   SCREEN_FULL  					   = 0;
	public static final int   SCREEN_DEFAULT 					   = 1;
	public static final int   SCREEN_ORIGINAL 					   = 2;
	
	
	/**
	 * Audio mode values start at 3; no constants for 0 to 2 are defined in this class.
	 */
	public static final int AUDIOMODE_LEFT = 3;
	public static final int AUDIOMODE_RIGHT = 4;
	 
}
