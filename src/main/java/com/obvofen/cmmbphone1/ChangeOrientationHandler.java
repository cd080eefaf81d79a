/*
 * Turns orientation messages into a requested screen orientation for the activity given at
 * construction, choosing landscape, reverse landscape or sensor mode from the degree value. Every
 * message, matching or not, is also passed on to the base handler.
 */
package com.obvofen.cmmbphone1;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.obvofen.phware.AppMacro;

public class ChangeOrientationHandler extends Handler{

	private Activity activity;
	
	
	
	public ChangeOrientationHandler(Activity ac)
	{
		this.activity = ac;
	}
	
	
	
	@Override
	public void handleMessage(Message msg) {
		// arg1 holds the orientation in degrees
		if (msg.what==AppMacro.SCREEN_ORIENTATION) 
		{

			int value = msg.arg1;
			// Builds up to API 8 have no reverse-landscape constant, so the side bands use sensor
			// mode instead; for example, 90 gives SENSOR here but REVERSE_LANDSCAPE on newer
			// builds.
			if (Build.VERSION.SDK_INT<=8) 
			{
				if (value>62 && value < 118)
				{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
				else if(value >= 118 && value <= 242)
				{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);				
				}
				else if (value >= 0 && value <= 62)
				{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else if (value > 242 && value < 298)
				{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
				else if (value >= 298 && value <= 360)
				{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else 
				{
					// Negative readings and readings above 360 also end up as landscape.
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
				}
			}
			else 
			{
				// The bands are 31–149 for reverse landscape and 0–30 and 150–359 for landscape; a
				// value below 0 or of 360 and up matches none and leaves the orientation
				// unchanged.
				if (value > 30 && value < 150)
				{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}
				else if (value >= 0 && value <= 30)
				{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
				}
				else if (value >= 150 && value < 360)
				{
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
				}
			}
				
			
		}
		super.handleMessage(msg);
	}
	
	

	
	

}
