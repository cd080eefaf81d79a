/*
 * Drives the VideoPlayer activity under Robolectric against the MTEngine shadow. Each test starts
 * the app, scans, and opens a channel by its list position. It then uses the controller's views,
 * touch and key events, broadcasts and sensor events, and checks what the player shows and what
 * the engine shadow records. The static player field is what control, shown, fling and
 * payNoticeShows work on, so a test must open a player before calling them. Channel positions here
 * run 0 to 4, with 0 shown as News 24, 1 as Sport HD and 4 as Movies.
 */
package com.obvofen.cmmbphone1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvofen.phware.MTEngine;
import com.obvofen.phware.ShadowMTEngine;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** The player: play, channel switch, tracks, controller, status, pay notice, orientation, video. */
public class PlayerTest extends AppTest {

	/**
	 * Set by playing and by tests that open the player themselves; every helper below that reads
	 * the controller or sends touches uses it.
	 */
	static VideoPlayer player;

	/**
	 * Starts the app, scans, opens the channel at the given list position and keeps that player in
	 * the static field before returning it.
	 */
	static VideoPlayer playing(int index) throws Exception {
		RootView root = start();
		scan(root, 0);
		player = play(root, index);
		return player;
	}

	/**
	 * The controller popup's content view; the channel name, status text, track buttons and
	 * next/previous buttons are all looked up under it.
	 */
	static View control() {
		return player.controler.getContentView();
	}

	static String shown(int id) {
		return text(control(), id);
	}

	/**
	 * The engine's index of the service that plays; the call test shows it is -1 once playback has
	 * been stopped.
	 */
	static int svcIndex() {
		return MTEngine.sharedObject().playing_svc_index;
	}

	/** The audio or subtitle track that the receiver plays. */
	static int track(String name) throws Exception {
		// Reads a static field of the engine shadow, hence no target object; subtitleTrack holds
		// -1 while subtitles are off.
		return (Integer) field(null, ShadowMTEngine.class, name);
	}

	/**
	 * A swipe in three events at 0, 10 and 20 ms, passing the midpoint: fling(500, 100) goes
	 * through x 300, and the channel test shows it steps to the next channel.
	 */
	static void fling(int fromX, int toX) {
		touch(player, MotionEvent.ACTION_DOWN, fromX, 0);
		touch(player, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10);
		touch(player, MotionEvent.ACTION_UP, toX, 20);
	}

	/**
	 * Each event takes its own down time from the current uptime and an event time at milliseconds
	 * later, always at y 200 with no meta state.
	 */
	static void touch(VideoPlayer p, int action, float x, long at) {
		long t0 = SystemClock.uptimeMillis();
		p.onTouchEvent(MotionEvent.obtain(t0, t0 + at, action, x, 200, 0));
	}

	@Test
	public void playTunesBuffersPlaysAndShowsNameGuideAndTracks() throws Exception {
		RootView root = start();
		scan(root, 0);
		// Asks for the guide of the 533000000 frequency with bandwidth value 60 before playing.
		// The now-playing line can then hold an entry: two-digit hour and minute, two spaces, a
		// word, then " news ".
		MTEngine.sharedObject().ESGUpdate(533000000, 60);
		idle();
		player = play(root, 0);
		assertEquals(3, MTEngine.PHGetMachineState());
		assertEquals("News 24", shown(R.id.channelname));
		// An empty status text means no tuning or buffering note is left.
		assertEquals("", shown(R.id.textView));
		assertTrue(shown(R.id.nowepg), shown(R.id.nowepg).matches("\\d\\d:\\d\\d  \\w+ news "));
		assertTrue(control().findViewById(R.id.audiotrack).isEnabled());
		assertTrue(control().findViewById(R.id.subtitle).isEnabled());
		// Subtitles start off even though this channel's subtitle button is enabled.
		assertEquals(-1, track("subtitleTrack"));
		// Back closes this player before the second channel is opened from the list.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		player = play(root, 1);
		assertEquals("Sport HD", shown(R.id.channelname));
		// Sport HD offers neither track choice, so both buttons are disabled.
		assertFalse(control().findViewById(R.id.audiotrack).isEnabled());
		assertFalse(control().findViewById(R.id.subtitle).isEnabled());
	}

	@Test
	public void playStepsThroughTuningAndBuffering() throws Exception {
		playing(0);
		// Tunes channel 1 straight through the engine, then runs one main-looper task at a time to
		// catch each stage the player shows.
		MTEngine.PHPlayLive(MTEngine.sharedObject().mChInfos.get(1).getSvc());
		shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		assertEquals(player.getString(R.string.sys_tuning) + "...", shown(R.id.textView));
		assertEquals("Sport HD", shown(R.id.channelname));
		// Next stays disabled while tuning is under way.
		assertFalse(control().findViewById(R.id.playnext).isEnabled());
		// Runs at most five more tasks, stopping once the text leaves tuning; the cap keeps the
		// test from looping forever if it never does.
		for (int i = 0; i < 5 && shown(R.id.textView).startsWith(player.getString(R.string.sys_tuning)); i++) {
			shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		}
		assertEquals(player.getString(R.string.sys_buffering) + "...", shown(R.id.textView));
		idle();
		assertEquals("", shown(R.id.textView));
	}

	@Test
	public void nextPreviousAndFlingSwitchChannelWrappingAndDebounced() throws Exception {
		playing(0);
		// Previous from position 0 wraps to the last channel, 4; each switch is checked only after
		// 900 ms have passed.
		control().findViewById(R.id.playback).performClick();
		idleFor(900);
		assertEquals(4, svcIndex());
		assertEquals("Movies", shown(R.id.channelname));
		// Next from 4 wraps back to 0.
		control().findViewById(R.id.playnext).performClick();
		idleFor(900);
		assertEquals("News 24", shown(R.id.channelname));
		// Two quick clicks both count, so 0 + 2 gives index 2. Only channel 2 ends with state 1,
		// while the skipped channel 1 keeps 0.
		control().findViewById(R.id.playnext).performClick();
		control().findViewById(R.id.playnext).performClick();
		idleFor(900);
		assertEquals(2, svcIndex());
		assertEquals(1, MTEngine.sharedObject().mChInfos.get(2).getState());
		assertEquals(0, MTEngine.sharedObject().mChInfos.get(1).getState());
		// A swipe from x 500 to 100 acts as next: 2 becomes 3.
		fling(500, 100);
		idleFor(900);
		assertEquals(3, svcIndex());
	}

	@Test
	public void nextAfterACallStoppedPlaybackStepsOnFromTheLastChannel() throws Exception {
		playing(1);
		// An outgoing call stops playback, leaving index -1.
		player.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		idle();
		assertEquals(-1, svcIndex());
		// By 3100 ms the controller has hidden itself, so a tap brings it back before next can be
		// clicked.
		idleFor(3100);
		touch(player, MotionEvent.ACTION_DOWN, 100, 0);
		touch(player, MotionEvent.ACTION_UP, 100, 50);
		idleFor(400);
		assertTrue((Boolean) field(player, "isControllerShow"));
		control().findViewById(R.id.playnext).performClick();
		idleFor(900);
		// Next counts on from the last channel played, 1, not from -1, and the engine's machine
		// state is back at 3.
		assertEquals(2, svcIndex());
		assertEquals(3, MTEngine.PHGetMachineState());
	}

	@Test
	public void trackPopupsChooseAudioAndSubtitlesOrSwitchThemOff() throws Exception {
		playing(0);
		// Row 0, "chi", is marked because track 0 plays at start. Choosing row 1 sets engine track
		// 1, moves the mark and closes the popup.
		control().findViewById(R.id.audiotrack).performClick();
		PopupWindow popup = (PopupWindow) field(player, "popupWindow");
		ListView rows = (ListView) popup.getContentView().findViewById(R.id.lvGroup);
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("chi", text(first, R.id.groupItem));
		assertEquals(View.VISIBLE, first.findViewById(R.id.selectedPic).getVisibility());
		rows.performItemClick(null, 1, 1);
		assertEquals(1, track("audioTrack"));
		assertEquals(View.VISIBLE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.selectedPic).getVisibility());
		assertFalse(popup.isShowing());
		control().findViewById(R.id.subtitle).performClick();
		popup = (PopupWindow) field(player, "popupWindow");
		rows = (ListView) popup.getContentView().findViewById(R.id.lvGroup);
		// The subtitle list puts an off row ahead of the two tracks, so row n picks track n - 1
		// and row 0 gives -1.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals(player.getString(R.string.sys_off), rows.getAdapter().getItem(0));
		rows.performItemClick(null, 2, 2);
		assertEquals(1, track("subtitleTrack"));
		rows.performItemClick(null, 0, 0);
		assertEquals(-1, track("subtitleTrack"));
		// Row 1 picks track 0; then previous switches to Movies.
		rows.performItemClick(null, 1, 1);
		control().findViewById(R.id.playback).performClick();
		idleFor(900);
		assertEquals("Movies", shown(R.id.channelname));
		// After the switch, the engine's track must equal the player's own subSelected minus one,
		// rather than a fixed number.
		assertEquals(MTEngine.sharedObject().subSelected - 1, track("subtitleTrack"));
	}

	@Test
	public void tapsShowAndHideTheControllerWhichHidesItselfAndDoubleTapCyclesDisplay() throws Exception {
		playing(0);
		// The controller shows as playback begins and has hidden itself by 3100 ms. One tap shows
		// it and a second tap, 400 ms later, hides it.
		assertTrue((Boolean) field(player, "isControllerShow"));
		idleFor(3100);
		assertFalse((Boolean) field(player, "isControllerShow"));
		touch(player, MotionEvent.ACTION_DOWN, 100, 0);
		touch(player, MotionEvent.ACTION_UP, 100, 50);
		idleFor(400);
		assertTrue((Boolean) field(player, "isControllerShow"));
		touch(player, MotionEvent.ACTION_DOWN, 100, 0);
		touch(player, MotionEvent.ACTION_UP, 100, 50);
		idleFor(400);
		assertFalse((Boolean) field(player, "isControllerShow"));
		int mode = MTEngine.sharedObject().displayMode;
		// Two taps 100 ms apart form a double tap. The display mode cycles 0 to 2, 2 to 1 and 1 to
		// 0, so the expected value is worked out from the mode before.
		touch(player, MotionEvent.ACTION_DOWN, 100, 0);
		touch(player, MotionEvent.ACTION_UP, 100, 50);
		touch(player, MotionEvent.ACTION_DOWN, 100, 100);
		touch(player, MotionEvent.ACTION_UP, 100, 150);
		idleFor(400);
		assertEquals(mode == 1 ? 0 : mode == 0 ? 2 : 1, MTEngine.sharedObject().displayMode);
	}

	@Test
	public void theControllerStillHidesItselfAfterATrackListWasUsed() throws Exception {
		playing(0);
		// Using a track list and then next must not keep the controller up; it is still hidden
		// 4000 ms later.
		control().findViewById(R.id.audiotrack).performClick();
		((ListView) ((PopupWindow) field(player, "popupWindow")).getContentView().findViewById(R.id.lvGroup))
				.performItemClick(null, 1, 1);
		control().findViewById(R.id.playnext).performClick();
		idleFor(4000);
		assertFalse((Boolean) field(player, "isControllerShow"));
	}

	@Test
	public void receiverStatusShowsBatterySignalAndNotices() throws Exception {
		playing(0);
		// 128 plus a level of 45 must show the second charging image. The images are checked after
		// 4000 ms, together with the signal image at 4.
		ShadowMTEngine.setBattery(MainScreenTest.RX, 128 + 45);
		idleFor(4000);
		ImageView battery = (ImageView) control().findViewById(R.id.battery);
		assertEquals(R.drawable.battery_charging_2, MainScreenTest.resId(battery.getDrawable()));
		assertEquals(R.drawable.signal_4, MainScreenTest.resId(((ImageView) control().findViewById(R.id.signal)).getDrawable()));
		// A level of 5 gives the empty image and a low-battery toast.
		ShadowMTEngine.setBattery(MainScreenTest.RX, 5);
		idleFor(4000);
		assertEquals(R.drawable.battery_0, MainScreenTest.resId(battery.getDrawable()));
		assertEquals(player.getString(R.string.sys_low_battery), ShadowToast.getTextOfLatestToast());
		// Signal loss puts the bad-signal note in the status text, and a weak Wi-Fi link replaces
		// it. When the link recovers, the bad-signal note returns rather than clearing, since the
		// broadcast is still lost.
		ShadowMTEngine.broadcastSignal(false);
		idle();
		assertEquals(player.getString(R.string.play_tv_bad_signal), shown(R.id.textView));
		ShadowMTEngine.wifiLink(false);
		idle();
		assertEquals(player.getString(R.string.play_wifi_weak), shown(R.id.textView));
		ShadowMTEngine.wifiLink(true);
		idle();
		assertEquals(player.getString(R.string.play_tv_bad_signal), shown(R.id.textView));
		// Within 2000 ms the signal image drops to 0 as well.
		idleFor(2000);
		assertEquals(R.drawable.signal_0, MainScreenTest.resId(((ImageView) control().findViewById(R.id.signal)).getDrawable()));
		ShadowMTEngine.broadcastSignal(true);
		idle();
		// Only the broadcast coming back clears the status text.
		assertEquals("", shown(R.id.textView));
	}

	/**
	 * False both when no notice was ever made and when it is hidden.
	 */
	static boolean payNoticeShows() {
		return player.NotFreeSevView != null && player.NotFreeSevView.isShowing();
	}

	@Test
	public void payAndScrambledChannelsShowTheNotice() throws Exception {
		RootView root = start();
		scan(root, 0);
		// Service 604 is scrambled before the channel at position 3 plays. The CA message then
		// shows in the HD viewer, and the pay notice does not.
		ShadowMTEngine.setScrambled(604, true);
		idle();
		player = play(root, 3);
		assertFalse(payNoticeShows());
		assertEquals(player.getString(R.string.play_msg_ca), text(player.HDViewer.getContentView(), R.id.hdtext));
		assertTrue(player.HDViewer.isShowing());
		// The next channel, 4, is a pay channel, so the notice shows; previous takes it down at
		// once, before the 900 ms wait.
		control().findViewById(R.id.playnext).performClick();
		idleFor(900);
		assertTrue(payNoticeShows());
		control().findViewById(R.id.playback).performClick();
		assertFalse(payNoticeShows());
		idleFor(900);
		// Clearing the scrambling hides the CA message.
		ShadowMTEngine.setScrambled(604, false);
		idle();
		assertFalse(player.HDViewer.isShowing());
	}

	@Test
	public void aFlingFromAPayChannelTakesItsNoticeDown() throws Exception {
		playing(4);
		assertTrue(payNoticeShows());
		// The first notice is kept so a replaced notice can't hide one still showing.
		PopupWindow first = player.NotFreeSevView;
		player.onWindowFocusChanged(true);
		// The swipe from 4 wraps to 0, News 24, and both the current and the first notice must be
		// down.
		fling(500, 100);
		idleFor(900);
		assertEquals("News 24", shown(R.id.channelname));
		assertFalse(payNoticeShows());
		assertFalse(first.isShowing());
	}

	@Test
	public void thePayNoticeReadsOnItsBackground() throws Exception {
		playing(4);
		TextView notice = (TextView) player.NotFreeSevView.getContentView();
		int back = ((ColorDrawable) notice.getBackground()).getColor();
		// Text and background luminance, each from 0 to 1, must differ by more than 0.5.
		assertTrue(Math.abs(Color.luminance(notice.getCurrentTextColor()) - Color.luminance(back)) > 0.5);
	}

	@Test
	public void orientationFollowsTheAccelerometer() throws Exception {
		playing(0);
		SensorManager manager = (SensorManager) player.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		ShadowSensorManager sensors = shadowOf(manager);
		// Gravity along -x gives reverse landscape and along +x gives landscape; RulesTest shows
		// the listener turns these into angles 90 and 270.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { -9.8f, 0, 0 }).build());
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, player.getRequestedOrientation());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 9.8f, 0, 0 }).build());
		idle();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
	}

	@Test
	public void theVideoViewRendersThroughTheEngineOnEachFrame() throws Exception {
		playing(0);
		VideoView view = (VideoView) player.findViewById(R.id.vv);
		// The view renders only on request. The test calls the renderer with null GL objects, then
		// clears the GL thread's request flag. The engine shadow posts a video frame every 40 ms
		// while playing, and within 100 ms such a frame must set the flag again.
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field(view, GLSurfaceView.class, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onDrawFrame(null);
		Object thread = field(view, GLSurfaceView.class, "mGLThread");
		set(thread, "mRequestRender", false);
		idleFor(100);
		assertTrue((Boolean) field(thread, thread.getClass(), "mRequestRender"));
	}

	@Test
	public void afterHomeAndBackThePlayerStillGetsEvents() throws Exception {
		RootView root = start();
		scan(root, 0);
		((ListView) root.findViewById(R.id.chlstview)).performItemClick(null, 1, 0);
		ActivityController<VideoPlayer> c = org.robolectric.Robolectric.buildActivity(VideoPlayer.class, shadowOf(root).getNextStartedActivity());
		player = c.setup().visible().get();
		idle();
		// Pause and stop take the engine's machine state to 0; restart through resume brings it
		// back to 3 on the same channel.
		c.pause().stop();
		idle();
		assertEquals(0, MTEngine.PHGetMachineState());
		c.restart().start().resume();
		idle();
		assertEquals(3, MTEngine.PHGetMachineState());
		assertEquals("News 24", shown(R.id.channelname));
		// A signal event after resuming must still reach the player's status text.
		ShadowMTEngine.broadcastSignal(false);
		idle();
		assertEquals(player.getString(R.string.play_tv_bad_signal), shown(R.id.textView));
	}
}
