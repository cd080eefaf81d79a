package com.obvofen.cmmbphone1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvofen.phware.ActivityArrayList;
import com.obvofen.phware.MTEngine;
import com.obvofen.phware.MyAPP;
import com.obvofen.phware.ShadowMTEngine;
import com.obvofen.wifimanager.WifiManagement;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The host's part for the start and the tests: the phone (Wi-Fi address, accelerometer), the
 * launch of RootView as the launcher does it, and a fresh app after each test, as a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Puts the phone on Wi-Fi at ip (off Wi-Fi with null), gives it an accelerometer and sets its
	 * clock, which Robolectric starts at 1970, to the time of day.
	 */
	static void phone(String ip) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		android.os.SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli());
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (ip != null) {
			shadowOf(info).setInetAddress(InetAddress.getByName(ip));
		}
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/** Starts RootView from the launcher on a phone at 127.0.0.1 and lets the main looper run. */
	static RootView start() throws Exception {
		phone("127.0.0.1");
		return launch();
	}

	static RootView launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), RootView.class.getName());
		RootView root = Robolectric.buildActivity(RootView.class, intent).setup().visible().get();
		idle();
		return root;
	}

	/** Starts the activity that the given one asked for, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
		idle();
		return activity;
	}

	/** A receiver world of the given lines in place of the default file. */
	static void world(String... lines) throws Exception {
		File f = File.createTempFile("world", ".txt");
		Files.write(f.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
		ShadowMTEngine.useWorld(f.getPath());
	}

	/** Scan button, then the region row (0: 6 MHz, 1: 8 MHz), then the scan runs to its end. */
	static void scan(RootView root, int region) {
		root.findViewById(R.id.scanbtn).performClick();
		ListView regions = (ListView) dialogWith(R.id.regionlist).findViewById(R.id.regionlist);
		regions.performItemClick(null, region, region);
		idle();
	}

	/** Taps channel row index (below the list header) and starts the player it asks for. */
	static VideoPlayer play(RootView root, int index) {
		((ListView) root.findViewById(R.id.chlstview)).performItemClick(null, index + 1, index);
		return next(root, VideoPlayer.class);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Whether the view, or one inside it, shows the text. */
	static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (shows(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether an open dialog shows the string. */
	static boolean dialogShows(int string) {
		String text = RuntimeEnvironment.getApplication().getString(string);
		for (Dialog d : dialogs()) {
			if (shows(d.getWindow().getDecorView(), text)) {
				return true;
			}
		}
		return false;
	}

	/** The open dialog that holds the view id. */
	static Dialog dialogWith(int id) {
		for (Dialog d : dialogs()) {
			if (d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	/** The dialogs on screen now, newest last. */
	static List<Dialog> dialogs() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		shown.removeIf(d -> !d.isShowing());
		return shown;
	}

	@After
	public void freshApp() throws Exception {
		set(MTEngine.class, "engine", null);
		((List<?>) field(null, MyAPP.class, "mBroadCastListeners")).clear();
		ActivityArrayList.EXIT.clear();
		RootView.conn_count = 0;
		RootView.retryconn = 0;
		RootView.ipAddress_tar = null;
		RootView.devicessid = null;
		set(RootView.class, "search_time", 0);
		VideoPlayer.isBack = false;
		WifiManagement.mWakeLock = null;
		ShadowMTEngine.reset();
	}

	/** A private field of an object. */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** A private field that the given class declares. */
	static Object field(Object o, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	static void set(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
