/*
 * Maps system broadcasts onto MTEngine calls: screen off and a new outgoing call call PHStop, and
 * screen on calls PHResume. Any other action registers a call-state listener, which stops on
 * ringing and resumes on idle.
 */
package com.obvofen.phware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class SystemEventReceiver extends BroadcastReceiver {
	private final MyPhoneStateListener phoneListener = new MyPhoneStateListener();
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			MTEngine.PHStop();
		} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
			MTEngine.PHResume();
		} else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {			
			MTEngine.PHStop();
		} else {			
			// Any action not matched above registers the field listener for call-state changes, so
			// the later state changes, not this broadcast, drive MTEngine.
			System.out.println("call state change");
			TelephonyManager tm = 
				(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);     
			tm.listen(phoneListener,     
				PhoneStateListener.LISTEN_CALL_STATE);   
		}   
	}
	class MyPhoneStateListener extends PhoneStateListener { 
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				MTEngine.PHStop();
				break;        
			// Off-hook makes no call; only the later idle state calls PHResume.
			case TelephonyManager.CALL_STATE_OFFHOOK:    
				break; 
			case TelephonyManager.CALL_STATE_IDLE:
				MTEngine.PHResume();
				break;
			}   
		}  
	}
}
