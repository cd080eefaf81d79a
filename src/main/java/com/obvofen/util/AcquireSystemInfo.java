package com.obvofen.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.Time;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AcquireSystemInfo {
	/**
	 * Reads the current time but always returns 4, whatever the time is.
	 */
	public static  int AcquireSysTime()
	{
		Time  t = new Time();
		t.setToNow();
		return 4;
	}
	
	/**
	 * Returns the last-modified time of the installed package file for "com.obvofen.rootview1",
	 * formatted as "yyyy-MM-dd HH:mm:ss" in the default time zone; throws NameNotFoundException if
	 * that package is not installed.
	 */
	public static String AcquireBuildTime(Context context) 
	throws android.content.pm.PackageManager.NameNotFoundException
	{
		ApplicationInfo ai = null;
		ai = context.getPackageManager().getApplicationInfo("com.obvofen.rootview1", PackageManager.GET_META_DATA);
		String sourceDir=ai.sourceDir;
		File mFile1 = new File(sourceDir);
		long time = mFile1.lastModified();
		Date date = new Date(time);
		Format dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dataFormat.format(date);
	}
}
