/*
 * Shows the program guide for one channel and one date. The channel index arrives in the launching
 * intent's serviceNum extra and is kept in the static svcNum, which EpgAdapter also reads for
 * every row. updateEPGView clears the engine's shared schedule list, asks the engine for the
 * channel's schedule on DateStr, and notifies the adapter, which reads that same list. The
 * previous and next buttons step through the channel list with wraparound, and the calendar picks
 * a new date. Refresh starts an ESG update whose completion arrives as a UI event, but only while
 * this screen is resumed.
 */
package com.obvofen.epg;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obvofen.cmmbphone1.ChannelInfo;
import com.obvofen.cmmbphone1.R;
import com.obvofen.phware.ActivityArrayList;
import com.obvofen.phware.AppMacro;
import com.obvofen.phware.BroadCastListener;
import com.obvofen.phware.MTEngine;
import com.obvofen.phware.Macro;
import com.obvofen.phware.MyAPP;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Epg extends Activity{
	
	/**
	 * Static so that EpgAdapter.getView can read the current channel; it must always be a valid
	 * index into mChInfos.
	 */
	public static int svcNum ;
	private EpgAdapter epg_adapter;
	private TextView epgDate;
	private ImageButton epgCal;
	private ImageButton epgPreBtn;
	private ImageButton epgNextBtn;
	private ImageButton refrBtn;
	private ListView epgLv;
	private TextView chNameTvw;

	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Runs while the instance is built, before onCreate, and also sets mYear, mMonth and mDay to
	 * today. Those fields are declared earlier with no initializers, so the values set here stay.
	 */
	private String DateStr = getTodayStr();
	public long m_today_ms;
	private ProgressDialog esgRefrDlg;
	private BroadCastListener uiEventListener;
	static final private int DATE_DIALOG_ID = 0;
	/**
	 * The time of the last channel press that was taken; the 1200 ms guard below blocks presses
	 * closer to it.
	 */
	private static long pressTime = System.currentTimeMillis();
	/**
	 * After a date is picked, rebuilds DateStr from the chosen fields and reloads the list for the
	 * current channel. monthOfYear is zero-based, like Calendar.MONTH.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			getDateStr();
			updateEPGView(svcNum);
		}
	};
	
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	setContentView(R.layout.epg);
    	ActivityArrayList.EXIT.add(Epg.this);
    	epgLv = (ListView)findViewById(R.id.epglist);
		epgCal = (ImageButton)findViewById(R.id.calender);
		epgDate = (TextView)findViewById(R.id.epgdate);
		epgPreBtn = (ImageButton)findViewById(R.id.epgleft);
		epgNextBtn = (ImageButton)findViewById(R.id.epgright);
		chNameTvw  = (TextView)findViewById(R.id.epgchannelname);
		refrBtn = (ImageButton)findViewById(R.id.esgrefresh);
		// The extras must be present; a missing serviceNum key reads as 0.
		svcNum = getIntent().getExtras().getInt("serviceNum");
		epg_adapter = new EpgAdapter(getBaseContext());
		epgLv.setAdapter(epg_adapter);
		// The first load uses today's date from DateStr.
		updateEPGView(svcNum);
	      refrBtn.setOnClickListener(new View.OnClickListener(){

				public void onClick(View arg0) {
					
					// Any playback is stopped before the ESG update starts.
					if(MTEngine.sharedObject().isPlaying){
						MTEngine.PHStop();
						
					}
					 esgRefrDlg = new ProgressDialog(Epg.this);
					 esgRefrDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        		   // The channel's svc value gives the frequency and bandwidth that are passed to
        		   // the update.
        		   int tmp_svc = MTEngine.sharedObject().mChInfos.get(svcNum).getSvc();
        		   MTEngine.sharedObject().ESGUpdate((int)MTEngine.FEMGetServiceFrequency(tmp_svc), (int)MTEngine.FEMGetServiceBandwidth(tmp_svc));
					 epg_adapter.notifyDataSetChanged();
					 esgRefrDlg.setMessage(getResources().getString(R.string.epg_retrieving));
        			    // The spinner stays up until a UIEVENT_EPG_DONE event dismisses it in
        			    // OnUIEventListener.
        			    esgRefrDlg.show();	
					
				}
	    	  
	      });
	      
	      epgPreBtn.setOnClickListener(new View.OnClickListener(){

				public void onClick(View arg0) {
					// A press less than 1200 ms after the last accepted one is ignored. pressTime
					// is static, so both buttons share this window.
					if(System.currentTimeMillis()-pressTime>1200){
					pressTime = System.currentTimeMillis();
					// Stepping back from index 0 wraps to the last channel, and an empty channel
					// list leaves svcNum unchanged. For example, with 5 channels, index 0 goes to
					// 4.
					if(svcNum-1 >= 0){
						svcNum--;
						updateEPGView(svcNum);

					}else{
						if( MTEngine.sharedObject().mChInfos.size()!=0){
							svcNum = MTEngine.sharedObject().mChInfos.size()-1;
							updateEPGView(svcNum);
						}
					}
					}
				}
	    	  
	      });
	      
	      epgNextBtn.setOnClickListener(new View.OnClickListener(){

				public void onClick(View arg0) {
					if(System.currentTimeMillis()-pressTime>1200){
					pressTime = System.currentTimeMillis();
					// Stepping past the last index wraps to 0; for example, with 5 channels, index
					// 4 goes to 0.
					if(MTEngine.sharedObject().mChInfos.size()!=0
							&& svcNum+1 <= MTEngine.sharedObject().mChInfos.size()-1){
						svcNum++;
						updateEPGView(svcNum);

					}else{
						svcNum = 0;
						updateEPGView(svcNum);
						
					}
					}
			}
	    });
	      
	      epgCal.setOnClickListener(new View.OnClickListener()
	        {
	          public void onClick(View v)
	          {
	            // The picker starts at the current time shifted by the engine's g_utctime_diff,
	            // which is added as milliseconds.
	            long todaytime = System.currentTimeMillis()+MTEngine.sharedObject().g_utctime_diff;

	            Calendar c = new GregorianCalendar();
	            c.setTimeInMillis(todaytime);
	            mYear = c.get(Calendar.YEAR);
	            mMonth = c.get(Calendar.MONTH);
	            mDay = c.get(Calendar.DAY_OF_MONTH);
	            showDialog(DATE_DIALOG_ID);
	            
	          }
	        });
	      epgLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
				}
		      });
	     
	}
	protected void onResume()
	{
		// A new listener is registered on each resume and unregistered in onPause, so UI events
		// reach this screen only while it is in the foreground.
		uiEventListener = new BroadCastListener() {
			public void doThings(Bundle b)
			{
				OnUIEventListener(b);								
			}
		};
		MyAPP.Register(uiEventListener, AppMacro.BROCAST_UIEVENT);
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MyAPP.unRegister(uiEventListener);
	}
      /**
       * Only DATE_DIALOG_ID yields a dialog; any other id returns null.
       */
      protected Dialog onCreateDialog(int id)
      {
        Dialog dialog = null;
        switch (id)
        {
        case DATE_DIALOG_ID:
          dialog = new DatePickerDialog(this, this.mDateSetListener, this.mYear, this.mMonth, this.mDay);
        }
    
        return dialog;
      }
    /**
     * The parameter shadows the static svcNum, and every caller here passes that same value.
     */
    private void updateEPGView(int svcNum)
	{
    	ChannelInfo svcinfo = MTEngine.sharedObject().mChInfos.get(svcNum);
    	chNameTvw.setText(svcinfo.getChannelname());
		int svcId = (int)MTEngine.FEMGetServiceID(svcinfo.getSvc());
		// The shared list is cleared, then getDateSchInfos is called with the service frequency,
		// the service id and DateStr. The adapter then shows whatever ESGSchInfoArray holds.
		MTEngine.sharedObject().ESGSchInfoArray.clear();
		MTEngine.sharedObject().getDateSchInfos((int)MTEngine.FEMGetServiceFrequency(svcinfo.getSvc()),svcId,DateStr);
		// With no entries, the label shows the no-EPG text. Otherwise it shows mYear, mMonth+1 and
		// mDay without padding; for example, month index 2 and day 7 show as 3-7 after the year.
		if(MTEngine.sharedObject().ESGSchInfoArray.size() == 0)
		{
			epgDate.setText(R.string.epg_no_epg);
		}else{
			epgDate.setText(new StringBuilder(String.valueOf(mYear))
			.append("-").append(mMonth+1).append("-").append(mDay).toString());	
			epgCal.setEnabled(true);
		}
		epg_adapter.notifyDataSetChanged();
	}
		
	private void OnUIEventListener(Bundle b) {
		// A bundle without these keys reads them as 0.
		int EventID = b.getInt("EventID");
		int param = b.getInt("param");
		if (EventID == Macro.UIEVENT_SVCUPDATED) {
			// For a service update with param 2 or 3, only the channel name label is refreshed,
			// using the current index.
			if ((param == 2) || (param == 3)) {
				ChannelInfo svcinfo = MTEngine.sharedObject().mChInfos
						.get(svcNum);
				chNameTvw.setText(svcinfo.getChannelname());
			}
		}
			else if(EventID == Macro.UIEVENT_EPG_DONE)
						{
				// When the ESG update finishes, the list is reloaded for the current channel and
				// date.
				updateEPGView(svcNum);
				 epg_adapter.notifyDataSetChanged();
        		// esgRefrDlg is still null if refresh was not pressed on this screen.
        		if (esgRefrDlg != null)
        			esgRefrDlg.dismiss();
			}
}
	/**
	 * Pads the one-based month and the day to two digits to give year-month-day. For example,
	 * month index 8 and day 3 become 09 and 03.
	 */
	private String getTodayStr() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);		
		String mYearStr = "";
		String mMonthStr = "";
		String mDayStr = "";
		if(mYear < 10){
			mYearStr = "0"+Integer.toString(mYear);
		}else{
			mYearStr = Integer.toString(mYear);
		}
		if(mMonth + 1 < 10){
			mMonthStr = "0"+Integer.toString(mMonth +  1);
		}else{
			mMonthStr = Integer.toString(mMonth+ 1);
		}
		if(mDay < 10){
			mDayStr = "0"+Integer.toString(mDay );
		}else{
			mDayStr = Integer.toString(mDay);
		}
		return (new StringBuilder(String.valueOf(mYearStr))
				.append("-").append(mMonthStr).append("-").append(mDayStr).toString());

	}
		/**
		 * Uses the same formatting as getTodayStr, but works from the picked fields and stores the
		 * result in DateStr instead of returning it.
		 */
		private void getDateStr() {
		String mYearStr = "";
		String mMonthStr = "";
		String mDayStr = "";
		if(mYear < 10){
			mYearStr = "0"+Integer.toString(mYear);
		}else{
			mYearStr = Integer.toString(mYear);
		}
		if(mMonth + 1 < 10){
			mMonthStr = "0"+Integer.toString(mMonth +  1);
		}else{
			mMonthStr = Integer.toString(mMonth+ 1);
		}
		if(mDay < 10){
			mDayStr = "0"+Integer.toString(mDay );
		}else{
			mDayStr = Integer.toString(mDay);
		}
		DateStr = (new StringBuilder(String.valueOf(mYearStr))
		.append("-").append(mMonthStr).append("-").append(mDayStr).toString());
		
	}
}
