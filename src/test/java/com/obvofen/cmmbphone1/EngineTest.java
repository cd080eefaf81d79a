/*
 * Drives the app through system broadcasts, numbered engine callbacks and direct use of the audio
 * and database classes. It checks the machine state, the clock offsets, the ESG tables and their
 * transaction, and the audio play states that result. The tests that need the main screen launch
 * it through AppTest.start, and freshApp resets the shared state after every test.
 */
package com.obvofen.cmmbphone1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioTrack;
import android.telephony.TelephonyManager;

import com.obvofen.epg.ESGContInfo;
import com.obvofen.epg.ESGMediaInfo;
import com.obvofen.epg.ESGSchInfo;
import com.obvofen.epg.ESGSchTitle;
import com.obvofen.epg.ESGTextInfo;
import com.obvofen.phware.AudioRender;
import com.obvofen.phware.AudioTrackThread;
import com.obvofen.phware.MTEngine;
import com.obvofen.phware.MyDataBaseAdapter;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** System events, engine callbacks, audio output, and the ESG database's upgrade. */
public class EngineTest extends AppTest {

	static final Context APP = RuntimeEnvironment.getApplication();

	/**
	 * Sends the intent through the application, then runs the main looper so that the app's
	 * receivers have handled it before the next assertion.
	 */
	static void broadcast(String action) {
		APP.sendBroadcast(new Intent(action));
		idle();
	}

	@Test
	public void screenOffAndCallsStopPlaybackWhichScreenOnAndCallEndResume() throws Exception {
		RootView root = start();
		// Playing needs a scanned list, so the 6 MHz scan runs before the first row is played.
		scan(root, 0);
		play(root, 0);
		broadcast(Intent.ACTION_SCREEN_OFF);
		// Screen-off drops the state to 0, and screen-on brings back 3, the value it had while
		// playing.
		assertEquals(0, MTEngine.PHGetMachineState());
		broadcast(Intent.ACTION_SCREEN_ON);
		assertEquals(3, MTEngine.PHGetMachineState());
		broadcast(Intent.ACTION_NEW_OUTGOING_CALL);
		assertEquals(0, MTEngine.PHGetMachineState());
		broadcast(Intent.ACTION_SCREEN_ON);
		broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		TelephonyManager phone = (TelephonyManager) APP.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call stops playback and the return to idle resumes it; the looper run after
		// each change lets the listener's callback happen.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
		idle();
		assertEquals(0, MTEngine.PHGetMachineState());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		idle();
		assertEquals(3, MTEngine.PHGetMachineState());
	}

	@Test
	public void onlyReceiverNamesCountAsReceiversAndTheirClockIsApplied() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			// Only SXK-2 is taken as a receiver, so no chooser opens although two are listed. The
			// clock offset of 28800 seconds becomes a raw zone offset of 28800000 ms.
			world("clock offset=28800",
					"receiver ip=127.0.0.3 name=OTHER-1 state=free channel=1 security=0",
					"receiver ip=127.0.0.4 name=SXK-2 state=free channel=1 security=0");
			start();
			assertTrue(dialogs().isEmpty());
			assertEquals("SXK-2", RootView.devicessid);
			assertEquals(28800000, TimeZone.getDefault().getRawOffset());
			java.util.Calendar c = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			c.add(java.util.Calendar.HOUR_OF_DAY, 1);
			// Code 31 gets a time one hour ahead of GMT now, as bytes for year minus 1900, 0-based
			// month, day, hour, minute and second (Calendar fields 1, 2, 5, 11, 12, 13).
			MTEngine.HandleFEMDataCallBack(31, 0, new byte[] { (byte) (c.get(1) - 1900), (byte) c.get(2),
					(byte) c.get(5), (byte) c.get(11), (byte) c.get(12), (byte) c.get(13) });
			idle();
			// The stored difference must be near 3600000 ms; 2000 ms of slack covers dropped
			// milliseconds and time passing during the test.
			assertEquals(3600000, MTEngine.sharedObject().g_utctime_diff, 2000);
		} finally {
			// The app changes the JVM's default zone, so the old one is put back for later tests.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void guideRecordsOfABatchAreStoredInOneTransaction() throws Exception {
		start();
		SQLiteDatabase db = MTEngine.sharedObject().ESGDb;
		// One record each for schedule 1, its title, content 7 of service 601, its text and its
		// media arrive one by one, and the transaction stays open until the batch end.
		MTEngine.HandleFEMDataCallBack(18, 0, new ESGSchInfo(1, 601, 7, true, false, false, "2026-01-01", "10:00:00"));
		MTEngine.HandleFEMDataCallBack(518, 0, new ESGSchTitle(1, "Quiz", 0));
		MTEngine.HandleFEMDataCallBack(19, 0, new ESGContInfo(7, 601, 0, 1800, 0, ""));
		MTEngine.HandleFEMDataCallBack(519, 0, new ESGTextInfo(7, 0, 0, "games", "", "Quiz"));
		MTEngine.HandleFEMDataCallBack(619, 0, new ESGMediaInfo(7, 1, 0, "poster"));
		idle();
		assertTrue(db.inTransaction());
		// Code 19 with a null payload is the end marker: the transaction closes and each table
		// then holds one row.
		MTEngine.HandleFEMDataCallBack(19, 0, null);
		idle();
		assertFalse(db.inTransaction());
		for (String table : new String[] { "ESGSchInfo", "ESGSchTitle", "ESGContInfo", "ESGTextInfo", "ESGMediaInfo" }) {
			assertEquals(table, 1, DatabaseUtils.queryNumEntries(db, table));
		}
		MTEngine.sharedObject().getESGContTexts(7);
		assertEquals("games", MTEngine.sharedObject().ESGTextInfoArray.get(0).keyWord);
		MTEngine.sharedObject().getESGMediaInfos(7);
		assertEquals("poster", MTEngine.sharedObject().ESGMediaInfoArray.get(0).mediaData);
		// an update started again before the batch's end marker came
		MTEngine.HandleFEMDataCallBack(18, 0, new ESGSchInfo(2, 601, 8, true, false, false, "2026-01-01", "11:00:00"));
		idle();
		// This update must not leave open the transaction that the interrupted batch began.
		MTEngine.sharedObject().ESGUpdate(533000000, 60);
		idle();
		assertFalse(db.inTransaction());
	}

	@Test
	public void theDatabaseUpgradeRebuildsEmptyTables() throws Exception {
		MyDataBaseAdapter helper = new MyDataBaseAdapter(APP);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("insert into ESGSchTitle values (?, ?, ?, ?)", new Object[] { 1, 1, "x", 0 });
		// Going from version 4 to 5 must leave ESGSchTitle empty despite its row and must create
		// ESGContentInfoMBBMS.
		helper.onUpgrade(db, 4, 5);
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "ESGSchTitle"));
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "ESGContentInfoMBBMS"));
	}

	/**
	 * Both audio classes declare a private AudioTrack named mAudio, whose play state is read
	 * directly.
	 */
	static int playState(Object audio) throws Exception {
		return ((AudioTrack) field(audio, "mAudio")).getPlayState();
	}

	@Test
	public void audioClassesInitFillPauseResumeStopAndSetVolume() throws Exception {
		AudioRender render = new AudioRender();
		int size = render.initAudio(8000, 1, 1, 64);
		// The size is the larger of the platform minimum buffer and the requested 64 bytes, and
		// the buffer has exactly that length.
		assertEquals(Math.max(AudioTrack.getMinBufferSize(8000, 2, 2), 64), size);
		assertEquals(size, render.getBuffer().length);
		assertEquals(1, render.fillBuffer());
		assertEquals(0, render.pauseAudioTrack());
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, playState(render));
		assertEquals(0, render.playAudioTrack());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, playState(render));
		assertEquals(0, render.setAudioVolume(0.5f));
		assertEquals(0, render.StopAudioTrack());
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, playState(render));
		render.deinitAudio();
		assertNull(render.getBuffer());
		// After deinit the buffer is gone and pause reports -1.
		assertEquals(-1, render.pauseAudioTrack());

		AudioTrackThread thread = new AudioTrackThread();
		// AudioTrackThread returns the requested 64 yet allocates a larger buffer; its pause and
		// resume report 1 while live and 0 after deinit.
		assertEquals(64, thread.initAudio(8000, 2, 1, 64));
		assertTrue(thread.getBuffer().length > 64);
		assertEquals(1, thread.fillBuffer());
		assertEquals(1, thread.pauseAudioPlayback());
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, playState(thread));
		assertEquals(1, thread.resumeAudioPlayback());
		thread.deinitAudio();
		assertEquals(0, thread.pauseAudioPlayback());
	}
}
