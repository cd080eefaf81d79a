/*
 * Sets up the engine and a receiver for screen and phone events when the process starts. Also
 * keeps a static, process-wide list of listeners for id-based dispatch: Register stamps the id
 * onto the listener and appends it, Post calls doThings on each entry whose id matches, and
 * unRegister drops every occurrence of a listener.
 */
package com.obvofen.phware;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

public class MyAPP extends Application {
    private SystemEventReceiver sysReceiver=null;
    private static ArrayList<BroadCastListener>mBroadCastListeners=new ArrayList<BroadCastListener>();
	@Override
	public void onCreate() {
		super.onCreate();
		MTEngine.sharedObject().InitializeData(this);
        registerSysEventReceiver();
	}
    public static void Post(int id,Bundle b)
    {
     // Calls doThings synchronously on the caller's thread, in registration order.
     for(int i=0;i<mBroadCastListeners.size();i++)
     {
    	 if(mBroadCastListeners.get(i).id==id&&mBroadCastListeners.get(i)!=null)
    	 {
    		 mBroadCastListeners.get(i).doThings(b);
    	 }
     }
    	}
    public static void unRegister(BroadCastListener mBroadCastListener)
    {
    	for(int i=0;i<mBroadCastListeners.size();i++)
    	{
    		if(mBroadCastListeners.get(i)==mBroadCastListener)
    		{
    			// After removal the next entry shifts into index i, which is looked at again.
    			mBroadCastListeners.remove(i--);
    		}
    	}
    }
    public static void Register(BroadCastListener mBroadCastListener,int id)
    {
    	// The id is stored on the listener object, so registering one listener twice with
    	// different ids leaves two entries that both carry the second id, and Post for that id
    	// calls it twice.
    	mBroadCastListener.id=id;
    	
    	mBroadCastListeners.add(mBroadCastListener);
    }
    public void registerSysEventReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // A second call reuses the existing receiver object instead of creating another.
        if (sysReceiver==null) {
            sysReceiver = new SystemEventReceiver();
        }
        registerReceiver(sysReceiver,filter);
    }
}
