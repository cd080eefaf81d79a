package com.obvofen.cmmbphone1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvofen.phware.MTEngine;
import com.obvofen.phware.ShadowMTEngine;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: start, connect, reconnect, scan, list, delete, update, battery. */
public class MainScreenTest extends AppTest {

	/**
	 * The default receiver, which the tests switch off and on; start() itself puts the phone at
	 * 127.0.0.1.
	 */
	static final String RX = "127.0.0.2";
	/**
	 * World lines for a free and a busy receiver at other addresses; name and state decide what
	 * the chooser offers.
	 */
	static final String FREE = "receiver ip=127.0.0.3 name=CMMB-A state=free channel=1 security=0";
	static final String BUSY = "receiver ip=127.0.0.4 name=CMMB-B state=busy channel=1 security=0";

	static String row(RootView root, int i) {
		ListView list = (ListView) root.findViewById(R.id.chlstview);
		// Position i + 1 skips the list header.
		return text(list.getAdapter().getView(i + 1, null, list), R.id.textchannel);
	}

	static int rows(RootView root) {
		// Counts the engine's channel list, not the adapter, whose count includes the header.
		return MTEngine.sharedObject().mChInfos.size();
	}

	@Test
	public void startConnectsToTheOneFreeReceiver() throws Exception {
		start();
		assertEquals(2, RootView.logos.size());
		assertTrue(MTEngine.sharedObject().isConnected());
		assertEquals("CMMB-5A21", RootView.devicessid);
		assertEquals(RX, RootView.ipAddress_tar);
		assertTrue(dialogs().isEmpty());
	}

	@Test
	public void startLoadsTheSavedChannelList() throws Exception {
		RootView root = start();
		scan(root, 0);
		root.finish();
		// After the reset only the saved services file is left. InitializeData runs again because
		// freshApp cleared the engine, and the new screen reads five rows from that file.
		freshApp();
		MTEngine.sharedObject().InitializeData(root.getApplication());
		RootView again = launch();
		assertEquals(5, rows(again));
		assertEquals("News 24", row(again, 0));
	}

	@Test
	public void withoutWifiOrReceiverTheWifiPromptShows() throws Exception {
		phone(null);
		launch();
		assertTrue(dialogShows(R.string.set_wifi_tip));
		freshApp();
		// Two cases show the Wi-Fi prompt: the phone off Wi-Fi, then on Wi-Fi with an empty world
		// and so no receiver.
		world();
		start();
		assertTrue(dialogShows(R.string.set_wifi_tip));
		assertFalse(MTEngine.sharedObject().isConnected());
	}

	@Test
	public void severalReceiversOpenAChooserWithBusyOnesMarked() throws Exception {
		world(FREE, BUSY);
		RootView root = start();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = chooser.getListView();
		assertEquals("CMMB-A", items.getAdapter().getItem(0));
		// The busy receiver's row ends with the occupied text, while the free one shows its plain
		// name.
		assertTrue(((String) items.getAdapter().getItem(1)).endsWith(root.getString(R.string.devconn_occupied_full)));
		shadowOf(chooser).clickOnItem(0);
		idle();
		assertTrue(MTEngine.sharedObject().isConnected());
		assertEquals("127.0.0.3", RootView.ipAddress_tar);
	}

	@Test
	public void allReceiversBusyEndsTheApp() throws Exception {
		world(BUSY, BUSY.replace("127.0.0.4", "127.0.0.5"));
		RootView root = start();
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(root.getString(R.string.devconn_no_tvman), shadowOf(message).getMessage().toString());
		// Exit.trapped reports the app's exit on OK without ending the test JVM.
		assertTrue(Exit.trapped(() -> {
			message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}));
	}

	@Test
	public void failedConnectsAreRetriedThenTheFailureShows() throws Exception {
		RootView root = start();
		RootView.ipAddress_tar = "127.0.0.9";
		// No receiver answers at this address, so the attempts run out: conn_count ends at -1 and
		// the start view shows the failure text with both tips.
		root.connectdevice(RootView.ipAddress_tar, 2);
		idle();
		assertEquals(-1, RootView.conn_count);
		View start = (View) field(root, "startview");
		assertEquals(root.getString(R.string.devconn_connect_fail), text(start, R.id.inittxtview));
		assertEquals(View.VISIBLE, start.findViewById(R.id.tip_1).getVisibility());
		assertEquals(View.VISIBLE, start.findViewById(R.id.tip_2).getVisibility());
	}

	@Test
	public void aLostLinkReconnectsAndResumesTheChannel() throws Exception {
		RootView root = start();
		scan(root, 0);
		play(root, 1);
		ShadowMTEngine.switchOff(RX);
		// Losing and regaining the receiver brings the lost-link toast, a reconnect and playback
		// of index 1 again, in state 3.
		ShadowMTEngine.switchOn(RX);
		idle();
		assertEquals(root.getString(R.string.devconn_connect_lost), ShadowToast.getTextOfLatestToast());
		assertTrue(MTEngine.sharedObject().isConnected());
		assertEquals(3, MTEngine.PHGetMachineState());
		assertEquals(1, MTEngine.sharedObject().playing_svc_index);
		// A drop with no return ends at the Wi-Fi prompt.
		ShadowMTEngine.switchOff(RX);
		idle();
		assertFalse(MTEngine.sharedObject().isConnected());
		assertTrue(dialogShows(R.string.set_wifi_tip));
	}

	@Test
	public void scanFillsTheListWithTvServicesAndSavesIt() throws Exception {
		RootView root = start();
		root.findViewById(R.id.scanbtn).performClick();
		ListView regions = (ListView) dialogWith(R.id.regionlist).findViewById(R.id.regionlist);
		assertEquals(2, regions.getAdapter().getCount());
		regions.performItemClick(null, 0, 0);
		idle();
		assertEquals(5, rows(root));
		assertTrue(new File(MTEngine.SERVICEPATHS).exists());
		TextView status = (TextView) ((View) field(root, "searchview")).findViewById(R.id.search_text);
		// The 6 MHz table has 38 entries, all scanned, and five TV services are found.
		assertTrue(status.getText().toString(), status.getText().toString().endsWith("38/38"));
		assertEquals("TV channels: 5", text((View) field(root, "searchview"), R.id.searched_num));
		assertTrue(dialogs().isEmpty());
	}

	@Test
	public void theEightMegahertzScanCountsItsOwnTable() throws Exception {
		RootView root = start();
		scan(root, 1);
		View search = (View) field(root, "searchview");
		assertTrue(text(search, R.id.search_text).endsWith("41/41"));
		ProgressBar bar = (ProgressBar) search.findViewById(R.id.progress_horizontal);
		assertEquals(41, bar.getMax());
		assertEquals(41, bar.getProgress());
		assertEquals(0, rows(root));
	}

	@Test
	public void cancelStopsTheScanAndWithoutLinkTheAlertShows() throws Exception {
		RootView root = start();
		root.findViewById(R.id.scanbtn).performClick();
		((ListView) dialogWith(R.id.regionlist).findViewById(R.id.regionlist)).performItemClick(null, 0, 0);
		// Only twelve main-looper tasks run, so the scan is still under way when cancel is
		// pressed, and fewer than five rows exist by then.
		for (int i = 0; i < 12; i++) {
			shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		}
		((View) field(root, "searchview")).findViewById(R.id.searchcancel).performClick();
		idle();
		assertTrue(dialogs().isEmpty());
		assertEquals(0, MTEngine.PHGetMachineState());
		assertTrue(rows(root) < 5);
		ShadowMTEngine.switchOff(RX);
		idle();
		// Earlier alerts are cleared so that the latest one is the answer to the search menu,
		// which shows the lost-link message instead of scanning.
		ShadowAlertDialog.reset();
		root.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_search));
		assertEquals(root.getString(R.string.devconn_connect_lost),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void listRowsShowDecodedNamesLogosAndThePlayingRow() throws Exception {
		RootView root = start();
		scan(root, 0);
		assertEquals("News 24", row(root, 0));
		assertEquals("城市频道", row(root, 2));
		// A Chinese name is decoded for row 2, and a service with no name shows as its id 604.
		assertEquals("No name (604)", row(root, 3));
		ListView list = (ListView) root.findViewById(R.id.chlstview);
		View news = list.getAdapter().getView(1, null, list);
		assertEquals(R.drawable.logo_news, resId(news.findViewById(R.id.vedio_img).getBackground()));
		View movies = list.getAdapter().getView(5, null, list);
		// News 24 has an entry in the logo table; Movies has none and falls back to the generic
		// video drawable.
		assertEquals(R.drawable.video, resId(movies.findViewById(R.id.vedio_img).getBackground()));
		play(root, 2);
		View playing = list.getAdapter().getView(3, null, list);
		assertEquals(R.drawable.channel_list_item_highlight, resId(playing.findViewById(R.id.ch_item_layout).getBackground()));
		// After row 2 is played only its layout has the highlight background, and the others have
		// none.
		assertEquals(null, list.getAdapter().getView(1, null, list).findViewById(R.id.ch_item_layout).getBackground());
	}

	/** Long press on channel row index, then OK. */
	static void delete(RootView root, int index) {
		ListView list = (ListView) root.findViewById(R.id.chlstview);
		// The long-click listener is called directly, with position index + 1 for the header.
		list.getOnItemLongClickListener().onItemLongClick(list, null, index + 1, index);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void aDeletedChannelLeavesTheListAndTheSavedFile() throws Exception {
		RootView root = start();
		scan(root, 0);
		delete(root, 0);
		assertEquals(4, rows(root));
		assertEquals("Sport HD", row(root, 0));
		// Reloading from the saved file shows that the deletion was written there too.
		MTEngine.sharedObject().loadServiceFileToAdapter(MTEngine.SERVICEPATHS, root);
		assertEquals(4, rows(root));
		assertEquals("Sport HD", MTEngine.sharedObject().mChInfos.get(0).getChannelname());
	}

	@Test
	public void afterADeleteOrARescanTheReconnectResumesTheSameChannelOrNone() throws Exception {
		RootView root = start();
		scan(root, 0);
		play(root, 4);
		delete(root, 0);
		ShadowMTEngine.switchOff(RX);
		ShadowMTEngine.switchOn(RX);
		idle();
		// Movies, played at index 4, moves to index 3 after row 0 is deleted, and the reconnect
		// resumes it there.
		assertEquals(3, MTEngine.sharedObject().playing_svc_index);
		assertEquals("Movies", MTEngine.sharedObject().mChInfos.get(3).getChannelname());
		delete(root, 3);
		// Deleting the playing channel sets lastplaying_index to -1.
		assertEquals(-1, MTEngine.sharedObject().lastplaying_index);
		play(root, 2);
		scan(root, 1);
		ShadowMTEngine.switchOff(RX);
		ShadowMTEngine.switchOn(RX);
		idle();
		assertEquals(0, MTEngine.sharedObject().mChInfos.size());
		// The 8 MHz rescan finds nothing, so after the reconnect the list is empty and nothing
		// plays (state 0).
		assertEquals(0, MTEngine.PHGetMachineState());
	}

	@Test
	public void aServiceUpdateBeforeAnythingPlayedReloadsTheList() throws Exception {
		RootView root = start();
		scan(root, 0);
		// Renaming service 602 sends an update, and the list reloads with the new name at row 1
		// although nothing has played.
		ShadowMTEngine.renameService(602, "Sport Plus");
		idle();
		assertEquals("Sport Plus", row(root, 1));
	}

	@Test
	public void aServiceUpdateReloadsTheListAndKeepsThePlayingMark() throws Exception {
		RootView root = start();
		scan(root, 0);
		play(root, 0);
		ShadowMTEngine.renameService(602, "Sport Plus");
		idle();
		assertEquals("Sport Plus", row(root, 1));
		// The playing row 0 keeps state 1 through the reload.
		assertEquals(1, MTEngine.sharedObject().mChInfos.get(0).getState());
	}

	@Test
	public void lowBatteryWarnsAtMostOnceAMinute() throws Exception {
		RootView root = start();
		battery(8);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(root.getString(R.string.sys_low_battery), ShadowToast.getTextOfLatestToast());
		battery(8);
		assertEquals(1, ShadowToast.shownToastCount());
		// Level 8 warns once, and a second low reading within a minute doesn't; moving time0 back
		// 61 s lets the next poll warn again.
		root.time0 -= 61000;
		idleFor(2000);
		assertEquals(2, ShadowToast.shownToastCount());
		battery(20);
		battery(8);
		// A reading of 20 between two lows leaves the minute limit in force, while a reading of 30
		// lets the next low reading warn at once.
		assertEquals(2, ShadowToast.shownToastCount());
		battery(30);
		battery(8);
		assertEquals(3, ShadowToast.shownToastCount());
	}

	/** The receiver's battery level, as the app's polling (every 2 s, one tick late) sees it. */
	static void battery(int level) {
		ShadowMTEngine.setBattery(RX, level);
		// 4 s covers two 2 s polls, since the app sees a new level one tick after it is set.
		idleFor(4000);
	}

	/**
	 * The drawable resource that the drawable was created from.
	 */
	static int resId(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}
}
