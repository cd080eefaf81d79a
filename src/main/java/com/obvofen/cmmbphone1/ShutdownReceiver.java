/*
 * On the system shutdown broadcast, logs five marker lines and calls UnInitialize on the shared
 * MTEngine object; broadcasts with any other action do nothing.
 */
package com.obvofen.cmmbphone1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obvofen.phware.MTEngine;

public class ShutdownReceiver extends BroadcastReceiver {
	
	private String ACTION_SHUTDOWN = "android.intent.action.ACTION_SHUTDOWN";

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// The received action is compared with the platform shutdown action string kept in
		// ACTION_SHUTDOWN.
		if (intent.getAction().equals(ACTION_SHUTDOWN)) 
		{
			Log.e("MainActivity", "----------******----------");
			Log.e("MainActivity", "----------******----------");
			Log.e("MainActivity", "----------******----------");
			Log.e("MainActivity", "----------******----------");
			Log.e("MainActivity", "----------******----------");
			MTEngine.sharedObject().UnInitialize();
		}
	}

}
