/*
 * Runs a full-screen landscape player screen that draws video into a VideoView surface and lays a
 * bottom control popup over it. The popup holds the channel name, status text, now/next guide
 * lines, battery and signal icons, and buttons for channel, audio track and subtitle. Engine and
 * device events arrive as Bundles through BroadCastListener objects registered in onStart and
 * removed in onStop, and onUIEventListener passes them to the On* handlers, which enable buttons,
 * set status text and show or hide the controller. Timed work runs through the VedioHandler queue:
 * auto-hide, the delayed channel start after next/previous, the track rebuild after resume, and
 * the channel lookups. Channel choice is shared with the MTEngine singleton, where toplay_idx
 * indexes mChInfos and playing_svc_index and lastplaying_index record what is tuned and what
 * played last.
 */
package com.obvofen.cmmbphone1;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obvofen.phware.ActivityArrayList;
import com.obvofen.phware.AppMacro;
import com.obvofen.phware.BroadCastListener;
import com.obvofen.phware.MTEngine;
import com.obvofen.phware.Macro;
import com.obvofen.phware.MyAPP;
import com.obvofen.wifimanager.WifiManagement;

import java.util.Arrays;
import java.util.List;

public class VideoPlayer extends Activity implements SurfaceHolder.Callback {

	private static final String TAG1 = "VideoPlayer";
	private PopupWindow popupWindow;
	/**
	 * Static, so it is shared by every instance; set by the back key and the return button so that
	 * onPause leaves playback running, and cleared again in onResume.
	 */
	public static boolean isBack = false;
	private VideoView glesView;
	private ListView lv_group;
	private List<String> groups;
	private OrientationSensorListener listener;
	private Handler handler;
	private Sensor sensor;
	private SensorManager sm;
	private View view;
	private BroadCastListener uiEventListener;
	private BroadCastListener EPGUpdateListener;
	private BroadCastListener DeviceInfoListener;
	private BroadCastListener persetProgramAlarm;
	private BroadCastListener subaudiListener;
	private BroadCastListener PEDATACBListener;
	public SurfaceHolder holder = null;
	public TextView textView = null;
	public TextView channelName = null;
	private GestureDetector mGestureDetector = null;
	private ImageButton playback = null;
	private ImageButton playnext = null;
	private ImageButton audiotrack = null;
	private ImageButton subtitle = null;

	private ImageView battery = null;
	private ImageView signal = null;
	private View controlView = null;
	private View HDView = null;
	private TextView hdviewtext = null;
	private ImageButton return_1 = null;

	PopupWindow controler = null;
	PopupWindow epgViewer = null;
	PopupWindow HDViewer = null;
	PopupWindow NotFreeSevView=null;
	private TextView nowEpg = null;
	private TextView nextEpg = null;
	private TextView alarmText = null;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Starts true to match the idle handler in onCreate, which shows the controller once the first
	 * layout is done.
	 */
	private boolean isControllerShow = true;
	private boolean isEPGNull = true;

	/**
	 * Gates the VP_AUTOHIDE message: bad signal, buffering, tuning and an open track list set it
	 * false so the controller stays up, while playing and signal restore set it true.
	 */
	private boolean auto_hide = false;

	private VedioHandler mVedioHandler = null;

	private boolean isPause;
	/**
	 * Index into MTEngine's mChInfos of the channel the screen is showing or about to play; it can
	 * run ahead of playing_svc_index while a next/previous start is still pending.
	 */
	private int toplay_idx;

	private SubAudiCHAdapter subCHAdapter;
	private SubAudiCHAdapter audioCHAdapter;
	private ChannelListAdapter channellistadapter;

	private static final String TAG = "VEDIOPLAYER";

	public boolean isPaused() {
		return isPause;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Orientation, the no-title feature and the window flags are set before setContentView,
		// since requestFeature has no effect once content has been added.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.videoview);

		WifiManagement.TakeWifiLock(this);

		mVedioHandler = new VedioHandler();
		ActivityArrayList.EXIT.add(this);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		getScreenSize();

		width1 = display.getWidth();
		height1 = display.getHeight();
		metrics = getResources().getDisplayMetrics();

		// The idle handler returns false, so it runs only once, at the first idle moment after
		// onCreate, when glesView is laid out and Tsize has been read; with a 800 px wide screen
		// and 20 px text the controller becomes 600 by 160 px.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

			public boolean queueIdle() {

				if (controler != null && glesView.isShown()) {
					controler.showAtLocation(glesView, Gravity.BOTTOM, 0, 0);
					controler.update(0, 10, screenWidth * 3 / 4, Tsize * 8);
				}
				return false;
			}
		});

		// The controller is a PopupWindow rather than part of the layout, so it is hidden by
		// resizing it to zero (hideController) and shown again with update.
		controlView = getLayoutInflater().inflate(R.layout.controlview, null);
		controler = new PopupWindow(controlView);
		HDView = getLayoutInflater().inflate(R.layout.alarm, null);
		hdviewtext = (TextView) HDView.findViewById(R.id.hdtext);
		HDViewer = new PopupWindow(HDView);
		playback = (ImageButton) controlView.findViewById(R.id.playback);
		textView = (TextView) controlView.findViewById(R.id.textView);
		playnext = (ImageButton) controlView.findViewById(R.id.playnext);
		audiotrack = (ImageButton) controlView.findViewById(R.id.audiotrack);
		subtitle = (ImageButton) controlView.findViewById(R.id.subtitle);

		battery = (ImageView) controlView.findViewById(R.id.battery);
		signal = (ImageView) controlView.findViewById(R.id.signal);
		glesView = (VideoView) findViewById(R.id.vv);
		return_1 = (ImageButton) controlView.findViewById(R.id.return_1);
		channelName = (TextView) controlView.findViewById(R.id.channelname);
		Tsize = (int) channelName.getTextSize();
		nowEpg = (TextView) controlView.findViewById(R.id.nowepg);
		nextEpg = (TextView) controlView.findViewById(R.id.nextepg);

		// The activity registers as the surface callback, so surfaceCreated can restart the track
		// setup once the surface exists.
		holder = glesView.getHolder();
		holder.setFormat(PixelFormat.RGBA_8888);
		holder.addCallback(this);
		holder.setKeepScreenOn(true);


		// isBack is set after finish(), but before the onPause that finish leads to, so playback
		// is not stopped on the way out.
		return_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				isBack = true;
			}
		});

		// Both track buttons start disabled with their grey images; OnPlaying turns them on only
		// when the engine reports enough tracks.
		audiotrack.setEnabled(false);
		audiotrack
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bilingual_button_g));
		audiotrack.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The track list opens only while the engine reports the playing state, and
				// auto-hide is turned off so the controller stays under the open list.
				if (MTEngine.PHGetMachineState() == Macro.PB_STATE_PLAYING) {
					showWindow(v, MTEngine.sharedObject().audioCH, 1);
					SetAutoHideStratety(false);
				}
			}
		});

		subtitle.setEnabled(false);
		subtitle.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.subtitle_g));
		subtitle.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Log.i("state", MTEngine.PHGetMachineState() + "");
				if (MTEngine.PHGetMachineState() == Macro.PB_STATE_PLAYING) {
					showWindow(v, MTEngine.sharedObject().subCH, 0);
					SetAutoHideStratety(false);
				}

			}
		});

		playback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pay-channel notice belongs to the channel being left, so it is dismissed and
				// dropped before switching; this lets showEncryptAlert build a new one for the
				// next channel.
				if (NotFreeSevView != null) {
					if (NotFreeSevView.isShowing()) {
						NotFreeSevView.dismiss();
					}
					NotFreeSevView = null;
				}
				playPrevious();
			}
		});
		playnext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (NotFreeSevView != null) {
					if (NotFreeSevView.isShowing()) {
						NotFreeSevView.dismiss();
					}
					NotFreeSevView = null;
				}
				playNext();
			}
		});
		mGestureDetector = new GestureDetector(this,
				new SimpleOnGestureListener() {

					// cycles the display mode default -> full -> original -> default
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (MTEngine.sharedObject().displayMode == AppMacro.SCREEN_DEFAULT) {
							MTEngine.sharedObject().displayMode = AppMacro.SCREEN_FULL;
						} else if (MTEngine.sharedObject().displayMode == AppMacro.SCREEN_FULL) {

							MTEngine.sharedObject().displayMode = AppMacro.SCREEN_ORIGINAL;

						} else if (MTEngine.sharedObject().displayMode == AppMacro.SCREEN_ORIGINAL) {
							MTEngine.sharedObject().displayMode = AppMacro.SCREEN_DEFAULT;
						}
						// After a mode change the controller is refreshed only if it was visible,
						// so a double tap never brings up a hidden controller.
						if (isControllerShow == true) {
							showController();
						}
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// Single tap toggles: a hidden controller is refreshed with guide text and
						// shown, then hidden 3 s later; a visible one loses its pending hide and
						// is hidden at once.
						if (!isControllerShow) {
							showNowAndNextEpg();
							showController();
							hideControllerDelay();
						} else {
							cancelDelayHide();
							hideController();
						}
						return true;
					}

					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// A horizontal fling of more than 160 px changes channel: right-to-left
						// goes to the next channel, left-to-right to the previous, as the buttons do.
						// Nothing happens while the buttons are disabled during tuning.
						if (e1.getX() - e2.getX() > 160) {
							if (playnext.isEnabled()
									&& playback.isEnabled() == true) {
								playnext.performClick();
							}
						} else if (e1.getX() - e2.getX() < -160) {
							if (playnext.isEnabled()
									&& playback.isEnabled() == true) {
								playback.performClick();
							}
						}
						return super.onFling(e1, e2, velocityX, velocityY);
					}

				});

		// Starts from the engine's playing index so the channel name and guide refer to the
		// channel already chosen before this screen opened.
		toplay_idx = MTEngine.sharedObject().playing_svc_index;
		Log.i(TAG1, "onCreate");
	}

	/**
	 * Set by onResume when playback continued during a repeat, so surfaceCreated knows to rebuild
	 * the track lists.
	 */
	boolean bplay_lastsvc = false;

	@Override
	protected void onPause() {
		Log.i(TAG1, "onpause");
		super.onPause();
		// Leaving by back key or return button keeps the stream; any other pause, such as another
		// app coming to the front, stops the engine and clears isPlaying.
		if (!isBack) {
			MTEngine.PHStop();
			MTEngine.sharedObject().isPlaying = false;
		}
	}

	@Override
	protected void onResume() {
		isBack = false;
		// When the engine is still playing in repeat mode, only the labels are refreshed and the
		// track setup is left to surfaceCreated; otherwise the last played channel is restarted if
		// its service id is positive.
		if (MTEngine.sharedObject().isRepeat == true
				&& MTEngine.sharedObject().isPlaying == true) {
			MTEngine.sharedObject().isPlaying = true;
			bplay_lastsvc = true;
			UpdateChannelName();
			showNowAndNextEpg();
		} else {
			if (MTEngine.sharedObject().lastplaying_index >= 0) {
				int svc = MTEngine.sharedObject().mChInfos
						.get(MTEngine.sharedObject().lastplaying_index)
						.getSvc();
				if (svc > 0) {
					MTEngine.PHPlayLive(svc);
					MTEngine.sharedObject().isPlaying = true;
				}
			}
		}
		super.onResume();
	}

	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		// Each time the window regains focus, the pay-channel notice is shown again unless one is
		// already on screen, so notices do not stack.
		if (hasFocus && (NotFreeSevView == null || !NotFreeSevView.isShowing())) {
			showEncryptAlert();
		}

	}

	@Override
	protected void onStart() {
		Log.i(TAG1, "onStart");
		super.onStart();
		registerListeners();
	}

	@Override
	protected void onStop() {
		Log.i(TAG1, "onStop");
		super.onStop();
		unRegisterListeners();
	}

	/**
	 * Pending hide, start, EPG and replay messages are removed so none runs against a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		Log.i(TAG1, "onDestroy");
		if (controler.isShowing()) {
			controler.dismiss();
		}
		mVedioHandler.removeMessages(AppMacro.VP_AUTOHIDE);
		mVedioHandler.removeMessages(AppMacro.VP_GOTOPLAY);
		mVedioHandler.removeMessages(AppMacro.VP_EPGUPDATE);
		mVedioHandler.removeMessages(AppMacro.VP_DelayVR);
		handler = null;
		listener = null;
		controler = null;
		epgViewer = null;
		mGestureDetector = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a held back key counts; the key is still passed on to the
		// default handling, which finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			isBack = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector gets each touch first; only touches it does not consume fall
		// through to the default activity handling.
		boolean result = mGestureDetector.onTouchEvent(event);
		if (!result) {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * Fills screenWidth and screenHeight, which size the controller popup in showController and in
	 * the idle handler.
	 */
	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		Log.e("screensize", "screen width     " + screenWidth
				+ "     screen Height" + screenHeight);
	}

	public void hideController() {
		// Shrinking to 0 by 0 keeps the popup attached, so showController can bring it back with
		// update alone instead of showAtLocation.
		if (controler.isShowing()) {
			controler.update(0, 0, 0, 0);
			isControllerShow = false;
		}
	}

	public void hideControllerDelay() {
		// Only queues the hide; the handler hides the controller after 3000 ms only if auto_hide
		// is still true at that time.
		mVedioHandler.sendEmptyMessageDelayed(AppMacro.VP_AUTOHIDE, 3000);
	}

	public void SetAutoHideStratety(boolean autoHide) {
		auto_hide = autoHide;
	}

	public void cancelDelayHide() {
		mVedioHandler.removeMessages(AppMacro.VP_AUTOHIDE);
	}

	/**
	 * The size is three quarters of the screen width by eight channel-name text heights;
	 * isControllerShow is set even when the popup is missing, so taps keep toggling.
	 */
	public void showController() {
		if (controler != null) {
			controler.update(0, 10, screenWidth * 3 / 4, Tsize * 8);
		}
		isControllerShow = true;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.e("surfaceChanged", width + " " + height);

	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.e("surfaceCreated", "surfaceCreated");
		// Only the repeat path through onResume sets the flag; the 500 ms delay gives the new
		// surface time before OnPlaying queries the engine for tracks.
		if (bplay_lastsvc == true) {
			Message playmsg = Message.obtain();
			playmsg.what = AppMacro.VP_DelayVR;
			mVedioHandler.sendMessageDelayed(playmsg, 500);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.e("surfaceDestroyed", "surfaceDestroyed");
	}

	// values of 128 and above mark a charging battery
	int convert_battery_level_imgid(int batteryLevel) {
		int img_id = R.drawable.battery_4;
		boolean isCharging = false;
		// Example: 150 is charging at 22, 22 / 20 = 1, giving battery_charging_1; 45 is not
		// charging, 45 / 20 = 2, plus 5 = 7, giving battery_2.
		if (batteryLevel >= 128) {
			isCharging = true;
			batteryLevel -= 128;

		}
		int new_level = batteryLevel / 20;
		// A full 100 gives 5, which is folded into the top image 4 so that charging values stay in
		// 0 to 4 and others in 5 to 9.
		if (new_level == 5) {
			new_level = 4;
		}
		if (isCharging == false) {
			new_level += 5;
		}
		switch (new_level) {
		case 0:
			img_id = R.drawable.battery_charging_0;
			break;
		case 1:
			img_id = R.drawable.battery_charging_1;
			break;
		case 2:
			img_id = R.drawable.battery_charging_2;
			break;
		case 3:
			img_id = R.drawable.battery_charging_3;
			break;
		case 4:
			img_id = R.drawable.battery_charging_4;
			break;
		case 5:
			img_id = R.drawable.battery_0;
			break;
		case 6:
			img_id = R.drawable.battery_1;
			break;
		case 7:
			img_id = R.drawable.battery_2;
			break;
		case 8:
			img_id = R.drawable.battery_3;
			break;
		case 9:
			img_id = R.drawable.battery_4;
			break;
		// Any index outside 0 to 9, such as a non-charging 127, which gives 6 + 5 = 11, keeps the
		// battery_4 image set at the start.
		default:
			break;
		}
		return img_id;
	}

	/**
	 * Maps levels 0 to 5 to the six signal images, reusing the parameter to carry the drawable id
	 * back.
	 */
	int convert_signal_level_imgid(int sig) {
		switch (sig) {
		case 0:
			sig = R.drawable.signal_0;
			break;
		case 1:
			sig = R.drawable.signal_1;
			break;
		case 2:
			sig = R.drawable.signal_2;
			break;
		case 3:
			sig = R.drawable.signal_3;
			break;
		case 4:
			sig = R.drawable.signal_4;
			break;
		case 5:
			sig = R.drawable.signal_5;
			break;
		}
		return sig;
	}

	private void UpdateChannelName() {
		// Uses toplay_idx rather than playing_svc_index, so after next/previous the label shows
		// the chosen channel before it starts playing.
		String labelname = MTEngine.sharedObject().mChInfos.get(toplay_idx).getChannelname();
		channelName.setText(labelname);
	}


	/**
	 * Builds the now and next lines of channel toplay_idx, whose name is shown, from the engine's
	 * present/following list (epgPF): one entry fills only "now", two fill both. Each line is
	 * "HH:MM  titles".
	 */
	private void showNowAndNextEpg() {
		String EpgInfoString = "";
		String NextEpgInfoString = "";

		// This call fills the engine's epgPF list for the service; the code below reads that list,
		// so it must run first.
		MTEngine
				.sharedObject()		
				.getEpgPFString(
						MTEngine.sharedObject().mChInfos
								.get(toplay_idx)
								.getSvc());
		
		ChannelInfo svcinfo = MTEngine.sharedObject().mChInfos
				.get(toplay_idx);
		// The service's frequency is passed with each schedule id when fetching the programme
		// titles.
		int freq = (int) MTEngine.FEMGetServiceFrequency(svcinfo.getSvc());
		// Sizes other than 1 or 2, including an empty list, leave both lines empty.
		if (MTEngine.sharedObject().epgPF.size() == 1) {
			MTEngine
					.sharedObject()
					.getESGSchTitles(freq, MTEngine.sharedObject().epgPF.get(0).scheduleId);

			for (int i = 0; i < MTEngine.sharedObject().ESGSchTitleArray.size(); i++) {
				EpgInfoString += MTEngine.sharedObject().ESGSchTitleArray.get(i).titleName
						+ " ";
			}
			// Keeps the first five characters of the start time, so "20:30:00" becomes "20:30" and
			// the line reads "20:30  Title ".
			EpgInfoString = MTEngine
					.sharedObject()
					.epgPF
					.get(0).startTime
							.substring(0, 5) + "  " + EpgInfoString;
		} else if (MTEngine.sharedObject().epgPF.size() == 2) {
			MTEngine
					.sharedObject()
					.getESGSchTitles(freq, MTEngine.sharedObject().epgPF.get(0).scheduleId);
			for (int i = 0; i < MTEngine.sharedObject().ESGSchTitleArray.size(); i++) {
				EpgInfoString += MTEngine.sharedObject().ESGSchTitleArray.get(i).titleName
						+ " ";
			}
			EpgInfoString = MTEngine
					.sharedObject()
					.epgPF
					.get(0).startTime
							.substring(0, 5) + "  " + EpgInfoString;
			// ESGSchTitleArray is replaced by each getESGSchTitles call, so the titles for the
			// current programme are read out before the next programme's titles are fetched.
			MTEngine
					.sharedObject()
					.getESGSchTitles(freq, MTEngine.sharedObject().epgPF.get(1).scheduleId);
			for (int i = 0; i < MTEngine.sharedObject().ESGSchTitleArray.size(); i++) {
				NextEpgInfoString += MTEngine.sharedObject().ESGSchTitleArray
						.get(i).titleName
						+ " ";
			}
			NextEpgInfoString = MTEngine
					.sharedObject()
					.epgPF
					.get(1).startTime
							.substring(0, 5) + "  " + NextEpgInfoString;
		}

		nowEpg.setText(EpgInfoString);
		nextEpg.setText(NextEpgInfoString);
		// Both lines are made 22 text heights wide to fit inside the controller, which is sized
		// from the same Tsize.
		nowEpg.setWidth(Tsize * 22);
		nextEpg.setWidth(Tsize * 22);
		if (EpgInfoString == "" && NextEpgInfoString == "") {
			isEPGNull = true;
		} else {
			isEPGNull = false;
		}
	}

	/**
	 * Created on the main thread in onCreate, so its messages run on the UI thread and can touch
	 * views directly.
	 */
	public final class VedioHandler extends Handler {
		public VedioHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == AppMacro.VP_AUTOHIDE)
			{
				if (auto_hide == true) {
					Log.i("hide--------------", "" + auto_hide);
					hideController();
				}
			} else if (msg.what == AppMacro.VP_GOTOPLAY) {

				// Reached 800 ms after the last next/previous press; it reads toplay_idx at run
				// time, so it plays whatever channel was chosen last.
				MTEngine.PHPlayLive(MTEngine.sharedObject().mChInfos
						.get(toplay_idx).getSvc());

			} else if (msg.what == AppMacro.VP_EPGUPDATE) {
				// EPG updates need no handling here
			} else if (msg.what == AppMacro.VP_DelayVR) {
				OnPlaying();
			} else if (msg.what == 808) {
				// Shows the centred 250 by 100 px notice with whatever text hdviewtext currently
				// holds.
				HDViewer.showAtLocation(glesView, Gravity.CENTER, 0, 0);
				HDViewer.update(0, 0, 250, 100);
			} else if (msg.what == 809) {
				// Shows the name of the first channel whose state is 1, the mark playNext and
				// playPrevious put on the chosen entry; if none has it, the label is left as is.
				for (int i = 0; i < MTEngine.sharedObject().mChInfos.size(); i++) {
					if (MTEngine.sharedObject().mChInfos.get(i).getState() == 1) {
						channelName.setText(MTEngine.sharedObject().mChInfos
								.get(i).getChannelname());
						break;
					}
				}
			} else if (msg.what == 810) {
				// Same search as 809, but it moves toplay_idx to that channel so later
				// next/previous steps start from it.
				for (int i = 0; i < MTEngine.sharedObject().mChInfos.size(); i++) {
					if (MTEngine.sharedObject().mChInfos.get(i).getState() == 1) {
						toplay_idx = i;
						break;
					}
				}
			}
			super.handleMessage(msg);
		}
	}

	private void onUIEventListener(Bundle bundle) {
		// A null bundle is only logged; a bundle without the keys gives 0 for both the event and
		// the parameter.
		if (bundle == null) {
			Log.e("VEDIOPLAYER", "the data is empty");
		} else {
			int EventID = bundle.getInt("EventID");
			int param = bundle.getInt("param");
			Log.e("VEDIOPLAYER", " " + EventID);
			Log.e("VEDIOPLAYER", " " + param);
			switch (EventID) {
			case Macro.UIEVENT_BAD_SIGNAL:
				OnBadSignal(param);
				break;
			case Macro.UIEVENT_STATE_IDLE:
				OnBackToIdle(param);
				break;
			case Macro.UIEVENT_STATE_BUFFERING:
				OnBuffering();
				break;
			case Macro.UIEVENT_STATE_PLAYING:
				OnPlaying();
				break;
			case Macro.UIEVENT_SIGNAL_RESTORE:
				OnSignalRestore();
				break;
			case Macro.UIEVENT_STATE_TUNING:
				OnTuning(param);
				break;
			case Macro.UIEVENT_WIRELESSCONN_BADSIG:
				OnWifiBadSignal();
				break;
			case Macro.UIEVENT_WIRELESSCONN_RESTORE:
				OnwifiSignalRestore();
				break;
			case Macro.UIEVENT_CONN_COMPLETE:
				DeviceConnectComplete(param);
				break;
			case Macro.UIEVENT_PE_CLIPINFO:
				Log.i("OnUiClipInfo***************", "" + param);
				break;

			case Macro.UIEVENT_SVCUPDATED:
				// Parameter 1 rechecks whether the playing service is scrambled and shows or
				// dismisses the notice; 2 and 3 put off the 809 name refresh and the 810 index fix
				// by one second.
				if(param==1)
				{
					if(MTEngine.FEMIsScrambledService(MTEngine.sharedObject().mChInfos.get(MTEngine.sharedObject().playing_svc_index).getSvc()))
					{
					hdviewtext.setText(R.string.play_msg_ca);
					HDViewer.showAtLocation(glesView, Gravity.CENTER, 0, 0);
					HDViewer.update(0, 0, 250, 100);
					}
					else
					{
						HDViewer.dismiss();
					}
				}
				else if(param==2)
				{
					Message ms = Message.obtain();
					ms.what = 809;
					mVedioHandler.sendMessageDelayed(ms, 1000);
				}
				else if(param==3)
				{
					Message ms = Message.obtain();
					ms.what = 810;
					mVedioHandler.sendMessageDelayed(ms, 1000);
				}
				
				break;
			}
		}
	}

	private void OnDeviceInfoListener(Bundle bundle) {
		int img_id;
		// Battery values use the encoding described in convert_battery_level_imgid, so a charging
		// report is 128 or more and never meets the low-battery check below.
		int batteryLevel = bundle.getInt("battery");
		img_id = convert_battery_level_imgid(batteryLevel);
		battery.setImageResource(img_id);
		int sig = bundle.getInt("signal");
		sig = convert_signal_level_imgid(sig);
		// While a bad signal is flagged, the signal icon stays at zero whatever level the device
		// reports.
		if (MTEngine.sharedObject().isBadSignal) {
			signal.setImageResource(R.drawable.signal_0);
		} else {
			signal.setImageResource(sig);
		}
		// The first report in the range 1 to 10 warns at once; after that a report warns only when
		// 60 s have passed since the last warning, so a report every 10 s gives one warning a
		// minute.
		if (batteryLevel <= 10 && batteryLevel > 0)
		{
			if (battery_warn_count0 == 0) {
				battery_warn_count0++;
				time0 = System.currentTimeMillis();
				Toast.makeText(this, R.string.sys_low_battery,
						Toast.LENGTH_SHORT).show();
			}
			if (System.currentTimeMillis() - time0 >= 1000 * 60) {
				Toast.makeText(this, R.string.sys_low_battery,
						Toast.LENGTH_SHORT).show();
				time0 = System.currentTimeMillis();
			}
		}
		// The warning count resets only once the level reaches 25, so values from 11 to 24 neither
		// warn nor re-arm the first warning.
		if (batteryLevel >= 25) {
			battery_warn_count0 = 0;
		}
	}

	int battery_warn_count0 = 0;
	long time0;

	private void OnEPGUpdateListener(Bundle bundle) {
		// The handler's branch for this message does nothing, so an EPG broadcast refreshes no
		// text on screen.
		Message message = new Message();
		message.what = AppMacro.VP_EPGUPDATE;
		mVedioHandler.sendMessage(message);
	}

	public void DeviceConnectComplete(int param) {
		// The Wi-Fi alert needs all three conditions: a failed connection (negative result),
		// retryconn non-zero and conn_count at -1, all read from RootView.
		if ((param < 0) && (RootView.retryconn != 0)
				&& (RootView.conn_count == -1)) {
			WifiManagement.AlertToWifiManager(this);
		}
	}

	private void OnBadSignal(int param) {
		// The flag lasts until OnSignalRestore and is read by OnDeviceInfoListener and
		// OnwifiSignalRestore, so the bad-signal text and zero icon stay in place.
		MTEngine.sharedObject().isBadSignal = true;

		playnext.setEnabled(true);
		playback.setEnabled(true);
		textView.requestFocus();
		// Parameter 0 picks the TV bad-signal text, any other value the general one.
		if (param == 0) {
			textView.setText(R.string.play_tv_bad_signal);
		} else {
			textView.setText(R.string.play_bad_signal);
		}
		showController();
		SetAutoHideStratety(false);

	}

	private void OnSignalRestore() {
		MTEngine.sharedObject().isBadSignal = false;

		playnext.setEnabled(true);
		playback.setEnabled(true);
		textView.setText("");
		hideController();
		SetAutoHideStratety(true);

	}

	private void OnBuffering() {
		playnext.setEnabled(true);
		playback.setEnabled(true);
		textView.setText(R.string.sys_buffering);
		// Appends "..." to the localized text just set.
		String s = textView.getText() + "...";
		textView.setText(s);
		showController();
		SetAutoHideStratety(false);
		// Buffering is where a pay channel's notice first comes up after a switch, because the
		// prev/next buttons drop the earlier one.
		if(NotFreeSevView==null||(!NotFreeSevView.isShowing()))
		{
			showEncryptAlert();
		}
	}
	private void showEncryptAlert()
	{
		// Shown only while a service is playing (index not -1) and the engine says that service is
		// not free; every call builds a new popup, so callers check that none is showing first.
		if(MTEngine.sharedObject().playing_svc_index!=-1&&!MTEngine.FEMIsFreeService(MTEngine.sharedObject().mChInfos.get(MTEngine.sharedObject().playing_svc_index).getSvc()))
		{
		TextView noFreeText=new TextView(this);
		noFreeText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		noFreeText.setText(" "+this.getResources().getString(R.string.play_msg_ca)+" ");
		noFreeText.setTextSize(30);
		noFreeText.setTextColor(this.getResources().getColor(R.color.txt_light));
		noFreeText.setBackgroundColor(this.getResources().getColor(R.color.control_back));
		// Non-focusable, so taps still reach the activity and its gesture detector while the
		// notice is up.
		NotFreeSevView=new PopupWindow(noFreeText,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,false);
		NotFreeSevView.showAtLocation(glesView, Gravity.CENTER, 0, 0);
		}
		
	}

	private void OnTuning(int param1) {
		// The scrambled notice from the last channel is hidden by shrinking it, and channel
		// switching is locked until the engine reports playing, idle or a signal problem.
		HDViewer.update(0, 0, 0, 0);
		playnext.setEnabled(false);
		playback.setEnabled(false);
		// param1 is a service id; the first channel with that id becomes both the playing and the
		// chosen index, and if none matches both stay as they were.
		for (int i = 0; i < MTEngine.sharedObject().mChInfos.size(); i++)
		{
			if (param1 == MTEngine.sharedObject().mChInfos.get(i).getSvc()) {
				MTEngine.sharedObject().playing_svc_index = i;
				toplay_idx = MTEngine.sharedObject().playing_svc_index;

				break;
			}
		}
		Log.e("test", MTEngine.sharedObject().playing_svc_index + "");
		// Remembered so that onResume and OnBackToIdle can return to this channel later.
		MTEngine.sharedObject().lastplaying_index = MTEngine.sharedObject().playing_svc_index;
		textView.setText(R.string.sys_tuning);
		String s = textView.getText() + "...";
		textView.setText(s);
		SetAutoHideStratety(false);
		String labelname = MTEngine.sharedObject().mChInfos.get(MTEngine.sharedObject().playing_svc_index).getChannelname();
		channelName.setText(labelname);

		// Goes to the same no-op handler branch as OnEPGUpdateListener; the guide lines are filled
		// by the direct call just below.
		Message message = new Message();
		message.what = AppMacro.VP_EPGUPDATE;
		mVedioHandler.sendMessage(message);

		showNowAndNextEpg();
		showController();
	}

	/**
	 * Index -1 marks that nothing is playing, which showEncryptAlert checks for; playNext and
	 * playPrevious step on from the channel that played last.
	 */
	private void OnBackToIdle(int reason) {
		playnext.setEnabled(true);
		playback.setEnabled(true);
		textView.setText("");
		MTEngine.sharedObject().playing_svc_index=-1;
		toplay_idx = MTEngine.sharedObject().lastplaying_index;
		signal.setImageResource(R.drawable.signal_0);
	}

	/**
	 * Moves the selection one channel forward, wrapping from the last index to 0. It clears state
	 * 1 on the old entry and sets it on the new one, which messages 809 and 810 later search for.
	 */
	private void playNext() {
		// A channel's state of 1 marks the current choice; clearing the old one first leaves a
		// single marked entry.
		MTEngine.sharedObject().mChInfos.get(toplay_idx).setState(0);
		toplay_idx++;
		if (toplay_idx == MTEngine.sharedObject().mChInfos.size()) {
			toplay_idx = 0;
		}
		MTEngine.sharedObject().mChInfos.get(toplay_idx).setState(1);
		UpdateChannelName();
		// Removing the pending start before queueing a new one debounces presses: three presses
		// within 800 ms give one PHPlayLive call, for the last channel.
		mVedioHandler.removeMessages(AppMacro.VP_GOTOPLAY);
		mVedioHandler.sendEmptyMessageDelayed(AppMacro.VP_GOTOPLAY, 800);
	}

	/**
	 * Mirror of playNext: steps back and wraps from 0 to the last index.
	 */
	private void playPrevious() {
		MTEngine.sharedObject().mChInfos.get(toplay_idx).setState(0);
		toplay_idx--;
		if (toplay_idx < 0) {
			toplay_idx = MTEngine.sharedObject().mChInfos.size() - 1;
		}
		MTEngine.sharedObject().mChInfos.get(toplay_idx).setState(1);
		UpdateChannelName();
		mVedioHandler.removeMessages(AppMacro.VP_GOTOPLAY);
		mVedioHandler.sendEmptyMessageDelayed(AppMacro.VP_GOTOPLAY, 800);
	}

	private void OnPlaying() {
		playnext.setEnabled(true);
		playback.setEnabled(true);
		textView.setText("");
		// Auto-hide is armed unless a track list is showing.
		if (popupWindow == null || !popupWindow.isShowing()) {
			SetAutoHideStratety(true);
			hideControllerDelay();
		}

		int sub, audio;
		int subNum = MTEngine.PEGetNumSubtitleTrack();
		// One slot more than the subtitle tracks, because index 0 is the "off" entry; two tracks
		// give a three-entry array.
		MTEngine.sharedObject().subCH = new String[subNum + 1];
		MTEngine.sharedObject().subCH[0] = getApplication().getString(
				R.string.sys_off);

		// The 24-byte buffer is filled by the engine for each track; trim removes the padding,
		// including zero bytes, since String.trim drops every character up to and including the
		// space.
		byte[] countrycode = new byte[24];

		for (sub = 0; sub < subNum; sub++) {
			MTEngine.PEGetSubtitleLang(sub, countrycode);
			MTEngine.sharedObject().subCH[sub+1] = new String(countrycode).trim();
			
		}
		subCHAdapter = new SubAudiCHAdapter(VideoPlayer.this,
				MTEngine.sharedObject().subCH, 0);
		

		int audioNum = MTEngine.PEGetNumAudioTrack();
		MTEngine.sharedObject().audioCH = new String[audioNum];
		for (audio = 0; audio < audioNum; audio++) {
			MTEngine.PEGetAudioLang(audio, countrycode);
			MTEngine.sharedObject().audioCH[audio] = new String(countrycode)
					.trim();
		}
		audioCHAdapter = new SubAudiCHAdapter(VideoPlayer.this,
				MTEngine.sharedObject().audioCH, 1);
		// Audio choice makes sense only with two or more tracks, while subtitles are enabled with
		// one track, since the list then holds "off" and that track.
		if (MTEngine.sharedObject().audioCH.length > 1) {
			audiotrack.setEnabled(true);
			audiotrack.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bilingual_selector));

		} else {
			audiotrack.setEnabled(false);
			audiotrack.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bilingual_button_g));
		}
		if (MTEngine.sharedObject().subCH.length > 1) {
			subtitle.setEnabled(true);
			subtitle.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.subtitle_selector));

		} else {
			subtitle.setEnabled(false);
			subtitle.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.subtitle_g));
		}
		// When the user last chose "off", -1 is sent to the engine again so the new channel starts
		// without subtitles.
		if (MTEngine.sharedObject().subSelected == 0) {

			MTEngine.PESetSubtitleTrack(-1);
		}

	}

	private void OnWifiBadSignal() {
		playnext.setEnabled(true);
		playback.setEnabled(true);
		textView.requestFocus();
		textView.setText(R.string.play_wifi_weak);
		showController();
		SetAutoHideStratety(false);

	}

	private void OnwifiSignalRestore() {
		playnext.setEnabled(true);
		playback.setEnabled(true);
		// Restored Wi-Fi does not clear a bad broadcast signal, so that message stays until
		// OnSignalRestore.
		if (MTEngine.sharedObject().isBadSignal) {
			textView.setText(R.string.play_tv_bad_signal);
		} else {
			textView.setText("");
		}
		hideController();
		SetAutoHideStratety(true);

	}

	private void OnsubaudiListener(Bundle bundle) {
		// Bundles come from the list click in showWindow: what is 0 for subtitles and 1 for audio,
		// and position is already the engine track number, -1 meaning off.
		if (bundle.getInt("what") == 0) {
			Log.e("VEDIOPLAYER", "subtitle  position is "
					+ bundle.getInt("position"));
			MTEngine.PESetSubtitleTrack(bundle.getInt("position"));
		} else if (bundle.getInt("what") == 1) {
			Log.e("VEDIOPLAYER", "audiotrack  position is "
					+ bundle.getInt("position"));
			MTEngine.PESetAudioTrack(bundle.getInt("position"));
		}

	}

	private void showWindow(View parent, final String[] channels,
			final int kinds) {
		view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.group_list, null);
		lv_group = (ListView) view.findViewById(R.id.lvGroup);
		// Arrays.asList wraps the engine's array without copying, so the list shows the entries
		// OnPlaying last stored.
		groups = Arrays.asList(channels);
		Log.i("groups", groups + "");
		GroupAdapter groupAdapter = new GroupAdapter(VideoPlayer.this, groups,
				kinds);
		lv_group.setAdapter(groupAdapter);
		popupWindow = new PopupWindow(view, 200, 210);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that, with outside touch on, a tap outside the 200 by
		// 210 px list closes it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(glesView, Gravity.BOTTOM, 0,
				controlView.getHeight() - 10);
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
					long id) {
				// The choice is not applied here but posted as a BROADCAST_SUBTAUDIO bundle, which
				// this activity's own listener hands to OnsubaudiListener.
				if (kinds == 1) {
					MTEngine.sharedObject().audSelected = position;
					Bundle bundle = new Bundle();
					bundle.putInt("what", 1);
					bundle.putInt("position", position);
					MyAPP.Post(AppMacro.BROADCAST_SUBTAUDIO, bundle);

				} else {
					MTEngine.sharedObject().subSelected = position;
					Bundle bundle = new Bundle();
					// the first entry switches subtitles off
					if (position == 0) {
						bundle.putInt("what", 0);
						bundle.putInt("position", -1);
					} else {
						bundle.putInt("what", 0);
						// List entries are one ahead of subtitle tracks because of the off entry,
						// so list position 2 selects track 1.
						bundle.putInt("position", position - 1);
					}
					MyAPP.Post(AppMacro.BROADCAST_SUBTAUDIO, bundle);
				}
				// After a choice, auto-hide is turned back on and the controller hides 3 s later.
				if (popupWindow != null) {
					popupWindow.dismiss();
					SetAutoHideStratety(true);
					hideControllerDelay();
				}
			}

		});

	}

	private void registerListeners() {
		// The accelerometer events go to OrientationSensorListener, which is given the
		// ChangeOrientationHandler; sm and listener are kept so unRegisterListeners can remove
		// them.
		handler = new ChangeOrientationHandler(VideoPlayer.this);
		sm = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		listener = new OrientationSensorListener(handler);
		sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);

		uiEventListener = new BroadCastListener() {

			public void doThings(Bundle bundle) {
				onUIEventListener(bundle);
			}
		};
		MyAPP.Register(uiEventListener, AppMacro.BROCAST_UIEVENT);

		DeviceInfoListener = new BroadCastListener() {
			public void doThings(Bundle bundle) {
				OnDeviceInfoListener(bundle);
			}
		};
		MyAPP.Register(DeviceInfoListener, AppMacro.BROADCAST_DEVICEINFO);

		EPGUpdateListener = new BroadCastListener() {

			@Override
			public void doThings(Bundle bundle) {
				OnEPGUpdateListener(bundle);
			}

		};
		MyAPP.Register(EPGUpdateListener, AppMacro.BROADCAST_EPGUPDATE);
		subaudiListener = new BroadCastListener() {

			@Override
			public void doThings(Bundle bundle) {
				OnsubaudiListener(bundle);
			}
		};
		MyAPP.Register(subaudiListener, AppMacro.BROADCAST_SUBTAUDIO);
		PEDATACBListener = new BroadCastListener() {

			@Override
			public void doThings(Bundle bundle) {
				// Of the engine data callbacks, only video output reaches glesView, which gets one
				// onVideoFrame call per event.
				if (bundle.getInt("data_type") == Macro.PE_DATA_VIDEOOUTPUT) {
					glesView.onVideoFrame();
				}
			}
		};
		MyAPP.Register(PEDATACBListener, AppMacro.BROADCAST_PEDATACB);

	}

	/**
	 * The opposite of registerListeners: registered in onStart, removed in onStop.
	 */
	private void unRegisterListeners() {
		MyAPP.unRegister(uiEventListener);
		MyAPP.unRegister(DeviceInfoListener);
		MyAPP.unRegister(EPGUpdateListener);
		MyAPP.unRegister(subaudiListener);
		sm.unregisterListener(listener);
		MyAPP.unRegister(PEDATACBListener);
	}

	/**
	 * Text size of the channel name in pixels, read in onCreate; it is the unit for the controller
	 * height and the guide line widths.
	 */
	int Tsize;
	/**
	 * Display size read in onCreate next to screenWidth and screenHeight.
	 */
	int height1;
	int width1;


}
