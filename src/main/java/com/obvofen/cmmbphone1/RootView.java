/*
 * Main Android screen that connects the phone to a Wi-Fi TV receiver, lists the channels it holds
 * and lets the user scan for, play, delete and configure them. onCreate builds every view and
 * dialog, starts the native engine through MTEngine and registers two broadcast listeners; from
 * then on, UI events arrive as Bundles and onUIEventListener dispatches them by EventID to the
 * search, connection and idle handlers. The channel list is MTEngine.sharedObject().mChInfos,
 * shared with the rest of the app, so every handler that changes it calls
 * chAdapter.notifyDataSetChanged(). Device connection moves from StartDeviceFinder through
 * TryConnectDevice and connectdevice to DeviceConnectComplete, which retries until conn_count runs
 * out.
 */
package com.obvofen.cmmbphone1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obvofen.phware.ActivityArrayList;
import com.obvofen.phware.AppMacro;
import com.obvofen.phware.BroadCastListener;
import com.obvofen.phware.MTEngine;
import com.obvofen.phware.Macro;
import com.obvofen.phware.MyAPP;
import com.obvofen.phware.type_devices;
import com.obvofen.wifimanager.WifiManagement;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RootView extends Activity {
	private RelativeLayout listhead;
	private LinearLayout listLinear;
	private Button scanBtn;

	private String verName;
	private Button wifiupdate;
	private View logintreeview;
	private LinearLayout startview;
	private TextView initView;
	private TextView initTxtView;
	private ImageView tipsview;
	/**
	 * Steps taken in the current scan, shown as progress and in the "n/total" text; it is static,
	 * so it keeps its value across instances until a region is picked again.
	 */
	private static int search_time = 0;
	private TextView searchtext;
	private TextView searchednum;
	private Button search_cancel;
	private ListView chLstView;
	private ChannelListAdapter chAdapter;
	private BroadCastListener uiEventListener;
	private BroadCastListener deviceInfoListener;
	private final static String TAG = "rootview";
	private View searchview;
	private ProgressBar myProgressBar;
	private ProgressBar pb_update;
	private TextView tip_1;
	private TextView tip_2;
	private Button wlanconfirm;
	private Button wlancancel;
	Dialog FWupdate;
	EditText usr;
	EditText psw;
	private ImageView verifying;
	private ImageView updating;
	private ImageView erasing;
	private Spinner wifiCHSpinner;
	private Spinner modelSpinner;
	private ArrayAdapter<String> adapter0, adapter1;
	private Button enterlogin;
	private Button enterhotspot;
	private Button applybt;
	private EditText editpsw;
	private Button hotspotcancel;
	public static View update;
	/**
	 * Hotspot settings read by FEMGetAPConfig: mask, channel (1-based), security mode and apply
	 * flag, all taken from the first element of the returned array.
	 */
	byte mask, CH, securemode, apply;
	String psww, ssid;
	/**
	 * Address of the device chosen by TryConnectDevice; DeviceConnectLost and
	 * DeviceConnectComplete reconnect to it.
	 */
	public static String ipAddress_tar;
	ChannelInfo chinfo;
	private String binName;
	private View headerView;
	public static List<logo> logos = null;
	public static Button updatenow;
	public static String devicessid;
	/**
	 * Firmware-upgrade poller: it reposts itself every second on handler_wifiupdate and stops once
	 * FEMGetFWUpgradeProgress fails.
	 */
	public static Runnable runnable;
	public static Handler handler_wifiupdate;
	private final static String[] wifiChannelLabels = { "CH 1", "CH 2", "CH 3",
			"CH 4", "CH 5", "CH 6", "CH 7", "CH 8", "CH 9", "CH 10", "CH 11" };
	private ProgressBar connDevice;
	private Dialog setlocationDialog;
	private Dialog setregionDialog;
	private Dialog searchProDialog;
	private AlertDialog.Builder exitBd;
	private AlertDialog.Builder wifiAlertBd;
	private Dialog aboutDlg;
	/**
	 * Connect attempts left before DeviceConnectComplete gives up; connectdevice sets it and each
	 * failure decrements it.
	 */
	public static int conn_count = 0;
	/**
	 * Set to 1 once a connection is lost; after that, a successful connect resumes the last
	 * channel and a final failure shows the Wi-Fi alert instead of the inline error.
	 */
	public static int retryconn = 0;
	private int g_active_rgnindex;
	private boolean isPaused = false;

	/**
	 * Scan table for region 0: 38 frequencies in Hz, 6 MHz apart, from 473 MHz to 695 MHz.
	 */
	private int freqlist_UBand[] = { 473000000, 479000000, 485000000,
			491000000, 497000000, 503000000, 509000000, 515000000, 521000000,
			527000000, 533000000, 539000000, 545000000, 551000000, 557000000,
			563000000, 569000000, 575000000, 581000000, 587000000, 593000000,
			599000000, 605000000, 611000000, 617000000, 623000000, 629000000,
			635000000, 641000000, 647000000, 653000000, 659000000, 665000000,
			671000000, 677000000, 683000000, 689000000, 695000000 };
	/**
	 * One entry per frequency of freqlist_UBand (38 entries); PHStartSearch takes both arrays, so
	 * their lengths must match.
	 */
	private int bw_UBand[] = { 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60,
			60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 60,
			60, 60, 60, 60, 60, 60, 60, 60, 60, 60 };
	/**
	 * Scan table for region 1: 41 frequencies in Hz, 8 MHz apart, from 474 MHz to 794 MHz.
	 */
	private int freqlist_UBand1[] = { 474000000, 482000000, 490000000,
			498000000, 506000000, 514000000, 522000000, 530000000, 538000000,
			546000000, 554000000, 562000000, 570000000, 578000000, 586000000,
			594000000, 602000000, 610000000, 618000000, 626000000, 634000000,
			642000000, 650000000, 658000000, 666000000, 674000000, 682000000,
			690000000, 698000000, 706000000, 714000000, 722000000, 730000000,
			738000000, 746000000, 754000000, 762000000, 770000000, 778000000,
			786000000, 794000000 };
	/**
	 * One entry per frequency of freqlist_UBand1 (41 entries), kept the same length as that table.
	 */
	private int bw_UBand1[] = { 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80,
			80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80,
			80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80 };

	private int returnvalue = 0;
	/**
	 * Set by the Back key before the exit prompt, so onPause does not cancel a running search just
	 * because the prompt opened; No on the prompt clears it.
	 */
	private boolean isBack = false;
	private View loginhotspotview = null;
	/**
	 * Filled by FEMGetFWUpgradeProgress: [0] is the stage, [1] the total and [2] the amount done.
	 */
	int progress[] = new int[3];
	private View loginview;
	long time0;
	String ipAddress_S = "";
	/**
	 * Zero until a low-battery toast has been shown; reset only once the battery is back at 25 or
	 * more.
	 */
	int battery_warn_count0 = 0;

	/**
	 * Setup order matters: views and dialogs must exist before the engine starts sending events,
	 * and setlocationDialog must be shown before the Wi-Fi check can dismiss it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.rootview);

		g_active_rgnindex = 0;

		uiEventListener = new BroadCastListener() {
			public void doThings(Bundle b) {
				onUIEventListener(b);
			}
		};
		// The second argument picks the broadcast stream: 1 carries UI events and 2 carries device
		// info; both listeners are removed in onDestroy.
		MyAPP.Register(uiEventListener, AppMacro.BROCAST_UIEVENT);
		deviceInfoListener = new BroadCastListener() {
			public void doThings(Bundle b) {
				OnDeviceInfoListener(b);
			}
		};
		MyAPP.Register(deviceInfoListener, AppMacro.BROADCAST_DEVICEINFO);

		InputStream input = this.getClass().getResourceAsStream(
				"/assets/channel_logo.xml");
		PullParseService pull = new PullParseService();
		// Starts with an empty list so logos is never null, even if the asset is missing or fails
		// to parse.
		logos = new ArrayList<logo>();
		try {
			logos = pull.getlogos(input);
		} catch (Exception e) {
			e.printStackTrace();
		}

		handler_wifiupdate = new Handler();
		runnable = new Runnable() {
			public void run() {
				Log.v(TAG, "in wifi update runnable");
				int up = MTEngine.FEMGetFWUpgradeProgress(progress);
				if (up != 0) {
					Log.v(TAG, "fail FEMGetFWUpgradeProgress(), return = " + up);
					return;
				}
				// Stage 0, 1 and 2 each show one image (erasing, updating, verifying) and hide the
				// other two; any other stage is only logged.
				if (progress[0] == 0) {
					erasing.setVisibility(View.VISIBLE);
					updating.setVisibility(View.INVISIBLE);
					verifying.setVisibility(View.INVISIBLE);
				} else if (progress[0] == 1) {
					erasing.setVisibility(View.INVISIBLE);
					updating.setVisibility(View.VISIBLE);
					verifying.setVisibility(View.INVISIBLE);
				} else if (progress[0] == 2) {
					erasing.setVisibility(View.INVISIBLE);
					verifying.setVisibility(View.VISIBLE);
					updating.setVisibility(View.INVISIBLE);
				} else
					Log.v(TAG,
							" progress[0] error, progress[0] = " + progress[0]);

				// Done over total, scaled to the bar's max in float: 50 of 200 with max 100 gives
				// 50 / 200 * 100 = 25.
				float done = progress[2];
				float total = progress[1];
				float plen = pb_update.getMax();
				float pnow = done / total * plen;

				Log.v(TAG, "Progress = " + pnow + "%");
				pb_update.setProgress((int) pnow);
				handler_wifiupdate.postDelayed(this, 1000);
			}
		};

		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			verName = info.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		ActivityArrayList.EXIT.add(this);

		initView();
		ScanViewInit();
		ScaningViewInit();

		this.getWindow()
				.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WifiManagement.TakeWifiLock(this);
		// Starts the native engine with the SDK level and the app's private data directory; the
		// result is kept in returnvalue.
		returnvalue = MTEngine.PHInit(Build.VERSION.SDK_INT,
				"/data/data/" + this.getPackageName());
		// Passes a two-byte OEM code together with its length.
		MTEngine.FEMSetOemCode(new byte[] { (byte) 'X', (byte) 'X' }, 2);
		// Fills mChInfos from the saved service file, so the adapter built next starts with the
		// channels already stored.
		MTEngine.sharedObject().loadServiceFileToAdapter(
				MTEngine.SERVICEPATHS, this);

		chAdapter = new ChannelListAdapter(MTEngine.sharedObject().mChInfos,
				this);

		// The header is a plain divider view, and its click listener does nothing.
		chLstView.addHeaderView(headerView);
		headerView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

			}
		});

		chLstView.setAdapter(chAdapter);

		chLstView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {


				// Uses the row id as the index into mChInfos, and marks only the clicked channel
				// as state 1 after clearing all others.
				int playIndex = (int) arg3;
				for (int i = 0; i < MTEngine.sharedObject().mChInfos.size(); i++) {
					MTEngine.sharedObject().mChInfos.get(i).setState(0);
				}

				if (!MTEngine.sharedObject().isConnected()) {
					WifiManagement.ConnectLostAlert(RootView.this);
				}

				else {
					MTEngine.sharedObject().mChInfos.get(playIndex).setState(1);
					chinfo = MTEngine.sharedObject().mChInfos.get(playIndex);
					// Only a different channel stops playback and becomes the new playing and
					// last-playing index; clicking the playing channel again sets isRepeat so the
					// player can carry on.
					if (playIndex != MTEngine.sharedObject().playing_svc_index) {
						MTEngine.PHStop();
						MTEngine.sharedObject().isRepeat = false;
						MTEngine.sharedObject().playing_svc_index = playIndex;
						MTEngine.sharedObject().lastplaying_index = playIndex;

					} else {
						MTEngine.sharedObject().isRepeat = true;
					}

					Intent intent = new Intent(RootView.this, VideoPlayer.class);
					startActivity(intent);
				}
			}

		});
		chLstView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						new AlertDialog.Builder(RootView.this)
								.setTitle(R.string.app_name)
								.setMessage(R.string.sys_delete_confirm)
								.setIcon(null)
								.setPositiveButton(R.string.sys_confirm,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// If the channel being deleted is the one playing,
												// playback stops before it is removed.
												if (MTEngine.sharedObject().isPlaying
														&& MTEngine.sharedObject().mChInfos
																.get((int) arg3)
																.getState() == 1)
													MTEngine.PHStop();
												// MEDIA_TYPE_CMMBUNKNOWN is written to the service and the
												// list is saved before the entry leaves mChInfos, so
												// the file and the list stay in step.
												MTEngine.FEMSetServiceMediaType(
														MTEngine.sharedObject().mChInfos
																.get((int) arg3)
																.getSvc(), Macro.MEDIA_TYPE_CMMBUNKNOWN);
												MTEngine.FEMSaveServicesToFile(MTEngine.SERVICEPATHS);
												MTEngine.sharedObject().mChInfos
														.remove((int) arg3);
												// The playing and last-playing indexes keep to their
												// channel: -1 if it went, one less if a row before it did.
												MTEngine.sharedObject().playing_svc_index = afterDelete(
														MTEngine.sharedObject().playing_svc_index, (int) arg3);
												MTEngine.sharedObject().lastplaying_index = afterDelete(
														MTEngine.sharedObject().lastplaying_index, (int) arg3);
												chAdapter
														.notifyDataSetChanged();
												// The adapter is set again after the change so the
												// list view rebinds to the shortened data.
												chLstView.setAdapter(chAdapter);
											}
										})
								.setNegativeButton(R.string.sys_cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
						return true;
					}
				});

		scanBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				StartScan();

			}
		});

		exitBd = new AlertDialog.Builder(this);
		exitBd.setMessage(R.string.sys_exit_confirm);
		exitBd.setTitle(R.string.app_name);
		exitBd.setPositiveButton(R.string.sys_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Confirming exit only shuts down the engine here.
						MTEngine.sharedObject().UnInitialize();
					}
				});
		exitBd.setNegativeButton(R.string.sys_no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						isBack = false;
					}
				});
		startDialog(startview);
		String temp = WifiManagement.intToIp(WifiManagement.getIpAddress());

		if (!temp.equals("0.0.0.0")) {
			if (!MTEngine.sharedObject().isConnected()) {
				StartDeviceFinder();
			} else {
				setlocationDialog.dismiss();
			}
		} else {
			WifiManagement.AlertToWifiManager(this);
		}

	}

	/** An index into mChInfos once row deleted has gone. */
	private static int afterDelete(int index, int deleted) {
		return index == deleted ? -1 : index > deleted ? index - 1 : index;
	}

	@Override
	protected void onStart() {
		// mChInfos belongs to the shared engine object and can change while this screen is hidden,
		// so the adapter is refreshed each time it becomes visible.
		chAdapter.notifyDataSetChanged();
		isPaused = false;
		super.onStart();
		Log.e(TAG, "onStart");

	}

	protected void onDestroy() {
		MyAPP.unRegister(uiEventListener);
		MyAPP.unRegister(deviceInfoListener);
		// Flag 0 stops the device-info timer that DeviceConnectComplete started with flag 1.
		MTEngine.sharedObject().setDeviceTimerFlag(0);
		super.onDestroy();
		Log.e(TAG, "onDestroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
	}

	@Override
	protected void onRestart() {

		// Repeats the Wi-Fi and connection check from onCreate each time the activity comes back
		// to the front.
		String temp = WifiManagement.intToIp(WifiManagement.getIpAddress());
		if (!temp.equals("0.0.0.0")) {
			if (!MTEngine.sharedObject().isConnected()) {
				StartDeviceFinder();
			} else {
				setlocationDialog.dismiss();
			}
		} else {
			WifiManagement.AlertToWifiManager(this);
		}
		Log.e(TAG, "onRestart");
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e(TAG, "onstop");
	}

	@Override
	protected void onPause() {
		isPaused = true;
		super.onPause();
		// A search still running when the activity leaves the front is stopped and its dialog
		// closed, unless the pause came from the Back key.
		if (isBack == false && MTEngine.sharedObject().isSearching) {
			MTEngine.PHStopSearch();
			searchProDialog.dismiss();
		}

		Log.e(TAG, "onPause");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press opens the exit prompt; key repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			isBack = true;
			exitBd.create().show();
			Log.e(TAG, "onKeyDown");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		listLinear = (LinearLayout) findViewById(R.id.listlin);
		listhead = (RelativeLayout) findViewById(R.id.just);
		// On API 11 and above the layout's own list header is hidden, and onCreateOptionsMenu adds
		// R.menu.main instead.
		if (Integer.parseInt(Build.VERSION.SDK) >= 11)
			listhead.setVisibility(View.GONE);
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		startview = (LinearLayout) mInflater
				.inflate(R.layout.startview, null);
		initView = (TextView) startview.findViewById(R.id.initview);
		tipsview = (ImageView) startview.findViewById(R.id.tipsimg);
		initTxtView = (TextView) startview.findViewById(R.id.inittxtview);
		tip_1 = (TextView) startview.findViewById(R.id.tip_1);
		tip_2 = (TextView) startview.findViewById(R.id.tip_2);
		connDevice = (ProgressBar) startview.findViewById(R.id.connDevi);
		// Appends "..." to the layout's own text.
		String s = initTxtView.getText() + "...";
		initTxtView.setText(s);

		scanBtn = (Button) findViewById(R.id.scanbtn);
		chLstView = (ListView) findViewById(R.id.chlstview);

		headerView = LayoutInflater.from(this).inflate(R.layout.channel, null);
		// The channel layout inflated just above is replaced by a plain divider view.
		headerView = new View(this);
		headerView.setBackgroundResource(android.R.drawable.divider_horizontal_bright);

		// The firmware-upgrade view is static, so the progress runnable and other classes use the
		// same widgets.
		update = getLayoutInflater().inflate(R.layout.update, null);
		erasing = (ImageView) update.findViewById(R.id.erasing);
		updating = (ImageView) update.findViewById(R.id.updating);
		verifying = (ImageView) update.findViewById(R.id.verifying);
		pb_update = (ProgressBar) update.findViewById(R.id.pb_update);
		updatenow = (Button) update.findViewById(R.id.apply);
	}

	private void startDialog(View v) {

		// The status dialog cannot be cancelled; Back shows the exit prompt when the key is
		// released, and other keys are left to the dialog.
		setlocationDialog = new Dialog(this, R.style.Transparent);
		setlocationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setlocationDialog.setContentView(v);
		setlocationDialog.setCancelable(false);
		setlocationDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						exitBd.create().show();
						return true;
					}
				}
				return false;
			}
		});
		setlocationDialog.show();

	}


	/**
	 * Shows the "finding device" status and starts discovery from the phone's current IP; it
	 * returns 0 if discovery starts and -1 otherwise, and callers here ignore the result.
	 */
	private int StartDeviceFinder() {
		initTxtView.setText(R.string.devconn_dev_find);
		connDevice.setVisibility(View.VISIBLE);
		int ip = WifiManagement.getIpAddress();
		ipAddress_S = WifiManagement.intToIp(ip);
		return MTEngine.FEMDiscoverDevice(ipAddress_S) >= 0 ? 0 : -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Dispatches engine events by EventID; param means something different for each event, such as
	 * a frequency, a service id or a reason code.
	 */
	private void onUIEventListener(Bundle b) {
		if (b == null) {
			Log.e(TAG, "the data is empty");
			return;
		}
		int EventID = b.getInt("EventID");
		int param1 = b.getInt("param");
		Log.e(TAG, "onUIEvent " + EventID + ", param  " + param1);
		switch (EventID) {
		case Macro.UIEVENT_STATE_IDLE:
			OnBackToIdle(param1);
			break;
		case Macro.UIEVENT_SEARCH_SERVICE:
			OnSearchChannel(param1);
			break;
		case Macro.UIEVENT_STATE_SEARCHING:
			OnSearchStarted();
			break;
		case Macro.UIEVENT_SEARCH_TUNE:
		case Macro.UIEVENT_SEARCH_PARSE:
			TuneOrParse(param1, EventID);
			break;
		case Macro.UIEVENT_CONN_LOST:
			DeviceConnectLost();
			break;
		case Macro.UIEVENT_DEVICE_DISCOVERY_DONE:
			TryConnectDevice();
			break;
		case Macro.UIEVENT_CONN_COMPLETE:
			DeviceConnectComplete(param1);
			break;
		case Macro.UIEVENT_SVCUPDATED:
			// When param1 is not 1, the list is reloaded from file and, once a channel was played,
			// the entry whose id3 matches the current chinfo is marked as state 1 again.
			if (param1 != 1) {
				MTEngine.sharedObject().loadServiceFileToAdapter(
						MTEngine.SERVICEPATHS, this);
				for (int i = 0; chinfo != null && i < MTEngine.sharedObject().mChInfos.size(); i++) {
					if (MTEngine.sharedObject().mChInfos.get(i).getid3()
							.equals(chinfo.getid3())) {
						MTEngine.sharedObject().mChInfos.get(i).setState(1);
						break;
					}

				}
			}
			chAdapter.notifyDataSetChanged();
			chLstView.requestLayout();
			chLstView.invalidate();
			break;

		default:
			break;
		}
	}

	/**
	 * Picks a device from the discovery results: several found opens a chooser, one free device
	 * connects at once, and none falls back to a fixed address on the 10.88.88 subnet.
	 */
	public void TryConnectDevice() {
		if (MTEngine.sharedObject().devicelist.size() > 1) {
			ArrayList<String> dev0 = new ArrayList<String>();
			final String[] dev_all = new String[MTEngine.sharedObject().devicelist
					.size()];
			for (int i = 0; i < MTEngine.sharedObject().devicelist.size(); i++) {
				// State 'I' marks a free device; only free ones go into dev0, and busy ones get an
				// "occupied" suffix on their label.
				if (String.valueOf(MTEngine.sharedObject().devicelist.get(i).state).equals(
						"I")) {
					dev0.add(MTEngine.sharedObject().devicelist.get(i).ssid);
					dev_all[i] = MTEngine.sharedObject().devicelist.get(i).ssid;
				} else {
					dev_all[i] = MTEngine.sharedObject().devicelist.get(i).ssid
							+ "   "
							+ getResources().getString(
									R.string.devconn_occupied_full);
				}

			}
			// The chooser keeps its own copy: the engine's list is cleared below, before a pick.
			final ArrayList<type_devices> found = new ArrayList<type_devices>(
					MTEngine.sharedObject().devicelist);
			AlertDialog.Builder devicelistDialog = new AlertDialog.Builder(this);
			devicelistDialog.setTitle(R.string.devconn_tvman_list);
			devicelistDialog.setIcon(null);

			devicelistDialog.setItems(dev_all,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							for (int i = 0; i < found
									.size(); i++) {
								if (found.get(i).ssid.equals(dev_all[which])) {
									ipAddress_tar = found.get(i).ip;

									connectdevice(ipAddress_tar, 2);
									devicessid = found
											.get(i).ssid;
								}

							}

							dialog.dismiss();

						}
					});
			devicelistDialog.show();
			// If every device found is busy, the status text changes and confirming the message
			// shuts down the engine.
			if (dev0.size() == 0) {

				initTxtView.setText(R.string.devconn_no_tvman);
				connDevice.setVisibility(View.GONE);
				new AlertDialog.Builder(this).setMessage(R.string.devconn_no_tvman).setPositiveButton(
						R.string.sys_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								MTEngine.sharedObject().UnInitialize();
							}
						}).show();

			}

		} else if (MTEngine.sharedObject().devicelist.size() == 1) {
			if (String.valueOf(MTEngine.sharedObject().devicelist.get(0).state).equals("I")) {
				ipAddress_tar = MTEngine.sharedObject().devicelist.get(0).ip;

				connectdevice(ipAddress_tar, 2);
				devicessid = MTEngine.sharedObject().devicelist.get(0).ssid;
			} else {
				initTxtView.setText(R.string.devconn_occupied_full);
				connDevice.setVisibility(View.GONE);
				WifiManagement.AlertToWifiManager(this);
			}
		} else if (MTEngine.sharedObject().devicelist.size() == 0) {
			if (ipAddress_S.startsWith("10.88.88")) {
				ipAddress_tar = "10.88.88.88";
				connectdevice(ipAddress_tar, 0);
			} else {
				WifiManagement.AlertToWifiManager(this);
			}
		}
		// The list is cleared after every attempt, so the next discovery starts empty.
		MTEngine.sharedObject().devicelist.clear();

	}

	/**
	 * Sets the retry budget and drops any existing link before connecting again; the result
	 * arrives later as an event handled by DeviceConnectComplete.
	 */
	public void connectdevice(String ip, int count) {
		conn_count = count;
		MTEngine.PHDisconnectDevice();
		MTEngine.PHConnectDevice(Macro.IT_WIFI, ip);
	}

	private void OnDeviceInfoListener(Bundle b) {
		int battery = b.getInt("battery");
		// Battery levels 1 to 10 give a toast at once, then at most one per 60 s: at 8 percent,
		// toasts come at 0 s and again at 61 s, but not at 30 s.
		if (battery <= 10 && battery > 0) {
			Log.e("battery", "" + battery);
			if (battery_warn_count0 == 0) {
				battery_warn_count0++;
				time0 = System.currentTimeMillis();
				Toast.makeText(this, R.string.sys_low_battery,
						Toast.LENGTH_SHORT).show();
			}

			if (System.currentTimeMillis() - time0 >= 60000) {
				Toast.makeText(this, R.string.sys_low_battery,
						Toast.LENGTH_SHORT).show();
				time0 = System.currentTimeMillis();
			}
		}
		// Between 11 and 24 the counter keeps its value, so a later drop below 10 waits for the
		// 60-second gap instead of warning at once.
		if (battery >= 25)
			battery_warn_count0 = 0;

	}

	public void DeviceConnectLost() {
		Log.e(TAG, "DeviceConnectLost");
		// Retries with a budget of 2 and marks the link as a reconnect, which changes what
		// DeviceConnectComplete does on success or failure.
		retryconn = 1;
		connectdevice(ipAddress_tar, 2);
		Toast.makeText(this, R.string.devconn_connect_lost, Toast.LENGTH_SHORT)
				.show();
	}

	public void DeviceConnectComplete(int param) {
		connDevice.setVisibility(View.GONE);
		Log.e("DeviceConnectComplete", " " + param);

		// Success needs param 0 and a connected engine; it then refills conn_count, closes the
		// status dialog and starts polling device info.
		if ((param == 0) && (MTEngine.sharedObject().isConnected())) {
			conn_count = 3;
			setlocationDialog.dismiss();
			MTEngine.sharedObject().setDeviceTimerFlag(1);
			MTEngine.sharedObject().OnDeviceInfoTimer();
			if (devicessid == null || devicessid == ""
					|| devicessid.equals(""))
				devicessid = WifiManagement.getWifiSSID();

			// On a reconnect, the channel at lastplaying_index starts playing again.
			if ((MTEngine.sharedObject().lastplaying_index >= 0)
					&& (retryconn == 1)) {
				int svc = MTEngine.sharedObject().mChInfos
						.get(MTEngine.sharedObject().lastplaying_index)
						.getSvc();
				MTEngine.PHPlayLive(svc);
			}
		} else {
			// A non-negative param while connected is ignored; any other result counts as a failed
			// attempt.
			if (param >= 0 && MTEngine.sharedObject().isConnected()) {
			} else {

				devicessid = "";
				// Retries while conn_count is above 0, decrementing each time: with 2 there are
				// two retries, then the third failure shows the error and conn_count ends at -1.
				if (conn_count > 0) {
					MTEngine.PHConnectDevice(Macro.IT_WIFI,
							ipAddress_tar);
				} else {
					// On the first connection the failure is shown in the status dialog with tips;
					// after a lost link it shows the Wi-Fi alert, but only if the activity is not
					// paused.
					if (retryconn == 0) {
						initTxtView.setText(R.string.devconn_connect_fail);
						tip_1.setVisibility(View.VISIBLE);
						tip_2.setVisibility(View.VISIBLE);
					} else if (!isPaused) {
						WifiManagement.AlertToWifiManager(this);
					}
				}
				conn_count--;
			}
		}
	}

	/**
	 * Clears the playing index; reasons 3 and 5 close the search dialog, and reason 1 reloads the
	 * saved list if the engine now reports no services.
	 */
	private void OnBackToIdle(int reason) {

		MTEngine.sharedObject().playing_svc_index = -1;
		if (reason == Macro.IDLE_SEARCH_DONE
				|| reason == Macro.IDLE_SEARCH_DEVICE_DETACH) {
			searchProDialog.dismiss();

		} else if (reason == Macro.IDLE_USER_TERMINATE
				&& MTEngine.FEMGetServiceCount() <= 0) {
			MTEngine.sharedObject().loadServiceFileToAdapter(
					MTEngine.SERVICEPATHS, this);
			chAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * A non-zero param is a service id; only services whose media type, extracted by
	 * Macro.GETMEDIATYPE, equals MT_TV are added to the list, and the count is updated either way.
	 */
	private void OnSearchChannel(int param) {
		if (param != 0) {
			int dtvtype = MTEngine.FEMGetServiceMediaType(param);
			if (Macro.GETMEDIATYPE(dtvtype) == Macro.MT_TV) {
				MTEngine.sharedObject().addService(param, this);
			}
		}
		chAdapter.notifyDataSetChanged();
		searchednum.setText((getResources()
				.getString(R.string.scan_tv_channel))
				+ ": " + MTEngine.sharedObject().mChInfos.size());

	}

	/**
	 * Event 311 counts one more frequency step, while 312 only changes the label; the text reads,
	 * for example, "scanning... (473.0MHZ)  1/38".
	 */
	private void TuneOrParse(int freq, int msg) {
		// The total comes from the table of the region that was picked.
		int arr_length = (g_active_rgnindex == 1 ? freqlist_UBand1 : freqlist_UBand).length;
		String status;

		if (msg == Macro.UIEVENT_SEARCH_TUNE) {
			search_time++;
			status = getResources()
					.getString(R.string.play_channel_scanning);
		} else {
			status = getResources().getString(R.string.sys_parsing);
		}
		// The bar follows search_time, and its max was set to the length of the same table in
		// OnSearchStarted.
		myProgressBar.setProgress(search_time);
		searchtext.setText(status + "... (" + freq / 1000000.0 + "MHZ)  "
				+ search_time + "/" + arr_length);
		searchednum
				.setText((getResources().getString(R.string.scan_tv_channel))
						+ ": " + MTEngine.sharedObject().mChInfos.size());

	}

	private void OnSearchStarted() {
		// A new search drops the old channels and ESG data before any results come in, and with
		// them the playing and last-playing indexes.
		MTEngine.sharedObject().mChInfos.clear();
		MTEngine.sharedObject().playing_svc_index = -1;
		MTEngine.sharedObject().lastplaying_index = -1;
		MTEngine.sharedObject().ESGClear();

		chAdapter.notifyDataSetChanged();
		listLinear.requestLayout();
		listLinear.invalidate();
		int fre_count = (g_active_rgnindex == 1 ? freqlist_UBand1 : freqlist_UBand).length;

		// The progress bar's max is set before the dialog is shown, so it stays in step with the
		// "n/total" text.
		if (searchProDialog != null) {
			myProgressBar.setMax(fre_count);
			searchProDialog.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item 1 opens settings and item 2 opens About; on API 11 and above, R.menu.main adds the
		// search item handled below.
		menu.add(0, 1, 1, R.string.set_setting);
		menu.add(0, 2, 2, R.string.about_about);
		if (Integer.parseInt(Build.VERSION.SDK) >= 11)
			getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Labels for the hotspot security spinner: position 0 is none and position 1 is WPA.
		final String securityLabels[] = {
				getResources().getText(R.string.set_none).toString(), "WPA" };
		if (item.getItemId() == 1) {

			// The settings views, adapters and dialogs are built again each time the menu item is
			// chosen, so no state carries over between openings.
			loginview = getLayoutInflater().inflate(R.layout.login, null);
			logintreeview = getLayoutInflater().inflate(R.layout.login_tree,
					null);
			loginhotspotview = getLayoutInflater().inflate(R.layout.hotspot,
					null);
			enterlogin = (Button) loginview.findViewById(R.id.enterlogin);
			enterhotspot = (Button) loginview.findViewById(R.id.enterhotspot);
			wlanconfirm = (Button) logintreeview.findViewById(R.id.wlanconfirm);
			wlancancel = (Button) logintreeview.findViewById(R.id.wlancancel);
			hotspotcancel = (Button) loginhotspotview
					.findViewById(R.id.hotspotcancel);
			wifiCHSpinner = (Spinner) loginhotspotview
					.findViewById(R.id.wifiCH);
			modelSpinner = (Spinner) loginhotspotview
					.findViewById(R.id.wifimodel);

			usr = (EditText) logintreeview.findViewById(R.id.user);
			psw = (EditText) logintreeview.findViewById(R.id.password);
			editpsw = (EditText) loginhotspotview.findViewById(R.id.editpsw);
			applybt = (Button) loginhotspotview.findViewById(R.id.apply);
			adapter0 = new MySpinnerAdapter(this, R.layout.myspinner,
					wifiChannelLabels);
			adapter1 = new MySpinnerAdapter(this, R.layout.myspinner,
					securityLabels);
			adapter0.setDropDownViewResource(R.layout.spinnerdropdown);
			adapter1.setDropDownViewResource(R.layout.spinnerdropdown);
			wifiCHSpinner.setAdapter(adapter0);
			modelSpinner.setAdapter(adapter1);
			final Dialog ab = new Dialog(this, R.style.TransparentNotFull);
			ab.setTitle(R.string.set_setting);
			ab.setContentView(loginview);
			ab.show();

			final Dialog ab_login = new Dialog(this, R.style.TransparentNotFull);
			ab_login.setTitle(R.string.set_wlan);
			ab_login.setContentView(logintreeview);

			enterlogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ab_login.show();

					wlanconfirm.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							String user = usr.getText().toString().trim();
							String password = psw.getText().toString().trim();
							// An SSID is required and the password may have at most 63 characters;
							// only then are they sent to the device and the dialog closed.
							if (user.length() != 0) {

								if (password.length() > 63) {
									new AlertDialog.Builder(RootView.this)
											.setTitle(R.string.app_name)
											.setMessage(R.string.set_msg_password)
											.setIcon(android.R.drawable.ic_dialog_info)
											.setPositiveButton(
													R.string.sys_confirm, null)
											.show();
								} else {
									MTEngine.FEMSetSsidPsw(user, password, true);
									ab_login.dismiss();
								}
							} else {
								new AlertDialog.Builder(RootView.this)
										.setTitle(R.string.app_name)
										.setMessage(R.string.set_msg_ssid)
										.setIcon(
												android.R.drawable.ic_dialog_info)
										.setPositiveButton(
												R.string.sys_confirm, null)
										.show();
							}

						}
					});
					wlancancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							ab_login.dismiss();

						}
					});

				}
			});
			final Dialog bc = new Dialog(this, R.style.TransparentNotFull);
			bc.setTitle(R.string.set_hotspot);
			bc.setContentView(loginhotspotview);
			enterhotspot.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					bc.show();
					// The result holds a byte array of mask, channel, security mode and apply in
					// element 0, the SSID in element 1 and the password in element 2; if it is
					// null the dialog keeps its defaults.
					Object[] objectArr = MTEngine.FEMGetAPConfig();
					if (objectArr != null) {
						mask = ((byte[]) objectArr[0])[0];
						CH = ((byte[]) objectArr[0])[1];
						securemode = ((byte[]) objectArr[0])[2];
						apply = ((byte[]) objectArr[0])[3];
						ssid = (String) objectArr[1];
						psww = (String) objectArr[2];

						Log.i("msg--------------", mask + " " + CH + " "
								+ securemode + " " + apply + " " + ssid);
						// The channel is 1-based and the spinner is 0-based, so channel 6 selects
						// position 5.
						wifiCHSpinner.setSelection(CH - 1);
						if (securemode == 0) {
							modelSpinner.setSelection(0);
						} else {
							modelSpinner.setSelection(1);
							editpsw.setVisibility(View.VISIBLE);
							editpsw.setText(psww);
						}
					}
				}
			});
			modelSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// The password field is visible only for WPA, and applybt uses that
							// visibility to decide whether to check the password.
							if (arg2 == 1)
								editpsw.setVisibility(View.VISIBLE);
							else
								editpsw.setVisibility(View.INVISIBLE);
						}

						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
			applybt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Spinner positions are turned back into values: channel is position + 1,
					// security mode is position.
					String channelselect = ((wifiCHSpinner
							.getSelectedItemPosition()) + 1) + "";
					String modelselect = modelSpinner.getSelectedItemPosition()
							+ "";
					if (editpsw.isShown()) {
						// With WPA the password must have 8 to 63 characters, or a message is
						// shown and the dialog stays open.
						if (editpsw.getText().length() >= 8
								&& editpsw.getText().length() <= 63) {

							MTEngine.FEMSetAPConfig((byte) 11,
									Byte.valueOf(channelselect),
									Byte.valueOf(modelselect), ssid, editpsw
											.getText().toString(), true);
							bc.dismiss();
						} else {
							new AlertDialog.Builder(RootView.this)
									.setTitle(R.string.app_name)
									.setMessage(R.string.set_msg_password)
									.setIcon(
											android.R.drawable.ic_dialog_info)
									.setPositiveButton(R.string.sys_confirm,
											null).show();
						}
					} else {
						// With no security, the current field text is still sent, along with the
						// SSID read earlier.
						MTEngine.FEMSetAPConfig((byte) 11, Byte
								.valueOf(channelselect), Byte
								.valueOf(modelselect), ssid, editpsw.getText()
								.toString(), true);
						bc.dismiss();
					}

				}
			});

			hotspotcancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					bc.dismiss();
				}
			});

		} else if (item.getItemId() == 2) {
			aboutDlg = new Dialog(this, R.style.TransparentNotFull);
			aboutDlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			View view = getLayoutInflater().inflate(R.layout.about, null);
			wifiupdate = (Button) view.findViewById(R.id.wifiupdate);
			wifiupdate.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The static update view leaves the dialog it was shown in before.
					if (update.getParent() != null)
						((ViewGroup) update.getParent()).removeView(update);
					FWupdate = new Dialog(RootView.this, R.style.TransparentNotFull);
					FWupdate.setContentView(update);
					FWupdate.show();
					updatenow.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							binName = Environment.getExternalStorageDirectory()
									+ "/firmware.bin";
							if (MTEngine.FEMStartFWUpgrade(binName) == 0)
								handler_wifiupdate.post(runnable);
						}
					});
				}
			});

			TextView verInfo = (TextView) view.findViewById(R.id.version);
			verInfo.setText(verName);
			TextView deviceInfo = (TextView) view.findViewById(R.id.deviceinfo);
			// The device info is fetched twice; a null result is shown as empty text.
			if (MTEngine.FEMGetDeviceInfo() != null) {
				deviceInfo.setText(MTEngine.FEMGetDeviceInfo());
			} else
				deviceInfo.setText("");
			TextView dssid = (TextView) view.findViewById(R.id.ssid);
			dssid.setText(devicessid);
			aboutDlg.setContentView(view);
			aboutDlg.show();
		} else if (item.getItemId() == R.id.menu_search) {

			StartScan();

		}

		return true;
	}

	/**
	 * Builds the region chooser for a scan: row 0 scans the 6 MHz table and row 1 the 8 MHz table.
	 */
	private void ScanViewInit() {
		setregionDialog = new Dialog(this, R.style.TransparentNotFull);
		setregionDialog.getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		View regionview = getLayoutInflater().inflate(R.layout.regionview, null);
		ListView regionlist = (ListView) regionview.findViewById(R.id.regionlist);
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> map1 = new HashMap<String, String>();
		HashMap<String, String> map2 = new HashMap<String, String>();
		// Each row map holds only one key, so row 0 fills text1 and row 1 fills text2;
		// SimpleAdapter shows empty text for keys that are missing.
		map1.put("a", getResources().getString(R.string.scan_bd_6m));
		map2.put("b", getResources().getString(R.string.scan_bd_8m));
		list.add(map1);
		list.add(map2);

		SimpleAdapter regionAdapter = new SimpleAdapter(RootView.this, list,
				R.layout.regionitem, new String[] { "a", "b", "c", "d" },
				new int[] { R.id.text1, R.id.text2, R.id.text3, R.id.text4 });


		regionlist.setAdapter(regionAdapter);
		regionlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				setregionDialog.dismiss();
				g_active_rgnindex = arg2;
				// search_time is reset and the engine's service list cleared before the new
				// search, so progress and results start from zero.
				search_time = 0;
				 chAdapter.notifyDataSetChanged();
				 MTEngine.FEMClearServiceList();
				if (g_active_rgnindex == 0) {
					MTEngine.PHStartSearch(freqlist_UBand, bw_UBand);
				}
				else if (g_active_rgnindex == 1) {
					MTEngine.PHStartSearch(freqlist_UBand1, bw_UBand1);
				}
				
			}
		});
		setregionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setregionDialog.setContentView(regionview);
		setregionDialog.setCancelable(true);
	}

	/**
	 * A scan needs a connected device; any playback is stopped before the region chooser opens.
	 */
	private void StartScan() {
		if (!MTEngine.sharedObject().isConnected()) {
			WifiManagement.ConnectLostAlert(this);
		} else {
			if (MTEngine.sharedObject().isPlaying) {
				MTEngine.PHStop();
			}
			if (setregionDialog != null)
				setregionDialog.show();
		}
	}

	/**
	 * Builds the search progress dialog that OnSearchStarted shows and that cancel, onPause and
	 * OnBackToIdle close.
	 */
	private void ScaningViewInit() {
		searchview = getLayoutInflater().inflate(R.layout.searchview, null);
		searchtext = (TextView) searchview.findViewById(R.id.search_text);
		searchednum = (TextView) searchview.findViewById(R.id.searched_num);
		myProgressBar = (ProgressBar) searchview
				.findViewById(R.id.progress_horizontal);
		search_cancel = (Button) searchview.findViewById(R.id.searchcancel);
		search_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MTEngine.PHStopSearch();
				searchProDialog.dismiss();
			}
		});

		searchtext.setText(getResources().getString(
				R.string.play_channel_scanning) + "...");
		searchednum.setText("0 channel searched ");
		searchProDialog = new Dialog(this, R.style.TransparentNotFull);
		// The dialog cannot be cancelled, and the Search key is swallowed, so only the cancel
		// button or an engine event ends it.
		searchProDialog.setCancelable(false);
		searchProDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		searchProDialog.setContentView(searchview);
		searchProDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {

					return true;
				}
				return false;
			}
		});
	}

}
