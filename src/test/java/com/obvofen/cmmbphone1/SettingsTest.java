/*
 * Opens the main screen's menu items and the dialogs behind them, fills in or clicks their views,
 * and checks the alert messages shown. It also checks what reached the connected receiver, read
 * back from the engine shadow's fields and AP config. Menu item 1 leads to the settings dialog,
 * with its WLAN and hotspot entries, and item 2 leads to About, from which the firmware upgrade
 * opens. The exit tests run the exit inside Exit.trapped, then check the saved preferences, the
 * finished activities, the Wi-Fi lock and that no receiver is left connected.
 */
package com.obvofen.cmmbphone1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.obvofen.phware.ActivityArrayList;
import com.obvofen.phware.MTEngine;
import com.obvofen.phware.ShadowMTEngine;
import com.obvofen.wifimanager.WifiManagement;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings menu (WLAN, hotspot), About, exit, and the About dialog's firmware upgrade. */
public class SettingsTest extends AppTest {

	/**
	 * The message of the newest alert dialog, which is where the validation tests read their
	 * error.
	 */
	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void wlanSettingsGoToTheReceiverUnlessSsidEmptyOrPasswordTooLong() throws Exception {
		RootView root = start();
		root.onOptionsItemSelected(new RoboMenuItem(1));
		dialogWith(R.id.enterlogin).findViewById(R.id.enterlogin).performClick();
		View confirm = dialogWith(R.id.wlanconfirm).findViewById(R.id.wlanconfirm);
		// A password with no SSID brings the SSID message.
		root.psw.setText("secret");
		confirm.performClick();
		assertEquals(root.getString(R.string.set_msg_ssid), message());
		root.usr.setText("Home");
		// A 64-character password brings the password message, and nothing reaches the receiver,
		// whose WLAN SSID stays empty.
		root.psw.setText(new String(new char[64]).replace('\0', 'x'));
		confirm.performClick();
		assertEquals(root.getString(R.string.set_msg_password), message());
		Object receiver = field(null, ShadowMTEngine.class, "connected");
		assertEquals("", field(receiver, "wlanSsid"));
		// 63 characters are accepted: the SSID and password go to the receiver and the dialog
		// closes.
		root.psw.setText(new String(new char[63]).replace('\0', 'x'));
		confirm.performClick();
		assertEquals("Home", field(receiver, "wlanSsid"));
		assertEquals(root.psw.getText().toString(), field(receiver, "wlanPassword"));
		assertNull(dialogWith(R.id.wlanconfirm));
	}

	/** Settings menu, then Hotspot, in a newly opened settings dialog. */
	static Dialog hotspot(RootView root) {
		// Earlier dialogs are dismissed first, so the lookup finds the newly opened hotspot
		// dialog.
		dialogs().forEach(Dialog::dismiss);
		root.onOptionsItemSelected(new RoboMenuItem(1));
		dialogWith(R.id.enterhotspot).findViewById(R.id.enterhotspot).performClick();
		idle();
		return dialogWith(R.id.wifiCH);
	}

	@Test
	public void hotspotShowsTheReceiverApSettingsAndAppliesThem() throws Exception {
		RootView root = start();
		Dialog hotspot = hotspot(root);
		Spinner channel = (Spinner) hotspot.findViewById(R.id.wifiCH);
		// The values are read back from the receiver's AP settings: channel 6, WPA and its
		// password.
		assertEquals("CH 6", channel.getSelectedItem());
		assertEquals("WPA", ((Spinner) hotspot.findViewById(R.id.wifimodel)).getSelectedItem());
		assertEquals("living2026", text(hotspot.getWindow().getDecorView(), R.id.editpsw));
		// Spinner position 2 is CH 3.
		channel.setSelection(2);
		android.widget.EditText psw = (android.widget.EditText) hotspot.findViewById(R.id.editpsw);
		psw.setText("short");
		hotspot.findViewById(R.id.apply).performClick();
		// A five-character password is refused, and the receiver keeps mask 0, channel 6, security
		// 1 and apply 0.
		assertEquals(root.getString(R.string.set_msg_password), message());
		assertArrayEquals(new byte[] { 0, 6, 1, 0 }, (byte[]) MTEngine.FEMGetAPConfig()[0]);
		psw.setText("longer pass");
		// An 11-character password is taken: mask 11, channel 3, security 1 and apply 1 reach the
		// receiver, the SSID is kept and the dialog closes. Reopening the dialog shows the new
		// values.
		hotspot.findViewById(R.id.apply).performClick();
		assertNull(dialogWith(R.id.wifiCH));
		Object[] ap = MTEngine.FEMGetAPConfig();
		assertArrayEquals(new byte[] { 11, 3, 1, 1 }, (byte[]) ap[0]);
		assertEquals("CMMB-5A21", ap[1]);
		hotspot = hotspot(root);
		assertEquals("CH 3", ((Spinner) hotspot.findViewById(R.id.wifiCH)).getSelectedItem());
		assertEquals("longer pass", text(hotspot.getWindow().getDecorView(), R.id.editpsw));
	}

	@Test
	public void aboutShowsVersionDeviceInfoAndSsid() throws Exception {
		RootView root = start();
		root.onOptionsItemSelected(new RoboMenuItem(2));
		View about = dialogWith(R.id.version).getWindow().getDecorView();
		assertEquals("1.0", text(about, R.id.version));
		assertEquals("Wi-Fi TV receiver, firmware 1.0", text(about, R.id.deviceinfo));
		assertEquals("CMMB-5A21", text(about, R.id.ssid));
	}

	@Test
	public void firmwareUpgradeRunsItsStagesToTheEndOnlyWithAnImage() throws Exception {
		RootView root = start();
		// About is opened and its update button clicked twice before the update dialog is looked
		// up.
		for (int i = 0; i < 2; i++) {
			root.onOptionsItemSelected(new RoboMenuItem(2));
			dialogWith(R.id.wifiupdate).findViewById(R.id.wifiupdate).performClick();
		}
		View update = dialogWith(R.id.pb_update).getWindow().getDecorView();
		ProgressBar bar = (ProgressBar) update.findViewById(R.id.pb_update);
		// With no firmware.bin present, apply starts nothing: after 5000 ms the progress is still
		// 0 and the erase label is hidden.
		update.findViewById(R.id.apply).performClick();
		idleFor(5000);
		assertEquals(0, bar.getProgress());
		assertEquals(View.INVISIBLE, update.findViewById(R.id.erasing).getVisibility());
		// A 4096-byte image in external storage. The engine shadow gives erase, write and verify
		// 3000 ms each. So 4000 ms in falls in the write stage, and 10000 ms is past the 9000 ms
		// end, where progress reaches the bar's maximum.
		Files.write(new File(Environment.getExternalStorageDirectory(), "firmware.bin").toPath(), new byte[4096]);
		update.findViewById(R.id.apply).performClick();
		idle();
		assertEquals(View.VISIBLE, update.findViewById(R.id.erasing).getVisibility());
		idleFor(4000);
		assertEquals(View.VISIBLE, update.findViewById(R.id.updating).getVisibility());
		assertEquals(View.INVISIBLE, update.findViewById(R.id.erasing).getVisibility());
		idleFor(6000);
		assertEquals(View.VISIBLE, update.findViewById(R.id.verifying).getVisibility());
		assertEquals(bar.getMax(), bar.getProgress());
	}

	@Test
	public void exitSavesSettingsClosesEverythingAndEndsTheProcess() throws Exception {
		RootView root = start();
		// Display mode 2 must be saved on exit under DisplayMode.
		MTEngine.sharedObject().displayMode = 2;
		root.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(root.getString(R.string.sys_exit_confirm), message());
		// The confirm click and the idle run inside Exit.trapped, which must report true.
		assertTrue(Exit.trapped(() -> {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(root);
		assertEquals(2, prefs.getInt("DisplayMode", 0));
		assertFalse(prefs.getString("lasttime", "").isEmpty());
		assertTrue(root.isFinishing());
		assertTrue(ActivityArrayList.EXIT.isEmpty());
		assertFalse(WifiManagement.mWifiLock.isHeld());
		// No AP config means the engine shadow has no receiver connected.
		assertNull(MTEngine.FEMGetAPConfig());
	}

	@Test
	public void systemShutdownEndsTheAppTheSameWay() throws Exception {
		RootView root = start();
		assertTrue(Exit.trapped(() -> {
			// The shutdown broadcast goes to this package only, and the same end state must
			// follow.
			root.sendBroadcast(new Intent("android.intent.action.ACTION_SHUTDOWN")
					.setPackage(root.getPackageName()));
			idle();
		}));
		assertTrue(root.isFinishing());
		assertNull(MTEngine.FEMGetAPConfig());
	}
}
