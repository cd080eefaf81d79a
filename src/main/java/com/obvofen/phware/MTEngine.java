/*
 * Bridges the native CMMB player library to the Android app through one lazily created singleton.
 * Native callbacks enter through the static Handle*CallBack methods. Most events are posted to
 * msgHandler, which runs them on its looper thread, sends FEM and PE events back into native code,
 * and writes streamed ESG records into SQLite inside one batch transaction. UI events update
 * connection, search and signal flags and are rebroadcast through MyAPP.Post. InitializeData must
 * run before any ESG query or preference save, since it opens ESGDb and the preferences. The get*
 * ESG methods fill the public arrays that callers read afterwards.
 */
package com.obvofen.phware;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;

import com.obvofen.cmmbphone1.ChannelInfo;
import com.obvofen.cmmbphone1.R;
import com.obvofen.epg.ESGContInfo;
import com.obvofen.epg.ESGMediaInfo;
import com.obvofen.epg.ESGSchInfo;
import com.obvofen.epg.ESGSchTitle;
import com.obvofen.epg.ESGTextInfo;
import com.obvofen.util.Convert;
import com.obvofen.wifimanager.WifiManagement;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.http.util.EncodingUtils;

public class MTEngine {

	private static final String TAG = "MTEngine";

	/**
	 * Created by the first sharedObject call, so both Handler fields bind to the looper of that
	 * calling thread.
	 */
	private static MTEngine engine = null;

	/**
	 * Full path of chlist.dat, where the scanned service list is saved and loaded; it stays null
	 * until InitializeData calls initConstant.
	 */
	public static String SERVICEPATHS = null;

	public static MTEngine sharedObject() {
		if (engine == null) {
			engine = new MTEngine();
		}
		return engine;
	}

	public MyDataBaseAdapter databaseHelper;
	public SQLiteDatabase ESGDb;
	private SharedPreferences mPerferences;
	private Context context;

	static {
		// Runs when the class loads, so the library is in place before any native method below can
		// be called.
		System.loadLibrary("phware");
	}

	/**
	 * While this is 1, OnDeviceInfoTimer keeps rescheduling itself; any other value stops the loop
	 * at its next tick.
	 */
	private int deviceTimerFlag = 1;

	/**
	 * FEM and PE events are queued onto msgHandler so that PHHandleCommandEvents runs on the
	 * handler thread, while UI events are handled at once on the calling thread; event IDs
	 * matching none of the three classes are only logged.
	 */
	public static void HandlePBCallBack(int EventID, int param) {
		Log.i("HandlePBCallBack", "" + EventID + " " + param);

		if (Macro.isFEMEvent(EventID)) {
			Message message = Message.obtain();
			message.what = EventID;
			message.arg1 = param;
			sharedObject().msgHandler.sendMessage(message);

		} else if (Macro.isPEEvent(EventID))	{
			Message message = Message.obtain();
			message.what = EventID;
			message.arg1 = param;
			sharedObject().msgHandler.sendMessage(message);

		} else if (Macro.isUIEvent(EventID)) {
			sharedObject().HandleUIEvent(EventID, param);
		}
	}

	/**
	 * Case-sensitive prefix test on the reported device name; a null name gives false.
	 */
	private boolean isCMMBDevice(String deviceName) {
		boolean res = false;
		if (deviceName != null) {
			if (deviceName.startsWith("CMMB")	|| deviceName.startsWith("CMTP")
					|| deviceName.startsWith("SXK")	|| deviceName.startsWith("PLCM")) {
				res = true;
			}
		}
		return res;
	}

	/**
	 * Queues the event with its payload on msgHandler; the event id alone chooses the branch
	 * there, so the object type must match that branch's cast.
	 */
	public static void HandleFEMDataCallBack(int event_id, int param,
			Object object) {
		Message message = Message.obtain();
		message.what = event_id;
		message.arg1 = param;
		message.obj = object;
		sharedObject().msgHandler.sendMessage(message);
	}
	
	/**
	 * Repacks the call as UIEVENT_PEDATACALLBACK, with the data type in arg1 and the param in
	 * arg2, and routes it through its own handler rather than msgHandler.
	 */
	public static void HandlePEDataCallBack(int data_type, int param, Object object) {
		Message message = Message.obtain();
		message.what = Macro.UIEVENT_PEDATACALLBACK;
		message.arg1 = data_type;
		message.arg2 = param;
		message.obj = object;
		sharedObject().peDataCallBackHandler.sendMessage(message);
	}

	Handler peDataCallBackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Macro.UIEVENT_PEDATACALLBACK) {
				// only the video output data type is forwarded to the UI
				if (msg.arg1 == Macro.PE_DATA_VIDEOOUTPUT) {
					Bundle b = new Bundle();
					b.putInt("data_type", Macro.PE_DATA_VIDEOOUTPUT);
					b.putInt("param", msg.arg2);
					MyAPP.Post(AppMacro.BROADCAST_PEDATACB, b);
				}
			}
		}
	};

	/**
	 * Runs on the looper of the thread that created the singleton, so the ESG inserts, the
	 * transaction flag and the device list are all touched from one thread.
	 */
	private final Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == Macro.OOBEVENT_EPG_UPDATE) {
				OnEPGGetUpdated();
			} else if (Macro.isFEMEvent(msg.what) || Macro.isPEEvent(msg.what)) {
				// The event goes back into native code for processing, now on this handler's
				// thread instead of the thread that raised it.
				PHHandleCommandEvents(msg.what, msg.arg1);
			} else if (msg.what == AppMacro.MT_TIMER_DEVICE_INFO) {
				// periodic device info: report battery and signal, then reschedule
				Bundle b = new Bundle();
				b.putInt("battery", msg.arg1);
				b.putInt("signal", msg.arg2);
				 MyAPP.Post(AppMacro.BROADCAST_DEVICEINFO, b);
				// The battery and signal values broadcast here were sampled when the message was
				// built, two seconds earlier; this call samples new ones and queues the next tick.
				OnDeviceInfoTimer();
			} else if (msg.what == Macro.FEMDT_TPCMMB_ESG_SCHINFO
					|| msg.what == Macro.FEMDT_TPCMMB_ESG_SCHINFO_TITLE
					|| msg.what == Macro.FEMDT_TPCMMB_ESG_CONTINFO
					|| msg.what == Macro.FEMDT_TPCMMB_ESG_CONTINFO_TEXT
					|| msg.what == Macro.FEMDT_TPCMMB_ESG_CONTINFO_MEDIA) {
				int ESGID=msg.what;
				Object ob=msg.obj;
				// The first schedule, title, content or media record of a batch opens one transaction
				// that stays open across many messages until the null content info closes it;
				// ESGID is never a prompt record in this branch.
				if(isFirstSchInsert==0&&ESGID!=Macro.FEMDT_TPCMMB_ESG_PROMPTINFO){
					ESGDb.beginTransaction();
					isFirstSchInsert=1;
				}
				if(ESGID==Macro.FEMDT_TPCMMB_ESG_SCHINFO){
					ESGSchInfo esi=(ESGSchInfo)ob;
					if(ob!=null){
						InsertESGSchInfo(esi);
					}  
				}else if(ESGID==Macro.FEMDT_TPCMMB_ESG_SCHINFO_TITLE){
					ESGSchTitle est=(ESGSchTitle)ob;
					if(ob!=null){
						InsertESGSchTitle(est);
					}
				}else if(ESGID==Macro.FEMDT_TPCMMB_ESG_CONTINFO){
					// a null content info marks the end of the ESG batch
					ESGContInfo eci=(ESGContInfo)ob;
					if(ob==null){
						ESGDb.setTransactionSuccessful();
						ESGDb.endTransaction();
						isFirstSchInsert=0; 
					}else{
						InsertESGContInfo(eci);
					}
				}else if(ESGID==Macro.FEMDT_TPCMMB_ESG_CONTINFO_TEXT){
					// Text records are passed on without a null check here because
					// InsertESGContText tests for null itself.
					ESGTextInfo info=(ESGTextInfo)ob;
					InsertESGContText(info);
				}else if(ESGID==Macro.FEMDT_TPCMMB_ESG_CONTINFO_MEDIA){
					ESGMediaInfo info=(ESGMediaInfo)ob;
					if(ob!=null){
						InsertESGMediaInfo(info);
					}
				}
			} else if (msg.what == Macro.FEMDT_DEVICEDESC) {
				// The payload is laid out as {ip String, name String, char[] flags}, with flags[0]
				// the SSID-set flag and flags[1] the AP-enable flag; repeated descriptions of the
				// same device add repeated list entries.
				Object[] dd = (Object[]) msg.obj;
				String deviceName = (String) dd[1];
				String deviceIp = (String) dd[0];
				char isSSIDSet = ((char[]) dd[2])[0];
				char isAPEnable = ((char[]) dd[2])[1];

				if (isCMMBDevice(deviceName)) {
					type_devices deviceobj = new type_devices(deviceIp,
							deviceName, isSSIDSet, isAPEnable);
					devicelist.add(deviceobj);
				}

			} else if (msg.what == Macro.FEMDT_UTCTIME) {
				// Byte 0 is the year counted from 1900 and byte 1 is passed straight to
				// Calendar.set, so it is a zero-based month; the fields are read as GMT.
				byte[] sttime = (byte[]) msg.obj;
				int year = sttime[0];
				int month = sttime[1];
				int day = sttime[2];
				int hour = sttime[3];
				int minute = sttime[4];
				int second = sttime[5];

				Calendar cal = new GregorianCalendar(
						TimeZone.getTimeZone("GMT"));
				cal.set(year + 1900, month, day, hour, minute, second);
				long _stream_time = cal.getTimeInMillis();
				// Offset from the device clock to stream time in milliseconds; for example, a
				// stream running 90 seconds ahead gives 90000, which getEpgPFString adds to the
				// current time.
				g_utctime_diff = _stream_time - System.currentTimeMillis();

			} else if (msg.what == Macro.FEMDT_LOCALTIME) {
				int[] lho = (int[]) msg.obj;
				int local_offset_sec = lho[0];
				// Starts at -1, so the first report applies unless its offset is exactly -1
				// second, and later identical reports are ignored; an offset of 28800 seconds sets
				// a raw offset of 28800000 ms.
				if (last_local_offset_sec != local_offset_sec) {
					last_local_offset_sec = local_offset_sec;
					TimeZone b = TimeZone.getDefault();
					b.setRawOffset(local_offset_sec * 1000);
					TimeZone.setDefault(b);
					// Changing the default zone shifts how getEpgPFString renders the current date
					// and time, so listeners are told to reload the EPG.
					OnEPGGetUpdated();
				}
			}
		}
	};
	/**
	 * Channel list shown to the user, rebuilt by loadServiceFileToAdapter through addService.
	 */
	public ArrayList<ChannelInfo> mChInfos = new ArrayList<ChannelInfo>();

	public long g_utctime_diff;
	public int g_video_frame_info;
	public int nowSvc = -1;

	public boolean isPlaying;
	public boolean isSearching;
	public boolean isRepeat;
	public int CurrentSvc;

	public String[] audioCH;
	public String[] subCH;

	public int lastplaying_index = -1;
	public int playing_svc_index = -1;
	public int playing_svc = 0;
	public int gEventID = 0;
	public boolean isInsert;
	public int subSelected = 0;
	public int audSelected = 0;
	public int displayMode = 0;

	public ArrayList<type_devices> devicelist = new ArrayList<type_devices>();
	public int lShowWidth = 0;
	public int lShowHeight = 0;

	/**
	 * Last local time offset in seconds applied to the default time zone, so that repeated
	 * FEMDT_LOCALTIME reports cause no work.
	 */
	int last_local_offset_sec = -1;
	/**
	 * Frequency last reported by UIEVENT_SEARCH_PARSE; every schedule, title and content row
	 * inserted afterwards is stamped with it.
	 */
	public int currFreq = 0;
	public ArrayList<ESGSchInfo> ESGSchInfoArray = new ArrayList<ESGSchInfo>();;
	public ArrayList<ESGSchTitle> ESGSchTitleArray = new ArrayList<ESGSchTitle>();;
	public ArrayList<ESGContInfo> ESGContInfoArray = new ArrayList<ESGContInfo>();
	public ArrayList<ESGMediaInfo> ESGMediaInfoArray = new ArrayList<ESGMediaInfo>();
	public ArrayList<ESGTextInfo> ESGTextInfoArray = new ArrayList<ESGTextInfo>();
	/**
	 * 1 while an ESG batch transaction is open on ESGDb, 0 otherwise; the first ESG record sets it
	 * and the null content info or ESGUpdate clears it.
	 */
	public int isFirstSchInsert = 0;
	private int isFile = 0;

	public static native void FEMSetOemCode(byte[] oemCodes, int len);

	public native static int PHInit(int mode, String dir);

	public native static void PHCleanup();

	public native static int FEMCancelFWUpgrade();

	public native static void PHPlayLive(int servId);

	public native static int PHGetMachineState();

	public native static void PHStop();

	public native static void PHPause();

	public native static void PHResume();

	public native static int PHConnectDevice(int mediaIO, Object context);

	public native static int PHDisconnectDevice();

	public native static void PHStartSearch(int freqs[], int bandwidths[]);

	public native static void PHStopSearch();

	public native static void PHHandleCommandEvents(int event_id, int param);

	// ////////////////////////////////////////////////////////////////////////////
	// // VRONGL INTERFACE!!!
	// ////////////////////////////////////////////////////////////////////////////
	public native static void VROGLonSurfaceCreated();

	public native static void VROGLonSurfaceChanged(int width, int height);

	public native static void VROGLonDrawFrame();

	// ////////////////////////////////////////////////////////////////////////////
	// // FEM INTERFACE!!!
	// ////////////////////////////////////////////////////////////////////////////
	public native static int FEMLoadServicesFromFile(String path);

	public native static int FEMSaveServicesToFile(String path);

	public native static void FEMClearServiceList();

	public native static int FEMGetServiceCount();

	public native static int FEMGetServiceInfo(int idx);

	public native static int FEMGetServiceMediaType(int servId);

	public native static void FEMSetServiceMediaType(int servId, int mediaType);

	public native static long FEMGetServiceID(int servId);

	public native static long FEMGetServiceFrequency(int servId);

	public native static long FEMGetServiceBandwidth(int servId);

	public native static int FEMGetServiceHDFlag(int servId);

	public native static Label FEMGetServiceLabel(int servId);

	public native static byte FEMGetServiceSNR(int servId);

	public native static byte FEMGetBatteryInfo();

	public native static int FEMGetSignalStatus();

	public native static int FEMSetSsidPsw(String ssid, String pswd,
			boolean flag);

	public native static int FEMSetAPConfig(byte byte1, byte byte2,
			byte byte3, String ssid, String pswd, boolean flag);

	public native static Object[] FEMGetAPConfig();

	public native static String FEMGetDeviceInfo();

	public native static int FEMGetFWUpgradeProgress(int in[]);

	public native static boolean FEMIsFreeService(int servId);

	public native static boolean FEMIsScrambledService(int servId);

	public native static void FEMGetCmmbEsg(int freq, int ts_id);

	public native static int FEMStartFWUpgrade(String path);

	public native static int FEMDiscoverDevice(String ssid);

	public native static double PRGetUtcTimeOffSet();

	// //////////////////////////////////////////////////////////////////////////////////
	// // PLAYER INTERFACE
	// //////////////////////////////////////////////////////////////////////////////////
	public native static void PESetFilePosition(int postion);

	public native static int PEGetFileLength();

	public native static int PEGetFilePosition();

	public native static int PEGetNumAudioTrack();

	public native static void PEConfigAudioChannel(int channel);

	public native static int PESetAudioTrack(int index);

	public native static int PESetSubtitleTrack(int index);

	public native static int PEGetSubtitleLang(int index, byte[] lang);

	public native static int PEGetAudioLang(int index, byte[] lang);

	public native static int PEGetNumSubtitleTrack();
	
	public native static void PESetVideoWndsize(int width, int height);
	
	public native static void PEShowSubtitle(int show);

	public int audioMode = AppMacro.AUDIOMODE_LEFT;
	public int subtitleMode = AppMacro.SUBTITLE_ON;

	private void initConstant(Context c) {
		// The parent of the files directory is the app's data directory, so a files dir of
		// /data/data/pkg/files gives /data/data/pkg/chlist.dat.
		File tmp = c.getFilesDir();
		tmp = tmp.getParentFile();
		String packagePath = tmp.getAbsolutePath() + "/";
		SERVICEPATHS = packagePath + "chlist.dat";
	}

	public void OnDeviceInfoTimer() {
		Message message = Message.obtain();
		message.what = AppMacro.MT_TIMER_DEVICE_INFO;
		// The native call returns a signed byte, so the mask keeps it in 0..255; for example, -56
		// becomes 200.
		message.arg1 = FEMGetBatteryInfo() & 0xFF;
		message.arg2 = FEMGetSignalStatus();

		if (deviceTimerFlag == 1) {
			// The handler branch for this message calls back here, which makes a loop with a
			// two-second period that lasts as long as deviceTimerFlag stays 1.
			msgHandler.sendMessageDelayed(message, 2000);
		} else {
			// Only clears a tick already queued; since no new message is sent, the loop stops
			// here.
			msgHandler.removeMessages(AppMacro.MT_TIMER_DEVICE_INFO);
		}
	}

	public void setDeviceTimerFlag(int flag) {
		deviceTimerFlag = flag;
	}

	/**
	 * Must be called before any ESG method, UnInitialize or ESGUpdate, because ESGDb and
	 * mPerferences stay null until this runs.
	 */
	public void InitializeData(Context context) {
		this.context = context;

		initConstant(context);

		databaseHelper = new MyDataBaseAdapter(context);
		ESGDb = databaseHelper.getWritableDatabase();

		mPerferences = PreferenceManager.getDefaultSharedPreferences(context);
		audioMode = mPerferences.getInt("AudioMode", AppMacro.AUDIOMODE_LEFT);
		displayMode = mPerferences.getInt("DisplayMode", AppMacro.SCREEN_DEFAULT);
		subtitleMode = mPerferences.getInt("Subtitle", AppMacro.SUBTITLE_ON);
		lasttime = mPerferences.getString("lasttime", "");
	}

	public String lasttime;
	/**
	 * Persists the settings, finishes every activity registered in ActivityArrayList.EXIT,
	 * releases the Wi-Fi lock and cleans up native code, then ends the process, so no statement
	 * after System.exit runs.
	 */
	public void UnInitialize() {
		Time t = new Time();
		t.setToNow();
		// Built from the year, the zero-based month and the unpadded day of the month, in that
		// order, and saved as lasttime.
		String T = t.year + "" + t.month + t.monthDay;

		SharedPreferences.Editor mEditor = mPerferences.edit();
		mEditor.putInt("AudioMode", audioMode);
		mEditor.putInt("DisplayMode", displayMode);
		mEditor.putInt("Subtitle", subtitleMode);
		mEditor.putString("lasttime", T);
		mEditor.commit();

		for (int i = 0; i < ActivityArrayList.EXIT.size(); i++) {
			ActivityArrayList.EXIT.get(i).finish();
		}
		ActivityArrayList.EXIT.clear();
		WifiManagement.ReleaseWifiLock();
		PHCleanup();

		System.exit(0);
	}

	/**
	 * Passes ESG and EPG events to msgHandler with their payload; the event id chooses what the
	 * handler does with the object.
	 */
	public static void HandleEPGDVBCallBack(int event_id, Object ob) {
		Log.i("HandleEPGDVBCallBack", "" + event_id);
		Message message = Message.obtain();
		message.what = event_id;
		message.obj = ob;
		sharedObject().msgHandler.sendMessage(message);
	}

	private void OnEPGGetUpdated() {
		Bundle b = new Bundle();
		b.putInt("EventID", Macro.OOBEVENT_EPG_UPDATE);
		MyAPP.Post(AppMacro.BROADCAST_EPGUPDATE, b);
	}

	/**
	 * Updates the local state flags first and then always rebroadcasts the raw event and param,
	 * including event IDs that have no case here.
	 */
	private void HandleUIEvent(int EventID, int param) {
		switch (EventID) {
		case Macro.UIEVENT_STATE_IDLE:
			OnBackToIdle(param);
			break;
		case Macro.UIEVENT_BAD_SIGNAL:
			isBadSignal = true;
			break;
		case Macro.UIEVENT_SIGNAL_RESTORE:
			isBadSignal = false;
			break;
		case Macro.UIEVENT_STATE_SEARCHING:
			isSearching = true;
			FEMClearServiceList();
			break;
		case Macro.UIEVENT_SEARCH_PARSE:
			currFreq=param;

			break;
		case Macro.UIEVENT_CONN_COMPLETE: {


			// A non-negative result counts as connected only when the current Wi-Fi device name
			// passes the prefix test; a negative result always clears the flag.
			if (param >= 0) {
				if (isCMMBDevice(WifiManagement.getDeviceName())) {
					isConnect = true;

					break;
				} else {
					isConnect = false;
					break;
				}
			}
			isConnect = false;

		}
			break;
		case Macro.UIEVENT_CONN_LOST:
			isConnect = false;
			break;
		case Macro.UIEVENT_SVCUPDATED:
			// The list is saved to SERVICEPATHS only for param values 2 and 3; other values are
			// only rebroadcast.
			if (param == 2 || param == 3) {
				FEMSaveServicesToFile(SERVICEPATHS);
			}
			break;
		}

		Bundle b = new Bundle();
		b.putInt("EventID", EventID);
		b.putInt("param", param);
		MyAPP.Post(AppMacro.BROCAST_UIEVENT, b);
	}

	public boolean isBadSignal = false;

	private boolean isConnect = false;

	/**
	 * A finished search always saves the list; a search the user stopped saves only when services
	 * were found, so stopping an empty scan keeps the file from the last scan.
	 */
	private void OnBackToIdle(int reason) {
		if (reason == Macro.IDLE_SEARCH_DONE) {
			isSearching = false;

			int temp = FEMSaveServicesToFile(SERVICEPATHS);
			Log.e("FEMSaveServicesToFile", temp+"");
		} else if (reason == Macro.IDLE_USER_TERMINATE) {

			isSearching = false;

			if (FEMGetServiceCount() > 0) {
				FEMSaveServicesToFile(SERVICEPATHS);
			}
		}
	}

	public ArrayList<ESGSchInfo> epgPF = new ArrayList<ESGSchInfo>();

	/**
	 * Fills epgPF with at most two schedules for the given service on today's date: the last row
	 * returned that starts before now, then the first row returned that starts after now.
	 */
	public void getEpgPFString(int svc) {

		// Stream-aligned current time, rendered in the default time zone, which FEMDT_LOCALTIME
		// may have reset.
		long time = System.currentTimeMillis() + g_utctime_diff;
		Calendar c = new GregorianCalendar();
		c.setTimeInMillis(time);
		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		int mMonth = c.get(Calendar.MONTH);// 获取当前月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		int mSec = c.get(Calendar.SECOND);
		

		String mYearStr, mMonthStr, mDayStr, mHourStr, todayStr, timenowStr = null, mMinuteStr, s;
		if (mYear < 10) {
			mYearStr = "0" + Integer.toString(mYear);
		} else {
			mYearStr = Integer.toString(mYear);
		}
		if ((mMonth + 1) < 10) {
			mMonthStr = "0" + Integer.toString(mMonth + 1);
		} else {
			mMonthStr = Integer.toString(mMonth + 1);
		}
		if (mDay < 10) {
			mDayStr = "0" + Integer.toString(mDay);
		} else {
			mDayStr = Integer.toString(mDay);
		}
		// Zero padding gives fixed-width strings such as month index 2 becoming "03" and hour 7
		// becoming "07", so the SQL string comparisons on startTime order correctly, for example
		// "09:05:00" < "10:00:00".
		todayStr = mYearStr + "-" + mMonthStr + "-" + mDayStr;

		if (mHour < 10) {

			mHourStr = "0" + Integer.toString(mHour);
		} else {
			mHourStr = Integer.toString(mHour);
		
		}
		if (mMinute < 10) {
			mMinuteStr = "0" + Integer.toString(mMinute);
		} else {
			mMinuteStr = Integer.toString(mMinute);
		}
		if(mSec<10){
			s="0"+Integer.toString(mSec);
		}else{
			s=Integer.toString(mSec);
		}
		
		timenowStr = mHourStr + ":" + mMinuteStr + ":"+s;

		// Cleared first, so a service without matching schedules leaves epgPF empty, and with one
		// side missing it holds a single entry.
		epgPF.clear();
		ESGSchInfo esi = null;

		Cursor mCursor0 = ESGDb
				.rawQuery(
						"select * from ESGSchInfo where serviceId=? and startDate=? and startTime<?",
						new String[] { String.valueOf((int) FEMGetServiceID(svc)),
								todayStr, timenowStr });
		if (mCursor0 != null)
			if (mCursor0.moveToLast()) {
				esi = new ESGSchInfo();
				esi.scheduleId = mCursor0.getInt(mCursor0
						.getColumnIndex("scheduleId"));
				esi.serviceId = mCursor0.getInt(mCursor0
						.getColumnIndex("serviceId"));
				esi.contentId = mCursor0.getInt(mCursor0
						.getColumnIndex("contentId"));
				esi.startDate = mCursor0.getString(mCursor0
						.getColumnIndex("startDate"));
				esi.startTime = mCursor0.getString(mCursor0
						.getColumnIndex("startTime"));
				epgPF.add(esi);
			}
		mCursor0.close();

		Cursor mCursor = ESGDb
				.rawQuery(
						"select * from ESGSchInfo where serviceId=? and startDate=? and startTime>?",
						new String[] { String.valueOf((int) FEMGetServiceID(svc)),
								todayStr, timenowStr });

		if (mCursor != null)
			if (mCursor.moveToFirst()) {
				esi = new ESGSchInfo();
				esi.scheduleId = mCursor.getInt(mCursor
						.getColumnIndex("scheduleId"));
				esi.serviceId = mCursor.getInt(mCursor
						.getColumnIndex("serviceId"));
				esi.contentId = mCursor.getInt(mCursor
						.getColumnIndex("contentId"));
				esi.startDate = mCursor.getString(mCursor
						.getColumnIndex("startDate"));
				esi.startTime = mCursor.getString(mCursor
						.getColumnIndex("startTime"));
				epgPF.add(esi);
			}
		mCursor.close();
	}

	/**
	 * Empties both the in-memory arrays and all five ESG tables, so later lookups find nothing
	 * until a new batch arrives.
	 */
	public void ESGClear() {

		ESGSchInfoArray.clear();
		ESGSchTitleArray.clear();
		ESGContInfoArray.clear();
		ESGMediaInfoArray.clear();
		ESGTextInfoArray.clear();
		ESGDb.execSQL("delete from ESGContInfo;");
		ESGDb.execSQL("delete from ESGSchInfo;");
		ESGDb.execSQL("delete from ESGSchTitle;");
		ESGDb.execSQL("delete from ESGMediaInfo;");
		ESGDb.execSQL("delete from ESGTextInfo;");
	}

	/**
	 * Wipes both the cached lists and all ESG tables before requesting fresh data, and resets the
	 * batch flag so the next record opens a new transaction; a batch still open is closed first.
	 */
	public void ESGUpdate(int freq, int bw) {

		if (isFirstSchInsert == 1) {
			ESGDb.setTransactionSuccessful();
			ESGDb.endTransaction();
		}
		ESGClear();
		isFirstSchInsert = 0;
		// The bw argument is passed to the native call in its ts_id position.
		FEMGetCmmbEsg(freq, bw);

	}

	private void InsertESGSchInfo(ESGSchInfo esi) {

		ContentValues values;
		values = new ContentValues();
		// currFreq stamps the row so that getDateSchInfos can filter by frequency; the three flags
		// are stored as the strings "true" or "false".
		values.put("freq", currFreq);
		values.put("scheduleId", esi.scheduleId);
		values.put("serviceId", esi.serviceId);
		values.put("contentId", esi.contentId);
		values.put("forsee", esi.forfree + "");
		values.put("live", esi.live + "");
		values.put("repeat", esi.repeat + "");
		values.put("startDate", esi.startDate);
		values.put("startTime", esi.startTime);

		if (ESGDb != null)
			ESGDb.insert("ESGSchInfo", null, values);
	}

	private void InsertESGSchTitle(ESGSchTitle est) {

		ContentValues values;
		values = new ContentValues();
		values.put("freq", currFreq);
		values.put("scheduleId", est.scheduleId);
		values.put("titleName", est.titleName);
		values.put("titleLang", est.titleLang);

		if (ESGDb != null)
			ESGDb.insert("ESGSchTitle", null, values);

	}

	private void InsertESGContInfo(ESGContInfo eci) {

		ContentValues values;
		values = new ContentValues();
		values.put("freq", currFreq);
		values.put("contentId", eci.contentId);
		values.put("serviceId", eci.serviceParaId);
		values.put("contClass", eci.contClass);
		values.put("duration", eci.duration);
		values.put("genre", eci.genre);
		values.put("extentionInfo", eci.extentionInfo);

		if (ESGDb != null) {
			ESGDb.insert("ESGContInfo", null, values);
		}
	}

	/**
	 * Returns without writing when the record is null; text rows carry no frequency, so lookups
	 * match on contentId alone.
	 */
	private void InsertESGContText(ESGTextInfo ect) {

		if (ect != null) {
			ContentValues values;
			values = new ContentValues();
			values.put("contentId", ect.contentId);
			values.put("audioLang", ect.audioLang);
			values.put("subtitleLang", ect.subtitleLang);
			values.put("keyWord", ect.keyWord);
			values.put("digestInfo", ect.digestInfo);
			values.put("title", ect.title);
			if (ESGDb != null)
				ESGDb.insert("ESGTextInfo", null, values);
		}
	}

	private void InsertESGMediaInfo(ESGMediaInfo emi) {

		ContentValues values;
		values = new ContentValues();
		values.put("contentId", emi.contentId);
		values.put("mediaClass", emi.mediaClass);
		values.put("usage", emi.usage);
		values.put("mediaData", emi.mediaData);

		if (ESGDb != null)
			ESGDb.insert("ESGMediaInfo", null, values);
	}

	/**
	 * Replaces ESGSchInfoArray with the distinct schedule rows for that frequency, service and
	 * date string, which must use the same yyyy-MM-dd form as stored; the flag columns are turned
	 * back into booleans by comparing with "true".
	 */
	public void getDateSchInfos(int freq, int serviceId, String today) {
		Cursor mCursor = ESGDb
				.rawQuery(
						"select distinct * from ESGSchInfo where freq=? and serviceId=? and startDate=?",
						new String[] { String.valueOf(freq),
								String.valueOf(serviceId), today });

		ESGSchInfoArray.clear();
		if (mCursor != null) {

			if (mCursor.moveToFirst()) {
				do {
					ESGSchInfo esi = new ESGSchInfo();
					esi.scheduleId = mCursor.getInt(mCursor
							.getColumnIndex("scheduleId"));
					esi.serviceId = mCursor.getInt(mCursor
							.getColumnIndex("serviceId"));
					esi.contentId = mCursor.getInt(mCursor
							.getColumnIndex("contentId"));
					esi.forfree = mCursor.getString(
							mCursor.getColumnIndex("forsee")).equals("true");
					esi.live = mCursor.getString(mCursor.getColumnIndex("live"))
							.equals("true");
					esi.repeat = mCursor
							.getString(mCursor.getColumnIndex("repeat"))
							.equals("true");
					esi.startDate = mCursor.getString(mCursor
							.getColumnIndex("startDate"));
					esi.startTime = mCursor.getString(mCursor
							.getColumnIndex("startTime"));

					ESGSchInfoArray.add(esi);

				} while (mCursor.moveToNext());
			}
		}
		mCursor.close();
	}

	/**
	 * Replaces ESGSchTitleArray with the distinct title rows for one schedule on one frequency.
	 */
	public void getESGSchTitles(int freq, int scheduleId) {

		Cursor mCursor = ESGDb
				.rawQuery(
						"select distinct * from ESGSchTitle where freq=? and  scheduleId=?",
						new String[] { String.valueOf(freq),
								String.valueOf(scheduleId) });
		ESGSchTitleArray.clear();
		if (mCursor != null) {

			if (mCursor.moveToFirst()) {
				do {
					ESGSchTitle est = new ESGSchTitle();
					est.scheduleId = mCursor.getInt(mCursor
							.getColumnIndex("scheduleId"));
					est.titleName = mCursor.getString(mCursor
							.getColumnIndex("titleName"));
					est.titleLang = mCursor.getInt(mCursor
							.getColumnIndex("titleLang"));
					ESGSchTitleArray.add(est);

				} while (mCursor.moveToNext());
			}
		}
		mCursor.close();

	}

	/**
	 * Always returns an object: with no match its fields keep their defaults, and with several
	 * matches the last row's values overwrite the earlier ones.
	 */
	public ESGContInfo getESGContInfo(int freq, int contentId) {

		Cursor mCursor = ESGDb.rawQuery(
				"select * from ESGContInfo where freq=? and contentId=?",
				new String[] { String.valueOf(freq), String.valueOf(contentId) });

		ESGContInfo eci = new ESGContInfo();
		if (mCursor != null) {

			if (mCursor.moveToFirst()) {
				do {
					eci.contentId = mCursor.getInt(mCursor
							.getColumnIndex("contentId"));
					eci.serviceParaId = mCursor.getInt(mCursor
							.getColumnIndex("serviceId"));
					eci.contClass = mCursor.getInt(mCursor
							.getColumnIndex("contClass"));
					eci.duration = mCursor.getInt(mCursor
							.getColumnIndex("duration"));
					eci.genre = mCursor.getInt(mCursor.getColumnIndex("genre"));
					eci.extentionInfo = mCursor.getString(mCursor
							.getColumnIndex("extentionInfo"));
				} while (mCursor.moveToNext());
			}
		}
		mCursor.close();
		return eci;
	}

	/**
	 * Replaces ESGMediaInfoArray with every media row for the content ID, from any frequency,
	 * since media rows are stored without one.
	 */
	public void getESGMediaInfos(int contentId) {
		Cursor mCursor = ESGDb.rawQuery(
				"select * from ESGMediaInfo where contentId='" + contentId
						+ "'", null);

		ESGMediaInfoArray.clear();
		if (mCursor != null) {

			if (mCursor.moveToFirst()) {
				do {
					ESGMediaInfo emi = new ESGMediaInfo();
					emi.contentId = mCursor.getInt(mCursor
							.getColumnIndex("contentId"));
					emi.mediaClass = mCursor.getInt(mCursor
							.getColumnIndex("mediaClass"));
					emi.usage = mCursor.getInt(mCursor.getColumnIndex("usage"));
					emi.mediaData = mCursor.getString(mCursor
							.getColumnIndex("mediaData"));
					ESGMediaInfoArray.add(emi);

				} while (mCursor.moveToNext());
			}
		}
		mCursor.close();
	}

	/**
	 * Replaces ESGTextInfoArray with every text row for the content ID, from any frequency.
	 */
	public void getESGContTexts(int contentId) {

		Cursor mCursor = ESGDb.rawQuery(
				"select * from ESGTextInfo where contentId='" + contentId + "'",
				null);

		ESGTextInfoArray.clear();
		if (mCursor != null) {

			if (mCursor.moveToFirst()) {
				do {
					ESGTextInfo eti = new ESGTextInfo();
					eti.contentId = mCursor.getInt(mCursor
							.getColumnIndex("contentId"));
					eti.audioLang = mCursor.getInt(mCursor
							.getColumnIndex("audioLang"));
					eti.subtitleLang = mCursor.getInt(mCursor
							.getColumnIndex("subtitleLang"));
					eti.keyWord = mCursor.getString(mCursor
							.getColumnIndex("keyWord"));
					eti.digestInfo = mCursor.getString(mCursor
							.getColumnIndex("digestInfo"));
					eti.title = mCursor.getString(mCursor
							.getColumnIndex("title"));
					ESGTextInfoArray.add(eti);

				} while (mCursor.moveToNext());
			}
		}
		mCursor.close();
	}

	/**
	 * Clears mChInfos before loading, so a load that returns nonzero leaves the channel list
	 * empty.
	 */
	public void loadServiceFileToAdapter(String filePath, Context ct) {
		mChInfos.clear();
		int isFile = FEMLoadServicesFromFile(filePath);
		Log.e("!!!!!!!!!!",isFile+"");
		if (isFile == 0) {

			int cntService = MTEngine.FEMGetServiceCount();
			int  svc = 0, i = 0;
			// Walks the native service list by index; each index is turned into a service handle
			// that the other FEM calls take.
			for (i = 0; i < cntService; i++) {
				svc = MTEngine.FEMGetServiceInfo(i);

				// Services with a zero handle, an HD flag of 1, or a media type other than MT_TV are
				// left out of the channel list.
				if (svc == 0)
					continue;

				if (MTEngine.FEMGetServiceHDFlag(svc) == 1)
					continue;
				int dtvtype = MTEngine.FEMGetServiceMediaType(svc);
				if (Macro.GETMEDIATYPE(dtvtype) != Macro.MT_TV)
					continue;

				addService(svc, ct);
			}


		} else {
			return;
		}
	}

	/**
	 * Appends one ChannelInfo built from the native label, with state 0, and the decoded label
	 * also passed to setid3.
	 */
	public void addService(int svc, Context ct) {
		String label;
		ChannelInfo mChinfo = new ChannelInfo();

		Label lb = MTEngine.FEMGetServiceLabel(svc);
		int service_id = (int) MTEngine.FEMGetServiceID(svc);

		// CMMB_CHARSET_UTF8 labels are decoded as UTF-8, all others as GB2312; an empty label becomes
		// the no-name string followed by the service id.
		if (lb.charset == Macro.CMMB_CHARSET_UTF8) {
			label = EncodingUtils.getString(Convert.StrClean(lb.labelname),
					"utf-8").trim();
		} else

			label = EncodingUtils.getString(Convert.StrClean(lb.labelname),
					"GB2312").trim();

		if (label.equals("")) {
			label = ct.getResources().getString(R.string.scan_noname) + " ("
					+ service_id + ")";
		}

		mChinfo.setChannelname(label);
		mChinfo.setSvc(svc);
		mChinfo.setState(0);

		mChinfo.setid3(label);
		mChInfos.add(mChinfo);
	}
	public boolean isConnected() {
		return isConnect;
	}
}
