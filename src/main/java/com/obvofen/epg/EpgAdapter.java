/*
 * Adapts the engine's shared ESGSchInfoArray to the guide list, one row per schedule entry. Each
 * row gets the frequency from the channel at Epg.svcNum. It then asks the engine for the entry's
 * titles, its content record and that content's text records, and writes the titles, a start--end
 * time line and the keywords into its three text views. Because the list object is shared, rows
 * show whatever the engine last put in it, and Epg calls notifyDataSetChanged after changing it.
 */
package com.obvofen.epg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvofen.cmmbphone1.ChannelInfo;
import com.obvofen.cmmbphone1.R;
import com.obvofen.phware.MTEngine;

import java.util.ArrayList;

public class EpgAdapter  extends BaseAdapter {
	private ArrayList<ESGSchInfo> mESGSchInfoArray;
	private Context ct;
	private LayoutInflater mInflater;
	
	
	
	public EpgAdapter(Context context){
		mInflater = LayoutInflater.from(context);
		ct = context;
		// Keeps a reference to the engine's list, so the clears and fills that Epg triggers show
		// up here.
		mESGSchInfoArray = MTEngine.sharedObject().ESGSchInfoArray;
		
	}
	public int getCount() {
		return mESGSchInfoArray.size();
	}

	public Object getItem(int position) {
		return mESGSchInfoArray.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		EPGViewHolder myholder;
		// Rows are recycled: a row is inflated, and its views cached in an EPGViewHolder tag, only
		// when there is no view to reuse.
		if (convertView == null) {	
			convertView = mInflater.inflate(R.layout.epginfo, null);
			myholder = new EPGViewHolder();
			myholder.epgtime = (TextView)convertView.findViewById(R.id.epgtime);
			myholder.epgname = (TextView)convertView.findViewById(R.id.epgname);
			myholder.epgtext = (TextView)convertView.findViewById(R.id.epgtext);
			convertView.setTag(myholder);
		}else{
			myholder = (EPGViewHolder) convertView.getTag();
		}
		ChannelInfo svcinfo = MTEngine.sharedObject().mChInfos.get(Epg.svcNum);
		int freq = (int)MTEngine.FEMGetServiceFrequency(svcinfo.getSvc());
		ESGSchInfo esi = mESGSchInfoArray.get(position);		
		// The loop below reads ESGSchTitleArray after this call.
		MTEngine.sharedObject().getESGSchTitles(freq, esi.scheduleId);
		String esgNameStr = "";
		// Each title is followed by a space.
		for(int i = 0;i<MTEngine.sharedObject().ESGSchTitleArray.size();i++){
			esgNameStr = new StringBuilder(esgNameStr).append(MTEngine.sharedObject().ESGSchTitleArray.get(i).titleName).append(" ").toString();
		}		
		ESGContInfo eci = MTEngine.sharedObject().getESGContInfo(freq, esi.contentId);
		// Parsing throws unless startTime has at least three ':'-separated integer parts.
		String startTime[] = esi.startTime.split(":");
		int startHour = Integer.parseInt(startTime[0]);
		int startMin = Integer.parseInt(startTime[1]);
		int startSec = Integer.parseInt(startTime[2]);
		// Splits the duration in seconds into parts; for example, 5430 gives 1 h, 30 min and 30 s.
		int durHour = eci.duration/3600;
		int durMin = (eci.duration - durHour*3600)/60;
		int durSec = (eci.duration- durHour*3600)%60;
		int endHour = startHour + durHour;
		int endMin = startMin + durMin;
		int endSec = startSec + durSec;
		// Carries run seconds first, then minutes, and the hour wraps past 24. For example,
		// 23:50:40 plus 5430 s gives raw 24:80:70, then 24:81:10, then 25:21:10, then 01:21:10.
		if(endSec >= 60){
			endSec = endSec - 60;
			endMin =  endMin + 1;
		}
		if(endMin >= 60){
			endMin = endMin - 60;
			endHour =  endHour + 1;
		}
		if(endHour >= 24){
			endHour = endHour - 24;
		}
		String endHourStr =  "";
		String endMinStr =  "";
		String endSecStr =  "";
		
		
			// Each end part is zero-padded to two digits.
			if(endHour<10){
				endHourStr = "0"+Integer.toString(endHour);
			}else{
				endHourStr = Integer.toString(endHour);
			};
			
			if(endMin<10){
				endMinStr = "0"+Integer.toString(endMin);
			}else{
				endMinStr = Integer.toString(endMin);
			};
			
			if(endSec<10){
				endSecStr = "0"+Integer.toString(endSec);
			}else{
				endSecStr = Integer.toString(endSec);
			};
			// The time line is startDate, three spaces, startTime as stored, then "--" and the
			// padded end time.
			String esgTimeStr = new StringBuilder(String.valueOf(esi.startDate)).append("   ").append(esi.startTime).append("--").append(endHourStr).append(":").append(endMinStr).append(":").append(endSecStr).toString();
		// The text records of the content give the keywords, each followed by a space as the titles.
		MTEngine.sharedObject().getESGContTexts(eci.contentId);
		String esgTextStr = "";
		for(int i = 0;i<MTEngine.sharedObject().ESGTextInfoArray.size();i++){
			esgTextStr =  new StringBuilder(esgTextStr).append(MTEngine.sharedObject().ESGTextInfoArray.get(i).keyWord ).append(" ").toString();
		}
		
		myholder.epgname.setText(esgNameStr);
		myholder.epgtime.setText(esgTimeStr);
		myholder.epgtext.setText(esgTextStr);
		
			
		return convertView;
	}

}
