/*
 * Process-wide static state: one shared list of activities and one current-activity reference,
 * readable and writable from any code.
 */
package com.obvofen.phware;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityArrayList {
    public static ArrayList<Activity> EXIT = new ArrayList<Activity>();// 用来管理所有Activty的List
                                                                       //创建一个EXIT数组对象
    public static Activity NowAcitvity;
}
